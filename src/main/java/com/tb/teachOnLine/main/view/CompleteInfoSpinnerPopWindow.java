/*
 * Shows one list of choices in a dropdown popup whose rows the caller handles through the
 * item-click listener passed in. The adapter displays the first non-null list among school data,
 * period data, class data and start years, in that order. Text size and row height scale with
 * screen width against a 1920-pixel base.
 */
package com.tb.teachOnLine.main.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.tb.teachOnLine.R;
import com.tb.teachOnLine.Utils.ScreenUtils;
import com.tb.teachOnLine.bean.ClassInfoBean;
import com.tb.teachOnLine.bean.PeriodInfoBean;
import com.tb.teachOnLine.bean.SchoolNameListBean;

import java.util.List;

/**
 * PopupWindow 封装 公用的 下拉组件
 */
@SuppressLint("InflateParams")
public class CompleteInfoSpinnerPopWindow extends PopupWindow {

	private Context mContext;
	private ListView mListView;
	/**
	 * At least one list must be non-null; with all four null, getCount dereferences the null year
	 * list and throws.
	 */
	private List<SchoolNameListBean.Data> mDataList;
	private List<PeriodInfoBean.Data> mPeriodInfoList;
	private List<ClassInfoBean.Data> mClassInfoList;
	private List<Integer> mToStartSchoolList;
	private LayoutInflater inflater;
	private MyAdapter mAdapter;

	/**
	 * The lists are stored by reference, and the adapter reads whichever are non-null each time it
	 * is asked.
	 */
	@SuppressWarnings("deprecation")
	public CompleteInfoSpinnerPopWindow(Context context,
			AdapterView.OnItemClickListener clickListener, List<SchoolNameListBean.Data> dataList,
			List<PeriodInfoBean.Data> periodList, List<ClassInfoBean.Data> classInfoList,
			List<Integer> toStartSchoolList) {
		super(context);
		mContext = context;
		inflater = LayoutInflater.from(context);
		mDataList = dataList;
		mPeriodInfoList = periodList;
		mClassInfoList = classInfoList;
		mToStartSchoolList = toStartSchoolList;
		init(clickListener);
	}

	@SuppressLint("InflateParams")
	private void init(AdapterView.OnItemClickListener clickListener) {
		View view = inflater.inflate(R.layout.spinner_window_layout, null);
		setContentView(view);
		setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		// A fully transparent ColorDrawable is set as the popup background so only the inflated
		// layout shows.
		ColorDrawable dw = new ColorDrawable(0x00000000);
		setBackgroundDrawable(dw);
		mListView = (ListView) view.findViewById(R.id.listview);
		mListView.setAdapter(mAdapter = new MyAdapter());
		mListView.setOnItemClickListener(clickListener);
	}

	private class ViewHolder {
		private TextView tvName;
	}

	private class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// The order here must match getItem and getView so counts, items and labels come from
			// the same list.
			return mDataList != null ? mDataList.size() :
					(mPeriodInfoList != null ? mPeriodInfoList.size() :
							(mClassInfoList != null ? mClassInfoList.size() :
									mToStartSchoolList.size()));
		}

		@Override
		public Object getItem(int position) {
			return mDataList!= null ? mDataList.get(position) :
					(mPeriodInfoList != null ? mPeriodInfoList.get(position) :
							(mClassInfoList != null ? mClassInfoList.get(position) :
									mToStartSchoolList.get(position)));
		}

		@Override
		public long getItemId(int position) {
			// The row position doubles as the item id.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Rows are inflated once and their TextView kept in a ViewHolder tag, so recycled rows
			// skip the lookup.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.spiner_item_layout,
						null);
				holder.tvName = (TextView) convertView
						.findViewById(R.id.tv_name);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Pixel text size from integer arithmetic: a 1080-pixel-wide screen gives 1080*32/1920
			// = 18 px.
			holder.tvName.setTextSize(TypedValue.COMPLEX_UNIT_PX,
					ScreenUtils.getScreenWidth(mContext) * 32
							/ 1920);

			// Row height scales the same way: 1080*80/1920 = 45 px on a 1080-pixel-wide screen.
			holder.tvName.getLayoutParams().height = ScreenUtils
					.getScreenWidth(mContext)
					* 80 / 1920;
			if(null != mDataList){
				holder.tvName
						.setText(mDataList.get(position).sname);
			}else if(null != mPeriodInfoList){
				holder.tvName
						.setText(mPeriodInfoList.get(position).period_name);
			}else if(null != mClassInfoList){
				holder.tvName
						.setText(mClassInfoList.get(position).class_name);
			}else{
				// Years are Integers, so they are turned into text before display.
				holder.tvName.setText("" + String.valueOf(mToStartSchoolList.get(position)));
			}


			return convertView;
		}

	}

}
