/*
 * Hosts the app's four-tab main screen and runs three side flows: a startup clock check, an
 * app-upgrade check and a dialog for completing the user's profile. Tabs map one-to-one onto a
 * fragment array, and setFragmentIndicator shows one fragment and highlights its button. Network
 * results arrive through listener callbacks, which store data in fields and post a message to the
 * handler; the handler then does the UI work on the main thread. The profile requests and the
 * popup's item clicks both read the static CompleteInfoUtils.TYPE_FLAG, so the flag must be set
 * before each request and left unchanged until an item in that popup is picked.
 */
package com.tb.teachOnLine.main.view;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tb.teachOnLine.R;
import com.tb.teachOnLine.Utils.CompleteInfoUtils;
import com.tb.teachOnLine.Utils.DateUtils;
import com.tb.teachOnLine.Utils.OrderUtils;
import com.tb.teachOnLine.Utils.PadUtils;
import com.tb.teachOnLine.Utils.RealNameUtils;
import com.tb.teachOnLine.Utils.SchoolInfoUtils;
import com.tb.teachOnLine.Utils.ScreenOrientationUtils;
import com.tb.teachOnLine.Utils.ScreenUtils;
import com.tb.teachOnLine.Utils.UserInfoUtils;
import com.tb.teachOnLine.bean.AppVersionUpgradeBean;
import com.tb.teachOnLine.bean.ClassInfoBean;
import com.tb.teachOnLine.bean.ModifyUserInfoBean;
import com.tb.teachOnLine.bean.PeriodInfoBean;
import com.tb.teachOnLine.bean.SchoolNameListBean;
import com.tb.teachOnLine.listener.AppVersionUpgradeListener;
import com.tb.teachOnLine.listener.UserCompleteInfoListener;
import com.tb.teachOnLine.main.fragment.CourseSelectCenterFragment;
import com.tb.teachOnLine.main.fragment.PersonCenterFragment;
import com.tb.teachOnLine.manager.OkHttpClientManager;
import com.tb.teachOnLine.manager.UpdateManager;
import com.tb.teachOnLine.manager.UserInfoInsertDbManager;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class MainActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Tab buttons, indexed 0 to 3 in the same order as mFragment, so one index picks both a button
     * and its fragment.
     */
    private TabButton[] mTabButton;
    private Fragment[] mFragment;
    private AppForceUpgradeView loadProgressView;
    private AppVersionUpgradeView upgradeView;
    /**
     * upgradeDialog is rebuilt on every upgrade check, and the button listeners act on whatever
     * dialog the field holds when they run.
     */
    private AlertDialog upgradeDialog, mCompleteDialog; //点击下载更新按钮dialog
    private CompleteInfoCallback mCompleteInfoCallback;
    private CompleteUserInfoView mCompleteView;
    /**
     * The last lists received for school, class and period. The popup item listener indexes into
     * them by click position, so each must still be the list its popup was built from.
     */
    private List<SchoolNameListBean.Data> mSchoolNameList;
    private List<ClassInfoBean.Data> mClassNameList;
    private List<PeriodInfoBean.Data> mPeriodList;
    /**
     * Entry years for the popup, built on first use and then kept.
     */
    private List<Integer> toStartSchoolList;
    private AppVersionUpgradeBean.Data mAppUpgradeData;
    private ModifyUserInfoBean.Data mModifyUserInfo;
    private CompleteInfoSpinnerPopWindow popWindow;
    /**
     * Last failure text from CompleteInfoCallback.reqFailed, which the handler's final branch
     * shows as a toast.
     */
    private String error;
    /**
     * Written on the background thread when the clock is off by five minutes or more, and read in
     * onPostExecute to decide whether to toast.
     */
    private boolean isNeedShowToast = false;
    /**
     * Only the Date header of this page's response is used; the body is never read.
     */
    public static String timeUrl = "https://www.baidu.com/"; //校时地址

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ScreenOrientationUtils.setScreenOrientation(this);

        //解决软键盘遮挡输入框问题
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        this.setContentView(R.layout.activity_main);

        // Width of the bottom bar on tablets, height on phones, scaled from screen width: on a
        // 1080-pixel-wide phone the height is 1080 * 110 / 720 = 165.
        LinearLayout ll = (LinearLayout) this.findViewById(R.id.bottom_ll);
        if (PadUtils.isTablet(this)) {
            ll.getLayoutParams().width = ScreenUtils.getScreenWidth(this) * 150 / 1920;
        } else {
            ll.getLayoutParams().height = ScreenUtils.getScreenWidth(this) * 110 / 720;
        }

        // The upgrade result comes back later through the handler. _initView and _initFragment
        // must fill both arrays before setFragmentIndicator reads them below.
        this._appUpgrade();    //应用升级
        this._initView();
        this._initFragment();

        Intent intent = getIntent();
        // Starts the clock check in the background; the tab is chosen without waiting for it.
        ReadURL(timeUrl);
        if (intent == null) {
            setFragmentIndicator(0);
        } else {
            // The two text values open tab 2, a missing extra opens tab 0, and any other value
            // must be a decimal index 0 to 3, or parseInt or the array lookup throws.
            String index = getIntent().getStringExtra("login");
            if (index != null && (index.equals("登录") || index.equals("注册"))) {
                setFragmentIndicator(2);
            } else if (index == null) {
                setFragmentIndicator(0);  //我的课程
            } else {
                setFragmentIndicator(Integer.parseInt(index));
            }
        }
    }

    /**
     * 完善我的信息对话框
     */
    private void _completeMyInfo() {
        // Each call builds a fresh view and dialog, replacing the previous ones held in the
        // fields.
        mCompleteView = new CompleteUserInfoView(this);
        mCompleteDialog = new AlertDialog.Builder(this).create();
        // The dialog is shown first, so the content view set below replaces the layout AlertDialog
        // installs as it is created.
        mCompleteDialog.show();
        mCompleteDialog.setCancelable(false);
        // Clearing this flag lets the soft keyboard open for the name field inside the dialog.
        mCompleteDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        mCompleteDialog.getWindow().setContentView(mCompleteView.completeInfoView);
        WindowManager.LayoutParams lp = mCompleteDialog.getWindow().getAttributes();
        lp.width = ScreenUtils.getScreenWidth(this) * 800 / 1920;
        lp.height = ScreenUtils.getScreenWidth(this) * 700 / 1920;
        mCompleteDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // All five views route to this activity's onClick, which switches on the view id.
        mCompleteView.schoolNameTv.setOnClickListener(this);
        mCompleteView.classNameTv.setOnClickListener(this);
        mCompleteView.periodNameTv.setOnClickListener(this);
        mCompleteView.toStartSchoolTv.setOnClickListener(this);
        mCompleteView.okTv.setOnClickListener(this);
    }

    /**
     * 比较服务器时间与本地时间，相差超过5分钟时提示用户
     */
    private void ReadURL(String url) {
        AsyncTask<String, Void, String> readURLAsync = new AsyncTask<String, Void, String>() {
            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                if (isNeedShowToast) {
                    Toast.makeText(MainActivity.this, s, Toast.LENGTH_LONG).show();
                }
            }

            @Override
            protected void onCancelled(String s) {
                super.onCancelled(s);
            }

            @Override
            protected void onCancelled() {
                super.onCancelled();
            }

            @Override
            protected void onProgressUpdate(Void... values) {
                super.onProgressUpdate(values);
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected String doInBackground(String... arg0) {
                try {
                    // arg0[0] is the single URL passed to execute below.
                    URL url = new URL(arg0[0]);
                    HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                    connection.connect();
                    // getDate gives the Date header of the response in milliseconds, or 0 when it
                    // is absent; a 0 gives a large difference and so the warning.
                    long serverTime = connection.getDate();
                    connection.disconnect();
                    long localTime = System.currentTimeMillis();
                    // Absolute value, so a local clock that is ahead counts the same as one that
                    // is behind.
                    long differenceTime = Math.abs(serverTime - localTime);
                    int ss = 1000;
                    int mi = ss * 60;
                    int hh = mi * 60;
                    int dd = hh * 24;
                    // The difference is split into whole days, hours and minutes; for 6 minutes 10
                    // seconds (370000 ms) that is day 0, hour 0, minute 6, so the warning is
                    // returned.
                    long day = differenceTime / dd;
                    long hour = (differenceTime - day * dd) / hh;
                    long minute = (differenceTime - day * dd - hour * hh) / mi;
                    String s = "";
                    // All three parts together amount to a difference under five minutes: 299999
                    // ms gives minute 4 and an empty result.
                    if (minute < 5 && hour < 1 && day < 1) {
                        return s;
                    } else {
                        isNeedShowToast = true;
                        return "本地时间未同步，请前往设置-日期和时间中勾选自动确定日期和时间选项";
                    }
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // Reached only after a malformed URL or an I/O failure. onPostExecute toasts only
                // when isNeedShowToast is set.
                return null;
            }
        };
        readURLAsync.execute(url);
    }

    private void _appUpgrade() {
        AppUpgradeCallback appUpgradeCallback = new AppUpgradeCallback();                //升级应用
        // The listener is registered before the request starts, so the result reaches this
        // callback, which posts arg1 = 1 to the handler.
        OkHttpClientManager.getInstance().setAppUpgradeListener(appUpgradeCallback);    //升级应用
        OkHttpClientManager.getInstance().appVersionUpgrade();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.school_name:
                if (mCompleteInfoCallback == null) {
                    mCompleteInfoCallback = new CompleteInfoCallback();
                }
                // TYPE_FLAG is set before the request because CompleteInfoCallback and the popup
                // item listener both branch on it when the answer arrives.
                CompleteInfoUtils.TYPE_FLAG = CompleteInfoUtils.SCHOOL_FLAG;
                OkHttpClientManager.getInstance().setSchoolInfoListener(mCompleteInfoCallback);
                OkHttpClientManager.getInstance().getSchoolInfo();
                break;
            case R.id.period_name:
                if (mCompleteInfoCallback == null) {
                    mCompleteInfoCallback = new CompleteInfoCallback();
                }
                CompleteInfoUtils.TYPE_FLAG = CompleteInfoUtils.PERIOD_FLAG;
                OkHttpClientManager.getInstance().setSchoolInfoListener(mCompleteInfoCallback);
                OkHttpClientManager.getInstance().getPeriodInfo();
                break;
            case R.id.to_start_school:
                CompleteInfoUtils.TYPE_FLAG = CompleteInfoUtils.TO_START_SCHOOL_FLAG;
                // Years run newest first, from the current year down to the first year after 2006,
                // and the list is built only once.
                if (toStartSchoolList == null) {
                    toStartSchoolList = new ArrayList<Integer>();
                    int currentYear = Integer.parseInt(DateUtils.getYear());
                    for (int i = currentYear; i > 2006; i--) {
                        toStartSchoolList.add(i);
                    }
                }
                // Needs no request: the popup gets only the year list and matches the width of the
                // year container.
                popWindow = new CompleteInfoSpinnerPopWindow(this, itemClickListener, null, null, null, toStartSchoolList);
                popWindow.setWidth(mCompleteView.toStartSchoolContainer.getWidth());
                popWindow.showAsDropDown(mCompleteView.toStartSchoolContainer);
                break;
            case R.id.class_name:
                // Class is refused until a period has been picked; the check reads the period text
                // view.
                if (TextUtils.isEmpty(mCompleteView.periodNameTv.getText().toString())) {
                    Toast.makeText(this, "请先选择学段", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (mCompleteInfoCallback == null) {
                    mCompleteInfoCallback = new CompleteInfoCallback();
                }
                CompleteInfoUtils.TYPE_FLAG = CompleteInfoUtils.CLASS_FLAG;
                OkHttpClientManager.getInstance().setSchoolInfoListener(mCompleteInfoCallback);
                OkHttpClientManager.getInstance().getClassInfo();
                break;
            case R.id.ok_tv:
                // Checks run in order, and only the first failing one shows its toast.
                if (TextUtils.isEmpty(mCompleteView.schoolNameTv.getText().toString())) {
                    Toast.makeText(MainActivity.this, "请选择所在学校", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(mCompleteView.realNameEt.getText().toString())) {
                    Toast.makeText(MainActivity.this, "姓名不能为空", Toast.LENGTH_SHORT).show();
                } else if (!RealNameUtils.isRealName(mCompleteView.realNameEt.getText().toString())) {
                    Toast.makeText(MainActivity.this, "姓名格式错误(字母数字下划线中文1-25字符)", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(UserInfoUtils.period_id)) {
                    Toast.makeText(MainActivity.this, "请选择学段", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(mCompleteView.toStartSchoolTv.getText().toString())) {
                    Toast.makeText(MainActivity.this, "请选择入学年份", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(UserInfoUtils.classId)) {
                    Toast.makeText(MainActivity.this, "请选择班级", Toast.LENGTH_SHORT).show();
                } else {
                    if (mCompleteInfoCallback == null) {
                        mCompleteInfoCallback = new CompleteInfoCallback();
                    }
                    CompleteInfoUtils.TYPE_FLAG = CompleteInfoUtils.MODIFY_USER_INFO_FLAG;
                    OkHttpClientManager.getInstance().setSchoolInfoListener(mCompleteInfoCallback);
                    // Sends the real name with three empty strings. On success the handler closes
                    // the dialog and saves the user.
                    OkHttpClientManager.getInstance().modifyUserInfo(mCompleteView.realNameEt.getText().toString(),
                            "", "", "");
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both the memory and the disk cache of the image loader are emptied when the activity is
        // destroyed.
        ImageLoader.getInstance().clearMemoryCache();
        ImageLoader.getInstance().clearDiskCache();
    }

    private void isUpgradeViewShow() {

        try {
            // The version names are compared part by part as integers, so "1.10" is newer than
            // "1.9" and "1.0.1" newer than "1.0"; a missing part counts as 0. A name that is not
            // numeric throws before any dialog is built; the outer catch then skips the upgrade
            // prompt.
            PackageInfo pi = getPackageManager().getPackageInfo(this.getPackageName(),
                    PackageManager.GET_CONFIGURATIONS);
            // The version code is compared with the server's code below. The name decides between
            // the optional dialog and the forced one.
            int versionCode = pi.versionCode;            //本地版本
            String versionName = pi.versionName;        //本地版本
            // Above 0 when the local name is the newer one, 0 when both are equal.
            int nativeAgainstServices = compareVersion(versionName, mAppUpgradeData.version_name);

            // Both views are built on every check; the dialog is shown before its content is set
            // so that content replaces the default layout.
            upgradeView = new AppVersionUpgradeView(this);
            upgradeDialog = new AlertDialog.Builder(this).create();
            loadProgressView = new AppForceUpgradeView(this);

            upgradeDialog.show();
            // Local "2.3" against server "2.3" gives 0, a cancelable prompt; local "2.2" against
            // "2.3" gives a negative value and the uncancelable progress view.
            if (nativeAgainstServices >= 0) {    //不是强制更新
                upgradeDialog.setCancelable(true);
                upgradeDialog.getWindow().setContentView(upgradeView.upgradeView);
                upgradeView.reasonTv.setText("发现新版本V" + mAppUpgradeData.version_name);
            } else {                                    //强制更新
                upgradeDialog.setCancelable(false);
                upgradeDialog.getWindow().setContentView(loadProgressView.upgradeView);
            }

            WindowManager.LayoutParams lp = upgradeDialog.getWindow().getAttributes();

            // A 1920-pixel-wide tablet gets a 580 by 280 dialog, and a 720-pixel-wide phone gets
            // the same numbers.
            if (PadUtils.isTablet(this)) {
                lp.width = ScreenUtils.getScreenWidth(this) * 580 / 1920;
                lp.height = ScreenUtils.getScreenWidth(this) * 280 / 1920;
            } else {
                lp.width = ScreenUtils.getScreenWidth(this) * 580 / 720;
                lp.height = ScreenUtils.getScreenWidth(this) * 280 / 720;
            }
            upgradeDialog.getWindow().setAttributes(lp);

            upgradeDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            // An older installed code, a stored package whose code has reached the server's, and a
            // newer local name together lead to installing the stored package instead of
            // downloading.
            if (versionCode < mAppUpgradeData.version_code
                    && UpdateManager.instance().readNativeAPkInfo(this) >= mAppUpgradeData.version_code
                    && nativeAgainstServices > 0) {  //本地有更新过的安装包
                UpdateManager.instance().installApk();
            } else if (versionCode < mAppUpgradeData.version_code) {

                // Equal names make the upgrade optional: OK switches to the progress view and
                // starts the download, and Cancel closes the dialog.
                if (nativeAgainstServices == 0) {

                    upgradeView.okTv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            upgradeDialog.setCancelable(false);
                            upgradeDialog.getWindow().setContentView(loadProgressView.upgradeView);

                            // The download runs off the main thread. Looper.prepare gives this
                            // thread a message queue, and Looper.loop then keeps the thread
                            // serving it.
                            new Thread() {
                                @Override
                                public void run() {
                                    Looper.prepare();

                                    UpdateManager.instance().downLoadFile(mAppUpgradeData.url, MainActivity.this, loadProgressView.seekBar, loadProgressView.progressTv);        /*下载文件*/
                                    Looper.loop();
                                }
                            }.start();
                        }
                    });
                    upgradeView.cancelTv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            upgradeDialog.dismiss();
                        }
                    });
                } else if (nativeAgainstServices < 0) {

                    upgradeDialog.show();
                    new Thread() {
                        @Override
                        public void run() {
                            Looper.prepare();

                            UpdateManager.instance().downLoadFile(mAppUpgradeData.url, MainActivity.this, loadProgressView.seekBar, loadProgressView.progressTv);        /*下载文件*/
                            Looper.loop();
                        }
                    }.start();

                } else {
                    // The code is older but the name is newer, so no prompt is shown.
                    upgradeDialog.dismiss();
                }
            } else {
                upgradeDialog.dismiss();           //已经是最新版本
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Compares dotted version names part by part as integers: negative, 0 or positive as a is
     * older than, equal to or newer than b.
     */
    private static int compareVersion(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            // Stops at the first differing part: "3.0.2" against "3.1" returns a negative value at
            // index 1, and the third parts are never read.
            int d = Integer.compare(i < x.length ? Integer.parseInt(x[i]) : 0,
                    i < y.length ? Integer.parseInt(y[i]) : 0);
            if (d != 0) {
                return d;
            }
        }
        return 0;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each static flag is cleared before acting, so each signal refreshes its tab only once;
        // the casts assume the fragment at index 1 and index 2 have these types.
        if (CourseCenterDetailActivity.isRefreshCourseCenter) {
            CourseCenterDetailActivity.isRefreshCourseCenter = false;
            ((CourseSelectCenterFragment) mFragment[1]).refresh();
        }

        // Set after the profile is completed, and runs the upgrade check again.
        if (CompleteInfoUtils.IS_COMPLETE_INFO) {
            CompleteInfoUtils.IS_COMPLETE_INFO = false;
            this._appUpgrade();
        }

        //充值成功后
        if (OrderUtils.recharge) {
            OrderUtils.recharge = false;
            ((PersonCenterFragment) mFragment[2]).refresh();
        }

    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void _initView() {
        // Four buttons whose indices 0 to 3 match the fragments that _initFragment loads.
        mTabButton = new TabButton[4];
        mTabButton[0] = (TabButton) this.findViewById(R.id.tabbutton_mycourse);

        mTabButton[1] = (TabButton) this.findViewById(R.id.tabbutton_select_course_center);
        mTabButton[2] = (TabButton) this.findViewById(R.id.tabbutton_person_center);
        mTabButton[3] = (TabButton) this.findViewById(R.id.tabbutton_my_info);

        mTabButton[0].setTitle("我的课程");
        // The tablet branch differs from the phone branch only by the top margin on the first
        // button, scaled from screen width.
        if (PadUtils.isTablet(this)) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mTabButton[0].getLayoutParams();
            params.topMargin = ScreenUtils.getScreenWidth(this) * 120 / 1920;
            mTabButton[0].setSelectedImage(this.getResources().getDrawable(R.mipmap.icon_course_selected));
            mTabButton[0].setUnSelectedImage(this.getResources().getDrawable(R.mipmap.icon_course_normal));

            mTabButton[1].setSelectedImage(this.getResources().getDrawable(R.mipmap.icon_selection_selected));
            mTabButton[1].setUnSelectedImage(this.getResources().getDrawable(R.mipmap.icon_selection_normal));

            mTabButton[2].setSelectedImage(this.getResources().getDrawable(R.mipmap.icon_user_selected));
            mTabButton[2].setUnSelectedImage(this.getResources().getDrawable(R.mipmap.icon_user_normal));

            mTabButton[3].setUnSelectedImage(this.getResources().getDrawable(R.mipmap.icon_info_unfocus));
            mTabButton[3].setSelectedImage(this.getResources().getDrawable(R.mipmap.icon_info_focus));
        } else {
            mTabButton[0].setSelectedImage(this.getResources().getDrawable(R.mipmap.icon_course_selected));
            mTabButton[0].setUnSelectedImage(this.getResources().getDrawable(R.mipmap.icon_course_normal));

            mTabButton[1].setSelectedImage(this.getResources().getDrawable(R.mipmap.icon_selection_selected));
            mTabButton[1].setUnSelectedImage(this.getResources().getDrawable(R.mipmap.icon_selection_normal));

            mTabButton[2].setSelectedImage(this.getResources().getDrawable(R.mipmap.icon_user_selected));
            mTabButton[2].setUnSelectedImage(this.getResources().getDrawable(R.mipmap.icon_user_normal));

            mTabButton[3].setUnSelectedImage(this.getResources().getDrawable(R.mipmap.icon_info_unfocus));
            mTabButton[3].setSelectedImage(this.getResources().getDrawable(R.mipmap.icon_info_focus));
        }

        // Each button gets the same index as its position in mTabButton.
        mTabButton[0].setIndex(0);

        mTabButton[1].setTitle("选课中心");
        mTabButton[1].setIndex(1);

        mTabButton[2].setTitle("个人中心");
        mTabButton[2].setIndex(2);

        mTabButton[3].setTitle("我的通知");
        mTabButton[3].setIndex(3);

    }

    public void setFragmentIndicator(int which) {
        // All four fragments are hidden and the chosen one shown in a single transaction, so no
        // two are visible together; which must lie in 0 to 3.
        getSupportFragmentManager().beginTransaction()
                .hide(this.mFragment[0]).hide(this.mFragment[1])
                .hide(this.mFragment[2]).hide(this.mFragment[3])
                .show(this.mFragment[which]).commit();

        // Every button is cleared first, so exactly one button ends up selected.
        mTabButton[0].setSelectedButton(false);
        mTabButton[1].setSelectedButton(false);
        mTabButton[2].setSelectedButton(false);
        mTabButton[3].setSelectedButton(false);

        mTabButton[which].setSelectedButton(true);
    }

    private void _initFragment() {
        // The fragments come from the layout by id, so _initFragment must run after
        // setContentView.
        mFragment = new Fragment[4];
        mFragment[0] = getSupportFragmentManager().findFragmentById(R.id.mycourse);

        mFragment[1] = getSupportFragmentManager().findFragmentById(R.id.select_course_center);
        mFragment[2] = getSupportFragmentManager().findFragmentById(R.id.person_center);
        mFragment[3] = getSupportFragmentManager().findFragmentById(R.id.my_info);

    }

    /**
     * 完善我的信息的内部回调
     */
    class CompleteInfoCallback implements UserCompleteInfoListener {

        /**
         * Decides the type of o by TYPE_FLAG and stores it in the matching list. A message is then
         * posted so the popup is built on the main thread.
         */
        @Override
        public void reqSuccess(Object o) {
            Message msg;
            if (CompleteInfoUtils.TYPE_FLAG == CompleteInfoUtils.SCHOOL_FLAG) {
                mSchoolNameList = (List<SchoolNameListBean.Data>) o;
                msg = handler.obtainMessage();
                msg.arg1 = CompleteInfoUtils.SCHOOL_SUCCESS;
                handler.sendMessage(msg);
            } else if (CompleteInfoUtils.TYPE_FLAG == CompleteInfoUtils.CLASS_FLAG) {
                mClassNameList = (List<ClassInfoBean.Data>) o;
                msg = handler.obtainMessage();
                msg.arg1 = CompleteInfoUtils.CLASS_SUCCESS;
                handler.sendMessage(msg);
            } else if (CompleteInfoUtils.TYPE_FLAG == CompleteInfoUtils.PERIOD_FLAG) {
                mPeriodList = (List<PeriodInfoBean.Data>) o;
                msg = handler.obtainMessage();
                msg.arg1 = CompleteInfoUtils.PERIOD_SUCCESS;
                handler.sendMessage(msg);
            } else if (o instanceof ModifyUserInfoBean.Data) {
                mModifyUserInfo = (ModifyUserInfoBean.Data) o;
                msg = handler.obtainMessage();
                msg.arg1 = CompleteInfoUtils.MODIFY_USER_INFO_FLAG;
                handler.sendMessage(msg);
            }
        }

        @Override
        public void reqFailed(Object o) {
            // The text is stored before the message is posted, because the handler reads error
            // when it shows the toast.
            error = (String) o;
            Message msg;
            if (CompleteInfoUtils.TYPE_FLAG == CompleteInfoUtils.SCHOOL_FLAG) {
                msg = handler.obtainMessage();
                msg.arg1 = CompleteInfoUtils.SCHOOL_FAILED;
                handler.sendMessage(msg);
            } else if (CompleteInfoUtils.TYPE_FLAG == CompleteInfoUtils.CLASS_FLAG) {
                msg = handler.obtainMessage();
                msg.arg1 = CompleteInfoUtils.CLASS_FAILED;
                handler.sendMessage(msg);
            } else {
                msg = handler.obtainMessage();
                msg.arg1 = CompleteInfoUtils.PERIOD_FAILED;
                handler.sendMessage(msg);
            }
        }
    }

    /**
     * popupWindow事件监听
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // position indexes into the list chosen by the current TYPE_FLAG, so the flag must not
            // change between opening the popup and picking an item.
            popWindow.dismiss();
            if (CompleteInfoUtils.TYPE_FLAG == CompleteInfoUtils.SCHOOL_FLAG) {
                String schoolName = mSchoolNameList.get(position).sname;
                String schoolId = mSchoolNameList.get(position).id;
                // The choice goes into static holders, where the OK checks and the profile request
                // read it later.
                SchoolInfoUtils.schoolId = schoolId;
                SchoolInfoUtils.schoolName = schoolName;
                mCompleteView.schoolNameTv.setText(SchoolInfoUtils.schoolName);
            } else if (CompleteInfoUtils.TYPE_FLAG == CompleteInfoUtils.CLASS_FLAG) {
                UserInfoUtils.className = mClassNameList.get(position).class_name;
                UserInfoUtils.classId = mClassNameList.get(position).class_id;
                mCompleteView.classNameTv.setText(UserInfoUtils.className);
            } else if (CompleteInfoUtils.TYPE_FLAG == CompleteInfoUtils.PERIOD_FLAG) {
                UserInfoUtils.period_name = mPeriodList.get(position).period_name;
                UserInfoUtils.period_id = mPeriodList.get(position).period_id;
                mCompleteView.periodNameTv.setText(UserInfoUtils.period_name);
            } else if (CompleteInfoUtils.TYPE_FLAG == CompleteInfoUtils.TO_START_SCHOOL_FLAG) {
                // The year is stored as a decimal string, for example 2015 becomes "2015".
                UserInfoUtils.year = toStartSchoolList.get(position) + "";
                mCompleteView.toStartSchoolTv.setText(toStartSchoolList.get(position) + "");
            }
        }
    };

    /*升级应用回调*/
    class AppUpgradeCallback implements AppVersionUpgradeListener {

        @Override
        public void reqSuccess(Object o) {
            // The data is stored before the message is posted, because isUpgradeViewShow reads
            // mAppUpgradeData as soon as the handler runs.
            mAppUpgradeData = (AppVersionUpgradeBean.Data) o;
            Message msg = handler.obtainMessage();
            msg.arg1 = 1;
            handler.sendMessage(msg);
        }
    }

    /* Handler in MainActivity */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // arg1 = 1 comes only from AppUpgradeCallback; the other values are the
            // CompleteInfoUtils codes posted by CompleteInfoCallback.
            if (msg.arg1 == 1) {
                isUpgradeViewShow();             //当前应用的版本和服务器比较
            } else if (msg.arg1 == CompleteInfoUtils.SCHOOL_SUCCESS) {
                popWindow = new CompleteInfoSpinnerPopWindow(MainActivity.this, itemClickListener, mSchoolNameList, null, null, null);
                popWindow.setWidth(mCompleteView.schoolContainer.getWidth());
                popWindow.showAsDropDown(mCompleteView.schoolContainer);
            } else if (msg.arg1 == CompleteInfoUtils.CLASS_SUCCESS) {
                popWindow = new CompleteInfoSpinnerPopWindow(MainActivity.this, itemClickListener, null, null, mClassNameList, null);
                popWindow.setWidth(mCompleteView.classContainer.getWidth());
                popWindow.showAsDropDown(mCompleteView.classContainer);
            } else if (msg.arg1 == CompleteInfoUtils.PERIOD_SUCCESS) {
                popWindow = new CompleteInfoSpinnerPopWindow(MainActivity.this, itemClickListener, null, mPeriodList, null, null);
                popWindow.setWidth(mCompleteView.periodContainer.getWidth());
                popWindow.showAsDropDown(mCompleteView.periodContainer);
            } else if (msg.arg1 == CompleteInfoUtils.MODIFY_USER_INFO_FLAG) {
                // After a successful profile update the dialog closes, the name is kept, the user
                // is saved to the database and the upgrade check runs again.
                mCompleteDialog.dismiss();
                UserInfoUtils.realName = mCompleteView.realNameEt.getText().toString();
                UserInfoInsertDbManager.instance().insertUserInfo("true");
                _appUpgrade();
            } else {
                // Any arg1 not matched above, which includes the failure codes, shows the last
                // stored error.
                Toast.makeText(MainActivity.this, error, Toast.LENGTH_SHORT).show();
            }
        }
    };
}
