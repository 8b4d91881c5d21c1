/*
 * Shows an order summary for one course from values passed in the launching Intent, and opens
 * PayOrderActivity when the pay button is tapped. onCreate reads the extras before initView and
 * initData run, because initData fills the views from those fields. On tablets, initView rescales
 * sizes and margins from the screen width through setPadParams, and initData shows the lecturer
 * and a bare start time. On phones, CustomScreenS adapts the root instead and only a labelled
 * start time is shown. The course image is loaded asynchronously through Universal Image Loader
 * and placed on the image view by a listener.
 */
package com.tb.teachOnLine.main.view;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.tb.teachOnLine.R;
import com.tb.teachOnLine.Utils.PadUtils;
import com.tb.teachOnLine.Utils.ScreenOrientationUtils;
import com.tb.teachOnLine.Utils.ScreenUtils;
import com.tb.teachOnLine.Utils.screen.CustomScreenS;

public class OrderActivity extends BaseActivity implements View.OnClickListener{
    private RelativeLayout mBack;
    private TextView mTitle;
    private TextView mOrderDetailTv;
    private LinearLayout mCourseContainer;
    private ImageView mCourseImage;
    private LinearLayout mCourseTitleC;
    private TextView mCourseTitleTv;
    private TextView mMainTeacherTv;
    private TextView mTime;
    private LinearLayout mTotalContainer;
    private TextView mTotalMoney;
    private TextView mCoinTv;
    private TextView mOrderPay;
    private DisplayImageOptions mOptions;

