/*
 * Walks a ViewGroup's subtree depth first and calls the Visitor for each descendant that is an
 * instance of its type. The group passed in is never visited itself, and a matching ViewGroup is
 * still descended into, so nested matches are reached too.
 */
package com.dorrobex.engine.tree;

import android.view.View;
import android.view.ViewGroup;

public class ViewTreeWalker {
    /**
     * Visits every descendant of group, depth first, that is an instance of the visitor's class.
     */
    public static void walk(ViewGroup group, Visitor visitor) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (visitor.type.isInstance(child)) {
                visitor.visit(child);
            }
            if (child instanceof ViewGroup) {
                walk((ViewGroup) child, visitor);
            }
        }
    }

    public abstract static class Visitor {
        private final Class<?> type;

        public Visitor(Class<?> type) {
            this.type = type;
        }

        public abstract void visit(View view);
    }
}
