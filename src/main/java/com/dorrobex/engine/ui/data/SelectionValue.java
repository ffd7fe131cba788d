/*
 * Immutable pair of a control's name and value; toString joins them, so a group named pick holding
 * b prints pick=b.
 */
package com.dorrobex.engine.ui.data;

/**
 * One form entry: a control's name and its value.
 */
public class SelectionValue {
    private final String name;
    private final String value;

    public SelectionValue(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    @Override
    public String toString() {
        return name + "=" + value;
    }
}
