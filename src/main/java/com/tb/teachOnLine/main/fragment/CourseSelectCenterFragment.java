/*
 * Shows the course selection list under the shared header (a ListView on phones, a GridView on
 * tablets) and opens a course detail screen when an item is tapped. Data comes from
 * OkHttpClientManager.getCourseSelectCenterList(1, 1000). InfoCallback stores the result and posts
 * a message to the handler, and the handler creates or refreshes the adapter on its own thread.
 * When UserInfoUtils.userId is 0, a login hint is shown instead and the list is emptied.
 * AliPayCallback and the handler's arg1 66 branch run an Alipay authorization on a background
 * thread.
 */
package com.tb.teachOnLine.main.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.AuthTask;
import com.tb.teachOnLine.R;
import com.tb.teachOnLine.Utils.PadUtils;
import com.tb.teachOnLine.Utils.RadiusUtils;
import com.tb.teachOnLine.Utils.ScreenUtils;
import com.tb.teachOnLine.Utils.UserInfoUtils;
import com.tb.teachOnLine.bean.CourseSelectCenterBean;
import com.tb.teachOnLine.listener.CourseSelectInfoListener;
import com.tb.teachOnLine.listener.WXParamsListener;
import com.tb.teachOnLine.login.view.LoginActivity;
import com.tb.teachOnLine.main.adapter.CourseSelectCenterAdapter;
import com.tb.teachOnLine.main.adapter.CourseSelectCenterPadAdapter;
import com.tb.teachOnLine.main.view.CourseCenterDetailActivity;
import com.tb.teachOnLine.manager.OkHttpClientManager;

import java.util.List;
import java.util.Map;

