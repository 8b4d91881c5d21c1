/*
 * Feeds an ExpandableListView with a two-level study report: each CombinationCenterEntity is a
 * group whose header shows its singleTitle, and the entries in that group's list field are its
 * children, one row per lesson. Group and child views are inflated once, scaled for tablet or
 * phone, and then reused through holder objects kept in the view tag. Child rows show the lesson
 * number, online rate, test score, roll-call count, duration and time span. The lesson's amount
 * field switches each child row between a data panel and a hint panel.
 */
package com.tb.teachOnLine.main.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tb.teachOnLine.R;
import com.tb.teachOnLine.Utils.DateUtils;
import com.tb.teachOnLine.Utils.PadUtils;
import com.tb.teachOnLine.Utils.RadiusUtils;
import com.tb.teachOnLine.Utils.ScreenUtils;
import com.tb.teachOnLine.Utils.screen.CustomScreen;
import com.tb.teachOnLine.Utils.screen.ScreenAdaptationS;
import com.tb.teachOnLine.bean.CombinationCenterEntity;

import java.util.List;

public class CombinationStudyDetailAdapter extends BaseExpandableListAdapter {
    /**
     * Held by reference, so changes the caller makes to this list appear on the next refresh,
     * because the counts and getters read it on every call.
     */
    private List<CombinationCenterEntity> mStudyList;
    /**
     * Must be an Activity, because both view methods cast it for screen adaptation.
     */
    private Context mContext;

    public CombinationStudyDetailAdapter(Context context, List<CombinationCenterEntity> list) {
        mStudyList = list;
        mContext = context;
    }

