/*
 * Prints, rather than asserts, how the radio widgets behave on a Robolectric activity. A
 * dispatcher with one change listener reaches the component through ComponentContext. The created
 * group gets a form name and an event target, and dispatchEvent attaches change under node id
 * sizes. Three radio items, one nested in a ContainerBase, are clicked in turn with getItem
 * printed after each, then the group is cleared. A standalone radio's entry is printed checked and
 * unchecked, and the view helpers' tag and rect are read last.
 */
package com.dorrobex.widget.radio;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.dorrobex.engine.ComponentContext;
import com.dorrobex.engine.ViewContext;
import com.dorrobex.engine.dom.EventTarget;
import com.dorrobex.engine.event.EventDispatcher;
import com.dorrobex.engine.ui.SelectionHelper;
import com.dorrobex.engine.ui.data.EventData;
import com.dorrobex.engine.ui.widget.layout.ContainerBase;
import com.dorrobex.util.view.ViewHelper;
import com.yunjuying.vip.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The engine's part: a page's dispatcher, a radio-group with its buttons, a standalone radio and
 * the view helpers, each answer printed. Run with mvn -q test -Dtest=RadioGroupExample.
 */
@RunWith(RobolectricTestRunner.class)
public class RadioGroupExample {

    @Test
    public void run() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        EventDispatcher dispatcher = new EventDispatcher();
        dispatcher.addListener("change", new EventDispatcher.Listener() {
            @Override
            public void onEvent(String event, EventData data) {
                System.out.println(event + " " + data + " target " + data.getTarget());
            }
        });
        RadioGroupComponent component = new RadioGroupComponent(new ComponentContext(activity, dispatcher));
        RadioGroupView group = (RadioGroupView) component.createView(new ViewContext());
        // The name and target sit in SelectionHelper's weak maps keyed by this view, and are what
        // the group's entry and change event are expected to carry.
        SelectionHelper.setName(group, "size");
        SelectionHelper.setEventTarget(group, new EventTarget("sizes"));
        component.dispatchEvent("sizes", group, "change", true);

        RadioItem small = new RadioItem(activity);
        // The tag under this key is the item's value; plain gets none, so its entry is expected to
        // read on.
        small.setTag(R.color.bg_black, "small");
        RadioItem plain = new RadioItem(activity);
        RadioItem large = new RadioItem(activity);
        large.setTag(R.color.bg_black, "large");
        ContainerBase child = new ContainerBase(activity);
        // large sits one level down, inside ContainerBase, to show that a nested item still
        // belongs to the group.
        child.addView(large);
        group.addView(small);
        group.addView(plain);
        group.addView(child);
        activity.setContentView(group);

        small.performClick();
        System.out.println("getItem " + group.getItem());
        large.performClick();
        System.out.println("getItem " + group.getItem());
        plain.performClick();
        System.out.println("getItem " + group.getItem());
        group.clear();
        System.out.println("after clear getItem " + group.getItem());

        RadioItem agree = new RadioItem(activity);
        SelectionHelper.setName(agree, "agree");
        agree.setChecked(true);
        System.out.println("radio checked getItem " + agree.getItem());
        agree.setChecked(false);
        System.out.println("radio unchecked getItem " + agree.getItem());

        ViewHelper.setViewTag(large, "big-one");
        System.out.println("getViewTag " + ViewHelper.getViewTag(large));
        // getViewRect needs a finished layout, so the looper is idled before it.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("getViewRect " + ViewHelper.getViewRect(small));
    }
}
