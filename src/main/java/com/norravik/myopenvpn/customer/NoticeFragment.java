/*
 * Shows the notice web page in a WebView and maps the Back key to page history first, then to the
 * activity. The view is built and the page loaded only on the first onCreateView; later calls
 * return the cached view with its page and history intact. The fragment gives itself to
 * WebViewCustom as the DialogOkListener, whose clickOK pops the navigation back stack.
 */
package com.norravik.myopenvpn.customer;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;
import androidx.navigation.Navigation;

import com.norravik.myopenvpn.R;
import com.norravik.myopenvpn.dialog.DialogOkListener;
import com.norravik.myopenvpn.simple.WebChromeCustom;
import com.norravik.myopenvpn.simple.WebViewCustom;

/**
 * A simple {@link Fragment} subclass.
 */
public class NoticeFragment extends Fragment implements DialogOkListener {

    WebView mWebView;
    View mView = null;
    public NoticeFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // This guard limits the inflate, the setup and loadUrl to a single run per fragment
        // instance.
        if( mView == null ) {
            mView = inflater.inflate(R.layout.fragment_notice, container, false);
            mWebView = mView.findViewById(R.id.webView3);
            mWebView.setWebViewClient(new WebViewCustom(getContext(),this));
            mWebView.setWebChromeClient(new WebChromeCustom(getContext()));
            mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
            mWebView.getSettings().setJavaScriptEnabled(true);
            mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
            mWebView.getSettings().setSupportMultipleWindows(true);
            // Scroll bars stay hidden here, and no zoom settings are applied, so zoom is left at
            // the WebView defaults.
            mWebView.setHorizontalScrollBarEnabled(false);
            mWebView.setVerticalScrollBarEnabled(false);
            mWebView.setOverScrollMode(WebView.OVER_SCROLL_NEVER);
            mWebView.loadUrl("https://www.service.example/0app_notice.php");

            mWebView.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    // Only ACTION_DOWN events act; returning true for the others consumes every
                    // key's up event.
                    if(event.getAction() != KeyEvent.ACTION_DOWN)
                        return true;
                    // Back goes back one page while history exists and otherwise triggers the
                    // activity's back press; both cases report the key as handled.
                    if(keyCode == KeyEvent.KEYCODE_BACK){
                        if(mWebView.canGoBack()){
                            mWebView.goBack();
                        }else{
                            getActivity().onBackPressed();
                        }
                        return true;
                    }
                    return false;

                }
            });

        }

        return mView;
    }

    @Override
    public void clickOK() {
        Navigation.findNavController(getActivity(), R.id.nav_host_fragment).popBackStack();
    }
}
