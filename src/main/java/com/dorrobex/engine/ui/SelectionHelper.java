package com.dorrobex.engine.ui;

import android.view.View;

import com.dorrobex.engine.dom.EventTarget;

import java.util.WeakHashMap;

/**
 * The form name and the event target that the engine puts on a form view.
 */
public class SelectionHelper {
    private static final WeakHashMap<View, String> names = new WeakHashMap<>();
    private static final WeakHashMap<View, EventTarget> targets = new WeakHashMap<>();

    public static String getName(View view) {
        return names.get(view);
    }

    public static void setName(View view, String name) {
        names.put(view, name);
    }

    public static EventTarget getEventTarget(View view) {
        return targets.get(view);
    }

    public static void setEventTarget(View view, EventTarget target) {
        targets.put(view, target);
    }
}
