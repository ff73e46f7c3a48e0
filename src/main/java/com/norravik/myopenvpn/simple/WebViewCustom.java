package com.norravik.myopenvpn.simple;

import android.content.Context;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.norravik.myopenvpn.R;
import com.norravik.myopenvpn.dialog.DialogOk;
import com.norravik.myopenvpn.dialog.DialogOkListener;

/**
 * Opens pages inside the WebView; a main page that fails to load shows a DialogOk whose OK calls
 * the listener.
 */
public class WebViewCustom extends WebViewClient {
    Context mContext;
    DialogOkListener mListener;

    public WebViewCustom(Context context) {
        this(context, null);
    }

    public WebViewCustom(Context context, DialogOkListener listener) {
        mContext = context;
        mListener = listener;
    }

    // Called for the main page only.
    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        DialogOk dialog = new DialogOk(mContext, mContext.getString(R.string.dialog_title_defualt), mContext.getString(R.string.fail_page_load), mListener);
        dialog.show();
    }
}
