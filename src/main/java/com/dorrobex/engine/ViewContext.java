package com.dorrobex.engine;

/**
 * Handed to BaseComponent.createView for the node being built.
 */
public class ViewContext {
}
