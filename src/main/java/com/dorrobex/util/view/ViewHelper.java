/*
 * Stores a string tag on views under a fixed resource key and reports a view's visible size and
 * window position as a map in converted units.
 */
package com.dorrobex.util.view;

import android.graphics.Rect;
import android.view.View;

import com.dorrobex.engine.util.DimensionConverter;
import com.dorrobex.engine.ui.data.JsonMap;
import com.yunjuying.vip.R;

public class ViewHelper {
    /**
     * Get and set share the R.color.brown key, so reads expect a String stored there through
     * setViewTag.
     */
    public static final String getViewTag(View view) {
        return (String) view.getTag(R.color.brown);
    }

    public static final void setViewTag(View view, String tag) {
        view.setTag(R.color.brown, tag);
    }

    /**
     * Size comes from the locally visible rect and position from the location in the window, each
     * passed through DimensionConverter; right and bottom add them after conversion, e.g. a
     * converted x of 10 and width of 100 give right 110.
     */
    public static Object getViewRect(View view) {
        Rect rect = new Rect();
        view.getLocalVisibleRect(rect);
        int w = rect.width();
        int h = rect.height();
        w = DimensionConverter.convert(w);
        h = DimensionConverter.convert(h);
        int offsets[] = new int[2];
        view.getLocationInWindow(offsets);
        int x = offsets[0];
        int y = offsets[1];
        x = DimensionConverter.convert(x);
        y = DimensionConverter.convert(y);
        JsonMap map = new JsonMap();
        map.put("x", x);
        map.put("y", y);
        map.put("left", x);
        map.put("top", y);
        map.put("right", x + w);
        map.put("bottom", y + h);
        map.put("width", w);
        map.put("height", h);
        return map;
    }
}