    private String mUrl;
    private String mCosts;
    private String mTeacherName;
    private String mCourseTitle;
    private String mStartTime;
    private String mOrderNum;//订单号
    private String mCourseId;
    private int mWidth;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 设置横竖屏
        ScreenOrientationUtils.setScreenOrientation(this);
        setContentView(R.layout.order);
        LinearLayout ll = (LinearLayout) findViewById(R.id.root);
        // Phones get CustomScreenS adaptation of the root; tablets skip it and are sized later by
        // setPadParams.
        if(!PadUtils.isTablet(this)){
            CustomScreenS.screenAdaptation(this, R.id.root, ll);
        }else{
            setContentView(R.layout.order);
        }
        // Resizes the window when the soft keyboard appears and keeps the keyboard hidden when the
        // screen opens.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // Must be set before initView, because setPadParams scales every size from it.
        mWidth = ScreenUtils.getScreenWidth(this);
        // A missing extra gives null for its field.
        Intent intent = getIntent();
        mUrl = intent.getStringExtra("url");
        mCosts = intent.getStringExtra("cost");
        mTeacherName = intent.getStringExtra("lecture");
        mCourseTitle = intent.getStringExtra("title");
        mStartTime = intent.getStringExtra("startTime");
        mOrderNum = intent.getStringExtra("order_num");
        mCourseId = intent.getStringExtra("course_id");
        initView();
        initData();
    }

    /**
     * Scales sizes against a 1920-pixel reference width: each value is design pixels times mWidth
     * divided by 1920, multiplied first so integer division keeps precision. E.g. on a 1280-wide
     * screen the back button is 1280*120/1920 = 80 px and the title text is 1280*32/1920 = 21 px,
     * with 21.33 truncated.
     */
    private void setPadParams(){
        mOrderDetailTv.getLayoutParams().height = mWidth*100 / 1920;

        mBack.getLayoutParams().width = mWidth*120 / 1920;
        mBack.getLayoutParams().height = mWidth*120 / 1920;
        mTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, mWidth*32 / 1920);

        mOrderDetailTv.getLayoutParams().height = mWidth*100 / 1920;
        mOrderDetailTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, mWidth*30 / 1920);
        // These casts rely on the parent types in the order layout; a different parent would throw
        // ClassCastException.
        LinearLayout.LayoutParams orderDetailParams = (LinearLayout.LayoutParams) mOrderDetailTv.getLayoutParams();
        orderDetailParams.leftMargin = mWidth*90 / 1920;

        mCourseContainer.getLayoutParams().height = mWidth*260 / 1920;
        mCourseImage.getLayoutParams().width = mWidth*300 / 1920;
        mCourseImage.getLayoutParams().height = mWidth*180 / 1920;
        LinearLayout.LayoutParams courseImageParams = (LinearLayout.LayoutParams)mCourseImage.getLayoutParams();
        courseImageParams.leftMargin = mWidth*90 / 1920;

        LinearLayout.LayoutParams courseTitleCParams = (LinearLayout.LayoutParams)mCourseTitleC.getLayoutParams();
        courseTitleCParams.leftMargin = mWidth*30 / 1920;
        mCourseTitleTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, mWidth*32/1920);
        mMainTeacherTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, mWidth*30/1920);
        mTime.setTextSize(TypedValue.COMPLEX_UNIT_PX, mWidth*32/1920);
        LinearLayout.LayoutParams timeParams = (LinearLayout.LayoutParams)mTime.getLayoutParams();
        timeParams.rightMargin = mWidth*90 / 1920;

        // The total container sits in a RelativeLayout, so its margin goes through
        // RelativeLayout.LayoutParams.
        RelativeLayout.LayoutParams totalCParams = (RelativeLayout.LayoutParams)mTotalContainer.getLayoutParams();
        totalCParams.rightMargin = mWidth*90/1920;

        mTotalMoney.setTextSize(TypedValue.COMPLEX_UNIT_PX, mWidth*34 / 1920);

        mOrderPay.setTextSize(TypedValue.COMPLEX_UNIT_PX, mWidth*34 / 1920);
        mOrderPay.getLayoutParams().width = mWidth*180 / 1920;
        mOrderPay.getLayoutParams().height = mWidth*60 / 1920;

        mOrderDetailTv.getLayoutParams().height = mWidth*100/1920;
    }

    private void initData() {
        // Phones put a label in front of the start time; tablets fill a separate lecturer line and
        // show the bare time.
        if (!PadUtils.isTablet(this)) {
            mTime.setText("开课时间："+mStartTime);
        } else {
            mMainTeacherTv.setText("主讲："+mTeacherName);
            mTime.setText(mStartTime);
        }
        mCourseTitleTv.setText(mCourseTitle);
        mTotalMoney.setText(mCosts);
        // The default image is set as the stub, for an empty URL and for failure; loaded images
        // are cached in memory but not on disk.
        mOptions =new DisplayImageOptions.Builder().showStubImage(R.mipmap.default_image)
                .showImageForEmptyUri(R.mipmap.default_image).showImageOnFail(
                        R.mipmap.default_image).cacheInMemory(true).cacheOnDisc(false).build();
        // loadImage has no target view, so the listener puts the loaded bitmap on mCourseImage
        // itself.
        ImageLoader.getInstance().loadImage(mUrl, mOptions, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                super.onLoadingComplete(imageUri, view, loadedImage);
                mCourseImage.setImageBitmap(loadedImage);

            }
        });
    }

    private void initView() {
        mBack = (RelativeLayout) findViewById(R.id.back);
        mTitle = (TextView) findViewById(R.id.title);
        mOrderDetailTv = (TextView) findViewById(R.id.order_detail_tv);
        mCourseContainer = (LinearLayout) findViewById(R.id.course_container);
        mCourseImage = (ImageView) findViewById(R.id.course_image);
        mCourseTitleC = (LinearLayout) findViewById(R.id.course_title_c);
        mCourseTitleTv = (TextView) findViewById(R.id.course_title);
        mMainTeacherTv = (TextView) findViewById(R.id.main_teacher);
        mTime = (TextView) findViewById(R.id.time);
        mTotalContainer = (LinearLayout) findViewById(R.id.total_container);
        mTotalMoney = (TextView) findViewById(R.id.total_money);
        mCoinTv = (TextView) findViewById(R.id.coin_tv);
        mOrderPay = (TextView) findViewById(R.id.order_pay);

        // Runs after every view is found, because setPadParams changes most of them.
        if(PadUtils.isTablet(this))
            setPadParams();


        mBack.setOnClickListener(this);
        mOrderPay.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.order_pay:
                // Only the order number, cost, title and course id are forwarded; the lecturer,
                // start time and image URL are not.
                Intent intent = new Intent(this,PayOrderActivity.class);
                intent.putExtra("order_num",mOrderNum);
                intent.putExtra("cost",mCosts);
                intent.putExtra("title",mCourseTitle);
                intent.putExtra("course_id",mCourseId);
                startActivity(intent);
                break;
        }
    }
}
