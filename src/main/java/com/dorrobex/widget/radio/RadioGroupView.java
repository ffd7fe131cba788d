/*
 * A container that makes the radio buttons among its children, including those nested in child
 * ViewGroups, behave as one exclusive group. addView records each button and notes one that
 * arrives checked; once the child is attached, the hierarchy forwarder gives each button an id and
 * the shared checked-change listener. When a button is checked, that listener unchecks the
 * previous one, records the new id and notifies the select listener, while ignoreChange mutes the
 * listener during changes the group makes itself. As a form element it reports the checked
 * button's value tag.
 */
package com.dorrobex.widget.radio;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import com.dorrobex.engine.tree.ViewTreeWalker;
import com.dorrobex.engine.ui.SelectionHelper;
import com.dorrobex.engine.ui.widget.form.Selectable;
import com.dorrobex.engine.ui.widget.layout.ContainerBase;
import com.dorrobex.engine.ui.data.SelectionValue;
import com.yunjuying.vip.R;

import java.util.ArrayList;

public class RadioGroupView extends ContainerBase implements Selectable {
    private OnSelectListener selectListener;
    private CompoundButton.OnCheckedChangeListener checkedListener;
    private HierarchyForwarder hierarchyListener;
    /**
     * Every button recorded through addView, direct or nested; clear unchecks each one in it.
     */
    private ArrayList<RadioButton> buttons;
    /**
     * Id of the checked button, or -1 when none is checked.
     */
    private int checkedId = -1;
    /**
     * Set while the group changes a button itself, so CheckedChangeListener ignores those changes.
     */
    private boolean ignoreChange = false;

    public RadioGroupView(Context context) {
        super(context);
        init();
    }

    private void setCheckedId(int id) {
        checkedId = id;
    }

    private void setChildChecked(int id, boolean checked) {
        View child = findViewById(id);
        // An id that is not found, or that belongs to something other than a RadioButton, is
        // ignored.
        if (child != null && child instanceof RadioButton) {
            ((RadioButton) child).setChecked(checked);
        }
    }

    private void registerGroup(ViewGroup group) {
        // The cast in visit assumes the walker calls it only for views of the class given to the
        // Visitor.
        ViewTreeWalker.walk(group, new ViewTreeWalker.Visitor(RadioButton.class) {
            public void visitButton(RadioButton view) {
                addButton(view);
            }

            @Override
            public void visit(View view) {
                visitButton((RadioButton) view);
            }
        });
    }

    /**
     * Runs from addView before the child is attached and before bindButton, so a checked button
     * without an id gets its generated id here. When several checked buttons arrive, the last one
     * added stays checked.
     */
    private void addButton(RadioButton button) {
        buttons.add(button);
        if (button.isChecked()) {
            uncheckCurrent();
            if (button.getId() == View.NO_ID) {
                button.setId(generateViewId());
            }
            setCheckedId(button.getId());
        }
    }

    /**
     * Runs once a child group is attached, giving every nested button an id and the shared
     * listener.
     */
    private void bindGroup(ViewGroup group) {
        ViewTreeWalker.walk(group, new ViewTreeWalker.Visitor(RadioButton.class) {
            public void visitButton(RadioButton view) {
                bindButton(view);
            }

            @Override
            public void visit(View view) {
                visitButton((RadioButton) view);
            }
        });
    }

    /**
     * An id is required because the group tracks the checked button by id and looks it up with
     * findViewById.
     */
    private void bindButton(RadioButton button) {
        if (button.getId() == View.NO_ID) {
            button.setId(generateViewId());
        }
        button.setOnCheckedChangeListener(checkedListener);
    }

    private void init() {
        checkedListener = new CheckedChangeListener();

        // The super call installs the forwarder directly; going through the override would make
        // the forwarder its own delegate.
        if (hierarchyListener == null) {
            hierarchyListener = new HierarchyForwarder();
            super.setOnHierarchyChangeListener(hierarchyListener);
        }
        buttons = new ArrayList<>();
    }

    private void uncheckCurrent() {
        // With changes muted, unchecking the old button neither clears checkedId nor fires a
        // select event.
        ignoreChange = true;
        if (checkedId != -1) {
            setChildChecked(checkedId, false);
        }
        ignoreChange = false;
    }

    @Override
    public int getType() {
        return 6;
    }

