/*
 * Routes the game's string calls to Java invokers: dr registers an invoker under its getId() with
 * the methods it allows, call runs only those id.method pairs by reflection, and onAsyncResponse
 * sends results back to the game. The maps are static and shared, so an invoker must be declared
 * before the game calls it.
 */
package com.ty.fishing;

import android.app.Activity;
import android.util.Log;

import com.ty.fishing.unity3d.IMethodIdentityId;
import com.unity3d.player.UnityPlayer;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class G {
    static final String TAG = "G";
    static final Map<String, IMethodIdentityId> invokers = new HashMap<>();
    static final Set<String> declared = new HashSet<>();

    public static void dr(IMethodIdentityId invoker, String[] methods) {
        invokers.put(invoker.getId(), invoker);
        // Re-declaring an id replaces the invoker but keeps the methods declared earlier.
        for (String m : methods) declared.add(invoker.getId() + "." + m);
        Log.d(TAG, "declared " + invoker.getId() + " " + Arrays.toString(methods));
    }

    // The entry that the game calls: runs a declared method of a declared invoker.
    public static void call(String id, String method, String... args) {
        if (!declared.contains(id + "." + method)) {
            Log.e(TAG, "refused: " + id + "." + method + " was never declared");
            return;
        }
        IMethodIdentityId invoker = invokers.get(id);
        Class<?>[] types = new Class<?>[args.length];
        // Every argument is a String, so e.g. call(id, "pay", sku, payload) needs a public
        // pay(String, String).
        Arrays.fill(types, String.class);
        try {
            invoker.getClass().getMethod(method, types).invoke(invoker, (Object[]) args);
        } catch (ReflectiveOperationException e) {
            Log.e(TAG, "call " + id + "." + method + Arrays.toString(args) + " failed", e);
        }
    }

    public static void onAsyncResponse(IMethodIdentityId invoker, Activity activity, String token, int code, String message) {
        // Sent as one pipe-joined string to G.onAsyncResponse, e.g. id|pay|-1|p1.
        UnityPlayer.UnitySendMessage(TAG, "onAsyncResponse", invoker.getId() + "|" + token + "|" + code + "|" + message);
    }
}
