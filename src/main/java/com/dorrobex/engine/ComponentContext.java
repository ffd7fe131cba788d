package com.dorrobex.engine;

import android.content.Context;

import com.dorrobex.engine.event.EventDispatcher;

/**
 * What a component is built with: the Android context and the page's event dispatcher.
 */
public class ComponentContext {
    private final Context context;
    private final EventDispatcher eventDispatcher;

    public ComponentContext(Context context, EventDispatcher eventDispatcher) {
        this.context = context;
        this.eventDispatcher = eventDispatcher;
    }

    public Context getContext() {
        return context;
    }

    public EventDispatcher getEventDispatcher() {
        return eventDispatcher;
    }
}
