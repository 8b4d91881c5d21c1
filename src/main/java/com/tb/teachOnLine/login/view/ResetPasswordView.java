/*
 * Builds a reset-password panel from a layout and sizes its parts in proportion to the screen
 * width, against a 1920-pixel-wide reference: every size is width × design value / 1920. The
 * constructor reads the width first. Then initView inflates the layout, looks up the views and
 * calls setPadParams, which needs both that width and the views already found. Callers take the
 * finished view from getResetPasswordView and reach the inputs and buttons through the getters,
 * for example to attach click handlers or read the typed passwords.
 */
package com.tb.teachOnLine.login.view;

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

public class ResetPasswordView {

    private Context mContext;
    private View mResetPasswordView;
    private int mWidth;
    private RelativeLayout mCloseContainer, mOrganizationContainer;
    private TextView mCodeTv, mPhoneTv, mOrganizationEt, mOkTv;
    private EditText mCodeEt, mSetPasswordEt, mConfirmPasswordEt, mPhoneCodeEt;

    public ResetPasswordView(Context context) {

        this.mContext = context;

        // Must be read before initView, because setPadParams scales every size by this width; a
        // width of zero would make every size zero.
        mWidth = ScreenUtils.getScreenWidth(mContext);

        initView();

    }

    public TextView getOrganizationEt() {
        return mOrganizationEt;
    }

    public RelativeLayout getOrganizationContainer() {
        return mOrganizationContainer;
    }

    public RelativeLayout getCloseContainer() {
        return mCloseContainer;
    }

    /**
     * Returns the current text, an empty string when nothing has been typed; it is not compared
     * with the set password here.
     */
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

        // Inflated without a parent, so nothing here is attached to a window; the caller places
        // the view returned by getResetPasswordView.
        mResetPasswordView = LayoutInflater.from(mContext).inflate(R.layout.
                reset_password_view, null);

        RadiusUtils.setRadius(mResetPasswordView, Color.WHITE, 20);

        mCodeTv = (TextView) mResetPasswordView.findViewById(R.id.code_tv);

        mPhoneTv = (TextView) mResetPasswordView.findViewById(R.id.phone_tv);

        mPhoneCodeEt = (EditText) mResetPasswordView.findViewById(R.id.phone_et);

        mOrganizationEt = (TextView) mResetPasswordView.findViewById(R.id.organization_et);

        mCloseContainer = (RelativeLayout) mResetPasswordView.findViewById(R.id.close_container);

        mOrganizationContainer = (RelativeLayout) mResetPasswordView.findViewById(R.id.organization_container);

        mSetPasswordEt = (EditText) mResetPasswordView.findViewById(R.id.set_password_et);

        mConfirmPasswordEt = (EditText) mResetPasswordView.findViewById(R.id.confirm_password_et);

        mCodeEt = (EditText) mResetPasswordView.findViewById(R.id.code_et);

        RadiusUtils.setStroke(mCodeTv, Color.WHITE, Color.parseColor("#43bbff"), 2, 10);

        mOkTv = (TextView) mResetPasswordView.findViewById(R.id.ok_tv);

        // Runs last because it dereferences mCloseContainer, mOrganizationContainer,
        // mOrganizationEt, mCodeTv and the EditTexts, which are still null before the lookups
        // above.
        setPadParams();
    }

    private void setPadParams() {

        LinearLayout container = (LinearLayout) mResetPasswordView.findViewById(R.id.container);

        // Multiplies before dividing, so integer division drops only the final remainder: at 1080
        // wide the box is 860*1080/1920 = 483 by 730*1080/1920 = 410 pixels. Editing the existing
        // LayoutParams in place is enough because the view has not been laid out yet.
        container.getLayoutParams().width = mWidth * 860 / 1920;
        container.getLayoutParams().height = mWidth * 730 / 1920;

        mCloseContainer.getLayoutParams().width = mWidth * 70 / 1920;
        mCloseContainer.getLayoutParams().height = mWidth * 70 / 1920;

        ImageView closeImg = (ImageView) mResetPasswordView.findViewById(R.id.close_img);

        closeImg.getLayoutParams().width = mWidth * 21 / 1920;
        closeImg.getLayoutParams().height = mWidth * 21 / 1920;

        mOrganizationContainer.getLayoutParams().width = mWidth * 760 / 1920;
        mOrganizationContainer.getLayoutParams().height = mWidth * 80 / 1920;

        // The size is raw pixels: 32 at 1920 wide, 18 at 1080.
        mOrganizationEt.setTextSize(TypedValue.COMPLEX_UNIT_PX, mWidth * 32 / 1920);

        mOrganizationEt.setPadding(mWidth * 40 / 1920, 0, 0, 0);

        View firLabel = mResetPasswordView.findViewById(R.id.fir_label);
        firLabel.getLayoutParams().width = mWidth * 760 / 1920;

        // Each call sizes one row, gives its field a left padding and widens the label under it;
        // between the calls the send-code button gets equal padding on all four sides.
        setRlParams(R.id.phone_c, mPhoneCodeEt, R.id.sec_label);
        setRlParams(R.id.code_c, mCodeEt, R.id.thr_label);
        mCodeTv.setPadding(mWidth * 10 / 1920, mWidth * 10 / 1920, mWidth * 10 / 1920, mWidth * 10 / 1920);
        setRlParams(R.id.set_password_c, mSetPasswordEt, R.id.four_label);
        setRlParams(R.id.confirm_password_c, mConfirmPasswordEt, R.id.five_label);

        mOkTv.getLayoutParams().width = mWidth * 210 / 1920;
        mOkTv.getLayoutParams().height = mWidth * 70 / 1920;

        mOkTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, mWidth * 36 / 1920);

        // The cast requires the OK button's parent in the layout to be a LinearLayout; any other
        // parent throws ClassCastException while the panel is being constructed.
        LinearLayout.LayoutParams okTvParams = (LinearLayout.LayoutParams) mOkTv.getLayoutParams();

        // 45/1920 of the width, which is 25 pixels at 1080 wide.
        okTvParams.topMargin = mWidth * 45 / 1920;


    }

    /**
     * Gives one input row, its EditText and the label under it the shared 760-wide, 100-high
     * layout; all four rows pass through here.
     */
    private void setRlParams(int rowId, EditText editText, int labelId) {

        RelativeLayout row = (RelativeLayout) mResetPasswordView.findViewById(rowId);

        row.getLayoutParams().width = mWidth * 760 / 1920;

        row.getLayoutParams().height = mWidth * 100 / 1920;

        editText.setPadding(mWidth * 40 / 1920, 0, 0, 0);

        View label = mResetPasswordView.findViewById(labelId);

        label.getLayoutParams().width = mWidth * 760 / 1920;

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
