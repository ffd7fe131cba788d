package com.dorrobex.engine.util;

import android.content.res.Resources;

public class DimensionConverter {
    /**
     * Screen pixels to the engine's units (dp), rounded.
     */
    public static int convert(int px) {
        return Math.round(px / Resources.getSystem().getDisplayMetrics().density);
    }
}
