/*
 * Stand-in for the APICloud host's utilities (not served): only the image loader.
 */
package com.uzmap.pkg.uzkit;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class UZUtility {
    /**
     * The decoded image file, or null when it can't be read.
     */
    public static Bitmap getLocalImage(String path) {
        return BitmapFactory.decodeFile(path);
    }
}
