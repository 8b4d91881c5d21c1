/*
 * Lists demo courses, with the course name as the title, course_title in the number view and the
 * teacher name in the time view. Each cover URL is rewritten to its "_mobile" form and loaded into
 * the thumbnail with memory-only caching.
 */
package com.tb.teachOnLine.main.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tb.teachOnLine.R;
import com.tb.teachOnLine.Utils.screen.ScreenAdaptationS;
import com.tb.teachOnLine.bean.DemoCourseBean;

import java.util.List;

public class DemoCourseListAdapter extends BaseAdapter {

    private Context mContext;
    private ViewHolder holder = null;
    private List<DemoCourseBean.Data> mDataList;
    private DisplayImageOptions mOptions;

    public DemoCourseListAdapter(Context context,
                                 List<DemoCourseBean.Data> resultList) {
        this.mContext = context;
        this.mDataList = resultList;
        // The default image covers loading, empty URIs and failures. Covers are kept in memory
        // only.
        mOptions = new DisplayImageOptions.Builder()
                .showStubImage(R.mipmap.default_image)
                .showImageForEmptyUri(R.mipmap.default_image)
                .showImageOnFail(R.mipmap.default_image).cacheInMemory(true)
                .cacheOnDisc(false).build();
    }

    /**
     * This overloads Object.notify() with a list parameter, so it swaps the data and redraws
     * without touching any monitor.
     */
    public void notify(List<DemoCourseBean.Data> resultList) {
        this.mDataList = resultList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return null == mDataList ? 0 : mDataList.size();
    }

    @Override
    public Object getItem(int position) {
        return 0;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.livecourse_item,
                    null);
            // Scales only newly inflated rows, and the Activity cast means the adapter needs an
            // Activity context.
            ScreenAdaptationS.screenAdaptationList((Activity) mContext, (ViewGroup) convertView);
            holder.mTitle = (TextView)convertView.findViewById(R.id.course_title);
            holder.mLiveTime=(TextView)convertView.findViewById(R.id.live_time);
            holder.mPitchNumber=(TextView)convertView.findViewById(R.id.pitch_number);
            holder.courseThumbnail=(ImageView)convertView.findViewById(R.id.course_thumbnail);


            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }


        try {

            // A null cover throws here and skips all text for this row, leaving a recycled row's
            // text in place.
            String url = mDataList.get(position).course_front_cover;
            int  index = url.lastIndexOf(".");
            // "_mobile" goes before the last dot, so "d/e.jpg" becomes "d/e_mobile.jpg". A cover
            // with no dot is loaded as it is.
            if (index >= 0) url = url.substring(0,index)+"_mobile"+url.substring(index,url.length());

            holder.mTitle.setText(mDataList.get(position).course_name);
            holder.mPitchNumber.setText(mDataList.get(position).course_title);
            holder.mLiveTime.setText(mDataList.get(position).course_teacher_name);

            // There is no tag check here, so the cover is requested again every time a row is
            // bound.
            ImageLoader.getInstance().displayImage(url,
                    holder.courseThumbnail, mOptions);

        } catch (Exception e) {
            e.printStackTrace();
        }


        return convertView;
    }



    class ViewHolder {


        TextView mTitle;
        TextView mLiveTime;
        TextView mPitchNumber;

        ImageView courseThumbnail;
    }

}
