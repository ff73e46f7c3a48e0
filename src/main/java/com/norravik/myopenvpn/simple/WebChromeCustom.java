/*
 * Returning true from onJsAlert claims the alert, so WebView shows no dialog of its own; the app's
 * titled dialog carries the page's message instead.
 */
package com.norravik.myopenvpn.simple;

import android.content.Context;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.norravik.myopenvpn.R;
import com.norravik.myopenvpn.dialog.DialogOk;
import com.norravik.myopenvpn.dialog.DialogOkListener;

/**
 * Shows a page's alert() as a DialogOk.
 */
public class WebChromeCustom extends WebChromeClient {
    Context mContext;

    public WebChromeCustom(Context context) {
        mContext = context;
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
        DialogOk dialog = new DialogOk(mContext, mContext.getString(R.string.dialog_title_defualt), message, new DialogOkListener() {
            @Override
            public void clickOK() {
                // confirm releases the alert() call that is waiting in the page; without it the
                // script would stay blocked.
                result.confirm();
            }
        });
        dialog.show();
        return true;
    }
}
