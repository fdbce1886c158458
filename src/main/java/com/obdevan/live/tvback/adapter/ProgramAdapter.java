/*
 * Adapts a programme list to rows of time and title. A row is yellow when selectedDay plus its
 * title equals the activity's play record name, and white otherwise. It serves both the programme
 * ListView and the full-screen dialog.
 */
package com.obdevan.live.tvback.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quavinia.gqtvlive.R;
import com.obdevan.live.tvback.TVBackActivity;
import com.obdevan.live.tvback.model.ProgramInfo;

import java.util.ArrayList;

/**
 * 节目列表：时间 + 标题，正在播放的节目标为黄色
 */
public class ProgramAdapter extends BaseAdapter {

    private TVBackActivity activity;
    private ArrayList<ProgramInfo> programs;

    public ProgramAdapter(TVBackActivity activity, ArrayList<ProgramInfo> programs) {
        this.activity = activity;
        this.programs = programs;
    }

    @Override
    public int getCount() {
        // Reads the list passed in, not a copy of it.
        return programs.size();
    }

    @Override
    public Object getItem(int position) {
        return programs.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Position doubles as the id; rows have no stable ids.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are recycled, and both colours are set on every call, so a reused yellow row turns
        // white again.
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(
                    R.layout.adapter_program, parent, false);
        }
        ProgramInfo program = programs.get(position);
        TextView time = (TextView) convertView.findViewById(R.id.adapter_program_time);
        TextView title = (TextView) convertView.findViewById(R.id.adapter_program_title);
        time.setText(program.getTime());
        title.setText(program.getTitle());
        // Key example: selectedDay 2 and title News give "2News". The play record must be named
        // the same way to match, and its name must not be null.
        int color = activity.playRecord.getName().equals(
                TVBackActivity.selectedDay + program.getTitle()) ? Color.YELLOW : Color.WHITE;
        time.setTextColor(color);
        title.setTextColor(color);
        return convertView;
    }

}
