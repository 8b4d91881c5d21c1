/*
 * Shows the details of one course from the course center and lets the user sign up for it.
 * onCreate runs initView before initData, because initData writes into the views that initView
 * looks up. initData reads the course fields from the launching Intent, sets the price and sign-up
 * button state, shows a loading dialog, and registers an InfoCallback on the OkHttpClientManager
 * singleton before requesting either a single-course plan or a combination course. InfoCallback
 * turns each response into a Message whose arg1 code (1 plan, 3 combination, 4 sign-up, 2 failure)
 * tells handler how to update the screen. A sign-up result either marks the course as signed or
 * opens SignActivity for a result, and onActivityResult marks it signed when that activity returns
 * 99.
 */
package com.tb.teachOnLine.main.view;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mingle.widget.ShapeLoadingDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.tb.teachOnLine.R;
import com.tb.teachOnLine.Utils.ComparatorUtils;
import com.tb.teachOnLine.Utils.DateUtils;
import com.tb.teachOnLine.Utils.PadUtils;
import com.tb.teachOnLine.Utils.RadiusUtils;
import com.tb.teachOnLine.Utils.ScreenOrientationUtils;
import com.tb.teachOnLine.Utils.ScreenUtils;
import com.tb.teachOnLine.Utils.screen.CustomScreen;
import com.tb.teachOnLine.Utils.screen.CustomScreenS;
import com.tb.teachOnLine.bean.CombinationCenterEntity;
import com.tb.teachOnLine.bean.CombinationEntity;
import com.tb.teachOnLine.bean.CourseLiveListMsgBean;
import com.tb.teachOnLine.bean.SignUpBean;
import com.tb.teachOnLine.listener.InfoListener;
import com.tb.teachOnLine.main.adapter.ComCourseCenterPlanAdapter;
import com.tb.teachOnLine.main.adapter.CourseCenterPlanAdapter;
import com.tb.teachOnLine.manager.OkHttpClientManager;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class CourseCenterDetailActivity extends BaseActivity implements
        View.OnClickListener {
    private String mCourseTitle;
    private String mSubjectId;
    private String mCosts;
    private String mShowCosts;
    private String mUrl;
    /**
     * Latest end time found among the loaded lessons; starts at 0, only ever grows, and is shown
     * only once it is above 0.
     */
    private long mEndTime;
    /**
     * "1" from the Intent means the user has already signed up, which disables the button in
     * initData.
     */
    private String mIsSigned;
    private String mCourseId;
    private TextView mPriceTv;
    private SignUpBean.Data mSignUpData;
    private TextView mIsSignedTv;
    /**
     * Whether the introduction text is expanded; flipped on each click of the course_container
     * view.
     */
    private boolean mIsExpand;
    private String mFinishedNum;
    private String mTotalNum;
    private long mStartTime;
    /**
     * Sign-up deadline from the "dead_line" extra; initData compares it with the current time in
     * seconds.
     */
    private long deadLineTime;
    private String mIntroc;
    private RelativeLayout mBackContainer;
    private TextView mCourseTitleTv;
    private TextView mMainTeacherNameTv;
    private ListView mCoursePlanListView;
    private ImageView mCourseThumbnail;
    private LinearLayout mCombinationContainer;
    private RelativeLayout introducContainer;
    private ImageView introImg;
    private TextView introcHint;
    private TextView introcHintData;
    private TextView mCourseStartTimeTv;
    private TextView mCourseEndTimeTv;
    private TextView deadLineTimeTv;
    private CourseCenterPlanAdapter mCoursePlanAdapter;
    private List<CourseLiveListMsgBean.Data> mCoursePlanList;
    private String mCoursePlanError;
    private HorizontalScrollView mScrollView;
    private ShapeLoadingDialog shapeLoadingDialog;
    private DisplayImageOptions mOptions;
    /**
     * Inflated only on phones, where it carries the introduction and combination views and is
     * added as the list header; stays null on tablets.
     */
    private View headView;
    private List<CombinationCenterEntity> combinationEntityList;
    /**
     * Lesson lists of a combination course keyed by single-course title plus tab index, e.g. title
     * "Math" at index 0 gives the key "Math0".
     */
    private HashMap<String, List<CombinationEntity>> map = new HashMap<String, List<CombinationEntity>>();
    /**
     * Tab views keyed by tab index, which is also each tab's view id; the tab click handler walks
     * these three maps to restyle every tab.
     */
    private HashMap<Integer, LinearLayout> rootMap = new HashMap<Integer, LinearLayout>();
    private HashMap<Integer, TextView> titleMap = new HashMap<Integer, TextView>();
    private HashMap<Integer, TextView> totalMap = new HashMap<Integer, TextView>();
    /**
     * Built from the first combination entry only; later tab clicks swap its data through
     * notifyData instead of creating a new adapter.
     */
    private ComCourseCenterPlanAdapter comPlanAdapter;
    /**
     * Reset to false in onCreate and set to true whenever the sign-up button is clicked.
     */
    public static boolean isRefreshCourseCenter;
    private int mWidth;
    private TextView mainTeacherTv;

    /**
     * Bound to the Looper of the thread that creates the activity, so the view updates below run
     * there no matter which thread InfoCallback is called on.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // Every message dismisses the loading dialog first; the try keeps a failure in
            // dismissing from stopping the UI update below.
            try {
                if (shapeLoadingDialog != null && shapeLoadingDialog.isShowing()) {
                    shapeLoadingDialog.dismiss();

                }
            } catch (Exception e) {
                e.printStackTrace();
            }


            // Sign-up result: order state "1" with pay state "0" or "3", or order state "2",
            // counts as already signed; any other combination goes on to the paid sign-up screen.
            if (msg.arg1 == 4) {

                if (mSignUpData.order_state.equals("1") && (mSignUpData.is_pay.equals("0") || mSignUpData.is_pay.equals("3"))) {
                    mIsSignedTv.setText("已报名");
                    mIsSignedTv.setClickable(false);
                    mIsSignedTv
                            .setBackgroundColor(Color.GRAY);
                } else if (mSignUpData.order_state.equals("2")) {
                    mIsSignedTv.setText("已报名");
                    mIsSignedTv.setClickable(false);
                    mIsSignedTv
                            .setBackgroundColor(Color.GRAY);
                    Toast.makeText(CourseCenterDetailActivity.this, "已报名",
                            Toast.LENGTH_SHORT).show();
                } else {
                    // The result of SignActivity comes back through onActivityResult under request
                    // code 11.
                    Intent intent = new Intent(CourseCenterDetailActivity.this, SignActivity.class);
                    intent.putExtra("url", mUrl);
                    intent.putExtra("ctitle", mCourseTitle);
                    intent.putExtra("teacher_name", mTeacherName);
                    intent.putExtra("start_time", DateUtils.getTimeWithLongTime(mStartTime));
                    intent.putExtra("costs", mCosts);
                    intent.putExtra("course_id", mCourseId);
                    intent.putExtra("subject_id", mSubjectId);

                    startActivityForResult(intent, 11);
                }
            }
            if (msg.arg1 != 4) {
                // Single-course plan: the adapter is built from the list stored by InfoCallback
                // before this message was sent.
                if (msg.arg1 == 1) {
                    mCoursePlanAdapter = new CourseCenterPlanAdapter(
                            CourseCenterDetailActivity.this, mCoursePlanList);
                    mCoursePlanListView.setAdapter(mCoursePlanAdapter);
                    mCourseStartTimeTv.setText(DateUtils.getTimeWithLongTime(mStartTime));
                    // Keeps the largest lesson end time, e.g. end times 100, 300 and 200 with
                    // mEndTime at 0 leave 300.
                    for (int i = 0; i < mCoursePlanList.size(); i++) {
                        long currentItemTime = Long.parseLong(mCoursePlanList.get(i).endtime);
                        if (currentItemTime > mEndTime) {
                            mEndTime = currentItemTime;
                        }
                    }
                    if (mEndTime > 0) {
                        mCourseEndTimeTv.setText(DateUtils.getTimeWithLongTime(mEndTime));
                    }

                } else if (msg.arg1 == 3) {
                    try {
                        // Sorting first decides the tab order, and with it which single course
                        // dealWithCombination selects as the first tab.
                        Collections.sort(combinationEntityList, new ComparatorUtils());
                        dealWithCombination(combinationEntityList);
                        // Same maximum end-time search as for a single course, across every lesson
                        // of every single course in the combination.
                        for (int i = 0; i < combinationEntityList.size(); i++) {
                            for (int j = 0; j < combinationEntityList.get(i).list.size(); j++) {
                                long currentItemTime = Long.parseLong(combinationEntityList.get(i).list.get(j).endtime);
                                if (currentItemTime > mEndTime) {
                                    mEndTime = currentItemTime;
                                }
                            }
                        }
                        if (mEndTime > 0) {
                            mCourseEndTimeTv.setText(DateUtils.getTimeWithLongTime(mEndTime));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(CourseCenterDetailActivity.this,
                            mCoursePlanError, Toast.LENGTH_SHORT).show();
                }
            }
        }
    };
    /**
     * Sent to SignActivity; initData turns a null or empty value into "" only after it has already
     * been written into the teacher label.
     */
    private String mTeacherName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Orientation and screen width are fixed before the layout is set; mWidth drives every
        // size computed in dealWithCombination.
        super.onCreate(savedInstanceState);
        ScreenOrientationUtils.setScreenOrientation(this);
        mWidth = ScreenUtils.getScreenWidth(this);
        isRefreshCourseCenter = false;
        setContentView(R.layout.activity_detail);
        LinearLayout root = (LinearLayout) findViewById(R.id.root);
        // Tablets and phones use different screen adaptation helpers on the same root layout.
        if (PadUtils.isTablet(this)) {
            CustomScreen.screenAdaptation(CourseCenterDetailActivity.this, R.id.root, root);
        } else {
            CustomScreenS.screenAdaptation(CourseCenterDetailActivity.this, R.id.root, root);
        }
        // Any exception while setting up, such as a missing numeric extra, is caught and printed,
        // leaving the screen partly filled.
        try {
            TextView tituleTv = (TextView) findViewById(R.id.title);
            tituleTv.setText("选课详情");

            initView();
            initData();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills the screen from the Intent extras and starts the detail request; it needs initView to
     * have run, since it writes to the views found there.
     */
    private void initData() {
        Intent intent = getIntent();
        mCourseTitle = intent.getStringExtra("course_title");
        mCourseId = intent.getStringExtra("course_id");
        mTeacherName = intent.getStringExtra("teacher_name");
        mFinishedNum = intent.getStringExtra("finishedNum");
        mSubjectId = intent.getStringExtra("subject_id");
        // Both times must be numeric strings; a missing or non-numeric extra throws here, and
        // onCreate's try catches it.
        mStartTime = Long.parseLong(intent.getStringExtra("start_time"));
        deadLineTime = Long.parseLong(intent.getStringExtra("dead_line"));
        mTotalNum = intent.getStringExtra("total_num");
        mUrl = intent.getStringExtra("url");
        // insert "_mobile" before the file extension
        int index = mUrl.lastIndexOf(".");
        // Example: "img/course.jpg" becomes "img/course_mobile.jpg"; a URL with no dot is left as
        // it is.
        if (index >= 0) mUrl = mUrl.substring(0, index) + "_mobile" + mUrl.substring(index, mUrl.length());
        mIsSigned = intent.getStringExtra("is_signed");
        mShowCosts = intent.getStringExtra("show_costs");
        mCosts = intent.getStringExtra("costs");
        mIntroc = intent.getStringExtra("introc");
        // The two leading spaces indent the text; it starts on one line until the intro container
        // is clicked.
        introcHintData.setText("  " + mIntroc);
        introcHintData.setSingleLine(true);
        // show_costs "0" hides the price; "1" shows "免费" when costs is "0" and the amount with a
        // currency sign otherwise; any other value leaves the price text as it is.
        if (mShowCosts.equals("0")) {
            mPriceTv.setText("");
        } else if (mShowCosts.equals("1")) {
            if (mCosts != null && mCosts.equals("0")) {
                mPriceTv.setText("免费");
            } else {
                mPriceTv.setText("￥" + mCosts);
            }
        }

        // Button state, in priority: already signed, then deadline passed (current seconds greater
        // than the deadline), then by show_costs, where "0" shows the sign-up text but greyed and
        // not clickable.
        if (mIsSigned != null && mIsSigned.equals("1")) {
            mIsSignedTv.setText("已报名");
            mIsSignedTv.setClickable(false);
            mIsSignedTv.setBackgroundColor(Color.GRAY);
        } else {
            if (System.currentTimeMillis() / 1000 > deadLineTime) {
                mIsSignedTv.setBackgroundColor(Color.GRAY);
                mIsSignedTv.setClickable(false);
                mIsSignedTv.setText("报名已截止");
            } else {
                if (mShowCosts.equals("0")) {
                    mIsSignedTv.setText("立即报名");
                    mIsSignedTv.setClickable(false);
                    mIsSignedTv.setBackgroundColor(Color.GRAY);
                } else if (mShowCosts.equals("1")) {
                    mIsSignedTv.setText("立即报名");
                    mIsSignedTv.setBackgroundColor(Color.parseColor("#43bbff"));
                }
            }
        }

        // Not cancelable, so the user waits until handler dismisses it on the first response.
        shapeLoadingDialog = new ShapeLoadingDialog.Builder(
                CourseCenterDetailActivity.this).cancelable(false).loadText(
                "加载中...").build();
        shapeLoadingDialog.show();

        InfoCallback callback = new InfoCallback();

        // The listener must be registered before the request so the response reaches this
        // activity; any later setInfoListener call replaces it.
        OkHttpClientManager.getInstance().setInfoListener(callback);
        // A subject id of "0" selects the combination-course path; InfoCallback uses the same
        // check to decide how to cast the response.
        if (!mSubjectId.equals("0")) {
            mScrollView.setVisibility(View.GONE);
            mMainTeacherNameTv.setText(mTeacherName + "   共" + mTotalNum + "节");
            OkHttpClientManager.getInstance().reqCourseCenterDetails(mCourseId);
        } else {
            // Placeholder count; dealWithCombination replaces it with the real number of single
            // courses.
            mainTeacherTv.setText("含0门单科");
            mMainTeacherNameTv.setText("");
            OkHttpClientManager.getInstance().reqCombinationCourseCenterDetails(mCourseId);
        }

        mCourseTitleTv.setText(mCourseTitle);
        if (TextUtils.isEmpty(mTeacherName)) {
            mTeacherName = "";
        }
        // Phones show the introduction as a list header, added here before the response handler
        // sets any adapter on the list.
        if (!PadUtils.isTablet(this)) {
            mCoursePlanListView.addHeaderView(headView);
        }

        mCourseStartTimeTv.setText(DateUtils.getTimeWithLongTime(mStartTime));
        deadLineTimeTv.setText(DateUtils.getTimeWithLongTime(deadLineTime));

        // Falls back to the default image while loading, for an empty URI and on failure, and
        // caches only in memory.
        mOptions = new DisplayImageOptions.Builder()
                .showStubImage(R.mipmap.default_image)
                .showImageForEmptyUri(R.mipmap.default_image)
                .showImageOnFail(R.mipmap.default_image).cacheInMemory(true)
                .cacheOnDisc(false).build();
        // loadImage only hands back the bitmap, so the listener sets it on the thumbnail; nothing
        // replaces the thumbnail when loading fails.
        ImageLoader.getInstance().loadImage(mUrl, mOptions,
                new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingComplete(String imageUri, View view,
                                                  Bitmap loadedImage) {
                        super.onLoadingComplete(imageUri, view, loadedImage);

                        mCourseThumbnail.setImageBitmap(loadedImage);

                    }
                });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }

    /**
     * Looks up the introduction label, which exists only in the tablet layout.
     */
    private void setPadParams() {
        introcHint = (TextView) findViewById(R.id.intro_tv);
    }

    /**
     * Tablet views come from the activity layout; on phones the same ids are looked up inside the
     * inflated headView, so the fields point to header views there.
     */
    private void initView() {
        mainTeacherTv = (TextView) findViewById(R.id.main_tv);
        mPriceTv = (TextView) findViewById(R.id.price);
        mCombinationContainer = (LinearLayout) findViewById(R.id.combination_container);
        mCourseThumbnail = (ImageView) findViewById(R.id.course_image);
        mCoursePlanListView = (ListView) findViewById(R.id.course_plan_listView);

        mMainTeacherNameTv = (TextView) findViewById(R.id.teacher_name_tv);
        mCourseTitleTv = (TextView) findViewById(R.id.course_title_tv);
        mCourseStartTimeTv = (TextView) findViewById(R.id.start_time_details_tv);
        mCourseEndTimeTv = (TextView) findViewById(R.id.end_time_details_tv);
        deadLineTimeTv = (TextView) findViewById(R.id.dead_line_time_details_tv);
        mBackContainer = (RelativeLayout) findViewById(R.id.back);
        mBackContainer.setOnClickListener(this);
        mIsSignedTv = (TextView) findViewById(R.id.sign_tv);
        mIsSignedTv.setOnClickListener(this);

        if (PadUtils.isTablet(this)) {
            mScrollView = (HorizontalScrollView) findViewById(R.id.course_detail_scrollView);
            introImg = (ImageView) findViewById(R.id.intro_img);
            introducContainer = (RelativeLayout) findViewById(R.id.course_container);
            introducContainer.setOnClickListener(this);
            introcHintData = (TextView) findViewById(R.id.intro_data_tv);
            introcHintData.setSingleLine(true);
            mCombinationContainer = (LinearLayout) findViewById(R.id.combination_container);
            setPadParams();
        } else {
            headView = LayoutInflater.from(this).inflate(
                    R.layout.course_introc, null);
            // The header gets the same phone screen adaptation as the activity root before its
            // views are looked up.
            CustomScreenS.screenAdaptation(CourseCenterDetailActivity.this, R.id.root, headView);
            mScrollView = (HorizontalScrollView) headView.findViewById(R.id.course_detail_scrollView);
            introImg = (ImageView) headView.findViewById(R.id.intro_img);
            introducContainer = (RelativeLayout) headView.findViewById(R.id.course_container);
            introducContainer.setOnClickListener(this);
            introcHintData = (TextView) headView.findViewById(R.id.intro_data_tv);
            introcHintData.setSingleLine(true);
            mCombinationContainer = (LinearLayout) headView.findViewById(R.id.combination_container);
        }
    }

    /**
     * Handles the back area, the sign-up button and the expandable introduction.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.sign_tv:
                // The dialog is shown again for the sign-up request and dismissed by the next
                // handler message.
                shapeLoadingDialog.getBuilder().loadText("加载中...");
                shapeLoadingDialog.show();
                isRefreshCourseCenter = true;
                // A free course is signed up directly; a paid one only when the button still shows
                // the sign-up text. The time is sent as whole seconds cast to int.
                if (mPriceTv.getText().toString().equals("免费")) {
                    InfoCallback callback = new InfoCallback();
                    OkHttpClientManager.getInstance().setInfoListener(callback);
                    OkHttpClientManager
                            .getInstance()
                            .courseSignUp(
                                    Integer.parseInt(mCourseId),
                                    (int) (System.currentTimeMillis() / 1000));
                } else {
                    if (mIsSignedTv.getText().toString().equals("立即报名")) {
                        InfoCallback callback = new InfoCallback();
                        OkHttpClientManager.getInstance().setInfoListener(
                                callback);
                        OkHttpClientManager
                                .getInstance()
                                .courseSignUp(
                                        Integer.parseInt(mCourseId),
                                        (int) (System.currentTimeMillis() / 1000));
                    }
                }
                break;
            // Toggles the introduction between one line and its full text.
            case R.id.course_container:
                if (!mIsExpand) {
                    mIsExpand = true;
                    introImg.setBackgroundResource(R.drawable.up);
                    introcHintData.setSingleLine(false);
                    ViewGroup.LayoutParams params = introcHintData.getLayoutParams();
                    params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    if (PadUtils.isTablet(this)) {
                        // Minimum height scales with screen width, e.g. a 1080 px wide phone gets
                        // 1080 * 60 / 720 = 90 px.
                        introcHintData.setMinHeight(ScreenUtils.getScreenWidth(this) * 60 / 1920);
                    } else {
                        introcHintData.setMinHeight(ScreenUtils.getScreenWidth(this) * 60 / 720);
                    }
                    introcHintData.setLayoutParams(params);

                } else {
                    mIsExpand = false;
                    introImg.setBackgroundResource(R.drawable.arrow);
                    introcHintData.setSingleLine(true);
                    ViewGroup.LayoutParams params = introcHintData.getLayoutParams();
                    if (PadUtils.isTablet(this)) {
                        // Collapsed height is fixed at the same scaled value used as the expanded
                        // minimum.
                        params.height = ScreenUtils.getScreenWidth(this) * 60 / 1920;
                    } else {
                        params.height = ScreenUtils.getScreenWidth(this) * 60 / 720;
                    }
                    introcHintData.setLayoutParams(params);
                }
                break;
        }
    }

    /**
     * Result code 99 marks the course as signed; the request code is not checked.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == 99) {
            mIsSignedTv.setText("已报名");
            mIsSignedTv.setClickable(false);
            mIsSignedTv.setBackgroundColor(Color.GRAY);
        }
    }


    // 处理组合课程中心详情页中的listView
    private void dealWithCombination(List<CombinationCenterEntity> list) {


        // Example: three single courses give "含3门单科".
        mainTeacherTv.setText("含" + list.size() + "门单科");
        for (int i = 0; i < list.size(); i++) {
            final LinearLayout root = new LinearLayout(this);

            root.setOrientation(LinearLayout.HORIZONTAL);
            root.setGravity(Gravity.CENTER);
            // The index doubles as the view id, which the click listener reads back as the tab
            // position.
            root.setId(i);
            if (PadUtils.isTablet(this)) {
                // Tab size scales from a 1920 wide tablet or 720 wide phone design, e.g. a 1080 px
                // phone gives a 360 x 90 tab with a 30 px left margin.
                LinearLayout.LayoutParams rootParams = new LinearLayout.LayoutParams(mWidth * 300 / 1920, mWidth * 60 / 1920);
                rootParams.leftMargin = mWidth * 20 / 1920;
                root.setLayoutParams(rootParams);
            } else {
                LinearLayout.LayoutParams rootParams = new LinearLayout.LayoutParams(mWidth * 240 / 720, mWidth * 60 / 720);
                rootParams.leftMargin = mWidth * 20 / 720;
                root.setLayoutParams(rootParams);
            }

            mCombinationContainer.addView(root);
            final TextView title = new TextView(this);
            final LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            title.setLayoutParams(titleParams);
            title.setText(list.get(i).singleTitle);
            title.setEllipsize(TextUtils.TruncateAt.END);
            title.setSingleLine(true);
            title.setTextColor(Color.BLACK);
            // The key uses the title text plus the index so two single courses with the same title
            // stay apart.
            map.put(title.getText().toString() + i, list.get(i).list);
            root.addView(title);
            final TextView totalTv = new TextView(this);
            final LinearLayout.LayoutParams totalParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            totalTv.setLayoutParams(totalParams);
            totalTv.setSingleLine(true);
            totalTv.setTextColor(Color.BLACK);
            totalTv.setText("(共" + list.get(i).list.size() + "节)");
            root.addView(totalTv);
            if (PadUtils.isTablet(this)) {
                // Unselected style: white fill with a blue stroke and black text.
                RadiusUtils.setStroke(root, Color.WHITE, Color.parseColor("#43bbff"), 1, mWidth * 30 / 1920);
                title.setMaxWidth(mWidth * 170 / 1920);
                title.setTextSize(TypedValue.COMPLEX_UNIT_PX, mWidth * 30 / 1920);
                totalTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, mWidth * 30 / 1920);
            } else {
                RadiusUtils.setStroke(root, Color.WHITE, Color.parseColor("#43bbff"), 1, mWidth * 30 / 720);
                title.setMaxWidth(mWidth * 110 / 720);
                title.setTextSize(TypedValue.COMPLEX_UNIT_PX, mWidth * 30 / 720);
                totalTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, mWidth * 30 / 720);
            }

            // True only for the first tab, which becomes selected: its lessons fill the list and
            // it gets a blue fill with white text.
            if (comPlanAdapter == null) {
                comPlanAdapter = new ComCourseCenterPlanAdapter(this, list.get(i).list);
                mCoursePlanListView.setAdapter(comPlanAdapter);
                title.setTextColor(Color.WHITE);
                totalTv.setTextColor(Color.WHITE);
                if (PadUtils.isTablet(this)) {
                    RadiusUtils.setStroke(root, Color.parseColor("#43bbff"), Color.parseColor("#43bbff"), 1, mWidth * 30 / 1920);
                } else {
                    RadiusUtils.setStroke(root, Color.parseColor("#43bbff"), Color.parseColor("#43bbff"), 1, mWidth * 30 / 720);
                }
            }
            rootMap.put(i, root);
            titleMap.put(i, title);
            totalMap.put(i, totalTv);
            // Each listener keeps its own title view, so the lookup key below matches the one
            // stored for this tab.
            root.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View v) {
                    int position = v.getId();
                    // Restyles every tab: the clicked position gets the selected style, all others
                    // the unselected one.
                    for (int i = 0; i < rootMap.size(); i++) {
                        if (i == position) {
                            titleMap.get(i).setTextColor(Color.WHITE);
                            totalMap.get(i).setTextColor(Color.WHITE);
                            if (PadUtils.isTablet(CourseCenterDetailActivity.this)) {
                                RadiusUtils.setStroke(rootMap.get(i), Color.parseColor("#43bbff"), Color.parseColor("#43bbff"), 1, mWidth * 30 / 1920);
                            } else {
                                RadiusUtils.setStroke(rootMap.get(i), Color.parseColor("#43bbff"), Color.parseColor("#43bbff"), 1, mWidth * 30 / 720);
                            }
                        } else {
                            titleMap.get(i).setTextColor(Color.BLACK);
                            totalMap.get(i).setTextColor(Color.BLACK);
                            if (PadUtils.isTablet(CourseCenterDetailActivity.this)) {
                                RadiusUtils.setStroke(rootMap.get(i), Color.WHITE, Color.parseColor("#43bbff"), 1, mWidth * 30 / 1920);
                            } else {
                                RadiusUtils.setStroke(rootMap.get(i), Color.WHITE, Color.parseColor("#43bbff"), 1, mWidth * 30 / 720);
                            }
                        }
                    }
                    // Swaps the list data to the lessons of the clicked tab.
                    comPlanAdapter.notifyData(map.get(title.getText().toString() + position));
                }
            });

        }
    }

    /**
     * Turns network results into handler messages so that views are only changed inside
     * handleMessage; results of other request types are ignored.
     */
    class InfoCallback implements InfoListener {
        @Override
        public void reqSuccess(int type, Object oj) {
            if (type == OkHttpClientManager.COURSE_SELECT_DETAIL
                    || type == OkHttpClientManager.SIGN_UP) {
                // The sign-up data is stored before the message is sent, since handleMessage reads
                // it for code 4.
                if (type == OkHttpClientManager.SIGN_UP) {
                    mSignUpData = (SignUpBean.Data) oj;
                    Message msg = handler.obtainMessage();
                    msg.arg1 = 4;
                    handler.sendMessage(msg);
                } else {
                    // Combination courses return a list of single courses with their lessons,
                    // single courses a flat lesson list; each list is stored before its message is
                    // sent.
                    if (mSubjectId.equals("0")) {
                        combinationEntityList = (List<CombinationCenterEntity>) oj;
                        Message msg = handler.obtainMessage();
                        msg.arg1 = 3;
                        handler.sendMessage(msg);
                    } else {
                        mCoursePlanList = (List<CourseLiveListMsgBean.Data>) oj;
                        Message msg = handler.obtainMessage();
                        msg.arg1 = 1;
                        handler.sendMessage(msg);
                    }
                }
            }
        }

        /**
         * Failures of both request types are cast to a String message and shown as a toast through
         * code 2.
         */
        @Override
        public void reqFailed(int type, Object error) {
            if (type == OkHttpClientManager.COURSE_SELECT_DETAIL
                    || type == OkHttpClientManager.SIGN_UP) {
                mCoursePlanError = (String) error;
                Message msg = handler.obtainMessage();
                msg.arg1 = 2;
                handler.sendMessage(msg);
            }
        }
    }
}
