/*
 * Runs a course sign-up checkout that shows the course from Intent extras, loads the user's coin
 * balance and pays through the Alipay or WeChat SDK. onCreate registers the WeChat API, binds the
 * views and fills them, and onResume requests the balance and redraws the screen when it arrives.
 * Tapping sign asks OkHttpClientManager for an order, and the reply callback stores it in a field
 * and posts to the shared handler. The handler either runs an Alipay PayTask on a worker thread or
 * sends a WeChat PayReq. A successful Alipay result then triggers a server-side result query.
 * Network callbacks signal through arg1 codes, while the Alipay SDK result arrives through what.
 */
package com.tb.teachOnLine.main.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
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
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.mingle.widget.ShapeLoadingDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.tb.teachOnLine.R;
import com.tb.teachOnLine.Utils.OrderUtils;
import com.tb.teachOnLine.Utils.PadUtils;
import com.tb.teachOnLine.Utils.SchoolInfoUtils;
import com.tb.teachOnLine.Utils.ScreenOrientationUtils;
import com.tb.teachOnLine.Utils.UserInfoUtils;
import com.tb.teachOnLine.Utils.screen.CustomScreen;
import com.tb.teachOnLine.Utils.screen.CustomScreenS;
import com.tb.teachOnLine.Utils.widget.CustomDialog;
import com.tb.teachOnLine.alipay.PayResult;
import com.tb.teachOnLine.bean.AlipayBean;
import com.tb.teachOnLine.bean.CoursePayBean;
import com.tb.teachOnLine.bean.WXParamsBean;
import com.tb.teachOnLine.bean.WXPayResultBean;
import com.tb.teachOnLine.listener.InfoListener;
import com.tb.teachOnLine.listener.RetrievePasswordListener;
import com.tb.teachOnLine.listener.UserCoinListener;
import com.tb.teachOnLine.listener.WXParamsListener;
import com.tb.teachOnLine.listener.WXPayResultListener;
import com.tb.teachOnLine.login.model.IUserRetrievePassword;
import com.tb.teachOnLine.login.present.UserRetrievePasswordPresent;
import com.tb.teachOnLine.manager.OkHttpClientManager;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Map;

/**
 * Serves as the view for UserRetrievePasswordPresent through IUserRetrievePassword; the presenter
 * reads the reset-password form through the getters further down.
 */
public class SignActivity extends Activity implements View.OnClickListener, IUserRetrievePassword {

