/*
 * A FrameLayout subclass with only the context constructor and no behaviour of its own.
 */
package com.dorrobex.engine.ui.widget.layout;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * The engine's container view.
 */
public class ContainerBase extends FrameLayout {
    public ContainerBase(Context context) {
        super(context);
    }
}
