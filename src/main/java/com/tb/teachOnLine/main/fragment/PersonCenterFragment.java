/*
 * Shows the user's personal-centre page, with one layout and behaviour for tablets and another for
 * phones, chosen each time by PadUtils.isTablet. Profile, coin balance and login state are read
 * from and written to the static fields of UserInfoUtils and SchoolInfoUtils, which other code
 * also reads. Network work goes through the OkHttpClientManager singleton: each action first
 * registers a callback object, then starts the request. Each callback posts a Message to the
 * handler, which does the UI work keyed on msg.arg1, or on msg.what for Alipay results.
 * onCreateView runs initView before initDatas because initDatas and the click handlers use the
 * views that initView looks up.
 */
package com.tb.teachOnLine.main.fragment;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.tb.teachOnLine.R;
import com.tb.teachOnLine.Utils.CircleDisplayer;
import com.tb.teachOnLine.Utils.EmailUtils;
import com.tb.teachOnLine.Utils.OrderUtils;
import com.tb.teachOnLine.Utils.PadUtils;
import com.tb.teachOnLine.Utils.QQUtils;
import com.tb.teachOnLine.Utils.RadiusUtils;
import com.tb.teachOnLine.Utils.SchoolInfoUtils;
import com.tb.teachOnLine.Utils.ScreenUtils;
import com.tb.teachOnLine.Utils.StringUtils;
import com.tb.teachOnLine.Utils.UserInfoUtils;
import com.tb.teachOnLine.Utils.screen.CustomScreen;
import com.tb.teachOnLine.Utils.screen.CustomScreenS;
import com.tb.teachOnLine.alipay.PayResult;
import com.tb.teachOnLine.bean.AlipayBean;
import com.tb.teachOnLine.bean.LiveListMsgBean;
import com.tb.teachOnLine.bean.UserInfoEntity;
import com.tb.teachOnLine.bean.WXParamsBean;
import com.tb.teachOnLine.bean.WXPayResultBean;
import com.tb.teachOnLine.db.UserInfoDb;
import com.tb.teachOnLine.listener.InfoListener;
import com.tb.teachOnLine.listener.ModifyPasswordListener;
import com.tb.teachOnLine.listener.UserCoinListener;
import com.tb.teachOnLine.listener.UserCompleteInfoListener;
import com.tb.teachOnLine.listener.WXParamsListener;
import com.tb.teachOnLine.login.view.LoginActivity;
import com.tb.teachOnLine.main.adapter.PersonCourseAdapter;
import com.tb.teachOnLine.main.view.AboutUsActivity;
import com.tb.teachOnLine.main.view.ModifyPasswordActivity;
import com.tb.teachOnLine.main.view.MyInfoActivity;
import com.tb.teachOnLine.manager.OkHttpClientManager;
import com.tb.teachOnLine.manager.UserInfoInsertDbManager;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.List;
import java.util.Map;

/**
 * @Describe:我的 页面--fragment
 */
