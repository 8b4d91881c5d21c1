/*
 * Binds a list of live-course records to rows of the livecourse_item layout, reusing inflated rows
 * through a ViewHolder stored in each row's tag. On tablets, each row's sizes, margins and text
 * sizes are recomputed as fractions of the screen width, which is measured once in the
 * constructor. On other devices, the inflated tree is passed to ScreenAdaptationS instead. Each
 * row shows the cover image, the title, the finished/total lesson count and a status line derived
 * from the record's status code and start time. notify swaps in a new list and asks the view to
 * redraw.
 */
package com.tb.teachOnLine.main.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.TypedValue;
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
import com.tb.teachOnLine.Utils.PadUtils;
import com.tb.teachOnLine.Utils.ScreenUtils;
import com.tb.teachOnLine.Utils.screen.ScreenAdaptationS;
import com.tb.teachOnLine.bean.LiveListMsgBean;

import java.util.List;

public class LiveListAdapter extends BaseAdapter {

    /**
     * Must be non-null, since getCount calls size() on it without a check.
     */
    private List<LiveListMsgBean.Data> mDataList;
    private Context mContext;
    /**
     * Shared across getView calls; each call reassigns it to the holder of the row being bound
     * before any of its fields are read.
     */
    private ViewHolder holder = null;
    //直播时间
    private DateUtils dateUtils;
    /**
     * Screen width in pixels, read once. Every tablet dimension is mWidth * n / 1920 with integer
     * division, so at 1280 px wide a 220 unit height becomes 146.
     */
    private int mWidth;
    /**
     * Shows the default image while loading, for empty URIs and on failure, and caches images both
     * in memory and on disk.
     */
    private DisplayImageOptions mOptions;
    /**
     * Cover URL computed by the current getView call; it is only meaningful within that call.
     */
    private String url;
    //设备型号名称
    private String deviceName = Build.MODEL;

