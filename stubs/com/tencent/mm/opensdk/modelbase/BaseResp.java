// Stand-in for WeChat OpenSDK's BaseResp (WeChat's answer to a request).
package com.tencent.mm.opensdk.modelbase;

public abstract class BaseResp {
    public int errCode;

    public abstract int getType();
}
