package com.dorrobex.engine.ui.data;

import com.dorrobex.engine.dom.EventTarget;

/**
 * An event's fields, and the node it is for.
 */
public class EventData extends JsonMap {
    private EventTarget target;

    public EventTarget getTarget() {
        return target;
    }

    public void setTarget(EventTarget target) {
        this.target = target;
    }
}
