/*
 * Exercises LoginActivity end to end through Host: which tab opens for the stored last login,
 * successful home and VPN logins with the login kind and product list they store, refused logins
 * and their messages, credentials saved across starts, replies dropped after the screen is
 * destroyed, the update dialog, and the browser links. Each test starts clean through AppTestBase,
 * so every stored value comes from the test's own steps.
 */
package com.norravik.myopenvpn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.Checkable;

import androidx.viewpager.widget.ViewPager;

import com.norravik.myopenvpn.data.UserInfoData;
import com.norravik.myopenvpn.data.VPNProductManager;
import com.norravik.myopenvpn.login.LoginActivity;
import com.norravik.myopenvpn.vpn.VPNListActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import stubs.Host;

public class LoginTest extends AppTestBase {
    @Test
    public void startOpensTheTabOfTheLastLogin() {
        ViewPager pager = Host.launch().findViewById(R.id.viewPager);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(app.getString(R.string.HOME_LOGIN), pager.getAdapter().getPageTitle(0));
        assertEquals(app.getString(R.string.VPN_LOGIN), pager.getAdapter().getPageTitle(1));
        // With no last login stored, the home tab, index 0, is selected.
        assertEquals(0, pager.getCurrentItem());

        // Each fresh launch reads the stored last login: "VPN" selects tab 1 and "HOME" selects
        // tab 0.
        new UserInfoData(app).setLastLogin("VPN");
        assertEquals(1, ((ViewPager) Host.launch().findViewById(R.id.viewPager)).getCurrentItem());
        new UserInfoData(app).setLastLogin("HOME");
        assertEquals(0, ((ViewPager) Host.launch().findViewById(R.id.viewPager)).getCurrentItem());
    }

    @Test
    public void homeLoginOpensTheVpnListAndStoresHome() {
        Activity login = login(0, "alice", "alice-pw", false);
        waitForNextActivity(login, VPNListActivity.class);
        assertEquals("HOME", new UserInfoData(app).getLastLogin());
        // The home account's reply holds three products, and item 1 is checked field by field.
        assertEquals(3, VPNProductManager.instance().getSize());
        assertEquals("vpn200", VPNProductManager.instance().getItem(1).getVPNID());
        assertEquals("2099-06-30", VPNProductManager.instance().getItem(1).getDate());
        // The login screen finishes once it has started the list.
        assertTrue(login.isFinishing());
    }

    @Test
    public void homeLoginRefusalsShowTheirMessages() {
        login(0, "alice", "", false);
        // This message is checked at once, without a wait, because the refusal comes before any
        // reply.
        assertEquals(app.getString(R.string.id_pass_emty), dialogMessage());
        assertEquals("", new UserInfoData(app).getHomeID()); // nothing was encrypted, stored or sent

        // A wrong password gets the server's refusal, and the screen stays open for another try.
        Activity login = login(0, "alice", "wrong", false);
        waitForDialog(R.string.fail_login);
        assertFalse(login.isFinishing());

        // A second account gets the login_emty message instead of the list.
        login(0, "bob", "bob-pw", false);
        waitForDialog(R.string.login_emty);
    }

    @Test
    public void vpnLoginOpensTheVpnListAndStoresVpn() {
        Activity login = login(1, "vpn100", "pw100", false);
        waitForNextActivity(login, VPNListActivity.class);
        assertEquals("VPN", new UserInfoData(app).getLastLogin());
        // A VPN login lists only the one product of its VPN ID.
        assertEquals(1, VPNProductManager.instance().getSize());
        assertEquals("Basic", VPNProductManager.instance().getItem(0).getProductName());

        // The same VPN ID with a wrong password is refused just like a home login.
        login(1, "vpn100", "wrong", false);
        waitForDialog(R.string.fail_login);
    }

    @Test
    public void savedCredentialsShowOnTheNextStart() {
        // Two logins with the box checked save both tabs, and the next launch fills both sets of
        // fields.
        waitForNextActivity(login(0, "alice", "alice-pw", true), VPNListActivity.class);
        waitForNextActivity(login(1, "vpn100", "pw100", true), VPNListActivity.class);
        Activity next = Host.launch();
        assertEquals("alice", text(next, R.id.home_id_edit));
        assertEquals("alice-pw", text(next, R.id.home_pass_edit));
        assertTrue(((Checkable) next.findViewById(R.id.home_save_check)).isChecked());
        assertEquals("vpn100", text(next, R.id.vpn_id_edit));
        assertEquals("pw100", text(next, R.id.vpn_pass_edit));

        // Logging in again with the box unchecked clears the saved home values and the check.
        waitForNextActivity(login(0, "alice", "alice-pw", false), VPNListActivity.class);
        next = Host.launch();
        assertEquals("", text(next, R.id.home_id_edit));
        assertFalse(((Checkable) next.findViewById(R.id.home_save_check)).isChecked());
    }

    @Test
    public void loginRepliesAfterTheScreenClosedAreDropped() {
        // setup runs create, start and resume, so the screen is live when the logins are sent.
        ActivityController<LoginActivity> screen = Robolectric.buildActivity(LoginActivity.class).setup();
        login(screen.get(), 0, "alice", "alice-pw", false);
        login(screen.get(), 1, "vpn100", "pw100", false);
        // The screen is destroyed while both replies are pending; once waitForReplies lets them
        // arrive, neither may start an activity.
        screen.pause().stop().destroy();
        assertTrue(Host.waitForReplies());
        assertNull(shadowOf(screen.get()).getNextStartedActivity());
    }

    @Test
    public void anOldVersionShowsTheServersMentAndOkClosesTheApp() {
        // With the installed version name set to 0.9, the launch shows the server's message in a
        // DialogOk.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "0.9";
        Activity login = Host.launch();
        waitForDialog("새 버전이 나왔습니다. 업데이트 후 이용해 주세요.");
        // OK on that dialog finishes the login screen.
        clickDialog(R.id.ok_btn);
        assertTrue(login.isFinishing());
    }

    @Test
    public void linksOpenTheirPagesInTheBrowser() {
        Activity login = Host.launch();
        // Both links start ACTION_VIEW intents instead of loading the pages inside the app.
        login.findViewById(R.id.find_id).performClick();
        Intent findId = shadowOf(login).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, findId.getAction());
        assertEquals("https://www.vpnshop.example/m_sm33.php", findId.getDataString());

        login.findViewById(R.id.imageView).performClick();
        Intent logo = shadowOf(login).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, logo.getAction());
        assertEquals("https://www.vpnshop.example", logo.getDataString());
    }
}
