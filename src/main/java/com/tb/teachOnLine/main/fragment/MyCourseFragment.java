/*
 * Shows the user's courses in a pull-to-refresh list on phones or a grid on tablets, and shows one
 * demo course instead when UserInfoUtils.userId is 0, which the code treats as signed out.
 * Requests go through the shared OkHttpClientManager, with an InfoCallback registered as its
 * listener. The callbacks only store results in fields and post a code to handler, which updates
 * adapters and views. Tapping a course opens CourseDetailsActivity with that course's fields, and
 * tapping the demo plays it. WXCallback feeds WeChat pay parameters through the same handler. Text
 * and button sizes scale from the screen width against a reference width of 1920 on tablets or 720
 * on phones.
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tb.teachOnLine.R;
import com.tb.teachOnLine.Utils.OrderUtils;
import com.tb.teachOnLine.Utils.PadUtils;
import com.tb.teachOnLine.Utils.RadiusUtils;
import com.tb.teachOnLine.Utils.ScreenUtils;
import com.tb.teachOnLine.Utils.UserInfoUtils;
import com.tb.teachOnLine.Utils.VideoUtils;
import com.tb.teachOnLine.app.TBApplication;
import com.tb.teachOnLine.bean.DemoCourseBean;
import com.tb.teachOnLine.bean.LiveListMsgBean;
import com.tb.teachOnLine.bean.WXParamsBean;
import com.tb.teachOnLine.db.UserInfoDb;
import com.tb.teachOnLine.listener.MyCourseListener;
import com.tb.teachOnLine.listener.WXParamsListener;
import com.tb.teachOnLine.login.view.LoginActivity;
import com.tb.teachOnLine.main.adapter.DemoCourseListAdapter;
import com.tb.teachOnLine.main.adapter.LiveListAdapter;
import com.tb.teachOnLine.main.view.CourseCalendarActivity;
import com.tb.teachOnLine.main.view.CourseDetailsActivity;
import com.tb.teachOnLine.main.view.MainActivity;
import com.tb.teachOnLine.manager.OkHttpClientManager;
import com.tb.teachOnLine.video.IJKPlayerActivity;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import java.util.ArrayList;
import java.util.List;

public class MyCourseFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Kept between onCreateView calls so that a previous root can be detached from its parent
     * before inflating again.
     */
    private View mCurView;
    /**
     * Only one of mLiveList and mMyCourseGridView is looked up, chosen by PadUtils.isTablet in
     * initView, and the other stays null. Later code branches on mLiveList != null.
     */
    private ListView mLiveList;
    private GridView mMyCourseGridView;

    private LiveListAdapter mAdapter;
    private DemoCourseListAdapter mDemoCourseAdapter;

    private TextView mHintTv, mLoginTv,mNoCourseDataHint;
    private TextView toSelectCourseTv;
    private LinearLayout mNoCourseDataContainer;

    private SwipeRefreshLayout mSwipeRefreshLayout;

    /**
     * Null until the first live-list success, then replaced as a whole by each later success.
     */
    private List<LiveListMsgBean.Data> mDataList;
    /**
     * Rebuilt by each demo success to hold that single course.
     */
    private List<DemoCourseBean.Data> mDemoDataList;
    public DemoCourseBean.Data mData;
    private IWXAPI api;
    private String mError;
    private InfoCallback mCallback;

    /**
     * Footer holding the hint and the login button. It is added to the list only while signed out.
     */
    private View mFootView;
    private RelativeLayout mHintContainer;

    /**
     * Written by WXCallback before it posts code 66, and read only in that handler branch.
     */
    private WXParamsBean.Data wxData;

    /**
     * Network callbacks only store results and post a code in arg1: 100 live list, 101 live-list
     * error, 103 no network (also a failed demo course), 104 demo course, 66 WeChat pay params. All
     * view changes happen here, on the thread that created the fragment.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                // Every message stops the refresh spinner, whatever its code, including codes no
                // branch handles.
                mSwipeRefreshLayout.setRefreshing(false);
                if (msg.arg1 == 100) {
                    // A live-list result that arrives after the user id has become 0 is dropped,
                    // so the demo content stays.
                    if (UserInfoUtils.userId != 0){
                        setAdapter();
                    }
                } else if (msg.arg1 == 66) {
                    // Copies each WeChat prepay field from wxData into the PayReq before it is
                    // sent through api.
                    PayReq request = new PayReq();
                    request.appId = wxData.data.appid;
                    request.prepayId = wxData.data.prepay_id;
                    request.partnerId = wxData.data.mch_id;
                    request.nonceStr = wxData.data.nonce_str;
                    request.packageValue = wxData.data.package_name;
                    request.sign = wxData.data.sign;
                    request.timeStamp = wxData.data.timestamp;
                    OrderUtils.orderno = wxData.data.orderno;
                    api.sendReq(request);
                } else if (msg.arg1 == 101) {
                    // The error toast appears only when a user id is set and the stored
                    // loginStatus is not the string "true".
                    if (!UserInfoDb.instance().getUserInfoEntity().loginStatus.equals("true") && UserInfoUtils.userId != 0) {
                        Toast.makeText(TBApplication.getAppContext(), mError, Toast.LENGTH_SHORT).show();
                    }
                }else if (msg.arg1 == 104) {
                    // The first demo result creates the adapter and attaches it to the phone list.
                    // Later results pass the new one-item list to the existing adapter.
                    if (mDemoCourseAdapter == null) {
                        mDemoCourseAdapter = new DemoCourseListAdapter(getActivity(), mDemoDataList);
                        mLiveList.setAdapter(mDemoCourseAdapter);
                    }else{
                        mDemoCourseAdapter.notify(mDemoDataList);
                    }
                }else if (msg.arg1 == 103) {
                    Toast.makeText(TBApplication.getAppContext(), "网络不可用", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                // Any exception in a branch is printed and swallowed, so later messages are still
                // handled.
                e.printStackTrace();
            }
        }
    };
    /**
     * Guards addFooterView so the footer is added to the list at most once.
     */
    private boolean mIsAddfootView = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        if (mCurView != null && mCurView.getParent() != null) {
            ((ViewGroup) mCurView.getParent()).removeView(mCurView);
        }
        // With a non-null root, inflate attaches the layout to mTopView and returns mTopView
        // itself, so mCurView is that container and findViewById searches it.
        mCurView = inflater.inflate(R.layout.fragment__mycourse, mTopView);
        initView();
        initDatas();

        // Measures the refresh layout once with unspecified (0) specs before the view is returned.
        mSwipeRefreshLayout.measure(0,0);

        return mCurView;
    }
    private void initDatas() {
        setTitle("我的课程");
        // Shown here unconditionally. onHiddenChanged hides it again whenever the user id is 0.
        rightTitle.setVisibility(View.VISIBLE);
        rightTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), CourseCalendarActivity.class);
                startActivity(intent);
            }
        });
        setParams();
    }

    /**
     * Sizes are pixels scaled from the screen width and truncated by integer division. On a 1080
     * px phone: text 1080*32/720 = 48, login button 300 by 105. On a 2560 px tablet: text
     * 81920/1920 = 42.
     */
    private void setParams() {
        if (PadUtils.isTablet(getActivity())){
            mLoginTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtils.getScreenWidth(getActivity()) * 32 / 1920);
            mLoginTv.getLayoutParams().width = ScreenUtils.getScreenWidth(getActivity()) * 200 / 1920;
            mLoginTv.getLayoutParams().height = ScreenUtils.getScreenWidth(getActivity()) * 70 / 1920;
            mNoCourseDataHint.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtils.getScreenWidth(getActivity()) * 32 / 1920);
            mHintTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtils.getScreenWidth(getActivity()) * 32 / 1920);
        }else{
            mLoginTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtils.getScreenWidth(getActivity()) * 32 / 720);
            mLoginTv.getLayoutParams().width = ScreenUtils.getScreenWidth(getActivity()) * 200 / 720;
            mLoginTv.getLayoutParams().height = ScreenUtils.getScreenWidth(getActivity()) * 70 / 720;
            mNoCourseDataHint.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtils.getScreenWidth(getActivity()) * 32 / 720);
            mHintTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtils.getScreenWidth(getActivity()) * 32 / 720);
        }
    }

    /**
     * The first call creates the LiveListAdapter on whichever of list or grid exists. Later calls
     * give it the new list.
     */
    private void setAdapter() {
        try {
            if (mAdapter == null) {
                mAdapter = new LiveListAdapter(getActivity(), mDataList);
                if (mLiveList != null){
                    mLiveList.setAdapter(mAdapter);
                }else{
                    mMyCourseGridView.setAdapter(mAdapter);
                }
            } else {
                mAdapter.notify(mDataList);
            }
            // The "no course" panel shows only for a signed-in user whose list is non-null and
            // empty. A null list hides it.
            if (UserInfoUtils.userId != 0 && mDataList != null && mDataList.size() == 0){
                mNoCourseDataContainer.setVisibility(View.VISIBLE);
            }else{
                mNoCourseDataContainer.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Set while a live-list request started from onHiddenChanged is pending, so showing the
     * fragment again does not send a second one. Any callback clears it.
     */
    private boolean isReqData = false;

    /**
     * Runs on each show or hide. On show, a signed-out user gets the footer, cleared live data and
     * a demo request. A signed-in user gets a live-list request.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (UserInfoUtils.userId == 0){
            rightTitle.setVisibility(View.GONE);
        }else{
            rightTitle.setVisibility(View.VISIBLE);
        }
        if (!hidden){
            if (UserInfoUtils.userId == 0){
                mNoCourseDataContainer.setVisibility(View.GONE);
                // The footer needs the phone list, so tablets never get it.
                if (!mIsAddfootView && mLiveList != null && mFootView != null){
                    mLiveList.addFooterView(mFootView);
                    mIsAddfootView = true;
                }
                if (mDataList != null){
                    mDataList.clear();
                    mAdapter.notify(mDataList);
                    if (mCallback == null) {
                        mCallback = new InfoCallback();
                    }
                }
                if (mDemoDataList != null){
                    mDemoDataList.clear();
                }
                // Registered before getDemoVideo so the result reaches this fragment.
                mCallback = new InfoCallback();
                OkHttpClientManager.getInstance().setMyCourseListener(mCallback);
                OkHttpClientManager.getInstance().getDemoVideo();
            }else{
                if (mCallback == null) {
                    mCallback = new InfoCallback();
                }
                OkHttpClientManager.getInstance().setMyCourseListener(mCallback);
                // Skipped while an earlier request from here is pending or a pull-to-refresh is
                // running, so showing the tab twice sends one request.
                if (!isReqData && !mSwipeRefreshLayout.isRefreshing()){
                    isReqData = true;
                    // setRefreshing(true) only shows the spinner and does not call onRefresh, so
                    // the request is sent directly. The handler stops the spinner when any result
                    // arrives.
                    mSwipeRefreshLayout.setRefreshing(true);
                    OkHttpClientManager.getInstance().reqLiveList(String.valueOf(UserInfoUtils.userId));
                }
            }
        }
    }

    @Override
    public void onRefresh() {
        if (UserInfoUtils.userId == 0){
            mCallback = new InfoCallback();
            OkHttpClientManager.getInstance().setMyCourseListener(mCallback);
            OkHttpClientManager.getInstance().getDemoVideo();
        }else{
            if (mCallback == null) {
                mCallback = new InfoCallback();
            }
            OkHttpClientManager.getInstance().setMyCourseListener(mCallback);
            OkHttpClientManager.getInstance().reqLiveList(String.valueOf(UserInfoUtils.userId));
        }
    }

    /**
     * On success, stores the pay parameters and posts code 66. A failure posts nothing, so no pay
     * request is sent.
     */
    class WXCallback implements WXParamsListener{

        @Override
        public void reqSuccess(Object oj) {
            wxData = (WXParamsBean.Data) oj;
            Message message = handler.obtainMessage();
            message.arg1 = 66;
            handler.sendMessage(message);
        }

        @Override
        public void reqFailed(Object error) {

        }
    }

    private void initView() {
        // Inflated without a parent so it can be added later as a list footer.
        mFootView = LayoutInflater.from(getActivity()).inflate(R.layout.foot_view,null);
        mNoCourseDataHint = (TextView) mCurView.findViewById(R.id.course_data);
        toSelectCourseTv = (TextView) mCurView.findViewById(R.id.to_select_course);
        mNoCourseDataContainer = (LinearLayout) mCurView.findViewById(R.id.no_course_data_c);
        mHintTv = (TextView) mFootView.findViewById(R.id.hint);
        mHintContainer = (RelativeLayout) mFootView.findViewById(R.id.hint_container);
        mLoginTv = (TextView) mFootView.findViewById(R.id.login);
        if (PadUtils.isTablet(getActivity())){
            toSelectCourseTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtils.getScreenWidth(getActivity()) * 32 / 1920);
            mMyCourseGridView = (GridView) mCurView.findViewById(R.id.grid_view);
        }else{
            toSelectCourseTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtils.getScreenWidth(getActivity()) * 32 / 720);
            mLiveList = (ListView) mCurView.findViewById(R.id.listView);
        }
        mSwipeRefreshLayout = (SwipeRefreshLayout) mCurView.findViewById(R.id.swipe_refresh_layout);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorScheme(android.R.color.holo_green_dark,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        RadiusUtils.setStroke(mLoginTv, Color.WHITE, Color.parseColor("#43bbff"), 2, 20);
        mLoginTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), LoginActivity.class);
                intent.putExtra("login","0");
                startActivity(intent);
                // The current activity is finished after LoginActivity starts.
                getActivity().finish();
            }
        });
        if (mLiveList != null){
            // Phone list: a signed-in user opens course details, and a signed-out user plays the
            // demo.
            mLiveList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Stops a running refresh spinner before leaving the screen.
                    if (mSwipeRefreshLayout != null && mSwipeRefreshLayout.isRefreshing()){
                        mSwipeRefreshLayout.setRefreshing(false);
                    }
                    if (UserInfoUtils.userId != 0) {
                        // The tapped position indexes mDataList directly.
                        String url = mDataList.get(position).front_cover;
                        // The cover name gets "_mobile" before its extension: "a/cover.jpg"
                        // becomes "a/cover_mobile.jpg". A URL without a dot is passed as it is.
                        int index = url.lastIndexOf(".");
                        if (index >= 0) url = url.substring(0, index) + "_mobile" + url.substring(index, url.length());
                        // Each field of the tapped course goes into the intent under its own
                        // string key, with the cover URL already rewritten.
                        Intent intent = new Intent(getActivity(), CourseDetailsActivity.class);
                        intent.putExtra("introc", mDataList.get(position).introduction);
                        intent.putExtra("course_id", mDataList.get(position).id);
                        intent.putExtra("course_title", mDataList.get(position).title);
                        intent.putExtra("start_time", mDataList.get(position).start_time);
                        intent.putExtra("teacher_name", mDataList.get(position).tName);
                        intent.putExtra("finished_num", mDataList.get(position).finishedNum);
                        intent.putExtra("total_num", mDataList.get(position).toTalNum);
                        intent.putExtra("state", mDataList.get(position).status);
                        intent.putExtra("url", url);
                        intent.putExtra("subject_id", mDataList.get(position).subject_id);
                        startActivity(intent);
                    }else{
                        // Demo playback is limited to phones. On a tablet the tap does nothing.
                        if (!PadUtils.isTablet(getActivity())){
                            // With one demo item, a tap on the footer at position 1 makes get(1)
                            // throw, and the catch swallows it.
                            try {
                                Intent intent = new Intent(getActivity(), IJKPlayerActivity.class);
                                intent.putExtra(VideoUtils.VIDEO_IS_LIVE, "demoVideo");
                                intent.putExtra(VideoUtils.VIDEO_NAME, mDemoDataList.get(position).course_title);
                                intent.putExtra(VideoUtils.VIDEO_URL, mDemoDataList.get(position).course_video_url);
                                startActivity(intent);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            });
        }else{
            // Tablet grid: every tap is treated as a live course, with no user-id check.
            mMyCourseGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    String url = mDataList.get(position).front_cover;
                    int index = url.lastIndexOf(".");
                    // Same "_mobile" cover rewrite as the list branch.
                    if (index >= 0) url = url.substring(0, index) + "_mobile" + url.substring(index, url.length());
                    Intent intent = new Intent(getActivity(), CourseDetailsActivity.class);
                    intent.putExtra("introc", mDataList.get(position).introduction);
                    intent.putExtra("course_id", mDataList.get(position).id);
                    intent.putExtra("course_title", mDataList.get(position).title);
                    intent.putExtra("start_time", mDataList.get(position).start_time);
                    intent.putExtra("teacher_name", mDataList.get(position).tName);
                    intent.putExtra("finished_num", mDataList.get(position).finishedNum);
                    intent.putExtra("total_num", mDataList.get(position).toTalNum);
                    intent.putExtra("state", mDataList.get(position).status);
                    intent.putExtra("url", url);
                    intent.putExtra("subject_id", mDataList.get(position).subject_id);
                    startActivity(intent);
                }
            });
        }
        // Asks MainActivity to switch to indicator index 1.
        toSelectCourseTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) getActivity()).setFragmentIndicator(1);
            }
        });
    }

    /**
     * Receives results from OkHttpClientManager and picks the message code by request type. Either
     * outcome of either type clears isReqData.
     */
    class InfoCallback implements MyCourseListener {

        @Override
        public void reqSuccess(int type, Object oj) {
            isReqData = false;
            if (type == OkHttpClientManager.LIVE_LIST) {
                // Unchecked cast. The whole list replaces the previous one, and the handler then
                // rebinds it.
                mDataList = (List<LiveListMsgBean.Data>) oj;
                Message msg = handler.obtainMessage();
                msg.arg1 = 100;
                handler.sendMessage(msg);
            }else if (type == OkHttpClientManager.DEMO_COURSE){
                mData = (DemoCourseBean.Data) oj;
                // The single demo course is wrapped in a new list because the demo adapter takes a
                // list.
                mDemoDataList = new ArrayList<>();
                mDemoDataList.add(mData);
                Message msg = handler.obtainMessage();
                msg.arg1 = 104;
                handler.sendMessage(msg);
            }
        }

        @Override
        public void reqFailed(int type, Object error) {
            isReqData = false;
            if (type == OkHttpClientManager.LIVE_LIST){
                // The failure payload for the live list is cast to String and kept for the
                // handler's toast.
                mError = (String) error;
                Message msg = handler.obtainMessage();
                msg.arg1 = 101;
                handler.sendMessage(msg);
            }else if (type == OkHttpClientManager.DEMO_COURSE){
                // A failed demo request is reported with code 103, the "network unavailable"
                // toast.
                Message msg = handler.obtainMessage();
                msg.arg1 = 103;
                handler.sendMessage(msg);
            }
        }
    }
}
