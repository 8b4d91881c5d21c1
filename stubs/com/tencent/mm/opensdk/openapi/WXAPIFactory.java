// Stand-in for WeChat OpenSDK's WXAPIFactory: billing stand-in; WeChat is not installed here, so nothing is paid.
package com.tencent.mm.opensdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;

public class WXAPIFactory {
    public static IWXAPI createWXAPI(Context context, String appId) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String appId) {
                return true;
            }

            // Hands WeChat's answer, carried in the intent's extras resp_type and resp_err_code, to the handler.
            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                Bundle extras = intent == null ? null : intent.getExtras();
                if (extras == null || !extras.containsKey("resp_type")) {
                    return false;
                }
                int type = extras.getInt("resp_type");
                BaseResp resp = new BaseResp() {
                    @Override
                    public int getType() {
                        return type;
                    }
                };
                resp.errCode = extras.getInt("resp_err_code");
                handler.onResp(resp);
                return true;
            }

            // Both checks and sendReq always return false, so no pay request leaves the app,
            // unlike the OpenSDK, which reports WeChat's presence and sends the request.
            @Override
            public boolean isWXAppInstalled() {
                return false;
            }

            @Override
            public boolean isWXAppSupportAPI() {
                return false;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                return false;
            }
        };
    }
}
