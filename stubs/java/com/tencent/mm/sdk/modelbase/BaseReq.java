// Stand-in for the old WeChat SDK's com.tencent.mm.sdk.modelbase.BaseReq (served by no Maven
// registry): a request sent to WeChat.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {

    public String transaction;

    /** The command type of the request (5 is a payment). */
    public abstract int getType();
}
