/*
 * Builds the progress panel for a forced upgrade and exposes its view, seek bar and progress label
 * as public fields, so the caller can host the view in a dialog and update the progress. The
 * context must be an Activity, because it is cast when passed to the scaling helpers. Tablets use
 * CustomScreen and phones CustomScreenS, and the panel gets white rounded corners of radius 20.
 */
package com.tb.teachOnLine.main.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.tb.teachOnLine.R;
import com.tb.teachOnLine.Utils.PadUtils;
import com.tb.teachOnLine.Utils.RadiusUtils;
import com.tb.teachOnLine.Utils.screen.CustomScreen;
import com.tb.teachOnLine.Utils.screen.CustomScreenS;

public class AppForceUpgradeView {

    private Context mContext;
    public View upgradeView;
    public SeekBar seekBar;
    public TextView progressTv;

    public AppForceUpgradeView(Context context) {
        mContext = context;
        _initView();

    }

    private void _initView() {
        upgradeView = LayoutInflater.from(mContext).inflate(R.layout.load_progress, null);
        seekBar = (SeekBar) upgradeView.findViewById(R.id.seekbar_video);
        progressTv = (TextView) upgradeView.findViewById(R.id.progress_tv);
        LinearLayout ll = (LinearLayout) upgradeView.findViewById(R.id.root);
        if(PadUtils.isTablet(mContext)){
            CustomScreen.screenAdaptation((Activity) mContext, R.id.root, ll);
        }else {
            CustomScreenS.screenAdaptation((Activity) mContext, R.id.root, ll);
        }
        RadiusUtils.setRadius(upgradeView, Color.WHITE, 20);


    }
}
