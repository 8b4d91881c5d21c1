/*
 * Builds the pay-password reset panel from a layout resource, rounds its corners, and sizes its
 * parts in proportion to the screen width, so the panel takes the same share of the screen on any
 * device. The constructor reads the width once and then runs initView, which finds every child
 * view before setPadParams resizes them. Callers get the root from getResetPasswordView and the
 * child views and field text through the getters, and attach their own listeners to them.
 */
package com.tb.teachOnLine.main.view;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tb.teachOnLine.R;
import com.tb.teachOnLine.Utils.RadiusUtils;
import com.tb.teachOnLine.Utils.ScreenUtils;

public class ResetPayPasswordView {

    private View mResetPasswordView;

    private Context mContext;
    /**
     * Screen width in pixels, read once in the constructor. Every size below is this width times a
     * value drawn for a 1920-wide screen, divided by 1920.
     */
    private int mWidth;

    //填完信息返回
    private RelativeLayout mCloseContainer;

    //验证码
    private TextView mCodeTv;

    private TextView mPhoneTv;

    //账号
    private EditText mPhoneCodeEt;
    private EditText mCodeEt;
    private EditText mSetPasswordEt;
    private EditText mConfirmPasswordEt;

    private TextView mOkTv;

    public ResetPayPasswordView(Context context) {
        mContext = context;
        mWidth = ScreenUtils.getScreenWidth(mContext);
        // mWidth must be set first because initView ends in setPadParams, which scales every size
        // from it.
        initView();
    }

    public RelativeLayout getCloseContainer() {
        return mCloseContainer;
    }

    public String getConfirmPassword() {
        return mConfirmPasswordEt.getText().toString();
    }

    public String getSetPassword() {
        return mSetPasswordEt.getText().toString();
    }

    public EditText getCodeEt() {
        return mCodeEt;
    }

    public TextView getOkTv() {
        return mOkTv;
    }

    private void initView() {
        // Inflated with no parent, so the panel is attached nowhere until a caller adds the view
        // returned by getResetPasswordView.
        mResetPasswordView = LayoutInflater.from(mContext).inflate(R.layout.reset_pay_password_view, null);

        RadiusUtils.setRadius(mResetPasswordView, Color.WHITE, 20);
        mCodeTv = (TextView) mResetPasswordView.findViewById(R.id.code_tv);
        mPhoneTv = (TextView) mResetPasswordView.findViewById(R.id.phone_tv);
        mPhoneCodeEt = (EditText) mResetPasswordView.findViewById(R.id.phone_et);
        mCloseContainer = (RelativeLayout) mResetPasswordView.findViewById(R.id.close_container);
        mSetPasswordEt = (EditText) mResetPasswordView.findViewById(R.id.set_password_et);
        mConfirmPasswordEt = (EditText) mResetPasswordView.findViewById(R.id.confirm_password_et);
        mCodeEt = (EditText) mResetPasswordView.findViewById(R.id.code_et);

        RadiusUtils.setStroke(mCodeTv, Color.WHITE, Color.parseColor("#43bbff"), 2, 10);

        mOkTv = (TextView) mResetPasswordView.findViewById(R.id.ok_tv);

        // Runs last because it resizes mCloseContainer, mCodeTv, mOkTv and the input fields, which
        // must already have been found above.
        setPadParams();
    }

    private void setPadParams() {
        LinearLayout container = (LinearLayout) mResetPasswordView.findViewById(R.id.container);

        // Multiplying before dividing keeps integer precision. On a 1080-pixel screen the width is
        // 1080*860/1920 = 483 (483.75 truncated) and the height is 1080*630/1920 = 354.
        container.getLayoutParams().width = mWidth * 860 / 1920;
        container.getLayoutParams().height = mWidth * 630 / 1920;
        mCloseContainer.getLayoutParams().width = mWidth * 70 / 1920;
        mCloseContainer.getLayoutParams().height = mWidth * 70 / 1920;
        ImageView closeImg = (ImageView) mResetPasswordView.findViewById(R.id.close_img);
        closeImg.getLayoutParams().width = mWidth * 21 / 1920;
        closeImg.getLayoutParams().height = mWidth * 21 / 1920;

        setRlParams(R.id.phone_c, mPhoneCodeEt, R.id.sec_label);

        setRlParams(R.id.code_c, mCodeEt, R.id.thr_label);

        mCodeTv.setPadding(mWidth * 10 / 1920, mWidth * 10 / 1920, mWidth * 10 / 1920, mWidth * 10 / 1920);

        setRlParams(R.id.set_password_c, mSetPasswordEt, R.id.four_label);

        setRlParams(R.id.confirm_password_c, mConfirmPasswordEt, R.id.five_label);

        mOkTv.getLayoutParams().width = mWidth * 210 / 1920;
        mOkTv.getLayoutParams().height = mWidth * 70 / 1920;
        mOkTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, mWidth * 36 / 1920);
        // The cast holds only while ok_tv sits directly inside a LinearLayout in the layout. The
        // margin is written into the same params object whose width and height were just set.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mOkTv.getLayoutParams();
        layoutParams.topMargin = mWidth * 45 / 1920;
    }

    /**
     * Sizes one input row: the RelativeLayout with id rl gets 760 by 100 reference units, and the
     * field gets a 40-unit left padding with its other sides set to zero. The view with id label
     * is widened to match the row. On a 1920-pixel screen these come to exactly 760, 100 and 40
     * pixels.
     */
    private void setRlParams(int rl, EditText et, int label) {
        RelativeLayout c = (RelativeLayout) mResetPasswordView.findViewById(rl);
        c.getLayoutParams().width = mWidth * 760 / 1920;
        c.getLayoutParams().height = mWidth * 100 / 1920;
        et.setPadding(mWidth * 40 / 1920, 0, 0, 0);
        View labelView = mResetPasswordView.findViewById(label);
        labelView.getLayoutParams().width = mWidth * 760 / 1920;
    }

    public View getResetPasswordView() {
        return mResetPasswordView;
    }

    public TextView getCodeTv() {
        return mCodeTv;
    }

    public TextView getPhoneTv() {
        return mPhoneTv;
    }

    public EditText getPhoneCodeEt() {
        return mPhoneCodeEt;
    }
}
