/*
 * A popup list whose adapter reads the held data list and asks the subclass for each row's label.
 * The caller's click listener is attached straight to the ListView, so it receives positions in
 * that list, and notifyData swaps the list before redrawing.
 */
package com.tb.teachOnLine.login.view;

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

import java.util.List;

/**
 * 下拉组件，与 CompleteInfoSpinnerPopWindow 相同的布局和尺寸；子类给出每行显示的文字
 */
public abstract class BaseSpinnerPopWindow<T> extends PopupWindow {
    private Context mContext;
    private List<T> mDataList;
    private BaseAdapter mAdapter;

    public BaseSpinnerPopWindow(Context context, List<T> dataList, AdapterView.OnItemClickListener clickListener) {
        super(context);
        mContext = context;
        mDataList = dataList;
        View view = LayoutInflater.from(context).inflate(R.layout.spinner_window_layout, null);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        // A fully transparent drawable, so only the inflated layout is visible behind the rows.
        setBackgroundDrawable(new ColorDrawable(0x00000000));
        ListView listView = (ListView) view.findViewById(R.id.listview);
        listView.setAdapter(mAdapter = new MyAdapter());
        listView.setOnItemClickListener(clickListener);
    }

    /**
     * Keeps the caller's list itself, not a copy, so later edits to it also appear once the
     * adapter is notified.
     */
    public void notifyData(List<T> dataList) {
        mDataList = dataList;
        mAdapter.notifyDataSetChanged();
    }

    protected abstract String getName(T item);

    private class MyAdapter extends BaseAdapter {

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
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled when the list passes convertView, so size and text below are set
            // on every call, not only on inflation.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.spiner_item_layout, null);
            }
            TextView tvName = (TextView) convertView.findViewById(R.id.tv_name);
            int width = ScreenUtils.getScreenWidth(mContext);
            // Text and row height scale from a 1920-pixel design width with integer division: on a
            // 1080-pixel screen, 32 becomes 18px and 80 becomes 45px.
            tvName.setTextSize(TypedValue.COMPLEX_UNIT_PX, width * 32 / 1920);
            tvName.getLayoutParams().height = width * 80 / 1920;
            tvName.setText(getName(mDataList.get(position)));
            return convertView;
        }
    }
}
