/*
 * Shows a course order whose cost, order number, title and course id arrive as intent extras, and
 * pays for it with a typed pay password. Pressing pay registers a Callback on the shared
 * OkHttpClientManager and calls coursePay. The callback stores the result or error text in fields,
 * then posts a message whose arg1 picks a branch in handler, which shows the toasts. The
 * forget-password link opens a reset dialog on tablets or RetrievePayPasswordActivity on phones.
 * The dialog's submit registers RetrievePasswordCallback, which feeds arg1 4 or 5 to the same
 * handler. The IUserRetrievePassword getters dereference resetPasswordView, which is assigned only
 * when the tablet dialog opens.
 */
package com.tb.teachOnLine.main.view;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tb.teachOnLine.R;
import com.tb.teachOnLine.Utils.PadUtils;
import com.tb.teachOnLine.Utils.RadiusUtils;
import com.tb.teachOnLine.Utils.SchoolInfoUtils;
import com.tb.teachOnLine.Utils.ScreenOrientationUtils;
import com.tb.teachOnLine.Utils.ScreenUtils;
import com.tb.teachOnLine.Utils.UserInfoUtils;
import com.tb.teachOnLine.Utils.screen.CustomScreenS;
import com.tb.teachOnLine.Utils.widget.CustomDialog;
import com.tb.teachOnLine.bean.CoursePayBean;
import com.tb.teachOnLine.listener.InfoListener;
import com.tb.teachOnLine.listener.RetrievePasswordListener;
import com.tb.teachOnLine.login.model.IUserRetrievePassword;
import com.tb.teachOnLine.login.present.UserRetrievePasswordPresent;
import com.tb.teachOnLine.manager.OkHttpClientManager;

