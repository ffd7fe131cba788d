package com.dorrobex.engine.ui;

import android.content.Context;
import android.view.View;

import com.dorrobex.engine.ComponentContext;
import com.dorrobex.engine.ViewContext;
import com.dorrobex.engine.dom.EventTarget;
import com.dorrobex.engine.event.EventDispatcher;
import com.dorrobex.engine.ui.data.EventData;

/**
 * A tag of the page's markup: builds its view and wires the events the page listens to.
 */
public abstract class BaseComponent {
    private final ComponentContext componentContext;

    public BaseComponent(ComponentContext context) {
        componentContext = context;
    }

    public abstract View createView(ViewContext context);

    public abstract String getName();

    public Context getContext() {
        return componentContext.getContext();
    }

    /**
     * The page's dispatcher, or null when the page has none.
     */
    public EventDispatcher getEventDispatcher(View view) {
        return componentContext.getEventDispatcher();
    }

    /**
     * Attaches or detaches an event on the view of node nodeId. Handles "click"; other events have
     * nothing to wire here.
     */
    public void dispatchEvent(final String nodeId, View view, String event, boolean attach) {
        if (!"click".equals(event)) {
            return;
        }
        View.OnClickListener clickListener = null;
        if (attach) {
            clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventDispatcher dispatcher = getEventDispatcher(v);
                    if (dispatcher == null) {
                        return;
                    }
                    EventData data = new EventData();
                    data.setTarget(new EventTarget(nodeId));
                    dispatcher.dispatch("click", data);
                }
            };
        }
        view.setOnClickListener(clickListener);
    }
}
