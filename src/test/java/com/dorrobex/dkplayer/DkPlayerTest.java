/*
 * Checks the player module on a Robolectric page; each test gets a fresh Activity, page and
 * module. setUp registers durations of 60000 and 30000 milliseconds for the two urls. Calls go
 * through module contexts whose callbacks append to answers, or to events for the state listener,
 * so assertions compare the exact JSON strings the page would get. Helpers read the player back as
 * the page's first child, and read the title and thumb through the controller's view ids. idle
 * runs queued main-looper work after calls that leave some.
 */
package com.dorrobex.dkplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorrobex.dkplayer.render.DrawingRenderViewFactory;
import com.sun.net.httpserver.HttpServer;
import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

import xyz.doikki.videocontroller.R;
import xyz.doikki.videoplayer.player.VideoView;
import xyz.doikki.videoplayer.player.VideoViewConfig;
import xyz.doikki.videoplayer.player.VideoViewManager;

@RunWith(RobolectricTestRunner.class)
public class DkPlayerTest {
    private static final String URL = "http://media.test/a.mp4";
    private static final String URL2 = "http://media.test/b.mp4";

    private Activity activity;
    private UZWebView page;
    private DkPlayer player;
    /** What the page's callbacks received: ret, or ret then err for an error answer. */
    private final List<String> answers = new ArrayList<>();
    /**
     * Answers sent through the state listener's context, kept apart from answers so the listener's
     * stream can be compared as a whole.
     */
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(URL), new ShadowMediaPlayer.MediaInfo(60000, 0));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(URL2), new ShadowMediaPlayer.MediaInfo(30000, 0));
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        page = new UZWebView(activity);
        activity.setContentView(page);
        player = new DkPlayer(page);
        // The config is taken once per run: the render stand-in draws a frame once laid out.
        VideoViewManager.setConfig(VideoViewConfig.newBuilder()
                .setRenderViewFactory(new DrawingRenderViewFactory()).build());
    }

    /**
     * Builds the module argument from json; the callback stores ret alone when err is null,
     * otherwise ret, a space and err, into the given list.
     */
    private UZModuleContext call(String json, final List<String> into) throws Exception {
        return new UZModuleContext(activity, new JSONObject(json), new UZModuleContext.Callback() {
            @Override
            public void onResult(JSONObject ret, JSONObject err, boolean delete) {
                into.add(err == null ? ret.toString() : ret + " " + err);
            }
        });
    }

    private UZModuleContext call(String json) throws Exception {
        return call(json, answers);
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Opens a player, runs queued looper work, and returns the page's first child, which the tests
     * expect to be the VideoView that open added.
     */
    private VideoView open(String json) throws Exception {
        player.jsmethod_open(call(json));
        idle();
        return (VideoView) page.getChildAt(0);
    }

    private String title() {
        return ((TextView) page.findViewById(R.id.title)).getText().toString();
    }

    /**
     * Bitmap now on the prepare view's thumb; throws if the thumb holds anything but a
     * BitmapDrawable.
     */
    private Bitmap thumb() {
        return ((BitmapDrawable) ((ImageView) page.findViewById(R.id.thumb)).getDrawable()).getBitmap();
    }

    private static Bitmap image(int w, int h) {
        return Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
    }

    @Test
    public void openPlacesAPlayingPlayerOnThePage() throws Exception {
        // rect has no h and there is no title, so the test expects the height to default to 200
        // and the title to fall back to the url; with no autoPlay the player ends up playing.
        VideoView video = open("{\"rect\":{\"x\":10,\"y\":20,\"w\":300},\"url\":\"" + URL + "\"}");
        assertEquals("[{\"playerState\":\"open\"}]", answers.toString());
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) video.getLayoutParams();
        assertEquals(10, lp.leftMargin);
        assertEquals(20, lp.topMargin);
        assertEquals(300, lp.width);
        assertEquals(200, lp.height);
        assertEquals(URL, title());
        assertEquals(VideoView.STATE_PLAYING, video.getCurrentPlayState());
    }

    @Test
    public void openWhileOpenDoesNothing() throws Exception {
        // The second open is expected to be ignored: no second view and no second answer. The
        // first player keeps its title, its full width from having no rect, and the idle state
        // that autoPlay false left.
        VideoView first = open("{\"url\":\"" + URL + "\",\"title\":\"One\",\"autoPlay\":false}");
        open("{\"url\":\"" + URL2 + "\"}");
        assertEquals(1, page.getChildCount());
        assertEquals(first, page.getChildAt(0));
        assertEquals(1, answers.size());
        assertEquals("One", title());
        assertEquals(RelativeLayout.LayoutParams.MATCH_PARENT, first.getLayoutParams().width);
        assertEquals(VideoView.STATE_IDLE, first.getCurrentPlayState());
    }

    @Test
    public void localCoverIsShownOnTheThumb() throws Exception {
        File file = new File(activity.getFilesDir(), "fs/cover.png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            image(40, 30).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The fs-scheme path resolves to the file written under files/fs, and the thumb shows it
        // at its own 40 by 30 size.
        open("{\"url\":\"" + URL + "\",\"coverImg\":\"fs://cover.png\"}");
        assertEquals(40, thumb().getWidth());
        assertEquals(30, thumb().getHeight());
    }

    @Test
    public void networkCoverIsScaledTo1600x900() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        image(80, 60).compress(Bitmap.CompressFormat.PNG, 100, png);
        final byte[] body = png.toByteArray();
        // A loopback HTTP server on a free port serves the 80 by 60 PNG, so the network cover path
        // runs without outside access.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/cover.png", exchange -> {
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            open("{\"url\":\"" + URL + "\",\"coverImg\":\"http://127.0.0.1:"
                    + server.getAddress().getPort() + "/cover.png\"}");
            // Polls for up to ten seconds until something is posted to the main looper and it
            // stops being idle.
            long end = System.currentTimeMillis() + 10000;
            while (shadowOf(Looper.getMainLooper()).isIdle() && System.currentTimeMillis() < end) {
                Thread.sleep(20);
            }
            // The fetch thread stores the bitmap right after it posts the message.
            Thread.sleep(300);
            idle();
        } finally {
            server.stop(0);
        }
        // The 80 by 60 download is expected back at 1600 by 900, not at its source size.
        assertEquals(1600, thumb().getWidth());
        assertEquals(900, thumb().getHeight());
    }

    @Test
    public void setUrlSwitchesUrlAndTitleOnlyForANewUrl() throws Exception {
        VideoView video = open("{\"url\":\"" + URL + "\",\"title\":\"One\"}");
        // Same url with a new title: the title stays One and the duration stays 60000, so an
        // unchanged url is ignored entirely.
        player.jsmethod_setUrl(call("{\"url\":\"" + URL + "\",\"title\":\"Same\"}"));
        idle();
        assertEquals("One", title());
        assertEquals(60000, video.getDuration());
        player.jsmethod_setUrl(call("{\"url\":\"" + URL2 + "\"}"));
        idle();
        // With no title given, the title falls back to the new url; the duration of 30000 shows
        // the second source loaded, and the player is playing again.
        assertEquals(URL2, title());
        assertEquals(30000, video.getDuration());
        assertEquals(VideoView.STATE_PLAYING, video.getCurrentPlayState());
    }

    @Test
    public void playbackFollowsPauseResumeSeekAndReplay() throws Exception {
        // autoPlay false leaves playback to start; idle runs the work start queues before
        // isPlaying is checked.
        VideoView video = open("{\"url\":\"" + URL + "\",\"autoPlay\":false}");
        player.jsmethod_start(call("{}"));
        idle();
        assertTrue(video.isPlaying());
        player.jsmethod_pause(call("{}"));
        assertEquals(VideoView.STATE_PAUSED, video.getCurrentPlayState());
        player.jsmethod_resume(call("{}"));
        assertTrue(video.isPlaying());
        player.jsmethod_seekTo(call("{\"seek\":5000}"));
        idle();
        player.jsmethod_getCurrentPosition(call("{}"));
        // answers.get(0) is the open answer, so index 1 is the first position read: the 5000
        // sought to.
        assertEquals("{\"CurrentPosition\":5000}", answers.get(1));
        player.jsmethod_replay(call("{}"));
        idle();
        player.jsmethod_getCurrentPosition(call("{}"));
        assertEquals("{\"CurrentPosition\":0}", answers.get(2));
    }

    @Test
    public void fullScreenIsEnteredLeftAndReported() throws Exception {
        open("{\"url\":\"" + URL + "\",\"enableFull\":true}");
        // enableFull true is expected to open straight into full screen, which isFullScreen_sync
        // reports as a Boolean value.
        assertTrue((Boolean) player.jsmethod_isFullScreen_sync(call("{}")).getValue());
        player.jsmethod_stopFullScreen(call("{}"));
        assertFalse((Boolean) player.jsmethod_isFullScreen_sync(call("{}")).getValue());
        player.jsmethod_startFullScreen(call("{}"));
        assertTrue((Boolean) player.jsmethod_isFullScreen_sync(call("{}")).getValue());
    }

    @Test
    public void lockIsReported() throws Exception {
        open("{\"url\":\"" + URL + "\"}");
        assertFalse((Boolean) player.jsmethod_isLock_sync(call("{}")).getValue());
        player.jsmethod_startFullScreen(call("{}"));
        // The lock view is looked up from the window's decor view rather than the page, which is
        // where the test expects it in full screen.
        activity.getWindow().getDecorView().findViewById(R.id.lock).performClick();
        assertTrue((Boolean) player.jsmethod_isLock_sync(call("{}")).getValue());
    }

    @Test
    public void stateEventsReachTheListenerUntilRemoved() throws Exception {
        open("{\"url\":\"" + URL + "\",\"autoPlay\":false}");
        player.jsmethod_addOnVideoViewStateChangeListener(call("{}", events));
        player.jsmethod_start(call("{}"));
        idle();
        player.jsmethod_startFullScreen(call("{}"));
        player.jsmethod_stopFullScreen(call("{}"));
        // The listener gets STATE_PREPARING and an unfull player state before PREPARED and
        // PLAYING, then full and unfull for the two full-screen calls; events is compared as one
        // string, so the order matters.
        assertEquals("[{\"playState\":\"STATE_PREPARING\"}, {\"playerState\":\"unfull\"}, "
                + "{\"playState\":\"STATE_PREPARED\"}, "
                + "{\"playState\":\"STATE_PLAYING\"}, {\"playerState\":\"full\"}, "
                + "{\"playerState\":\"unfull\"}]", events.toString());
        player.jsmethod_removeOnVideoViewStateChangeListener(call("{}"));
        player.jsmethod_pause(call("{}"));
        assertEquals(6, events.size());
    }

    @Test
    public void screenShotWithoutAFrameFails() throws Exception {
        open("{\"url\":\"" + URL + "\",\"autoPlay\":false}");
        player.jsmethod_screenShot(call("{}"));
        // Without autoplay nothing has been drawn, and screenShot answers an empty ret with err
        // failed.
        assertEquals("{} {\"err\":\"failed\"}", answers.get(1));
    }

    @Test
    public void screenShotIsSavedInTheFilesDir() throws Exception {
        open("{\"rect\":{\"w\":320,\"h\":180},\"url\":\"" + URL + "\"}");
        player.jsmethod_screenShot(call("{}"));
        String answer = answers.get(1);
        // The stored answer is ret, a space and an empty err object, so the text before " {}" is
        // parsed for savePath.
        File shot = new File(new JSONObject(answer.substring(0, answer.indexOf(" {}"))).getString("savePath"));
        assertEquals(activity.getFilesDir(), shot.getParentFile());
        // Thirty-six hex digits and hyphens is the length of a UUID string, so the file is
        // expected to be named by a UUID with a .jpg suffix.
        assertTrue(shot.getName().matches("[0-9a-f-]{36}\\.jpg"));
        assertTrue(shot.length() > 0);
    }

    @Test
    public void releaseClosesAndTheNextOpenBuildsANewPlayer() throws Exception {
        VideoView first = open("{\"url\":\"" + URL + "\"}");
        player.jsmethod_release(call("{}"));
        assertEquals(0, page.getChildCount());
        assertEquals(VideoView.STATE_IDLE, first.getCurrentPlayState());
        assertEquals("[{\"playerState\":\"open\"}, {\"playerState\":\"close\"}]", answers.toString());
        // A later open must build a new VideoView rather than reuse the released one.
        assertNotSame(first, open("{\"url\":\"" + URL + "\"}"));
    }

    @Test
    public void closingThePageReleasesThePlayer() throws Exception {
        VideoView video = open("{\"url\":\"" + URL + "\"}");
        // onClean is expected to act like release: no child left on the page, the player idle, and
        // the controller's title view gone.
        player.onClean();
        assertEquals(0, page.getChildCount());
        assertEquals(VideoView.STATE_IDLE, video.getCurrentPlayState());
        assertNull(page.findViewById(R.id.title));
    }
}
