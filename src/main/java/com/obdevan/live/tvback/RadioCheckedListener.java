/*
 * Turns a check in the seven-button day group into a day index from 0 to 6. It stores that index
 * in the shared selectedDay, asks the activity to load that day, and then checks the matching
 * button in dayButtons.
 */
package com.obdevan.live.tvback;

import android.widget.RadioGroup;

import com.quavinia.gqtvlive.R;

class RadioCheckedListener implements RadioGroup.OnCheckedChangeListener {
    final TVBackActivity activity;

    RadioCheckedListener(TVBackActivity tvBackActivity) {
        activity = tvBackActivity;
    }

    @Override
    public void onCheckedChanged(
            RadioGroup radioGroup, int i) {
        // Each button id maps to its number minus one; for example, rb_tv_back_rd_3 gives day 2.
        // An id not listed here leaves selectedDay and the loaded day unchanged.
        switch (i) {
            /**
             * 分组点击监听
             */
            case R.id.rb_tv_back_rd_1:
                TVBackActivity.selectedDay = 0;
                activity.selectDay(TVBackActivity.selectedDay);
                break;
            case R.id.rb_tv_back_rd_2:
                TVBackActivity.selectedDay = 1;
                activity.selectDay(TVBackActivity.selectedDay);
                break;
            case R.id.rb_tv_back_rd_3:
                TVBackActivity.selectedDay = 2;
                activity.selectDay(TVBackActivity.selectedDay);
                break;
            case R.id.rb_tv_back_rd_4:
                TVBackActivity.selectedDay = 3;
                activity.selectDay(TVBackActivity.selectedDay);
                break;
            case R.id.rb_tv_back_rd_5:
                TVBackActivity.selectedDay = 4;
                activity.selectDay(TVBackActivity.selectedDay);
                break;
            case R.id.rb_tv_back_rd_6:
                TVBackActivity.selectedDay = 5;
                activity.selectDay(TVBackActivity.selectedDay);
                break;
            case R.id.rb_tv_back_rd_7:
                TVBackActivity.selectedDay = 6;
                activity.selectDay(TVBackActivity.selectedDay);
                break;
        }
        // Runs for every id, so an unlisted id re-checks the button of the day already selected.
        // dayButtons must hold at least seven entries to cover indexes up to 6.
        TVBackActivity.dayButtons[TVBackActivity.selectedDay].setChecked(true);
    }

}
