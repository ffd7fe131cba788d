/*
 * Draws one circle inside its bounds, styled by the checked state of the view it backs. isStateful
 * returns true, so the view's drawable state reaches onStateChange. That method records whether
 * state_checked is present and invalidates only when the flag changes. draw then picks fill or
 * outline and the colour from that flag.
 */
package com.dorrobex.engine.ui.drawable.shape;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * A round background that follows its view's checked state: filled while checked, an outline
 * while not. Both colours are light enough for dark text on top.
 */
public class ShapeDrawable extends Drawable {
    public static final int CHECKED_COLOR = 0xFF90CAF9;
    public static final int UNCHECKED_COLOR = 0xFF9E9E9E;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean checked;

    public ShapeDrawable() {
        paint.setStrokeWidth(4);
    }

    @Override
    public boolean isStateful() {
        return true;
    }

    @Override
    protected boolean onStateChange(int[] state) {
        // A state set without state_checked counts as unchecked, so clearing the check brings the
        // outline back.
        boolean nowChecked = false;
        for (int s : state) {
            if (s == android.R.attr.state_checked) {
                nowChecked = true;
            }
        }
        if (nowChecked == checked) {
            return false;
        }
        checked = nowChecked;
        invalidateSelf();
        return true;
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        paint.setColor(checked ? CHECKED_COLOR : UNCHECKED_COLOR);
        paint.setStyle(checked ? Paint.Style.FILL : Paint.Style.STROKE);
        // Subtracting the stroke width keeps the outline inside the bounds: for 40 by 40 bounds
        // the radius is 40 / 2 - 4 = 16.
        float radius = Math.min(bounds.width(), bounds.height()) / 2f - paint.getStrokeWidth();
        canvas.drawCircle(bounds.exactCenterX(), bounds.exactCenterY(), radius, paint);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
