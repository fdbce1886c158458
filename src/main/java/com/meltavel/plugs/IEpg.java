/*
 * Declares a programme-guide plugin: set a domain, bind a ListView with its row layout and view
 * ids, then load one channel's date.
 */
package com.meltavel.plugs;

import android.widget.ListView;

/**
 * 节目预告插件接口。
 */
public interface IEpg {

	public void setEpgDomain(String domain);

	public void initListEpgWidget(ListView listView, int layout, int timeId, int valueId);

	public void setEpg(String channel, String date);
}