    public void setOnSelectListener(OnSelectListener listener) {
        selectListener = listener;
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // Buttons are recorded before super.addView, so a pre-checked state is known before the
        // hierarchy callback binds them; other kinds of view are not recorded.
        if (child instanceof RadioButton) {
            addButton((RadioButton) child);
        } else if (child instanceof ViewGroup){
            registerGroup((ViewGroup) child);
        }
        super.addView(child, index, params);
    }

    @Override
    public SelectionValue getItem() {
        // Nothing is reported without a group name or a checked button; e.g. a checked button
        // tagged "b" in a group named "size" gives size=b.
        final String name = SelectionHelper.getName(this);
        if (name == null) {
            return null;
        }
        RadioButton button = getCheckedButton();
        if (button == null) {
            return null;
        }
        String value = (String) button.getTag(R.color.bg_black);
        if (value == null) {
            value = "on";
        }
        return new SelectionValue(name, value);
    }

    /**
     * Unchecks every button without a select event. Afterwards no button is checked.
     */
    @Override
    public void clear() {
        for (RadioButton button : buttons) {
            button.setChecked(false);
        }
        setCheckedId(-1);
    }

    public RadioButton getCheckedButton() {
        // Gives null when nothing is checked, since findViewById returns null for -1 (View.NO_ID).
        return findViewById(getCheckedId());
    }

    public int getCheckedId() {
        return checkedId;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Re-applies the checked state recorded while children were added, muted so no select
        // event fires; the final call keeps the same id.
        int id = checkedId;
        if (id != -1) {
            ignoreChange = true;
            setChildChecked(id, true);
            ignoreChange = false;
            setCheckedId(checkedId);
        }
    }

    @Override
    public void setOnHierarchyChangeListener(OnHierarchyChangeListener listener) {
        // The forwarder stays installed and the given listener becomes its delegate, so the
        // group's own binding still runs alongside it.
        if (hierarchyListener == null) {
            hierarchyListener = new HierarchyForwarder();
            super.setOnHierarchyChangeListener(hierarchyListener);
        }
        hierarchyListener.delegate = listener;
    }

    @Override
    public String toString() {
        return "[radio-group]";
    }

    public interface OnSelectListener {
        void onSelected(RadioGroupView group, CompoundButton button);
    }

    private class HierarchyForwarder implements OnHierarchyChangeListener {
        private OnHierarchyChangeListener delegate;

        @Override
        public void onChildViewAdded(View parent, View child) {
            // Only direct children of this group are bound, but the delegate hears about every
            // added child.
            if (parent == RadioGroupView.this) {
                if (child instanceof RadioButton) {
                    bindButton((RadioButton) child);
                } else if (child instanceof ViewGroup) {
                    bindGroup((ViewGroup) child);
                }
            }
            if (delegate != null) {
                delegate.onChildViewAdded(parent, child);
            }
        }

        /**
         * Detaches the removed buttons so they can no longer change the group. checkedId and the
         * buttons list are not updated.
         */
        @Override
        public void onChildViewRemoved(View parent, View child) {
            RadioButton button = null;
            if (parent == RadioGroupView.this) {
                if (child instanceof RadioButton) {
                    button = (RadioButton) child;
                } else if (child instanceof ViewGroup) {
                    ViewTreeWalker.walk((ViewGroup) child, new ViewTreeWalker.Visitor(RadioButton.class) {
                        @Override
                        public void visit(View view) {
                            ((RadioButton) view).setOnCheckedChangeListener(null);
                        }
                    });
                }
            }
            if (button != null) {
                button.setOnCheckedChangeListener(null);
            }
            if (delegate != null) {
                delegate.onChildViewRemoved(parent, child);
            }
        }
    }

    /**
     * Runs for every change not made by the group itself. A button becoming unchecked only clears
     * checkedId if it was the checked one, and sends no select event.
     */
    private class CheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (ignoreChange) {
                return;
            }
            if (!isChecked) {
                if (buttonView.getId() == checkedId) {
                    setCheckedId(-1);
                }
                return;
            }
            // The old button must be unchecked before the new id is recorded, since uncheckCurrent
            // finds it through checkedId.
            uncheckCurrent();
            int id = buttonView.getId();
            setCheckedId(id);
            if (selectListener != null) {
                selectListener.onSelected(RadioGroupView.this, buttonView);
            }
        }
    }
}
