/*
 * Lists the organizations fetched from the server and lets the user pick one, storing its id,
 * domain, port and name in SchoolInfoUtils static fields before closing. onCreate shows a
 * non-cancelable loading dialog, registers InfoCallback on the shared OkHttpClientManager and
 * requests the list. The callback stores either the list or the error text in a field and posts a
 * message. The Handler then dismisses the dialog and either binds SchoolInfoAdapter or shows the
 * error. Screens that open this one read the choice from SchoolInfoUtils after it finishes.
 */
package com.tb.teachOnLine.login.view;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mingle.widget.ShapeLoadingDialog;
import com.tb.teachOnLine.R;
import com.tb.teachOnLine.Utils.SchoolInfoUtils;
import com.tb.teachOnLine.Utils.screen.ScreenAdaptationS;
import com.tb.teachOnLine.Utils.screen.ScreenType;
import com.tb.teachOnLine.bean.SchoolInfoBean;
import com.tb.teachOnLine.listener.InfoListener;
import com.tb.teachOnLine.main.view.BaseActivity;
import com.tb.teachOnLine.manager.OkHttpClientManager;

import java.util.List;

public class SchoolInfoActivity extends BaseActivity implements View.OnClickListener {

    private ListView mListView;
    private RelativeLayout mBack;
    private List<SchoolInfoBean.Data> mInfoList;
    private String mErrorInfo;
    private SchoolInfoAdapter mSchoolInfoAdapter;
    private ShapeLoadingDialog shapeLoadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_school_site, R.id.root,
                ScreenType.FULL_VERTICAL_BAR_S);

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        _initView();

        getIntent().getStringExtra("url");

        // Not cancelable, so the user waits until the Handler dismisses it on success or failure.
        shapeLoadingDialog = new ShapeLoadingDialog.Builder(this)
                .cancelable(false).loadText("加载中...").build();
        shapeLoadingDialog.show();

        InfoCallback callback = new InfoCallback();
        SchoolInfoUtils.setNull();
        // Registered before the request is sent, so the reply reaches this screen's callback.
        OkHttpClientManager.getInstance().setInfoListener(callback);
        OkHttpClientManager.getInstance().getOrganizationList();

    }

    private void _initView() {

        mListView = (ListView) findViewById(R.id.listview);

        mBack = (RelativeLayout) findViewById(R.id.back);

        mBack.setOnClickListener(this);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // position indexes mInfoList directly, which matches the adapter's rows one to
                // one. The id string must be a decimal integer, or parseInt throws
                // NumberFormatException.
                SchoolInfoUtils.oid = Integer.parseInt(mInfoList.get(position).id);
                SchoolInfoUtils.schoolUrl = mInfoList.get(position).domain;
                SchoolInfoUtils.port = mInfoList.get(position).port;
                SchoolInfoUtils.oName = mInfoList.get(position).oname;

                finish();

            }
        });

    }

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            shapeLoadingDialog.dismiss();

            // Success and failure both send arg1 = SCHOOL_INFO, so mErrorInfo is what tells them
            // apart: the list is shown only when no error text has been stored. The dialog is
            // dismissed first in either case.
            if (msg.arg1 == OkHttpClientManager.SCHOOL_INFO && mErrorInfo == null) {
                mSchoolInfoAdapter = new SchoolInfoAdapter();
                mListView.setAdapter(mSchoolInfoAdapter);

            } else {
                Toast.makeText(SchoolInfoActivity.this, mErrorInfo, Toast.LENGTH_SHORT).show();
            }

        }
    };

    class InfoCallback implements InfoListener {


        @Override
        public void reqSuccess(int type, Object obj) {
            // Responses of other types are ignored, so a different request on the shared client
            // does not reach this screen's Handler.
            if (type == OkHttpClientManager.SCHOOL_INFO) {
                // Stored before the message is sent, so the adapter built in the Handler can read
                // it.
                mInfoList = (List<SchoolInfoBean.Data>) obj;

                Message msg = handler.obtainMessage();
                msg.arg1 = type;
                handler.sendMessage(msg);

            }
        }

        @Override
        public void reqFailed(int type, Object error) {
            if (type == OkHttpClientManager.SCHOOL_INFO) {
                mErrorInfo = (String) error;

                Message msg = handler.obtainMessage();
                msg.arg1 = type;
                handler.sendMessage(msg);
            }
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.back:
                finish();
                break;
            default:
                break;
        }

    }


    class ViewHolder {

        TextView schoolAddress;
        TextView schoolUrl;

    }


    class SchoolInfoAdapter extends BaseAdapter {


        @Override
        public int getCount() {
            // Reports zero rows while the list is still null.
            return mInfoList == null ? 0 : mInfoList.size();
        }

        @Override
        public Object getItem(int position) {
            return mInfoList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder holder;

            // A new row is inflated and screen-adapted once. Recycled rows reuse the ViewHolder
            // stored in their tag, which skips both the findViewById lookups and the adaptation.
            if (convertView == null) {

                holder = new ViewHolder();

                convertView = LayoutInflater.from(SchoolInfoActivity.this)
                        .inflate(R.layout.school_info_item, null);

                ScreenAdaptationS.screenAdaptationList(SchoolInfoActivity.this,
                        (ViewGroup) convertView);

                holder.schoolAddress = (TextView) convertView.findViewById(R.id.school_address);
                holder.schoolUrl = (TextView) convertView.findViewById(R.id.school_url);

                convertView.setTag(holder);

            } else {

                holder = (ViewHolder) convertView.getTag();

            }

            // Each row shows the organization's name and its domain.
            holder.schoolAddress.setText(mInfoList.get(position).oname);
            holder.schoolUrl.setText(mInfoList.get(position).domain);
            return convertView;
        }
    }


}
