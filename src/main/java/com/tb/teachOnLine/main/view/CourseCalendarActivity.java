/*
 * Shows a month calendar grid above a list of courses for one day, and opens a player for a tapped
 * course. onCreate builds the views, scales them on tablets, then builds the current month's day
 * entries and requests that month's course table. getCourseTable registers Callback with the
 * shared OkHttpClientManager and starts the request. Callback stores the result in mCourseDataList
 * and posts a Message to handler, which updates the UI on the main thread. Tapping a day swaps the
 * list to that day's courses, and the month buttons rebuild the grid and request the new month.
 */
package com.tb.teachOnLine.main.view;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mingle.widget.ShapeLoadingDialog;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tb.teachOnLine.R;
import com.tb.teachOnLine.Utils.DateUtils;
import com.tb.teachOnLine.Utils.PadUtils;
import com.tb.teachOnLine.Utils.RadiusUtils;
import com.tb.teachOnLine.Utils.ScreenOrientationUtils;
import com.tb.teachOnLine.Utils.ScreenUtils;
import com.tb.teachOnLine.Utils.VideoUtils;
import com.tb.teachOnLine.Utils.screen.ScreenType;
import com.tb.teachOnLine.bean.CourseTableBean;
import com.tb.teachOnLine.listener.InfoListener;
import com.tb.teachOnLine.main.adapter.CalendarGridViewAdapter;
import com.tb.teachOnLine.main.adapter.CourseCalendarAdapter;
import com.tb.teachOnLine.main.courseClaendar.CalendarGridView;
import com.tb.teachOnLine.main.courseClaendar.CalendarTool;
import com.tb.teachOnLine.main.courseClaendar.DateEntity;
import com.tb.teachOnLine.manager.OkHttpClientManager;
import com.tb.teachOnLine.video.IJKPlayerActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * @desc   课程表
 */

