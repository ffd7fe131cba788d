/*
 * Exposes a video player to script pages. open builds a VideoView with a StandardVideoController
 * from the call's options, places it in the current window and reports "open" on the open call's
 * context; the other jsmethod_ calls then act on that one shared player. A cover image is either
 * loaded from a local path or downloaded on a background thread, which hands the bitmap back
 * through the static handler so the controller is updated on the handler's thread. State callbacks
 * go to whichever context last called addOnVideoViewStateChangeListener. Most calls use videoView
 * or controller directly, so open must run first; release clears both so a later open builds a new
 * player.
 */
package com.dorrobex.dkplayer;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Handler;
import android.os.Message;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

import com.dorrobex.dkplayer.ui.StandardVideoController;
import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.ModuleResult;
import com.uzmap.pkg.uzcore.uzmodule.UZModule;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;
import com.uzmap.pkg.uzkit.UZUtility;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

import xyz.doikki.videoplayer.player.VideoView;
import xyz.doikki.videoplayer.util.PlayerUtils;

public class DkPlayer extends UZModule {

    /**
     * Null until open runs and again after release; open does nothing while it is set, so one
     * module holds at most one player.
     */
    private VideoView videoView = null;
    private StandardVideoController controller;
    /**
     * Current source address; setUrl compares the requested address against it and skips reloading
     * when they match.
     */
    private String url;
    /**
     * Context of the open call, kept so release can send its "close" result there.
     */
    private UZModuleContext openmoduleContext;
    /**
     * Receives every state callback; set by addOnVideoViewStateChangeListener.
     */
    private UZModuleContext moduleContextListener;
    /**
     * Static, so it is shared by all instances and the static netPicToBmp can post to it; open
     * creates it only when the cover is remote.
     */
    private static Handler handler;


    public DkPlayer(UZWebView uzWebView) {
        super(uzWebView);
    }


    @Override
    protected void onClean() {
        super.onClean();
        // Only a built player is torn down; pending cover messages already queued on the handler
        // are dropped before the view leaves the window.
        if (videoView != null) {
            videoView.release();
            if (handler != null) {
                handler.removeCallbacksAndMessages(null);
            }
            removeViewFromCurWindow(videoView);
        }
    }

