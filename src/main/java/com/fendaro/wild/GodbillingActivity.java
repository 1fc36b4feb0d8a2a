/*
 * Host activity that stores itself as a static instance, creates GoogleSDKPlugin, runs
 * InitAfterCreate, and passes every activity result on to the GoogleSDK it was given through Init.
 */
package com.fendaro.wild;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.go.fishing.plugin.GoogleSDKPlugin;
import com.go.fishing.sdk.GoogleSDK;
import com.ty.fishing.MainActivity;

public class GodbillingActivity extends MainActivity {
	private static GodbillingActivity godInstance; 
    public static GodbillingActivity getInstance()
    {
    	return godInstance;
    }
    GoogleSDK sdk;	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This must be set before the plugin is created, because InvokerGoogleSDK's constructor
		// calls getInstance().Init on it.
		godInstance = this;   
		new GoogleSDKPlugin();
		super.InitAfterCreate();
	}
    public void Init( GoogleSDK sdk)
    {
    	this.sdk = sdk;
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	 Log.d(GlobalParam.TAG, "GodbillingActivity->onActivityResult(" + requestCode + "," + resultCode + "," + data);
    	 // Needs Init to have run first, since sdk is set only there.
    	 sdk.onResult(requestCode, resultCode, data);
    }
}
