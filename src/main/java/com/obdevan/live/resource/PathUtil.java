/*
 * Delegates to the static Meltavel.getLink with the given context.
 */
package com.obdevan.live.resource;

import android.content.Context;

import com.obdevan.live.Meltavel;

public class PathUtil {

    public static String getLink(Context context, Meltavel meltavel) {
        return Meltavel.getLink(context);
    }
}