public class CourseCalendarActivity extends BaseActivity implements View.OnClickListener {
    private CalendarGridView mGridView;                         // 日历控件
    private RelativeLayout mLastMonthTv;                        // 上月按钮
    private RelativeLayout mNextMonthTv;                        // 下月按钮
    private TextView mCalendarTv;                               // 年月文本
    private CalendarTool mCalendarTool;                         // 日历工具计算类
    private Point mNowCalendarPoint;                            // 当前年月
    private CalendarGridViewAdapter mAdapter;                   // 表格适配器
    private List<DateEntity> mDataList;                         // 某月集合
    /**
     * Subset of mCourseDataList whose start and end both fall within today; it feeds the list only
     * when the first successful response arrives.
     */
    private List<CourseTableBean.Data> mCourseCalendarList;     // 课程列表数据集合
    private CourseCalendarAdapter mCourseCalendarAdapter;       // 课程列表适页器
    private TextView mDateTv;                                   // 日期文本
    private ListView mListView;                                 // listView
    private ShapeLoadingDialog shapeLoadingDialog;              // 加载视图
    private Callback mCallback;                                 // 回调
    /**
     * Whole course list from the latest successful response for the shown month. It is written by
     * Callback off the handler and read when the handler runs.
     */
    private List<CourseTableBean.Data> mCourseDataList;         // 课程列表集合
    private TextView mNoDataTv;                                 // 无数据
    private RelativeLayout mTitleContainer;                     // 标题容器
    private RelativeLayout mBack;                               // 返回按钮
    private int mWidth;                                         // 屏幕宽像素
    private int mStartTime;                                     // 本月开始时间
    private int mEndTime;                                       // 本月结束时间
    /**
     * Zero-padded two-digit month text built by getCourseTable, for example 3 becomes "03".
     */
    private String month;                                       // 根据月份取时间

    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity. Posting
     * through it moves UI updates off the thread that calls Callback. msg.arg1 is 1 on success and
     * 2 on failure.
     */
    Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            try {
                // Dismissed first so the loading dialog closes on both success and failure, even
                // if a later step throws and the catch swallows it.
                shapeLoadingDialog.dismiss();
                // The grid adapter is created lazily on the first response, not in initView, so
                // the grid has no adapter until a request completes.
                if (mAdapter == null) {
                    mAdapter = new CalendarGridViewAdapter(CourseCalendarActivity.this);
                    mAdapter.setDataList(mDataList);
                    mGridView.setAdapter(mAdapter);
                }

                if (msg.arg1 == 2) {
                    Toast.makeText(CourseCalendarActivity.this, "请检查网络或服务器连接异常", Toast.LENGTH_SHORT).show();
                } else {
                    mAdapter.notifyData(mCourseDataList);
                    // Today's list is built only while no list adapter exists. Later responses
                    // after a month change refresh the grid only, and the list keeps its earlier
                    // rows.
                    if (mCourseCalendarAdapter == null) {
                        mCourseCalendarList = new ArrayList<>();
                        // 获取当天数据
                        for (int i = 0; i < mCourseDataList.size(); i++) {
                            // A course whose starttime or endtime is not an integer string is
                            // left out of today's list.
                            int startTime, endTime;
                            try {
                                startTime = Integer.parseInt(mCourseDataList.get(i).starttime);
                                endTime = Integer.parseInt(mCourseDataList.get(i).endtime);
                            } catch (NumberFormatException e) {
                                continue;
                            }
                            // Today's bounds come from DateUtils in the same integer form as the
                            // course times. A course is kept only if it starts at or after 00:00
                            // and ends at or before 23:59 today.
                            int currentStartTime = DateUtils.getCurrentDay("00:00");
                            int currentEndTime = DateUtils.getCurrentDay("23:59");
                            if (startTime >= currentStartTime && endTime <= currentEndTime) {
                                mCourseCalendarList.add(mCourseDataList.get(i));
                            }
                        }

                        mCourseCalendarAdapter = new CourseCalendarAdapter(CourseCalendarActivity.this, mCourseCalendarList);
                        mListView.setAdapter(mCourseCalendarAdapter);

                        // Shows the "no data" text when today has no courses.
                        if (mCourseCalendarList == null || mCourseCalendarList.size() == 0) {
                            mNoDataTv.setVisibility(View.VISIBLE);
                        } else {
                            mNoDataTv.setVisibility(View.GONE);
                        }
                    }
                }

            } catch (Exception e) {

            }
        }
    };

    /**
     * Orientation is set before the layout is inflated. Tablets use the plain layout, and phones
     * use the BaseActivity overload with the root id and a screen type.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScreenOrientationUtils.setScreenOrientation(this);
        mWidth = ScreenUtils.getScreenWidth(this);
        if (PadUtils.isTablet(this)) {
            setContentView(R.layout.activity_course_calendar);
        } else {
            setContentView(R.layout.activity_course_calendar, R.id.root, ScreenType.FULL_VERTICAL_BAR_S);
        }
        // initView must run first, because initData writes to the views and getCourseTable shows
        // the dialog that initView builds.
        initView();
        initData();
    }

    private void initData() {
        mCalendarTool = new CalendarTool(this);
        // 获取当前时间
        mNowCalendarPoint = mCalendarTool.getNowCalendar();
        // 显示当前时间文本
        mCalendarTv.setText(mNowCalendarPoint.x + "年" + mNowCalendarPoint.y + "月");
        // 获取当前月份所有Item
        mDataList = mCalendarTool.getDataEntityList(mNowCalendarPoint.x, mNowCalendarPoint.y);
        getCourseTable(mNowCalendarPoint.x, mNowCalendarPoint.y);
        // A day tap shows that day's courses from the grid adapter and moves the highlight. The
        // adapter's map holds only the highlighted day's TextView, keyed by its "year-month-day"
        // string, and focusPosition holds that key.
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                final TextView tvDay = (TextView) view.findViewById(R.id.calendar_item_tv_day);
                tvDay.setSelected(true);
                if (mCourseCalendarAdapter == null) {
                    mCourseCalendarAdapter = new CourseCalendarAdapter(CourseCalendarActivity.this, mAdapter.getListByPosition(position));
                    mListView.setAdapter(mCourseCalendarAdapter);
                } else {
                    mCourseCalendarAdapter.notifyData(mAdapter.getListByPosition(position));
                }

                // Builds the key by plain concatenation of the entry's year, month and day. It
                // must match the strings used by mAdapter.getCurrentDay() and focusPosition.
                String time = mDataList.get(position).year + "-" + mDataList.get(position).month + "-" + mDataList.get(position).day;

                if (mAdapter.getCurrentDay().equals(time)) {
                    mDateTv.setText(getResources().getString(R.string.today));
                } else {
                    mDateTv.setText(time);
                }
                //更改点击的日期的背景
                if (PadUtils.isTablet(CourseCalendarActivity.this)) {
                    // The corner radius scales with screen width against a reference width. On a
                    // 1920-pixel tablet it is 25 pixels. On phones it is 20 × width / 720, so a
                    // 1080-pixel phone gets 30.
                    RadiusUtils.setRadius(tvDay, Color.parseColor("#43bbff"), 25 * ScreenUtils.getScreenWidth(CourseCalendarActivity.this) / 1920);
                } else {
                    RadiusUtils.setRadius(tvDay, Color.parseColor("#d2f0f5"), 20 * ScreenUtils.getScreenWidth(CourseCalendarActivity.this) / 720);
                }
                // 点击其他日期，除当前日期之外，选中背景变成白色
                if (!time.equals(mAdapter.focusPosition)) {
                    // Runs only when a different day is tapped, and returns the old day's text to
                    // white with no radius.
                    mAdapter.map.get(mAdapter.focusPosition).setSelected(false);
                    RadiusUtils.setRadius(mAdapter.map.get(mAdapter.focusPosition), Color.WHITE, 0);
                }
                // 当前点击的View存入到hashmap中
                mAdapter.map.clear();
                // The map is cleared before the put, so it never holds more than one view.
                mAdapter.map.put(time, tvDay);
                // 记录点击日期
                mAdapter.focusPosition = time;

                // The list is empty when the tapped day has no courses, so the "no data" text is
                // shown instead.
                if (mAdapter.getListByPosition(position) == null || mAdapter.getListByPosition(position).size() == 0) {
                    mNoDataTv.setVisibility(View.VISIBLE);
                } else {
                    mNoDataTv.setVisibility(View.GONE);
                }

            }
        });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A flag of 2 opens the live stream and 1 opens the replay. Any other value does
                // nothing.
                int isLiveFlag = mCourseCalendarAdapter.getIsLiveFlag(position);
                CourseTableBean.Data data = mCourseCalendarAdapter.getItemData(position);
                // 直播
                if (isLiveFlag == 2) {
                    // Live playback passes the meeting id but no cid.
                    Intent intent = new Intent(CourseCalendarActivity.this, IJKPlayerActivity.class);
                    intent.putExtra(VideoUtils.VIDEO_IS_LIVE, "isLive");
                    intent.putExtra(VideoUtils.COURSE_ID, data.lid);
                    intent.putExtra(VideoUtils.VIDEO_NAME, data.title);
                    intent.putExtra(VideoUtils.VIDEO_MEETING_ID, data.meeting_id);
                    startActivity(intent);
                }
                // 回放
                else if (isLiveFlag == 1) {
                    // Replay passes the cid instead of a meeting id.
                    Intent intent = new Intent(CourseCalendarActivity.this, IJKPlayerActivity.class);
                    intent.putExtra(VideoUtils.VIDEO_IS_LIVE, "isNotLive");
                    intent.putExtra(VideoUtils.COURSE_ID, data.lid);
                    intent.putExtra(VideoUtils.VIDEO_CID, data.cid);
                    intent.putExtra(VideoUtils.VIDEO_NAME, data.title);
                    startActivity(intent);
                }
            }
        });

    }

    /**
     * Looks up the views and wires the click listeners. On tablets, each size is screen width ×
     * design pixels / 1920. Multiplying before dividing keeps the integer result close, for
     * example a 2560-pixel width gives a title height of 2560 × 120 / 1920 = 160.
     */
    private void initView() {

        mNoDataTv = (TextView) findViewById(R.id.no_data);
        mDateTv = (TextView) findViewById(R.id.today);
        shapeLoadingDialog = new ShapeLoadingDialog.Builder(this)
                .cancelable(false)
                .loadText("加载中...")
                .build();
        mCalendarTv = (TextView) findViewById(R.id.year_tv);
        mGridView = (CalendarGridView) findViewById(R.id.grid_view);
        mGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        mLastMonthTv = (RelativeLayout) findViewById(R.id.last_tv);
        mNextMonthTv = (RelativeLayout) findViewById(R.id.next_tv);
        mBack = (RelativeLayout) findViewById(R.id.back);
        mListView = (ListView) findViewById(R.id.listView);

        mLastMonthTv.setOnClickListener(this);
        mNextMonthTv.setOnClickListener(this);
        mBack.setOnClickListener(this);

        if (PadUtils.isTablet(this)) {
            mTitleContainer = (RelativeLayout) findViewById(R.id.title_container);  // 标题容器
            mTitleContainer.getLayoutParams().height = mWidth * 120 / 1920;

            ImageView courseBack = (ImageView) findViewById(R.id.course_back);  // 标题返回按钮
            RelativeLayout.LayoutParams courseBackParams = (RelativeLayout.LayoutParams) courseBack.getLayoutParams();
            courseBack.getLayoutParams().width = mWidth * 18 / 1920;
            courseBack.getLayoutParams().height = mWidth * 34 / 1920;
            courseBackParams.leftMargin = mWidth * 25 / 1920;

            TextView courseTableTitle = (TextView) findViewById(R.id.course_table_title);   // 标题标头
            courseTableTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, mWidth * 34 / 1920);

            RelativeLayout changeMonthContainer = (RelativeLayout) findViewById(R.id.change_month_container); // 上下月容器
            changeMonthContainer.getLayoutParams().height = mWidth * 96 / 1920;

            RelativeLayout lastTv = (RelativeLayout) findViewById(R.id.last_tv);    // 上一个月容器
            lastTv.getLayoutParams().width = mWidth * 54 / 1920;
            ImageView lastImage = (ImageView) findViewById(R.id.last_image);    // 上一个月按钮
            lastImage.getLayoutParams().width = mWidth * 14 / 1920;
            lastImage.getLayoutParams().height = mWidth * 26 / 1920;
            RelativeLayout.LayoutParams lastParams = (RelativeLayout.LayoutParams) lastImage.getLayoutParams();
            lastParams.leftMargin = mWidth * 25 / 1920;

            mCalendarTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, mWidth * 28 / 1920);    // 日历标头

            RelativeLayout nextTv = (RelativeLayout) findViewById(R.id.next_tv);    // 后一个月容器
            nextTv.getLayoutParams().width = mWidth * 54 / 1920;
            ImageView nextImage = (ImageView) findViewById(R.id.next_image);    // 后一个月按钮
            nextImage.getLayoutParams().width = mWidth * 14 / 1920;
            nextImage.getLayoutParams().height = mWidth * 26 / 1920;
            RelativeLayout.LayoutParams nextParams = (RelativeLayout.LayoutParams) nextImage.getLayoutParams();
            nextParams.rightMargin = mWidth * 25 / 1920;

            LinearLayout weekContainer = (LinearLayout) findViewById(R.id.week_container);  // 星期容器
            weekContainer.getLayoutParams().height = mWidth * 80 / 1920;

            TextView sev = (TextView) findViewById(R.id.sev);   // 星期标头
            TextView one = (TextView) findViewById(R.id.one);
            TextView sec = (TextView) findViewById(R.id.sec);
            TextView thr = (TextView) findViewById(R.id.thr);
            TextView four = (TextView) findViewById(R.id.four);
            TextView five = (TextView) findViewById(R.id.five);
            TextView six = (TextView) findViewById(R.id.six);

            sev.setTextSize(TypedValue.COMPLEX_UNIT_PX, mWidth * 26 / 1920);
            one.setTextSize(TypedValue.COMPLEX_UNIT_PX, mWidth * 26 / 1920);
            sec.setTextSize(TypedValue.COMPLEX_UNIT_PX, mWidth * 26 / 1920);
            thr.setTextSize(TypedValue.COMPLEX_UNIT_PX, mWidth * 26 / 1920);
            four.setTextSize(TypedValue.COMPLEX_UNIT_PX, mWidth * 26 / 1920);
            five.setTextSize(TypedValue.COMPLEX_UNIT_PX, mWidth * 26 / 1920);
            six.setTextSize(TypedValue.COMPLEX_UNIT_PX, mWidth * 26 / 1920);

            mDateTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, mWidth * 26 / 1920);    // 日期文本
            mDateTv.getLayoutParams().height = mWidth * 96 / 1920;
            mDateTv.setPadding(mWidth * 20 / 1920, 0, 0, 0);

            mNoDataTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, mWidth * 26 / 1920);
        }
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.last_tv:
                // 上一月
                mDataList.clear();
                // 得到当前的年和月
                mNowCalendarPoint = mCalendarTool.getNowCalendar();
                // 年份限定在1990到2038之间
                if (mNowCalendarPoint.x >= 1990 && mNowCalendarPoint.x <= 2038) {
                    // 修改当前月为上一个月
                    if (mNowCalendarPoint.y - 1 <= 0) {
                        // Month 1 steps back to December of the previous year. Otherwise the month
                        // drops by one.
                        mDataList = mCalendarTool.getDataEntityList(mNowCalendarPoint.x - 1, 12);
                    } else {
                        mDataList = mCalendarTool.getDataEntityList(mNowCalendarPoint.x, mNowCalendarPoint.y - 1);
                    }
                    // 数据刷新
                    mAdapter.setDataList(mDataList);
                    mAdapter.notifyDataSetChanged();
                    // The year and month are read back from the tool after the new list is built,
                    // so the label and the request follow what the tool reports.
                    mNowCalendarPoint = mCalendarTool.getNowCalendar();
                    mCalendarTv.setText(mNowCalendarPoint.x + "年" + mNowCalendarPoint.y + "月");
                    getCourseTable(mNowCalendarPoint.x, mNowCalendarPoint.y);
                }
                break;
            case R.id.next_tv:
                // 下一月
                mDataList.clear();
                // 得到当前的年和月
                mNowCalendarPoint = mCalendarTool.getNowCalendar();
                // Moving forward works only while the shown year is from 1990 to 2038, the same
                // range the previous-month branch uses.
                if (mNowCalendarPoint.x >= 1990 && mNowCalendarPoint.x <= 2038) {
                    // 修改当前月为下一个月
                    if (mNowCalendarPoint.y + 1 > 12) {
                        // Month 12 rolls over to January of the next year.
                        mDataList = mCalendarTool.getDataEntityList(mNowCalendarPoint.x + 1, 1);
                    } else {
                        mDataList = mCalendarTool.getDataEntityList(mNowCalendarPoint.x, mNowCalendarPoint.y + 1);
                    }
                    // 数据刷新
                    mAdapter.setDataList(mDataList);
                    mAdapter.notifyDataSetChanged();
                    mNowCalendarPoint = mCalendarTool.getNowCalendar();
                    mCalendarTv.setText(mNowCalendarPoint.x + "年" + mNowCalendarPoint.y + "月");
                    getCourseTable(mNowCalendarPoint.x, mNowCalendarPoint.y);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Resets the adapter's selection state and then clears ImageLoader's memory and disk caches.
     * ImageLoader is a process-wide singleton, so the caches are cleared for every screen.
     */
    @Override
    protected void onDestroy() {
        // 将数据清空
        mAdapter.map.clear();
        mAdapter.focusPosition = "";
        super.onDestroy();
        ImageLoader.getInstance().clearMemoryCache();
        ImageLoader.getInstance().clearDiskCache();
    }

    /**
     * @param year  当前年
     * @param month 当前月
     */
    private void getCourseTable(int year, int month) {
        // Pads single-digit months so the date text has the form "yyyy-MM-dd HH:mm".
        this.month = String.valueOf(month);
        if (month < 10) {
            this.month = "0" + month;
        }
        mStartTime = DateUtils.getIntTime(year + "-" + this.month + "-01 00:00");
        // The end day is the day of the last entry in mDataList. mDataList must already hold the
        // month being requested, so callers build it before calling.
        mEndTime = DateUtils.getIntTime(year + "-" + this.month + "-" + mDataList.get(mDataList.size() - 1).day + " 23:59");

        if (mCallback == null) {
            mCallback = new Callback();
        }

        // Stays shown until the handler handles the success or failure message.
        shapeLoadingDialog.show();
        // Registers the listener on the shared manager before the request starts, so the result
        // reaches this activity.
        OkHttpClientManager.getInstance().setInfoListener(mCallback);
        OkHttpClientManager.getInstance().getCourseTable(String.valueOf(mStartTime), String.valueOf(mEndTime));

    }

    /**
     * 回调
     */
    class Callback implements InfoListener {

        /**
         * Acts only on COURSE_TABLE results. The list is stored in the field before the message is
         * sent, so the handler reads the new data.
         */
        @Override
        public void reqSuccess(int type, Object obj) {
            if (type == OkHttpClientManager.COURSE_TABLE) {
                mCourseDataList = (List<CourseTableBean.Data>) obj;
                android.os.Message msg = handler.obtainMessage();
                msg.arg1 = 1;
                handler.sendMessage(msg);
            }
        }

        /**
         * On failure the field is left as it was. arg1 = 2 makes the handler show a network error
         * toast.
         */
        @Override
        public void reqFailed(int type, Object error) {
            if (type == OkHttpClientManager.COURSE_TABLE) {
                android.os.Message msg = handler.obtainMessage();
                msg.arg1 = 2;
                handler.sendMessage(msg);
            }
        }
    }
}
