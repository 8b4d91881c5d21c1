/*
 * Shows one course's details from the Intent extras, loads its lesson plan over the network, and
 * opens lessons in IJKPlayerActivity when they are tapped. onCreate runs initView, initData and
 * setAdapter in that order. initData registers an InfoCallback on the shared OkHttpClientManager,
 * then requests either a combination course (subject id "0") or a single course's live list.
 * InfoCallback stores the response in a field and posts a Message whose arg1 is 1, 3 or 2
 * (failure). The handler then builds the adapters, subject chips and end time. The left and right
 * radio buttons switch between the lesson plan and the list of lessons whose end time has passed.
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
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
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
import com.tb.teachOnLine.Utils.VideoUtils;
import com.tb.teachOnLine.Utils.screen.CustomScreen;
import com.tb.teachOnLine.Utils.screen.CustomScreenS;
import com.tb.teachOnLine.bean.CombinationCenterEntity;
import com.tb.teachOnLine.bean.CombinationEntity;
import com.tb.teachOnLine.bean.CourseLiveListMsgBean;
import com.tb.teachOnLine.listener.InfoListener;
import com.tb.teachOnLine.main.adapter.ComCourseDetailsPlanAdapter;
import com.tb.teachOnLine.main.adapter.ComHistoryCourseDetailsAdapter;
import com.tb.teachOnLine.main.adapter.CourseDetailsPlanAdapter;
import com.tb.teachOnLine.main.adapter.HistoryCourseDetailsAdapter;
import com.tb.teachOnLine.manager.OkHttpClientManager;
import com.tb.teachOnLine.video.IJKPlayerActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * 课程详情页
 */