    @Override
    public int getGroupCount() {
        return mStudyList.size() > 0 ? mStudyList.size() : 0;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Size of the group's own lesson list; the group position must lie within mStudyList,
        // since the entry is read before its list is sized.
        return mStudyList.size() > 0 ? (mStudyList.get(groupPosition).list.size() > 0 ? mStudyList.get(groupPosition).list.size() : 0) : 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mStudyList.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return mStudyList.get(groupPosition).list.get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupHolder groupHolder = null;
        if (convertView == null) {
            groupHolder = new GroupHolder();

            // Inflated without a parent and scaled once here; a recycled view from the else branch
            // already has the adapted sizes, so adaptation is not repeated.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.group_item, null);
            if (PadUtils.isTablet(mContext)){
                CustomScreen.screenAdaptation((Activity) mContext, R.id.root,convertView);
            }else {
                ScreenAdaptationS.screenAdaptationList((Activity) mContext,(ViewGroup) convertView);
            }
            groupHolder.container =convertView.findViewById(R.id.container);
            groupHolder.singleCourseName = convertView.findViewById(R.id.grade_name);
            convertView.setTag(groupHolder);
        } else {
            groupHolder = (GroupHolder) convertView.getTag();
        }
        // Only the title is rebound per position.
        groupHolder.singleCourseName.setText(mStudyList.get(groupPosition).singleTitle);
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();

            // As with groups, inflation and screen scaling happen only for a new view; recycled
            // rows take their holder from the tag.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.studied_course_item, null);
            if (PadUtils.isTablet(mContext)){
                CustomScreen.screenAdaptation((Activity) mContext, R.id.root,convertView);
            }else {
                ScreenAdaptationS.screenAdaptationList((Activity) mContext,(ViewGroup) convertView);
            }
            holder.pitchNumber = convertView.findViewById(R.id.pitch_number);
            holder.zxl = convertView.findViewById(R.id.zxl);
            holder.courseDuration = convertView.findViewById(R.id.course_duration);
            holder.score = convertView.findViewById(R.id.score);
            holder.rocallCount = convertView.findViewById(R.id.rocall_count);
            holder.comeLate = convertView.findViewById(R.id.come_late);
            holder.leaveEarly = convertView.findViewById(R.id.leave_early);
            holder.time = convertView.findViewById(R.id.time);
            holder.hintContainer = convertView.findViewById(R.id.hint_container);
            holder.dataContainer = convertView.findViewById(R.id.data_container);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The badge radius scales with screen width, from 1920 on tablets and 720 on phones: a
        // 2560-wide tablet gives 2560*20/1920 = 26 after integer division, and a 1080-wide phone
        // gives 30.
        if (PadUtils.isTablet(mContext)){
            RadiusUtils.setRadius(holder.pitchNumber,Color.parseColor("#43bbff"), ScreenUtils.getScreenWidth(mContext)*20/1920);
        }else {
            RadiusUtils.setRadius(holder.pitchNumber,Color.parseColor("#43bbff"), ScreenUtils.getScreenWidth(mContext)*20/720);
        }
        // Children are numbered from 1 within each group, so childPosition 0 shows "1".
        int pos = childPosition + 1;
        holder.pitchNumber.setText(pos + "");
        try {
            // An amount of "1" shows the data panel and hides the hint; any other string shows the
            // hint. The same test also gates the late and early-leave badges below.
            if (mStudyList.get(groupPosition).list.get(childPosition).lesson_detail.amount.equals("1")){
                holder.dataContainer.setVisibility(View.VISIBLE);
                holder.hintContainer.setVisibility(View.GONE);
            }else {
                holder.hintContainer.setVisibility(View.VISIBLE);
                holder.dataContainer.setVisibility(View.GONE);
            }
            holder.zxl.setText(mStudyList.get(groupPosition).list.get(childPosition).lesson_detail.online_rate);
            holder.score.setText(mStudyList.get(groupPosition).list.get(childPosition).lesson_detail.class_test + "");
            // Shown as responses over total, e.g. 3 answered of 4 roll calls gives "3/4".
            holder.rocallCount.setText(mStudyList.get(groupPosition).list.get(childPosition).lesson_detail.rollcall_response_count + "/" + mStudyList.get(groupPosition).list.get(childPosition).lesson_detail.rollcall_count);
            if (mStudyList.get(groupPosition).list.get(childPosition).lesson_detail.arrive_late == 1 &&mStudyList.get(groupPosition).list.get(childPosition).lesson_detail.amount.equals("1")) {
                holder.comeLate.setVisibility(View.VISIBLE);
            } else {
                holder.comeLate.setVisibility(View.GONE);
            }
            // starttime and endtime are strings of epoch seconds, parsed here and multiplied by
            // 1000 for the date helpers. Duration is whole minutes by integer division, e.g. 3000
            // to 8430 is 5430 s, shown as 90分钟.
            long startTime = Long.parseLong(mStudyList.get(groupPosition).list.get(childPosition).starttime);
            long endTime = Long.parseLong(mStudyList.get(groupPosition).list.get(childPosition).endtime);
            long time = (endTime - startTime) / 60;
            holder.courseDuration.setText(time + "分钟");
            holder.time.setText(DateUtils.getMonthHour(startTime * 1000) + "-" + DateUtils.getTime(endTime * 1000));
            if (mStudyList.get(groupPosition).list.get(childPosition).lesson_detail.leave_early == 1&&mStudyList.get(groupPosition).list.get(childPosition).lesson_detail.amount.equals("1")) {
                holder.leaveEarly.setVisibility(View.VISIBLE);
            } else {
                holder.leaveEarly.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            // A parse failure or missing field stops binding at that point; setters that already
            // ran keep their values, and later fields keep what the reused view last showed.
            e.printStackTrace();
        }
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Lesson rows are not selectable; only group headers react as list items.
        return false;
    }

    /**
     * Caches the header views so recycled group rows skip findViewById.
     */
    class GroupHolder {
        TextView singleCourseName;
        RelativeLayout container;
    }

    /**
     * Caches the lesson row views, filled once on inflation and read back from the tag on reuse.
     */
    class ViewHolder {
        TextView pitchNumber;
        TextView zxl;
        TextView courseDuration;
        TextView score;
        TextView rocallCount;
        TextView comeLate;
        TextView leaveEarly;
        TextView time;
        RelativeLayout hintContainer;
        LinearLayout dataContainer;

    }
}
