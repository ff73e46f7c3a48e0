/*
 * Tests screens that show web pages. The Naver login page is opened from the login screen in a
 * second activity, and the page's login result is delivered the way the page itself would send it:
 * encrypted with MyAes256 and passed to the getData method of the WebView's "MYApp" JavaScript
 * interface. The tests then check the stored products, the error dialogs, and the FAQ tab's
 * load-failure dialog, whose OK returns navigation to the VPN destination.
 */
package com.norravik.myopenvpn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;

import androidx.navigation.Navigation;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.norravik.myopenvpn.aes.MyAes256;
import com.norravik.myopenvpn.data.UserInfoData;
import com.norravik.myopenvpn.data.VPNProductManager;
import com.norravik.myopenvpn.vpn.VPNListActivity;

import java.lang.reflect.Method;

import org.junit.Test;

import stubs.Host;

public class WebPagesTest extends AppTestBase {
    /** Opens the Naver login page from the home tab, as SimpleActivity. */
    private Activity naverPage() {
        // Clicking the button makes the launcher activity start another activity, and Host.next
        // builds that activity from the last started intent.
        Activity login = Host.launch();
        login.findViewById(R.id.naver_login).performClick();
        return Host.next(login);
    }

    /** What the page does after a social login: MYApp.getData with the encrypted result. */
    private static void pageSends(Activity simple, String result) throws Exception {
        // The interface object is looked up by the name it was registered under, and its method is
        // called by reflection; setAccessible allows the call even when its class is not public.
        Object myApp = shadowOf((WebView) simple.findViewById(R.id.webView)).getJavascriptInterface("MYApp");
        Method getData = myApp.getClass().getMethod("getData", String.class);
        getData.setAccessible(true);
        // The result is encrypted with the app's own MyAes256, so getData gets the same form of
        // input it would get from the page.
        getData.invoke(myApp, MyAes256.instatnce().encrypt(result));
    }

    @Test
    public void aSocialLoginFillsTheProductsAndOpensTheVpnList() throws Exception {
        Activity simple = naverPage();
        assertEquals("https://www.vpnshop.example/naver_login.php?mob=1", shadowOf((WebView) simple.findViewById(R.id.webView)).getLastLoadedUrl());
        // Each "id=" starts a new account: this result gives two products in order, so index 1 is
        // vpn200 with svc_cd A08.
        pageSends(simple, "status=1;id=vpn100;password=pw100;product=Basic;edate=2099-12-31;svc_cd=A01;"
                + "id=vpn200;password=pw200;product=Premium;edate=2099-06-30;svc_cd=A08;");
        assertEquals(2, VPNProductManager.instance().getSize());
        assertEquals("vpn200", VPNProductManager.instance().getItem(1).getVPNID());
        assertEquals("A08", VPNProductManager.instance().getItem(1).getSVC_CD());
        // A social login is recorded as a HOME login.
        assertEquals("HOME", new UserInfoData(app).getLastLogin());
        waitForNextActivity(simple, VPNListActivity.class);
    }

    @Test
    public void aFailedOrEmptySocialLoginShowsItsMessage() throws Exception {
        // A status of 0 leads to the fail_simple_login dialog.
        pageSends(naverPage(), "status=0");
        waitForDialog(R.string.fail_simple_login);

        Activity simple = naverPage();
        // A status of 1 with no accounts leads to the login_emty dialog instead, and its OK button
        // finishes the activity.
        pageSends(simple, "status=1;");
        waitForDialog(R.string.login_emty);
        clickDialog(R.id.ok_btn);
        assertTrue(simple.isFinishing());
    }

    @Test
    public void aFaqPageThatFailsShowsADialogWhoseOkGoesBack() {
        Activity list = openVpnList();
        ((BottomNavigationView) list.findViewById(R.id.bottom_nav)).setSelectedItemId(R.id.faqFrament);
        // The FAQ fragment's view only exists after navigation runs on the main looper, so the
        // test waits for the WebView.
        assertTrue(Host.waitFor(() -> list.findViewById(R.id.webView2) != null));
        WebView page = list.findViewById(R.id.webView2);
        // Error code -2 is WebViewClient.ERROR_HOST_LOOKUP, a host that could not be resolved.
        shadowOf(page).getWebViewClient().onReceivedError(page, -2, "net::ERR_NAME_NOT_RESOLVED", page.getUrl());
        waitForDialog(R.string.fail_page_load);
        clickDialog(R.id.ok_btn);
        // After OK, the nav controller's current destination must be vpnFragment again.
        assertEquals(R.id.vpnFragment, Navigation.findNavController(list, R.id.nav_host_fragment).getCurrentDestination().getId());
    }
}
