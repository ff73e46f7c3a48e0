/*
 * Drives VPNListActivity after a home login. It covers the product rows and the reported IP,
 * selecting a row, connecting and disconnecting, and ignoring late IP replies, another app's
 * broadcasts and replies that arrive after the list closes. It also covers the session and notice
 * dialogs before a connect, a refusal from the proxy server, the session ending when there are no
 * products, the notice and FAQ pages, and the DialogOkCancel and MachineID classes. Connect tests
 * call Host.grantVpn before opening the list, and read back the header colour and the button
 * labels to check each state change.
 */
package com.norravik.myopenvpn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.navigation.Navigation;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.norravik.myopenvpn.data.VPNProductManager;
import com.norravik.myopenvpn.dialog.DialogCheckIP;
import com.norravik.myopenvpn.dialog.DialogOkCancel;
import com.norravik.myopenvpn.dialog.DialogSession;
import com.norravik.myopenvpn.login.LoginActivity;
import com.norravik.myopenvpn.machine.MachineID;
import com.norravik.myopenvpn.vpn.VPNListActivity;
import com.norravik.myopenvpn.vpn.fragment.VPNFragment.BroadCode;

import java.util.regex.Pattern;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import stubs.Host;

public class VpnListTest extends AppTestBase {
    private int headerColor(Activity list) {
        // The header's background is a ColorDrawable, so its colour can be read directly; the cast
        // fails if another kind of drawable is set.
        return ((ColorDrawable) list.findViewById(R.id.linearLayout).getBackground()).getColor();
    }

    private void connectButton(Activity list, int position) {
        row(list, position).findViewById(R.id.item_connect_btn).performClick();
    }

