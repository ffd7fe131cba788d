/*
 * Registers the "radio-group" component, which builds a RadioGroupView and turns its selections
 * into "change" events. When the engine attaches or detaches the change event, a select listener
 * is set on the view or removed from it; any other event goes to the base class. Each event
 * carries the selected button's value tag, plus the group's event target when one exists.
 */
package com.dorrobex.widget.radio;

import android.view.View;
import android.widget.CompoundButton;

import com.dorrobex.engine.ComponentContext;
import com.dorrobex.engine.ViewContext;
import com.dorrobex.engine.event.EventDispatcher;
import com.dorrobex.engine.dom.EventTarget;
import com.dorrobex.engine.ui.BaseComponent;
import com.dorrobex.engine.ui.SelectionHelper;
import com.dorrobex.engine.ui.data.EventData;
import com.yunjuying.vip.R;

public class RadioGroupComponent extends BaseComponent {

    public RadioGroupComponent(ComponentContext context) {
        super(context);
    }

    @Override
    public View createView(ViewContext context) {
        return createGroup(context);
    }

    @Override
    public String getName() {
        return "radio-group";
    }

    /**
     * With attach false, a null listener is set, which removes event delivery. Untagged buttons
     * send "on", as getItem reports.
     */
    protected void attachChangeListener(RadioGroupView view, String eventName, boolean attach) {
        RadioGroupView.OnSelectListener selectListener = null;
        if (attach) {
            selectListener = new RadioGroupView.OnSelectListener() {
                @Override
                public void onSelected(RadioGroupView group, CompoundButton button) {
                    // A group with no dispatcher drops the selection silently.
                    EventDispatcher dispatcher = getEventDispatcher(group);
                    if (dispatcher == null) {
                        return;
                    }
                    String value = (String)button.getTag(R.color.bg_black);
                    if (value == null) {
                        value = "on";
                    }
                    EventData data = new EventData();
                    data.put("value", value);
                    EventTarget target = SelectionHelper.getEventTarget(group);
                    if (target != null) {
                        data.setTarget(target);
                    }
                    // The event is named "change" whatever eventName was passed in.
                    dispatcher.dispatch("change", data);
                }
            };
        }
        view.setOnSelectListener(selectListener);
    }

    @Override
    public void dispatchEvent(String nodeId, View view, String event, boolean attach) {
        // The cast relies on this component's views being the RadioGroupView made by createGroup.
        dispatchComponentEvent(nodeId, (RadioGroupView) view, event, attach);
    }

    public void dispatchComponentEvent(String nodeId, RadioGroupView view, String event, boolean attach) {
        if ("change".equals(event)) {
            attachChangeListener(view, event, attach);
            return;
        }
        super.dispatchEvent(nodeId, view, event, attach);
    }

    public RadioGroupView createGroup(ViewContext vctx) {
        // The view is built from the component's own context; the ViewContext argument plays no
        // part.
        return new RadioGroupView(getContext());
    }
}
