/*
 * Keeps a single progress dialog in a static field: create shows an untitled, indeterminate
 * "Loading..." dialog over the given context and stores it, and hide dismisses the one stored
 * last.
 */
package com.example.gin.MangaLatte;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * The one progress dialog shown while a chapter opens. main hides it again when it resumes.
 */
public class LoadingDialog {
    public static ProgressDialog progress;

    public static void create(Context context) {
        progress = ProgressDialog.show(context, "", "Loading...", true);
    }

    /**
     * Safe to call when nothing was shown.
     */
    public static void hide() {
        if (progress != null) {
            progress.dismiss();
        }
    }
}
