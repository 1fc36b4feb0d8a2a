/*
 * Parses purchase JSON into sku, developer payload and token, keeping the raw text for toString.
 */
package com.go.fishing.util;

import org.json.JSONException;
import org.json.JSONObject;

public class Purchase {
    String mSku, mDeveloperPayload, mToken, mOriginalJson;

    public Purchase(String jsonPurchaseInfo) throws JSONException {
        JSONObject o = new JSONObject(jsonPurchaseInfo);
        // optString does not throw on a missing key, so only text that is not a JSON object makes
        // the constructor throw.
        mSku = o.optString("productId");
        mDeveloperPayload = o.optString("developerPayload");
        mToken = o.optString("purchaseToken");
        mOriginalJson = jsonPurchaseInfo;
    }

    public String getSku() { return mSku; }
    public String getDeveloperPayload() { return mDeveloperPayload; }
    public String getToken() { return mToken; }

    public String toString() {
        return "PurchaseInfo: " + mOriginalJson;
    }
}
