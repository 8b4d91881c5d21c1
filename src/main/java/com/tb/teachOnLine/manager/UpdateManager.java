/*
 * Downloads an update package to a fixed file under external storage and shows progress while it
 * streams, then opens the system installer for it and ends the app process; it can also read the
 * version code of that stored package. A single lazily created instance holds the progress, total
 * length and progress label, which downLoadFile's read loop writes and the handler reads to
 * repaint the label. downLoadFile blocks on network and file I/O, and installApk runs at its end
 * unless an I/O exception is thrown first.
 */
package com.tb.teachOnLine.manager;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.tb.teachOnLine.app.TBApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class UpdateManager {
    public static UpdateManager instance;
    private SeekBar seekBar;
    private Context mContext;
    // 当前进度
    private int progress;
    private TextView progressTv;
    private int length;//文件总大小
    /**
     * Created with no looper argument, so it posts to the looper of the thread that first builds
     * the singleton; each message only copies the current progress field into the label.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            progressTv.setText(progress+"%");
        }
    };

    /**
     * Lazily creates the shared instance on first call; later calls return the same object and its
     * download state.
     */
    public static UpdateManager instance(){
        if(instance == null){
            instance = new UpdateManager();
        }
        return instance;
    }

    /**
     * Opens the downloaded package with the system installer and then kills this process; returns
     * silently if the file is absent. FLAG_ACTIVITY_NEW_TASK is needed because the start comes
     * from the application context, not an activity.
     */
    public void installApk() {
        File apkfile = new File(Environment.getExternalStorageDirectory() + "/update/优学网互动课堂.apk");
        if (!apkfile.exists()) {
            return;
        }
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.setDataAndType(Uri.parse("file://" + apkfile.toString()), "application/vnd.android.package-archive");
        TBApplication.getAppContext().startActivity(i);
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    public File downLoadFile(String httpUrl, Context context, SeekBar seekBar, TextView seekTv) {
        // 下载函数
        mContext = context;
        this.seekBar = seekBar;
        this.progressTv = seekTv;
        File updateDir = new File( Environment.getExternalStorageDirectory() + "/update/");
        if (!updateDir.exists()) {
            updateDir.mkdir();
        }
        final File file = new File(Environment.getExternalStorageDirectory() + "/update/优学网互动课堂.apk");

        try {
            URL url = new URL(httpUrl);
            try {
                HttpURLConnection conn = (HttpURLConnection) url
                        .openConnection();
                InputStream is = conn.getInputStream();
                FileOutputStream fos = new FileOutputStream(file);
                //获取文件的大小
                length = conn.getContentLength();
                byte[] buf = new byte[256];
                conn.connect();
                double count = 0;
                if (conn.getResponseCode() >= 400) {
                    Toast.makeText(TBApplication.getAppContext(), "连接超时", Toast.LENGTH_SHORT).show();
                } else {
                    do {
                        int numread = is.read(buf);
                        count += numread;
                        // 更新进度
                        progress = (int) (((float) count / length) * 100);
                        if(seekBar != null){
                            seekBar.setProgress(progress);
                            handler.sendEmptyMessage(0);
                        }
                        if (numread <= 0) {
                            // 下载完成通知安装
                            break;
                        }
                        fos.write(buf, 0, numread);
                    } while (progress != 100);
                }
                installApk();
                conn.disconnect();
                fos.close();
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }

        return file;
    }

    /**
     * Returns the version code of the package stored at the update path, or 0 when no package
     * there can be parsed; the name and version strings read on the way are not returned.
     */
    public int readNativeAPkInfo(Context context) {
        mContext = context;
        String archiveFilePath = "/sdcard/update/优学网互动课堂.apk";
        PackageManager pm = mContext.getPackageManager();
        PackageInfo info = pm.getPackageArchiveInfo(archiveFilePath, PackageManager.GET_PROVIDERS);

        if (info != null) {
            ApplicationInfo appInfo = info.applicationInfo;
            //得到应用程序的名字
            String appName = pm.getApplicationLabel(appInfo).toString();
            //得到包名
            String packageName = appInfo.packageName;
            //得到版本信息
            String version = info.versionName;
            //得到版本号
            int apkVersion = info.versionCode;
            return apkVersion;
        }else{
            return 0;
        }
    }
}
