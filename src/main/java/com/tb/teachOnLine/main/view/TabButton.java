/*
 * Builds a tab-bar item that inflates the tab_button layout into itself and holds a title, an
 * icon, a tab index and selected and unselected icon drawables. A click calls setFragmentIndicator
 * on the hosting context, which must therefore be a MainActivity, and then hides the soft
 * keyboard. setTitle sizes the text and icon relative to screen width, and setSelectedButton swaps
 * the icon and title colour. The index and drawables are read only on a click or on selection, so
 * their setters must run before then.
 */
package com.tb.teachOnLine.main.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tb.teachOnLine.R;
import com.tb.teachOnLine.Utils.PadUtils;
import com.tb.teachOnLine.Utils.ScreenUtils;

public class TabButton extends FrameLayout {
    private Context mContext;
    private TextView mTitle;
    private ImageView mTabTypeImage;
    private RelativeLayout mContainer;
    private int mWidth;
    private int mIndex;
    private Drawable mSelectedImg;
    private Drawable mUnSelectedImg;

    public TabButton(Context context) {
        this(context, null);
    }

    public TabButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TabButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        // The width is read once at construction, and every size in setTitle comes from it.
        mWidth = ScreenUtils.getScreenWidth(mContext);
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.tab_button, this, true);

        mTitle = (TextView) findViewById(R.id.title);
        mTabTypeImage = (ImageView) findViewById(R.id.tab_image);
        mContainer = (RelativeLayout) findViewById(R.id.container);
        // The cast requires the view to sit inside MainActivity; any other context throws
        // ClassCastException on the first click.
        mContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) mContext).setFragmentIndicator(mIndex);
                InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            }
        });
    }

    public void setTitle(String text) {
        mTitle.setText(text);
        if (PadUtils.isTablet(mContext)) {
            // Sizes scale from a reference width of 1920 px on tablets or 720 px on phones, using
            // integer division. For example, a 1080-px phone gets 1080*32/720 = 48 px text and a
            // 78 px square icon.
            mTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, mWidth * 30 / 1920);
            mTabTypeImage.getLayoutParams().width = mWidth * 66 / 1920;
            mTabTypeImage.getLayoutParams().height = mWidth * 66 / 1920;
        } else {
            mTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, mWidth * 32 / 720);
            mTabTypeImage.getLayoutParams().width = mWidth * 52 / 720;
            mTabTypeImage.getLayoutParams().height = mWidth * 52 / 720;
        }
    }

    public void setIndex(int index) {
        this.mIndex = index;
    }

    public void setSelectedImage(Drawable selectedImage) {
        this.mSelectedImg = selectedImage;
    }

    public void setUnSelectedImage(Drawable unSelectedImage) {
        this.mUnSelectedImg = unSelectedImage;
    }

    /**
     * If setSelectedImage or setUnSelectedImage has not been called, the icon background is set to
     * null. setBackground needs API 16, so older devices use setBackgroundDrawable.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void setSelectedButton(boolean selectedButton) {
        this._setSelectedColor(selectedButton);

        if (selectedButton) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                mTabTypeImage.setBackground(mSelectedImg);
            } else {
                mTabTypeImage.setBackgroundDrawable(mSelectedImg);
            }
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                mTabTypeImage.setBackground(mUnSelectedImg);
            } else {
                mTabTypeImage.setBackgroundDrawable(mUnSelectedImg);
            }
        }

    }

    /**
     * Uses accent blue for the selected title and grey otherwise.
     */
    private void _setSelectedColor(boolean selected) {
        if (selected) {
            mTitle.setTextColor(Color.parseColor("#59b1de"));
        } else {
            mTitle.setTextColor(Color.parseColor("#666666"));
        }
    }

}
