package com.dorrobex.engine.dom;

/**
 * The DOM node an event is for, by node id.
 */
public class EventTarget {
    private final String nodeId;

    public EventTarget(String nodeId) {
        this.nodeId = nodeId;
    }

    public String getNodeId() {
        return nodeId;
    }

    @Override
    public String toString() {
        return "#" + nodeId;
    }
}
