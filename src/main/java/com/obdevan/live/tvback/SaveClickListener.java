/*
 * Dialog button handler for saving. With external storage mounted, it shows the download dialog
 * and hands the work to a SaveThread; otherwise it shows an error toast and reports the download
 * as skipped.
 */
package com.obdevan.live.tvback;

import android.content.DialogInterface;
import android.os.Environment;

import com.quavinia.gqtvlive.R;
import com.obdevan.live.tvback.util.CommonUtils;

/**
 * SD卡可用时在后台线程下载文件
 */
class SaveClickListener implements DialogInterface.OnClickListener {
    final TVBackActivity activity;

    SaveClickListener(TVBackActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            // Shown before the thread starts, because SaveThread uses this dialog during the
            // download and dismisses it afterwards.
            activity.downloadDialog.show();
            new SaveThread(this).start();
        } else {
            CommonUtils.showToast(activity, "SD卡不可用", R.drawable.toast_err);
            activity.onDownloadSkipped();
        }
    }
}
