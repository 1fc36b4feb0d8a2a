/*
 * An empty marker interface; implementing it adds no methods.
 */
package com.ty.fishing.unity3d.invoke;

public interface ICommonPluginMethodInvokerSignature {
}
