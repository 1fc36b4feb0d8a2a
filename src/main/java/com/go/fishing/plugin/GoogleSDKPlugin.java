/*
 * Constructing the plugin creates an InvokerGoogleSDK for the activity that
 * GodbillingActivity.getInstance() returns at that moment.
 */
package com.go.fishing.plugin;

import com.fendaro.wild.GodbillingActivity;
import com.go.fishing.invoke.InvokerGoogleSDK;

public class GoogleSDKPlugin {
    InvokerGoogleSDK invoker;

    public GoogleSDKPlugin() {
        invoker = new InvokerGoogleSDK(GodbillingActivity.getInstance());
    }
}
