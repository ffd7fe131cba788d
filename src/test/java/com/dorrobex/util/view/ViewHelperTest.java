/*
 * Checks ViewHelper under the xhdpi qualifier, where the density is 2, so pixel values halve in
 * engine units.
 */
package com.dorrobex.util.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xhdpi")
public class ViewHelperTest {

    @Test
    public void tagIsReadBack() {
        View view = new View(Robolectric.buildActivity(Activity.class).get());
        ViewHelper.setViewTag(view, "hero");
        assertEquals("hero", ViewHelper.getViewTag(view));
    }

    @Test
    public void rectIsInEngineUnits() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        View view = new View(activity);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(200, 100);
        lp.leftMargin = 20;
        lp.topMargin = 40;
        root.addView(view, lp);
        activity.setContentView(root);
        // Runs the layout pass so the view has a position in the window.
        shadowOf(Looper.getMainLooper()).idle();
        int[] window = new int[2];
        root.getLocationInWindow(window);
        // Expected top is the view's window y in pixels, which is the root's window offset plus
        // its 40-pixel margin, halved. x is 20 / 2 = 10, and the 200 by 100 size becomes 100 by
        // 50, giving right 110 and bottom top + 50.
        int top = (window[1] + 40) / 2;
        assertEquals("{x=10, y=" + top + ", left=10, top=" + top + ", right=110, bottom=" + (top + 50)
                + ", width=100, height=50}", ViewHelper.getViewRect(view).toString());
    }
}
