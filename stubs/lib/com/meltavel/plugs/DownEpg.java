/* Stand-in for the EPG plug-in (epg.jar, com.meltavel.plugs.DownEpg): fetches the channel's
 * programme list (lines "HH:mm title") from its epg URL and shows it in the list. */
package com.meltavel.plugs;

import android.content.Context;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

public class DownEpg implements IEpg {
	private final Context context;
	private String domain;
	private ListView listView;
	private int layout, timeId, valueId;

	public DownEpg(Context context) {
		this.context = context;
	}

	@Override
	public void setEpgDomain(String domain) {
		this.domain = domain;
	}

	@Override
	public void initListEpgWidget(ListView listView, int layout, int timeId, int valueId) {
		this.listView = listView;
		this.layout = layout;
		this.timeId = timeId;
		this.valueId = valueId;
	}

	@Override
	public void setEpg(String channel, String date) {
		final String url = domain;
		new Thread(() -> {
			ArrayList rows = new ArrayList();
			try (BufferedReader reader = new BufferedReader(new InputStreamReader(new URL(url).openStream(), "UTF-8"))) {
				for (String line; (line = reader.readLine()) != null;) {
					int i = line.indexOf(' ');
					if (i > 0) {
						HashMap row = new HashMap();
						row.put("time", line.substring(0, i));
						row.put("value", line.substring(i + 1).trim());
						rows.add(row);
					}
				}
			} catch (Exception e) {
				return;
			}
			listView.post(() -> listView.setAdapter(new SimpleAdapter(context, rows, layout,
					new String[] { "time", "value" }, new int[] { timeId, valueId })));
		}).start();
	}
}
