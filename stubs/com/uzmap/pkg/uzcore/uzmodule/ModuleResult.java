/*
 * Stand-in for the APICloud host's synchronous answer (not served): the value a *_sync method
 * returns to the page.
 */
package com.uzmap.pkg.uzcore.uzmodule;

public class ModuleResult {
    private final Object value;

    public ModuleResult(boolean value) {
        this.value = value;
    }

    public Object getValue() {
        return value;
    }
}
