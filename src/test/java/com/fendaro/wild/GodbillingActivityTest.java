package com.fendaro.wild;

import static com.fendaro.wild.Start.ID;
import static com.fendaro.wild.Start.settle;
import static com.fendaro.wild.Start.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;

import com.android.vending.billing.PlayStandIn;
import com.ty.fishing.G;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class GodbillingActivityTest {
    /**
     * The purchase that PaidPlay reports; its productId matches the sku the tests pay for.
     */
    static final String PURCHASE = "{\"productId\":\"cx.diamond099\",\"purchaseToken\":\"t1\",\"developerPayload\":\"p1\"}";

    // Play answering paid (tests only): one owned purchase and a buy screen; signatures are not Play's.
    static class PaidPlay extends PlayStandIn {
        int consumed;

        public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
            Bundle answer = new Bundle();
            // An immutable PendingIntent for an empty Intent, so nothing real opens; the tests
            // deliver the result by calling onActivityResult themselves.
            answer.putParcelable("BUY_INTENT", PendingIntent.getActivity(RuntimeEnvironment.getApplication(), 0, new Intent(), PendingIntent.FLAG_IMMUTABLE));
            return answer;
        }

        public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
            Bundle answer = super.getPurchases(apiVersion, packageName, type, continuationToken);
            answer.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<>(Arrays.asList(PURCHASE)));
            answer.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", new ArrayList<>(Arrays.asList("c2lnbmVk")));
            return answer;
        }

        public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
            // Returns the count before incrementing, so a first consume would answer 0, which
            // IabHelper treats as success.
            return consumed++;
        }
    }

    static String answer() {
        // The first message sent to the game.
        return ShadowLog.getLogsForTag("Unity").get(0).msg;
    }

    static boolean logged(String tag, String text) {
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(l -> l.msg.contains(text));
    }

    @Test
    public void startsPaysUnpaidAndExits() {
        GodbillingActivity activity = start(new PlayStandIn());
        assertTrue(((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0) instanceof UnityPlayer);
        assertTrue(logged(GlobalParam.TAG, "Query inventory was successful."));
        G.call(ID, "pay", "cx.diamond099", "p1");
        assertEquals("G.onAsyncResponse(" + ID + "|pay|-1|p1)", answer());
        G.call(ID, "exit");
        assertEquals(1, shadowOf(activity.getApplication()).getUnboundServiceConnections().size());
    }

    @Test
    public void refusesUndeclaredCalls() {
        start(new PlayStandIn());
        G.call(ID, "refund", "p1");
        G.call("nobody", "pay", "cx.diamond099", "p1");
        // Both the undeclared method and the unknown id are refused, and nothing reaches the game.
        assertEquals(2, ShadowLog.getLogsForTag("G").stream().filter(l -> l.msg.startsWith("refused")).count());
        assertTrue(ShadowLog.getLogsForTag("Unity").isEmpty());
    }

    @Test
    public void withoutBillingServiceSetupFailsAndPayAnswersFailure() {
        // No billing service binds, so setup fails with code 3, yet pay still answers the game.
        start(null);
        assertTrue(logged(GlobalParam.TAG, "Problem setting up in-app billing"));
        G.call(ID, "pay", "cx.diamond099", "p1");
        assertEquals("G.onAsyncResponse(" + ID + "|pay|-1|p1)", answer());
    }

    @Test
    public void cancelledScreenAnswersFailureAndOtherRequestsPassBy() {
        GodbillingActivity activity = start(new PaidPlay());
        G.call(ID, "pay", "cx.diamond099", "p1");
        // Request code 1 is not the pending purchase's, so it passes by and the game hears
        // nothing.
        activity.onActivityResult(1, Activity.RESULT_OK, null);
        assertTrue(ShadowLog.getLogsForTag("Unity").isEmpty());
        // 10001 is the code the purchase was launched with; cancelling gives -1005 in IabHelper,
        // which reaches the game as -1.
        activity.onActivityResult(10001, Activity.RESULT_CANCELED, null);
        assertEquals("G.onAsyncResponse(" + ID + "|pay|-1|p1)", answer());
    }

    @Test
    public void paidAnswersThatDoNotVerifyAreRefused() {
        PaidPlay play = new PaidPlay();
        GodbillingActivity activity = start(play);
        G.call(ID, "pay", "cx.diamond099", "p1");
        Intent data = new Intent().putExtra("RESPONSE_CODE", 0).putExtra("INAPP_PURCHASE_DATA", PURCHASE).putExtra("INAPP_DATA_SIGNATURE", "c2lnbmVk");
        // The extras are what handleActivityResult reads; the signature fails verification, so the
        // game gets -1 and nothing is consumed.
        activity.onActivityResult(10001, Activity.RESULT_OK, data);
        settle();
        assertEquals("G.onAsyncResponse(" + ID + "|pay|-1|p1)", answer());
        assertEquals(0, play.consumed);
    }
}
