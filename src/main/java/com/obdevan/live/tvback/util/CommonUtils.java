/*
 * Static helpers for the replay screen: split "time title" strings, format milliseconds, show a
 * toast with an icon, manage one shared loading dialog, and download a file with progress on a
 * ProgressDialog. The loading dialog is a single static instance, so each show replaces the last
 * and both calls belong on the UI thread.
 */
package com.obdevan.live.tvback.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLConnection;
import java.net.URL;

public class CommonUtils {
    private static ProgressDialog loadingDialog = null;

    /** "HH:mm 标题" 中的标题 */
    public static String parseTitle(String s) {
        // Returns everything after the first space, so "20:30 News Live" gives "News Live". With
        // no space, indexOf is -1 and the whole string comes back.
        return s.substring(s.indexOf(' ') + 1);
    }

    /** "HH:mm 标题" 中的时间 */
    public static String parseTime(String s) {
        // Returns the text before the first space, e.g. "20:30". A string with no space throws,
        // because substring(0, -1) is out of range.
        return s.substring(0, s.indexOf(' '));
    }

    /** 毫秒 → HH:mm:ss */
    public static String formatTime(int ms) {
        int s = ms / 1000;
        // Example: 3,725,000 ms is 3725 s, shown as 01:02:05. Hours are not capped at 24.
        return String.format("%02d:%02d:%02d", s / 3600, s / 60 % 60, s % 60);
    }

    /** 带图标的提示 */
    public static void showToast(Context context, String message, int iconRes) {
        TextView view = new TextView(context);
        view.setText(message);
        view.setCompoundDrawablesWithIntrinsicBounds(iconRes, 0, 0, 0);
        // The message goes into a custom TextView with the icon on its left, which replaces the
        // toast's default layout.
        Toast toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
        toast.setView(view);
        toast.show();
    }

    /** 列表加载中 */
    public static void showLoading(Context context) {
        hideLoading();
        // The spinner has no title, is indeterminate, and can be cancelled with Back.
        loadingDialog = ProgressDialog.show(context, null, "加载中...", true, true);
    }

    public static void hideLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    public static String getFileName(String url) {
        // Returns the text after the last '/', so a url ending in /pkg.apk gives pkg.apk.
        return url.substring(url.lastIndexOf('/') + 1);
    }

    /** 下载到 dir/name，进度显示在 dialog 上；失败返回 null */
    public static File downloadFile(String dir, String url, String name, ProgressDialog dialog) {
        try {
            URLConnection conn = new URL(url).openConnection();
            InputStream in = conn.getInputStream();
            // The maximum is the byte length, so the progress set below counts bytes read, not
            // percent.
            dialog.setMax(conn.getContentLength());
            new File(dir).mkdirs();
            File file = new File(dir, name);
            FileOutputStream out = new FileOutputStream(file);
            byte[] buffer = new byte[4096];
            int total = 0;
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
                total += len;
                dialog.setProgress(total);
            }
            out.close();
            in.close();
            return file;
        } catch (IOException e) {
            return null;
        }
    }
}
