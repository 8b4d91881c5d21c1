/*
 * Tops up the account balance through Alipay or WeChat Pay. Tapping recharge asks the server, via
 * the shared OkHttpClientManager, for an order with the typed amount and the chosen channel.
 * Callback stores the returned parameters and posts arg1 66 (Alipay) or 77 (WeChat) to the
 * handler. For Alipay, the handler runs PayTask on a new thread and receives its result as a
 * SDK_PAY_FLAG message; a "9000" status queries the server for the order. For WeChat, it fills a
 * PayReq and sends it through the IWXAPI. Order numbers and the recharge flag live in static
 * OrderUtils fields.
 */
package com.tb.teachOnLine.main.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.tb.teachOnLine.R;
import com.tb.teachOnLine.Utils.OrderUtils;
import com.tb.teachOnLine.Utils.screen.CustomScreenS;
import com.tb.teachOnLine.alipay.PayResult;
import com.tb.teachOnLine.bean.AlipayBean;
import com.tb.teachOnLine.bean.WXParamsBean;
import com.tb.teachOnLine.bean.WXPayResultBean;
import com.tb.teachOnLine.listener.WXParamsListener;
import com.tb.teachOnLine.listener.WXPayResultListener;
import com.tb.teachOnLine.manager.OkHttpClientManager;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Map;

/*
* 充值页面
* */
public class RechargeActivity extends Activity implements View.OnClickListener {
    /**
     * The what value for Alipay results; the order-request messages use arg1 instead, so the two
     * kinds of message do not collide.
     */
    private static final int SDK_PAY_FLAG = 1;
    private RelativeLayout backContainer;
    private TextView rechargeTv;
    private EditText rechargeEt;
    private ImageView alipayImg;
    private ImageView wxpayImg;
    /**
     * Starts on Alipay, matching the default; the two payment images flip it, and it is passed to
     * getRechargeOrder to pick the channel.
     */
    private boolean selectAlipay = true;
    private IWXAPI api;
    private WXParamsBean.Data wxData;
    private AlipayBean.Data alipayData;
    private WXPayResultBean.Data alipayResultData;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge);
        // The same app id is given to createWXAPI and registerApp, and the later sendReq goes
        // through this registered api.
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");//weixin
        api.registerApp("YOUR_WECHAT_APP_ID");
        // Cleared on every create and set again in onPause, so it is true only once this screen
        // has gone to the background.
        OrderUtils.recharge = false;
        initView();
    }

    private void initView() {
        LinearLayout root = findViewById(R.id.root);
        CustomScreenS.screenAdaptation(this, R.id.root, root);
        rechargeEt = findViewById(R.id.recharge_et);
        alipayImg = findViewById(R.id.zhifubao_img);
        wxpayImg = findViewById(R.id.weixing_img);
        rechargeTv = findViewById(R.id.recharge_tv);
        backContainer = findViewById(R.id.back_container);
        rechargeTv.setOnClickListener(this);
        alipayImg.setOnClickListener(this);
        wxpayImg.setOnClickListener(this);
        backContainer.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back_container:
                finish();
                break;
            case R.id.zhifubao_img:
                wxpayImg.setImageResource(R.drawable.pay_unfocus);
                alipayImg.setImageResource(R.drawable.pay_focus);
                selectAlipay = true;
                break;
            case R.id.weixing_img:
                alipayImg.setImageResource(R.drawable.pay_unfocus);
                wxpayImg.setImageResource(R.drawable.pay_focus);
                selectAlipay = false;
                break;
            case R.id.recharge_tv:
                OkHttpClientManager.getInstance().setWXParamsListener(new Callback());
                // The amount is sent exactly as typed, with the channel chosen at the time of the
                // tap.
                OkHttpClientManager.getInstance().getRechargeOrder(rechargeEt.getText().toString(), selectAlipay);
                break;
        }
    }

    private boolean isWXAppInstalledAndSupported() {
        return api.isWXAppInstalled()
                && api.isWXAppSupportAPI();
    }
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Checked first. A result message built with new Message() has arg1 0, so it also
            // reaches the arg1 checks below, where it matches neither.
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    /**
                     * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                        AlipayResultCallback callback = new AlipayResultCallback();
                        OkHttpClientManager.getInstance().setWxPayResultListener(callback);
                        OkHttpClientManager.getInstance().getAliPayResult(OrderUtils.alipayOrderno);
                    }
                    break;
                }
            }
            // This check runs for every message: 66 starts the Alipay flow, 77 the WeChat one.
            if (msg.arg1== 66){
                Runnable payRunnable = new Runnable() {

                    @Override
                    public void run() {
                        PayTask alipay = new PayTask(RechargeActivity.this);
                        // payV2 blocks until the Alipay flow ends, which is why it runs on its own
                        // thread; true asks the SDK to show its loading indicator.
                        Map<String, String> result = alipay.payV2(alipayData.data.response, true);
                        // A plain new Message with what set to SDK_PAY_FLAG, so the switch above
                        // handles it, and its default arg1 of 0 matches neither branch here.
                        Message msg = new Message();
                        msg.what = SDK_PAY_FLAG;
                        msg.obj = result;
                        handler.sendMessage(msg);
                    }
                };
                Thread payThread = new Thread(payRunnable);
                payThread.start();
            } else if (msg.arg1 == 77){
                PayReq payReq = new PayReq();
                payReq.appId= wxData.data.appid;
                payReq.prepayId=    wxData.data.prepay_id;
                payReq.partnerId=   wxData.data.mch_id;
                payReq.nonceStr=    wxData.data.nonce_str;
                payReq.packageValue=wxData.data.package_name;
                payReq.sign=        wxData.data.sign;
                payReq.timeStamp=   wxData.data.timestamp;
                // Kept statically, as the Alipay order number is kept in OrderUtils.alipayOrderno,
                // so that code outside this activity can reach it after the WeChat app returns.
                OrderUtils.orderno = wxData.data.orderno;
                api.sendReq(payReq);
            }

        }
    };
    class Callback implements WXParamsListener{
        @Override
        public void reqSuccess(Object oj) {
          // The cast follows the order's type, since the selection may change between sending
          // the request and receiving the response.
          if (oj instanceof AlipayBean.Data){
              alipayData = (AlipayBean.Data) oj;
              OrderUtils.alipayOrderno = alipayData.data.orderno;
              Message msg = handler.obtainMessage();
              msg.arg1 = 66;
              handler.sendMessage(msg);

          }else {
              wxData = (WXParamsBean.Data) oj;
              Message msg = handler.obtainMessage();
              msg.arg1 = 77;
              handler.sendMessage(msg);
          }
        }

        @Override
        public void reqFailed(Object error) {

        }
    }
    /**
     * Receives the server's answer to getAliPayResult, which is only requested after a "9000"
     * Alipay status, and keeps it in alipayResultData.
     */
    class AlipayResultCallback implements WXPayResultListener{
        @Override
        public void reqSuccess(Object oj) {
            alipayResultData = (WXPayResultBean.Data) oj;
        }

        @Override
        public void reqFailed(Object error) {

        }
    }
    @Override
    protected void onPause() {
        super.onPause();
        // Runs whenever the screen is covered, including when the Alipay or WeChat app comes to
        // the front, so the flag stays true from then on.
        OrderUtils.recharge = true;
    }
}
