/*
 * Shows a static screen: it inflates fragment_my_info into the base fragment's mTopView, sets the
 * title and hides the right-hand title view. It loads no data and handles no input.
 */
package com.tb.teachOnLine.main.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tb.teachOnLine.R;

public class MyInfoFragment extends BaseFragment {

    private View mCurView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mCurView != null && mCurView.getParent() != null) {
            ((ViewGroup) mCurView.getParent()).removeView(mCurView);
        }
        mCurView = inflater.inflate(R.layout.fragment_my_info, mTopView);
        setTitle("我的通知");
        rightTitle.setVisibility(View.GONE);

        return mCurView;
    }
}
