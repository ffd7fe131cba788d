package com.dorrobex.engine.util;

import android.view.View;

public class ViewInitializer {
    /**
     * Gives an engine view a generated id when it has none.
     */
    public static void initialize(View view) {
        if (view.getId() == View.NO_ID) {
            view.setId(View.generateViewId());
        }
    }
}
