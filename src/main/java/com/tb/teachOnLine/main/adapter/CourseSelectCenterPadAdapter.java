/*
 * Tablet variant of the course-centre list. It fills each row with the category, title, cover and
 * price, and adds a start time formatted by DateUtils with 开课 appended. Covers use the "_mobile"
 * URL form and are cached in memory and on disk. A load is skipped when the thumbnail's tag
 * already matches the URL.
 */
package com.tb.teachOnLine.main.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tb.teachOnLine.R;
import com.tb.teachOnLine.Utils.DateUtils;
import com.tb.teachOnLine.Utils.screen.CustomScreen;
import com.tb.teachOnLine.bean.CourseSelectCenterBean;

import java.util.List;

public class CourseSelectCenterPadAdapter extends BaseAdapter {
    private Context mContext;
    private List<CourseSelectCenterBean.Data> mDataList;
    private DisplayImageOptions mOptions;
    /**
     * Both holder and url are instance fields overwritten on each getView call. They hold state
     * for the row bound last only.
     */
    private ViewHolder holder = null;
    private String url;
    private DateUtils  dateUtils;


    public CourseSelectCenterPadAdapter(Context context, List<CourseSelectCenterBean.Data> dataList) {
        this.mContext = context;
        this.mDataList = dataList;
        // Unlike the phone list, covers here are also cached on disk.
        mOptions = new DisplayImageOptions.Builder()
                .showStubImage(R.mipmap.default_image)
                .showImageForEmptyUri(R.mipmap.default_image)
                .showImageOnFail(R.mipmap.default_image).cacheInMemory(true)
                .cacheOnDisc(true).build();
    }

    public void notifyData(List<CourseSelectCenterBean.Data> dataList) {
        this.mDataList = dataList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // There is no null check, so the list must be set before the view asks for a count.
        return mDataList.size();
    }

    @Override
    public Object getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.course_select_item,
                    null);
            holder.rootView = (LinearLayout) convertView.findViewById(R.id.root);
            // Tablet scaling is applied to every row unconditionally. The cast means the context
            // has to be an Activity.
            CustomScreen.screenAdaptation((Activity) mContext, R.id.root, holder.rootView);

            holder.container=(LinearLayout)convertView.findViewById(R.id.container);
            holder.pitchNumberContainer=(RelativeLayout)convertView.findViewById(R.id.pitch_number_container);
            holder.mTitle = (TextView)convertView.findViewById(R.id.course_title);
            holder.mLiveTime=(TextView)convertView.findViewById(R.id.live_time);
            holder.mPitchNumber=(TextView)convertView.findViewById(R.id.pitch_number);
            holder.courseThumbnail=(ImageView)convertView.findViewById(R.id.course_thumbnail);
            holder.timeBackground=(RelativeLayout)convertView.findViewById(R.id.time_background);
            holder.schoolName = (TextView) convertView
                    .findViewById(R.id.school_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        try {


            // Keeps the category on a single line so long category names cannot change the row
            // height.
            holder.schoolName.setSingleLine(true);
            url = mDataList.get(position).front_cover;
            int  index = url.lastIndexOf(".");
            // "_mobile" is inserted before the last dot: "x/c.png" becomes "x/c_mobile.png". A URL
            // without a dot is loaded as it is.
            if (index >= 0) url = url.substring(0,index)+"_mobile"+url.substring(index,url.length());
            holder.schoolName.setText(mDataList.get(position).course_category);
            // Compares against the URL stored on the thumbnail, so rebinding the same cover does
            // not reload it.
            if(!url.equals(holder.courseThumbnail.getTag())) {
                ImageLoader.getInstance().displayImage(url,
                        holder.courseThumbnail, mOptions);
                holder.courseThumbnail.setTag(url);
            }
            // The price is shown in the number view, in red. show_costs "0" blanks it; "1" shows
            // 免费 for costs "0" and otherwise ￥ followed by costs. Any other value keeps the old
            // text.
            holder.mPitchNumber.setTextColor(Color.parseColor("#f32c11"));
            holder.mTitle.setText(mDataList.get(position).title);
            if (mDataList.get(position).show_costs.equals("0")){
                holder.mPitchNumber
                        .setText("");
            }else if (mDataList.get(position).show_costs.equals("1")){
                if (mDataList.get(position).costs.equals("0")){
                    holder.mPitchNumber
                            .setText("免费");
                }else {
                    holder.mPitchNumber.setText("￥"+mDataList.get(position).costs);
                }
            }

            if (dateUtils==null){
                dateUtils=new DateUtils();
            }

            // The start time is parsed last, so a non-numeric start_time is printed by the catch
            // after everything else is bound, and the live time keeps a recycled row's text.
            long time = Long.parseLong(mDataList.get(position).start_time);
            holder.mLiveTime.setText(DateUtils.getTimeWithLongTime(time)+"开课");

        } catch (Exception e) {
            e.printStackTrace();
        }

        return convertView;
    }

    class ViewHolder {
        LinearLayout rootView;
        LinearLayout container;
        RelativeLayout pitchNumberContainer;
        RelativeLayout timeBackground;
        TextView mTitle;
        TextView mLiveTime;
        TextView mPitchNumber;
        TextView schoolName;
        ImageView courseThumbnail;
    }
}
