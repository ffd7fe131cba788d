package com.dorrobex.dkplayer.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;
import android.widget.TextView;

import xyz.doikki.videocontroller.R;

/**
 * The library's standard controller, with the cover image and the title settable after
 * addDefaultControlComponent has added the prepare and title views.
 */
public class StandardVideoController extends xyz.doikki.videocontroller.StandardVideoController {

    public StandardVideoController(Context context) {
        super(context);
    }

    /**
     * Shows the bitmap on the prepare view's thumb.
     */
    public void setThumb(Bitmap bitmap) {
        ((ImageView) findViewById(R.id.thumb)).setImageBitmap(bitmap);
    }

    /**
     * Sets the text of the title view.
     */
    public void setTitleView(String title) {
        ((TextView) findViewById(R.id.title)).setText(title);
    }
}