    /**
     * Builds and shows the player only when none exists; a second open while one is showing sends
     * no result at all.
     */
    public void jsmethod_open(final UZModuleContext moduleContext) {
        if (videoView == null) {
            openmoduleContext = moduleContext;
            JSONObject rect = moduleContext.optJSONObject("rect");
            if (rect == null) {
                rect = new JSONObject();
            }
            int x = rect.optInt("x", 0);
            int y = rect.optInt("y", 0);
            int w = rect.optInt("w", 0);
            int h = rect.optInt("h", 200);

            final String fixedOn = moduleContext.optString("fixedOn");
            boolean fixed = moduleContext.optBoolean("fixed", true);

            moduleContext.optString("rightBtn");
            // A width or height of 0 means MATCH_PARENT, e.g. {"w":0,"h":0} fills the parent,
            // while an absent rect gives x=0, y=0, full width and a height of 200.
            if (w == 0) {
                w = RelativeLayout.LayoutParams.MATCH_PARENT;
            }
            if (h == 0) {
                h = RelativeLayout.LayoutParams.MATCH_PARENT;
            }


            videoView = new VideoView(context());
            controller = new StandardVideoController(context());
            boolean isLive = moduleContext.optBoolean("isLive", false);
            url = moduleContext.optString("url");
            // The title falls back to the URL when none is given.
            controller.addDefaultControlComponent(moduleContext.optString("title", url), isLive);

            controller.setEnableOrientation(moduleContext.optBoolean("enableOrientation", false));
            videoView.setVideoController(controller);
            final String coverImg = moduleContext.optString("coverImg");
            // Covers starting with widget or fs are resolved to a real path and loaded
            // synchronously; any other value is fetched over the network.
            if (coverImg.startsWith("widget") || coverImg.startsWith("fs")) {
                Bitmap bitmap = UZUtility.getLocalImage(moduleContext.makeRealPath(coverImg));
                controller.setThumb(bitmap);
            } else {
                // Built on the thread calling open, this handler applies only what==1 messages,
                // setting the downloaded bitmap as the thumbnail; what==0 (failed download) is
                // ignored, and so is any message arriving after release cleared controller.
                handler = new Handler(new Handler.Callback() {
                    @Override
                    public boolean handleMessage(Message msg) {
                        if (controller == null) {
                            return false;
                        }
                        if (msg.what == 1) {
                            controller.setThumb((Bitmap) msg.obj);
                        }
                        return false;
                    }
                });
                // The download runs off the calling thread and its result reaches the controller
                // only through handler; the return value is discarded.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        netPicToBmp(coverImg);
                    }
                }).start();
            }
            videoView.setUrl(url);
            // autoPlay defaults to true, so playback starts unless the caller passes false.
            if (moduleContext.optBoolean("autoPlay", true)) {
                videoView.start();
            }
            // Full screen is entered before the view is inserted into the window; enableFull
            // defaults to false.
            if (moduleContext.optBoolean("enableFull", false)) {
                startFullScreenDirectly();
            }

            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(w, h);
            lp.leftMargin = x;
            lp.topMargin = y;
            if (moduleContext.optBoolean("animation", false)) {
                // Slides in from the right: the view starts one parent width to the right (1.0)
                // and ends at its laid-out place (0.0), with no vertical movement.
                TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT,
                        1.0f, Animation.RELATIVE_TO_PARENT, 0.0f,
                        Animation.RELATIVE_TO_PARENT, 0.0f,
                        Animation.RELATIVE_TO_PARENT, 0.0f);
                animation.setDuration(500);//动画持续时间
                videoView.setAnimation(animation);
            }
            // fixedOn and fixed are passed through unchanged to decide where and how the view is
            // inserted.
            insertViewToCurWindow(videoView, lp, fixedOn, fixed);

            JSONObject ret = new JSONObject();
            try {
                ret.put("playerState", "open");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            moduleContext.success(ret, false);
        }

    }

    public void jsmethod_setUrl(UZModuleContext moduleContext) {
        // Does nothing before open. The same URL leaves playback alone; a new one releases the
        // current stream, loads the new address, sets the title (falling back to the URL) and
        // starts unless autoPlay is false.
        if (videoView != null && controller != null) {
            if (!url.equals(moduleContext.optString("url"))) {
                url = moduleContext.optString("url");
                videoView.release();
                String title = moduleContext.optString("title", url);
                videoView.setUrl(url);
                controller.setTitleView(title);
                if (moduleContext.optBoolean("autoPlay", true)) {
                    videoView.start();
                }

            }
        }
    }

    public void jsmethod_start(UZModuleContext moduleContext) {
        videoView.start();
    }

    public void jsmethod_replay(UZModuleContext moduleContext) {
        // resetPosition defaults to true when the caller leaves it out.
        boolean resetPosition = moduleContext.optBoolean("resetPosition", true);
        videoView.replay(resetPosition);
    }

    public void jsmethod_seekTo(UZModuleContext moduleContext) {
        long time = moduleContext.optLong("seek");
        videoView.seekTo(time);
    }

    public void jsmethod_pause(UZModuleContext moduleContext) {
        videoView.pause();
    }

    public void jsmethod_resume(UZModuleContext moduleContext) {
        videoView.resume();
    }

    public void jsmethod_release(UZModuleContext moduleContext) {
        // The view is removed before the player is released, and both fields are cleared so open
        // can build a fresh player; the "close" result goes to the open call's context, not to
        // this call's.
        removeViewFromCurWindow(videoView);
        videoView.release();
        videoView = null;
        controller = null;
        JSONObject ret = new JSONObject();
        try {
            ret.put("playerState", "close");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        openmoduleContext.success(ret, false);
    }

    public void jsmethod_startFullScreen(UZModuleContext moduleContext) {
        startFullScreenDirectly();
    }

    public ModuleResult jsmethod_isLock_sync(UZModuleContext moduleContext) {
        // Reads the controller directly, so open must have run first.
        boolean locked = controller.isLocked();
        return new ModuleResult(locked);
    }

    public void jsmethod_stopFullScreen(UZModuleContext moduleContext) {
        videoView.stopFullScreen();
    }

    public ModuleResult jsmethod_isFullScreen_sync(UZModuleContext moduleContext) {
        boolean fullScreen = videoView.isFullScreen();
        return new ModuleResult(fullScreen);
    }

    public void jsmethod_getCurrentPosition(UZModuleContext moduleContext) {
        long position = videoView.getCurrentPosition();
        JSONObject ret = new JSONObject();
        try {
            // The key is spelled CurrentPosition, with a capital C; the value is passed on as
            // VideoView reports it.
            ret.put("CurrentPosition", position);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        moduleContext.success(ret, false);
    }

    /**
     * 播放窗口状态监听
     */
    private final VideoView.OnStateChangeListener mOnStateChangeListener = new VideoView.SimpleOnStateChangeListener() {
        @Override
        public void onPlayerStateChanged(int playerState) {
            // Only the full-screen and normal player states are reported, as "full" and "unfull";
            // any other player state sends nothing.
            switch (playerState) {
                case VideoView.PLAYER_FULL_SCREEN:
                    JSONObject ret = new JSONObject();
                    try {
                        ret.put("playerState", "full");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Assumes addOnVideoViewStateChangeListener stored a context before this
                    // listener was registered.
                    moduleContextListener.success(ret, false);
                    break;
                case VideoView.PLAYER_NORMAL:
                    JSONObject ret1 = new JSONObject();
                    try {
                        ret1.put("playerState", "unfull");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    moduleContextListener.success(ret1, false);
                    break;
            }
        }

        @Override
        public void onPlayStateChanged(int playState) {
            JSONObject ret = new JSONObject();
            // Each listed play state is sent under playState as its constant's name, e.g.
            // STATE_PAUSED; a state not listed here sends nothing.
            switch (playState) {
                case VideoView.STATE_BUFFERING:
                    try {
                        ret.put("playState", "STATE_BUFFERING");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    moduleContextListener.success(ret, false);
                    break;
                case VideoView.STATE_BUFFERED:
                    try {
                        ret.put("playState", "STATE_BUFFERED");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    moduleContextListener.success(ret, false);
                    break;
                case VideoView.STATE_PLAYING:
                    try {
                        ret.put("playState", "STATE_PLAYING");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    moduleContextListener.success(ret, false);
                    break;
                case VideoView.STATE_PAUSED:
                    try {
                        ret.put("playState", "STATE_PAUSED");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    moduleContextListener.success(ret, false);
                    break;
                case VideoView.STATE_ERROR:
                    try {
                        ret.put("playState", "STATE_ERROR");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    moduleContextListener.success(ret, false);
                    break;
                case VideoView.STATE_IDLE:
                    try {
                        ret.put("playState", "STATE_IDLE");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    moduleContextListener.success(ret, false);
                    break;
                case VideoView.STATE_PREPARING:
                    try {
                        ret.put("playState", "STATE_PREPARING");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    moduleContextListener.success(ret, false);
                    break;
                case VideoView.STATE_PREPARED:
                    try {
                        ret.put("playState", "STATE_PREPARED");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    moduleContextListener.success(ret, false);
                    break;
                case VideoView.STATE_PLAYBACK_COMPLETED:
                    try {
                        ret.put("playState", "STATE_PLAYBACK_COMPLETED");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    moduleContextListener.success(ret, false);
                    break;
            }
        }
    };

    /**
     * 直接进入全屏
     */
    private void startFullScreenDirectly() {
        Activity activity = PlayerUtils.scanForActivity(context());
        // Without an activity reachable from the context, neither the orientation nor full screen
        // is changed.
        if (activity == null) {
            return;
        }

        int[] videoSize = videoView.getVideoSize();

        // Landscape is requested only when the video is wider than tall, e.g. 1920x1080; a
        // portrait or square size leaves orientation unspecified.
        if (videoSize[0] > videoSize[1]) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }
        videoView.startFullScreen();
    }

    public void jsmethod_addOnVideoViewStateChangeListener(final UZModuleContext moduleContext) {
        // Stored before the listener is added, so callbacks have a target; calling again replaces
        // the context that receives events.
        moduleContextListener = moduleContext;
        videoView.addOnStateChangeListener(mOnStateChangeListener);
    }

    public void jsmethod_removeOnVideoViewStateChangeListener(UZModuleContext moduleContext) {
        // The stored context stays set; it simply stops receiving events from this player.
        videoView.removeOnStateChangeListener(mOnStateChangeListener);
    }

    public void jsmethod_screenShot(final UZModuleContext moduleContext) {
        // Both outcomes are sent through error with two objects: on success ret holds savePath and
        // err is empty; on a null screenshot ret is empty and err holds "failed". If saving fails,
        // savePath is null and org.json's put leaves the key out of ret.
        Bitmap bitmap = videoView.doScreenShot();
        JSONObject ret = new JSONObject();
        JSONObject err = new JSONObject();
        if (bitmap != null) {
            try {
                ret.put("savePath", saveBitmap(context(), bitmap));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            try {
                err.put("err", "failed");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        moduleContext.error(ret, err, false);
    }

    private static String generateFileName() {
        return UUID.randomUUID().toString();
    }

    /**
     * Writes the bitmap as a quality-100 JPEG named by a random UUID in the app's internal files
     * directory and returns its absolute path, or null on an IOException.
     */
    public static String saveBitmap(Context context, Bitmap mBitmap) {
        String savePath;
        File filePic;
        savePath = context.getFilesDir().getPath();
        try {
            filePic = new File(savePath + File.separator + generateFileName()
                    + ".jpg");
            // A fresh UUID name normally does not exist yet, so parent folders and an empty file
            // are created before the stream opens.
            if (!filePic.exists()) {
                filePic.getParentFile().mkdirs();
                filePic.createNewFile();
            }
            FileOutputStream fos = new FileOutputStream(filePic);
            mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return filePic.getAbsolutePath();
    }

    /**
     * 根据图片网络地址转换为Bitmap对象
     *
     * @param src 图片地址
     * @return Bitmap对象
     */
    public static Bitmap netPicToBmp(String src) {
        // Posts to the static handler, so it depends on open having created the handler before
        // starting the download thread.
        URL url;
        // One Message serves both paths: what=1 carries the scaled bitmap and what=0 marks a
        // failure.
        Message message = new Message();
        try {
            url = new URL(src);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.connect();
            InputStream inputStream = connection.getInputStream();

            // decodeStream gives null for data it cannot decode, which is reported as a failure
            // just like an I/O error.
            Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
            inputStream.close();
            connection.disconnect();
            if (bitmap == null) {
                message.what = 0;
                handler.sendMessage(message);
                return null;
            }
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            Matrix matrix = new Matrix();
            // Scales to exactly 1600x900 whatever the aspect ratio, e.g. an 800x600 source gives
            // scaleWidth=2.0 and scaleHeight=1.5.
            float scaleWidth = (float) 1600 / width;
            float scaleHeight = (float) 900 / height;
            matrix.postScale(scaleWidth, scaleHeight); // 长和宽放大缩小的比例
            // The matrix produces the 1600x900 copy, and the true filter flag smooths the scaling.
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);

            message.what = 1;
            message.obj = bitmap;
            handler.sendMessage(message);
            return bitmap;
        } catch (IOException e) {
            message.what = 0;
            handler.sendMessage(message);
        }
        return null;
    }
}
