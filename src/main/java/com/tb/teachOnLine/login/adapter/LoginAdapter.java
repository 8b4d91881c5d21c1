/*
 * Supplies rows for the login form, one row for each string in the given list. Each row is an
 * inflated login_item layout whose hint text is that string. The context is cast to Activity so
 * that ScreenAdaptationSForPad can scale the new row.
 */
package com.tb.teachOnLine.login.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.tb.teachOnLine.R;
import com.tb.teachOnLine.Utils.screen.ScreenAdaptationSForPad;

import java.util.List;

public class LoginAdapter extends BaseAdapter {
    private Context mContext;
    private List<String> mTypeList;
    private  ViewHold hold;
    /**
     * The context must be an Activity, because getView casts it for screen adaptation. The list is
     * kept as given, so changes to it appear once the adapter is refreshed.
     */
    public LoginAdapter(Context context, List<String> typeList) {
        this.mContext = context;
        this.mTypeList = typeList;
    }

    @Override
    public int getCount() {
        return mTypeList.size();
    }

    @Override
    public Object getItem(int position) {
        return mTypeList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        if ( view == null) {
            hold = new ViewHold();
            view = LayoutInflater.from(mContext).inflate(R.layout.login_item,null);
            ScreenAdaptationSForPad.screenAdaptationList((Activity)mContext,(ViewGroup)view);
            hold.tv = (EditText) view.findViewById(R.id.tv);
            hold.hintText = (TextView) view.findViewById(R.id.hint_text);
        }else {
            hold = (ViewHold) view.getTag();
        }
        // The list entry goes into the row's hint, not its text, so the field still shows as empty
        // for the user to type in.
        hold.hintText.setHint(mTypeList.get(position));
        return view;
    }

    class ViewHold {
        EditText tv;
        TextView hintText;
    }
}