    private TextView mBalanceTv;
    private IWXAPI api;
    private RelativeLayout mWXContainer;
    private RelativeLayout mAliPayContainer;
    private TextView mCourseTitleTv;
    private ImageView mWXImg;
    private ImageView mAliPayImg;
    private TextView mTeacherNameTv;
    private TextView mStartTimeTv;
    /**
     * Holds the selected payment channel and starts as Alipay; only the two container clicks in
     * onClick change it. It is read again when an order reply arrives, to pick which bean type to
     * cast to.
     */
    private boolean isAliPay = true;
    private TextView mPriceTv;
    private DisplayImageOptions mOptions;
    private ImageView mCourseImage;
    private String mCosts;
    private String mTeacherName;
    private String mCourseTitle;
    private String mStartTime;
    private String mUrl;
    private String mCourseId;
    private String mError;
    private TextView coinTv;
    private AlipayBean.Data alipayData;
    private WXParamsBean.Data wxData;
    private CoursePayBean.Data mCoursePayData;
    private RelativeLayout backContainer;
    private WXPayResultBean.Data mPayResultData;
    private WXPayResultBean.Data alipayResultData;
    /**
     * Picks the layout in setDataByBalanceAdequate: true shows password entry, false shows the
     * Alipay and WeChat choices.
     */
    private boolean balanceAdequate;
    private UserRetrievePasswordPresent mUserRetrievePasswordPresent;
    private CustomDialog customDialog;
    private EditText payPasswordEt;
    private EditText inputPasswordEt;
    private TextView payPasswordTv;
    private TextView forgetPasswordTv;
    private TextView signTv;
    private ResetPayPasswordView resetPasswordView;
    private ShapeLoadingDialog shapeLoadingDialog;
    /**
     * Stays true only until the first onResume, which uses it to skip the loading dialog on the
     * resume that directly follows onCreate.
     */
    private boolean isOnCreate = true;
    private TextView seletPayWayTv;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScreenOrientationUtils.setScreenOrientation(SignActivity.this);
        setContentView(R.layout.activity_sign);
        // initView must run before initData and setData, because both write to views it binds. Any
        // exception is caught here, such as a non-numeric costs extra in setData, and the screen
        // is then left partly filled.
        try {
            mUserRetrievePasswordPresent = new UserRetrievePasswordPresent(this);
            // The API is created and registered with the app id here, before the handler can call
            // sendReq with a PayReq.
            api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
            api.registerApp("YOUR_WX_APP_ID");
            initView();

            initData();

            setData();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Binds the views and click listeners. Only the tablet branch binds the pay-way hint, which
     * stays null on phones, so every later use of seletPayWayTv sits behind the same isTablet
     * check.
     */
    private void initView() {
        LinearLayout rootView = (LinearLayout) findViewById(R.id.root);
        if (PadUtils.isTablet(SignActivity.this)) {
            CustomScreen.screenAdaptation(SignActivity.this, R.id.root, rootView);
            seletPayWayTv = (TextView) findViewById(R.id.select_pay_way_hint);
        } else {
            CustomScreenS.screenAdaptation(SignActivity.this, R.id.root, rootView);
        }
        mCourseTitleTv = (TextView) findViewById(R.id.course_title_tv);
        mTeacherNameTv = (TextView) findViewById(R.id.teacher_name_tv);

        mBalanceTv = (TextView) findViewById(R.id.balance);
        mPriceTv = (TextView) findViewById(R.id.price);
        mWXContainer = (RelativeLayout) findViewById(R.id.wx_container);
        mAliPayContainer = (RelativeLayout) findViewById(R.id.zhifubao_container);
        mStartTimeTv = (TextView) findViewById(R.id.start_time_details_tv);

        mWXImg = (ImageView) findViewById(R.id.weixing_img);
        mAliPayImg = (ImageView) findViewById(R.id.zhifubao_img);
        coinTv = (TextView) findViewById(R.id.coin);
        mCourseImage = (ImageView) findViewById(R.id.course_image);
        inputPasswordEt = (EditText) findViewById(R.id.input_password_et);
        backContainer = (RelativeLayout) findViewById(R.id.back_container);
        forgetPasswordTv = (TextView) findViewById(R.id.reset_password_tv);
        signTv = (TextView) findViewById(R.id.sign_tv);

        backContainer.setOnClickListener(this);
        mWXContainer.setOnClickListener(this);
        mAliPayContainer.setOnClickListener(this);
        signTv.setOnClickListener(this);
        forgetPasswordTv.setOnClickListener(this);
    }

    /**
     * Switches between two payment layouts. When the balance is enough it shows password entry and
     * the forget-password link; otherwise it shows the Alipay and WeChat choices and, on tablets,
     * their hint.
     */
    private void setDataByBalanceAdequate() {
        if (balanceAdequate) {
            mAliPayContainer.setVisibility(View.GONE);
            mWXContainer.setVisibility(View.GONE);
            inputPasswordEt.setVisibility(View.VISIBLE);
            forgetPasswordTv.setVisibility(View.VISIBLE);
            if (PadUtils.isTablet(SignActivity.this)) {
                seletPayWayTv.setVisibility(View.GONE);
            }
        } else {
            mAliPayContainer.setVisibility(View.VISIBLE);
            mWXContainer.setVisibility(View.VISIBLE);
            inputPasswordEt.setVisibility(View.GONE);
            forgetPasswordTv.setVisibility(View.GONE);
            if (PadUtils.isTablet(SignActivity.this)) {
                seletPayWayTv.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Copies the course fields from the launching Intent, and each field is null when its extra is
     * absent. costs must hold an integer string for setData and for the Alipay branch of onClick.
     */
    private void initData() {

        Intent intent = getIntent();
        mStartTime = intent.getStringExtra("start_time");
        mTeacherName = intent.getStringExtra("teacher_name");
        mCourseTitle = intent.getStringExtra("ctitle");
        mUrl = intent.getStringExtra("url");
        mCosts = intent.getStringExtra("costs");
        mCourseId = intent.getStringExtra("course_id");

        setDataByBalanceAdequate();
    }

    /**
     * Writes the Intent values to the views and loads the course image. Integer.parseInt(mCosts)
     * throws on null or non-numeric costs before the image load starts, and both callers catch
     * that. It runs again on each balance reply (arg1 108).
     */
    private void setData() {
        mTeacherNameTv.setText(mTeacherName);
        mCourseTitleTv.setText(mCourseTitle);

        int coinOld = Integer.parseInt(mCosts);

        coinTv.setText(mCosts + "元");
        mBalanceTv.setText(mCosts + "元");
        int balance = coinOld;
        mStartTimeTv.setText(mStartTime);

        int price = 0;
        if (balance < 0) {
            price = -balance;
        }
        mPriceTv.setText(mCosts + "");
        // Caches in memory only; the default image shows while loading, for an empty URI and on
        // failure.
        mOptions = new DisplayImageOptions.Builder()
                .showStubImage(R.mipmap.default_image)
                .showImageForEmptyUri(R.mipmap.default_image)
                .showImageOnFail(R.mipmap.default_image)
                .cacheInMemory(true)
                .cacheOnDisc(false)
                .build();
        // loadImage is not tied to a view, so the bitmap is set by hand when loading completes,
        // and a failed load leaves the ImageView unchanged.
        ImageLoader.getInstance().loadImage(mUrl, mOptions, new SimpleImageLoadingListener() {

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                super.onLoadingComplete(imageUri, view, loadedImage);
                mCourseImage.setImageBitmap(loadedImage);
            }
        });
    }

    @Override
    public void onClick(View v) {
        boolean sIsWXAppInstalledAndSupported;
        switch (v.getId()) {
            case R.id.sign_tv:
                try {
                    // A fresh Callback is registered before either request, so the reply reaches
                    // this handler as arg1 66 on success or arg1 2 on failure.
                    Callback callback = new Callback();
                    OkHttpClientManager.getInstance().setInfoListener(callback);
                    // Alipay is used only when it is selected, costs parse to a positive integer
                    // and a course id exists; otherwise control goes to the WeChat branch, so
                    // costs "0" with Alipay selected still requests WeChat parameters. A
                    // non-numeric costs value throws and is caught below.
                    if (isAliPay&&mCosts!=null&&Integer.parseInt(mCosts)>0&&mCourseId!=null) {
                        OkHttpClientManager.getInstance().getAlipayOrderInfo(mCosts, mCourseId);
                    } else {
                        // WeChat parameters are requested only when the app is installed and
                        // supports the API; otherwise a toast asks the user to install it and no
                        // request is sent.
                        sIsWXAppInstalledAndSupported = api.isWXAppInstalled()
                                && api.isWXAppSupportAPI();
                        if (true == sIsWXAppInstalledAndSupported) {
                            OkHttpClientManager.getInstance().getWXParams(mCosts, mCourseId);
                        } else {
                            Toast.makeText(this, "未安装微信APP，请安装后再支付！", Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
            case R.id.back_container:
                finish();
                break;
            // Highlights the Alipay icon and records the choice; no request is made until sign is
            // tapped.
            case R.id.zhifubao_container:
                mAliPayImg.setBackgroundResource(R.drawable.pay_focus);
                mWXImg.setBackgroundResource(R.drawable.pay_unfocus);
                isAliPay = true;
                break;
            // Highlights the WeChat icon and records the choice; no request is made until sign is
            // tapped.
            case R.id.wx_container:
                mAliPayImg.setBackgroundResource(R.drawable.pay_unfocus);
                mWXImg.setBackgroundResource(R.drawable.pay_focus);
                isAliPay = false;
                break;
        }
    }

    @Override
    public void toLoginActivity() {

    }

    @Override
    public void autoLogin(String userName, String password) {

    }

    @Override
    public void retrievePasswordFailed() {

    }

    @Override
    public void retrievePasswordSuccess() {

    }

    /**
     * These getters read fields of resetPasswordView, which the presenter validates when the pay
     * password is reset.
     */
    @Override
    public String validatePhoneNum() {
        return resetPasswordView.getPhoneCodeEt().getText().toString();
    }

    @Override
    public String getNewPassword() {
        return resetPasswordView.getSetPassword();
    }

    @Override
    public String getConfirmPassword() {
        return resetPasswordView.getConfirmPassword();
    }

    @Override
    public String getVerificationCode() {
        return resetPasswordView.getCodeEt().getText().toString();
    }

    @Override
    public TextView getVerificationCodeTv() {
        return resetPasswordView.getCodeTv();
    }

    @Override
    public EditText getPhoneCodeEt() {
        return resetPasswordView.getPhoneCodeEt();
    }

    /**
     * The organisation id comes from the static SchoolInfoUtils.oid, not from the form.
     */
    @Override
    public String getOid() {
        return String.valueOf(SchoolInfoUtils.oid);
    }

    @Override
    public TextView getPhoneCodeTv() {
        return resetPasswordView.getPhoneTv();
    }

    /**
     * On success it posts arg1 4, which closes customDialog and shows a toast. On failure it
     * stores the error and posts arg1 5, which falls to the handler's final error branch.
     */
    class RetrievePasswordCallback implements RetrievePasswordListener {

        @Override
        public void validateSuccessful(int type) {
            Message msg = handler.obtainMessage();
            msg.arg1 = 4;
            handler.sendMessage(msg);
        }

        @Override
        public void validateFailed(int type, String error) {
            mError = error;
            Message msg = handler.obtainMessage();
            msg.arg1 = 5;
            handler.sendMessage(msg);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every resume registers a new UserCoinCallback and fetches the balance again, for example
        // after the user returns from the WeChat app. Only resumes after the first show the
        // non-cancelable loading dialog, which the 108 or 109 reply dismisses.
        if (isOnCreate) {
            isOnCreate = false;
            UserCoinCallback coinCallback = new UserCoinCallback();
            OkHttpClientManager.getInstance().setUserCoinListener(coinCallback);
            OkHttpClientManager.getInstance().getUserCoin();
        } else {
            shapeLoadingDialog = new ShapeLoadingDialog.Builder(SignActivity.this)
                    .cancelable(false)
                    .loadText("加载中...")
                    .build();
            shapeLoadingDialog.show();
            UserCoinCallback coinCallback = new UserCoinCallback();
            OkHttpClientManager.getInstance().setUserCoinListener(coinCallback);
            OkHttpClientManager.getInstance().getUserCoin();
        }
    }

    /**
     * Handles the server check that follows an Alipay 9000 status. It stores the returned value as
     * the global coin count and posts no message, so the screen is not redrawn.
     */
    class AlipayResultCallback implements WXPayResultListener {

        @Override
        public void reqSuccess(Object oj) {
            alipayResultData = (WXPayResultBean.Data) oj;
            UserInfoUtils.coin = alipayResultData.data;
        }

        @Override
        public void reqFailed(Object error) {

        }
    }

    /**
     * Stores the fetched balance string in the global UserInfoUtils.coin and posts 108 to redraw
     * the screen, or posts 109 only to close the loading dialog.
     */
    class UserCoinCallback implements UserCoinListener {

        @Override
        public void reqSuccess(Object oj) {
            UserInfoUtils.coin = (String) oj;
            Message msg = handler.obtainMessage();
            msg.arg1 = 108;
            handler.sendMessage(msg);
        }

        @Override
        public void reqFailed(Object error) {
            Message msg = handler.obtainMessage();
            msg.arg1 = 109;
            handler.sendMessage(msg);
        }

    }

    /**
     * Receives both the order replies and the payment-result reply. For COURSE_PAY the bean type
     * is chosen by isAliPay at reply time, and both channels post 66; PAY_RESULT posts 1. Only
     * COURSE_PAY failures are reported, as arg1 2 with the message in mError.
     */
    class Callback implements InfoListener {
        @Override
        public void reqSuccess(int type, Object oj) {
            if (type == OkHttpClientManager.COURSE_PAY) {
                if (isAliPay) {
                    alipayData = (AlipayBean.Data) oj;
                    // The order number is kept statically for the getAliPayResult query the
                    // handler sends after a 9000 status.
                    OrderUtils.alipayOrderno = alipayData.data.orderno;
                    Message msg = handler.obtainMessage();
                    msg.arg1 = 66;
                    handler.sendMessage(msg);
                } else {
                    wxData = (WXParamsBean.Data) oj;
                    Message msg = handler.obtainMessage();
                    msg.arg1 = 66;
                    handler.sendMessage(msg);
                }
            } else if (type == OkHttpClientManager.PAY_RESULT) {
                mPayResultData = (WXPayResultBean.Data) oj;
                Message msg = handler.obtainMessage();
                msg.arg1 = 1;
                handler.sendMessage(msg);
            }
        }

        @Override
        public void reqFailed(int type, Object error) {
            if (type == OkHttpClientManager.COURSE_PAY) {
                mError = (String) error;
                Message msg = handler.obtainMessage();
                msg.arg1 = 2;
                handler.sendMessage(msg);
            }
        }
    }

    /**
     * Casts a WXParamsListener reply to the bean for the selected channel, then posts 66 for
     * Alipay or 77 for WeChat.
     */
    class PayCallback implements WXParamsListener {

        @Override
        public void reqSuccess(Object oj) {
            if (isAliPay) {
                alipayData = (AlipayBean.Data) oj;
                OrderUtils.alipayOrderno = alipayData.data.orderno;
                Message msg = handler.obtainMessage();
                msg.arg1 = 66;
                handler.sendMessage(msg);
            } else {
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
     * This is a Message.what value, kept apart from the arg1 codes; network callbacks set only
     * arg1 and leave what at 0.
     */
    private static final int SDK_PAY_FLAG = 1;
    /**
     * Built as a field on the main thread, so posts from network callbacks and from the pay thread
     * all do their UI work there. A message goes through the what switch first and then the arg1
     * chain, so an Alipay result message (arg1 0) also reaches the final error branch.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // msg.obj holds the Map that PayTask.payV2 returned in the 66 branch.
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // Sends the stored order number to the server for confirmation; any other
                        // status does nothing here.
                        AlipayResultCallback callback = new AlipayResultCallback();
                        OkHttpClientManager.getInstance().setWxPayResultListener(callback);
                        OkHttpClientManager.getInstance().getAliPayResult(OrderUtils.alipayOrderno);

                    }
                    break;
                }
                default:
                    break;
            }
            if (msg.arg1 == 1) {
                // code "0" means sign-up succeeded: the caller gets result code 99 with the
                // original Intent, and then the activity finishes.
                if (mPayResultData.code.equals("0")) {
                    Toast.makeText(SignActivity.this, "报名成功", Toast.LENGTH_SHORT).show();
                    Intent intent = getIntent();
                    SignActivity.this.setResult(99, intent);
                    finish();
                } else {
                    Toast.makeText(SignActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                }
            } else if (msg.arg1 == 108) {
                // The dialog exists only on resumes after the first, hence the null check.
                if (shapeLoadingDialog != null && shapeLoadingDialog.isShowing()) {
                    shapeLoadingDialog.dismiss();
                }
                try {
                    setDataByBalanceAdequate();
                    setData();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (msg.arg1 == 109) {
                if (shapeLoadingDialog != null && shapeLoadingDialog.isShowing()) {
                    shapeLoadingDialog.dismiss();
                }
            } else if (msg.arg1 == 4) {
                if (customDialog != null && customDialog.isShowing()) {
                    customDialog.dismiss();
                }
                Toast.makeText(SignActivity.this, "重置支付密码成功", Toast.LENGTH_SHORT).show();
            } else if (msg.arg1 == 66) {
                if (isAliPay) {
                    // payV2 blocks until the Alipay flow ends, so it runs on a new thread and
                    // hands its result back as an SDK_PAY_FLAG message.
                    Runnable payRunnable = new Runnable() {

                        @Override
                        public void run() {
                            PayTask alipay = new PayTask(SignActivity.this);
                            Map<String, String> result = alipay.payV2(alipayData.data.response, true);
                            Message msg = new Message();
                            msg.what = SDK_PAY_FLAG;
                            msg.obj = result;
                            handler.sendMessage(msg);
                        }
                    };

                    Thread payThread = new Thread(payRunnable);
                    payThread.start();

                } else if (!isAliPay) {
                    // Copies the server's signed prepay parameters field by field into a PayReq,
                    // and sendReq passes it to the WeChat app through the API registered in
                    // onCreate.
                    PayReq req = new PayReq();
                    req.appId = wxData.data.appid;
                    req.prepayId = wxData.data.prepay_id;
                    req.partnerId = wxData.data.mch_id;
                    req.nonceStr = wxData.data.nonce_str;
                    req.packageValue = wxData.data.package_name;
                    req.sign = wxData.data.sign;
                    req.timeStamp = wxData.data.timestamp;
                    OrderUtils.orderno = wxData.data.orderno;
                    api.sendReq(req);
                }
            } else if (!TextUtils.isEmpty(mError)) {
                // Cleared once shown, so a later message without an error shows nothing.
                Toast.makeText(SignActivity.this, mError, Toast.LENGTH_SHORT).show();
                mError = null;
            }
        }
    };

}
