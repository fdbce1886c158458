/* Stand-in for the Umeng analytics library (com.umeng.analytics): session and page events, no-ops. */
package com.umeng.analytics;

import android.content.Context;

public class f_2 {

	public static void a(Context context) {
	}

	public static void b(Context context) {
	}

	public static void c(Context context) {
	}

	public static void d(Context context) {
	}

	public static void e(Context context) {
	}
}
