/*
 * Lists course plan entries, each with a status label. The label comes from the course-level state
 * passed to the constructor, the current time, and each entry's islive and vod fields. getView
 * binds a row and records a status code for its position in stateMap, which getState reads. A
 * position's code therefore exists only after that row has been drawn. Rows reuse views through a
 * ViewHolder, and notifyData swaps the list and redraws.
 */
package com.tb.teachOnLine.main.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tb.teachOnLine.R;
import com.tb.teachOnLine.Utils.DateUtils;
import com.tb.teachOnLine.Utils.PadUtils;
import com.tb.teachOnLine.Utils.RadiusUtils;
import com.tb.teachOnLine.Utils.ScreenUtils;
import com.tb.teachOnLine.Utils.screen.CustomScreen;
import com.tb.teachOnLine.Utils.screen.CustomScreenS;
import com.tb.teachOnLine.bean.CombinationEntity;

import java.util.HashMap;
import java.util.List;

/**
 * 课程详情   课程计划 适配器
 */

public class ComCourseDetailsPlanAdapter extends BaseAdapter {
    private Context mContext;
    private List<CombinationEntity> mCoursePlanList;
    private int mState;
    private int mWidth;
    /**
     * 记录每一行的课程状态
     */
    private HashMap<Integer, Integer> stateMap = new HashMap<>();

    /**
     * A state of 0 marks every row as withdrawn. Any other value lets each row's status follow its
     * times and flags.
     */
    public ComCourseDetailsPlanAdapter(Context context, List<CombinationEntity> coursePlanList, int state) {
        mWidth = ScreenUtils.getScreenWidth(context);
        this.mState = state;
        this.mContext = context;
        mCoursePlanList = coursePlanList;

    }

    @Override
    public int getCount() {
        return mCoursePlanList == null ? 0 : mCoursePlanList.size();
    }

