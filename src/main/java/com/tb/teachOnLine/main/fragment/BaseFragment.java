/*
 * Base fragment that builds a shared header bar (title text plus a right-side icon area) and sizes
 * it from the screen width. onCreate inflates the header into mTopView, finds its views and sizes
 * them, so subclasses must call super.onCreate before they use title, rightTitle or mTopView.
 * Subclasses inflate their own layout into mTopView and call setTitle. Tablets (as reported by
 * PadUtils.isTablet) scale against a 1920 px reference width and phones against 720 px.
 */
package com.tb.teachOnLine.main.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tb.teachOnLine.R;
import com.tb.teachOnLine.Utils.PadUtils;

public class BaseFragment extends Fragment {

    protected TextView title;
    protected RelativeLayout rightTitle;
    private RelativeLayout rl;
    private ImageView rightImage;
    protected ViewGroup mTopView;
    private DisplayMetrics dm;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflated with no parent, so the header stands alone; subclasses later append their body
        // layout into this ViewGroup.
        mTopView = (ViewGroup) LayoutInflater.from(getActivity()).inflate(R.layout.main_top, null);
        //获取屏幕的宽，高
        dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay()
                .getMetrics(dm);
        rl = (RelativeLayout) mTopView.findViewById(R.id.rl);
        title = (TextView) mTopView.findViewById(R.id.title);
        rightImage = (ImageView) mTopView.findViewById(R.id.right_image);
        // Sizes are screen width times a design value over the reference width, multiplied first
        // so integer division truncates only once. For example, on a 1080 px wide phone the header
        // height is 1080*110/720 = 165 px; on a 1920 px tablet it is 1920*120/1920 = 120 px.
        if (PadUtils.isTablet(getActivity())) {
            rl.getLayoutParams().height = dm.widthPixels * 120 / 1920;
            rightTitle = (RelativeLayout) mTopView.findViewById(R.id.title_right);
            rightTitle.getLayoutParams().width = dm.widthPixels * 120 / 1920;
            rightImage.getLayoutParams().width = dm.widthPixels * 80 / 1920;
            rightImage.getLayoutParams().height = dm.widthPixels * 80 / 1920;
            // Only the tablet branch swaps in a different icon background; phones keep the icon
            // set in the layout.
            rightImage.setBackgroundResource(R.drawable.course_calendar_pad);
        } else {
            rl.getLayoutParams().height = dm.widthPixels * 110 / 720;
            rightTitle = (RelativeLayout) mTopView.findViewById(R.id.title_right);
            rightTitle.getLayoutParams().width = dm.widthPixels * 110 / 720;
            rightImage.getLayoutParams().width = dm.widthPixels * 33 / 720;
            rightImage.getLayoutParams().height = dm.widthPixels * 29 / 720;
        }
    }

    /**
     * Relies on dm and title from onCreate, so it must not run before it. The text size is in raw
     * pixels and scales the same way: a 1080 px phone gets 1080*32/720 = 48 px.
     */
    protected void setTitle(String str) {
        title.setText(str);
        if (PadUtils.isTablet(getActivity())) {
            title.setTextSize(TypedValue.COMPLEX_UNIT_PX, dm.widthPixels * 34 / 1920);
        } else {
            title.setTextSize(TypedValue.COMPLEX_UNIT_PX, dm.widthPixels * 32 / 720);
        }
    }
}
