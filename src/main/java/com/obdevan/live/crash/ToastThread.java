/*
 * Background thread that shows a short crash toast; Looper.prepare gives the thread the looper
 * Toast needs, and Looper.loop keeps it running so the toast can appear.
 */
package com.obdevan.live.crash;

import android.os.Looper;
import android.widget.Toast;

class ToastThread extends Thread {
    final CrashHandler crashHandler;
    ToastThread(CrashHandler instance){
        super();
        this.crashHandler=instance;
    }
       

        @Override
        public void run() {
                Looper.prepare();
                Toast.makeText(CrashHandler.context, "程序挂掉了", Toast.LENGTH_SHORT).show();
                Looper.loop();
        }
}
