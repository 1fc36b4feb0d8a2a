/*
 * start wires a billing binder into Robolectric's shadow application and runs GodbillingActivity
 * through its lifecycle; settle then lets background billing answers reach the main thread, so
 * tests call it after anything that starts IabHelper work.
 */
package com.fendaro.wild;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.os.IBinder;
import android.os.Looper;

import com.android.vending.billing.PlayStandIn;
import com.go.fishing.invoke.InvokerGoogleSDK;
import com.ty.fishing.G;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLog;

// Starts the app as Android would (under Robolectric), with the Play stand-in as the device's billing
// service, then calls G as the game would: `mvn -q test -Dtest=Start`.
@RunWith(RobolectricTestRunner.class)
public class Start {
    /**
     * Tests pass this as the invoker id, relying on the invoker registering under its class name.
     */
    static final String ID = InvokerGoogleSDK.class.getName();

    // The host's part: Play's billing service (null: none on the device), then the launcher activity.
    static GodbillingActivity start(IBinder play) {
        ShadowApplication host = shadowOf(RuntimeEnvironment.getApplication());
        // bindService for this action then returns false, which takes the billing-unavailable
        // path.
        if (play == null) host.declareActionUnbindable("com.android.vending.billing.InAppBillingService.BIND");
        else host.setComponentNameAndServiceForBindService(new ComponentName("com.android.vending", "Play"), play);
        // setup() runs create, start, resume and visible, so the activity's own setup and binding
        // happen here.
        GodbillingActivity activity = Robolectric.buildActivity(GodbillingActivity.class).setup().get();
        settle();
        return activity;
    }

    // Lets the billing helper's background work ("IabHelper" threads) answer on the main thread.
    static void settle() {
        // Several rounds, because an answer posted to the main thread can start another IabHelper
        // thread.
        for (int i = 0; i < 3; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            for (Thread t : Thread.getAllStackTraces().keySet()) {
                // An interrupt stops the waiting at once and skips the final idle.
                if (t.getName().equals("IabHelper")) try { t.join(); } catch (InterruptedException e) { return; }
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void run() {
        ShadowLog.stream = System.out;
        start(new PlayStandIn());
        G.call(ID, "pay", GlobalParam.skus[0], "payload-1");
        settle();
        // refund is not declared, so G refuses it and only logs.
        G.call(ID, "refund", GlobalParam.skus[0]);
        G.call(ID, "exit");
    }
}
