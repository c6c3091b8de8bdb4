// Stand-in for the WeChat SDK's request type (com.tencent.mm.sdk.modelbase.BaseReq).
package com.tencent.mm.sdk.modelbase;

/**
 * Empty here; the SDK's BaseReq declares getType and other abstract methods.
 */
public abstract class BaseReq {
}
