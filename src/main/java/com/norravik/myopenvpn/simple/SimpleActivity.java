/*
 * Shows a login page in a WebView, given by the "url" extra, and lets its JavaScript call
 * MYApp.getData with an encrypted result. getData decrypts the result and splits it on ';'. It
 * then fills the shared VPNProductManager with every product whose five fields are complete. If at
 * least one product is stored, it records "HOME" as the last login and replaces the whole task
 * with VPNListActivity. Any other outcome shows a dialog and, except when no complete product was
 * found, clears all WebView cookies.
 */
package com.norravik.myopenvpn.simple;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.norravik.myopenvpn.R;
import com.norravik.myopenvpn.aes.MyAes256;
import com.norravik.myopenvpn.data.UserInfoData;
import com.norravik.myopenvpn.data.VPNProductData;
import com.norravik.myopenvpn.data.VPNProductManager;
import com.norravik.myopenvpn.dialog.DialogOk;
import com.norravik.myopenvpn.vpn.VPNListActivity;

public class SimpleActivity extends AppCompatActivity {
    WebView mWebView;
    private class WebInterface {
        private Context mContext;
        private WebView mAppView;
        DialogOk myDialog;
        public WebInterface(Context mContext, WebView mAppView)
        {
            this.mAppView = mAppView;
            this.mContext = mContext;
        }
        @JavascriptInterface
        public void getData(String _src)
        {
            try
            {

                // Any failure in decrypting or parsing falls through to the catch block below,
                // which is treated the same as a rejected login.
                MyAes256 aes256 = MyAes256.instatnce();
                _src = aes256.decrypt(_src);
                String []v = _src.split(";");
                // The first segment must be exactly "status=1"; any other first segment goes to
                // the failure branch.
                if(v[0].equals("status=1"))
                {
                    // Old products are dropped before parsing, so a failed parse leaves the
                    // manager empty.
                    VPNProductManager.instance().clearAll();
                    if(v.length > 1)
                    {
                        VPNProductData newProductData = new VPNProductData();
                        for(int i = 1; i < v.length; i++)
                        {
                            // v[i] already holds no ';', so p is just that single name=value
                            // segment.
                            String []p = v[i].split(";");
                            // An empty segment ends the whole scan. Trailing empty pieces are
                            // already dropped by split, so this only happens for an empty segment
                            // in the middle, as in "a;;b".
                            if(p[0].isEmpty())
                                break;
                            for (int m = 0; m < p.length; m++) {
                                int index = p[m].indexOf("=");
                                // A segment with no '=' is skipped without changing the product
                                // being filled.
                                if(index == -1)
                                    break;
                                String val = p[m].substring(index + 1);
                                String name = p[m].substring(0, index);
                                if (name.compareTo("id") == 0) {
                                    newProductData.setVPNID(val);
                                } else if (name.compareTo("password") == 0) {
                                    newProductData.setVPNPW(val);
                                } else if (name.compareTo("product") == 0) {
                                    newProductData.setProductName(val);
                                } else if (name.compareTo("edate") == 0) {
                                    newProductData.setDate(val);
                                } else if (name.compareTo("svc_cd") == 0) {
                                    newProductData.setSVC_CD(val);
                                }

                                // Fields build up across segments until all five are non-empty.
                                // For example,
                                // "status=1;id=a;password=b;product=c;edate=d;svc_cd=e" stores one
                                // product after the svc_cd segment, then starts a fresh one for
                                // the next group.
                                if (newProductData.getVPNID().isEmpty() || newProductData.getVPNID() == null
                                        || newProductData.getVPNPW().isEmpty() || newProductData.getVPNPW() == null
                                        || newProductData.getProductName().isEmpty() || newProductData.getProductName() == null ||
                                        newProductData.getDate().isEmpty() || newProductData.getDate() == null ||
                                        newProductData.getSVC_CD().isEmpty() || newProductData.getSVC_CD() == null)
                                    continue;
                                else {
                                    VPNProductManager.instance().setItem(newProductData);
                                    newProductData = new VPNProductData();
                                }

                            }

                        }
                        // status=1 with pairs but no complete product: show an empty-login dialog
                        // and stay on the page without clearing cookies.
                        if(VPNProductManager.instance().getSize() <= 0)
                        {
                            myDialog = new DialogOk(mContext, mContext.getString(R.string.dialog_title_defualt), mContext.getString(R.string.login_emty), true);
                            myDialog.show();
                            return;
                        }

                        UserInfoData userInfoData = new UserInfoData(mContext);
                        userInfoData.setLastLogin("HOME");
                        // finishAffinity closes every activity in this task, so the new list
                        // screen becomes the only one and back cannot return to the login flow.
                        ActivityCompat.finishAffinity(SimpleActivity.this);
                        Intent intent = new Intent(SimpleActivity.this,VPNListActivity.class);
                        startActivity(intent);
                        finish();

                    }
                    else {
                        // status=1 with nothing after it counts as an empty login.
                        myDialog = new DialogOk(mContext, mContext.getString(R.string.dialog_title_defualt), mContext.getString(R.string.login_emty), true);
                        myDialog.show();
                        removeCooki();
                        return;
                    }
                }
                else
                {
                    myDialog = new DialogOk(mContext, mContext.getString(R.string.dialog_title_defualt), mContext.getString(R.string.fail_simple_login), true);
                    myDialog.show();
                    removeCooki();

                }

            }
            catch (Exception e)
            {
                myDialog = new DialogOk(mContext, mContext.getString(R.string.dialog_title_defualt), mContext.getString(R.string.fail_simple_login), true);
                myDialog.show();
                removeCooki();
            }
            return;
        }
        public void removeCooki()
        {
            CookieManager cookieManager = CookieManager.getInstance();
            // The null callback means the removal result is not reported.
            cookieManager.removeAllCookies(null);
        }

    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simple);
        mWebView = findViewById(R.id.webView);
        WebInterface webInterface = new WebInterface(this, mWebView);
        // The page reaches getData as window.MYApp.getData(...); only methods marked
        // @JavascriptInterface are visible to it.
        mWebView.addJavascriptInterface(webInterface, "MYApp");

        mWebView.setWebViewClient(new WebViewCustom(this));
        mWebView.setWebChromeClient(new WebChromeCustom(this));
        // Disables the cache so each load fetches the login page again.
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        mWebView.getSettings().setSupportMultipleWindows(true);
        mWebView.setHorizontalScrollBarEnabled(false);
        mWebView.setVerticalScrollBarEnabled(false);
        mWebView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        Intent intent = getIntent();
        String loadURL = intent.getStringExtra("url");
        mWebView.loadUrl(loadURL);
    }

}