    @Test
    public void listShowsTheProductsAndTheServersIp() {
        Activity list = openVpnList();
        assertEquals(3, ((RecyclerView) list.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
        assertEquals("127.0.0.1", text(list, R.id.cur_ip_text));
        assertEquals("vpn100", rowText(list, 0, R.id.item_vpn_id));
        assertEquals("Premium", rowText(list, 1, R.id.item_product));
        assertEquals(app.getString(R.string.vpn_connect), rowText(list, 2, R.id.item_connect_btn));
        // With no row clicked yet, the details area shows the first product.
        assertEquals("vpn100", text(list, R.id.vpn_name_text));
    }

    @Test
    public void aClickOnARowShowsItsProduct() {
        Activity list = openVpnList();
        // Clicking a row copies its VPN ID, product name and date into the details area.
        row(list, 1).performClick();
        assertEquals("vpn200", text(list, R.id.vpn_name_text));
        assertEquals("Premium", text(list, R.id.product_name_text));
        assertEquals("2099-06-30", text(list, R.id.expire_date_text));
    }

    @Test
    public void connectAndDisconnect() {
        // Permission is granted before the list opens, because connecting has to establish the VPN
        // interface.
        Host.grantVpn();
        Activity list = openVpnList();
        connectButton(list, 0);
        waitForDialog(R.string.success_vpn_connect);
        // After success, the connected row's button offers disconnect and the header takes the
        // success colour.
        assertEquals(app.getString(R.string.vpn_disconnect), rowText(list, 0, R.id.item_connect_btn));
        assertEquals(ContextCompat.getColor(app, R.color.vpn_success_color), headerColor(list));
        assertEquals("127.0.0.1", text(list, R.id.cur_ip_text));
        clickDialog(R.id.ok_btn);

        // A second press on the same row disconnects, because its position now equals the connect
        // number.
        connectButton(list, 0);
        // Disconnecting finishes later, so the label is polled until it switches back.
        assertTrue(Host.waitFor(() -> app.getString(R.string.vpn_connect).equals(rowText(list, 0, R.id.item_connect_btn))));
        assertEquals(ContextCompat.getColor(app, R.color.select_vpn_color), headerColor(list));
    }

    @Test
    public void lateIpRepliesAfterTheFirstAreDropped() throws InterruptedException {
        Host.grantVpn();
        Activity list = openVpnList();
        connectButton(list, 0);
        // DialogCheckIP is shown while the IP is checked after connecting.
        assertTrue(Host.waitFor(() -> ShadowDialog.getLatestDialog() instanceof DialogCheckIP));
        Thread.sleep(5000); // the checks at 0.5 s and 3.5 s are both answered before the main thread goes on
        shadowOf(Looper.getMainLooper()).idle();
        // Exactly one success message among all shown dialogs proves that the later IP reply was
        // ignored.
        assertEquals(1, ShadowDialog.getShownDialogs().stream()
                .filter(dialog -> app.getString(R.string.success_vpn_connect).equals(message(dialog))).count());
    }

    @Test
    public void anotherAppsVpnBroadcastsChangeNothing() throws Exception {
        Activity list = openVpnList();
        PackageInfo other = new PackageInfo();
        other.packageName = "com.example.other";
        other.applicationInfo = new ApplicationInfo();
        other.applicationInfo.packageName = other.packageName;
        // Installing a second package gives a context whose broadcasts come from another app.
        shadowOf(app.getPackageManager()).installPackage(other);
        app.createPackageContext(other.packageName, 0).sendBroadcast(new Intent(BroadCode.VPN_SUCCESS.value));
        shadowOf(Looper.getMainLooper()).idle();
        // The broadcast carried the success action, yet no row became connected, so the connect
        // number stays -1.
        assertEquals(-1, VPNProductManager.instance().getConnectNum());
        assertEquals(app.getString(R.string.vpn_connect), rowText(list, 0, R.id.item_connect_btn));
    }

    @Test
    public void repliesAfterTheListClosedAreDropped() {
        Host.bindVpnService();
        Activity login = login(0, "alice", "alice-pw", false);
        waitForNextActivity(login, VPNListActivity.class);
        // The list is created and destroyed at once, before its startup replies arrive, and
        // waitForReplies must still pass afterwards.
        Robolectric.buildActivity(VPNListActivity.class, shadowOf(login).getNextStartedActivity()).create().start().pause().stop().destroy();
        assertTrue(Host.waitForReplies());
    }

    @Test
    public void anOnlineVpnIdAsksFirstAndOkGoesOn() {
        Host.grantVpn();
        Activity list = openVpnList();
        connectButton(list, 1); // vpn200: its service has a notice, and another device holds its session
        // The session dialog and the notice dialog are both searched among all shown dialogs,
        // because either one may be on top.
        assertTrue(Host.waitFor(() -> sessionDialog() != null));
        assertTrue(Host.waitFor(() -> ShadowDialog.getShownDialogs().stream().anyMatch(dialog ->
                dialog.findViewById(R.id.dialog_title) != null
                        && "점검 안내".equals(((TextView) dialog.findViewById(R.id.dialog_title)).getText().toString()))));
        // OK on the session dialog lets the connect go on to success.
        sessionDialog().findViewById(R.id.dialog_ok).performClick();
        waitForDialog(R.string.success_vpn_connect);
        assertEquals(app.getString(R.string.vpn_disconnect), rowText(list, 1, R.id.item_connect_btn));
    }

    private static Dialog sessionDialog() {
        // Only a showing DialogSession counts, so a dismissed one from earlier is not found.
        return ShadowDialog.getShownDialogs().stream().filter(dialog -> dialog instanceof DialogSession && dialog.isShowing()).findFirst().orElse(null);
    }

    @Test
    public void aRefusalFromTheProxyServerShowsItsMessage() {
        Activity list = openVpnList();
        connectButton(list, 2); // vpn300 has expired
        // The row keeps its connect label after the refusal.
        waitForDialog("expired/403");
        assertEquals(app.getString(R.string.vpn_connect), rowText(list, 2, R.id.item_connect_btn));
    }

    @Test
    public void aServiceWithoutProductsEndsTheSession() {
        Host.bindVpnService();
        // Started directly without a login, so the product list that cleanApp emptied stays empty.
        Activity list = Host.start(new Intent(app, VPNListActivity.class));
        waitForDialog(R.string.session_end);
        clickDialog(R.id.ok_btn);
        // OK returns to LoginActivity and finishes the list.
        waitForNextActivity(list, LoginActivity.class);
        assertTrue(list.isFinishing());
    }

    @Test
    public void noticeAndFaqOpenFromTheNavigation() {
        Activity list = openVpnList();
        BottomNavigationView nav = list.findViewById(R.id.bottom_nav);
        // Each page's WebView exists only after the navigation has swapped in its fragment, hence
        // the waits.
        nav.setSelectedItemId(R.id.noticeFragment);
        assertTrue(Host.waitFor(() -> list.findViewById(R.id.webView3) != null));
        assertEquals("https://www.service.example/0app_notice.php", shadowOf((WebView) list.findViewById(R.id.webView3)).getLastLoadedUrl());

        nav.setSelectedItemId(R.id.faqFrament);
        assertTrue(Host.waitFor(() -> list.findViewById(R.id.webView2) != null));
        assertEquals("https://www.service.example/0app_faq.php", shadowOf((WebView) list.findViewById(R.id.webView2)).getLastLoadedUrl());
        // The navigation controller's current destination follows the item selected in the bottom
        // bar.
        assertEquals(R.id.faqFrament, Navigation.findNavController(list, R.id.nav_host_fragment).getCurrentDestination().getId());
    }

    @Test
    public void dialogOkCancelCallsItsListenerOnlyOnOk() {
        // A one-element array lets the lambda count clicks, since a captured local must be
        // effectively final.
        int[] clicks = {0};
        DialogOkCancel dialog = new DialogOkCancel(Host.launch(), "?", () -> clicks[0]++);
        dialog.show();
        dialog.findViewById(R.id.dialog_cancel).performClick();
        // Cancel leaves the count at 0; only the OK click below raises it to 1.
        assertEquals(0, clicks[0]);
        dialog.show();
        dialog.findViewById(R.id.dialog_ok).performClick();
        assertEquals(1, clicks[0]);
    }

    @Test
    public void machineIdIsTheModelAndAKeptUuid() {
        String id = new MachineID(app).getUUID();
        // The expected form is Build.MODEL, a slash, and a 36-character UUID in lowercase hex with
        // dashes.
        assertTrue(id.matches(Pattern.quote(Build.MODEL) + "/[0-9a-f-]{36}"));
        // A second instance returns the same ID, so the UUID is kept rather than generated anew
        // for each instance.
        assertEquals(id, new MachineID(app).getUUID());
    }
}
