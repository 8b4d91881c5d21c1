/*
 * Runs the login screen for both tablet and phone layouts, branching on PadUtils.isTablet wherever
 * the two differ. onCreate finds the views, wires the click handlers and creates two presenters.
 * The presenters read input through the IUserLoginView and IUserRetrievePassword getters and
 * report back through callbacks such as toMainActivity, showLoading and toLoginActivity.
 * Organization lists arrive from OkHttpClientManager through InfoCallback, which stores the list
 * or the error in fields and posts to organizationHand. That handler shows one shared drop-down
 * under either the register site row or the reset-password dialog, and picking an entry copies its
 * connection details into the static SchoolInfoUtils fields.
 */
package com.tb.teachOnLine.login.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mingle.widget.ShapeLoadingDialog;
import com.tb.teachOnLine.R;
import com.tb.teachOnLine.Utils.PadUtils;
import com.tb.teachOnLine.Utils.RadiusUtils;
import com.tb.teachOnLine.Utils.SchoolInfoUtils;
import com.tb.teachOnLine.Utils.ScreenOrientationUtils;
import com.tb.teachOnLine.Utils.ScreenUtils;
import com.tb.teachOnLine.Utils.StringUtils;
import com.tb.teachOnLine.Utils.UserInfoUtils;
import com.tb.teachOnLine.Utils.screen.CustomScreen;
import com.tb.teachOnLine.Utils.screen.CustomScreenS;
import com.tb.teachOnLine.app.TBApplication;
import com.tb.teachOnLine.bean.SchoolInfoBean;
import com.tb.teachOnLine.listener.InfoListener;
import com.tb.teachOnLine.login.model.IUserLoginView;
import com.tb.teachOnLine.login.model.IUserRetrievePassword;
import com.tb.teachOnLine.login.present.UserLoginPresent;
import com.tb.teachOnLine.login.present.UserRetrievePasswordPresent;
import com.tb.teachOnLine.main.view.AreaView;
import com.tb.teachOnLine.main.view.BaseActivity;
import com.tb.teachOnLine.main.view.MainActivity;
import com.tb.teachOnLine.main.view.UserAgreementView;
import com.tb.teachOnLine.manager.OkHttpClientManager;

import java.util.List;

/**
 * 登录页面
 */
