/*
 * Receives WeChat Pay results. The WeChat SDK delivers them through `handleIntent` both at
 * creation and on a re-used instance. A successful payment registers a callback on
 * `OkHttpClientManager` and asks the server for the result of `OrderUtils.orderno`. A cancelled
 * one shows a toast, and any other response just closes the activity. Whatever the outcome, the
 * activity finishes, and `onPause` sets `OrderUtils.recharge` on the way out.
 */
package com.tb.teachOnLine.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.tb.teachOnLine.Utils.OrderUtils;
import com.tb.teachOnLine.bean.WXPayResultBean;
import com.tb.teachOnLine.listener.WXPayResultListener;
import com.tb.teachOnLine.manager.OkHttpClientManager;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler{
	
	private static final String TAG = "MicroMsg.SDKSample.WXPayEntryActivity";
	
	private IWXAPI api;
	private WXPayResultBean.Data data;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");

		api.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// `setIntent` keeps `getIntent()` consistent with the intent just delivered, before the
		// SDK parses it.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
			// In the WeChat SDK, 0 means success and -2 means the user cancelled.
			if (resp.errCode == 0) {
				WXPayResultCallback wxPayResultCallback = new WXPayResultCallback();
				OkHttpClientManager.getInstance().setWxPayResultListener(wxPayResultCallback);
				OkHttpClientManager.getInstance().getWXPayResult(OrderUtils.orderno);
				
				// The activity finishes right after sending the query, without waiting for the
				// callback.
				finish();
			}else if (resp.errCode == -2) {
				Toast.makeText(this, "您已取消付款!", Toast.LENGTH_SHORT).show();
				finish();
			}else{
				finish();
			}
		}else{
			finish();
		}
	}
	
	
	/*获取微信支付结果回调*/
	
    class WXPayResultCallback implements WXPayResultListener {
		@Override
		public void reqSuccess(Object result) {
			// The success result is cast directly to `WXPayResultBean.Data`; any other type would
			// throw here.
			data = (WXPayResultBean.Data) result;
			
			Message msg = handler.obtainMessage();
			msg.arg1 = 1;
			handler.sendMessage(msg);
		}
		@Override
		public void reqFailed(Object error) {
			if (error != null) {
				Toast.makeText(WXPayEntryActivity.this, error.toString(), Toast.LENGTH_SHORT).show();
			}
			Message msg = handler.obtainMessage();
			msg.arg1 = 2;
			handler.sendMessage(msg);
		}
	}
    
    Handler handler = new Handler() {
    	
		@Override
		public void handleMessage(Message msg) {
			// `arg1` (1 success, 2 failure) is not read; both outcomes just finish the activity.
			super.handleMessage(msg);
			finish();
		}
    	
    };

	@Override
	protected void onPause() {
		super.onPause();
		// Runs on every pause, including the one caused by any of the `finish()` calls above.
		OrderUtils.recharge = true;
	}
}
