/*
 * Keeps one list of listeners per event name. addListener creates the list the first time a name
 * is seen, and dispatch calls that list in order on the caller's thread; it returns at once for a
 * name that was never registered.
 */
package com.dorrobex.engine.event;

import com.dorrobex.engine.ui.data.EventData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Hands each event to the listeners registered for its name, in the order they were added.
 */
public class EventDispatcher {
    private final HashMap<String, List<Listener>> listeners = new HashMap<>();

    /**
     * Adding the same listener twice makes it run twice for each dispatch.
     */
    public void addListener(String event, Listener listener) {
        List<Listener> list = listeners.get(event);
        if (list == null) {
            list = new ArrayList<>();
            listeners.put(event, list);
        }
        list.add(listener);
    }

    public void dispatch(String event, EventData data) {
        List<Listener> list = listeners.get(event);
        if (list == null) {
            return;
        }
        for (Listener listener : list) {
            listener.onEvent(event, data);
        }
    }

    public interface Listener {
        void onEvent(String event, EventData data);
    }
}