public class LoginActivity extends BaseActivity implements IUserLoginView, IUserRetrievePassword,
		View.OnClickListener {

	private TextView mUserLoginPanel, mPhoneLoginPanel;
	private TextView mLoginTv, mLoginTitle;
	private EditText mUserNameEt, mPasswordEt, mRegiserUserNameEt;
	private UserLoginPresent mUserLoginPresent;
	private View mLoginLabel, mPhoneLoginLabel;
	private View mLoginContainer;
	private RelativeLayout mRegisterContainer;
    private TextView mUserAgreementTv;
	private AlertDialog customDialog;
	private AreaView mAreaView;
	private int mWidth;
	/**
	 * 1 means account login and 2 means phone login; the two panel tabs set it, and login passes
	 * it unchanged to the presenter.
	 */
	private int mLoginType;
	private ShapeLoadingDialog shapeLoadingDialog;
	private TextView mResetPasswordView;
	private EditText mRegisterPhoneNumEt;
	private EditText mRegisterCodeEt, mRegisterPasswordEt;
	private EditText mRegisterPasswordAgainEt;
	private TextView mRegisterTitle, mRegisterCodeTv;
	private RelativeLayout mRegisterSchoolUrlContainer;
	private TextView mRegisterSchoolSiteEt;
	private TextView mForgetPassword;
	private ImageView mRegisterSchoolImage;
	private RelativeLayout mBack;
	private EditText mTestEt;
	private TextView mAccountText;
	private String mType;
	private UserRetrievePasswordPresent mUserRetrievePasswordPresent;

	private ResetPasswordView resetPasswordView;

	/**
	 * Holds the last organization-list error, or null after a success; organizationHand reads it
	 * to choose between showing the list and showing a toast.
	 */
	private String mErrorInfo;
	/**
	 * Created lazily by organizationHand and reused for both anchors; each later response replaces
	 * its rows through notifyData instead of building a new popup.
	 */
	private SpinnerPopWindow mSpinnerPopWindow;
	/**
	 * Replaced on every successful school-info response; itemClickListener indexes into it by the
	 * clicked position.
	 */
	private List<SchoolInfoBean.Data> mInfoList;

	/**
	 * Set to true by each control that requests the organization list, and itemClickListener acts
	 * only while it is true; nothing in this class sets it back to false.
	 */
	private boolean isOid = false;
	/**
	 * 获取组织信息
	 */
	Handler organizationHand = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Leaves reset mode once the reset dialog is null or no longer showing, so a list that
			// arrives after the dialog closes goes to the register anchor instead.
			if (customDialog != null && !customDialog.isShowing()) {
				resetPasswordFlag = false;
			}else if(customDialog==null){
				resetPasswordFlag = false;
			}
			// The register drop-down opens only for a school-info message when the last request
			// did not fail: reqFailed sets mErrorInfo and reqSuccess clears it.
			if (msg.arg1 == OkHttpClientManager.SCHOOL_INFO && mErrorInfo == null&&!resetPasswordFlag) {
				// The first list builds the popup; later lists reuse it, so the dismiss and item
				// listeners are attached only once.
				if (mSpinnerPopWindow == null) {
					mSpinnerPopWindow = new SpinnerPopWindow(LoginActivity.this, mInfoList,
							itemClickListener);
					mSpinnerPopWindow.setOnDismissListener(dismissListener);
				} else {
					mSpinnerPopWindow.notifyData(mInfoList);
				}
				// The popup opens only if it is not already open and the register panel is
				// visible, and it is sized to the width of the row it drops from.
				if (!mSpinnerPopWindow.isShowing() && (mRegisterContainer.getVisibility() == View.VISIBLE)) {
					mSpinnerPopWindow.setWidth(mRegisterSchoolUrlContainer.getWidth());
					mSpinnerPopWindow.showAsDropDown(mRegisterSchoolUrlContainer);
				}
			} else if(resetPasswordFlag){
				if (mSpinnerPopWindow == null) {
					mSpinnerPopWindow = new SpinnerPopWindow(LoginActivity.this, mInfoList,
							itemClickListener);
					mSpinnerPopWindow.setOnDismissListener(dismissListener);
				} else {
					mSpinnerPopWindow.notifyData(mInfoList);
				}
				if (!mSpinnerPopWindow.isShowing()) {
					mSpinnerPopWindow.setWidth(resetPasswordView.getOrganizationContainer().getWidth());
					mSpinnerPopWindow.showAsDropDown(resetPasswordView.getOrganizationContainer());
				}
			}else if(msg.arg1 != 110){
				Toast.makeText(LoginActivity.this, mErrorInfo, Toast.LENGTH_SHORT).show();
			}
		}
	};

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// toLoginActivity posts arg1 = 2, which closes the reset dialog. toLoginView uses
			// sendEmptyMessage(0), whose arg1 stays 0, so it falls through to clearing the
			// register fields.
			if (msg.arg1 == 2) {
				Toast.makeText(LoginActivity.this, "密码修改成功", Toast.LENGTH_SHORT).show();
				if (customDialog != null && customDialog.isShowing()) {
					customDialog.dismiss();
				}
			} else {
        		mRegiserUserNameEt.setText("");
        		mRegisterCodeEt.setText("");
        		mRegisterPhoneNumEt.setText("");
        		mRegisterPasswordEt.setText("");
        		mRegisterPasswordAgainEt.setText("");
			}
		}
	};

	/**
	 * popWindow关闭监听
	 */
	private PopupWindow.OnDismissListener dismissListener = new PopupWindow.OnDismissListener() {
		@Override
		public void onDismiss() {

		}
	};

	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View
				view, int position, long id) {
			mSpinnerPopWindow.dismiss();
			// Copies the chosen entry into SchoolInfoUtils in both modes. Integer.parseInt throws
			// NumberFormatException if the entry's id is not numeric.
			if(mInfoList!=null&&isOid){
				SchoolInfoUtils.port = mInfoList.get(position).port;
				SchoolInfoUtils.schoolUrl = mInfoList.get(position).domain;
				SchoolInfoUtils.oName = mInfoList.get(position).oname;
				SchoolInfoUtils.oid = Integer.parseInt(mInfoList.get(position).id);
			}
			// Outside reset mode the school name is also shown in the register row, but only while
			// that panel is visible; in reset mode only the dialog's organization field is filled.
			if(!resetPasswordFlag && isOid){
				SchoolInfoUtils.port = mInfoList.get(position).port;
				SchoolInfoUtils.schoolUrl = mInfoList.get(position).domain;
				SchoolInfoUtils.oName = mInfoList.get(position).oname;
				SchoolInfoUtils.oid = Integer.parseInt(mInfoList.get(position).id);
				if ((mRegisterContainer.getVisibility() == View.VISIBLE)) {
					mRegisterSchoolSiteEt.setText(mInfoList.get(position).oname);
				}
			}else if(isOid){
				resetPasswordView.getOrganizationEt().setText(mInfoList.get(position).oname);
			}
		}
	};

    private String mIndex = "";
    /**
     * Set to true when the reset dialog opens and cleared again by organizationHand. It decides
     * where the popup anchors and which code view getVerificationCodeTv returns.
     */
    private boolean resetPasswordFlag = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mWidth = ScreenUtils.getScreenWidth(this);
        // requestFeature must come before setContentView, because Android rejects window features
        // requested after content has been added.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE|
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        setContentView(R.layout.activity_login);

		// The root is a LinearLayout in the tablet layout and a RelativeLayout in the phone
		// layout, so the cast has to follow the same isTablet test.
		if (PadUtils.isTablet(this)) {
			LinearLayout rootView = (LinearLayout) findViewById(R.id.root);
			CustomScreen.screenAdaptation(this, R.id.root, rootView);
		} else {
			RelativeLayout rootView = (RelativeLayout) findViewById(R.id.root);
			CustomScreenS.screenAdaptation(this, R.id.root, rootView);
		}

		ScreenOrientationUtils.setScreenOrientation(this);

		// _initView must run before _initData and before the listeners below are set, because they
		// all use fields that _initView fills.
		mUserRetrievePasswordPresent = new UserRetrievePasswordPresent(this);
		_initView();
		_initData();
		if (PadUtils.isTablet(this)) {
			mResetPasswordView.setOnClickListener(this);
		} else {
			mForgetPassword.setOnClickListener(this);
		}
		mLoginTv.setOnClickListener(this);
		mPhoneLoginPanel.setOnClickListener(this);
		mUserLoginPanel.setOnClickListener(this);
		mUserLoginPresent = new UserLoginPresent(this);
		if (!PadUtils.isTablet(this)) {
			mLoginTitle.setOnClickListener(this);
		}
	}

	private void _initData() {
		mUserNameEt.setText(UserInfoUtils.userName);
		if (!PadUtils.isTablet(this)) {
			// mType is read from the same "login" extra that _initView stores in mIndex.
			mType = getIntent().getStringExtra("login");

			// A null mType or one of the listed values shows the login panel. Any other value
			// leaves both panels as the layout defines them.
			if (mType == null || mType.equals("登录") || mType.equals("0") || mType.equals("1")) {
				_visiableLoginContainer();
			}

		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// onResume runs after onCreate, so whenever userName is set this replaces the text
		// _initData put in the field with UserInfoUtils.userLogin.
		if (!TextUtils.isEmpty(UserInfoUtils.userName)) {
			mUserNameEt.setText(UserInfoUtils.userLogin);
		}

	}

	/**
	 * pad适配
	 */
	private void setPadParams() {
		ImageView imageView = (ImageView) findViewById(R.id.login_img);
		// Stretches the side image to the full screen height, then makes a tap on it close the
		// keyboard.
		imageView.getLayoutParams().height = ScreenUtils.getScreenHeight(this);

		//隐藏虚拟键盘
		hideSoftInput(imageView);
	}

	/**
	 * 隐藏虚拟键盘
	 */
	private void hideSoftInput(View view) {
		// Replaces any click listener the view already had. A tap closes the soft keyboard for
		// that view's window.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
			}
		});
	}

	private void loadingDialog() {
		// Built once and not cancelable by the user, so only hideLoading closes it; showLoading
		// and hideLoading reuse this one instance.
		shapeLoadingDialog = new ShapeLoadingDialog.Builder(this)
				.cancelable(false)
				.loadText("登录中...")
				.build();
	}

	private void _initView() {
		mLoginContainer = findViewById(R.id.login_container);
		mRegisterContainer = (RelativeLayout) findViewById(R.id.register_container);
		mUserNameEt = (EditText) findViewById(R.id.userName_et);
		mPasswordEt = (EditText) findViewById(R.id.password_et);
		mLoginTv = (TextView) findViewById(R.id.login_tv);
		mPhoneLoginPanel = (TextView) findViewById(R.id.phone_login_title);
		if (PadUtils.isTablet(this)) {
			mAccountText = (TextView) findViewById(R.id.user_name);
		} else {
			mAccountText = (TextView) findViewById(R.id.userName_image);
		}
		mUserLoginPanel = (TextView) findViewById(R.id.username_login_title);
		// Starts in account-login mode, matching mLoginType = 1 just below.
		mUserLoginPanel.setTextColor(Color.parseColor("#43bbff"));
		mLoginType = 1;
		if (!PadUtils.isTablet(this)) {
			mLoginTitle = (TextView) findViewById(R.id.login_title);
		}
		RadiusUtils.setRadius(mLoginTv, Color.parseColor("#43bbff"), 10);
		mUserAgreementTv = (TextView) findViewById(R.id.user_agreement);
		mRegisterSchoolUrlContainer = (RelativeLayout) findViewById(R.id.register_url_container);
		mRegisterSchoolSiteEt = (TextView) findViewById(R.id.register_url_et);
		mRegisterSchoolSiteEt.setText(SchoolInfoUtils.oName);
		mRegisterCodeEt = (EditText) findViewById(R.id.register_code_et);
		mRegisterPasswordEt = (EditText) findViewById(R.id.register_password_et);
		mRegisterPasswordAgainEt = (EditText) findViewById(R.id.register_password_again_et);
		mRegisterPhoneNumEt = (EditText) findViewById(R.id.register_phone_et);
		mRegisterCodeTv = (TextView) findViewById(R.id.register_code_tv);
		mRegisterSchoolImage = (ImageView) findViewById(R.id.register_school_image);
		mRegiserUserNameEt = (EditText) findViewById(R.id.register_username_et);
		loadingDialog();

		if (PadUtils.isTablet(this)) {
			LinearLayout root = (LinearLayout) findViewById(R.id.root);
			hideSoftInput(root);
			mResetPasswordView = (TextView) findViewById(R.id.reset_password_tv);
			mLoginLabel = findViewById(R.id.login_label);
			mPhoneLoginLabel = findViewById(R.id.phoneLogin_label);
			setPadParams();

		} else {
			RelativeLayout root = (RelativeLayout) findViewById(R.id.root);
			hideSoftInput(root);
			mTestEt = (EditText) findViewById(R.id.test_et);
			// Only the phone layout has the test and back views, so these fields stay null on
			// tablets.
			mTestEt.setText(SchoolInfoUtils.baseUrl);
			mForgetPassword = (TextView) findViewById(R.id.forget_password);
			mBack = (RelativeLayout) findViewById(R.id.back);
			mBack.setOnClickListener(this);
			RadiusUtils.setRadius(mLoginTv, Color.parseColor("#43bbff"), 10);
			mIndex = getIntent().getStringExtra("login");
		}
		RadiusUtils.setStroke(mRegisterCodeTv, Color.WHITE, Color.parseColor("#43bbff"), 2, 20);
        mUserAgreementTv.setOnClickListener(this);
		mRegisterSchoolUrlContainer.setOnClickListener(this);
		mRegisterCodeTv.setOnClickListener(this);
	}

	private void toSchoolInfoActivity() {
		Intent intent = new Intent(this, SchoolInfoActivity.class);
		// Must only run on phones, since mTestEt is looked up only in the phone branch; every
		// caller checks isTablet first.
		intent.putExtra("url", mTestEt.getText().toString());
		startActivity(intent);
	}

	private void _visiableLoginContainer() {
		mLoginContainer.setVisibility(View.VISIBLE);
		mRegisterContainer.setVisibility(View.GONE);
		if (!PadUtils.isTablet(this)) {
			mLoginTitle.setText("登录");
		}
	}

	private void _visiableRegisterContainer() {
	}

	@Override
	public String getUserName() {
		return mUserNameEt.getText().toString();
	}

	@Override
	public String getPassword() {
		return mPasswordEt.getText().toString();
	}

	@Override
	public String getPhoneNum() {
		return mRegisterPhoneNumEt.getText().toString();
	}

	@Override
	public String getRegisterUserName() {
		return mRegiserUserNameEt.getText().toString();
	}

	@Override
	public String getCode() {
		return mRegisterCodeEt.getText().toString();
	}

	@Override
	public String getRegisterPassword() {
		return mRegisterPasswordEt.getText().toString();
	}

	@Override
	public String getRegisterAgainPassword() {
		return mRegisterPasswordAgainEt.getText().toString();
	}

	@Override
	public void retrievePasswordFailed() {
	}

	@Override
	public void retrievePasswordSuccess() {
		
	}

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
		// Lets the presenter's countdown drive whichever code button is in use: the reset dialog's
		// while in reset mode, otherwise the register one.
		return resetPasswordFlag ? resetPasswordView.getCodeTv() : mRegisterCodeTv;
	}

	@Override
	public boolean isAuto() {
		return false;
	}

	@Override
	public int getSchoolId() {
		return SchoolInfoUtils.oid;
	}

	@Override
	public int getLoginType() {
			return mLoginType;
	}

	@Override
	public EditText getPhoneCodeEt() {
		return resetPasswordView.getPhoneCodeEt();
	}

	@Override
	public String getOid() {
		return resetPasswordView.getOrganizationEt().getText().toString();
	}

	@Override
	public TextView getPhoneCodeTv() {
		return resetPasswordView.getPhoneTv();
	}

	@Override
	public void toLoginActivity() {
		Message msg = handler.obtainMessage();
		msg.arg1 = 2;
		handler.sendMessage(msg);
	}

	@Override
	public void autoLogin(String userName, String password) {

	}

	@Override
	public void clearUserName() {
		mUserNameEt.setText("");
	}

	@Override
	public void clearPassword() {
		mPasswordEt.setText("");
	}

    @Override
    public void toMainActivity(String index) {
        // index must not be null, because equals is called on it. Any value other than
        // "organization" sets the extra to "0" before going to MainActivity.
        if (index.equals("organization")) {
            Intent intent = new Intent(this, OrganizationActivity.class);
            startActivity(intent);
            finish();
        } else {
            mIndex = "0";
            _toMainActivity();
        }
    }

	@Override
	public void showFailError(String errorHint) {
		Toast.makeText(this, errorHint, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void showLoading() {
		shapeLoadingDialog.show();
	}

	@Override
	public void hideLoading() {
		shapeLoadingDialog.dismiss();
	}

	 @Override
	public void onBackPressed() {
		 // Tablets just close the screen. Phones open MainActivity with the current mIndex as the
		 // "login" extra.
		 if (PadUtils.isTablet(this)) {
			 finish();
		 } else {
			 _toMainActivity();
		 }
	 }

	@Override
	public void toLoginView(String phoneNumber, String pssword) {
		// Posting through handler, rather than clearing the fields directly, runs the clearing on
		// the handler's thread.
		handler.sendEmptyMessage(0);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			_toMainActivity();
			break;
		case R.id.url_container:
			if(!PadUtils.isTablet(this)){
				toSchoolInfoActivity();
			}
			break;
		case R.id.url_et:
			// Each list request installs a new InfoCallback on the shared OkHttpClientManager
			// before it asks for the list.
			isOid = true;
			resetPasswordFlag = false;
			InfoCallback callback = new InfoCallback();
			OkHttpClientManager.getInstance().setInfoListener(callback);
			OkHttpClientManager.getInstance().getOrganizationList();
			break;
		case R.id.forget_password:
			Intent intent = new Intent(this, RetrievePasswordActivity.class);
			startActivity(intent);
			break;
		case R.id.username_login_title:
			// The two tabs swap the highlight colour and the label between account and phone. On
			// tablets they also swap the underline views.
			mUserLoginPanel.setTextColor(Color.parseColor("#43bbff"));
			mPhoneLoginPanel.setTextColor(Color.parseColor("#ff000000"));
			mAccountText.setText("账号");
			if (PadUtils.isTablet(this)) {
				mLoginLabel.setVisibility(View.VISIBLE);
				mPhoneLoginLabel.setVisibility(View.GONE);
			}
			mLoginType = 1;
			break;
		case R.id.phone_login_title:
			mUserLoginPanel.setTextColor(Color.parseColor("#ff000000"));
			mPhoneLoginPanel.setTextColor(Color.parseColor("#43bbff"));
			mAccountText.setText("手机");
			if (PadUtils.isTablet(this)) {
				mLoginLabel.setVisibility(View.GONE);
				mPhoneLoginLabel.setVisibility(View.VISIBLE);
			}
			mLoginType = 2;
			break;
		case R.id.login_tv:
			login(mLoginType);
			break;
		case R.id.register_url_container:
			isOid = true;
			if(PadUtils.isTablet(this)){
				InfoCallback callback1 = new InfoCallback();
				OkHttpClientManager.getInstance().setInfoListener(callback1);
				OkHttpClientManager.getInstance().getOrganizationList();
			}else {
				toSchoolInfoActivity();
			}
			break;
		case R.id.register_code_tv:
			mUserLoginPresent.getVerificationCode();
			break;
		case R.id.user_agreement:
			showUserAgreementView();
			break;
		case R.id.reset_password_tv:
			// Each tap builds a new dialog and ResetPasswordView. Because the dialog is not
			// cancelable, the close container is the only way to dismiss it.
			resetPasswordView = new ResetPasswordView(this);
			customDialog = new AlertDialog.Builder(this)
					.create();
			customDialog.setCancelable(false);
			customDialog.show();
			// An AlertDialog without its own text fields blocks the soft keyboard; clearing this
			// flag lets the custom view's inputs open it.
			customDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
			// The content view is set after show() because an AlertDialog installs its own layout
			// when it is shown.
			customDialog.getWindow().setContentView(resetPasswordView.getResetPasswordView());
			WindowManager.LayoutParams lp = customDialog.getWindow()
					.getAttributes();
			// The dialog is scaled from the screen width with integer division. A 1920-pixel width
			// gives 860 by 730, and a 1280-pixel width gives 573 by 486.
			lp.width = ScreenUtils.getScreenWidth(this) * 860 / 1920;
			lp.height = ScreenUtils.getScreenWidth(this) * 730 / 1920;
			customDialog.getWindow().setAttributes(lp);
			customDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			// Set only after the dialog is showing; organizationHand clears it once the dialog is
			// gone.
			resetPasswordFlag = true;
			resetPasswordView.getOrganizationContainer().setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					isOid = true;
					InfoCallback callback = new InfoCallback();
					OkHttpClientManager.getInstance().setInfoListener(callback);
					OkHttpClientManager.getInstance().getOrganizationList();
				}
			});
			resetPasswordView.getCloseContainer().setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					customDialog.dismiss();
				}
			});
			resetPasswordView.getCodeTv().setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mUserRetrievePasswordPresent.getVerificationCode();
				}
			});
			resetPasswordView.getOkTv().setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mUserRetrievePasswordPresent.validate();
				}
			});
			break;
		default:
			break;
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		mRegisterSchoolSiteEt.setText(SchoolInfoUtils.oName);
	}

	private void showUserAgreementView() {
		if (PadUtils.isTablet(this)) {
			UserAgreementView userAgreementView = new UserAgreementView(this);
			customDialog = new AlertDialog.Builder(this)
					.create();
			customDialog.setCancelable(true);
			customDialog.show();
			customDialog.getWindow().setContentView(userAgreementView.getUserAgreementView());
			WindowManager.LayoutParams lp = customDialog.getWindow()
					.getAttributes();
			lp.width = ScreenUtils.getScreenWidth(this) * 860 / 1920;
			lp.height = ScreenUtils.getScreenWidth(this) * 730 / 1920;
			customDialog.getWindow().setAttributes(lp);
			customDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		} else {
			Intent intent = new Intent(this, UserAgreementActivity.class);
			startActivity(intent);
		}
	}
	
	private void login(int loginType) {
		// The checks run in order, and only the first failure is reported. If
		// StringUtils.isLetterDigit rejects the password, a generic credentials toast is shown and
		// the presenter is not called.
		if (TextUtils.isEmpty(mUserNameEt.getText().toString())) {
            Toast.makeText(this, "用户名/手机号不能为空", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(mPasswordEt.getText().toString())) {
            Toast.makeText(this, "密码不能为空", Toast.LENGTH_SHORT).show();
        } else if( !StringUtils.isLetterDigit(mPasswordEt.getText().toString())){
            Toast.makeText(TBApplication.getAppContext(), "用户名/手机号或密码错误",
					Toast.LENGTH_SHORT).show();
		}
		else {
			mUserLoginPresent.login(loginType);
		}
	}

    /**
     * mIndex is either the phone "login" extra or "0", as set by toMainActivity. finish() removes
     * this screen so that back does not return to it.
     */
    private void _toMainActivity() {
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("login", mIndex);
		startActivity(intent);
		finish();
	}

	/**
	 * Handles only SCHOOL_INFO responses and ignores other types. It stores the result in fields
	 * and posts to organizationHand, so the popup work runs on the Looper of the thread that
	 * created the activity.
	 */
	class InfoCallback implements InfoListener {

		@Override
		public void reqSuccess(int type, Object obj) {
			if (type == OkHttpClientManager.SCHOOL_INFO) {
				mInfoList = (List<SchoolInfoBean.Data>) obj;
				mErrorInfo = null;
				Message msg = organizationHand.obtainMessage();
				msg.arg1 = type;
				organizationHand.sendMessage(msg);
			}
		}

		@Override
		public void reqFailed(int type, Object error) {
			if (type == OkHttpClientManager.SCHOOL_INFO) {
				mErrorInfo = (String) error;
				Message msg = organizationHand.obtainMessage();
				msg.arg1 = type;
				organizationHand.sendMessage(msg);
			}
		}
	}
}
