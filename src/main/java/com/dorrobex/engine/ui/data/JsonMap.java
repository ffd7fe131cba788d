package com.dorrobex.engine.ui.data;

import java.util.LinkedHashMap;

/**
 * A string-keyed map handed to the page as a JSON object, keys in insertion order.
 */
public class JsonMap extends LinkedHashMap<String, Object> {
}
