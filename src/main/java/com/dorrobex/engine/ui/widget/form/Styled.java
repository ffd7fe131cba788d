package com.dorrobex.engine.ui.widget.form;

/**
 * Marks a view whose look the engine styles.
 */
public interface Styled {
}
