/*
 * Gives the id under which G registers and calls an invoker.
 */
package com.ty.fishing.unity3d;

public interface IMethodIdentityId {
    String getId();
}
