package com.dorrobex.engine.ui.drawable;

import com.dorrobex.engine.ui.drawable.shape.ShapeDrawable;

public class BackgroundFactory {
    /**
     * The type of the radio control, the one shape background the engine draws here.
     */
    public static final int TYPE_RADIO = 5;

    /**
     * The round background for the radio type, null for a type drawn without one.
     */
    public static ShapeDrawable create(int type) {
        return type == TYPE_RADIO ? new ShapeDrawable() : null;
    }
}
