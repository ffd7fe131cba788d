/*
 * Stand-in for the APICloud host's module base class (not served): a module lives on one page,
 * inserts its views into it, and is told by onClean that the page closes.
 */
package com.uzmap.pkg.uzcore.uzmodule;

import android.app.Activity;
import android.view.View;
import android.widget.RelativeLayout;

import com.uzmap.pkg.uzcore.UZWebView;

public class UZModule {
    private final UZWebView webView;

    public UZModule(UZWebView webView) {
        this.webView = webView;
    }

    /**
     * The page's Activity.
     */
    public Activity context() {
        return webView.getActivity();
    }

    /**
     * The page is the only window here, so the view goes onto it whatever fixedOn and fixed say.
     */
    public void insertViewToCurWindow(View view, RelativeLayout.LayoutParams params, String fixedOn,
                                      boolean fixed) {
        webView.addView(view, params);
    }

    public void removeViewFromCurWindow(View view) {
        webView.removeView(view);
    }

    /**
     * Called by the host when the page closes.
     */
    protected void onClean() {
    }
}
