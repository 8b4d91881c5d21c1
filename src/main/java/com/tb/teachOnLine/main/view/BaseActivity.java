/*
 * Gives activities a setContentView overload that inflates a layout and then applies a scaling
 * helper chosen by a ScreenType value. Tablet detection runs on each call. For types 6 and 7 it
 * picks between the phone and pad helpers; every other handled type uses one helper regardless of
 * device.
 */
package com.tb.teachOnLine.main.view;

import android.support.v4.app.FragmentActivity;

import com.tb.teachOnLine.Utils.PadUtils;
import com.tb.teachOnLine.Utils.screen.ScreenAdaptationH;
import com.tb.teachOnLine.Utils.screen.ScreenAdaptationHPad;
import com.tb.teachOnLine.Utils.screen.ScreenAdaptationS;
import com.tb.teachOnLine.Utils.screen.ScreenAdaptationSForPad;
import com.tb.teachOnLine.Utils.screen.ScreenAdaptationS_F;
import com.tb.teachOnLine.Utils.screen.ScreenAdaptationV;
import com.tb.teachOnLine.Utils.screen.ScreenAdaptationV_F;
import com.tb.teachOnLine.Utils.screen.ScreenType;

public class BaseActivity extends FragmentActivity {


    private int mKfbLayoutId;
    private boolean mIsPad = false;

    /**
     * super.setContentView runs first, so the inflated views exist before the chosen helper
     * receives layoutId.
     */
    public void setContentView(int layoutResID, int layoutId, ScreenType type) {
        super.setContentView(layoutResID);
        mKfbLayoutId = layoutId;
        int mType = type.getValue();
        if(PadUtils.isTablet(this)){
            mIsPad = true;
        }else {
            mIsPad = false;
        }
        // Only values 0, 1, 2, 4, 6 and 7 have a branch. Any other value, such as 3 or 5, inflates
        // the layout but applies no scaling. Type 1, and type 7 on a phone, both end in
        // ScreenAdaptationH.
        switch (mType) {
            case 0:
                ScreenAdaptationV_F.screenAdaptation(this, mKfbLayoutId);
                break;

            case 1:
                ScreenAdaptationH.screenAdaptation(this, mKfbLayoutId);
                break;

            case 2:
                ScreenAdaptationV.screenAdaptation(this, mKfbLayoutId);
                break;

            case 4:
                ScreenAdaptationS_F.screenAdaptation(this, mKfbLayoutId);
                break;

            case 6:
                if(mIsPad){
                    ScreenAdaptationSForPad.screenAdaptation(this, mKfbLayoutId);
                }else {
                    ScreenAdaptationS.screenAdaptation(this, mKfbLayoutId);
                }
                break;

            case 7:
                if(mIsPad){
                    ScreenAdaptationHPad.screenAdaptation(this, mKfbLayoutId);
                }else {
                    ScreenAdaptationH.screenAdaptation(this, mKfbLayoutId);
                }
                break;
        }
    }
}
