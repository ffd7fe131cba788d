/*
 * Drives the player module end to end on a Robolectric activity, as the host page would, and
 * prints each callback's ret and err. It registers durations for two urls and puts a render view
 * factory in the global VideoView config before any player is built. It then writes a cover PNG
 * under the app's files dir. The module calls run in a fixed order: open, listener, playback
 * controls, full screen, url switch, screenshot and release. The main looper is idled after start,
 * seekTo and setUrl, so work they queue has run before the next call reads the player.
 */
package com.dorrobex.dkplayer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Looper;

import com.dorrobex.dkplayer.render.DrawingRenderViewFactory;
import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;

import xyz.doikki.videoplayer.player.VideoViewConfig;
import xyz.doikki.videoplayer.player.VideoViewManager;

/**
 * The host page's part: a page in an Activity, media for its urls, and the module's calls, each
 * answer printed as the page would get it. Run with mvn -q test -Dtest=DkPlayerExample.
 */
@RunWith(RobolectricTestRunner.class)
public class DkPlayerExample {
    private Activity activity;

    /**
     * Wraps a JSON argument string in a module context whose callback prints the method label and
     * ret, adding err only when it is non-null. The sync calls pass an empty label because their
     * result is printed from getValue instead.
     */
    private UZModuleContext call(final String method, String json) throws Exception {
        return new UZModuleContext(activity, new JSONObject(json), new UZModuleContext.Callback() {
            @Override
            public void onResult(JSONObject ret, JSONObject err, boolean delete) {
                System.out.println(method + " -> " + ret + (err == null ? "" : " " + err));
            }
        });
    }

    @Test
    public void run() throws Exception {
        String url = "http://media.example/movie.mp4";
        String url2 = "http://media.example/trailer.mp4";
        // Registers the duration in milliseconds that each url reports: 120000 for the first,
        // 30000 for the second.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(120000, 0));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url2), new ShadowMediaPlayer.MediaInfo(30000, 0));
        VideoViewManager.setConfig(VideoViewConfig.newBuilder()
                .setRenderViewFactory(new DrawingRenderViewFactory()).build());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        UZWebView page = new UZWebView(activity);
        activity.setContentView(page);
        // The cover goes to files/fs/cover.png, the file the fs-scheme coverImg path below is
        // meant to reach.
        File cover = new File(activity.getFilesDir(), "fs/cover.png");
        cover.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(cover)) {
            Bitmap.createBitmap(160, 90, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Looper looper = Looper.getMainLooper();

        DkPlayer player = new DkPlayer(page);
        player.jsmethod_open(call("open", "{\"rect\":{\"x\":0,\"y\":0,\"w\":320,\"h\":180},\"url\":\"" + url
                + "\",\"title\":\"Movie\",\"coverImg\":\"fs://cover.png\",\"autoPlay\":false}"));
        player.jsmethod_addOnVideoViewStateChangeListener(call("listener", "{}"));
        player.jsmethod_start(call("start", "{}"));
        // Runs the work queued by start before pause and resume act on the player.
        shadowOf(looper).idle();
        player.jsmethod_pause(call("pause", "{}"));
        player.jsmethod_resume(call("resume", "{}"));
        player.jsmethod_seekTo(call("seekTo", "{\"seek\":15000}"));
        shadowOf(looper).idle();
        player.jsmethod_getCurrentPosition(call("getCurrentPosition", "{}"));
        player.jsmethod_startFullScreen(call("startFullScreen", "{}"));
        System.out.println("isFullScreen_sync -> " + player.jsmethod_isFullScreen_sync(call("", "{}")).getValue());
        player.jsmethod_stopFullScreen(call("stopFullScreen", "{}"));
        System.out.println("isLock_sync -> " + player.jsmethod_isLock_sync(call("", "{}")).getValue());
        player.jsmethod_setUrl(call("setUrl", "{\"url\":\"" + url2 + "\",\"title\":\"Trailer\"}"));
        shadowOf(looper).idle();
        player.jsmethod_screenShot(call("screenShot", "{}"));
        player.jsmethod_release(call("release", "{}"));
    }
}