    public LiveListAdapter(Context mContext, List<LiveListMsgBean.Data> mDataList) {
        this.mContext = mContext;
        this.mDataList = mDataList;
        mWidth = ScreenUtils.getScreenWidth(mContext);
        mOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.default_image)
                .showImageForEmptyUri(R.mipmap.default_image)
                .showImageOnFail(R.mipmap.default_image)
                .cacheInMemory(true)
                .cacheOnDisc(true)//设置下载的图片是否缓存在SD卡中
                .build();
    }

    /**
     * Stores the given list itself rather than a copy, so later changes to it appear on the next
     * rebind.
     */
    public void notify(List<LiveListMsgBean.Data> mDataList) {
        this.mDataList = mDataList;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mDataList.size();
    }

    @Override
    public Object getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id belongs to a slot, not to a record, across
        // notify calls.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only a freshly inflated row has its views looked up and adapted; a recycled row already
        // carries its holder in its tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.livecourse_item, null);
            // container, pitchNumberContainer and timeBackground are looked up only here, so the
            // tablet sizing below relies on the tablet check giving the same answer at inflation
            // and at binding.
            if (PadUtils.isTablet(mContext)) {//平板适应
                holder.container = (LinearLayout) convertView.findViewById(R.id.container);
                holder.pitchNumberContainer = (RelativeLayout) convertView.findViewById(R.id.pitch_number_container);
                holder.timeBackground = (RelativeLayout) convertView.findViewById(R.id.time_background);
            } else {//手机适应
                // Phones get their layout scaled once per inflated row; the cast requires the
                // adapter's Context to be an Activity.
                ScreenAdaptationS.screenAdaptationList((Activity) mContext, (ViewGroup) convertView);
            }
            holder.mTitle = (TextView) convertView.findViewById(R.id.course_title);
            holder.mLiveTime = (TextView) convertView.findViewById(R.id.live_time);
            holder.mPitchNumber = (TextView) convertView.findViewById(R.id.pitch_number);
            holder.courseThumbnail = (ImageView) convertView.findViewById(R.id.course_thumbnail);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Tablet sizing runs on every bind, recycled rows included; it only overwrites layout
        // params with the same width-derived values.
        if (PadUtils.isTablet(mContext)) {
            // Devices whose model name contains the checked string get a different time badge
            // position and a negative title top margin: at 1280 px wide this is 1280 * -90 / 1920
            // = -60 px, pulling the title upward.
            if (deviceName.contains("Lenovo")){//适配联想设备
                holder.courseThumbnail.getLayoutParams().height = mWidth * 220 / 1920;

                // The casts assume the container sits in a LinearLayout and the time background in
                // a RelativeLayout; the params objects are edited in place and take effect at the
                // next layout pass.
                LinearLayout.LayoutParams containerParams = (LinearLayout.LayoutParams) holder.container.getLayoutParams();
                containerParams.topMargin = mWidth * 40 / 1920;
                holder.container.getLayoutParams().width = mWidth * 380 / 1920;
                holder.container.getLayoutParams().height = mWidth * 360 / 1920;
                RelativeLayout.LayoutParams liveTimeParams = (RelativeLayout.LayoutParams) holder.timeBackground.getLayoutParams();
                holder.mLiveTime.setTextSize(TypedValue.COMPLEX_UNIT_PX, mWidth * 24 / 1920);
                liveTimeParams.bottomMargin = mWidth * 120 / 1920;
                liveTimeParams.rightMargin = mWidth * 6 / 1920;
                holder.mPitchNumber.setTextSize(TypedValue.COMPLEX_UNIT_PX, mWidth * 24 / 1920);
                LinearLayout.LayoutParams titleParams = (LinearLayout.LayoutParams) holder.mTitle.getLayoutParams();
                holder.mTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, mWidth * 26 / 1920);
                titleParams.topMargin = mWidth * -90 / 1920;
                LinearLayout.LayoutParams pitchNumberParams = (LinearLayout.LayoutParams) holder.pitchNumberContainer.getLayoutParams();
                pitchNumberParams.topMargin = mWidth * 1 / 1920;
            }else {
                // Same sizes as above except for the time badge margins, the title top margin
                // (1280 px gives 16) and the lesson-count top margin.
                holder.courseThumbnail.getLayoutParams().height = mWidth * 220 / 1920;
                LinearLayout.LayoutParams containerParams = (LinearLayout.LayoutParams) holder.container.getLayoutParams();
                containerParams.topMargin = mWidth * 40 / 1920;
                holder.container.getLayoutParams().width = mWidth * 380 / 1920;
                holder.container.getLayoutParams().height = mWidth * 360 / 1920;
                RelativeLayout.LayoutParams liveTimeParams = (RelativeLayout.LayoutParams) holder.timeBackground.getLayoutParams();
                holder.mLiveTime.setTextSize(TypedValue.COMPLEX_UNIT_PX, mWidth * 24 / 1920);
                liveTimeParams.bottomMargin = mWidth * 15 / 1920;
                liveTimeParams.rightMargin = mWidth * 10 / 1920;
                holder.mPitchNumber.setTextSize(TypedValue.COMPLEX_UNIT_PX, mWidth * 24 / 1920);
                LinearLayout.LayoutParams titleParams = (LinearLayout.LayoutParams) holder.mTitle.getLayoutParams();
                holder.mTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, mWidth * 26 / 1920);
                titleParams.topMargin = mWidth * 25 / 1920;
                LinearLayout.LayoutParams pitchNumberParams = (LinearLayout.LayoutParams) holder.pitchNumberContainer.getLayoutParams();
                pitchNumberParams.topMargin = mWidth * 16 / 1920;
            }

        }

        // Any exception from the list lookup, number parsing or the date helper is printed, and
        // the row is returned as bound up to that point.
        try {
            url = mDataList.get(position).front_cover;
            // Inserts "_mobile" before the last dot, so "covers/a.jpg" becomes
            // "covers/a_mobile.jpg". A cover with no dot, or none, is loaded as it is.
            int index = url == null ? -1 : url.lastIndexOf(".");
            if (index >= 0) {
                url = url.substring(0, index) + "_mobile" + url.substring(index, url.length());
            }
            // The tag holds the URL last requested for this ImageView, so a recycled row showing
            // the same cover skips a reload; a null URL is always passed on, and the loader then
            // shows its empty-URI image.
            if (url == null || !url.equals(holder.courseThumbnail.getTag())){
                ImageLoader.getInstance().displayImage(url, holder.courseThumbnail,mOptions);
                holder.courseThumbnail.setTag(url);
            }
            holder.mTitle.setText(mDataList.get(position).title);
            holder.mPitchNumber.setText("已学课次" + mDataList.get(position).finishedNum + "/" + mDataList.get(position).toTalNum + "节");
            // Read as seconds since the epoch, matching currentTime below; a non-numeric value
            // throws here and leaves the status text as it was.
            long start_time = Long.parseLong(mDataList.get(position).start_time);
            // Created lazily on the first bind and reused for all later rows.
            if (dateUtils == null) {
                dateUtils = new DateUtils();
            }
            // Status 3 with a start time already past shows the live string resource; statuses 4
            // and 0 show fixed labels; any other code is decided by isOutDay alone.
            int state = Integer.parseInt(mDataList.get(position).status);
            long currentTime = System.currentTimeMillis() / 1000;
            if (state == 3) {
                if (start_time < currentTime) {
                    holder.mLiveTime.setText(mContext.getResources().getString(R.string.live));
                } else {
                    // isOutDay takes the current time in milliseconds and the start time in
                    // seconds. Flag 0 prints its time text before the start label; any other flag
                    // prints it as a remaining-time countdown.
                    DateUtils.LiveTimeEntity entity = dateUtils.isOutDay(System.currentTimeMillis(), start_time);
                    if (entity.flag == 0) {
                        holder.mLiveTime.setText(entity.time + "开课");
                    } else {
                        holder.mLiveTime.setText("还剩" + entity.time + "开课");
                    }
                }
            } else if (state == 4) {
                holder.mLiveTime.setText("点播");
            }else if (state==0){
                holder.mLiveTime.setText("已下架");
            }
            else {
                // In this branch flag 1 is also handled, and it shows the in-progress label
                // instead of a time.
                DateUtils.LiveTimeEntity entity = dateUtils.isOutDay(System.currentTimeMillis(), start_time);
                if (entity.flag == 1) {
                    holder.mLiveTime.setText("直播中");
                } else if (entity.flag == 0) {
                    holder.mLiveTime.setText(entity.time + "开课");
                } else {
                    holder.mLiveTime.setText("还剩" + entity.time + "开课");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return convertView;
    }


    /**
     * Inner class holding one row's views; the three layout fields stay null on rows inflated on
     * non-tablet devices.
     */
    class ViewHolder {
        ImageView courseThumbnail;
        TextView mTitle;
        TextView mLiveTime;
        TextView mPitchNumber;
        LinearLayout container;
        RelativeLayout pitchNumberContainer;
        RelativeLayout timeBackground;
    }
}
