/* Stand-in for the ForceTV P2P library (com.forcetech.android): a() starts its P2P engine. */
package com.forcetech.android;

import android.util.Log;

public class ForceTV {

	public void a() {
		Log.i("ForceTV", "p2p engine started");
	}
}
