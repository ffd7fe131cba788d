/*
 * Stand-in for the APICloud host's call context (not served): one jsmethod call's JSON parameters
 * and the page's callback that success and error answer through.
 */
package com.uzmap.pkg.uzcore.uzmodule;

import android.content.Context;

import org.json.JSONObject;

import java.io.File;

public class UZModuleContext {
    private final Context context;
    private final JSONObject params;
    private final Callback callback;

    public UZModuleContext(Context context, JSONObject params, Callback callback) {
        this.context = context;
        this.params = params;
        this.callback = callback;
    }

    public JSONObject optJSONObject(String name) {
        return params.optJSONObject(name);
    }

    public String optString(String name) {
        return params.optString(name);
    }

    public String optString(String name, String fallback) {
        return params.optString(name, fallback);
    }

    public boolean optBoolean(String name, boolean fallback) {
        return params.optBoolean(name, fallback);
    }

    public long optLong(String name) {
        return params.optLong(name);
    }

    /**
     * fs://a and widget://a lie in the folders fs and widget of the app's files dir; any other path
     * is already real.
     */
    public String makeRealPath(String path) {
        for (String scheme : new String[]{"fs", "widget"}) {
            if (path.startsWith(scheme + "://")) {
                File dir = new File(context.getFilesDir(), scheme);
                return new File(dir, path.substring(scheme.length() + 3)).getPath();
            }
        }
        return path;
    }

    public void success(JSONObject ret, boolean delete) {
        callback.onResult(ret, null, delete);
    }

    public void error(JSONObject ret, JSONObject err, boolean delete) {
        callback.onResult(ret, err, delete);
    }

    /**
     * The page's callback: ret and err as the module passed them; delete false keeps it for later
     * answers.
     */
    public interface Callback {
        void onResult(JSONObject ret, JSONObject err, boolean delete);
    }
}
