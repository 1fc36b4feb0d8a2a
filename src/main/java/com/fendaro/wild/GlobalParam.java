/*
 * Constants shared by the billing code: the key string passed to IabHelper when GoogleSDK creates
 * it, the product SKU strings, the array of SKUs that the startup inventory scan walks, and the
 * tag used by every log call in this code.
 */
package com.fendaro.wild;

public class GlobalParam {	
    public static final String base64EncodedPublicKey = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAomDeKt2i9vND6mY+IqHcQ8R7kdiPxKrCxpHfwhB3q2WiISgYx2gfBkVoO/ol+we48qCMQB7BsZsk55MsBoRr+7KVM0AcBvLyFb6Z+lb6+GmdGI6UiMwGPO7yIuSk9WkM/ia3esJOK5GaZ7yQEayz4p5wxHo6NZrnfX008OIFyMYOXmAJ4huFWQgLYEBXJsTDDo9fwFDx1esWXKvHc0IPgn6IkFT64GLO5wE2ms1ZvA+pNbfSS7HU97cGC9lDJ8dT5yBabMJC8oi71tWIIIyCjZJaN293JtSmgCMSNRLvBLGQxW4uSMWcLDz4QPaAbR6v027YMeBVm2efFEeT+U3jJQIDAQAB";
    
    public static final String skuDiamond9999 = "cx.diamond9999usd1";
    public static final String skuDiamond099 = "cx.diamond099";
    public static final String skuSuper099 = "cx.super099";
    public static final String skuDiamond499 = "cx.diamond499";
    public static final String skuDiamond1499 = "cx.diamond1499";
    public static final String skuDiamond2999 = "cx.diamond2999";
    public static final String skuExperience099 = "cx.experience099";
    public static final String skuDiamond4699 = "cx.diamond4699";        
    public static final String skuTengLong1999 = "cx.tenglong1999";
    public static final String skuRiche3999 = "cx.riche3999";
    
    /**
     * GoogleSDK's inventory listener checks only the SKUs in this array, so a new SKU constant
     * must also be added here or an owned purchase of it is never consumed at startup.
     */
    public static final String skus[] = {skuDiamond099,skuDiamond499,skuDiamond1499,skuDiamond2999,skuDiamond4699,skuDiamond9999,skuExperience099,skuSuper099,skuRiche3999,skuTengLong1999};
    public static final String TAG = "GoogleSDK";
}
