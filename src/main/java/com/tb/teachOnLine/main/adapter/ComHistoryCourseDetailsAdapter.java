/*
 * Binds a list of CombinationEntity records to list rows, one studied_course_item row per record.
 * getView inflates and scales a row only when no recycled view is passed, and keeps the row's
 * child views in a ViewHolder stored as the row's tag. It then refills the row on every call. Each
 * row shows a 1-based number, either lesson statistics or a hint panel chosen by
 * lesson_detail.amount, and a duration and time range computed from second-based start and end
 * times. notifyData swaps the whole backing list and asks the list to redraw.
 */
package com.tb.teachOnLine.main.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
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

public class ComHistoryCourseDetailsAdapter extends BaseAdapter {
    /**
     * Used for inflation and, cast to Activity, for screen adaptation, so it must be an Activity
     * context or the cast throws ClassCastException.
     */
    private Context mContext;
    /**
     * May be null, in which case getCount reports 0 rows; notifyData replaces it wholesale.
     */
    private List<CombinationEntity> mCourseInfoList;

    public ComHistoryCourseDetailsAdapter(Context context, List<CombinationEntity> list) {
        this.mContext = context;
        this.mCourseInfoList = list;
    }

    @Override
    public int getCount() {
        return mCourseInfoList == null ? 0 : mCourseInfoList.size();
    }

    @Override
    public Object getItem(int position) {
        // Unlike getCount, there is no null guard here; position must be below getCount().
        return mCourseInfoList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Inflation and scaling happen only for fresh rows; recycled rows keep their scaled sizes
        // and cached holder, so the adaptation is not repeated on each scroll.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.studied_course_item, null); // step .动态加载布局
            // Tablets and phones use different adaptation helpers, and both cast mContext to
            // Activity.
            if (PadUtils.isTablet(mContext)) {
                CustomScreen.screenAdaptation((Activity) mContext, R.id.root, convertView);
            } else {
                CustomScreenS.screenAdaptation((Activity) mContext, R.id.root, convertView);
            }
            holder.pitchNumber = (TextView) convertView.findViewById(R.id.pitch_number); //序号
            holder.zxl = (TextView) convertView.findViewById(R.id.zxl);
            holder.courseDuration = (TextView) convertView.findViewById(R.id.course_duration);
            holder.score = (TextView) convertView.findViewById(R.id.score);
            holder.rocallCount = (TextView) convertView.findViewById(R.id.rocall_count);
            holder.comeLate = (TextView) convertView.findViewById(R.id.come_late);
            holder.leaveEarly = (TextView) convertView.findViewById(R.id.leave_early);
            holder.time = (TextView) convertView.findViewById(R.id.time);
            holder.hintContainer = (RelativeLayout) convertView.findViewById(R.id.hint_container);
            holder.dataContainer = (LinearLayout) convertView.findViewById(R.id.data_container);

            // The tag is what lets the else branch recover the holder for a recycled row.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The badge radius scales from screen width against a 1920-pixel tablet or 720-pixel phone
        // design width; on a 1080-pixel phone, 1080 * 18 / 720 gives 27.
        if (PadUtils.isTablet(mContext)) {
            RadiusUtils.setRadius(holder.pitchNumber,
                    Color.parseColor("#43bbff"),
                    ScreenUtils.getScreenWidth(mContext) * 18 / 1920);
        } else {
            RadiusUtils.setRadius(holder.pitchNumber,
                    Color.parseColor("#43bbff"),
                    ScreenUtils.getScreenWidth(mContext) * 18 / 720);
        }
        // Row numbers are 1-based: position 0 shows "1".
        int pos = position + 1;
        holder.pitchNumber.setText(pos + "");
        // Any exception while reading lesson_detail, for example a null lesson_detail, falls to
        // the catch, which shows the hint panel instead of the data panel.
        try {
            // An empty amount shows the hint, like any amount other than "1".
            if (!TextUtils.isEmpty(mCourseInfoList.get(position).lesson_detail.amount)) {
                if (mCourseInfoList.get(position).lesson_detail.amount.equals("1")) {
                    holder.dataContainer.setVisibility(View.VISIBLE);
                    holder.hintContainer.setVisibility(View.GONE);
                } else {
                    holder.hintContainer.setVisibility(View.VISIBLE);
                    holder.dataContainer.setVisibility(View.GONE);
                }

                // The labels are filled even when amount is not "1"; they just sit in the hidden
                // data container.
                holder.zxl.setText(mCourseInfoList.get(position).lesson_detail.online_rate);
                holder.score.setText(mCourseInfoList.get(position).lesson_detail.class_test + "");
                // Shown as responses over total, so 3 responses out of 4 roll calls reads "3/4".
                holder.rocallCount.setText(mCourseInfoList.get(position).lesson_detail.rollcall_response_count + "/"
                        + mCourseInfoList.get(position).lesson_detail.rollcall_count);
                // A late or early badge needs both its flag equal to 1 and amount "1". Each branch
                // sets visibility explicitly, so a recycled row never keeps a badge from another
                // record.
                if (mCourseInfoList.get(position).lesson_detail.arrive_late == 1 && mCourseInfoList.get(position).lesson_detail.amount.equals("1")) {
                    holder.comeLate.setVisibility(View.VISIBLE);
                } else {
                    holder.comeLate.setVisibility(View.GONE);
                }
                if (mCourseInfoList.get(position).lesson_detail.leave_early == 1 && mCourseInfoList.get(position).lesson_detail.amount.equals("1")) {
                    holder.leaveEarly.setVisibility(View.VISIBLE);
                } else {
                    holder.leaveEarly.setVisibility(View.GONE);
                }
            } else {
                holder.hintContainer.setVisibility(View.VISIBLE);
                holder.dataContainer.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            holder.hintContainer.setVisibility(View.VISIBLE);
            holder.dataContainer.setVisibility(View.GONE);
            e.printStackTrace();
        }

        //算上课时长使用
        try {
            long stime = Long.parseLong(mCourseInfoList.get(position).starttime);
            long etime = Long.parseLong(mCourseInfoList.get(position).endtime);
            // Times are in seconds. A missing or non-numeric time leaves both labels empty.
            // Integer division truncates: 3000 to 6570 gives 3570 / 60 = 59 minutes.
            long time = (etime - stime) / 60;
            holder.courseDuration.setText(time + "分钟");

            // Both times are converted from seconds to milliseconds before formatting; start and
            // end go through different DateUtils formatters and are joined with a hyphen.
            String startTime = DateUtils.getMonthHour(stime * 1000);
            String endTime = DateUtils.getTime(etime * 1000);
            holder.time.setText(startTime + "-" + endTime);
        } catch (NumberFormatException e) {
            // Clearing both labels matters for recycled rows, which would otherwise keep another
            // record's duration and time.
            holder.courseDuration.setText("");
            holder.time.setText("");
        }
        return convertView;
    }

    /**
     * Replaces the list reference rather than filling the old list, then notifies so the list
     * re-queries getCount and getView; passing null yields an empty list.
     */
    public void notifyData(List<CombinationEntity> courseInfoList) {
        this.mCourseInfoList = courseInfoList;
        notifyDataSetChanged();
    }

    /**
     * Holds a row's child views so findViewById runs once per inflated row; the two containers are
     * toggled as a pair between statistics and hint.
     */
    class ViewHolder {
        TextView pitchNumber,//序号
                zxl,//在线率
                courseDuration,//上课时长
                score,//分数
                rocallCount,//点名次数
                comeLate,//迟到
                leaveEarly,//早退
                time;//上课时间
        RelativeLayout hintContainer;
        LinearLayout dataContainer;
    }
}
