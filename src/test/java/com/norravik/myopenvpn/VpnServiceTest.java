/*
 * Tests the app's VPNService under Robolectric by checking that three signals agree after each
 * step: the last broadcast action, checkRunning(), and the server's online status for the VPN ID.
 * The first test runs connect, stop, reconnect and revoke in that order on one bound service, so
 * each online check relies on the previous step having opened or closed the session. The second
 * test never grants VPN permission and expects a failure broadcast with no session.
 */
package com.norravik.myopenvpn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;

import com.norravik.myopenvpn.conlog.ConnectionLog;
import com.norravik.myopenvpn.https.RequestHttpURLConnection;
import com.norravik.myopenvpn.service.VPNService;
import com.norravik.myopenvpn.vpn.fragment.VPNFragment.BroadCode;

import java.util.List;

import org.junit.Test;

import stubs.Host;

public class VpnServiceTest extends AppTestBase {
    /**
     * Broadcasts pile up over a test, so only the action of the newest one is compared; null means
     * nothing has been sent yet.
     */
    private String lastBroadcast() {
        List<Intent> sent = shadowOf(Host.app()).getBroadcastIntents();
        return sent.isEmpty() ? null : sent.get(sent.size() - 1).getAction();
    }

    /** What the proxy server says of the VPN ID: online while the log left its session open. */
    private boolean online(String vpnID) {
        ContentValues values = new ContentValues();
        values.put("vpn", vpnID);
        values.put("pwd", "pw100");
        // Only the exact text "online":1 counts as online, so any other reply, including an error,
        // reads as offline.
        String reply = new RequestHttpURLConnection(app).setHttps("https://auth.example/xproxy_status.php", values, "POST");
        return reply.contains("\"online\":1");
    }

    private void connect(VPNService service) {
        // The log gets the same ID that online() asks about, which is what links the app's session
        // to the status check.
        ConnectionLog.instance().setVPNID("service-test");
        ConnectionLog.instance().setUUID("service-test");
        service.startConnection("service-test", "127.0.0.1", 18388, "CHACHA20_POLY1305", "vpn100_secret");
    }

    @Test
    public void connectionsAreReportedAndLogged() {
        // After this, VpnService.prepare returns null, so the builder shadow hands out a
        // descriptor instead of null.
        Host.grantVpn();
        VPNService service = Host.bindVpnService();
        connect(service);
        assertEquals(BroadCode.VPN_SUCCESS.value, lastBroadcast());
        assertTrue(service.checkRunning());
        // waitFor runs the main looper for up to ten seconds, because the status changes only
        // after the app's log request reaches the server.
        assertTrue(Host.waitFor(() -> online("service-test")));

        service.stopConnection();
        assertEquals(BroadCode.VPN_STOP.value, lastBroadcast());
        assertFalse(service.checkRunning());
        assertTrue(Host.waitFor(() -> !online("service-test")));

        // The same service is reused, so this also checks that a stopped service can connect
        // again.
        connect(service);
        assertTrue(Host.waitFor(() -> online("service-test")));
        // onRevoke stands for the system withdrawing the VPN and must end the session just as
        // stopConnection does.
        service.onRevoke();
        assertFalse(service.checkRunning());
        assertTrue(Host.waitFor(() -> !online("service-test")));
    }

    @Test
    public void withoutVpnPermissionThereIsNoDeviceAndTheConnectionFails() {
        // Permission is not granted here, so prepare still returns an Intent and the builder
        // shadow returns no descriptor.
        VPNService service = Host.bindVpnService();
        connect(service);
        assertEquals(BroadCode.VPN_FAIL.value, lastBroadcast());
        assertFalse(service.checkRunning());
        assertFalse(online("service-test"));
    }
}
