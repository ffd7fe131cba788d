/*
 * A radio button with the native check indicator removed and an engine-made radio shape as its
 * background. It takes part in forms through Selectable, reading its value tag under the same key
 * RadioGroupView uses, and clear simply unchecks it.
 */
package com.dorrobex.widget.radio;

import android.content.Context;
import android.widget.RadioButton;

import com.dorrobex.engine.util.ViewInitializer;
import com.dorrobex.engine.ui.SelectionHelper;
import com.dorrobex.engine.ui.widget.form.Selectable;
import com.dorrobex.engine.ui.widget.form.Styled;
import com.dorrobex.engine.ui.data.SelectionValue;
import com.dorrobex.engine.ui.drawable.BackgroundFactory;
import com.dorrobex.engine.ui.drawable.shape.ShapeDrawable;
import com.yunjuying.vip.R;

public class RadioItem extends RadioButton implements Selectable, Styled {
    private ShapeDrawable background;

    public RadioItem(Context context) {
        super(context);
        ViewInitializer.initialize(this);
        //clear native style
        setButtonDrawable(null);
        // The shape is kept in a field as well as set as the view's background.
        background = BackgroundFactory.create(BackgroundFactory.TYPE_RADIO);
        setBackground(background);
    }

    @Override
    public int getType() {
        return 5;
    }

    /**
     * Returns null when the view has no name or is unchecked. A checked item reports its tag, or
     * "on" if it has none.
     */
    @Override
    public SelectionValue getItem() {
        final String name = SelectionHelper.getName(this);
        if (name == null) {
            return null;
        }
        // Same tag key as RadioGroupView and RadioGroupComponent, so a button reports one value
        // whether read alone or through its group.
        String value = (String) getTag(R.color.bg_black);
        if (!isChecked()) {
            return null;
        }
        if (value == null) {
            value = "on";
        }
        return new SelectionValue(name, value);
    }

    @Override
    public void clear() {
        // This fires any checked-change listener, such as the one a RadioGroupView installs, which
        // then clears the group's checked id if this button was the checked one.
        setChecked(false);
    }

    @Override
    public String toString() {
        return "[radio]";
    }
}
