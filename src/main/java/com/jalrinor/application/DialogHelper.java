/*
 * Keeps one static ProgressDialog so any activity can hide the dialog that some activity showed.
 * showProgress first dismisses an earlier dialog, so at most one is open at a time.
 */
package com.jalrinor.application;

import android.app.Activity;
import android.app.ProgressDialog;

/**
 * One indeterminate progress dialog, shown while a loader runs.
 */
public class DialogHelper {

    private static ProgressDialog sProgressDialog;

    public static void showProgress(Activity activity) {
        hideProgress();
        sProgressDialog = ProgressDialog.show(activity, null, activity.getString(R.string.progress_loading), true);
    }

    public static void hideProgress() {
        if (sProgressDialog != null) {
            sProgressDialog.dismiss();
            sProgressDialog = null;
        }
    }
}
