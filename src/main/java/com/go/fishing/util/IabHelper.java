/*
 * startSetup binds the billing service and keeps it in mService only when isBillingSupported
 * answers OK, and every other call works through mService. queryInventoryAsync and consumeAsync
 * work on a background thread named by TAG and post their listener onto the main looper.
 * launchPurchaseFlow stores a request code and listener, and the owning activity must pass its
 * onActivityResult to handleActivityResult to finish the flow. Inventory entries and new purchases
 * both pass verifyPurchase before the caller sees them, and dispose unbinds and drops all state.
 */
package com.go.fishing.util;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Base64;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;

// In-app billing v3 helper: binds Google Play's billing service, queries, buys and consumes "inapp" items.
// Every failure reaches the caller's listener as a failed IabResult.
public class IabHelper {
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
    /**
     * Negative codes are the helper's own; the others come from the billing service and pass
     * through unchanged.
     */
    public static final int IABHELPER_REMOTE_EXCEPTION = -1001;
    public static final int IABHELPER_BAD_RESPONSE = -1002;
    public static final int IABHELPER_VERIFICATION_FAILED = -1003;
    public static final int IABHELPER_USER_CANCELLED = -1005;
    public static final int IABHELPER_NOT_SET_UP = -1009;
    public static final String ITEM_TYPE_INAPP = "inapp";
    static final String TAG = "IabHelper";

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inv);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    Context mContext;
    String mSignatureBase64;
    boolean mDebugLog;
    /**
     * Null until setup succeeds, and again after a disconnect or dispose; calls then reach their
     * catch through a NullPointerException and report -1009.
     */
    IInAppBillingService mService;
    ServiceConnection mServiceConn;
    /**
     * mRequestCode and mPurchaseListener describe the one pending purchase; a second launch
     * replaces them.
     */
    int mRequestCode;
    OnIabPurchaseFinishedListener mPurchaseListener;
    /**
     * Listeners of the async calls run on the main thread through this handler.
     */
    Handler mHandler = new Handler(Looper.getMainLooper());

    public IabHelper(Context ctx, String base64PublicKey) {
        // Binding and unbinding both use the application context, so the helper holds no activity.
        mContext = ctx.getApplicationContext();
        mSignatureBase64 = base64PublicKey;
    }

    public void enableDebugLogging(boolean enable) {
        mDebugLog = enable;
    }

    void logDebug(String msg) {
        if (mDebugLog) Log.d(TAG, msg);
    }

    public void startSetup(final OnIabSetupFinishedListener listener) {
        mServiceConn = new ServiceConnection() {
            public void onServiceDisconnected(ComponentName name) {
                mService = null;
            }

            public void onServiceConnected(ComponentName name, IBinder service) {
                IInAppBillingService s = IInAppBillingService.Stub.asInterface(service);
                int response;
                try {
                    response = s.isBillingSupported(3, mContext.getPackageName(), ITEM_TYPE_INAPP);
                } catch (Exception e) {
                    response = IABHELPER_REMOTE_EXCEPTION;
                }
                if (response == BILLING_RESPONSE_RESULT_OK) mService = s;
                // Runs on the main thread after startSetup has returned; a failure carries the
                // service's code, e.g. 3, or -1001 if the check threw.
                listener.onIabSetupFinished(new IabResult(response, mService != null ? "Setup successful." : "Billing v3 is not supported."));
            }
        };
        // Since Android 5.0 a service intent must name its package; setPackage limits the bind to
        // the Play store app.
        Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
        if (!mContext.bindService(intent, mServiceConn, Context.BIND_AUTO_CREATE)) {
            // Nothing is bound, so dispose skips unbindService; the listener is called before
            // startSetup returns.
            mServiceConn = null;
            listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "Billing service unavailable on device."));
        }
    }

    public void dispose() {
        logDebug("Disposing.");
        if (mServiceConn != null) mContext.unbindService(mServiceConn);
        mServiceConn = null;
        mService = null;
        mPurchaseListener = null;
    }

    public void queryInventoryAsync(final QueryInventoryFinishedListener listener) {
        // Read once, so the worker keeps this service even if dispose clears the field meanwhile.
        final IInAppBillingService service = mService;
        new Thread(new Runnable() {
            public void run() {
                final Inventory inv = new Inventory();
                IabResult result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful.");
                try {
                    String continueToken = null;
                    // Each page's continuation token goes into the next call; a null token ends
                    // the loop.
                    do {
                        Bundle owned = service.getPurchases(3, mContext.getPackageName(), ITEM_TYPE_INAPP, continueToken);
                        int response = getResponseCode(owned);
                        ArrayList<String> data = owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
                        ArrayList<String> signatures = owned.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
                        // An absent RESPONSE_CODE counts as OK, so an OK answer lacking a list
                        // becomes -1002, while any other code, e.g. 3, is kept.
                        if (response != BILLING_RESPONSE_RESULT_OK || data == null || signatures == null) {
                            result = new IabResult(response == BILLING_RESPONSE_RESULT_OK ? IABHELPER_BAD_RESPONSE : response, "Error refreshing inventory.");
                            break;
                        }
                        // Signatures pair with data by index; an unverified purchase is logged and
                        // skipped, but unparsable JSON or a shorter signature list throws and ends
                        // the query with -1001.
                        for (int i = 0; i < data.size(); i++) {
                            if (verifyPurchase(data.get(i), signatures.get(i))) inv.addPurchase(new Purchase(data.get(i)));
                            else Log.w(TAG, "Purchase signature verification failed: " + data.get(i));
                        }
                        continueToken = owned.getString("INAPP_CONTINUATION_TOKEN");
                    } while (continueToken != null);
                } catch (Exception e) {
                    // Purchases added before the failure stay in inv, which the listener still
                    // receives.
                    result = new IabResult(service == null ? IABHELPER_NOT_SET_UP : IABHELPER_REMOTE_EXCEPTION, "Error refreshing inventory: " + e);
                }
                final IabResult done = result;
                mHandler.post(new Runnable() {
                    public void run() {
                        listener.onQueryInventoryFinished(done, inv);
                    }
                });
            }
        }, TAG).start();
    }

    public void launchPurchaseFlow(Activity act, String sku, int requestCode, OnIabPurchaseFinishedListener listener, String extraData) {
        try {
            // extraData goes to Play as the developer payload.
            Bundle buy = mService.getBuyIntent(3, mContext.getPackageName(), sku, ITEM_TYPE_INAPP, extraData);
            int response = getResponseCode(buy);
            if (response != BILLING_RESPONSE_RESULT_OK) {
                listener.onIabPurchaseFinished(new IabResult(response, "Unable to buy item " + sku), null);
                return;
            }
            // Stored before the buy screen starts so that handleActivityResult can match its
            // result.
            PendingIntent pendingIntent = buy.getParcelable("BUY_INTENT");
            mRequestCode = requestCode;
            mPurchaseListener = listener;
            act.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
        } catch (Exception e) {
            // Clearing the listener keeps a later result from matching a flow that never started.
            mPurchaseListener = null;
            listener.onIabPurchaseFinished(new IabResult(mService == null ? IABHELPER_NOT_SET_UP : IABHELPER_REMOTE_EXCEPTION,
                    "Failed to launch the purchase flow: " + e), null);
        }
    }

    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Other request codes, or no pending flow, return false and leave the result to the
        // caller; e.g. code 1 while 10001 is pending keeps the flow open.
        if (requestCode != mRequestCode || mPurchaseListener == null) return false;
        OnIabPurchaseFinishedListener listener = mPurchaseListener;
        // Cleared before any callback so each flow answers once.
        mPurchaseListener = null;
        // No data gives -1002, an absent RESPONSE_CODE counts as 0, and RESULT_CANCELED overrides
        // both with -1005.
        int response = data == null ? IABHELPER_BAD_RESPONSE : getResponseCode(data.getExtras());
        if (resultCode == Activity.RESULT_CANCELED) response = IABHELPER_USER_CANCELLED;
        if (response != BILLING_RESPONSE_RESULT_OK) {
            listener.onIabPurchaseFinished(new IabResult(response, "Purchase failed."), null);
            return true;
        }
        String json = data.getStringExtra("INAPP_PURCHASE_DATA"), signature = data.getStringExtra("INAPP_DATA_SIGNATURE");
        try {
            // A missing JSON or signature also fails here, giving -1003.
            if (!verifyPurchase(json, signature)) {
                listener.onIabPurchaseFinished(new IabResult(IABHELPER_VERIFICATION_FAILED, "Signature verification failed."), null);
                return true;
            }
            Purchase purchase = new Purchase(json);
            listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"), purchase);
        } catch (Exception e) {
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_BAD_RESPONSE, "Failed to parse purchase data."), null);
        }
        return true;
    }

    public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) {
        final IInAppBillingService service = mService;
        new Thread(new Runnable() {
            public void run() {
                int response;
                try {
                    // Play's code passes through, so only 0 counts as consumed.
                    response = service.consumePurchase(3, mContext.getPackageName(), purchase.getToken());
                } catch (Exception e) {
                    response = service == null ? IABHELPER_NOT_SET_UP : IABHELPER_REMOTE_EXCEPTION;
                }
                final IabResult result = new IabResult(response, "Consuming " + purchase.getSku());
                mHandler.post(new Runnable() {
                    public void run() {
                        listener.onConsumeFinished(purchase, result);
                    }
                });
            }
        }, TAG).start();
    }

    // A purchase is genuine only when its data verifies (SHA1withRSA) against the app's public key.
    boolean verifyPurchase(String data, String signature) {
        if (data == null || signature == null) return false;
        try {
            // The key is parsed on every call; a key that is not valid Base64 X.509 RSA throws, is
            // logged and fails the check.
            byte[] key = Base64.decode(mSignatureBase64, Base64.DEFAULT);
            Signature sig = Signature.getInstance("SHA1withRSA");
            sig.initVerify(KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(key)));
            // getBytes uses the platform charset, UTF-8 on Android.
            sig.update(data.getBytes());
            return sig.verify(Base64.decode(signature, Base64.DEFAULT));
        } catch (Exception e) {
            Log.e(TAG, "Signature check failed: " + e);
            return false;
        }
    }

    static int getResponseCode(Bundle b) {
        // A null bundle or an absent RESPONSE_CODE counts as OK; any Number type is accepted.
        Object o = b == null ? null : b.get("RESPONSE_CODE");
        return o == null ? BILLING_RESPONSE_RESULT_OK : ((Number) o).intValue();
    }
}
