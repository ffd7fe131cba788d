/*
 * Stand-in for the APICloud host's page (not served): a layout in an Activity that module views
 * are inserted into. Only what this project's modules call.
 */
package com.uzmap.pkg.uzcore;

import android.app.Activity;
import android.widget.RelativeLayout;

public class UZWebView extends RelativeLayout {

    public UZWebView(Activity activity) {
        super(activity);
    }

    public Activity getActivity() {
        return (Activity) getContext();
    }
}
