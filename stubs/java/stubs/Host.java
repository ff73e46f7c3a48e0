// The host's part, done on a phone by Android and here by the start and the tests: launching the
// manifest's launcher activity and the activities that the app starts, binding the app's own
// VPNService, granting the VPN permission, and letting the main looper run while the app's
// requests to the server stand-in finish.
package stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.norravik.myopenvpn.service.VPNService;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowVpnService;

public class Host {
    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    public static Activity launch() {
        Intent launcher = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        return start(launcher);
    }

    /** Starts the activity that {@code from} asked for last. */
    public static Activity next(Activity from) {
        return start(shadowOf(from).getNextStartedActivity());
    }

    public static Activity start(Intent intent) {
        try {
            Class<? extends Activity> activity = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            return Robolectric.buildActivity(activity, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Creates the app's VPNService and hands its binder to whoever binds it. */
    public static VPNService bindVpnService() {
        VPNService service = Robolectric.buildService(VPNService.class).create().get();
        shadowOf(app()).setComponentNameAndServiceForBindService(
                new ComponentName(app(), VPNService.class), service.onBind(new Intent()));
        return service;
    }

    /** The user allows the VPN: VpnService.prepare returns null from now on. */
    public static void grantVpn() {
        ShadowVpnService.setPrepareResult(null);
    }

    /** Runs the main looper until the condition holds; false after ten seconds. */
    public static boolean waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean())
                return true;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return false;
            }
        }
        return false;
    }

    /** Runs the main looper until no request's progress dialog shows; false after ten seconds. */
    public static boolean waitForReplies() {
        return waitFor(() -> ShadowDialog.getShownDialogs().stream()
                .noneMatch(dialog -> dialog instanceof ProgressDialog && dialog.isShowing()));
    }
}
