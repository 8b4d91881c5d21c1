/*
 * Lists course plan entries, numbering each row from one and showing its title and a start-end
 * time range. Rows reuse convertView through a ViewHolder tag, and screen adaptation runs once per
 * inflated row, choosing the tablet or phone helper. Every bind hides the rl view. notifyData
 * swaps the backing list and redraws.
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

import java.util.List;

/**
 * 课程详情   课程计划 适配器
 */

public class ComCourseCenterPlanAdapter extends BaseAdapter {
    private Context mContext;
    private List<CombinationEntity> mCoursePlanList;
    private int mWidth;
    /**
     * Keeps the given list by reference; a null list yields zero rows.
     */
    public ComCourseCenterPlanAdapter(Context context,  List<CombinationEntity> coursePlanList) {
        this.mContext = context;
        mCoursePlanList = coursePlanList;
        mWidth = ScreenUtils.getScreenWidth(mContext);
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
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Adaptation runs only when a row is inflated, so a recycled row is not scaled again on
        // rebinding.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.course_plan_item, null);
            holder.rootView = (LinearLayout) convertView.findViewById(R.id.root);
            if (PadUtils.isTablet(mContext)) {
                CustomScreen.screenAdaptation((Activity)mContext,R.id.root,holder.rootView);
            }else{
                CustomScreenS.screenAdaptation((Activity)mContext,R.id.root,holder.rootView);
            }
            holder.mCourseState = (TextView) convertView.findViewById(R.id.course_state);
            holder.mPitchNumber = (TextView) convertView.findViewById(R.id.pitch_number);
            holder.mTitle = (TextView) convertView.findViewById(R.id.course_title);
            holder.mTime = (TextView) convertView.findViewById(R.id.time);
            holder.rl = (RelativeLayout) convertView.findViewById(R.id.rl);
            holder.mCourseStateRl = (RelativeLayout) convertView.findViewById(R.id.course_state_container);
            holder.container = (LinearLayout) convertView.findViewById(R.id.container);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Any exception while binding, such as a non-numeric time, is printed and swallowed.
        // Fields set before the failure keep their new values, and the rest keep what the recycled
        // view last showed.
        try {

                holder.rl.setVisibility(View.GONE);
                holder.mTitle.setText(mCoursePlanList.get(position).title);

            // Tablet values scale from a 1920-wide design and phone values from 720. For example,
            // a 1080-wide phone gets a title width of 1080*420/720 = 630 px and a number badge
            // radius of 27.
            if (PadUtils.isTablet(mContext)) {
                RadiusUtils.setRadius(holder.mPitchNumber, Color.parseColor("#43bbff"), ScreenUtils.getScreenWidth(mContext) * 18 / 1920);
                holder.mTitle.getLayoutParams().width = ScreenUtils.getScreenWidth(mContext) * 700 / 1920;
            }else{
                RadiusUtils.setRadius(holder.mPitchNumber, Color.parseColor("#43bbff"), ScreenUtils.getScreenWidth(mContext) * 18 / 720);
                holder.mTitle.getLayoutParams().width = ScreenUtils.getScreenWidth(mContext) * 420 / 720;
            }
                // Outlines the state box using white and the course_state_container colour, a
                // width of 2 and the radius2 dimension.
                RadiusUtils.setStroke(holder.mCourseStateRl, Color.WHITE, mContext.getResources().getColor(R.color.course_state_container), 2, (int) mContext.getResources().getDimension(R.dimen.radius2));



                // Numbers rows by list order, so position 0 shows 1.
                holder.mPitchNumber.setText((position + 1) + "");
                // Times are treated as seconds and multiplied by 1000 for the DateUtils
                // formatters. The start shows month and hour, the end only the time.
                long stime = Long.parseLong(mCoursePlanList.get(position).starttime);
                long etime = Long.parseLong(mCoursePlanList.get(position).endtime);
                String startTiem = DateUtils.getMonthHour(stime * 1000);
                String    endTimee = DateUtils.getTime(etime * 1000);
                holder.mTime.setText(startTiem + "-" + endTimee);



        } catch (Exception e) {
            e.printStackTrace();
        }


        return convertView;
    }

    /**
     * Replaces the list by reference and redraws all rows.
     */
    public void notifyData(List<CombinationEntity> courseDetailsPlanBeanList) {
        mCoursePlanList = courseDetailsPlanBeanList;

        notifyDataSetChanged();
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
