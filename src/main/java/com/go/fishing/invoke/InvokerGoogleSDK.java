/*
 * Exposes pay and exit as callable methods and passes them on to one GoogleSDK. The constructor
 * registers itself with G.dr under those two names and builds the GoogleSDK, which starts billing
 * setup at once. It then hands that GoogleSDK to the GodbillingActivity instance, so purchase
 * results reach it. getId names this invoker by its class name.
 */
package com.go.fishing.invoke;

import android.app.Activity;
import android.util.Log;

import com.fendaro.wild.GlobalParam;
import com.fendaro.wild.GodbillingActivity;
import com.go.fishing.sdk.GoogleSDK;
import com.ty.fishing.G;
import com.ty.fishing.unity3d.IMethodIdentityId;
import com.ty.fishing.unity3d.invoke.ICommonPluginMethodInvokerSignature;

public class InvokerGoogleSDK implements IMethodIdentityId,ICommonPluginMethodInvokerSignature {
    GoogleSDK sdk;
    Activity ctx;        
    public InvokerGoogleSDK(Activity ctxt) {    	
    	ctx = ctxt;
    	G.dr(this, new String[]{"pay","exit"});
        sdk = new GoogleSDK(ctx,this);
        // getInstance returns non-null only after GodbillingActivity.onCreate has run; without
        // this call, purchase results would never reach sdk.onResult.
        GodbillingActivity.getInstance().Init(sdk);
        Log.d(GlobalParam.TAG, "InvokerGoogleSDK->InvokerGoogleSDK");
    }

    @Override
    public String getId() {
        return InvokerGoogleSDK.class.getName();
    }

    public void pay(final String sku,final String payload)
    { 
		Log.d(GlobalParam.TAG, "InvokerGoogleSDK->pay");
		sdk.pay(sku, payload);
    }
    public void exit()
    {
    	Log.d(GlobalParam.TAG, "InvokerGoogleSDK->exit");
    	sdk.exit();
    }
}
