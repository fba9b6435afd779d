// Stand-in for the old WeChat SDK's com.tencent.mm.sdk.modelbase.BaseResp (served by no Maven
// registry): WeChat's answer to a request. errCode 0 is success, -1 a general error, -2 a cancel.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {

    public int errCode;
    public String errStr;
    public String transaction;

    /** The command type of the request answered (5 is a payment). */
    public abstract int getType();
}