    @Override
    public Object getItem(int position) {
        return mCoursePlanList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Screen adaptation runs only on inflation, so a recycled row is not scaled twice.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.course_plan_item, null);
            holder.rootView = (LinearLayout) convertView.findViewById(R.id.root);
            if (PadUtils.isTablet(mContext)) {
                CustomScreen.screenAdaptation((Activity) mContext, R.id.root, holder.rootView);
            }else{
                CustomScreenS.screenAdaptation((Activity)mContext,R.id.root,holder.rootView);
            }
            holder.mCourseState = (TextView) convertView.findViewById(R.id.course_state);
            holder.mPitchNumber = (TextView) convertView.findViewById(R.id.pitch_number);
            holder.mTitle = (TextView) convertView.findViewById(R.id.course_title);
            holder.mTime = (TextView) convertView.findViewById(R.id.time);
            holder.mCourseStateRl = (RelativeLayout) convertView.findViewById(R.id.course_state_container);
            holder.container = (LinearLayout) convertView.findViewById(R.id.container);
            holder.rl = (RelativeLayout) convertView.findViewById(R.id.rl);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Any exception while binding is printed and swallowed. The row keeps whatever was set
        // before the failure, and its stateMap entry may be left unwritten.
        try {

            if (PadUtils.isTablet(mContext)) {
                RadiusUtils.setRadius(holder.mPitchNumber, Color.parseColor("#43bbff"), ScreenUtils.getScreenWidth(mContext) * 18 / 1920);
                holder.mTitle.getLayoutParams().width = ScreenUtils.getScreenWidth(mContext) * 700 / 1920;
            } else {
                RadiusUtils.setRadius(holder.mPitchNumber, Color.parseColor("#43bbff"), ScreenUtils.getScreenWidth(mContext) * 18 / 720);
                holder.mTitle.getLayoutParams().width = ScreenUtils.getScreenWidth(mContext) * 420 / 720;
            }


            holder.mTitle.setText(mCoursePlanList.get(position).title);
            // Outlines the state box with white, the blue accent, a width of 2 and a radius of 10.
            RadiusUtils.setStroke(holder.mCourseStateRl, Color.WHITE, Color.parseColor("#43bbff"), 2, 10);

            int index = mCoursePlanList.size() - position;

            holder.mPitchNumber.setText((position + 1) + "");
            // Both values are read as seconds and compared with currentTime, also in seconds.
            int startTime = Integer.parseInt(mCoursePlanList.get(position).starttime);
            int endTime = Integer.parseInt(mCoursePlanList.get(position).endtime);
            long currentTime = System.currentTimeMillis() / 1000;
            // Codes stored in stateMap are: 3 withdrawn, 2 live, 1 playable on-demand, 0 not
            // started or on-demand with vod 0. Only codes 2 and 1 show the state box.
            if (mState == 0) {
                stateMap.put(position, 3);
                holder.mCourseState.setText("已下架");
                holder.mCourseState.setTextColor(Color.GRAY);
                holder.mCourseStateRl.setVisibility(View.GONE);

            } else {
                // Any row from one hour before its start to one hour after its end shows as live,
                // whatever its islive value. For example, start 10000 and end 13600 cover current
                // times 6401 to 17199.
                if (currentTime > startTime - 60 * 60 && currentTime < endTime + 60 * 60) {
                    holder.mCourseState.setText(mContext.getResources().getString(R.string.live));
                    holder.mCourseState.setTextColor(Color.parseColor("#d6934c"));
                    stateMap.put(position, 2);

                    holder.mCourseStateRl.setVisibility(View.VISIBLE);
                } else if (mCoursePlanList.get(position).islive.equals("2")) {
                    stateMap.put(position, 0);
                    holder.mCourseState.setText("未开始");
                    holder.mCourseState.setTextColor(Color.parseColor("#939393"));

                    holder.mCourseStateRl.setVisibility(View.GONE);

                } else if (mCoursePlanList.get(position).islive.equals("1")) {//直播
                    if (startTime > currentTime) {
                        holder.mCourseState.setText(mContext.getResources().getString(R.string.no_start));
                        holder.mCourseState.setTextColor(Color.parseColor("#939393"));
                        stateMap.put(position, 0);

                        holder.mCourseStateRl.setVisibility(View.GONE);
                    } else {
                        holder.mCourseState.setText(mContext.getResources().getString(R.string.live));
                        holder.mCourseState.setTextColor(Color.parseColor("#d6934c"));
                        stateMap.put(position, 2);

                        holder.mCourseStateRl.setVisibility(View.VISIBLE);
                    }
                } else {
                    holder.mCourseState.setText("点播");
                    if (mCoursePlanList.get(position).vod.equals("0")) {
                        holder.mCourseState.setTextColor(Color.parseColor("#939393"));
                        stateMap.put(position, 0);
                        holder.mCourseStateRl.setVisibility(View.GONE);
                    } else {


                        holder.mCourseState.setTextColor(Color.parseColor("#43bbff"));


                        holder.mCourseStateRl.setVisibility(View.VISIBLE);

                        stateMap.put(position, 1);
                    }
                }
            }

            // Times are multiplied by 1000 for the DateUtils formatters. The start shows month and
            // hour, the end only the time.
            long stime = Long.parseLong(mCoursePlanList.get(position).starttime);
            long etime = Long.parseLong(mCoursePlanList.get(position).endtime);
            String startTiem = DateUtils.getMonthHour(stime * 1000);
            String endTimee = DateUtils.getTime(etime * 1000);
            holder.mTime.setText(startTiem + "-" + endTimee);

        } catch (Exception e) {
            e.printStackTrace();
        }


        return convertView;
    }

    /**
     * stateMap is not cleared here, so old codes remain until each position is redrawn.
     */
    public void notifyData(List<CombinationEntity> courseDetailsPlanBeanList) {
        mCoursePlanList = courseDetailsPlanBeanList;

        notifyDataSetChanged();
    }

    /**
     * Returns the code stored when the row was last drawn. Unboxing throws NullPointerException if
     * no code was stored for that position.
     */
    public int getState(int position) {
        return stateMap.get(position);
    }

    /**
     * Holds the row's child views in the tag so rebinding skips findViewById.
     */
    class ViewHolder {
        TextView mCourseState;  //课程的状态
        TextView mPitchNumber;  //课程计划的 第几讲
        TextView mTitle;  //课程标题
        TextView mTime;  //时间
        RelativeLayout mCourseStateRl;   //课程的盒子
        RelativeLayout rl;
        LinearLayout rootView;
        LinearLayout container;

    }
}
