/*
 * Calls View.postOnAnimation, which API 16 added, through a separate class.
 */
package com.ralrovel.platformapp.easemob.weight.photoview;

import android.annotation.TargetApi;
import android.view.View;

@TargetApi(16)
public class SDK16 {
    public static void postOnAnimation(View v, Runnable r) {
        v.postOnAnimation(r);
    }
}
