/*
 * Wraps IabHelper in-app billing for the host activity passed in, not for itself, even though the
 * class extends Activity. The constructor creates the helper and starts setup. If setup succeeds,
 * it queries the inventory and consumes every owned SKU listed in GlobalParam.skus. pay records
 * the SKU and payload and launches the purchase flow. The host must pass activity results to
 * onResult, so the helper can finish the flow and call the purchase listener. That listener
 * reports code 0 or -1 through onResponse and consumes the matching purchase. exit disposes the
 * helper.
 */
package com.go.fishing.sdk;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.fendaro.wild.GlobalParam;
import com.go.fishing.invoke.InvokerGoogleSDK;
import com.go.fishing.util.IabHelper;
import com.go.fishing.util.IabResult;
import com.go.fishing.util.Inventory;
import com.go.fishing.util.Purchase;
import com.ty.fishing.G;

public class GoogleSDK extends Activity {   
    IabHelper mHelper;
    InvokerGoogleSDK invokerGoogleSDK;
    /**
     * The same code is given to launchPurchaseFlow, and the helper matches it again in
     * handleActivityResult.
     */
    static final int REQUEST_CODE = 10001;

    Activity activity;
    /**
     * These hold only the latest pay call's values, so a second pay before the first finishes
     * replaces the payload that the first one's response reports.
     */
    String mSku="";
    String mPayload="";
    public GoogleSDK(Activity act,InvokerGoogleSDK invoker) {
    	activity = act;
    	invokerGoogleSDK = invoker;
    	Init();
    }
    private void onResponse(final String token, final int code, final String message)
    {   
    	// Every result goes back under the token "pay", with the code and the stored payload as
    	// the message.
    	G.onAsyncResponse(invokerGoogleSDK,activity, token, code, message);
    }  
    public void Init() {        
        Log.d(GlobalParam.TAG, "Creating IAB helper.");
        mHelper = new IabHelper(activity, GlobalParam.base64EncodedPublicKey);                
        mHelper.enableDebugLogging(false);

        Log.d(GlobalParam.TAG, "Starting setup.");
        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            public void onIabSetupFinished(IabResult result) {
                Log.d(GlobalParam.TAG, "Setup finished.");

                if (!result.isSuccess()) {
                    Log.e(GlobalParam.TAG, "Problem setting up in-app billing: " + result);  
                    return;
                }

                // exit sets mHelper to null, so this guard, and the same one in each listener and
                // in onResult, makes callbacks that arrive after disposal do nothing.
                if (mHelper == null) return;
                Log.d(GlobalParam.TAG, "Setup successful. Querying inventory.");
                mHelper.queryInventoryAsync(mGotInventoryListener);
            }
        });
    }    
    
    IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
	    public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
	    	Log.d(GlobalParam.TAG, "Query inventory finished："+result+"inventory:"+inventory);
	        
	        if (mHelper == null) return;
	        
	        if (result.isFailure()) {
	            Log.e(GlobalParam.TAG, "Failed to query inventory: " + result);
	            return;
	        }
	
	        Log.d(GlobalParam.TAG, "Query inventory was successful.");
	        // Consume every owned product, not only the first one found
	        for(int i = 0;i < GlobalParam.skus.length;++i){
	        	Purchase purchase =	inventory.getPurchase(GlobalParam.skus[i]);
	        	Log.d(GlobalParam.TAG, "sku:"+GlobalParam.skus[i]+",purchase:"+purchase);
	            // Each owned SKU gets its own consumeAsync call, and all of them report to the
	            // same listener, which only logs the outcome.
	            if(null != purchase && verifyDeveloperPayload(purchase)){
	            	Log.d(GlobalParam.TAG, "i:"+i+",GlobalParam.skus[i]:"+GlobalParam.skus[i]);
	            	mHelper.consumeAsync(purchase, mConsumeFinishedListener);
	            }
	        }
	    }
    };
    
    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {		
		public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
		   Log.d(GlobalParam.TAG, "Purchase finished: " + result + ", purchase: " + purchase);

		   if (mHelper == null) return;

		   if (result.isFailure()) {
		       Log.d(GlobalParam.TAG, "Error purchasing: " + result);
	           // A failed or cancelled purchase reports -1 together with the payload from the pay
	           // call.
	           onResponse("pay",-1,mPayload);
	           return;
		   }
		   else if (!verifyDeveloperPayload(purchase)) {
		       Log.d(GlobalParam.TAG, "Error purchasing. Authenticity verification failed.");
	           return;
		   }

		   Log.d(GlobalParam.TAG, "Purchase successful.");
           // Success is reported before consumption starts, so a later consume failure does not
           // change the code the caller got.
           onResponse("pay",0,mPayload);		   
		   // A purchase whose SKU differs from mSku is not consumed here, so it stays owned until
		   // the next startup inventory scan consumes it.
		   if (purchase.getSku().equals(mSku)) {
		       Log.d(GlobalParam.TAG, "mPurchaseFinishedListener->mSku:"+mSku);
		       mHelper.consumeAsync(purchase, mConsumeFinishedListener);
		   }
		}
    };
  
    IabHelper.OnConsumeFinishedListener mConsumeFinishedListener =
		new IabHelper.OnConsumeFinishedListener() {
			public void onConsumeFinished(Purchase purchase, IabResult result) {
			  Log.d(GlobalParam.TAG, "Consumption finished. Purchase: " + purchase + ", result: " + result);
			  if (mHelper == null) return;			
			  // The consume result is only logged and is never sent back through onResponse.
			  if (result.isSuccess()) {
			      Log.d(GlobalParam.TAG, "Consumption successful. Provisioning.");
			  }
			  else {
			      Log.d(GlobalParam.TAG, "Error while consuming: " + result);
			  }			
			  Log.d(GlobalParam.TAG, "End consumption flow.");
			}
    };
    
    public void pay(final String sku,final String payload) {    	
    	Log.d(GlobalParam.TAG, "Google SDK Pay->sku:"+sku+",payload:"+payload);
    	mSku = sku;
    	mPayload = payload;
    	mHelper.launchPurchaseFlow(activity, mSku, REQUEST_CODE, mPurchaseFinishedListener, mPayload);        
    }
    public void onResult(int requestCode, int resultCode, Intent data) {
    	Log.d(GlobalParam.TAG, "onActivityResult(" + requestCode + "," + resultCode + "," + data);        
    	if (mHelper == null) return;
    	
        // handleActivityResult returns false for request codes other than REQUEST_CODE, and those
        // results fall through to the default Activity handling.
        if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
        else {
            Log.d(GlobalParam.TAG, "onActivityResult handled by IABUtil.");
        }
    }
    boolean verifyDeveloperPayload(Purchase p) {
    	p.getDeveloperPayload();
    	return true;
    }
    public void exit() {    	
    	Log.d(GlobalParam.TAG, "Destroying helper.");
    	// The null check makes repeated exit calls harmless.
    	if (mHelper != null) {
    		mHelper.dispose();
    		mHelper = null;
    	}
    }
}
