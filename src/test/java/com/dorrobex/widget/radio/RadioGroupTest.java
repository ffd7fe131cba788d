/*
 * Asserts radio group and radio item behaviour against one shared dispatcher whose listener
 * records change and click events as name, fields and target. Each button carries its value as a
 * tag. group() creates the view through the component, gives it event target g1 and makes it the
 * content view. The tests cover attaching and detaching change, a missing dispatcher, click wiring
 * from BaseComponent, single selection across nested buttons, a lone item's entry, and the
 * checked-state drawing of ShapeDrawable.
 */
package com.dorrobex.widget.radio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import com.dorrobex.engine.ComponentContext;
import com.dorrobex.engine.ViewContext;
import com.dorrobex.engine.dom.EventTarget;
import com.dorrobex.engine.event.EventDispatcher;
import com.dorrobex.engine.ui.SelectionHelper;
import com.dorrobex.engine.ui.data.EventData;
import com.yunjuying.vip.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RadioGroupTest {
    private Activity activity;
    private final EventDispatcher dispatcher = new EventDispatcher();
    /** Each dispatched event as name, its fields and its target. */
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        EventDispatcher.Listener listener = new EventDispatcher.Listener() {
            @Override
            public void onEvent(String event, EventData data) {
                events.add(event + " " + data + " " + data.getTarget());
            }
        };
        dispatcher.addListener("change", listener);
        dispatcher.addListener("click", listener);
    }

    private RadioButton button(String value) {
        RadioButton button = new RadioButton(activity);
        // The tag under this key is what an entry reports as its value; a null tag makes it report
        // on.
        button.setTag(R.color.bg_black, value);
        return button;
    }

    private RadioGroupView group(RadioGroupComponent component) {
        RadioGroupView group = (RadioGroupView) component.createView(new ViewContext());
        SelectionHelper.setEventTarget(group, new EventTarget("g1"));
        activity.setContentView(group);
        return group;
    }

    @Test
    public void changeIsDispatchedWhileAttached() {
        RadioGroupComponent component = new RadioGroupComponent(new ComponentContext(activity, dispatcher));
        assertEquals("radio-group", component.getName());
        RadioGroupView group = group(component);
        RadioButton a = button("a");
        RadioButton plain = button(null);
        group.addView(a);
        group.addView(plain);
        // The change events report #g1, the target set on the group through SelectionHelper, not
        // the n1 passed here.
        component.dispatchEvent("n1", group, "change", true);
        plain.setChecked(true);
        a.setChecked(true);
        // Each check fires one change, and plain reports on because it has no value. Checking a
        // unchecks plain without adding a further event.
        assertEquals("[change {value=on} #g1, change {value=a} #g1]", events.toString());
        group.clear();
        // clear unchecks without dispatching, so the count stays at two.
        assertEquals(2, events.size());
        // After detaching, checks still change the group but no longer reach the dispatcher.
        component.dispatchEvent("n1", group, "change", false);
        plain.setChecked(true);
        assertEquals(2, events.size());
    }

    @Test
    public void changeWithoutADispatcherIsDropped() {
        // With a null dispatcher the change is dropped, yet the selection itself still happens.
        RadioGroupComponent component = new RadioGroupComponent(new ComponentContext(activity, null));
        RadioGroupView group = group(component);
        RadioButton a = button("a");
        group.addView(a);
        component.dispatchEvent("n1", group, "change", true);
        a.setChecked(true);
        assertTrue(events.isEmpty());
        assertEquals(a, group.getCheckedButton());
    }

    @Test
    public void otherEventsAreWiredByTheBaseComponent() {
        RadioGroupComponent component = new RadioGroupComponent(new ComponentContext(activity, dispatcher));
        RadioGroupView group = group(component);
        // click goes through BaseComponent.dispatchEvent, whose target is the node id n1 and whose
        // data is empty, hence {} #n1.
        component.dispatchEvent("n1", group, "click", true);
        group.performClick();
        // Detaching sets a null click listener, so the second click records nothing.
        component.dispatchEvent("n1", group, "click", false);
        group.performClick();
        assertEquals("[click {} #n1]", events.toString());
    }

    @Test
    public void oneButtonIsCheckedAmongNestedOnes() {
        RadioGroupView group = group(new RadioGroupComponent(new ComponentContext(activity, dispatcher)));
        RadioButton a = button("a");
        RadioButton b = button("b");
        RadioButton c = button(null);
        LinearLayout nested = new LinearLayout(activity);
        nested.addView(b);
        nested.addView(c);
        group.addView(a);
        group.addView(nested);
        // With nothing checked the group gives no entry, and it has no name yet.
        assertNull(group.getItem());
        SelectionHelper.setName(group, "pick");
        a.setChecked(true);
        // b sits inside a nested LinearLayout yet still unchecks a, so only one button is checked
        // across the whole subtree.
        b.setChecked(true);
        assertFalse(a.isChecked());
        assertEquals("pick=b", group.getItem().toString());
        c.setChecked(true);
        assertFalse(b.isChecked());
        assertEquals("pick=on", group.getItem().toString());
        c.setChecked(false);
        assertNull(group.getItem());
        // A button already checked when added, and given no view id, is expected to become the
        // group's selection.
        RadioButton checkedWithoutId = button("d");
        checkedWithoutId.setChecked(true);
        group.addView(checkedWithoutId);
        assertEquals("pick=d", group.getItem().toString());
        a.setChecked(true);
        assertFalse(checkedWithoutId.isChecked());
        group.clear();
        assertFalse(a.isChecked());
        assertNull(group.getItem());
    }

    @Test
    public void radioItemReportsItsValueOnlyWhileChecked() {
        RadioItem item = new RadioItem(activity);
        SelectionHelper.setName(item, "agree");
        item.setTag(R.color.bg_black, "yes");
        // While unchecked, the item gives no entry even with a name and a value.
        assertNull(item.getItem());
        item.setChecked(true);
        assertEquals("agree=yes", item.getItem().toString());
        item.setTag(R.color.bg_black, null);
        assertEquals("agree=on", item.getItem().toString());
        item.clear();
        assertNull(item.getItem());
    }

    @Test
    public void radioItemShapeShowsCheckedAndUncheckedApart() {
        RadioItem item = new RadioItem(activity);
        // Bounds are set by hand because the item is never laid out.
        item.getBackground().setBounds(0, 0, 40, 40);
        String unchecked = circle(item);
        item.setChecked(true);
        String checked = circle(item);
        assertTrue(unchecked.startsWith("STROKE"));
        assertTrue(checked.startsWith("FILL"));
        // The second word is the colour in hex, and it must differ between the two states.
        assertNotEquals(checked.split(" ")[1], unchecked.split(" ")[1]);
    }

    /** The style and colour of the circle the background draws. */
    private static String circle(RadioItem item) {
        // A Canvas subclass records only the paint passed to drawCircle, so the style and colour
        // are read without rendering anything.
        final StringBuilder drawn = new StringBuilder();
        item.getBackground().draw(new Canvas() {
            @Override
            public void drawCircle(float cx, float cy, float radius, Paint paint) {
                drawn.append(paint.getStyle()).append(' ').append(Integer.toHexString(paint.getColor()));
            }
        });
        return drawn.toString();
    }
}