public class CourseSelectCenterFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * After onCreateView this is mTopView itself, because inflating with a parent attaches to that
     * parent and returns it.
     */
    private View mCurView;
    private TextView mLoginTv;
    private ListView mCourseSelectList;
    /**
     * Replaced by each successful response; item clicks and both adapters read from it.
     */
    private List<CourseSelectCenterBean.Data> mCourseSelectDataList;
    private CourseSelectCenterAdapter mAdapter;
    private TextView mHintTv;
    private RelativeLayout mHintContainer;
    /**
     * Error text from the last failed request, shown as a toast by the handler.
     */
    private String mError;
    /**
     * String handed over by AliPayCallback and passed to AuthTask.authV2 on the auth thread.
     */
    private String alipayData;

    //下拉刷新组件
    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Created on first need and then reused for every request registered with the shared manager.
     */
    private InfoCallback mInfoCallback;
    private GridView courseCenterGridView;
    private CourseSelectCenterPadAdapter mPadAdapter;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        // The header view from an earlier onCreateView may still sit in the old container;
        // returning it again while it has a parent would fail, so it is detached first.
        if (mCurView != null && mCurView.getParent() != null) {
            ((ViewGroup) mCurView.getParent()).removeView(mCurView);
        }
        mCurView = inflater.inflate(R.layout.fragment__sec_view, mTopView);
        // Views must be looked up before initData, which changes their visibility and sizes.
        initViews();
        initData();
        return mCurView;
    }

    private void initViews() {
        mHintTv = (TextView) mCurView.findViewById(R.id.hint);
        mHintContainer = (RelativeLayout) mCurView.findViewById(R.id.hint_container);
        mLoginTv = (TextView) mCurView.findViewById(R.id.login);
        // Only one of the two list widgets is looked up, and that choice decides which click
        // listener is attached below.
        if (PadUtils.isTablet(getActivity())) {
            courseCenterGridView = (GridView) mCurView.findViewById(R.id.grid_view);
        } else {
            mCourseSelectList = (ListView) mCurView.findViewById(R.id.course_select_list);
        }

        //下拉刷新
        mSwipeRefreshLayout = (SwipeRefreshLayout) mCurView.findViewById(R.id.swipe_refresh_layout);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorScheme(android.R.color.holo_green_dark, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);

        // Measures with 0 specs, which encode UNSPECIFIED with size 0, before the layout's first
        // real pass.
        mSwipeRefreshLayout.measure(0, 0);


        RadiusUtils.setStroke(mLoginTv, Color.WHITE, Color.parseColor("#43bbff"), 2, 20);
        // Opens the login screen with a "login" extra of "1" and finishes the host activity.
        mLoginTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), LoginActivity.class);
                intent.putExtra("login", "1");
                startActivity(intent);
                getActivity().finish();
            }
        });
        if (mCourseSelectList != null) {
            mCourseSelectList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    // Starts a fresh fetch; when its answer lands, InfoCallback replaces the list
                    // the delayed task reads.
                    OkHttpClientManager.getInstance().getCourseSelectCenterList(1, 1000);
                    // Each tap opens its own item, even when a second tap comes within 500 ms.
                    final int position = i;
                    // Runs 500 ms later on the main thread, where the refreshed list is stored, and
                    // reads mCourseSelectDataList at that moment.
                    mCourseSelectList.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // If the refreshed list has fewer items than the tapped position,
                            // nothing opens, which avoids an out-of-range get.
                            if (position >= mCourseSelectDataList.size()) {
                                return;
                            }
                            Intent intent = new Intent(getActivity(), CourseCenterDetailActivity.class);
                            intent.putExtra("introc", mCourseSelectDataList.get(position).introduction);  //　　简介
                            intent.putExtra("course_title", mCourseSelectDataList.get(position).title);//课程标题
                            intent.putExtra("course_id", mCourseSelectDataList.get(position).id);   //课程ｉｄ
                            intent.putExtra("teacher_name", mCourseSelectDataList.get(position).tName);  //　老师名称
                            intent.putExtra("start_time", mCourseSelectDataList.get(position).start_time);//　开课时间
                            intent.putExtra("finishedNum", mCourseSelectDataList.get(position).finishedNum);//　已购买用户
                            intent.putExtra("total_num", mCourseSelectDataList.get(position).toTalNum);//　总用户
                            intent.putExtra("subject_id", mCourseSelectDataList.get(position).subject_id);//　科目id
                            intent.putExtra("is_signed", mCourseSelectDataList.get(position).is_signed);//　是否报名
                            intent.putExtra("show_costs", mCourseSelectDataList.get(position).show_costs);//　是否收费
                            intent.putExtra("costs", mCourseSelectDataList.get(position).costs);// 费用
                            intent.putExtra("dead_line", mCourseSelectDataList.get(position).deadline);//截至日期
                            intent.putExtra("url", mCourseSelectDataList.get(position).front_cover);// 课程封面
                            startActivity(intent);
                        }
                    }, 500);
                }
            });
        } else if (courseCenterGridView != null) {
            courseCenterGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    // Unlike the phone branch, the intent here is built at once from the list
                    // currently held, without waiting for the new fetch.
                    OkHttpClientManager.getInstance().getCourseSelectCenterList(1, 1000);
                    Intent intent = new Intent(getActivity(), CourseCenterDetailActivity.class);
                    intent.putExtra("introc", mCourseSelectDataList.get(i).introduction);  //　　简介
                    intent.putExtra("course_title", mCourseSelectDataList.get(i).title);//课程标题
                    intent.putExtra("course_id", mCourseSelectDataList.get(i).id);   //课程ｉｄ
                    intent.putExtra("teacher_name", mCourseSelectDataList.get(i).tName);  //　老师名称
                    intent.putExtra("start_time", mCourseSelectDataList.get(i).start_time);//　开课时间
                    intent.putExtra("finishedNum", mCourseSelectDataList.get(i).finishedNum);//　已购买用户
                    intent.putExtra("total_num", mCourseSelectDataList.get(i).toTalNum);//　总用户
                    intent.putExtra("subject_id", mCourseSelectDataList.get(i).subject_id);//　科目id
                    intent.putExtra("is_signed", mCourseSelectDataList.get(i).is_signed);//　是否报名
                    intent.putExtra("show_costs", mCourseSelectDataList.get(i).show_costs);//　是否收费
                    intent.putExtra("costs", mCourseSelectDataList.get(i).costs);// 费用
                    intent.putExtra("dead_line", mCourseSelectDataList.get(i).deadline);//截至日期
                    intent.putExtra("url", mCourseSelectDataList.get(i).front_cover);// 课程封面
                    startActivity(intent);
                }
            });
        }
    }

    /**
     * Visibility follows userId: 0 shows the login hint container, and any other value hides it.
     */
    private void initData() {
        setTitle("选课中心");
        // The header's right icon area is not used on this screen.
        rightTitle.setVisibility(View.GONE);
        if (UserInfoUtils.userId != 0) {
            mHintContainer.setVisibility(View.GONE);
        } else {
            mHintContainer.setVisibility(View.VISIBLE);
        }
        setParams();
    }

    /**
     * Turns on the refresh spinner and re-registers the callback before requesting, so the answer
     * reaches this fragment.
     */
    public void refresh() {
        if (mInfoCallback == null) {
            mInfoCallback = new InfoCallback();
        }
        mSwipeRefreshLayout.setRefreshing(true);
        OkHttpClientManager.getInstance().setCourseSelectInfoListener(mInfoCallback);
        OkHttpClientManager.getInstance().getCourseSelectCenterList(1, 1000);
    }


    /**
     * Phone-style scaling against a 720 px width; on a 1080 px screen the login button becomes 300
     * by 105 px with 48 px text.
     */
    private void setParams() {
        mLoginTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtils
                .getScreenWidth(getActivity()) * 32 / 720);
        mLoginTv.getLayoutParams().width = ScreenUtils
                .getScreenWidth(getActivity()) * 200 / 720;
        mLoginTv.getLayoutParams().height = ScreenUtils
                .getScreenWidth(getActivity()) * 70 / 720;

        mHintTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtils
                .getScreenWidth(getActivity()) * 32 / 720);
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Work is done only when the fragment becomes visible.
        if (!hidden) {
            if (UserInfoUtils.userId == 0) {
                // Resetting the flag lets the next visible, logged-in state start a new request.
                isReqData = false;
                mHintContainer.setVisibility(View.VISIBLE);
                if (mCourseSelectDataList != null) {
                    // Clears the same list object the adapter was given, then tells the adapter
                    // for the current device type to redraw it empty.
                    mCourseSelectDataList.clear();
                    if (PadUtils.isTablet(getActivity())) {
                        mPadAdapter.notifyData(mCourseSelectDataList);
                    } else {
                        mAdapter.notifyData(mCourseSelectDataList);
                    }
                }
            } else {
                mHintContainer.setVisibility(View.GONE);

                // isReqData stops a second request while one is pending; the handler clears it
                // once either answer is handled.
                if (!isReqData) {
                    isReqData = true;
                    mSwipeRefreshLayout.setRefreshing(true);
                    if (mInfoCallback == null) {
                        mInfoCallback = new InfoCallback();
                    }
                    OkHttpClientManager.getInstance().setCourseSelectInfoListener(mInfoCallback);
                    OkHttpClientManager.getInstance().getCourseSelectCenterList(1, 1000);
                }
            }
        }
    }

    /**
     * True from the moment onHiddenChanged sends a request until the handler processes the result.
     */
    private boolean isReqData = false;

    @Override
    public void onRefresh() {
        // Pull-to-refresh only fetches for a logged-in user; otherwise the spinner is stopped at
        // once, because no answer would come to stop it.
        if (UserInfoUtils.userId != 0) {
            if (mInfoCallback == null) {
                mInfoCallback = new InfoCallback();
            }
            OkHttpClientManager.getInstance().setCourseSelectInfoListener(mInfoCallback);
            OkHttpClientManager.getInstance().getCourseSelectCenterList(1, 1000);
        } else {
            mSwipeRefreshLayout.setRefreshing(false);
        }
    }


    /**
     * Gets the manager's answers, ignores other request ids, and hands work to the handler with
     * arg1 1 for success or 2 for failure.
     */
    class InfoCallback implements CourseSelectInfoListener {

        @Override
        public void reqSuccess(int reqId, Object object) {
            if (reqId == OkHttpClientManager.COURSE_SELECT_CENTER) {
                // The list is stored before the message is sent, so the handler always sees the
                // new data.
                mCourseSelectDataList = (List<CourseSelectCenterBean.Data>) object;
                Message msg = handler.obtainMessage();
                msg.arg1 = 1;
                handler.sendMessage(msg);
            }
        }

        @Override
        public void reqFailed(int reqId, Object object) {
            if (reqId == OkHttpClientManager.COURSE_SELECT_CENTER) {
                mError = (String) object;
                Message msg = handler.obtainMessage();
                msg.arg1 = 2;
                handler.sendMessage(msg);
            }
        }
    }

    /**
     * Created with the no-argument constructor, so it runs on the looper of the thread that built
     * the fragment. Each message stops the spinner and clears isReqData before branching on arg1.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Any exception during the update is caught and dropped, so the screen keeps its
            // previous state.
            try {
                mSwipeRefreshLayout.setRefreshing(false);
                isReqData = false;
                if (msg.arg1 == 1) {
                    if (PadUtils.isTablet(getActivity())) {
                        // The adapter is built on the first success and later only told about the
                        // new list, for grid and list alike.
                        if (mPadAdapter == null) {
                            mPadAdapter = new CourseSelectCenterPadAdapter(getActivity(), mCourseSelectDataList);
                            courseCenterGridView.setAdapter(mPadAdapter);
                        } else {
                            mPadAdapter.notifyData(mCourseSelectDataList);
                        }
                    } else {
                        if (mAdapter == null) {
                            mAdapter = new CourseSelectCenterAdapter(getActivity(), mCourseSelectDataList);
                            mCourseSelectList.setAdapter(mAdapter);
                        } else {
                            mAdapter.notifyData(mCourseSelectDataList);
                        }
                    }
                } else if (msg.arg1 == 66) {
                    Runnable authRunnable = new Runnable() {
                        @Override
                        public void run() {
                            // authV2 is run on a new thread, and its result map is posted back to
                            // this handler with what set to SDK_AUTH_FLAG.
                            AuthTask authTask = new AuthTask(getActivity());
                            @SuppressWarnings("deprecation") Map<String, String> result = authTask.authV2(alipayData, true);
                            Message msg = new Message();
                            msg.what = SDK_AUTH_FLAG;
                            msg.obj = result;
                            handler.sendMessage(msg);
                        }
                    };
                    Thread authThread = new Thread(authRunnable);
                    authThread.start();
                } else {
                    // Failures are shown only to a logged-in user, since a logged-out user already
                    // sees the login hint.
                    if (UserInfoUtils.userId != 0) {
                        Toast.makeText(getActivity(), mError, Toast.LENGTH_SHORT).show();
                    }
                }
            } catch (Exception e) {
            }
        }
    };

    /**
     * Keeps the received string in alipayData and triggers the handler's authorization branch with
     * arg1 66.
     */
    class AliPayCallback implements WXParamsListener {

        @Override
        public void reqSuccess(Object alipayStr) {
            alipayData = (String) alipayStr;
            Message msg = handler.obtainMessage();
            msg.arg1 = 66;
            handler.sendMessage(msg);
        }

        @Override
        public void reqFailed(Object error) {

        }
    }

    private static final int SDK_PAY_FLAG = 1;
    /**
     * Used as the what value of the message carrying the authorization result.
     */
    private static final int SDK_AUTH_FLAG = 2;
}
