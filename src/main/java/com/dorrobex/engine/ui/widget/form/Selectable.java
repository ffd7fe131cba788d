package com.dorrobex.engine.ui.widget.form;

import com.dorrobex.engine.ui.data.SelectionValue;

/**
 * A form control: its type, its current entry (null when it gives none) and a reset.
 */
public interface Selectable {
    int getType();

    SelectionValue getItem();

    void clear();
}