public class PayOrderActivity extends BaseActivity implements View.OnClickListener,IUserRetrievePassword {
    private TextView mOrderNumTv;
    private TextView mOrderCourseTv;
    private TextView mOrderMoneyTv;
    private TextView payPasswordTv;
    private EditText payPasswordEt;
    private TextView forgetPasswordTv;
    private TextView mSignUp;
    private TextView mTitleCoin;
    private TextView mMoney;
    private TextView mBalance;
    private TextView mTitle;
    private TextView mOrderDetailTv;
    private TextView mOrderPay;
    private LinearLayout mCourseContainer;
    private LinearLayout mTotalContainer;
    private LinearLayout mRightC;
    private ResetPayPasswordView resetPasswordView;
    private CustomDialog customDialog;
    /**
     * Filled from the "cost", "order_num", "title" and "course_id" extras; getStringExtra gives
     * null for a missing extra, which string concatenation in initData shows as the text "null".
     */
    private String mCosts;
    private String mOrderNum;
    private String mCourseTitle;
    private String mCourseId;
    /**
     * Error text written by either callback just before it posts a failure message; handler reads
     * it for any arg1 other than 1 and 4.
     */
    private String mError;
    private RelativeLayout mBack;
    /**
     * Set by Callback.reqSuccess before the arg1 1 message is sent, so handler always reads the
     * response of the latest successful pay call.
     */
    private CoursePayBean.Data mCoursePayData;
    private UserRetrievePasswordPresent mUserRetrievePasswordPresent;
    /**
     * Screen width in pixels, the base for every size computed against the 1920 reference width.
     */
    private int mWidth;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScreenOrientationUtils.setScreenOrientation(this);
        setContentView(R.layout.activity_pay_order);
        // Phones get generic adaptation of the root layout; tablets skip it and get explicit sizes
        // from setPadParams instead.
        if (!PadUtils.isTablet(this)) {
            LinearLayout ll = (LinearLayout) findViewById(R.id.root);
            CustomScreenS.screenAdaptation(this, R.id.root, ll);
        }
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE|WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN); //布局上移
        mUserRetrievePasswordPresent = new UserRetrievePasswordPresent(this);
        // Must be set before initView, which uses mWidth for the order margin and, on tablets, in
        // setPadParams.
        mWidth = ScreenUtils.getScreenWidth(this);

        Intent intent = getIntent();
        mCosts = intent.getStringExtra("cost");
        mOrderNum = intent.getStringExtra("order_num");
        mCourseTitle = intent.getStringExtra("title");
        mCourseId = intent.getStringExtra("course_id");
        // initView must run first, because initData writes into the TextViews that initView looks
        // up.
        initView();
        initData();

    }
    /**
     * Each size is mWidth*n/1920 in integer arithmetic, so a 1920 px wide screen gets exactly n
     * px. For example, width 1280 with n 32 gives 40960/1920 = 21 px, the fraction being dropped.
     * It also fills the balance label from the cached UserInfoUtils.coin.
     */
    private void setPadParams() {
        payPasswordEt.setTextSize(TypedValue.COMPLEX_UNIT_PX, mWidth*32/1920);
        forgetPasswordTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, mWidth*32/1920);
        payPasswordTv.setTextSize(TypedValue.COMPLEX_UNIT_PX,mWidth*32/1920);
        mSignUp.setTextSize(TypedValue.COMPLEX_UNIT_PX,mWidth*32/1920);
        mTitleCoin.setTextSize(TypedValue.COMPLEX_UNIT_PX,mWidth*32/1920);
        mMoney.setTextSize(TypedValue.COMPLEX_UNIT_PX,mWidth*34/1920);
        mBalance.setTextSize(TypedValue.COMPLEX_UNIT_PX,mWidth*32/1920);
        // The casts require right_c and total_container to sit in RelativeLayouts and
        // order_detail_tv in a LinearLayout. The params are changed in place during onCreate,
        // before the first layout pass, so the new values take effect.
        RelativeLayout.LayoutParams mRightCParams = (RelativeLayout.LayoutParams) mRightC.getLayoutParams();
        mRightCParams.rightMargin = mWidth*20/1920;
        mBack.getLayoutParams().width = mWidth*120/1920;
        mBack.getLayoutParams().height = mWidth*120/1920;
        mTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX,mWidth*32/1920);
        mOrderDetailTv.getLayoutParams().height = mWidth*100/1920;
        LinearLayout.LayoutParams orderDetailParams =  (LinearLayout.LayoutParams)mOrderDetailTv.getLayoutParams();
        orderDetailParams.leftMargin = mWidth*90/1920;
        mCourseContainer.getLayoutParams().height = mWidth*260/1920;
        RelativeLayout.LayoutParams totalCParams = (RelativeLayout.LayoutParams) mTotalContainer.getLayoutParams();
        totalCParams.rightMargin = mWidth*90/1920;
        mOrderPay.setTextSize(TypedValue.COMPLEX_UNIT_PX,mWidth*34/1920);
        mOrderPay.getLayoutParams().width = mWidth*180/1920;
        mOrderPay.getLayoutParams().height = mWidth*60/1920;
        mOrderDetailTv.getLayoutParams().height = mWidth*100/1920;
        mOrderDetailTv.setTextSize(TypedValue.COMPLEX_UNIT_PX,mWidth*30/1920);
        mOrderMoneyTv.setTextSize(TypedValue.COMPLEX_UNIT_PX,mWidth*30/1920);
        mOrderCourseTv.setTextSize(TypedValue.COMPLEX_UNIT_PX,mWidth*30/1920);
        mOrderNumTv.setTextSize(TypedValue.COMPLEX_UNIT_PX,mWidth*30/1920);
        mMoney.setText(UserInfoUtils.coin);
    }
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.arg1 == 1){
                // Server pay states map to toasts: "1" paid, "2" no pay password set, "3" balance
                // too low, "5" wrong pay password; any other value counts as an unknown error.
                if (mCoursePayData.pay_state.equals("1")){
                    Toast.makeText(PayOrderActivity.this,"支付成功",Toast.LENGTH_SHORT).show();
                    // The cached coin value is lowered, e.g. coin "100" and cost "30" give "70",
                    // and the tablet's balance label shows it. parseInt throws if either string
                    // is not a plain integer.
                    int money = Integer.parseInt(UserInfoUtils.coin) - Integer.parseInt(mCosts);
                    UserInfoUtils.coin = money+"";
                    if (PadUtils.isTablet(PayOrderActivity.this)){
                        mMoney.setText(UserInfoUtils.coin);
                    }
                }else if (mCoursePayData.pay_state.equals("2")){
                    Toast.makeText(PayOrderActivity.this,"未设置支付密码",Toast.LENGTH_SHORT).show();
                }else if (mCoursePayData.pay_state.equals("3")){
                    Toast.makeText(PayOrderActivity.this,"账户余额不足",Toast.LENGTH_SHORT).show();
                }else if (mCoursePayData.pay_state.equals("5")){
                    Toast.makeText(PayOrderActivity.this,"支付密码错误",Toast.LENGTH_SHORT).show();
                }else {
                    Toast.makeText(PayOrderActivity.this,"未知错误",Toast.LENGTH_SHORT).show();
                }
            } else if (msg.arg1 == 4){
                Toast.makeText(PayOrderActivity.this,"重置支付密码成功",Toast.LENGTH_SHORT).show();
            } else {
                // Reached for arg1 2 (coursePay failed) and 5 (password reset failed), showing the
                // error text the callback stored.
                Toast.makeText(PayOrderActivity.this,mError,Toast.LENGTH_SHORT).show();
            }
        }
    };
    private void initData() {
        // The labels read "purchased course", "order amount" and "order number", each followed by
        // the raw extra value.
        mOrderCourseTv.setText("购买课程："+mCourseTitle);
        mOrderMoneyTv.setText("订单金额："+ mCosts);
        mOrderNumTv.setText("订单编号："+mOrderNum);
    }

    private void initView() {
        mOrderNumTv = findViewById(R.id.order_no);
        mOrderCourseTv = findViewById(R.id.order_course);
        mOrderMoneyTv = findViewById(R.id.order_money);
        payPasswordTv = findViewById(R.id.pay_password_tv);
        payPasswordEt = findViewById(R.id.pay_et);
        forgetPasswordTv = findViewById(R.id.forget_password);
        mSignUp = findViewById(R.id.sign_up);
        mTitleCoin = findViewById(R.id.title_coin);
        mMoney = findViewById(R.id.money);
        mBalance = findViewById(R.id.balance);
        mBack = findViewById(R.id.back);
        mTitle = findViewById(R.id.title);
        mOrderDetailTv = findViewById(R.id.order_detail_tv);
        mCourseContainer = findViewById(R.id.course_container);
        mTotalContainer = findViewById(R.id.total_container);
        mOrderPay = findViewById(R.id.order_pay);
        LinearLayout orderC = findViewById(R.id.order_c);
        // Unlike the tablet-only sizes, this left margin is scaled on every device.
        LinearLayout.LayoutParams  orderCParams = (LinearLayout.LayoutParams) orderC.getLayoutParams();
        orderCParams.leftMargin = mWidth*90/1920;
        mRightC = findViewById(R.id.right_c);
        RadiusUtils.setStroke(payPasswordEt, Color.WHITE, Color.parseColor("#939393") , 2, 0);
        // Placed after all lookups, because setPadParams reads every view field above, including
        // mRightC.
        if (PadUtils.isTablet(this)){
            setPadParams();
        }
        mBack.setOnClickListener(this);
        mOrderPay.setOnClickListener(this);
        forgetPasswordTv.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back:
                finish();
                break;
            case R.id.forget_password:
                // Tablets get an in-place dialog, while phones open RetrievePayPasswordActivity.
                if (PadUtils.isTablet(this)){
                    // A fresh view and dialog are built on each tap, and the fields keep the
                    // latest, which the IUserRetrievePassword getters then read.
                    resetPasswordView = new ResetPayPasswordView(this);
                    customDialog = new CustomDialog(this, resetPasswordView.getResetPasswordView(), R.style.dialog);
                    customDialog.show();
                    resetPasswordView.getCloseContainer().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            customDialog.dismiss();
                        }
                    });
                    resetPasswordView.getCodeTv().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Delegates to the presenter, which was constructed with this activity
                            // as its IUserRetrievePassword view.
                            mUserRetrievePasswordPresent.getVerificationCode();
                        }
                    });
                    resetPasswordView.getOkTv().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String phoneNum = resetPasswordView.getPhoneCodeEt().getText().toString();
                            String password = resetPasswordView.getSetPassword();
                            String code = resetPasswordView.getCodeEt().getText().toString();
                            String confirmPassword = resetPasswordView.getConfirmPassword();
                            // Fields are checked in this order and only the first empty one is
                            // reported; then the two password entries must match.
                            if(TextUtils.isEmpty(phoneNum)){
                                Toast.makeText(PayOrderActivity.this,"手机号不能为空",Toast.LENGTH_SHORT).show();
                            }else if(TextUtils.isEmpty(code)){
                                Toast.makeText(PayOrderActivity.this,"验证码不能为空",Toast.LENGTH_SHORT).show();
                            }else if(TextUtils.isEmpty(password)){
                                Toast.makeText(PayOrderActivity.this,"新密码不能为空",Toast.LENGTH_SHORT).show();
                            }else if (TextUtils.isEmpty(confirmPassword)){
                                Toast.makeText(PayOrderActivity.this,"确认密码不能为空",Toast.LENGTH_SHORT).show();
                            }else if (!password.equals(confirmPassword)){
                                Toast.makeText(PayOrderActivity.this,"两次密码输入不一致",Toast.LENGTH_SHORT).show();
                            }else {
                                RetrievePasswordCallback callback = new RetrievePasswordCallback();
                                // The listener is registered on the singleton before the request
                                // goes out, so the reset result is delivered to this callback.
                                OkHttpClientManager.getInstance().setCodeListener(callback);
                                OkHttpClientManager.getInstance().retrievePayPassword(phoneNum,password,code);
                            }
                        }
                    });
                }else {
                    Intent intent = new Intent(this, RetrievePayPasswordActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.order_pay:
                // Only emptiness is checked here; a wrong password comes back from the server as
                // pay_state "5".
                if (TextUtils.isEmpty(payPasswordEt.getText().toString())){
                    Toast.makeText(this,"支付密码不能为空",Toast.LENGTH_SHORT).show();
                }else {
                    Callback callback = new Callback();
                    // As with the reset, the listener is set on the shared manager before
                    // coursePay is called, so its response reaches this Callback.
                    OkHttpClientManager.getInstance().setInfoListener(callback);
                    OkHttpClientManager.getInstance().coursePay(mCourseId,payPasswordEt.getText().toString());
                }
                break;
        }
    }

    @Override
    public void retrievePasswordSuccess() {

    }

    @Override
    public void retrievePasswordFailed() {

    }

    @Override
    public void toLoginActivity() {

    }

    @Override
    public void autoLogin(String userName, String password) {

    }

    /**
     * Returns the phone field text exactly as typed; nothing is validated in this method.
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
        return resetPasswordView.getCodeEt().getText().toString() ;
    }

    @Override
    public TextView getVerificationCodeTv() {
        return resetPasswordView.getCodeTv();
    }

    @Override
    public EditText getPhoneCodeEt() {
        return resetPasswordView.getPhoneCodeEt();
    }

    @Override
    public String getOid() {
        // Supplies the school id held in SchoolInfoUtils.oid as a decimal string.
        return String.valueOf(SchoolInfoUtils.oid);
    }

    @Override
    public TextView getPhoneCodeTv() {
        return resetPasswordView.getPhoneTv();
    }

    /**
     * Turns reset outcomes into handler messages: arg1 4 on success and 5 on failure. The failure
     * text is stored before the send so the handler shows the current message.
     */
    class RetrievePasswordCallback implements RetrievePasswordListener {
        @Override
        public void validateSuccessful(int code) {
            //密码重置请求成功
            Message msg = handler.obtainMessage();
            msg.arg1 = 4;
            handler.sendMessage(msg);
        }
        @Override
        public void validateFailed(int code, String error) {
            //密码重置请求失败
            mError = error;
            Message msg = handler.obtainMessage();
            msg.arg1 = 5;
            handler.sendMessage(msg);
        }
    }
    /**
     * Acts only on responses tagged COURSE_PAY; results for any other request code are ignored.
     */
    class Callback implements InfoListener{
        @Override
        public void reqSuccess(int code, Object oj) {
            if (code == OkHttpClientManager.COURSE_PAY){
                mCoursePayData = (CoursePayBean.Data) oj;
                Message msg = handler.obtainMessage();
                msg.arg1 = 1;
                handler.sendMessage(msg);
            }
        }

        @Override
        public void reqFailed(int code, Object error) {
            if (code == OkHttpClientManager.COURSE_PAY){
                // The failure object is cast to String, so the manager must report COURSE_PAY
                // errors as text.
                mError = (String)error;
                Message msg = handler.obtainMessage();
                msg.arg1 = 2;
                handler.sendMessage(msg);
            }
        }
    }
}