public class CourseDetailsActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout mBack;
    private TextView mCourseTitleTv;
    private TextView mMainTeacherNameTv;
    private TextView mCourseEndTimeTv;
    private ImageView mCourseImage;
    private TextView mCourseStartTimeTv;
    private ListView mCoursePlanListView;
    /**
     * Lessons of a single course, set by InfoCallback for COURSE_PLAN; the handler, getCourseInfo
     * and the item click listener read it by position.
     */
    private List<CourseLiveListMsgBean.Data> mCoursePlanList;
    private ListView mListView;
    /**
     * Lessons of a single course whose end time has already passed; getCourseInfo appends to it
     * and shows it in mListView.
     */
    private List<CourseLiveListMsgBean.Data> mCourseInfoList = new ArrayList<>();
    private RadioButton mRightRb;
    private RadioButton mLeftRb;
    private LinearLayout mStudyDetailsContainer;
    private LinearLayout mStudyComContainer;
    private RelativeLayout mCourseDetailContainer;
    /**
     * False while the intro text is collapsed to one line; each click on introducContainer flips
     * it.
     */
    private boolean mIsExpand;
    private TextView introcHintData;
    private TextView introcHint;
    private ImageView introImg;
    private String mIntroc;
    private View label;
    private HorizontalScrollView mStudyScrollView;
    /**
     * One entry per subject that has at least one finished lesson, so its indices can differ from
     * those of combinationEntityList; built by the handler for arg1 3.
     */
    private List<CombinationCenterEntity> beforeClassInfoList;
    /**
     * Finished-lesson lists keyed by subject title plus the subject's index in
     * beforeClassInfoList, e.g. title "A" at index 0 gives key "A0"; chip clicks rebuild the same
     * key to look the list up.
     */
    private HashMap<String, List<CombinationEntity>> mapStudy = new HashMap<>();
    /**
     * Full lesson lists keyed by subject title plus index in combinationEntityList, filled by
     * dealWithCombination and read back by its chip click listener.
     */
    private HashMap<String, List<CombinationEntity>> map = new HashMap<>();
    /**
     * Plan chip views keyed by index, which is also each chip's view id; the click listener walks
     * keys 0 to size-1, so the keys must stay contiguous.
     */
    private HashMap<Integer, LinearLayout> rootMap = new HashMap<>();
    private HashMap<Integer, TextView> titleMap = new HashMap<>();
    private HashMap<Integer, TextView> totalMap = new HashMap<>();
    /**
     * Same three index-keyed maps for the finished-lesson chips built by dealWithStudyCombination.
     */
    private HashMap<Integer, LinearLayout> rootStudyMap = new HashMap<>();
    private HashMap<Integer, TextView> titleStudyMap = new HashMap<>();
    private HashMap<Integer, TextView> totalStudyMap = new HashMap<>();
    private LinearLayout mCombinationContainer;
    /**
     * Reassigned for every subject in the handler and shared with that subject's
     * CombinationCenterEntity, so it ends up holding the last subject's finished lessons.
     */
    public List<CombinationEntity> list;
    /**
     * Set only in the handler's combination branch, before any chip is built; chip sizes scale
     * from it against a 1920-wide tablet or 720-wide phone design.
     */
    private int mScreenWidth;
    private TextView mainTeacherTv;
    /**
     * Largest raw endtime seen across the loaded lessons; it stays 0 when nothing was loaded, and
     * the end time text is only set when it is above 0.
     */
    private long mEndTime;
    /**
     * Parsed from the "state" extra and handed to both plan adapters.
     */
    private int mState;
    /**
     * Subjects of a combination course as returned with type -1; the handler sorts it with
     * ComparatorUtils before building chips.
     */
    private List<CombinationCenterEntity> combinationEntityList;
    /**
     * Lesson list currently shown in the combination plan list; item clicks index into it, so it
     * must change together with mComCoursePlanAdapter's data.
     */
    private List<CombinationEntity> recordClickList;
    /**
     * Created by the first dealWithCombination call only; that null check is what makes the first
     * chip start out selected.
     */
    private ComCourseDetailsPlanAdapter mComCoursePlanAdapter;
    private CourseDetailsPlanAdapter mCoursePlanAdapter;
    private long mStartTime;
    private HorizontalScrollView mScrollView;
    /**
     * Created by the first finished-lesson chip only, and later refilled through notifyData on
     * chip clicks.
     */
    private ComHistoryCourseDetailsAdapter mStudyComAdapter;
    private String mCourseTitle;
    private String mCourseId;
    private String mTeacherName;
    private String mFinishedNum;
    private String mTotalNum;
    private String mUrl;
    private String mSubjectId;
    private DisplayImageOptions mOptions;
    /**
     * Message from reqFailed, shown as a toast when the handler gets arg1 2.
     */
    private String mCoursePlanError;
    /**
     * Phone-only intro header inflated in initView; it stays null on tablets.
     */
    private View headView;
    private int mWidth;
    /**
     * Non-cancelable loading dialog shown in initData and dismissed by the first message the
     * handler receives.
     */
    private ShapeLoadingDialog shapeLoadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Orientation is fixed before setContentView so the layout is inflated for it.
        ScreenOrientationUtils.setScreenOrientation(this);
        mWidth = ScreenUtils.getScreenWidth(this);
        setContentView(R.layout.activity_study_details);
        LinearLayout root = (LinearLayout) findViewById(R.id.root);

        // Tablets and phones get different scaling helpers applied to the whole root layout.
        if (PadUtils.isTablet(this)) {
            CustomScreen.screenAdaptation(this, R.id.root, root);
        } else {
            CustomScreenS.screenAdaptation(this, R.id.root, root);
        }

            // initView creates the views and the dialog that initData and setAdapter use, so the
            // order matters; any exception, such as parseLong on a missing "start_time" extra, is
            // only printed and leaves the screen partly filled.
            try {
                initView();
                initData();
                setAdapter();
            } catch (Exception e) {
                e.printStackTrace();
            }

        // Registered after the try block, so back still works when initData or setAdapter throws.
        mBack.setOnClickListener(this);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Called only from the tablet branch of initView, where the intro views live in the activity
     * layout.
     */
    private void setPadParams() {
        introcHint = (TextView) findViewById(R.id.intro_tv);
    }


    private void initData() {
        Intent intent = getIntent();
        mCourseTitle = intent.getStringExtra("course_title");
        mCourseId = intent.getStringExtra("course_id");
        mTeacherName = intent.getStringExtra("teacher_name");
        // Long.parseLong throws if the extra is missing or not numeric, which aborts the rest of
        // initData.
        mStartTime = Long.parseLong(intent.getStringExtra("start_time"));
        mFinishedNum = intent.getStringExtra("finished_num");
        mTotalNum = intent.getStringExtra("total_num");
        mUrl = intent.getStringExtra("url");
        mSubjectId = intent.getStringExtra("subject_id");
        mState = Integer.valueOf(intent.getStringExtra("state"));

        mIntroc = intent.getStringExtra("introc");
        // Two leading spaces indent the intro text.
        introcHintData.setText("  " + mIntroc);

        // The callback is registered on the shared manager before the request starts so its
        // response reaches this activity; the dialog shown here is dismissed by the handler.
        InfoCallback callback = new InfoCallback();
        shapeLoadingDialog.show();
        OkHttpClientManager.getInstance().setInfoListener(callback);
        // Subject id "0" marks a combination course; the "含0门单科" placeholder is replaced with the
        // real subject count once the response is handled.
        if (mSubjectId.equals("0")) {
            mainTeacherTv.setText("含0门单科");
            mMainTeacherNameTv.setText("");
            OkHttpClientManager.getInstance().reqCombinationCourseDetails(mCourseId);

        } else {
            // A single course shows its finished lessons directly in mListView, so both chip
            // strips are hidden.
            mListView.setVisibility(View.VISIBLE);
            mScrollView.setVisibility(View.GONE);
            mStudyScrollView.setVisibility(View.GONE);
            OkHttpClientManager.getInstance().reqLiveCourseList(mCourseId);
            if (TextUtils.isEmpty(mTeacherName)) {
                mTeacherName = "";
            }
            // E.g. teacher "T", 3 finished of 10 gives "T  (3/10)"; an empty name becomes "" so
            // "null" is never shown.
            mMainTeacherNameTv.setText(mTeacherName + "  (" + mFinishedNum + "/" + mTotalNum + ")");
        }


        // On phones the intro header becomes list position 0, which the item click listener skips
        // and subtracts; it is added here before any adapter is set.
        if (!PadUtils.isTablet(this)) {
            mCoursePlanListView.addHeaderView(headView);
        }

        mCourseTitleTv.setText(mCourseTitle);
        mCourseStartTimeTv.setText(DateUtils.getTimeWithLongTime(mStartTime));

        // The stub, empty-URI and failure images are all the default image; bitmaps are cached in
        // memory only.
        mOptions = new DisplayImageOptions.Builder()
                .showStubImage(R.mipmap.default_image)
                .showImageForEmptyUri(R.mipmap.default_image)
                .showImageOnFail(R.mipmap.default_image)
                .cacheInMemory(true)
                .cacheOnDisc(false)
                .build();

        // loadImage does not bind to a view, so mCourseImage is only changed when a load completes
        // successfully.
        ImageLoader.getInstance().loadImage(mUrl, mOptions, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                super.onLoadingComplete(imageUri, view, loadedImage);
                mCourseImage.setImageBitmap(loadedImage);
            }
        });
    }

    private void initView() {
        // Built here because initData shows it right before the network request.
        shapeLoadingDialog = new ShapeLoadingDialog.Builder(this)
                .cancelable(false)
                .loadText("加载中...")
                .build();
        mainTeacherTv = (TextView) findViewById(R.id.main_tv);
        mListView = (ListView) findViewById(R.id.studied_course);
        mBack = (RelativeLayout) findViewById(R.id.back);
        mCourseTitleTv = (TextView) findViewById(R.id.course_title_tv);
        mCourseImage = (ImageView) findViewById(R.id.course_image);
        mMainTeacherNameTv = (TextView) findViewById(R.id.teacher_name_tv);
        mCourseStartTimeTv = (TextView) findViewById(R.id.start_time_details_tv);
        mCourseEndTimeTv = (TextView) findViewById(R.id.end_time_details_tv);
        mCoursePlanListView = (ListView) findViewById(R.id.course_plan_listView);
        mStudyComContainer = (LinearLayout) findViewById(R.id.study_combination_container);
        mLeftRb = (RadioButton) findViewById(R.id.rb_left);
        mRightRb = (RadioButton) findViewById(R.id.rb_right);
        mLeftRb.setOnClickListener(this);
        mRightRb.setOnClickListener(this);
        mStudyDetailsContainer = (LinearLayout) findViewById(R.id.study_details_container);
        mCourseDetailContainer = (RelativeLayout) findViewById(R.id.course_detail_container);
        mStudyScrollView = (HorizontalScrollView) findViewById(R.id.study_detail_scrollView);
        label = findViewById(R.id.study_label);

        // On tablets the intro row, chip strip and scroll view live in the activity layout; on
        // phones they come from an inflated header that gets the same phone scaling against
        // R.id.root.
        if (PadUtils.isTablet(this)) {
            mScrollView = (HorizontalScrollView) findViewById(R.id.course_detail_scrollView);
            introImg = (ImageView) findViewById(R.id.intro_img);
            introducContainer = (RelativeLayout) findViewById(R.id.course_container);
            introducContainer.setOnClickListener(this);
            introcHintData = (TextView) findViewById(R.id.intro_data_tv);
            // Starts as a single line, matching mIsExpand being false.
            introcHintData.setSingleLine(true);
            mCombinationContainer = (LinearLayout) findViewById(R.id.combination_container);
            setPadParams();
        } else {
            headView = LayoutInflater.from(this).inflate(R.layout.course_introc, null);
            CustomScreenS.screenAdaptation(this, R.id.root, headView);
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
     * Only installs the item click listener; the adapters themselves are set later by the handler.
     */
    private void setAdapter() {
        mCoursePlanListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // on phones position 0 is the intro header view
                if (position == 0 && !PadUtils.isTablet(CourseDetailsActivity.this)) {
                    return;
                }

                // Shifts past the header, e.g. a phone tap at position 3 opens lesson index 2.
                if (!PadUtils.isTablet(CourseDetailsActivity.this)) {
                    position = position - 1;
                }

                // Combination lessons come from recordClickList, the list of the selected chip;
                // state 2 opens a live session with its meeting id, state 1 opens a replay with
                // the course id as cid, and other states do nothing.
                if (mSubjectId.equals("0")) {
                    CombinationEntity data = recordClickList.get(position);
                    int state = mComCoursePlanAdapter.getState(position);
                    if (state == 2) {
                        Intent intent = new Intent(CourseDetailsActivity.this, IJKPlayerActivity.class);
                        intent.putExtra(VideoUtils.VIDEO_IS_LIVE, "isLive");
                        intent.putExtra(VideoUtils.COURSE_ID, data.id);
                        intent.putExtra(VideoUtils.VIDEO_NAME, data.title);
                        intent.putExtra(VideoUtils.VIDEO_MEETING_ID, data.meeting_id);
                        startActivity(intent);
                    } else if (state == 1) {
                        Intent intent = new Intent(CourseDetailsActivity.this, IJKPlayerActivity.class);
                        intent.putExtra(VideoUtils.VIDEO_IS_LIVE, "isNotLive");
                        intent.putExtra(VideoUtils.COURSE_ID, data.id);
                        intent.putExtra(VideoUtils.VIDEO_NAME, data.title);
                        intent.putExtra(VideoUtils.VIDEO_CID, mCourseId);
                        startActivity(intent);
                    }
                } else {

                    // Single-course lessons use the same state rule, reading from mCoursePlanList.
                    CourseLiveListMsgBean.Data data = mCoursePlanList.get(position);
                    int state = mCoursePlanAdapter.getState(position);
                    if (state == 2) {
                        Intent intent = new Intent(CourseDetailsActivity.this, IJKPlayerActivity.class);
                        intent.putExtra(VideoUtils.VIDEO_IS_LIVE, "isLive");
                        intent.putExtra(VideoUtils.COURSE_ID, data.id);
                        intent.putExtra(VideoUtils.VIDEO_NAME, data.title);
                        intent.putExtra(VideoUtils.VIDEO_MEETING_ID, data.meeting_id);
                        startActivity(intent);
                    } else if (state == 1) {
                        Intent intent = new Intent(CourseDetailsActivity.this, IJKPlayerActivity.class);
                        intent.putExtra(VideoUtils.VIDEO_IS_LIVE, "isNotLive");
                        intent.putExtra(VideoUtils.COURSE_ID, data.id);
                        intent.putExtra(VideoUtils.VIDEO_CID, mCourseId);
                        intent.putExtra(VideoUtils.VIDEO_NAME, data.title);
                        startActivity(intent);
                    }
                }
            }
        });
    }

    /**
     * Intro row; clicks toggle its expansion, and on phones it is hidden while the right tab is
     * selected.
     */
    private RelativeLayout introducContainer;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.course_container:
                // Expanding allows multiple lines with wrap-content height but keeps a one-line
                // minimum of 60 design px, e.g. 1080 * 60 / 720 = 90 px on a 1080-wide phone.
                if (!mIsExpand) {
                    mIsExpand = true;
                    introImg.setBackgroundResource(R.drawable.up);
                    introcHintData.setSingleLine(false);
                    ViewGroup.LayoutParams params = introcHintData.getLayoutParams();
                    params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    if (PadUtils.isTablet(this)) {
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
                        params.height = ScreenUtils.getScreenWidth(this) * 60 / 1920;
                    } else {
                        params.height = ScreenUtils.getScreenWidth(this) * 60 / 720;
                    }
                    introcHintData.setLayoutParams(params);
                }
                break;
            // Left tab shows the lesson plan container; on phones the intro row in the list header
            // is shown again.
            case R.id.rb_left:
                if (!PadUtils.isTablet(this)) {
                    introducContainer.setVisibility(View.VISIBLE);
                }
                mRightRb.setChecked(false);
                mLeftRb.setChecked(true);
                mStudyDetailsContainer.setVisibility(View.GONE);
                mCourseDetailContainer.setVisibility(View.VISIBLE);

                break;
            // Right tab shows the finished-lesson container and, on phones, hides the intro row.
            case R.id.rb_right:
                if (!PadUtils.isTablet(this)) {
                    introducContainer.setVisibility(View.GONE);
                }
                mRightRb.setChecked(true);
                mLeftRb.setChecked(false);
                mStudyDetailsContainer.setVisibility(View.VISIBLE);
                mCourseDetailContainer.setVisibility(View.GONE);

                break;
        }
    }

    private void getCourseInfo() {
        if (mCoursePlanList != null) {
            for (int i = 0; i < mCoursePlanList.size(); i++) {
                // endtime is in seconds and scaled to milliseconds, e.g. "1600000000" becomes
                // 1600000000000, so it can be compared with currentTimeMillis.
                long endtime = Long.parseLong(mCoursePlanList.get(i).endtime) * 1000;

                long starttime = Long.parseLong(mCoursePlanList.get(i).starttime) * 1000;
                // A lesson counts as finished once the current time reaches its end time.
                if (System.currentTimeMillis() >= endtime) {
                    mCourseInfoList.add(mCoursePlanList.get(i));
                }
            }
        }
        // With no plan loaded, an adapter over the current, possibly empty, list is still set.
        HistoryCourseDetailsAdapter adapter = new HistoryCourseDetailsAdapter(this, mCourseInfoList);
        mListView.setAdapter(adapter);

    }


    /**
     * Builds one chip per subject in beforeClassInfoList in mStudyComContainer; selecting a chip
     * shows that subject's finished lessons in mListView.
     */
    private void dealWithStudyCombination() {
        // The label is shown only when some subject has a finished lesson.
        if (beforeClassInfoList.size() > 0) {
            label.setVisibility(View.VISIBLE);
        } else {
            label.setVisibility(View.GONE);
        }
        for (int i = 0; i < beforeClassInfoList.size(); i++) {
            LinearLayout root = new LinearLayout(this);
            root.setOrientation(LinearLayout.HORIZONTAL);
            root.setGravity(Gravity.CENTER);
            // The index doubles as the view id that the click listener compares against.
            root.setId(i);
            if (PadUtils.isTablet(this)) {
                // Chips are 300x60 of a 1920 design on tablets and 240x60 of a 720 design on
                // phones, e.g. 360x90 px with a 30 px margin on a 1080-wide phone.
                LinearLayout.LayoutParams rootParams = new LinearLayout.LayoutParams(mScreenWidth * 300 / 1920, mScreenWidth * 60 / 1920);
                rootParams.leftMargin = mScreenWidth * 20 / 1920;
                root.setLayoutParams(rootParams);
            } else {
                LinearLayout.LayoutParams rootParams = new LinearLayout.LayoutParams(mScreenWidth * 240 / 720, mScreenWidth * 60 / 720);
                rootParams.leftMargin = mScreenWidth * 20 / 720;
                root.setLayoutParams(rootParams);
            }
            mStudyComContainer.addView(root);

            TextView title = new TextView(this);
            LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            title.setLayoutParams(titleParams);
            title.setText(beforeClassInfoList.get(i).singleTitle);
            title.setEllipsize(TextUtils.TruncateAt.END);
            title.setSingleLine(true);
            title.setTextColor(Color.BLACK);
            root.addView(title);

            TextView totalTv = new TextView(this);
            LinearLayout.LayoutParams totalParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            totalTv.setLayoutParams(totalParams);
            totalTv.setSingleLine(true);
            totalTv.setTextColor(Color.BLACK);

            // Key is the chip's title text plus its index, the same string the click listener
            // builds.
            mapStudy.put(title.getText().toString() + i, beforeClassInfoList.get(i).list);
            // Shows finished over total lessons, e.g. "(2/5)".
            totalTv.setText("(" + beforeClassInfoList.get(i).list.size() + "/" + beforeClassInfoList.get(i).totalPitchNum + ")");
            root.addView(totalTv);

            // Unselected style passes white as the first color and #43bbff as the second.
            if (PadUtils.isTablet(this)) {
                RadiusUtils.setStroke(root,
                        Color.WHITE,
                        Color.parseColor("#43bbff"),
                        1, mScreenWidth * 30 / 1920);
                // A maximum width lets long titles end in an ellipsis instead of pushing the count
                // out of the chip.
                title.setMaxWidth(mScreenWidth * 170 / 1920);
                title.setTextSize(TypedValue.COMPLEX_UNIT_PX, mScreenWidth * 30 / 1920);
                totalTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, mScreenWidth * 30 / 1920);
            } else {
                RadiusUtils.setStroke(root,
                        Color.WHITE,
                        Color.parseColor("#43bbff"),
                        1, mScreenWidth * 30 / 720);
                title.setMaxWidth(mScreenWidth * 110 / 720);
                title.setTextSize(TypedValue.COMPLEX_UNIT_PX, mScreenWidth * 30 / 720);
                totalTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, mScreenWidth * 30 / 720);
            }

            // Only the first chip creates the adapter, so it starts selected with white text and
            // #43bbff for both colors.
            if (mStudyComAdapter == null) {
                mStudyComAdapter = new ComHistoryCourseDetailsAdapter(this, beforeClassInfoList.get(i).list);
                mListView.setAdapter(mStudyComAdapter);
                title.setTextColor(Color.WHITE);
                totalTv.setTextColor(Color.WHITE);
                if (!PadUtils.isTablet(this)) {
                    RadiusUtils.setStroke(root,
                            Color.parseColor("#43bbff"),
                            Color.parseColor("#43bbff"),
                            1, mScreenWidth * 30 / 720);
                } else {
                    RadiusUtils.setStroke(root,
                            Color.parseColor("#43bbff"),
                            Color.parseColor("#43bbff"),
                            1, mScreenWidth * 30 / 1920);
                }
            }

            rootStudyMap.put(i, root);
            titleStudyMap.put(i, title);
            totalStudyMap.put(i, totalTv);

            // A click recolors every chip, selecting the one whose index equals the clicked id,
            // then swaps this chip's finished lessons into the shared adapter.
            root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int id = v.getId();

                    for (int i = 0; i < rootStudyMap.size(); i++) {
                        if (i == id) {
                            titleStudyMap.get(i).setTextColor(Color.WHITE);
                            totalStudyMap.get(i).setTextColor(Color.WHITE);
                            if (!PadUtils.isTablet(CourseDetailsActivity.this)) {
                                RadiusUtils.setStroke(rootStudyMap.get(i),
                                        Color.parseColor("#43bbff"),
                                        Color.parseColor("#43bbff"),
                                        1, mScreenWidth * 30 / 720);
                            } else {
                                RadiusUtils.setStroke(rootStudyMap.get(i),
                                        Color.parseColor("#43bbff"),
                                        Color.parseColor("#43bbff"),
                                        1, mScreenWidth * 30 / 1920);
                            }
                        } else {
                            titleStudyMap.get(i).setTextColor(Color.BLACK);
                            totalStudyMap.get(i).setTextColor(Color.BLACK);
                            if (!PadUtils.isTablet(CourseDetailsActivity.this)) {
                                RadiusUtils.setStroke(rootStudyMap.get(i),
                                        Color.WHITE,
                                        Color.parseColor("#43bbff"),
                                        1, mScreenWidth * 30 / 720);
                            } else {
                                RadiusUtils.setStroke(rootStudyMap.get(i),
                                        Color.WHITE,
                                        Color.parseColor("#43bbff"),
                                        1, mScreenWidth * 30 / 1920);
                            }
                        }
                    }

                    // title and id both belong to the clicked chip, so the key matches the one
                    // stored in mapStudy.
                    mStudyComAdapter.notifyData(mapStudy.get(title.getText().toString() + id));
                }
            });
        }
    }

    /**
     * Builds one plan chip in mCombinationContainer; data supplies only the title, while lesson
     * lists are read from combinationEntityList at id, so id must be that subject's index.
     */
    private void dealWithCombination(CombinationCenterEntity data, int id) {
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.HORIZONTAL);
        root.setGravity(Gravity.CENTER);
        root.setId(id);
        if (PadUtils.isTablet(this)) {
            LinearLayout.LayoutParams rootParams = new LinearLayout.LayoutParams(mScreenWidth * 300 / 1920, mScreenWidth * 60 / 1920);
            rootParams.leftMargin = mScreenWidth * 20 / 1920;
            root.setLayoutParams(rootParams);
        } else {
            LinearLayout.LayoutParams rootParams = new LinearLayout.LayoutParams(mScreenWidth * 240 / 720, mScreenWidth * 60 / 720);
            rootParams.leftMargin = mScreenWidth * 20 / 720;
            root.setLayoutParams(rootParams);
        }
        mCombinationContainer.addView(root);

        TextView title = new TextView(this);
        LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        title.setLayoutParams(titleParams);
        title.setText(data.singleTitle);
        title.setEllipsize(TextUtils.TruncateAt.END);
        title.setSingleLine(true);
        title.setTextColor(Color.BLACK);
        // Stores the subject's full lesson list under title plus index for the click listener.
        map.put(title.getText().toString() + id, combinationEntityList.get(id).list);

        root.addView(title);

        TextView totalTv = new TextView(this);
        LinearLayout.LayoutParams totalParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        totalTv.setLayoutParams(totalParams);
        totalTv.setSingleLine(true);
        totalTv.setTextColor(Color.BLACK);
        // Shows the subject's total lesson count, e.g. "(共4节)".
        totalTv.setText("(共" + combinationEntityList.get(id).list.size() + "节)");
        root.addView(totalTv);
        if (PadUtils.isTablet(this)) {
            RadiusUtils.setStroke(root,
                    Color.WHITE,
                    Color.parseColor("#43bbff"),
                    1, mScreenWidth * 30 / 1920);
            title.setMaxWidth(mScreenWidth * 170 / 1920);
            title.setTextSize(TypedValue.COMPLEX_UNIT_PX, mScreenWidth * 30 / 1920);
            totalTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, mScreenWidth * 30 / 1920);
        } else {
            RadiusUtils.setStroke(root,
                    Color.WHITE,
                    Color.parseColor("#43bbff"),
                    1, mScreenWidth * 30 / 720);
            title.setMaxWidth(mScreenWidth * 110 / 720);
            title.setTextSize(TypedValue.COMPLEX_UNIT_PX, mScreenWidth * 30 / 720);
            totalTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, mScreenWidth * 30 / 720);
        }

        // The first chip creates the plan adapter and becomes the selected chip and the click
        // source list.
        if (mComCoursePlanAdapter == null) {
            mComCoursePlanAdapter = new ComCourseDetailsPlanAdapter(this, combinationEntityList.get(id).list, mState);
            mCoursePlanListView.setAdapter(mComCoursePlanAdapter);
            recordClickList = combinationEntityList.get(id).list;
            title.setTextColor(Color.WHITE);
            totalTv.setTextColor(Color.WHITE);
            if (PadUtils.isTablet(this)) {
                RadiusUtils.setStroke(root,
                        Color.parseColor("#43bbff"),
                        Color.parseColor("#43bbff"),
                        1, mScreenWidth * 30 / 1920);
            } else {
                RadiusUtils.setStroke(root,
                        Color.parseColor("#43bbff"),
                        Color.parseColor("#43bbff"),
                        1, mScreenWidth * 30 / 720);
            }

        }
        rootMap.put(id, root);
        titleMap.put(id, title);
        totalMap.put(id, totalTv);

        // A click restyles all chips by index, then points recordClickList and the adapter at the
        // clicked subject's lessons.
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int id = v.getId();
                for (int i = 0; i < rootMap.size(); i++) {
                    if (i == id) {
                        titleMap.get(i).setTextColor(Color.WHITE);
                        totalMap.get(i).setTextColor(Color.WHITE);
                        if (PadUtils.isTablet(CourseDetailsActivity.this)) {
                            RadiusUtils.setStroke(rootMap.get(i),
                                    Color.parseColor("#43bbff"),
                                    Color.parseColor("#43bbff"),
                                    1, mScreenWidth * 30 / 1920);
                        } else {
                            RadiusUtils.setStroke(rootMap.get(i),
                                    Color.parseColor("#43bbff"),
                                    Color.parseColor("#43bbff"),
                                    1, mScreenWidth * 30 / 720);
                        }
                    } else {
                        titleMap.get(i).setTextColor(Color.BLACK);
                        totalMap.get(i).setTextColor(Color.BLACK);
                        if (PadUtils.isTablet(CourseDetailsActivity.this)) {
                            RadiusUtils.setStroke(rootMap.get(i),
                                    Color.WHITE,
                                    Color.parseColor("#43bbff"),
                                    1, mScreenWidth * 30 / 1920);
                        } else {
                            RadiusUtils.setStroke(rootMap.get(i),
                                    Color.WHITE,
                                    Color.parseColor("#43bbff"),
                                    1, mScreenWidth * 30 / 720);
                        }
                    }
                }
                // Updated before notifyData so item taps index into the list now on screen.
                recordClickList = map.get(title.getText().toString() + id);
                mComCoursePlanAdapter.notifyData(map.get(title.getText().toString() + id));
            }
        });
    }

    /**
     * Created as a field while the activity is built, so messages run on that thread's Looper,
     * where view updates are allowed.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                // Any message ends loading, including failures.
                if (shapeLoadingDialog != null && shapeLoadingDialog.isShowing()) {
                    shapeLoadingDialog.dismiss();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // arg1 1: single course loaded; the plan adapter is created and the finished list is
            // built.
            if (msg.arg1 == 1) {
                mCoursePlanAdapter = new CourseDetailsPlanAdapter(CourseDetailsActivity.this, mCoursePlanList, mState);
                mCoursePlanListView.setAdapter(mCoursePlanAdapter);
                mCourseStartTimeTv.setText(DateUtils.getTimeWithLongTime(mStartTime));

                // Finds the latest raw endtime among the lessons for the end time text.
                for (int i = 0; i < mCoursePlanList.size(); i++) {
                    long endTime = Long.parseLong(mCoursePlanList.get(i).endtime);
                    if (endTime > mEndTime) {
                        mEndTime = endTime;
                    }
                }

                getCourseInfo();
                if (mEndTime > 0) {
                    mCourseEndTimeTv.setText(DateUtils.getTimeWithLongTime(mEndTime));
                }

            } else if (msg.arg1 == 3) {
                try {
                    Collections.sort(combinationEntityList, new ComparatorUtils());

                    beforeClassInfoList = new ArrayList<>();
                    mScreenWidth = ScreenUtils.getScreenWidth(CourseDetailsActivity.this);

                    mainTeacherTv.setText("含" + combinationEntityList.size() + "门单科");
                    for (int i = 0; i < combinationEntityList.size(); i++) {
                        // entity carries the subject title, its total lesson count and, once the
                        // inner loop is done, its finished lessons.
                        CombinationCenterEntity entity = new CombinationCenterEntity();
                        list = new ArrayList<>();
                        entity.list = list;
                        entity.singleTitle = combinationEntityList.get(i).singleTitle;
                        entity.totalPitchNum = combinationEntityList.get(i).list.size();
                        // Called before the inner loop; it reads the full list from
                        // combinationEntityList, not entity.list.
                        dealWithCombination(entity, i);

                        // Tracks the latest endtime and collects lessons whose end time, scaled
                        // from seconds to milliseconds, has passed.
                        for (int i1 = 0; i1 < combinationEntityList.get(i).list.size(); i1++) {
                            long endTime = Long.parseLong(combinationEntityList.get(i).list.get(i1).endtime);
                            if (endTime > mEndTime) {
                                mEndTime = endTime;
                            }

                            long endtime = Long.parseLong(combinationEntityList.get(i).list.get(i1).endtime) * 1000;
                            if (System.currentTimeMillis() >= endtime) {
                                entity.list.add(combinationEntityList.get(i).list.get(i1));
                            }
                        }
                        // Subjects without finished lessons get no finished-lesson chip.
                        if (entity.list.size() > 0) {
                            beforeClassInfoList.add(entity);
                        }

                    }
                    // Runs after every subject is processed, because it builds all finished-lesson
                    // chips from beforeClassInfoList at once.
                    dealWithStudyCombination();
                    if (mEndTime > 0) {
                        mCourseEndTimeTv.setText(DateUtils.getTimeWithLongTime(mEndTime));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                Toast.makeText(CourseDetailsActivity.this, mCoursePlanError, Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * Hands network results to the handler so all view work happens there; only COURSE_PLAN and
     * type -1 are handled, and other types post nothing.
     */
    class InfoCallback implements InfoListener {

        @Override
        public void reqSuccess(int type, Object oj) {
            // COURSE_PLAN carries the single-course lesson list and maps to arg1 1, while type -1
            // carries combination subjects and maps to arg1 3.
            if (type == OkHttpClientManager.COURSE_PLAN) {
                mCoursePlanList = (List<CourseLiveListMsgBean.Data>) oj;
                Message msg = handler.obtainMessage();
                msg.arg1 = 1;
                handler.sendMessage(msg);
            } else if (type == (-1)) {
                combinationEntityList = (List<CombinationCenterEntity>) oj;
                Message msg = handler.obtainMessage();
                msg.arg1 = 3;
                handler.sendMessage(msg);
            }
        }

        @Override
        public void reqFailed(int type, Object error) {
            if (type == OkHttpClientManager.COURSE_PLAN || type == -1) {
                mCoursePlanError = (String) error;
                Message msg = handler.obtainMessage();
                msg.arg1 = 2;
                handler.sendMessage(msg);
            }
        }
    }
}
