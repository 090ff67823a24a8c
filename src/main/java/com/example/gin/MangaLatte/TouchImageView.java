/*
 * A plain ImageView subclass whose only constructor passes the context straight to ImageView.
 */
package com.example.gin.MangaLatte;

import android.content.Context;
import android.widget.ImageView;

/**
 * The viewer's page view.
 */
public class TouchImageView extends ImageView {
    public TouchImageView(Context context) {
        super(context);
    }
}
