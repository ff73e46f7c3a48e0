/*
 * Shared Robolectric base for the app's UI tests. Before each test it clears the stored
 * preferences and the product manager's list and resets the connect number to -1, so no state
 * leaks from an earlier test through the singletons. The helpers drive LoginActivity through its
 * views, wait for the next activity or a dialog, and read rows and texts from the VPN list. Each
 * wait goes through Host.waitFor inside an assertion, so the test fails when the condition does
 * not come true.
 */
package com.norravik.myopenvpn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Checkable;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.norravik.myopenvpn.data.VPNProductManager;
import com.norravik.myopenvpn.shard.MyPreferencesManager;
import com.norravik.myopenvpn.vpn.VPNListActivity;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubs.Host;

/** Starts each test from a clean app and logs in through LoginActivity as a user would. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected Context app;

    @Before
    public void cleanApp() {
        app = Host.app();
        MyPreferencesManager.instatnce(app).removeAllPreferences();
        VPNProductManager.instance().clearAll();
        // -1 is a connect number that no row matches, so every row starts with the connect label.
        VPNProductManager.instance().setConnectNum(-1);
    }

    /** Fills the login tab (0 home, 1 VPN) of a new LoginActivity and presses its login button. */
    protected Activity login(int tab, String id, String password, boolean save) {
        return login(Host.launch(), tab, id, password, save);
    }

    /**
     * This static form takes a LoginActivity that is already running, so a test can log in twice
     * on one screen.
     */
    protected static Activity login(Activity login, int tab, String id, String password, boolean save) {
        ((ViewPager) login.findViewById(R.id.viewPager)).setCurrentItem(tab);
        ((TextView) login.findViewById(tab == 0 ? R.id.home_id_edit : R.id.vpn_id_edit)).setText(id);
        ((TextView) login.findViewById(tab == 0 ? R.id.home_pass_edit : R.id.vpn_pass_edit)).setText(password);
        ((Checkable) login.findViewById(tab == 0 ? R.id.home_save_check : R.id.vpn_save_check)).setChecked(save);
        login.findViewById(tab == 0 ? R.id.login_btn : R.id.vpn_login_btn).performClick();
        return login;
    }

    protected static void waitForNextActivity(Activity from, Class<?> expected) {
        // Only peeks, so the started intent is still there for Host.next or a later
        // getNextStartedActivity.
        assertTrue(Host.waitFor(() -> shadowOf(from).peekNextStartedActivity() != null));
        assertEquals(expected.getName(), shadowOf(from).peekNextStartedActivity().getComponent().getClassName());
    }

    /** The home account "alice" logs in and the VPN list opens, with the IP the server reports. */
    protected Activity openVpnList() {
        Host.bindVpnService();
        Activity login = login(0, "alice", "alice-pw", false);
        waitForNextActivity(login, VPNListActivity.class);
        Activity list = Host.next(login);
        // The IP text is filled by a reply that arrives later, so the list is returned only once
        // that text is non-empty.
        assertTrue(Host.waitFor(() -> text(list, R.id.cur_ip_text).length() > 0));
        return list;
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static View row(Activity list, int position) {
        RecyclerView recyclerView = list.findViewById(R.id.recyclerView);
        // A row's view holder exists only after RecyclerView has laid the row out, hence the wait
        // before reading it.
        assertTrue(Host.waitFor(() -> recyclerView.findViewHolderForAdapterPosition(position) != null));
        return recyclerView.findViewHolderForAdapterPosition(position).itemView;
    }

    protected static String rowText(Activity list, int position, int id) {
        return ((TextView) row(list, position).findViewById(id)).getText().toString();
    }

    /** The message of the DialogOk or DialogOkCancel shown last, or null. */
    protected static String dialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A latest dialog that is no longer showing counts as none, so a wait for a new message
        // cannot match an old, closed dialog.
        return dialog == null || !dialog.isShowing() ? null : message(dialog);
    }

    /** The message of a DialogOk or DialogOkCancel, or null for other dialogs. */
    protected static String message(Dialog dialog) {
        TextView message = dialog.findViewById(R.id.dialog_message);
        return message == null ? null : message.getText().toString();
    }

    protected static void waitForDialog(String message) {
        assertTrue("dialog: " + message, Host.waitFor(() -> message.equals(dialogMessage())));
    }

    protected void waitForDialog(int message) {
        waitForDialog(app.getString(message));
    }

    protected static void clickDialog(int button) {
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
    }
}
