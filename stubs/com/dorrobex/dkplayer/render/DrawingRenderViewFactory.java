/*
 * Stand-in for the device's renderer: a TextureView gives no frame off a device, so this render
 * view's screenshot draws the view into a bitmap. Set with VideoViewManager.setConfig.
 */
package com.dorrobex.dkplayer.render;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;

import xyz.doikki.videoplayer.render.IRenderView;
import xyz.doikki.videoplayer.render.RenderViewFactory;
import xyz.doikki.videoplayer.render.TextureRenderView;

public class DrawingRenderViewFactory extends RenderViewFactory {

    @Override
    public IRenderView createRenderView(Context context) {
        return new TextureRenderView(context) {
            @Override
            public Bitmap doScreenShot() {
                if (getWidth() == 0 || getHeight() == 0) {
                    return null;
                }
                Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
                draw(new Canvas(bitmap));
                return bitmap;
            }
        };
    }
}