public class PersonCenterFragment extends BaseFragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Builds the page and fills it from the static user state. When a view from an earlier call is
     * still attached to a parent, it is detached first so it can be attached again.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // A View can have only one parent, so the old view is removed from its current parent
        // before it is used again.
        if (mCurView != null && mCurView.getParent() != null) {
            ((ViewGroup) mCurView.getParent()).removeView(mCurView);
        }

        try {
            // LayoutInflater.inflate(res, root) attaches the layout to a non-null root and returns
            // that root, so mCurView is whatever inflate returns here and all later findViewById
            // lookups search from it.
            mCurView = inflater.inflate(R.layout.fragment__person_center, mTopView);

            // 平板与手机分别做屏幕适配
            LinearLayout ll = (LinearLayout) mCurView.findViewById(R.id.root);
            // Tablets and phones scale the layout under R.id.root with different adapters
            // (CustomScreen or CustomScreenS). The exit dialog makes the same choice for its own
            // view.
            if(PadUtils.isTablet(getActivity())) {
            	CustomScreen.screenAdaptation(getActivity(), R.id.root, ll);
            } else {
            	CustomScreenS.screenAdaptation(getActivity(), R.id.root, ll);
            }
            // 屏幕宽度
            mWidth = ScreenUtils.getScreenWidth(getActivity());

            // Order matters: initDatas toggles visibility and text on the views that initView has
            // just looked up.
            initView();
            initDatas();
        } catch (Exception e) {
            // Any exception during setup is only printed, and mCurView is still returned in
            // whatever state it reached.
            e.printStackTrace();
        }

        return mCurView;
    }
    
    /**
     * Tablet-only setup of the inline change-password panel. It looks up the three input fields
     * and binds the confirm area to modifyPassword. It is called from initView's tablet branch.
     */
    private void initModifyPasswordView() {
    	LinearLayout root = (LinearLayout) mCurView.findViewById(R.id.root);
        // This always uses the tablet adapter, which is consistent with its only caller being the
        // tablet branch.
        CustomScreen.screenAdaptation(getActivity(), R.id.root, root);
    	
    	// Despite its name, phoneEt holds the old password; modifyPassword reads it as
    	// oldPassword.
    	phoneEt = (EditText)mCurView.findViewById(R.id.phone_et);
    	setPasswordEt = (EditText)mCurView.findViewById(R.id.set_password_et);
    	confirmPasswordEt = (EditText)mCurView.findViewById(R.id.confirm_password_et);
    	RelativeLayout confirmContainer = (RelativeLayout) mCurView.findViewById(R.id.confirm_container);
    	confirmContainer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				modifyPassword();
			}
		});
    }
    
    /**
     * Validates the three password fields in a fixed order. At the first failing check it shows a
     * toast and stops. It sends the change request only when every check passes.
     */
    private void modifyPassword() {
    	final String oldPassword = phoneEt.getText().toString();
    	final String newPassword = setPasswordEt.getText().toString();
    	final String confirmPassword = confirmPasswordEt.getText().toString();

        // The callback is registered before validation, so a fresh ModifyPasswordCallback is
        // installed even when a check fails and no request is sent.
        ModifyPasswordCallback modifyPasswordCallback = new ModifyPasswordCallback();
        OkHttpClientManager.getInstance().setModifyPwdListener(modifyPasswordCallback);
        
    	if(TextUtils.isEmpty(oldPassword)) {
    		Toast.makeText(getActivity(), "原密码不能为空", Toast.LENGTH_SHORT).show();
    	} else if(!oldPassword.equals(UserInfoUtils.userPassword)) {
    		Toast.makeText(getActivity(), "原密码错误", Toast.LENGTH_SHORT).show();
    	} else if(TextUtils.isEmpty(newPassword)) {
    		Toast.makeText(getActivity(), "新密码不能为空", Toast.LENGTH_SHORT).show();
    	} else if(!StringUtils.isLetterDigit(newPassword)){
    		Toast.makeText(getActivity(), "密码格式错误（6-20位数字与字母组合）", Toast.LENGTH_SHORT).show();
    	} else if(oldPassword.equals(newPassword)) {
    		Toast.makeText(getActivity(), "原密码与新密码不能一致", Toast.LENGTH_SHORT).show();
    	} else if(TextUtils.isEmpty(confirmPassword)) {
    		Toast.makeText(getActivity(), "确认密码不能为空", Toast.LENGTH_SHORT).show();
    	} else if(!newPassword.equals(confirmPassword)){
    		Toast.makeText(getActivity(), "两次密码输入不一致", Toast.LENGTH_SHORT).show();
    	} else {
    		// On success, ModifyPasswordCallback stores the new password and posts arg1 1; on
    		// failure it posts arg1 2, which reaches the handler's generic failure toast.
    		OkHttpClientManager.getInstance().modifyPassword(UserInfoUtils.userId, oldPassword, newPassword);
    	}
    }
    
    /**
     * Each time the fragment is shown on a tablet, the profile fields are refilled from the static
     * user state, so edits made elsewhere appear. The coin label is refreshed on every show or
     * hide, on both device types.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
    	if(!hidden && PadUtils.isTablet(getActivity())) {
    		// isFirstShow only moves from false to true here, on the first tablet show.
    		if(!isFirstShow) {
    			isFirstShow = true;
    		}
    		
    		mPersonPhoneNumber.setText(UserInfoUtils.mobile);
        	mPersonSchoolName.setText(SchoolInfoUtils.schoolName);
        	mPersonRealName.setText(UserInfoUtils.realName);
        	mPersonPeriodName.setText(UserInfoUtils.period_name);
        	mPersonToStartSchool.setText(UserInfoUtils.year);
        	mPersonEmail.setText(UserInfoUtils.email);
        	mPersonQQ.setText(UserInfoUtils.qq);
        	mPersonClassName.setText(UserInfoUtils.className);
        	mPersonUserName.setText(UserInfoUtils.userLogin);
    	}
    	
    	// The coin string is shown with the "学币" suffix; a null coin would show as "null学币" by
    	// string concatenation.
    	mUserCoinTv.setText(UserInfoUtils.coin+"学币");
    	
    	super.onHiddenChanged(hidden);
    }

    @Override
    public void onRefresh() {
    	
    }
    
    private int mWidth;
    private DisplayImageOptions options;
    private TextView mRegisterTv; // 注册

    private ImageView mUserAvatar; // 头像
    private TextView mUserCoinTv; // 学币
    private TextView mLoginTv; // 登录 or 注销

    private LinearLayout mOrderContainer;
    private LinearLayout mModifyPwdContainer;
    private ImageView mModifyPwdImage;
    private LinearLayout mInfoContainer;
    private LinearLayout mMyInfoContainer;
    private LinearLayout mContainer;
    private LinearLayout mContactContainer;
    private LinearLayout mPhoneNumberContainer;
    private LinearLayout mContactUsContainer;
    private LinearLayout mModifyContainer;
    private LinearLayout mCoinRechargeContainer;

    private TextView mExit; // 注销
    private TextView mOrderTv;
    private TextView mInfoTv; // 我的信息
    private TextView mContactTv; // 联系我们
    private TextView mModifyTv;
    private TextView mPhoneNumberTv;
    private ImageView mCoinRechargeImage;
    private TextView mCoin;
    private ImageView mCoinNextImage;
    
    private ImageView zhifubaoImg;
    private ImageView wxImg;
    /**
     * Alipay is selected by default. The two payment icons change this flag, and the recharge
     * request and its Callback both read it.
     */
    private boolean selectAlipay = true;
    
    private TextView rechargeTv;
    private EditText rechargeEt;
    private TextView mUserInfoOkTv;
    private View mCurView;
    private AlertDialog exitDialog ;
    private View exitView;
    /**
     * Created and registered only in initView's tablet branch; the WeChat pay step in the handler
     * uses it.
     */
    private IWXAPI api;

    private LinearLayout loginTvContainer;
    private PersonCourseAdapter mPersonCourseAdapter;
    private LinearLayout mAvatarll;
    private TextView mPersonUserName;
    private TextView mPersonRealName;
    private TextView mPersonSchoolName;
    private TextView mPersonPhoneNumber;
    private TextView mPersonPeriodName;
    private TextView mPersonToStartSchool;
    private EditText mPersonEmail;
    private EditText mPersonQQ;
    private TextView mPersonClassName;
    
    private EditText phoneEt;
    private EditText setPasswordEt;
    private EditText confirmPasswordEt;
    
    /**
     * 课程列表数据解析回调
     */
    class InfoCallback implements InfoListener {

        @Override
        public void reqSuccess(int type, Object oj) {
            // 课程列表
            if (type == OkHttpClientManager.MY_COURSE) {
                // The unchecked cast relies on the manager passing a List of LiveListMsgBean.Data
                // for MY_COURSE replies.
                mDataList = (List<LiveListMsgBean.Data>) oj;
                Message msg = handler.obtainMessage();
                // The handler takes no UI action for 100 or 101. It lists them only so they do not
                // reach the failure toast.
                msg.arg1 = 100;
                handler.sendMessage(msg);
            }

        }

        @Override
        public void reqFailed(int type, Object error) {
            if (type == OkHttpClientManager.MY_COURSE) { // 课程
                mError = (String) error;
                Message msg = handler.obtainMessage();
                msg.arg1 = 101;
                handler.sendMessage(msg);
            }

        }
    }

    private List<LiveListMsgBean.Data> mDataList;
    private String mError;
    private InfoCallback mCallback;

    /**
     * Receives the recharge order from getRechargeOrder. selectAlipay is read when the reply
     * arrives, and decides both how oj is cast and which pay step the handler runs.
     */
    class Callback implements WXParamsListener{

		@Override
		public void reqSuccess(Object oj) {
			
			if(selectAlipay){
				alipayData = (AlipayBean.Data) oj;	
				// The Alipay order string is kept in OrderUtils.alipayOrderno so code outside this
				// fragment can read it; the handler's arg1 66 step passes the same string to
				// PayTask.
				OrderUtils.alipayOrderno = alipayData.data.response;
				Message msg = handler.obtainMessage();
				msg.arg1 = 66;
				handler.sendMessage(msg);
			}else{
				wxData = (WXParamsBean.Data) oj;
				Message msg = handler.obtainMessage();
	            msg.arg1 = 77;
	            handler.sendMessage(msg);
			}
		}

		/**
		 * Failures are ignored: no message is posted, so the user sees no toast for a failed order
		 * request.
		 */
		@Override
		public void reqFailed(Object error) {
			
		}
		
	}
    private WXParamsBean.Data wxData;
    private WXPayResultBean.Data alipayResultData;
    private AlipayBean.Data alipayData;
    
    private String modifyUserInfoError;
    /**
     * Reply to modifyUserInfo from the tablet profile form. Success posts 333, which copies the
     * edited QQ and email into UserInfoUtils and saves them. Failure stores the server's text and
     * posts 222 to toast it.
     */
    class ModifyUserInfoCallback implements UserCompleteInfoListener {

        @Override
        public void reqSuccess(Object oj) {
            Message msg = handler.obtainMessage();
            msg.arg1 = 333;
            handler.sendMessage(msg);
        }

        @Override
        public void reqFailed(Object error) {
        	modifyUserInfoError = (String)error;
            Message msg = handler.obtainMessage();
            msg.arg1 = 222;
            handler.sendMessage(msg);
        }
    }
    
    /**
     * Stores the coin balance from getUserCoin in UserInfoUtils.coin before posting 108, so the
     * handler and onHiddenChanged both read the new value.
     */
    class UserCoinCallback implements UserCoinListener {

		@Override
		public void reqSuccess(Object oj) {
			UserInfoUtils.coin = (String)oj;
			Message msg = handler.obtainMessage();
            msg.arg1 = 108;
            handler.sendMessage(msg);
		}

		@Override
		public void reqFailed(Object error) {
			
		}
    }
    
    /**
     * Reply to modifyPassword. On success it reads the new password from setPasswordEt before
     * posting arg1 1; the handler clears that field when it handles 1, so reading afterwards would
     * give an empty string.
     */
    class ModifyPasswordCallback implements ModifyPasswordListener{

		@Override
		public void modifySuccess() {
			UserInfoUtils.userPassword = setPasswordEt.getText().toString();
			// Saves the user record with the new password; the "true" argument is passed straight
			// to UserInfoInsertDbManager.
			UserInfoInsertDbManager.instance().insertUserInfo("true");
			Message msg = handler.obtainMessage();
            msg.arg1 = 1;
            handler.sendMessage(msg);
		}

		@Override
		public void modifyFailed() {
			Message msg = handler.obtainMessage();
            msg.arg1 = 2;
            handler.sendMessage(msg);
		}
    	
    }
    
    /**
     * The no-argument Handler binds to the Looper of the thread that creates the fragment. The
     * callbacks post here so that their view updates run on that thread. Callback messages put
     * their code in arg1 and leave what at 0. The Alipay thread's message uses what = SDK_PAY_FLAG
     * and leaves arg1 at 0.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only the Alipay result is dispatched on what; all other results go through the arg1
            // chain below.
            switch (msg.what) {
            case SDK_PAY_FLAG: {		
                    @SuppressWarnings("unchecked")
					PayResult payResult = new PayResult((Map<String, String>) msg.obj);				
					/**
					 * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
					 */
					String resultInfo = payResult.getResult();// 同步返回需要验证的信息
					// Status "9000" is the only status acted on; any other status leaves the
					// balance label unchanged.
					String resultStatus = payResult.getResultStatus();
					// 判断resultStatus 为9000则代表支付成功
					if (TextUtils.equals(resultStatus, "9000")) {
						// 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
						refresh();
					}
				break;
			}			
			default:
				break;
			}
            // The arg1 chain runs for every message, including the Alipay one. That message has
            // arg1 0, and the last branch skips it because its what equals SDK_PAY_FLAG.
            if(msg.arg1 == 1) {
            	Toast.makeText(getActivity(), "修改成功", Toast.LENGTH_SHORT).show();
            	phoneEt.setText("");
            	setPasswordEt.setText("");
            	confirmPasswordEt.setText("");
            }else if(msg.arg1 == 66){
				Runnable payRunnable = new Runnable() {

					@Override
					public void run() {
						PayTask alipay = new PayTask(getActivity());
						// 调用支付接口，获取支付结果
						Map<String, String> result = alipay.payV2(alipayData.data.response, true);
						
						// A new Message leaves arg1 at 0, so only the switch on what handles this
						// result.
						Message msg = new Message();
						msg.what = SDK_PAY_FLAG;
						msg.obj = result;
						handler.sendMessage(msg);
					}
				};
				
				// 必须异步调用
				Thread payThread = new Thread(payRunnable);
				payThread.start();
			}else if(msg.arg1 == 108){
				mUserCoinTv.setText(UserInfoUtils.coin+"学币");
			}else if(!selectAlipay && msg.arg1 == 77){//微信支付
                PayReq payReq = new PayReq();
                payReq.appId = wxData.data.appid;
                payReq.prepayId = wxData.data.prepay_id;
                payReq.partnerId = wxData.data.mch_id;
                payReq.nonceStr = wxData.data.nonce_str;
                payReq.packageValue = wxData.data.package_name;
                payReq.sign = wxData.data.sign;
                payReq.timeStamp = wxData.data.timestamp;
                // The order number is kept in OrderUtils.orderno so code outside this fragment can
                // read it when WeChat reports the payment result.
                OrderUtils.orderno = wxData.data.orderno;
                api.sendReq(payReq);
            }else if(msg.arg1 == 222) {
            	Toast.makeText(getActivity(), modifyUserInfoError, Toast.LENGTH_SHORT).show();
            }else if(msg.arg1 == 333) {
            	// Copies the form values into UserInfoUtils only after the server accepts them,
            	// then saves the record so the values persist.
            	UserInfoUtils.qq = mPersonQQ.getText().toString();
            	UserInfoUtils.email = mPersonEmail.getText().toString();
            	UserInfoInsertDbManager.instance().insertUserInfo("true");
                Toast.makeText(getActivity(), "修改成功", Toast.LENGTH_SHORT).show();
            }else if(msg.arg1 != 100 && msg.arg1 != 101 && msg.what != SDK_PAY_FLAG){
				Toast.makeText(getActivity(), "修改失败", Toast.LENGTH_SHORT).show();
			}
        }
    };
    /**
     * The what code of the Alipay result message. Its value 1 does not clash with arg1 1, because
     * the two are different Message fields.
     */
    private static final int SDK_PAY_FLAG = 1;
    
    private boolean isFirstShow = false;
    /**
     * 初始化view
     */
    private void initView() {
    	mInfoContainer = (LinearLayout) mCurView.findViewById(R.id.info_container);
        mOrderContainer = (LinearLayout) mCurView.findViewById(R.id.order_container);
        mOrderContainer.setVisibility(View.GONE);
        // On phones the "my info" entry is shown here. On tablets it keeps whatever visibility the
        // layout gives it.
        if(!PadUtils.isTablet(getActivity())) {
        	mInfoContainer.setVisibility(View.VISIBLE);
        }
        mContactContainer = (LinearLayout) mCurView.findViewById(R.id.contact_container);

        mContactTv = (TextView) mCurView.findViewById(R.id.contact_tv);
        mOrderTv = (TextView) mCurView.findViewById(R.id.order_tv);
        mInfoTv = (TextView) mCurView.findViewById(R.id.info_tv);
        if(PadUtils.isTablet(getActivity())) {
        	initModifyPasswordView();
        	// Hidden on the tablet, but the logged-out state still sets them.
        	mLoginTv = (TextView) mCurView.findViewById(R.id.login_tv);
        	mModifyPwdContainer = (LinearLayout) mCurView.findViewById(R.id.modify_pwd_container);
        	// Creates the WeChat API object with the given app id and registers the app with
        	// WeChat; the handler's code 77 step uses it.
        	api = WXAPIFactory.createWXAPI(getActivity(), "WX_APP_ID_PLACEHOLDER");
	        api.registerApp("WX_APP_ID_PLACEHOLDER");
	        //充值部分
	        wxImg = (ImageView) mCurView.findViewById(R.id.weixing_img);
	        zhifubaoImg = (ImageView) mCurView.findViewById(R.id.zhifubao_img);
	        rechargeTv = (TextView) mCurView.findViewById(R.id.ok_recharge_tv);
	        rechargeEt = (EditText) mCurView.findViewById(R.id.recharge_total_et);
	
	        wxImg.setOnClickListener(this);
	        zhifubaoImg.setOnClickListener(this);
	        rechargeTv.setOnClickListener(this);
	        
	        mMyInfoContainer = (LinearLayout) mCurView.findViewById(R.id.my_info_container);
	        mPhoneNumberContainer = (LinearLayout) mCurView.findViewById(R.id.phone_number_container);
	        mContactUsContainer = (LinearLayout) mCurView.findViewById(R.id.contact_us_c);
	        mModifyContainer = (LinearLayout) mCurView.findViewById(R.id.modify_container);
	        mCoinRechargeContainer = (LinearLayout) mCurView.findViewById(R.id.coin_recharge_container);
	        mCoin = (TextView) mCurView.findViewById(R.id.coin);
	        
	        mPhoneNumberContainer.setOnClickListener(this);
	        
	        mPersonUserName = (TextView) mCurView.findViewById(R.id.person_user_name);// 用户名
	        mPersonRealName = (TextView) mCurView.findViewById(R.id.person_real_name);// 姓名
	        mPersonSchoolName = (TextView) mCurView.findViewById(R.id.person_school_name);// 学校
	        mPersonPhoneNumber = (TextView) mCurView.findViewById(R.id.person_phone_number);// 手机
	        mPersonPeriodName = (TextView) mCurView.findViewById(R.id.person_period_name);// 年级
	        mPersonToStartSchool = (TextView) mCurView.findViewById(R.id.person_to_start_school);// 入学年份
	        mPersonEmail = (EditText) mCurView.findViewById(R.id.person_email);// 邮箱
	        mPersonQQ = (EditText) mCurView.findViewById(R.id.person_qq);// qq
	        mPersonClassName = (TextView) mCurView.findViewById(R.id.person_class_name);// 班级
	        mUserInfoOkTv = (TextView)mCurView.findViewById(R.id.user_info_ok_tv);
	        mUserInfoOkTv.setOnClickListener(this);
	        
	        // Consumes hardware Enter key events in the QQ field. An IME action comes with a null
	        // event and returns false, so the default handling still runs.
	        mPersonQQ.setOnEditorActionListener(new TextView.OnEditorActionListener() {

	            @Override
	            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
	                if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
	                    return true;
	                }
	                return false;
	            }
	        });
	
	        // Same Enter-key handling as the QQ field, applied to the email field.
	        mPersonEmail.setOnEditorActionListener(new TextView.OnEditorActionListener() {
	
	            @Override
	            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
	                if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
	                    return true;
	                }
	                return false;
	            }
	        });
        } else {
        	// Phone-only lookups. Here the login text and the change-password row are clickable
        	// and open separate screens through onClick.
        	loginTvContainer = (LinearLayout) mCurView.findViewById(R.id.login_tv_container);
        	mLoginTv = (TextView) mCurView.findViewById(R.id.login_tv);
        	mModifyPwdContainer = (LinearLayout) mCurView.findViewById(R.id.modify_pwd_container);
        	mModifyTv = (TextView) mCurView.findViewById(R.id.modify_tv);
        
        	mModifyPwdContainer.setOnClickListener(this);
        	mLoginTv.setOnClickListener(this);
        }
        
        mModifyPwdImage = (ImageView)mCurView.findViewById(R.id.modify_pwd_img);
        // The view with id "name" holds the coin balance label, which the coin refresh paths
        // update.
        mUserCoinTv = (TextView) mCurView.findViewById(R.id.name);
        mAvatarll = (LinearLayout) mCurView.findViewById(R.id.avatar_ll);
        mPhoneNumberTv = (TextView) mCurView.findViewById(R.id.phone_number_tv);
        mContainer =(LinearLayout) mCurView.findViewById(R.id.container);
        
        mUserAvatar = (ImageView) mCurView.findViewById(R.id.avatar);
        mExit = (TextView) mCurView.findViewById(R.id.exit);
        mExit.setOnClickListener(this);
        mOrderContainer.setOnClickListener(this);
        mContactContainer.setOnClickListener(this);
        mInfoContainer.setOnClickListener(this);
    }

    /**
     * 初始化数据
     */
    private void initDatas() {

        PersonCenterFragment.this.setTitle("个人中心"); // 标题
        PersonCenterFragment.this.rightTitle.setVisibility(View.GONE);

        // 从服务器加载图片
        options = new DisplayImageOptions.Builder().resetViewBeforeLoading(true).showImageOnLoading(R.mipmap.tab_person_center_focus) // 设置图片下载期间显示的图片
                .showImageForEmptyUri(R.mipmap.tab_person_center_focus) // 设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.mipmap.tab_person_center_focus) // 设置图片加载或解码过程中发生错误显示的图片
                .cacheOnDisc(true).imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565).displayer(new CircleDisplayer()).build();
        if (UserInfoUtils.userId != 0) { // 已经登录
        	mUserCoinTv.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(UserInfoUtils.userAvatar, mUserAvatar, options);
            
            mUserCoinTv.setText(UserInfoUtils.coin+"学币");
            // Phone when logged in: the login text is blanked and made unclickable, and the
            // change-password row is shown.
            if(!PadUtils.isTablet(getActivity())) {
            	mLoginTv.setClickable(false);
            	mLoginTv.setText("");
            	// mRegisterTv is only touched when it is not null.
            	if (mRegisterTv != null) {
            		mRegisterTv.setText("");
            	}
            	mModifyPwdImage.setVisibility(View.VISIBLE);
            	mModifyPwdContainer.setClickable(true);
            	mModifyPwdContainer.setVisibility(View.VISIBLE);
            } else {
            	// Tablet when logged in: the entry that opens the inline change-password panel is
            	// shown instead.
            	mPhoneNumberContainer.setVisibility(View.VISIBLE);
            }
            mExit.setVisibility(View.VISIBLE);
        } else {
        	mUserCoinTv.setVisibility(View.GONE);
            // When logged out, _exit resets the rest of the views and clears the user state.
            mLoginTv.setClickable(true);
            mModifyPwdContainer.setClickable(false);
            mModifyPwdImage.setVisibility(View.GONE);
            
            _exit();

        }

    }
    
    /**
     * Fetches the coin balance. The listener is registered before the request, so the reply goes
     * to a UserCoinCallback, which stores the value and posts 108 to update the label. It is
     * called after an Alipay payment with status 9000.
     */
    public void refresh(){
    	UserCoinCallback userCoinCallback = new UserCoinCallback();
    	OkHttpClientManager.getInstance().setUserCoinListener(userCoinCallback);
		OkHttpClientManager.getInstance().getUserCoin();
    }

    /**
     * Dispatches clicks by view id. On tablets, panel entries switch which content panel is
     * visible; on phones, they open separate activities. The selected entry is drawn in #43bbff
     * and the others in #858585.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login_tv: // 登录 
                _toLoginActivity("登录");
                break;

            case R.id.zhifubao_img://支付宝选择
            	// The two payment icons work as a pair: the tapped one gets pay_focus, the other
            	// gets pay_unfocus, and selectAlipay follows the choice.
            	wxImg.setImageResource(R.drawable.pay_unfocus);
            	zhifubaoImg.setImageResource(R.drawable.pay_focus);
            	selectAlipay = true;
            	break;
            	
            case R.id.weixing_img://微信选择
            	zhifubaoImg.setImageResource(R.drawable.pay_unfocus);
            	wxImg.setImageResource(R.drawable.pay_focus);
            	selectAlipay = false;
            	break;
            case R.id.ok_recharge_tv:
            	OkHttpClientManager.getInstance().setWXParamsListener(new Callback());
            	// The amount is sent as the raw text of the field; this code does no local check.
            	// The reply goes to Callback.
            	OkHttpClientManager.getInstance().getRechargeOrder(rechargeEt.getText().toString(), selectAlipay);
            	break;
            case R.id.info_container: // 我的信息
            	if(PadUtils.isTablet(getActivity())) {
            		mPhoneNumberTv.setTextColor(Color.parseColor("#858585"));
            		mCoinRechargeContainer.setVisibility(View.GONE);
            		mMyInfoContainer.setVisibility(View.VISIBLE);
            		mModifyContainer.setVisibility(View.GONE);
            		mContactUsContainer.setVisibility(View.GONE);
            		// Refills the form from the saved values each time the panel opens, so unsaved
            		// edits from a previous visit are replaced.
            		mPersonEmail.setText(UserInfoUtils.email);
                	mPersonQQ.setText(UserInfoUtils.qq);
            	} else {
            		Intent intent = new Intent(getActivity(), MyInfoActivity.class); 
					startActivity(intent);
					mModifyTv.setTextColor(Color.parseColor("#858585"));
            	}
            	mInfoTv.setTextColor(Color.parseColor("#43bbff"));
            	mOrderTv.setTextColor(Color.parseColor("#858585"));
            	mContactTv.setTextColor(Color.parseColor("#858585"));
                break;
            // The order entry only changes the highlight colours; it opens no panel and no screen.
            case R.id.order_container:
            	if(PadUtils.isTablet(getActivity())){
            		mInfoTv.setTextColor(Color.parseColor("#858585"));
                	mOrderTv.setTextColor(Color.parseColor("#43bbff"));
                	mPhoneNumberTv.setTextColor(Color.parseColor("#858585"));
            		mCoinRechargeContainer.setVisibility(View.GONE);
            		mMyInfoContainer.setVisibility(View.GONE);
            		mModifyContainer.setVisibility(View.GONE);
            		mContactUsContainer.setVisibility(View.GONE);
                	mContactTv.setTextColor(Color.parseColor("#858585"));
            	}else{
            		mInfoTv.setTextColor(Color.parseColor("#858585"));
            		mOrderTv.setTextColor(Color.parseColor("#43bbff"));
            		mModifyTv.setTextColor(Color.parseColor("#858585"));
                	mContactTv.setTextColor(Color.parseColor("#858585"));
            	}
				
                break;
            case R.id.modify_pwd_container: // 修改密码
            	// Acts only on phones. On tablets this row has no click listener, and the
            	// change-password panel opens from the phone-number entry instead.
            	if(!PadUtils.isTablet(getActivity())) {
            		mInfoTv.setTextColor(Color.parseColor("#858585"));
                	mOrderTv.setTextColor(Color.parseColor("#858585"));
                	mContactTv.setTextColor(Color.parseColor("#858585"));
                	mModifyTv.setTextColor(Color.parseColor("#43bbff"));
                	Intent intent = new Intent(getActivity(), ModifyPasswordActivity.class);
    				startActivity(intent);
            	}
            	
                break;
            case R.id.contact_container: // 联系我们
            	mInfoTv.setTextColor(Color.parseColor("#858585"));
            	mOrderTv.setTextColor(Color.parseColor("#858585"));
            	if(PadUtils.isTablet(getActivity())) {
            		mPhoneNumberTv.setTextColor(Color.parseColor("#858585"));
            		mCoinRechargeContainer.setVisibility(View.GONE);
            		mMyInfoContainer.setVisibility(View.GONE);
            		mModifyContainer.setVisibility(View.GONE);
            		mContactUsContainer.setVisibility(View.VISIBLE);
            	} else {
            		Intent intent = new Intent(getActivity(), AboutUsActivity.class); 
					startActivity(intent);
					mModifyTv.setTextColor(Color.parseColor("#858585"));
            	}
            	mContactTv.setTextColor(Color.parseColor("#43bbff"));
            	
                break;

            case R.id.exit: // 注销
                // The dialog view and the dialog are created once and reused. The button listeners
                // are bound again on every show; each new binding replaces the previous one.
                if (exitView == null) {
                    exitView = LayoutInflater.from(getActivity()).inflate(R.layout.exit, null);
                    exitDialog = new AlertDialog.Builder(getActivity()).create();
                    if(PadUtils.isTablet(getActivity())) {
                    	CustomScreen.screenAdaptation(getActivity(), R.id.root, exitView);
                    } else {
                    	CustomScreenS.screenAdaptation(getActivity(), R.id.root, exitView);
                    }
                }
                TextView okTv = (TextView) exitView.findViewById(R.id.ok_tv);
                RadiusUtils.setRadius(exitView, Color.WHITE, 10);
                okTv.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) { // 确定注销
                        SchoolInfoUtils.isLogin = false;
                        exitDialog.dismiss();
                        // userId is reset before the entity is filled, so the stored entity.userId
                        // is 0. The other fields keep the credentials and school data, and
                        // loginStatus "false" marks the saved record as logged out.
                        UserInfoUtils.userId = 0;
                        UserInfoEntity entity = new UserInfoEntity();
                        entity.loginStatus = "false";
                        entity.oidUrl = SchoolInfoUtils.schoolUrl;
                        entity.userName = UserInfoUtils.userName;
                        entity.password = UserInfoUtils.userPassword;
                        entity.schoolId = SchoolInfoUtils.schoolId;
                        entity.oid = SchoolInfoUtils.oid;
                        // With no port set, 80 is stored. A port that is set must be a decimal
                        // integer string, because Integer.parseInt throws NumberFormatException
                        // otherwise.
                        if(SchoolInfoUtils.port != null){
                        	entity.port = Integer.parseInt(SchoolInfoUtils.port);
                        }else {
                        	entity.port = 80;
                        }
                        
                        entity.userLogin = UserInfoUtils.userLogin;
                        entity.qq = UserInfoUtils.qq;
                        entity.email = UserInfoUtils.email;
                        entity.phoneNumber = UserInfoUtils.mobile;
                        entity.schoolName = SchoolInfoUtils.schoolName;
                        entity.realName = UserInfoUtils.realName;
                        entity.toStartSchool = UserInfoUtils.year;
                        entity.userId = UserInfoUtils.userId;
                        entity.period = UserInfoUtils.period_id;
                        entity.periodName = UserInfoUtils.period_name;
                        entity.classId = UserInfoUtils.classId;
                        entity.className = UserInfoUtils.className;
                        entity.domain = SchoolInfoUtils.baseUrl;
                        entity.name = SchoolInfoUtils.name;
                        entity.oName = SchoolInfoUtils.oName;
                        entity.coin = UserInfoUtils.coin;
                        UserInfoDb.instance().insert(entity);
                        
                        // Tablets leave this screen for LoginActivity. Phones stay on this page
                        // and switch it to the logged-out state through _exit.
                        if(PadUtils.isTablet(getActivity())) {
                        	getActivity().finish();
							Intent intent = new Intent(getActivity(), LoginActivity.class);
							startActivity(intent);
                        } else {
                        	_exit();
                        }
                    }
                });
                TextView cancelTv = (TextView) exitView.findViewById(R.id.cancel_tv);
                cancelTv.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) { // 取消注销
                        exitDialog.dismiss();
                    }
                });
                exitDialog.setCancelable(true);
                // The dialog is shown before its window gets the content view and the size below.
                exitDialog.show();
                exitDialog.getWindow().setContentView(exitView);
                WindowManager.LayoutParams lp = exitDialog.getWindow().getAttributes();
                if(PadUtils.isTablet(getActivity())) {
                    // Both sizes scale from the screen width, multiplying before dividing to keep
                    // integer precision. For example, a 1280-pixel-wide tablet gives 1280*601/1920
                    // = 400 by 1280*301/1920 = 200, and a 1080-pixel-wide phone gives 601 by 301.
                    lp.width = ScreenUtils.getScreenWidth(getActivity()) * 601/1920;  
                    lp.height = ScreenUtils.getScreenWidth(getActivity()) * 301/1920;  
                } else {
                	lp.width = ScreenUtils.getScreenWidth(getActivity()) * 401/720;  
                    lp.height = ScreenUtils.getScreenWidth(getActivity()) * 201/720;
                }
                
                exitDialog.getWindow().setAttributes(lp);
                // A fully transparent window background, so only the shape of exitView
                // itself is visible.
                exitDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                
                break;
            // Registered only on tablets, where it opens the change-password panel and clears the
            // three password fields of any earlier input.
            case R.id.phone_number_container:
            	mInfoTv.setTextColor(Color.parseColor("#858585"));
            	mOrderTv.setTextColor(Color.parseColor("#858585"));
            	if(PadUtils.isTablet(getActivity())) {
            		mPhoneNumberTv.setTextColor(Color.parseColor("#43bbff"));
            		mCoinRechargeContainer.setVisibility(View.GONE);
            		mMyInfoContainer.setVisibility(View.GONE);
            		mModifyContainer.setVisibility(View.VISIBLE);
            		
            		phoneEt.setText("");
                	setPasswordEt.setText("");
                	confirmPasswordEt.setText("");
                	
            		mContactUsContainer.setVisibility(View.GONE);
            	} else {
            		mModifyTv.setTextColor(Color.parseColor("#858585"));
            	}
            	mContactTv.setTextColor(Color.parseColor("#858585"));
            	break;
            case R.id.user_info_ok_tv:
            	String email = mPersonEmail.getText().toString();
            	String qq = mPersonQQ.getText().toString();
            	
            	// Empty QQ and email values are allowed; a non-empty value must pass QQUtils or
            	// EmailUtils. Example: QQ "1234" stops here, because the toast's rule asks for 5
            	// to 11 digits.
            	if(!TextUtils.isEmpty(qq) && !QQUtils.isQQ(qq)) {
            		Toast.makeText(getActivity(), "QQ格式错误(5-11位数字)", Toast.LENGTH_SHORT).show();
            		break;
            	}
            	
            	if(!TextUtils.isEmpty(email) && !EmailUtils.isEmail(email)) {
            		Toast.makeText(getActivity(), "邮箱格式错误", Toast.LENGTH_SHORT).show();
            		break;
            	}
            	
            	ModifyUserInfoCallback modifyUserInfoCallback = new ModifyUserInfoCallback();

                OkHttpClientManager.getInstance().setSchoolInfoListener(modifyUserInfoCallback);
                
                // Sends the real name unchanged, two empty strings, and the typed QQ and email.
                // The handler's code 333 step copies the QQ and email into UserInfoUtils after the
                // server accepts them.
                OkHttpClientManager.getInstance().modifyUserInfo(UserInfoUtils.realName, "", ""+mPersonQQ.getText().toString(), mPersonEmail.getText().toString());
            	
            	break;
            default:
                break;
        }
    }

    /**
     * Puts the page into its logged-out state. It restores the placeholder avatar, clears the
     * image loader's disk and memory caches and the avatar URL, and hides the logged-in entries.
     * UserInfoUtils.setNull then resets the shared user state.
     */
    private void _exit() {
        mUserAvatar.setImageResource(R.mipmap.tab_person_center_focus);
        ImageLoader.getInstance().clearDiskCache(); //清空磁盘缓存
        ImageLoader.getInstance().clearMemoryCache(); //清空内存缓存
        UserInfoUtils.userAvatar = "";
        mLoginTv.setText("登录");
        mUserCoinTv.setVisibility(View.GONE);
        mExit.setVisibility(View.GONE);
        mContactContainer.setVisibility(View.GONE);
        mModifyPwdContainer.setVisibility(View.GONE);
        mModifyPwdContainer.setClickable(false);
        mModifyPwdImage.setVisibility(View.GONE);
        mInfoContainer.setVisibility(View.GONE);
        mLoginTv.setClickable(true);
        UserInfoUtils.setNull();
        // The memory cache is cleared a second time after the user state is reset.
        ImageLoader.getInstance().clearMemoryCache(); // 清空内存缓存

    }

    /**
     * Opens the login screen with the "login" extra set to type, then finishes the host activity,
     * so Back does not return to it.
     */
    private void _toLoginActivity(String type) {
        Intent intent = new Intent(getActivity(), LoginActivity.class);
        intent.putExtra("login", type);
        startActivity(intent);
        getActivity().finish();
    }


}
