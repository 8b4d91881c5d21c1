/*
 * Plays a course video in one of three modes: a live class joined through a meeting and its IM
 * chat room, a plain URL passed in the intent, or an on-demand video whose URL is fetched by
 * course id. HTTP listener callbacks, the report timer and the progress thread store their results
 * in fields and then post a Message, and the arg1 code of that message selects a branch of the
 * main-thread handler. For a live class each step starts from the previous step's success:
 * joinMeeting, then IM login, then observer registration, then chat-room entry, then the
 * stream-line lookup, and finally player preparation. Chat lists, mute flags, watch-time
 * accounting and the in-class web pages are all fields of the activity, and the code recomputes
 * them as IM events arrive. onPause leaves the room, and onDestroy unregisters the observers and
 * passes the rest of the teardown to a worker thread.
 */
package com.tb.teachOnLine.video;

import android.app.Activity;
import android.app.ProgressDialog;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ksyun.media.player.IMediaPlayer;
import com.ksyun.media.player.KSYMediaPlayer;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.AuthServiceObserver;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.chatroom.ChatRoomMessageBuilder;
import com.netease.nimlib.sdk.chatroom.ChatRoomService;
import com.netease.nimlib.sdk.chatroom.ChatRoomServiceObserver;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomInfo;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomKickOutEvent;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMemberUpdate;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomData;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.tb.teachOnLine.R;
import com.tb.teachOnLine.Utils.KeyBoardUtils;
import com.tb.teachOnLine.Utils.PadUtils;
import com.tb.teachOnLine.Utils.RadiusUtils;
import com.tb.teachOnLine.Utils.SchoolInfoUtils;
import com.tb.teachOnLine.Utils.ScreenUtils;
import com.tb.teachOnLine.Utils.UserInfoUtils;
import com.tb.teachOnLine.Utils.VideoUtils;
import com.tb.teachOnLine.bean.ClassPracticeBean;
import com.tb.teachOnLine.bean.CustomAttachParser;
import com.tb.teachOnLine.bean.CustomAttachment;
import com.tb.teachOnLine.bean.MeetingInfoBean;
import com.tb.teachOnLine.bean.PrivateMsgAttachment;
import com.tb.teachOnLine.bean.RtmpBean;
import com.tb.teachOnLine.bean.SingleMutedStatBean;
import com.tb.teachOnLine.bean.VodUrlBean;
import com.tb.teachOnLine.listener.ClassPracticeListener;
import com.tb.teachOnLine.listener.MySelfSingleMutedStatListener;
import com.tb.teachOnLine.listener.RtmpListener;
import com.tb.teachOnLine.listener.VodUrlListener;
import com.tb.teachOnLine.main.adapter.IMMessageAdapter;
import com.tb.teachOnLine.manager.OkHttpClientManager;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the click and seek-bar listeners itself, so onClick dispatches on view id for every
 * view that _setViewListener, _initRightC and _initView wire to this. The isLive intent extra
 * selects the mode in onCreate: "isLive" is a live class, "demoVideo" is a plain URL, and any
 * other value is on-demand playback.
 */
public class IJKPlayerActivity extends Activity implements View.OnClickListener
        , SeekBar.OnSeekBarChangeListener {

    private TextView mTvTitle;
    private RelativeLayout mBtnBack;
    private ImageButton mBtnPlayOrPauseDemand;
    private TextView mTvCurrentTime;
    private TextView mTvTotalTime;
    private SeekBar mSeekbar;
    private String mCourseTitle;
    private ViewGroup mVgBottom;
    private ViewGroup mVgTop;
    private LinearLayout mTextHintContainer;
    private ImageView mVideoDefault;
    /**
     * VideoThread's loop reads this flag and the release worker thread clears it, which is why it
     * is volatile. Once it is false, the one-second progress loop ends.
     */
    private volatile boolean isReadly = true;
    /**
     * True only while a live stream plays normally. The arg1 111 branch sends online time only
     * while this is set; errors, kick-outs and a lost login clear it.
     */
    private boolean isSendReport = false;
    /**
     * The chat list's scroll listener keeps this current: it is true while the last row is
     * visible. New messages scroll the list to its end only in that case, so a user reading older
     * lines is not moved.
     */
    private boolean isScrollBottom = true;
    /**直播回放---开始**/
    private RelativeLayout mLiveRlVideoBottomC;
    private RelativeLayout mRightContainer;
    private RelativeLayout mVideoLoadingContainer;
    private ImageButton mBackImg;
    private TextView mLoadTv;
    private String path;
    /**
     * The release worker sets this flag first. sendReport checks it, so no new report timer is
     * scheduled once teardown has begun.
     */
    private boolean isOnDestory = false;
    /**
     * The mode string from the intent, which onCreate compares against "isLive" and "demoVideo".
     */
    private String isLive = "isNotLive";
    private String courseId;
    private String meetingId;
    /**
     * Meeting details from joinMeeting, stored by RtmpCallback before it posts arg1 7. Its
     * meeting_info supplies the IM uid, token, app key, room id and meeting id that every later
     * live step uses.
     */
    private MeetingInfoBean.Data meetingInfoData;
    /**
     * The latest class-event payload, written by ClassPracticeCallback and read on the main thread
     * by _dealClassPracticeData. Each arg1 667 message therefore handles whatever value is current
     * when the handler runs.
     */
    private ClassPracticeBean classPracticeData;
    private ListView mImListView;
    private EditText metSendMsg;
    private TextView mtvSend;
    private LinearLayout mllTabChat;
    private RelativeLayout rlImContainer;
    private ImageView ivHandle;
    private IMMessageAdapter mImMessageAdapter;
    /**
     * Chat panel state for the handle toggle: true while the message panel is shown.
     */
    private boolean isFoldFlag = false;
    private RelativeLayout mRootView;
    ///////装数据的容器////////
    private WebView mRollCallWv;
    /**
     * Each page web view is created on demand, added to mRootView and removed through
     * destoryWebView. A new start of the same kind first destroys the previous view, so at most
     * one of each kind exists. mStartExerciseWv is different: it comes from the layout and is only
     * hidden.
     */
    private WebView mQuestionWebView;
    private WebView mStartQuizWv;
    private WebView mResultsOfQuizWv;
    private WebView mStartExerciseWv;
    /////////
    private boolean mbIsCanSpeak = true;
    /**
     * Two independent mute flags. mbIsCanSpeak follows the room-wide ban and mbIsSingleCanSpeak
     * follows the per-student ban. Sending requires both to be true; the public and private chat
     * switches only decide which hint and enabled state the input gets.
     */
    private boolean mbIsSingleCanSpeak = true;
    private boolean mbIsAllowPublicChat = true;
    private boolean mbIsAllowPrivateChat = true;
    /**
     * Starts true, and onCreate sets it from the mode. Seek gestures, report intervals, buffer-log
     * uploads and the error handling all branch on it.
     */
    private boolean mbIsLive = true;
    /**
     * Play/pause state for the on-demand button. onCompletion also sets it to true, so the next
     * tap on the button resumes playback.
     */
    private boolean mbIsPaused = false;
    private RelativeLayout mRightQuziContainer;
    private RelativeLayout mExerciseWrC;
    /**
     * Fold state of the exercise panel, toggled by mQuizfordButton; true means the panel is
     * hidden.
     */
    private boolean isQuizWindowFoldFalg = false;
    private ImageView mQuizfordButton;
    /**
     * Set once the user is kicked. initPlayer then refuses to set a data source, so a stream
     * lookup that answers late cannot restart playback.
     */
    private boolean isKicout = false;
    private boolean isSubmitExercise = false;
    /**
     * Selects which list the chat view shows (public or private) and which kind of message
     * _sendMessage builds.
     */
    private boolean mbIsPrivateChat = false;
    private TextView mtvPublicChat;
    private TextView mtvPrivateChat;
    /**
     * Send gate. It is cleared while one chat send is in flight, and every callback outcome
     * restores it. Taps made during that window are dropped, not queued.
     */
    private boolean misSendMsgFinished = true;
    /**
     * Set when another login of the same account took over this session. onPause then skips the
     * leave request.
     */
    private boolean isKickoutByOthers = false;
    /**
     * Together with live mode, gates the buffer-log uploads in the arg1 8099 branch.
     */
    private  boolean isNeedUploadLogs = true;
    /**
     * Per-user mute and chat-switch state from getMySelfSingleMuteStat; the arg1 9 branch applies
     * it.
     */
    private SingleMutedStatBean.Data mySelfMutedStat;
    /**
     * Limits the incoming-message observer to a single registration, on the first arg1 7 message.
     * After that the flag stays false.
     */
    private boolean isLeadtoInitChatRoomListen = true;
    /**IM观察者，销毁时注销**/
    private Observer<List<ChatRoomMessage>> incomingChatRoomMsg;
    /**
     * The observers are kept as fields so onDestroy can pass the same instances back with false to
     * unregister them.
     */
    private Observer<ChatRoomKickOutEvent> kickOutObserver;
    private Observer<StatusCode> onlineStatusObserver;
    /**
     * Set when playback completes. The next play tap sends a zero-duration record before
     * restarting, then clears it.
     */
    private boolean isRepeatPlayFlag = false;
    /**直播回放---结束**/
    /**进度条---开始**/
    private ProgressDialog mProgressDialog = null;
    private LayoutInflater inflater;
    /**
     * Keeps the loading dialog up for at most ten seconds after start, unless prepare, buffering
     * or destroy paths dismiss it earlier.
     */
    private MainFrameTask mMainFrameTask = null;
    private KSYMediaPlayer ksyMediaPlayer;
    private SurfaceView mVideoSurfaceView;
    private SurfaceHolder mSurfaceHolder;
    private ListView mListView;
    private TextView mChangeTv;
    private ChangeAdapter mAdapter;
    /**
     * Row text views of the line list, keyed by position; ChangeAdapter fills the map as it builds
     * rows.
     */
    private HashMap<Integer, TextView> map = new HashMap<>();
    /**
     * Index into changeList of the line now playing. It starts at 0, which matches the first entry
     * that the arg1 5 branch plays.
     */
    private int rtmpCurrentPosition;
    private List<RtmpBean.Data> rtmpDataList;
    /**
     * Selectable stream lines built from rtmpDataList in the arg1 5 branch. This list is also the
     * data behind ChangeAdapter and the line-list clicks.
     */
    private List<RtmpEntity> changeList;
    private TextView mTopText;
    private TextView mBottomText;
    /**
     * Set by the kick-out observers. onResume then shows the placeholder instead of resuming, and
     * onError keeps the retry button hidden.
     */
    private boolean isExit;
    /**
     * Created last in onCreate, so paths that can run before that point check it for null.
     */
    private VideoControllerTimer mVideoControllerTimer;
    private VideoThread thread;
    /**
     * Error text that failing callbacks fill in just before posting arg1 2 or 6. Those branches
     * toast it when it is non-empty and then finish.
     */
    private String errmsg;
    private RelativeLayout mChangeContainer;
    private GestureDetector mGestureDetector;
    private int mScreenWidth;
    private int mScreenHeight;
    private AudioManager mAudioManager;
    private int mMaxVolume;
    private TextView mLayout;
    /**
     * -1 means no volume gesture is in progress. onVolumeSlide reads the current stream volume on
     * the first move, and endGesture resets the value to -1.
     */
    private int mVolume = -1;
    /**
     * -1 plays the same role for brightness: the first brightness move reads the window's current
     * value.
     */
    private float mBrightness = -1f;
    /**
     * Gesture lock flags. The first scroll of a touch decides which flag is set, and that choice
     * holds until endGesture clears all three on finger up.
     */
    private boolean mSeekFlag = false;
    private boolean mBrightFlag = false;
    private boolean mSoundFlag = false;
    /**
     * Seek target in milliseconds, computed while dragging and applied once when the finger lifts.
     */
    private long currentPosition;
    /**
     * True after an on-demand video has prepared. It enables watch-time accounting in the pause,
     * stop, completion and error paths. onError clears it, so time is flushed only once after an
     * error.
     */
    private boolean isCanPalyVod;
    private String cid;
    /**
     * True once a stream has prepared; horizontal seek gestures are ignored before that.
     */
    private boolean isRtmpNormal;
    private Timer timer;
    /**
     * Seconds the current report timer waits. The same value is sent as the online time in getJson
     * and as the duration in the periodic on-demand record.
     */
    private int reportInterval;
    private int randomTime;
    private ReportTimerTask task;
    /**
     * Chat history, one list per tab. Both lists live as long as the activity; switching tabs only
     * points the adapter at the other list.
     */
    private List<ChatRoomMessage> msgListPublic = new ArrayList<>();
    private List<ChatRoomMessage> msgListPrivate = new ArrayList<>();
    private VodUrlBean.Data vodUrlData;
    /**
     * Seconds watched since recordPlayTime, computed each time playback pauses, stops, completes
     * or fails.
     */
    private int sendPlayWatchTime;
    /**
     * Wall-clock start of the current on-demand watch segment, in milliseconds. It is reset on
     * prepare, resume, play and each periodic report.
     */
    private long recordPlayTime;
    public long startTime;
    long mVideoDownloadSize1;
    long mVideoDownloadSize2;
    long mVideoTime1;
    long mVideoTime2;

    // Handling and Messages
    Handler handler = new Handler() {

        // The handler is created as an activity field on the main thread, so every branch runs on
        // the UI thread. arg1 codes: 1 on-demand URL, 2 and 6 failures, 3 progress tick, 5 stream
        // lines, 7 meeting joined, 8 logged in, 9 own mute state, 111 report timer, 333 to 777
        // page closes, 667 class event, 8099 buffer log, 0 stop controller. Any other value hides
        // the gesture overlay. The whole body sits in one try, so an exception prints and skips
        // the rest of its branch.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                if (msg.arg1 == 1) {  //获取点播URL
                    // VodUrlCallback stored vodUrlData before posting. An empty URL closes the
                    // screen; otherwise the player is prepared.
                    path = vodUrlData.play_url;
                    if (TextUtils.isEmpty(path)) {
                        Toast.makeText(IJKPlayerActivity.this, "\u8be5\u70b9\u64ad\u65e0\u6cd5\u64ad\u653e", Toast.LENGTH_SHORT).show();
                        IJKPlayerActivity.this.finish();
                    } else {
                        initPlayer();
                    }
                }
                else if (msg.arg1 == 8099) {
                    // Only live sessions upload the log line built by the info listener or by
                    // _dealClassPracticeData.
                    if (mbIsLive && isNeedUploadLogs) {
                        String log = (String) msg.obj;
                        OkHttpClientManager.getInstance().sendUserLiveBufferLoadinglog(log);
                    }
                }
                else if (msg.arg1 == 0) {
                    // Posted by the release worker, so the controller timer is stopped on the UI
                    // thread.
                    if (mVideoControllerTimer != null) {
                        mVideoControllerTimer.stop();
                    }
                }  else if (msg.arg1 == 9) { //您被老师单独禁言
                    // The server sends these flags as strings. "1" and "0" are mapped below, and
                    // any other value leaves the current flag unchanged. For example, isGag "1"
                    // with public_chat_switch "0" gives single-muted with public chat closed.
                    String ON_STAT = "1";
                    String OFF_STAT = "0";
                    ////各种禁言状态的判断/////
                    if (mySelfMutedStat.isGag.equals(ON_STAT)) {
                        mbIsSingleCanSpeak = false;
                    }
                    else if (mySelfMutedStat.isGag.equals(OFF_STAT)) {
                        mbIsSingleCanSpeak = true;
                    }
                    if (mySelfMutedStat.states != null && mySelfMutedStat.states.public_chat_switch.equals(ON_STAT)) {
                        mbIsAllowPublicChat = true;
                    }
                    else if (mySelfMutedStat.states != null && mySelfMutedStat.states.public_chat_switch.equals(OFF_STAT)) {
                        mbIsAllowPublicChat = false;
                    }
                    if (mySelfMutedStat.states != null && mySelfMutedStat.states.private_chat_switch.equals(ON_STAT)) {
                        mbIsAllowPrivateChat = true;
                    }
                    else if (mySelfMutedStat.states != null && mySelfMutedStat.states.private_chat_switch.equals(OFF_STAT)) {
                        mbIsAllowPrivateChat = false;
                    }
                    /////////////
                    if (!mbIsCanSpeak || !mbIsSingleCanSpeak) {
                        metSendMsg.setHint("\u4f60\u5df2\u88ab\u8001\u5e08\u7981\u8a00");
                        metSendMsg.setEnabled(false);
                        mtvSend.setBackgroundColor(Color.GRAY);
                    }
                    else {
                        if (!mbIsAllowPublicChat) {
                            metSendMsg.setHint("\u8001\u5e08\u5df2\u5173\u95ed\u516c\u804a");
                            metSendMsg.setEnabled(false);
                            mtvSend.setBackgroundColor(Color.GRAY);
                        }
                        else {
                            metSendMsg.setHint("\u8f93\u5165\u5185\u5bb9(\u6700\u591a100\u5b57)");
                            metSendMsg.setEnabled(true);
                            mtvSend.setBackgroundResource(R.color.chatroom_cl_bt_send);
                        }
                    }
                } else if (msg.arg1 == 667) {
                    _dealClassPracticeData();
                } else if (msg.arg1 == 2) {
                    // The on-demand URL lookup failed: show the server's error text if there is
                    // any, then close.
                    if (!TextUtils.isEmpty(errmsg)) {
                        Toast.makeText(IJKPlayerActivity.this, errmsg, Toast.LENGTH_SHORT).show();
                    }
                    finish();
                } else if (msg.arg1 == 3) {
                    // Progress tick from VideoThread, posted once a second. The seek bar counts
                    // whole seconds, so a position of 75,800 ms sets progress 75.
                    if (ksyMediaPlayer != null) {
                        mTvCurrentTime.setText(VideoUtils.formatPosition(ksyMediaPlayer.getCurrentPosition()));
                        mTvTotalTime.setText("/" + VideoUtils.formatPosition(ksyMediaPlayer.getDuration()));
                        long progress = ksyMediaPlayer.getCurrentPosition();
                        mSeekbar.setProgress(new Long(progress / 1000).intValue());
                    }
                } else if (msg.arg1 == 111) { //上报在线情况
                    // Report timer fired. In live mode, online time is sent only while
                    // isSendReport holds, and the next random interval is then always scheduled.
                    // On demand, the 600-second interval is recorded as watched and the segment
                    // clock restarts before rescheduling.
                    if (mbIsLive) {
                        if (isSendReport) { //直播出错或被踢出后不上报
                            OkHttpClientManager.getInstance().sendData(getJson());
                        }
                        sendReport(true);
                    } else {
                        OkHttpClientManager.getInstance().sendVodData(courseId, cid, reportInterval);
                        recordPlayTime = System.currentTimeMillis();
                        sendReport(false);
                    }
                } else if (msg.arg1 == 333) { //点名--网页
                    // Codes 333 to 777 come from JSCallback when a page asks to close itself. The
                    // views are torn down here because this branch runs on the UI thread.
                    destoryWebView(mRollCallWv);
                } else if (msg.arg1 == 444) { //问卷调查--网页
                    destoryWebView(mQuestionWebView);
                } else if (msg.arg1 == 555) {  //测验--网页
                    destoryWebView(mStartQuizWv);
                }
                else if (msg.arg1 == 666) { //测验结果
                    destoryWebView(mResultsOfQuizWv);
                } else if (msg.arg1 == 777) { //课堂上练习--网页
                    destoryWebView(mStartExerciseWv);
                }  else if (msg.arg1 == 5) {
                    // Builds the line menu from the first three server entries only: indexes 0, 1
                    // and 2 each get their own pair of fixed labels, and further entries are
                    // ignored. Within an entry, only formats of type "0" whose URL contains one of
                    // the two quality markers are kept, in format order. For example, two entries
                    // each listing both qualities give four rows, and the first row plays.
                    changeList = new ArrayList<>();
                    for (int i = 0; i < rtmpDataList.size(); i++) {
                        for (int j = 0; j < rtmpDataList.get(i).video_format.size(); j++) {
                            String type = rtmpDataList.get(i).video_format.get(j).type;
                            String url = rtmpDataList.get(i).video_format.get(j).rtmp_play_url; //直播拉流地址

                            RtmpEntity entity = new RtmpEntity();
                            if (i == 0) {
                                if (type.equals("0") && url.contains("dsjxspHD")) {
                                    entity.name = "\u7ebf\u8def\u4e00\u9ad8\u6e05";
                                    entity.url = url;
                                    changeList.add(entity);
                                } else if (type.equals("0") && url.contains("dsjxspSD")) {
                                    entity.name = "\u7ebf\u8def\u4e00\u6807\u6e05";
                                    entity.url = url;
                                    changeList.add(entity);
                                }
                            } else if (i == 1) {
                                if (type.equals("0") && url.contains("dsjxspHD")) {
                                    entity.name = "\u7ebf\u8def\u4e8c\u9ad8\u6e05";
                                    entity.url = url;
                                    changeList.add(entity);
                                } else if (type.equals("0") && url.contains("dsjxspSD")) {
                                    entity.name = "\u7ebf\u8def\u4e8c\u6807\u6e05";
                                    entity.url = url;
                                    changeList.add(entity);
                                }
                            } else if (i == 2) {
                                if (type.equals("0") && url.contains("dsjxspHD")) {
                                    entity.name = "\u7ebf\u8def\u4e09\u9ad8\u6e05";
                                    entity.url = url;
                                    changeList.add(entity);
                                } else if (type.equals("0") && url.contains("dsjxspSD")) {
                                    entity.name = "\u7ebf\u8def\u4e09\u6807\u6e05";
                                    entity.url = url;
                                    changeList.add(entity);
                                }
                            }

                        }
                    }
                    // If no line is usable, the screen closes. Otherwise the first row plays, and
                    // rtmpCurrentPosition, still 0, marks it as current in the adapter.
                    if (changeList.size() == 0) {
                        IJKPlayerActivity.this.finish();
                    } else {
                        path = changeList.get(0).url;
                        mAdapter = new ChangeAdapter();
                        mListView.setAdapter(mAdapter);
                        initPlayer();
                    }
                }  else if (msg.arg1 == 6) {
                    if (!TextUtils.isEmpty(errmsg)) {
                        Toast.makeText(IJKPlayerActivity.this, errmsg, Toast.LENGTH_SHORT).show();
                    }
                    finish();
                } else if (msg.arg1 == 7) {
                    // Meeting info has arrived, so the IM login starts; on success the chain
                    // continues at arg1 8.
                    doLogin();
                    // The login-time request runs on its own thread, and only when preOnlineStat
                    // is "0" and all the fields it needs are present.
                    new Thread() {
                        public void run() {
                            if (meetingInfoData != null && meetingInfoData.meeting_info != null
                                    && meetingInfoData.meeting_info.sendMassageUrl != null && meetingInfoData.meeting_info.uid != null
                                    && meetingInfoData.meeting_info.preOnlineStat != null && meetingInfoData.meeting_info.preOnlineStat.equals("0")){
                                /**发送登录时间**/
                                OkHttpClientManager.getInstance().sendUserLoginTime(true,
                                        meetingInfoData.meeting_info.sendMassageUrl, meetingInfoData.meeting_info.uid);
                            }
                        }
                    }.start();
                    /**观察聊天室信息并处理**/
                    /**观察并处理聊天室消息------开始**/
                    incomingChatRoomMsg = new Observer<List<ChatRoomMessage>>() {
                        // Each message in a batch may be added to both lists. Any message with
                        // non-empty content goes to the public list, and a custom privateChat
                        // attachment addressed to this user's uid also goes to the private list.
                        // Only the active tab's list is pushed to the adapter; the other list is
                        // shown when its tab is selected.
                        @Override
                        public void onEvent(List<ChatRoomMessage> messages) {
                            for (int i = 0; i < messages.size(); i++) {
                                final ChatRoomMessage msg = messages.get(i);
                                if (!TextUtils.isEmpty(msg.getContent())) {
                                    msgListPublic.add(msg);
                                    /**当前为公聊时刷新列表**/
                                    if (!mbIsPrivateChat) {
                                        if (mImMessageAdapter == null) {
                                            mImMessageAdapter = new IMMessageAdapter(IJKPlayerActivity.this, msgListPublic);
                                            mImListView.setAdapter(mImMessageAdapter);
                                        } else {
                                            mImMessageAdapter.notifyData(msgListPublic);
                                        }
                                        /**滚动至底部**/
                                        if (isScrollBottom) {
                                            mImListView.setSelection(mImMessageAdapter.getCount() - 1);
                                        }
                                    }
                                }
                                /**私聊消息**/
                                if (messages.get(i).getMsgType() == MsgTypeEnum.custom && msg.getAttachment() != null &&
                                        ((CustomAttachment) msg.getAttachment()).getType().equals("privateChat")
                                        && ((PrivateMsgAttachment) msg.getAttachment()).getTo().equals(
                                        meetingInfoData.meeting_info.uid)) {
                                    msgListPrivate.add(msg);
                                    /**当前为私聊时刷新列表**/
                                    if (mbIsPrivateChat) {
                                        if (mImMessageAdapter == null) {
                                            mImMessageAdapter = new IMMessageAdapter(IJKPlayerActivity.this
                                                    , msgListPrivate);
                                            mImListView.setAdapter(mImMessageAdapter);
                                        } else {
                                            mImMessageAdapter.notifyData(msgListPrivate);
                                        }
                                        /**滚动至底部**/
                                        if (isScrollBottom) {
                                            mImListView.setSelection(mImMessageAdapter.getCount() - 1);
                                        }
                                    }
                                }
                                /**通知类型消息**/
                                if (messages.get(i).getMsgType() == MsgTypeEnum.notification) {
                                    // Room-wide ban changes arrive as notifications, and the
                                    // attachment's string form is searched rather than parsed.
                                    // "isBanSpeech=2" bans everyone; any other isBanSpeech value
                                    // lifts the ban.
                                    String json = msg.getAttachment().toString();
                                    /**是否禁言---只针对全局**/
                                    if (json.contains("isBanSpeech")) {
                                        if (json.contains("isBanSpeech=2")) {
                                            metSendMsg.setHint("\u4f60\u5df2\u88ab\u8001\u5e08\u7981\u8a00");
                                            mbIsCanSpeak = false;
                                            // After a ban the input ends up disabled in every
                                            // case. The branches only decide whether a closed-chat
                                            // hint replaces the ban hint for the active tab.
                                            if (!mbIsSingleCanSpeak || !mbIsCanSpeak ||
                                                    !mbIsAllowPrivateChat || !mbIsAllowPublicChat) {
                                                if (mbIsPrivateChat) {
                                                    if (!mbIsAllowPrivateChat) {
                                                        metSendMsg.setHint("\u8001\u5e08\u5173\u95ed\u4e86\u79c1\u804a");
                                                        metSendMsg.setEnabled(false);
                                                        mtvSend.setBackgroundColor(Color.GRAY);
                                                    }
                                                    else {
                                                        metSendMsg.setEnabled(false);
                                                        mtvSend.setBackgroundColor(Color.GRAY);
                                                    }
                                                }
                                                else {
                                                    if (!mbIsAllowPublicChat) {
                                                        metSendMsg.setHint("\u8001\u5e08\u5df2\u5173\u95ed\u516c\u804a");
                                                        metSendMsg.setEnabled(false);
                                                        mtvSend.setBackgroundColor(Color.GRAY);
                                                    }
                                                    else {
                                                        metSendMsg.setEnabled(false);
                                                        mtvSend.setBackgroundColor(Color.GRAY);
                                                    }
                                                }
                                            }
                                        } else {
                                            // Lifting the room ban re-enables the input only when
                                            // the per-user ban is also off and the active tab's
                                            // chat switch allows it.
                                            mbIsCanSpeak = true;
                                            if (mbIsSingleCanSpeak) {
                                                if (mbIsPrivateChat) {
                                                    if (mbIsAllowPrivateChat) {
                                                        metSendMsg.setHint("\u8f93\u5165\u5185\u5bb9(\u6700\u591a100\u5b57)");
                                                        metSendMsg.setEnabled(true);
                                                        mtvSend.setBackgroundResource(R.color.chatroom_cl_bt_send);
                                                    } else {
                                                        metSendMsg.setHint("\u8001\u5e08\u5df2\u5173\u95ed\u79c1\u804a");
                                                        metSendMsg.setEnabled(false);
                                                        mtvSend.setBackgroundColor(Color.GRAY);
                                                    }
                                                } else {
                                                    if (mbIsAllowPublicChat) {
                                                        metSendMsg.setHint("\u8f93\u5165\u5185\u5bb9(\u6700\u591a100\u5b57)");
                                                        metSendMsg.setEnabled(true);
                                                        mtvSend.setBackgroundResource(R.color.chatroom_cl_bt_send);
                                                    } else {
                                                        metSendMsg.setHint("\u8001\u5e08\u5df2\u5173\u95ed\u516c\u804a");
                                                        metSendMsg.setEnabled(false);
                                                        mtvSend.setBackgroundColor(Color.GRAY);
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    };
                    // The observer is registered once per activity; the flag stays false
                    // afterwards.
                    if (isLeadtoInitChatRoomListen) {
                        NIMClient.getService(ChatRoomServiceObserver.class).observeReceiveMessage(incomingChatRoomMsg, true); //开启消息监听
                        isLeadtoInitChatRoomListen = false;
                    }
                    /**观察并处理聊天室消息------结束**/
                } else if (msg.arg1 == 8) { //进入聊天室
                    // Logged in, so the user enters the room under their real name. The stream
                    // lookup and the user's own mute state are requested only after entry
                    // succeeds; a failure toasts and closes through arg1 6.
                    EnterChatRoomData data = new EnterChatRoomData(meetingInfoData.meeting_info.roomId);
                    data.setNick(UserInfoUtils.realName);
                    NIMClient.getService(ChatRoomService.class).enterChatRoom(data).setCallback(new RequestCallback() {
                        @Override
                        public void onSuccess(Object o) {
                            // A fresh RtmpCallback is installed before getLiveRtmp, so its result,
                            // which has a type other than -2, posts arg1 5 with the line list.
                            RtmpCallback callback = new RtmpCallback();
                            OkHttpClientManager.getInstance().setRtmpListener(callback);
                            OkHttpClientManager.getInstance().getLiveRtmp(courseId);
                            OkHttpClientManager.getInstance().getMySelfSingleMuteStat(meetingInfoData.meeting_info.meetingId, UserInfoUtils.userLogin);
                        }

                        @Override
                        public void onFailed(int i) {
                            errmsg = "\u8bf7\u68c0\u67e5\u7f51\u7edc\u6216\u670d\u52a1\u5668\u8fde\u63a5\u5f02\u5e38";
                            Message msg = handler.obtainMessage();
                            msg.arg1 = 6;
                            handler.sendMessage(msg);
                        }

                        @Override
                        public void onException(Throwable throwable) {
                            onFailed(0);
                        }
                    });
                    /**校验是否被全体禁言---开始**/
                    NIMClient.getService(ChatRoomService.class).fetchRoomInfo(meetingInfoData.meeting_info.roomId).setCallback(new RequestCallback<ChatRoomInfo>() {
                        @Override
                        public void onSuccess(ChatRoomInfo chatRoomInfo) {
                            for (int i = 0; i < chatRoomInfo.getExtension().size(); i++) {
                            }
                            // Checks the room's extension at entry for a ban that is already in
                            // force. Only the key isBanSpeech with value "2" acts, and this path
                            // can only disable the input.
                            Set<Map.Entry<String, Object>> set = chatRoomInfo.getExtension().entrySet();
                            Iterator<Map.Entry<String, Object>> iterator = set.iterator();
                            while (iterator.hasNext()) {
                                Map.Entry mapentry = iterator.next();
                                String key = (String) mapentry.getKey();
                                String value = mapentry.getValue().toString();
                                if (key.equals("isBanSpeech") && value.equals("2")) {
                                    metSendMsg.setHint("\u4f60\u5df2\u88ab\u8001\u5e08\u7981\u8a00");
                                    mbIsCanSpeak = false;
                                    if (!mbIsSingleCanSpeak || !mbIsCanSpeak) {
                                        metSendMsg.setEnabled(false);
                                        mtvSend.setBackgroundColor(Color.GRAY);
                                    }
                                }
                            }
                        }

                        @Override
                        public void onFailed(int i) {

                        }

                        @Override
                        public void onException(Throwable throwable) {

                        }
                    });
                    /**校验是否被全体禁言---结束**/
                }
                else {
                    // Reached by endGesture's code 33, among other values: hides the volume,
                    // brightness or seek overlay once the finger lifts.
                    mLayout.setVisibility(View.GONE);
                }


            } catch (Exception e) {
                e.printStackTrace();
            }
        }


    };

    /**
     * Prepares the current path asynchronously; mOnPreparedListener starts playback when it is
     * ready. Nothing happens after a kick-out. An IOException from setDataSource is printed, and
     * nothing is prepared.
     */
    private void initPlayer() {
        if (!isKicout) {
            try {
                ksyMediaPlayer.setDataSource(path);
                ksyMediaPlayer.setBufferTimeMax(5.0f);  //设置最大的卡顿的时间
                ksyMediaPlayer.prepareAsync();
            } catch (IOException e) {

                e.printStackTrace();
            }
        }

    }

    /**
     * Builds an indeterminate dialog with a custom layout and no background dimming.
     * setContentView comes after show because the dialog installs its own layout when it is first
     * shown, and that would replace a layout set earlier. Depends on inflater, which onCreate sets
     * before the first call.
     */
    public ProgressDialog createProgressDialog(Context context, String message) {
        View v = inflater.inflate(R.layout.selfdef_progress_dialog_layout, null);
        ProgressDialog dialog = null;
        dialog = new ProgressDialog(context);
        Window window = dialog.getWindow();
        window.setDimAmount(0);//去除灰色背景
        dialog.show();
        dialog.setIndeterminate(true);
        dialog.setContentView(v);
        return dialog;
    }

    /**
     * Reuses the open dialog if there is one. Because stopProgressDialog nulls the field, the next
     * start after a stop builds a new dialog.
     */
    private void startProgressDialog() {
        if (mProgressDialog == null) {
            mProgressDialog = createProgressDialog(IJKPlayerActivity.this, "");
        }
        mProgressDialog.show();
    }

    private void stopProgressDialog() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }

    /**
     * Views, data and listeners are set up before the mode branch because the branches use
     * mRightContainer and the player. inflater must be assigned before mMainFrameTask.execute(),
     * because its onPreExecute shows the dialog through createProgressDialog.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ijk);
        try {
            Intent intent = getIntent();
            mCourseTitle = intent.getStringExtra(VideoUtils.VIDEO_NAME);
            isLive = intent.getStringExtra(VideoUtils.VIDEO_IS_LIVE);
            courseId = intent.getStringExtra(VideoUtils.COURSE_ID);
            _initView();
            _initData();
            _setViewListener();
            _updateBtnPlayPauseBg(R.drawable.video_player_play_bg);
            // Live mode only starts joinMeeting here. The listeners installed just before receive
            // the meeting data (type -2) and later the mute state; the rest of the chain runs
            // through the handler.
            if (isLive.equals("isLive")) {
                meetingId = intent.getStringExtra(VideoUtils.VIDEO_MEETING_ID);
                mbIsLive = true;
                RtmpCallback callback = new RtmpCallback();
                MySelfSingleMutedStatCallback myMutedStatCallback = new MySelfSingleMutedStatCallback();
                OkHttpClientManager.getInstance().setRtmpListener(callback);
                OkHttpClientManager.getInstance().setMyselfMutedStatListener(myMutedStatCallback);
                OkHttpClientManager.getInstance().joinMeeting(meetingId);
            } else if (isLive.equals("demoVideo")) {
                mRightContainer.setVisibility(View.GONE);
                mbIsLive = false;
                path = intent.getStringExtra(VideoUtils.VIDEO_URL);
                initPlayer();
            } else {
                // Any other mode is on demand: the URL is fetched by course id and arrives through
                // VodUrlCallback as arg1 1.
                cid = intent.getStringExtra(VideoUtils.VIDEO_CID);
                mRightContainer.setVisibility(View.GONE);
                mbIsLive = false;
                VodUrlCallback callback = new VodUrlCallback();
                OkHttpClientManager.getInstance().setVodUrlListener(callback);
                OkHttpClientManager.getInstance().getVodUrl(courseId);
            }
            // Both modes start with all three controller views hidden. Touches later call start or
            // stop on the controller timer, depending on whether the top bar is visible.
            if (mbIsLive) {
                mLiveRlVideoBottomC.setVisibility(View.GONE);
                mVgTop.setVisibility(View.GONE);
                mVgBottom.setVisibility(View.GONE);
            } else {
                mLiveRlVideoBottomC.setVisibility(View.GONE);
                mVgTop.setVisibility(View.GONE);
                mVgBottom.setVisibility(View.GONE);
            }
            inflater = LayoutInflater.from(getApplicationContext());
            mMainFrameTask = new MainFrameTask(this);
            mMainFrameTask.execute();
            mVideoControllerTimer = new VideoControllerTimer(mVgTop, mVgBottom, mbIsLive, mLiveRlVideoBottomC);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void _setViewListener() {
        mSeekbar.setOnSeekBarChangeListener(this);
        mBtnBack.setOnClickListener(this);
        mBtnPlayOrPauseDemand.setOnClickListener(this);
        mLoadTv.setOnClickListener(this);
        mBackImg.setOnClickListener(this);
    }

    private void _updateBtnPlayPauseBg(int resId) {
        mBtnPlayOrPauseDemand.setImageResource(resId);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    // The bar counts seconds; the player seeks in milliseconds.
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Live streams cannot seek, so a release of the seek bar is ignored in that mode.
        if (ksyMediaPlayer != null && !mbIsLive) {
            ksyMediaPlayer.seekTo(seekBar.getProgress() * 1000L);
        }
    }

    /**
     * Finds and sizes the right-hand chat and exercise column. Sizes scale from the screen width
     * against a 1920 design width on tablets and 1280 on phones; for example, a 2560-pixel-wide
     * phone gives the handle 2560*49/1280 = 98 px. mImListView must already be bound, because its
     * height is set here.
     */
    private void _initRightC() {
        mRightContainer = (RelativeLayout) findViewById(R.id.rl_right_container);  //容器的一整块--右边的大块。
        rlImContainer = (RelativeLayout) findViewById(R.id.rl_im_container);
        rlImContainer.bringToFront();
        RelativeLayout rlSendContainer = (RelativeLayout) findViewById(R.id.rl_send_container);
        mllTabChat = (LinearLayout) findViewById(R.id.ll_tap_chat);
        metSendMsg = (EditText) findViewById(R.id.send_content_et);
        mtvSend = (TextView) findViewById(R.id.send_tv);
        RelativeLayout.LayoutParams sendTvParams = (RelativeLayout.LayoutParams) mtvSend.getLayoutParams();
        ivHandle = (ImageView) findViewById(R.id.iv_handle);
        mRightQuziContainer = (RelativeLayout) findViewById(R.id.rl_quiz_container);
        mStartExerciseWv = (WebView) findViewById(R.id.quiz_container); //问答的容器
        mExerciseWrC = (RelativeLayout) findViewById(R.id.quiz_container_big); //问答的大容器
        mQuizfordButton = (ImageView) findViewById(R.id.button_fold); //问答容器的折叠按钮
        // Focusing the input jumps the chat list to its last row, once an adapter exists.
        metSendMsg.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                try {
                    if (hasFocus && mImMessageAdapter != null) {       //获得焦点状态
                        mImListView.setSelection(mImMessageAdapter.getCount() - 1);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }


            }
        });
        if (PadUtils.isTablet(this)) {
            ivHandle.getLayoutParams().width = ScreenUtils.getScreenWidth(this) * 49 / 1920;
            ivHandle.getLayoutParams().height = ScreenUtils.getScreenWidth(this) * 103 / 1920;
            rlImContainer.getLayoutParams().width = ScreenUtils.getScreenWidth(this) * 500 / 1920;
            // The send area's height uses the 1280 base on both device types.
            rlSendContainer.getLayoutParams().height = ScreenUtils.getScreenWidth(this) * 300 / 1280;
            metSendMsg.getLayoutParams().height = ScreenUtils.getScreenWidth(this) * 100 / 1920;
            metSendMsg.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtils.getScreenWidth(this) * 32 / 1920);
            mtvSend.getLayoutParams().width = ScreenUtils.getScreenWidth(this) * 100 / 1920;
            mtvSend.getLayoutParams().height = ScreenUtils.getScreenWidth(this) * 60 / 1920;
            mtvSend.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtils.getScreenWidth(this) * 32 / 1920);
            sendTvParams.topMargin = ScreenUtils.getScreenWidth(this) * 20 / 1920;
            sendTvParams.rightMargin = ScreenUtils.getScreenWidth(this) * 30 / 1920;
            mQuizfordButton.getLayoutParams().width = ScreenUtils.getScreenWidth(this) * 49 / 1920;
            mQuizfordButton.getLayoutParams().height = ScreenUtils.getScreenWidth(this) * 103 / 1920;
            mStartExerciseWv.getLayoutParams().width = ScreenUtils.getScreenWidth(this) * 580 / 1920;
            // The chat list's height is the screen height minus a width-scaled 200 units and minus
            // 35 times the density truncated to an int. For example, a 1920×1080 tablet with
            // density 2.0 gives 1080 - 200 - 70 = 810.
            mImListView.getLayoutParams().height = ScreenUtils.getScreenHeight(this) - ScreenUtils.getScreenWidth(this) * 200 / 1920 - (int) this.getResources().getDisplayMetrics().density * 35;
        } else {
            ivHandle.getLayoutParams().width = ScreenUtils.getScreenWidth(this) * 49 / 1280;
            ivHandle.getLayoutParams().height = ScreenUtils.getScreenWidth(this) * 103 / 1280;
            rlImContainer.getLayoutParams().width = ScreenUtils.getScreenWidth(this) * 500 / 1280;
            rlSendContainer.getLayoutParams().height = ScreenUtils.getScreenWidth(this) * 300 / 1280;
            metSendMsg.getLayoutParams().height = ScreenUtils.getScreenWidth(this) * 100 / 1280;
            metSendMsg.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtils.getScreenWidth(this) * 32 / 1280);
            mtvSend.getLayoutParams().width = ScreenUtils.getScreenWidth(this) * 100 / 1280;
            mtvSend.getLayoutParams().height = ScreenUtils.getScreenWidth(this) * 60 / 1280;
            mtvSend.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtils.getScreenWidth(this) * 32 / 1280);
            sendTvParams.topMargin = ScreenUtils.getScreenWidth(this) * 20 / 1280;
            sendTvParams.rightMargin = ScreenUtils.getScreenWidth(this) * 30 / 1280;
            mQuizfordButton.getLayoutParams().width = ScreenUtils.getScreenWidth(this) * 49 / 1280;
            mQuizfordButton.getLayoutParams().height = ScreenUtils.getScreenWidth(this) * 103 / 1280;
            mStartExerciseWv.getLayoutParams().width = ScreenUtils.getScreenWidth(this) * 580 / 1280;
            mImListView.getLayoutParams().height = ScreenUtils.getScreenHeight(this) - ScreenUtils.getScreenWidth(this) * 200 / 1280 - (int) this.getResources().getDisplayMetrics().density * 35;

        }
        // The handle toggles the chat panel; isFoldFlag true means the panel is shown, and the
        // handle image flips to match.
        ivHandle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isFoldFlag) {
                    isFoldFlag = true;
                    rlImContainer.setVisibility(View.VISIBLE);
                    ivHandle.setBackgroundResource(R.drawable.fold_im);
                } else {
                    isFoldFlag = false;
                    rlImContainer.setVisibility(View.GONE);
                    ivHandle.setBackgroundResource(R.drawable.unfold_im);
                }
            }
        });
        // Exercise panel fold toggle: isQuizWindowFoldFalg true means folded, with the panel set
        // to GONE.
        mQuizfordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isQuizWindowFoldFalg) {
                    isQuizWindowFoldFalg = true;
                    mExerciseWrC.setVisibility(View.GONE);
                    mQuizfordButton.setBackgroundResource(R.drawable.unfold_im);
                } else {
                    isQuizWindowFoldFalg = false;
                    mExerciseWrC.setVisibility(View.VISIBLE);
                    mQuizfordButton.setBackgroundResource(R.drawable.fold_im);
                }
            }
        });

        // Send taps are ignored while either ban is on. Empty text is also ignored here, and
        // _sendMessage clears whitespace-only text.
        mtvSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mbIsCanSpeak && mbIsSingleCanSpeak) {
                    String msg = metSendMsg.getText().toString();
                    if (!TextUtils.isEmpty(msg)) {
                        try {
                            _sendMessage(msg, metSendMsg);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
        // The public tab starts selected, which matches mbIsPrivateChat being false.
        mtvPublicChat = (TextView) findViewById(R.id.tv_public_chat);
        mtvPublicChat.setSelected(true);
        mtvPublicChat.setOnClickListener(this);
        mtvPrivateChat = (TextView) findViewById(R.id.tv_private_chat);
        mtvPrivateChat.setSelected(false);
        mtvPrivateChat.setOnClickListener(this);
    }

    /**
     * Binds the player screen views and creates the player. _initRightC sizes mImListView, so that
     * list is bound first. The player listeners and the surface callback are attached here, so
     * they are in place before onCreate's mode branch can call initPlayer.
     */
    private void _initView() {
        mImListView = (ListView) findViewById(R.id.im_list_view);
        mRootView = (RelativeLayout) findViewById(R.id.root);
        _initRightC();
        mChangeContainer = (RelativeLayout) findViewById(R.id.change_container);
        mListView = (ListView) findViewById(R.id.list_view);
        mChangeTv = (TextView) findViewById(R.id.change_tv);
        mLiveRlVideoBottomC = (RelativeLayout) findViewById(R.id.live_rl_video_controller);
        mVideoLoadingContainer = (RelativeLayout) findViewById(R.id.video_loading_c);
        mVideoDefault = (ImageView) findViewById(R.id.video_default_img);
        mBackImg = (ImageButton) findViewById(R.id.back_img);
        mVgTop = (ViewGroup) findViewById(R.id.ll_top);
        mBtnBack = (RelativeLayout) findViewById(R.id.btn_back);
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mVgBottom = (ViewGroup) findViewById(R.id.rl_video_controller);
        mBtnPlayOrPauseDemand = (ImageButton) findViewById(R.id.btn_play_pause_demand);
        mTvCurrentTime = (TextView) findViewById(R.id.tv_video_current_time);
        mTvTotalTime = (TextView) findViewById(R.id.tv_video_total_time);
        mSeekbar = (SeekBar) findViewById(R.id.seekbar_video);
        mLoadTv = (TextView) findViewById(R.id.load_tv);
        mTextHintContainer = (LinearLayout) findViewById(R.id.text_hint_container);
        mBottomText = (TextView) findViewById(R.id.bottom_text);
        mTopText = (TextView) findViewById(R.id.top_text);
        mLayout = (TextView) findViewById(R.id.layout);
        RadiusUtils.setRadius(mLayout, Color.BLACK, 10);
        if (PadUtils.isTablet(this)) {
            mBottomText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            mTopText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            // The gesture overlay is square and scales from screen height against a design height
            // of 1080 on tablets or 720 on phones; a 720-tall phone gives 150 px. Only tablets
            // move the retry text, to 430/1080 of the height above the bottom.
            mLayout.getLayoutParams().width = ScreenUtils.getScreenHeight(this) * 150 / 1080;
            mLayout.getLayoutParams().height = ScreenUtils.getScreenHeight(this) * 150 / 1080;
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mLoadTv.getLayoutParams();
            layoutParams.bottomMargin = ScreenUtils.getScreenHeight(this) * 430 / 1080;
            mLoadTv.setLayoutParams(layoutParams);
        } else {
            mBottomText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            mTopText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            mLayout.getLayoutParams().width = ScreenUtils.getScreenHeight(this) * 150 / 720;
            mLayout.getLayoutParams().height = ScreenUtils.getScreenHeight(this) * 150 / 720;
        }
        /**im对话框滚动时条目的处理**/
        mImListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {

            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The bottom is reached when the first visible index plus the visible count equals
                // the total. For an empty list, 0 + 0 == 0 also counts as the bottom.
                if ((visibleItemCount + firstVisibleItem) == totalItemCount) {
                    isScrollBottom = true;
                } else {
                    isScrollBottom = false;
                }
            }
        });
        mChangeTv.setOnClickListener(this);
        RadiusUtils.setStroke(mChangeTv, Color.parseColor("#333333"), Color.WHITE, 1, 10);
        // Picking a different line switches the stream in place with reload and repaints the
        // highlight; picking the current line only closes the menu. Either way the controller
        // timer restarts.
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                if (rtmpCurrentPosition != i) {
                    rtmpCurrentPosition = i;
                    path = changeList.get(i).url;
                    mAdapter.notifyDataSetChanged();
                    ksyMediaPlayer.setVideoScalingMode(MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT);
                    ksyMediaPlayer.reload(path, true);
                }
                mChangeContainer.setVisibility(View.GONE);
                mVideoControllerTimer.start();
            }
        });
        // The player is built on the application context, and all of its listeners are attached
        // before anything calls initPlayer.
        mVideoSurfaceView = (SurfaceView) findViewById(R.id.video_view);
        ksyMediaPlayer = new KSYMediaPlayer.Builder(getApplicationContext()).build();
        ksyMediaPlayer.setOnCompletionListener(mOnCompletionListener);
        ksyMediaPlayer.setOnPreparedListener(mOnPreparedListener);
        ksyMediaPlayer.setOnInfoListener(mOnInfoListener);
        ksyMediaPlayer.setOnVideoSizeChangedListener(mOnVideoSizeChangeListener);
        ksyMediaPlayer.setOnErrorListener(mOnErrorListener);
        ksyMediaPlayer.setOnSeekCompleteListener(mOnSeekCompletedListener);
        ksyMediaPlayer.setOnBufferingUpdateListener(mOnBufferingUpdateListener);
        // The display is attached and detached as the surface comes and goes; see
        // mSurfaceCallback.
        mSurfaceHolder = mVideoSurfaceView.getHolder();
        mSurfaceHolder.addCallback(mSurfaceCallback);

    }

    /**
     * Builds a text message for the public tab, or a privateChat custom attachment with an empty
     * recipient for the private tab. Only one send may be pending: while misSendMsgFinished is
     * false, a second call builds its message and then drops it. On success the input is cleared,
     * the sent message is appended to the active tab's list locally, and the list scrolls to its
     * end.
     */
    private void _sendMessage(final String msg, final EditText et) {
        if (TextUtils.isEmpty(msg.trim())) { //清空操作
            et.setText("");
        } else {
            ChatRoomMessage finalMessage;
            ////创建消息
            if (!mbIsPrivateChat) {
                finalMessage = ChatRoomMessageBuilder.createChatRoomTextMessage(meetingInfoData.meeting_info.roomId, msg);
            } else {
                PrivateMsgAttachment privateMsgAttachment = new PrivateMsgAttachment();
                privateMsgAttachment.setTxt(msg);
                privateMsgAttachment.setTo("");
                finalMessage = ChatRoomMessageBuilder.createChatRoomCustomMessage(meetingInfoData.meeting_info.roomId,
                        privateMsgAttachment);
            }
            ////////////////
            if (misSendMsgFinished) {
                misSendMsgFinished = false;
                NIMClient.getService(ChatRoomService.class).sendMessage(finalMessage, true).setCallback(new RequestCallback<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                        et.setText("");
                        if (!mbIsPrivateChat) {
                            msgListPublic.add(finalMessage);
                            if (mImMessageAdapter == null) {
                                mImMessageAdapter = new IMMessageAdapter(IJKPlayerActivity.this, msgListPublic);
                                mImListView.setAdapter(mImMessageAdapter);
                            } else {
                                mImMessageAdapter.notifyData(msgListPublic);
                            }
                            mImListView.setSelection(mImMessageAdapter.getCount() - 1);
                        } else {
                            msgListPrivate.add(finalMessage);
                            if (mImMessageAdapter == null) {
                                mImMessageAdapter = new IMMessageAdapter(IJKPlayerActivity.this, msgListPrivate);
                                mImListView.setAdapter(mImMessageAdapter);
                            } else {
                                mImMessageAdapter.notifyData(msgListPrivate);
                            }
                            mImListView.setSelection(mImMessageAdapter.getCount() - 1);
                        }
                        misSendMsgFinished = true;
                    }

                    @Override
                    public void onFailed(int i) {
                        misSendMsgFinished = true;
                    }

                    @Override
                    public void onException(Throwable throwable) {
                        misSendMsgFinished = true;
                    }
                });
            }
        }
    }

    /**
     * Caches the volume range, the screen size and the gesture detector that onTouchEvent uses.
     * mTvTitle must already be bound by _initView.
     */
    private void _initData() {
        mAudioManager = (AudioManager) getSystemService(Service.AUDIO_SERVICE);
        mMaxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        mScreenWidth = ScreenUtils.getScreenWidth(this);
        mScreenHeight = ScreenUtils.getScreenHeight(this);
        mGestureDetector = new GestureDetector(this, new MyGestureListener());
        mTvTitle.setText(mCourseTitle);
    }

    /**
     * Acts only when the gesture detector did not consume the event. On press in live mode the
     * line menu closes; then the controller timer starts if the top bar is hidden, or stops if the
     * bar is showing. On release, endGesture applies any pending seek and resets the gesture
     * state. Returns true in every case.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        try {
            if (null != mGestureDetector && !mGestureDetector.onTouchEvent(event)) {
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN: {
                        if (mbIsLive) {
                            if (mChangeContainer != null) {
                                // An open menu is handed to controllerTimer before it is hidden.
                                if (mChangeContainer.getVisibility() == View.VISIBLE) {
                                    if (mVideoControllerTimer != null) {
                                        mVideoControllerTimer.controllerTimer(mChangeContainer);
                                    }
                                }
                                mChangeContainer.setVisibility(View.GONE);
                            }
                        }
                        if (mVgTop.getVisibility() == View.GONE) {
                            if (mVideoControllerTimer != null) {
                                mVideoControllerTimer.start();
                            }
                        } else {
                            if (mVideoControllerTimer != null) {
                                mVideoControllerTimer.stop();
                            }
                        }
                    }
                    break;
                    case MotionEvent.ACTION_UP:
                        endGesture();
                        break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }


    /**
     * Holds the loading dialog for up to ten seconds: onPreExecute shows it, the background step
     * only sleeps, and onPostExecute or onCancelled dismisses it.
     */
    public class MainFrameTask extends AsyncTask<Integer, String, Integer> {
        private IJKPlayerActivity mainFrame = null;

        public MainFrameTask(IJKPlayerActivity mainFrame) {
            this.mainFrame = mainFrame;
        }

        @Override
        protected void onCancelled() {
            stopProgressDialog();
            super.onCancelled();
        }

        @Override
        protected Integer doInBackground(Integer... params) {
            try {
                Thread.sleep(10000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            startProgressDialog();
        }

        @Override
        protected void onPostExecute(Integer result) {
            stopProgressDialog();

        }
    }

    /**
     * Cancels both the Timer and its pending task. sendReport always assigns the two together, and
     * every path clears them together, so a non-null timer comes with a non-null task.
     */
    private void stopTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
            task.cancel();
            task = null;
        }
    }

    /**
     * Unregisters the IM observers using the same instances that registered them, cancels the
     * dialog task, then passes the slower teardown to release(). onlineStatusObserver is
     * unregistered together with kickOutObserver because register() creates both.
     */
    @Override
    protected void onDestroy() {
        stopProgressDialog();
        // Cancelling with interruption ends the ten-second sleep early, so onCancelled dismisses
        // the dialog.
        if (mMainFrameTask != null && !mMainFrameTask.isCancelled()) {
            mMainFrameTask.cancel(true);
        }
        if (incomingChatRoomMsg != null) {
            NIMClient.getService(ChatRoomServiceObserver.class).observeReceiveMessage(incomingChatRoomMsg, false);
        }
        if (kickOutObserver != null) {
            NIMClient.getService(ChatRoomServiceObserver.class).observeKickOutEvent(kickOutObserver, false);
            NIMClient.getService(AuthServiceObserver.class).observeOnlineStatus(onlineStatusObserver, false);
        }
        super.onDestroy();
        release();

    }

    /**
     * Runs the IM room exit and logout on a worker thread. The player release is posted back to
     * the UI thread, the controller timer is stopped through arg1 0, and isReadly false ends
     * VideoThread's loop. isOnDestory is set first, so report ticks that arrive during teardown
     * schedule nothing new.
     */
    private void release() {
        new Thread() {
            public void run() {
                super.run();
                try {
                    isOnDestory = true;
                    stopTimer();
                    if (mbIsLive) {
                        mbIsCanSpeak = false;
                        mbIsSingleCanSpeak = false;
                        if (meetingInfoData != null && meetingInfoData.meeting_info != null
                                && meetingInfoData.meeting_info.roomId != null) {
                            NIMClient.getService(ChatRoomService.class).exitChatRoom(meetingInfoData.meeting_info.roomId);
                        }
                        NIMClient.getService(AuthService.class).logout();  //注销IM
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                runOnUiThread(new Runnable() {
                    public void run() {
                        // Nulling the field lets later UI paths see that no player exists.
                        if (ksyMediaPlayer != null) {
                            ksyMediaPlayer.release();
                            ksyMediaPlayer = null;
                        }
                    }
                });
                Message msg = handler.obtainMessage();
                msg.arg1 = 0;
                handler.sendMessage(msg);
                isReadly = false;
                if (thread != null) {
                    thread = null;
                }
            }
        }.start();
    }

    /**
     * Flushes on-demand watch time. For example, pausing 95.4 s after recordPlayTime sends 95, and
     * segments of zero seconds are not sent. In live mode every pause leaves the room and logs out
     * of IM, and the leave request is sent unless another login of the same account caused a kick.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (isCanPalyVod) {
            sendPlayWatchTime = (int) ((System.currentTimeMillis() - recordPlayTime) / 1000);
            stopTimer();
            if (sendPlayWatchTime > 0) {
                OkHttpClientManager.getInstance().sendVodData(courseId, cid, sendPlayWatchTime);
            }
        }
        if (mbIsLive) {
            /**退出聊天室**/
            new Thread() {
                public void run() {
                    if (meetingInfoData != null && meetingInfoData.meeting_info != null
                            && meetingInfoData.meeting_info.roomId != null) {
                        NIMClient.getService(ChatRoomService.class).exitChatRoom(meetingInfoData.meeting_info.roomId);
                    }
                    NIMClient.getService(AuthService.class).logout();
                    /**如果不是因为重复登录被踢下线，则发送用户离开协议**/
                    if (!isKickoutByOthers) {
                        isKickoutByOthers = false;//复原初始值--退出应用
                        if (meetingInfoData != null && meetingInfoData.meeting_info != null && meetingInfoData.
                                meeting_info.sendMassageUrl != null && meetingInfoData.meeting_info.uid != null) {
                            /**退出时发送离开协议**/
                            OkHttpClientManager.getInstance().sendUserLoginTime(false,
                                    meetingInfoData.meeting_info.sendMassageUrl, meetingInfoData.meeting_info.uid);
                        }
                    }
                }
            }.start();
        }
    }

    /**
     * One listener serves two requests. Type -2 is the joinMeeting result and posts arg1 7; any
     * other type carries the stream list and posts arg1 5. Failures of type -2 are not reported,
     * and other failures close the screen through arg1 6.
     */
    class RtmpCallback implements RtmpListener {

        @Override
        public void reqSuccess(int type, Object data) {
            if (type == -2) {
                meetingInfoData = (MeetingInfoBean.Data) data;
                Message msg = handler.obtainMessage();
                msg.arg1 = 7;
                handler.sendMessage(msg);
            } else {
                rtmpDataList = (List<RtmpBean.Data>) data;
                Message msg = handler.obtainMessage();
                msg.arg1 = 5;
                handler.sendMessage(msg);
            }
        }

        @Override
        public void reqFailed(int type, Object error) {
            if (type != -2) {
                errmsg = (String) error;
                Message msg = handler.obtainMessage();
                msg.arg1 = 6;
                handler.sendMessage(msg);
            }
        }
    }

    /**
     * After a kick-out, a playing player is stopped and released, and the placeholder is shown
     * instead of resuming. Otherwise the player restarts, and for on-demand video the watch
     * segment restarts and the button shows play. Once meeting data exists, the online-state query
     * runs on a worker thread.
     */
    @Override
    protected void onResume() {
        super.onResume();
        try {
            if (isExit) {
                if (ksyMediaPlayer != null) {
                    if (ksyMediaPlayer.isPlaying()) {
                        ksyMediaPlayer.stop();
                        ksyMediaPlayer.release();
                        ksyMediaPlayer = null;
                    }
                }
                mVideoDefault.setVisibility(View.VISIBLE);
                mTextHintContainer.setVisibility(View.VISIBLE);
            } else {
                if (ksyMediaPlayer != null) {
                    ksyMediaPlayer.start();
                    if (isCanPalyVod) {
                        recordPlayTime = System.currentTimeMillis();
                        mbIsPaused = false;
                        _updateBtnPlayPauseBg(R.drawable.video_player_play_bg);
                    }
                }
            }
            new Thread() {
                public void run() {
                    if (meetingInfoData != null && meetingInfoData.meeting_info != null
                            && meetingInfoData.meeting_info.meetingId != null) {
                        OkHttpClientManager.getInstance().getUserOnlineState(meetingInfoData.meeting_info.meetingId);
                    }
                }
            }.start();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Pausing here pairs with the start call in onResume.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (ksyMediaPlayer != null) {
            ksyMediaPlayer.pause();
        }


    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.back_img:
                finish();
                break;
            case R.id.change_tv:
                // Toggles the line menu. While it is open, controllerTimer is given the menu view;
                // closing it restarts the controller timer.
                if (mChangeContainer.getVisibility() == View.VISIBLE) {
                    mChangeContainer.setVisibility(View.GONE);
                    mVideoControllerTimer.start();
                } else {
                    mChangeContainer.setVisibility(View.VISIBLE);
                    mVideoControllerTimer.controllerTimer(mChangeContainer);
                }
                break;
            case R.id.btn_play_pause_demand:
                // Pause flushes watched seconds the same way onPause does. Resume after completion
                // first sends a zero-duration record, then starts a fresh 600-second report timer
                // and a new watch segment.
                mbIsPaused = !mbIsPaused;
                if (mbIsPaused) {
                    ksyMediaPlayer.pause();
                    _updateBtnPlayPauseBg(R.drawable.video_player_pause_bg);
                    if (isCanPalyVod) {
                        sendPlayWatchTime = (int) ((System.currentTimeMillis() - recordPlayTime) / 1000);
                        stopTimer();
                        if (sendPlayWatchTime > 0) {
                            OkHttpClientManager.getInstance().sendVodData(courseId, cid, sendPlayWatchTime);
                        }
                    }
                } else {
                    if (true == isRepeatPlayFlag) {
                        OkHttpClientManager.getInstance().sendVodData(courseId, cid, 0);
                        isRepeatPlayFlag = false;
                    }      //点击循环播放
                    sendReport(false);
                    recordPlayTime = System.currentTimeMillis();
                    ksyMediaPlayer.start();
                    _updateBtnPlayPauseBg(R.drawable.video_player_play_bg);
                }
                break;
            case R.id.tv_public_chat:
                // Swaps the adapter's list only when the public tab was not already selected, then
                // recomputes the input: a ban disables it outright, and otherwise the public
                // switch decides.
                mbIsPrivateChat = false;
                if (!mtvPublicChat.isSelected()) {
                    if (mImMessageAdapter == null) {
                        mImMessageAdapter = new IMMessageAdapter(IJKPlayerActivity.this, msgListPublic);
                        mImListView.setAdapter(mImMessageAdapter);
                    } else {
                        mImMessageAdapter.notifyData(msgListPublic);
                    }
                    /**滚动至底部**/
                    if (isScrollBottom) {
                        mImListView.setSelection(mImMessageAdapter.getCount() - 1);
                    }
                    mtvPrivateChat.setSelected(false);
                    mtvPublicChat.setSelected(true);
                }
                if (mbIsCanSpeak && mbIsSingleCanSpeak) {
                    if (!mbIsAllowPublicChat) {//公聊关闭
                        metSendMsg.setHint("\u8001\u5e08\u5df2\u5173\u95ed\u516c\u804a");
                        metSendMsg.setEnabled(false);
                        mtvSend.setBackgroundColor(Color.GRAY);
                    }
                    else  {
                        metSendMsg.setHint("\u8f93\u5165\u5185\u5bb9(\u6700\u591a100\u5b57)");
                        metSendMsg.setEnabled(true);
                        mtvSend.setBackgroundResource(R.color.chatroom_cl_bt_send);
                    }
                }
                else {
                    metSendMsg.setHint("\u4f60\u5df2\u88ab\u8001\u5e08\u7981\u8a00");
                    metSendMsg.setEnabled(false);
                    mtvSend.setBackgroundColor(Color.GRAY);
                }
                break;
            case R.id.tv_private_chat:
                // Same as the public tab, except that the private chat switch decides when no ban
                // is active.
                mbIsPrivateChat = true;
                if (!mtvPrivateChat.isSelected()) {
                    if (mImMessageAdapter == null) {
                        mImMessageAdapter = new IMMessageAdapter(IJKPlayerActivity.this, msgListPrivate);
                        mImListView.setAdapter(mImMessageAdapter);
                    } else {
                        mImMessageAdapter.notifyData(msgListPrivate);
                    }
                    /**滚动至底部**/
                    if (isScrollBottom) {
                        mImListView.setSelection(mImMessageAdapter.getCount() - 1);
                    }
                    mtvPrivateChat.setSelected(true);
                    mtvPublicChat.setSelected(false);
                }

                if (mbIsCanSpeak && mbIsSingleCanSpeak) {
                    if (!mbIsAllowPrivateChat) {//私聊关闭
                        metSendMsg.setHint("\u8001\u5e08\u5df2\u5173\u95ed\u79c1\u804a");
                        metSendMsg.setEnabled(false);
                        mtvSend.setBackgroundColor(Color.GRAY);
                    }
                    else  {
                        metSendMsg.setHint("\u8f93\u5165\u5185\u5bb9(\u6700\u591a100\u5b57)");
                        metSendMsg.setEnabled(true);
                        mtvSend.setBackgroundResource(R.color.chatroom_cl_bt_send);
                    }
                }
                else {
                    metSendMsg.setHint("\u4f60\u5df2\u88ab\u8001\u5e08\u7981\u8a00");
                    metSendMsg.setEnabled(false);
                    mtvSend.setBackgroundColor(Color.GRAY);
                }

                break;
            case R.id.load_tv:
                // Retry button: hides the placeholder, shows the loading view and reloads the
                // current path. The info listener's 50001 case or onError then updates the views.
                mLoadTv.setVisibility(View.GONE);
                mVideoDefault.setVisibility(View.GONE);
                mTextHintContainer.setVisibility(View.GONE);
                mVideoLoadingContainer.setVisibility(View.VISIBLE);
                if (ksyMediaPlayer != null) {
                    ksyMediaPlayer.setVideoScalingMode(MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT);
                    ksyMediaPlayer.reload(path, true);
                }
                break;
        }
    }

    /**
     * Attaches the player to the surface when the surface is created and detaches it when the
     * surface is destroyed. Both calls are skipped once the player has been released.
     */
    private final SurfaceHolder.Callback mSurfaceCallback = new SurfaceHolder.Callback() {
        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        }

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            if (ksyMediaPlayer != null) {
                ksyMediaPlayer.setDisplay(holder);
                ksyMediaPlayer.setScreenOnWhilePlaying(true);
            }

        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            if (ksyMediaPlayer != null) {
                ksyMediaPlayer.setDisplay(null);
            }

        }
    };
    /**
     * Runs once the stream is ready. It hides the loading views, starts playback, sets the seek
     * bar's maximum in whole seconds (125,400 ms gives 125) and starts the progress thread once
     * for on-demand video. It then begins reporting: live mode sets isSendReport and a random
     * timer, and on-demand sends a zero record and starts a 600-second timer.
     */
    private IMediaPlayer.OnPreparedListener mOnPreparedListener = new IMediaPlayer.OnPreparedListener() {

        @Override
        public void onPrepared(IMediaPlayer mp) {
            stopProgressDialog();
            // The top text is compared with the text the kick-out observers set. When that hint is
            // showing, nothing starts.
            if (mTextHintContainer.getVisibility() == View.VISIBLE && mTopText.getText().toString().equals("\u5176\u4ed6\u7528\u6237\u4f7f\u7528\u4e86\u76f8\u540c\u7684")) {  //被挤下线后不再播放
            } else {
                isRtmpNormal = true;
                mLoadTv.setVisibility(View.GONE);
                mVideoLoadingContainer.setVisibility(View.GONE);
                if (mVideoDefault.getVisibility() == View.VISIBLE) {
                    mVideoDefault.setVisibility(View.GONE);
                    mTextHintContainer.setVisibility(View.GONE);
                }
                try {
                    if (!mbIsLive) {
                        ksyMediaPlayer.setLooping(false);  //设置循环播放属性
                    }
                    ksyMediaPlayer.setVideoScalingMode(MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT);
                    ksyMediaPlayer.start();
                    startTime = System.currentTimeMillis();
                    mSeekbar.setMax(new Long(ksyMediaPlayer.getDuration() / 1000).intValue());
                    // thread stays non-null after its first start, so later reloads do not spawn a
                    // second progress loop.
                    if ((thread == null) && (!mbIsLive)) { //点播进度刷新
                        thread = new VideoThread();
                        thread.start();
                    }
                    if (mbIsLive) {
                        isSendReport = true; //直播才可以上报
                        sendReport(true);
                    } else {
                        OkHttpClientManager.getInstance().sendVodData(courseId, cid, 0);
                        sendReport(false);
                        isCanPalyVod = true;
                        recordPlayTime = System.currentTimeMillis();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

    };
    /**
     * At the end of an on-demand video, the player pauses instead of stopping and the button shows
     * the paused state. isRepeatPlayFlag makes the next play tap send a zero record. Seconds
     * watched since the segment start are flushed.
     */
    private IMediaPlayer.OnCompletionListener mOnCompletionListener = new IMediaPlayer.OnCompletionListener() {

        @Override
        public void onCompletion(IMediaPlayer mp) {
            if (ksyMediaPlayer != null && ksyMediaPlayer != null) {
                isRepeatPlayFlag = true;
                mbIsPaused = true;
                ksyMediaPlayer.pause();
                _updateBtnPlayPauseBg(R.drawable.video_player_pause_bg);
                if (isCanPalyVod) {
                    sendPlayWatchTime = (int) ((System.currentTimeMillis() - recordPlayTime) / 1000);
                    stopTimer();
                    if (sendPlayWatchTime > 0) {
                        OkHttpClientManager.getInstance().sendVodData(courseId, cid, sendPlayWatchTime);
                    }
                }
            }
        }
    };


    /**
     * Buffering start and end show and hide the loading dialog, and each posts a log line (arg1
     * 8099) with the download size and stall counters. Code 40020 reloads the same path, passing
     * false as the second argument.
     */
    private IMediaPlayer.OnInfoListener mOnInfoListener = new IMediaPlayer.OnInfoListener() {
        @Override
        public boolean onInfo(IMediaPlayer mp, int what, int extra) {
            switch (what) {
                case IMediaPlayer.MEDIA_INFO_BUFFERING_START:
                    startProgressDialog();
                    long currentTime = System.currentTimeMillis();
                    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");   // HH:mm:ss
                    Date date = new Date(currentTime);
                    Message msg = handler.obtainMessage();
                    msg.arg1 = 8099;
                    msg.obj = formatter.format(date).toString() + "\u2193 Android  start   userLogin:" +
                            UserInfoUtils.userName + " meeting_id:" + meetingId + " mCourseTitle:" + mCourseTitle
                            + " oid:" + SchoolInfoUtils.oid + " ori_name " + SchoolInfoUtils.oName + " downloadedSize(B): " +
                            ksyMediaPlayer.getDownloadDataSize() + " loadingTimes: " + ksyMediaPlayer.bufferEmptyCount() +
                            " LoadingDuration: " + ksyMediaPlayer.bufferEmptyDuration();

                    handler.sendMessage(msg);
                    break;
                case IMediaPlayer.MEDIA_INFO_BUFFERING_END:
                    stopProgressDialog();
                    long currentTime2 = System.currentTimeMillis();
                    SimpleDateFormat formatter2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    Date date2 = new Date(currentTime2);
                    Message msg2 = handler.obtainMessage();
                    msg2.arg1 = 8099;
                    msg2.obj = formatter2.format(date2).toString() + "\u2191 Android  end   userLogin:" + UserInfoUtils.userName + " meeting_id:" + meetingId + " mCourseTitle:" + mCourseTitle
                            + " oid:" + SchoolInfoUtils.oid + " ori_name " + SchoolInfoUtils.oName + " downloadedSize(B): " +
                            ksyMediaPlayer.getDownloadDataSize() + " loadingTimes: " + ksyMediaPlayer.bufferEmptyCount() + " LoadingDuration: " + ksyMediaPlayer.bufferEmptyDuration();

                    handler.sendMessage(msg2);
                    break;
                case 50001:
                    // isSendReport follows the mode, so on-demand playback never turns live
                    // reporting on.
                    isSendReport = mbIsLive; //重新加载成功，直播恢复上报
                    mLoadTv.setVisibility(View.GONE);
                    mVideoLoadingContainer.setVisibility(View.GONE);
                    if (mVideoDefault.getVisibility() == View.VISIBLE) {
                        mVideoDefault.setVisibility(View.GONE);
                        mTextHintContainer.setVisibility(View.GONE);
                    }
                    break;
                case 40020:
                    if (ksyMediaPlayer != null) {
                        ksyMediaPlayer.reload(path, false);
                    }
                    break;
            }
            return false;
        }
    };

    /**
     * Live errors show the placeholder, show the retry button unless the user was kicked, and
     * pause online reporting. On-demand errors flush watched seconds only once, because
     * isCanPalyVod is cleared, and cancel the report timer.
     */
    private IMediaPlayer.OnErrorListener mOnErrorListener = new IMediaPlayer.OnErrorListener() {

        @Override
        public boolean onError(IMediaPlayer mp, int what, int extra) {
            try {
                if (mbIsLive) {
                    mVideoDefault.setVisibility(View.VISIBLE);
                    mTextHintContainer.setVisibility(View.VISIBLE);
                    mVideoLoadingContainer.setVisibility(View.GONE);
                    if (!isExit) {
                        mLoadTv.setVisibility(View.VISIBLE);
                    }
                    isSendReport = false;
                } else {
                    if (isCanPalyVod) {
                        isCanPalyVod = false;
                        sendPlayWatchTime = (int) ((System.currentTimeMillis() - recordPlayTime) / 1000);
                        stopTimer();
                        if (sendPlayWatchTime > 0) {
                            OkHttpClientManager.getInstance().sendVodData(courseId, cid, sendPlayWatchTime);
                        }
                    }
                    if (timer != null) {
                        timer.cancel();
                        timer = null;
                        task.cancel();
                        task = null;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();

            }
            return false;
        }
    };

    private IMediaPlayer.OnSeekCompleteListener mOnSeekCompletedListener = new IMediaPlayer.OnSeekCompleteListener() {

        @Override
        public void onSeekComplete(IMediaPlayer mp) {
        }
    };

    private IMediaPlayer.OnVideoSizeChangedListener mOnVideoSizeChangeListener = new IMediaPlayer.OnVideoSizeChangedListener() {


        @Override
        public void onVideoSizeChanged(IMediaPlayer mp, int width, int height,
                                       int sar_num, int sar_den) {

        }
    };

    private IMediaPlayer.OnBufferingUpdateListener mOnBufferingUpdateListener = new IMediaPlayer.OnBufferingUpdateListener() {
        @Override
        public void onBufferingUpdate(IMediaPlayer mp, int percent) {

        }
    };

    /**
     * Adapter over changeList. The row at rtmpCurrentPosition is drawn in the highlight colour and
     * all other rows in white, and each call inflates a new row.
     */
    class ChangeAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return changeList.size();
        }

        @Override
        public Object getItem(int i) {
            return changeList.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {
            View view = null;
            TextView tv = null;
            if (view == null) {
                view = LayoutInflater.from(IJKPlayerActivity.this).inflate(R.layout.change_list_item, null);
                tv = (TextView) view.findViewById(R.id.tv); //找到条目中的tv的id
            }
            tv.setText(changeList.get(i).name);
            if (i == rtmpCurrentPosition) {
                tv.setTextColor(Color.parseColor("#43bbff"));
            } else {
                tv.setTextColor(Color.WHITE);
            }
            map.put(i, tv);
            return view;
        }
    }

    /**
     * One selectable stream line: its display label and its play URL.
     */
    class RtmpEntity {
        public String name; //线路1 线路2
        public String url;

    }

    /**
     * Horizontal-drag seeking for on-demand video after prepare. percent is the drag length
     * divided by the screen width, applied to the whole duration, and the result is clamped to
     * 0..duration. For example, on a 1920 px wide screen, a 480 px drag right on a 600,000 ms
     * video at 60,000 ms gives 60,000 + 150,000 = 210,000 ms. Only the overlay text changes here;
     * endGesture performs the seek.
     */
    private void onSeekTo(float percent) {
        if (!mbIsLive && isRtmpNormal) {
            mLayout.setVisibility(View.VISIBLE);
            currentPosition = (long) (ksyMediaPlayer.getCurrentPosition() + ksyMediaPlayer.getDuration() * percent);
            if (currentPosition < 0) {
                currentPosition = 0;
            } else if (currentPosition > ksyMediaPlayer.getDuration()) {
                currentPosition = ksyMediaPlayer.getDuration();
            }
            mLayout.setText("\u8fdb\u5ea6:" + VideoUtils.formatPosition(currentPosition));
        }
    }

    /**
     * Vertical drag on the right half of the screen. The starting volume is read once per gesture,
     * percent of the full range is added to it, and the result is clamped. For example, with a
     * maximum of 15, a start of 7 and percent 0.2, the index is 10, which integer division shows
     * as 66%.
     */
    private void onVolumeSlide(float percent) {
        if (mVolume == -1) {
            mVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            if (mVolume < 0)
                mVolume = 0;
            mLayout.setVisibility(View.VISIBLE);
        }
        int index = (int) (percent * mMaxVolume) + mVolume;
        if (index > mMaxVolume)
            index = mMaxVolume;
        else if (index < 0)
            index = 0;
        // 变更声音
        int progress = Math.round((index * 100) / (mMaxVolume));
        mLayout.setText("\u58f0\u97f3:" + progress + "%");
        // Flags of 0 set the volume without showing the system volume panel.
        mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, index, 0);
    }

    /**
     * Vertical drag on the left half of the screen changes only this window's brightness. A
     * starting window value at or below 0, which includes the no-override value, is replaced by
     * 0.5. The result is clamped to 0.01..1.0 to keep it above zero. For example, a start of 0.5
     * with percent 0.3 gives 0.8, shown as 80%.
     */
    private void onBrightnessSlide(float percent) {
        if (mBrightness < 0) {
            mBrightness = getWindow().getAttributes().screenBrightness;
            if (mBrightness <= 0.00f)
                mBrightness = 0.50f;
            if (mBrightness < 0.01f)
                mBrightness = 0.01f;
            mLayout.setVisibility(View.VISIBLE);
        }
        WindowManager.LayoutParams lpa = getWindow().getAttributes();
        lpa.screenBrightness = mBrightness + percent;
        if (lpa.screenBrightness > 1.0f) {
            lpa.screenBrightness = 1.0f;
        } else if (lpa.screenBrightness < 0.01f) {
            lpa.screenBrightness = 0.01f;
        }
        getWindow().setAttributes(lpa);
        int progress = Math.round(lpa.screenBrightness * 100);
        mLayout.setText("\u4eae\u5ea6:" + progress + "%");

    }


    /**
     * Called on finger up. Clears the per-gesture baselines and lock flags, applies a pending seek
     * for on-demand video, and posts code 33, which the handler's final branch uses to hide the
     * overlay.
     */
    private void endGesture() {
        mVolume = -1;
        mBrightness = -1f;
        if (mSeekFlag && !mbIsLive) {
            if (ksyMediaPlayer != null) {
                ksyMediaPlayer.seekTo(currentPosition);
            }
        }
        mSeekFlag = false;
        mBrightFlag = false;
        mSoundFlag = false;
        Message msg = handler.obtainMessage();
        msg.arg1 = 33;
        handler.sendMessage(msg);

    }

    /**
     * The first scroll event of a touch locks the gesture type. A mostly horizontal move seeks; a
     * vertical move that starts right of centre changes volume, and one left of centre changes
     * brightness. A start exactly on the centre line locks nothing. Offsets run from e1's start to
     * the current raw point, divided by the screen size, so upward moves are positive.
     */
    private class MyGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            float oldX = e1.getX(), oldY = e1.getY();
            int y = (int) e2.getRawY();
            int x = (int) e2.getRawX();
            if (!mSeekFlag && !mBrightFlag && !mSoundFlag) {
                if (Math.abs(distanceX) > Math.abs(distanceY)) {//滑动距离x轴大于Y轴，视为当前操作为调整进度
                    mSeekFlag = true;
                } else {
                    if (oldX > mScreenWidth * 1.0 / 2.0) {
                        mSoundFlag = true;
                    } else if (oldX < mScreenWidth * 1.0 / 2.0) {
                        mBrightFlag = true;
                    }
                }
            }
            if (mSeekFlag) {
                onSeekTo((x - oldX) / mScreenWidth);
            } else if (mBrightFlag) {
                onBrightnessSlide((oldY - y) / mScreenHeight);
            } else if (mSoundFlag) {
                onVolumeSlide((oldY - y) / mScreenHeight);
            }
            return super.onScroll(e1, e2, distanceX, distanceY);
        }
    }

    /**
     * Posts a progress tick every second until release sets isReadly to false.
     */
    class VideoThread extends Thread {

        @Override
        public void run() {
            super.run();
            while (isReadly) {
                Message msg = handler.obtainMessage();
                msg.arg1 = 3;
                handler.sendMessage(msg);
                try {
                    sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }


    @Override
    public void onEnterAnimationComplete() {

    }

    /**
     * On-demand URL lookup. Stores the result or the error text before posting arg1 1 or 2, so the
     * handler reads them on the UI thread.
     */
    class VodUrlCallback implements VodUrlListener {

        @Override
        public void reqSuccess(int type, Object data) {
            vodUrlData = (VodUrlBean.Data) data;
            Message msg = handler.obtainMessage();
            msg.arg1 = 1;
            handler.sendMessage(msg);
        }

        @Override
        public void reqFailed(int type, Object error) {
            errmsg = (String) error;
            Message msg = handler.obtainMessage();
            msg.arg1 = 2;
            handler.sendMessage(msg);

        }
    }

    /**
     * 登录IM 并进入聊天室
     **/
    public void doLogin() {
        // The login continues in _loginIm's callback, which moves on to arg1 8.
        _loginIm();
    }

    /**
     * Registers the custom attachment parser, whose ClassPracticeCallback feeds class events to
     * _dealClassPracticeData. It also registers the kick-out and online-status observers, storing
     * both in fields so onDestroy can unregister them. Called after each successful login.
     */
    private void register() {
        CustomAttachParser cap = new CustomAttachParser();
        cap.setClassPracticeListener(new ClassPracticeCallback());
        NIMClient.getService(MsgService.class).registerCustomAttachmentParser(cap);
        //创建一个Observer<ChatRoomKickOutEvent> 对象，实现其中的onEvent()方法，该方法在用户被踢出时被触发
        kickOutObserver = new Observer<ChatRoomKickOutEvent>() {
            // Kicked from the room. Stops and releases the player if it is playing, and shows the
            // placeholder with the kick-out text. Hides the chat, exercise, retry and line
            // controls, sets both bans and closes every page. isKicout stops initPlayer from
            // restarting playback later.
            @Override
            public void onEvent(ChatRoomKickOutEvent chatRoomKickOutEvent) {
                isExit = true;
                mChangeContainer.setVisibility(View.GONE);
                isKicout = true;
                if (ksyMediaPlayer != null) {
                    if (ksyMediaPlayer.isPlaying()) {
                        ksyMediaPlayer.stop();
                        ksyMediaPlayer.release();
                        ksyMediaPlayer = null;
                    }
                }
                mVideoDefault.setVisibility(View.VISIBLE);
                mTextHintContainer.setVisibility(View.VISIBLE);
                KeyBoardUtils.closeKeyboard(IJKPlayerActivity.this, metSendMsg);
                mRightContainer.setVisibility(View.GONE);
                mRightQuziContainer.setVisibility(View.GONE);
                mLoadTv.setVisibility(View.GONE);
                mChangeTv.setVisibility(View.GONE);
                mTopText.setText("\u5176\u4ed6\u7528\u6237\u4f7f\u7528\u4e86\u76f8\u540c\u7684");
                mBottomText.setText("\u8d26\u53f7\u52a0\u5165\u4e86\u8bfe\u5802!");
                mbIsCanSpeak = false;//全体禁言状态
                mbIsSingleCanSpeak = false;//单体禁言状态
                isKickoutByOthers = true;
                isSendReport = false;
                exitAllWebView();
            }
        };
        NIMClient.getService(ChatRoomServiceObserver.class).observeKickOutEvent(kickOutObserver, true); //被踢观察
        /**连接状态观察**/
        onlineStatusObserver = new Observer<StatusCode>() {
            // Reacts only to states in which the SDK will not log in again by itself. A KICKOUT
            // state is handled like a room kick-out; any other such state shows a connection-error
            // toast. Reporting stops and all pages close in both cases.
            @Override
            public void onEvent(StatusCode status) {
                if (status.wontAutoLogin()) {
                    isSendReport = false;
                    if (status == StatusCode.KICKOUT) { //重复登录踢出状态
                        isExit = true;
                        isKicout = true;
                        mChangeContainer.setVisibility(View.GONE);
                        if (ksyMediaPlayer != null) {
                            if (ksyMediaPlayer.isPlaying()) {
                                ksyMediaPlayer.stop();
                                ksyMediaPlayer.release();
                                ksyMediaPlayer = null;
                            }
                        }
                        mVideoDefault.setVisibility(View.VISIBLE);
                        mTextHintContainer.setVisibility(View.VISIBLE);
                        KeyBoardUtils.closeKeyboard(IJKPlayerActivity.this, metSendMsg);
                        mRightContainer.setVisibility(View.GONE);
                        mRightQuziContainer.setVisibility(View.GONE);
                        mLoadTv.setVisibility(View.GONE);
                        mChangeTv.setVisibility(View.GONE);
                        mTopText.setText("\u5176\u4ed6\u7528\u6237\u4f7f\u7528\u4e86\u76f8\u540c\u7684");
                        mBottomText.setText("\u8d26\u53f7\u52a0\u5165\u4e86\u8bfe\u5802!");
                        mbIsCanSpeak = false;//全体禁言状态
                        mbIsSingleCanSpeak = false;//单体禁言状态
                        isKickoutByOthers = true;//因为被踢而重复登录为真
                    } else {
                        Toast.makeText(IJKPlayerActivity.this, "\u8bf7\u68c0\u67e5\u7f51\u7edc\u6216\u670d\u52a1\u5668\u8fde\u63a5\u5f02\u5e38", Toast.LENGTH_SHORT).show();
                    }
                    exitAllWebView();
                }
            }
        };
        NIMClient.getService(AuthServiceObserver.class).observeOnlineStatus(onlineStatusObserver, true);
    }

    /**
     * Writes the user's login into the member's extension under the key "custom"; the result
     * callbacks do nothing.
     */
    private void updateCustomInfo(String roomId) {
        ChatRoomMemberUpdate update = new ChatRoomMemberUpdate();
        Map<String, Object> map = new HashMap<>();
        map.put("custom", UserInfoUtils.userLogin);
        update.setExtension(map);
        NIMClient.getService(ChatRoomService.class).updateMyRoomRole(roomId, update, false, map).setCallback(new RequestCallback<Void>() {
            @Override
            public void onSuccess(Void param) {
            }

            @Override
            public void onFailed(int code) {
            }

            @Override
            public void onException(Throwable exception) {
            }
        });
    }


    /**
     * Logs into IM with the uid, token and app key from the meeting info. Success registers the
     * observers, updates the member extension and posts arg1 8 to enter the room. Failure or an
     * exception posts arg1 6 with a connection error, which finishes the activity.
     */
    private void _loginIm() {
        try {
            LoginInfo info = new LoginInfo(meetingInfoData.meeting_info.uid, meetingInfoData.meeting_info.sdktoken,
                    meetingInfoData.meeting_info.appKey);
            RequestCallback<LoginInfo> callback =
                    new RequestCallback<LoginInfo>() {

                        @Override
                        public void onSuccess(LoginInfo loginInfo) {
                            register();
                            updateCustomInfo(meetingInfoData.meeting_info.roomId);
                            Message msg = handler.obtainMessage();
                            msg.arg1 = 8;
                            handler.sendMessage(msg);
                        }

                        @Override
                        public void onFailed(int code) {
                            errmsg = "\u8bf7\u68c0\u67e5\u7f51\u7edc\u6216\u670d\u52a1\u5668\u8fde\u63a5\u5f02\u5e38";
                            Message msg = handler.obtainMessage();
                            msg.arg1 = 6;
                            handler.sendMessage(msg);
                        }

                        @Override
                        public void onException(Throwable exception) {
                            onFailed(0);
                        }
                    };
            NIMClient.getService(AuthService.class).login(info).setCallback(callback);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only results of type 9 are applied; the arg1 9 branch reads the stored data.
     */
    class MySelfSingleMutedStatCallback implements MySelfSingleMutedStatListener {

        @Override
        public void reqSuccess(int type, Object data) {
            if (type == 9) {
                mySelfMutedStat = (SingleMutedStatBean.Data) data;
                Message msg = handler.obtainMessage();
                msg.arg1 = 9;
                handler.sendMessage(msg);
            }
        }

        @Override
        public void reqFailed(int type, Object error) {
            //暂时不提示
        }
    }

    /**
     * Receives the parsed class event; posting arg1 667 makes _dealClassPracticeData run on the UI
     * thread.
     */
    class ClassPracticeCallback implements ClassPracticeListener {

        @Override
        public void reqSuccess(Object data) {
            classPracticeData = (ClassPracticeBean) data;
            Message msg = handler.obtainMessage();
            msg.arg1 = 667;
            handler.sendMessage(msg);
        }
    }

    /**
     * Dispatches a class event by its type string. Mute events apply only when data equals this
     * user's login, and they log the flag's value before it changes. Chat-switch events update
     * their flag and recompute the input state. Page events create, reload or destroy the matching
     * web view, appending the user's login to the given URL. Unknown types do nothing.
     */
    private void _dealClassPracticeData() {
        try {
            switch (classPracticeData.type) {
                case "sendSingleMute":
                    long currentTime = System.currentTimeMillis();
                    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");   // HH:mm:ss
                    Date date = new Date(currentTime);
                    Message msg = handler.obtainMessage();
                    msg.arg1 = 8099;
                    msg.obj = formatter.format(date).toString() + " userLogin:" + UserInfoUtils.userName + " sendSingleMute received "
                            + " meeting_id:" + meetingId + " mCourseTitle:" + mCourseTitle + " oid:" + SchoolInfoUtils.oid
                            + " ori_name:" + SchoolInfoUtils.oName + " mbIsSingleCanSpeak:" + mbIsSingleCanSpeak;
                    handler.sendMessage(msg);
                    // Setting the single ban always disables the input, whatever the tab or
                    // switches.
                    if (classPracticeData.data.equals(UserInfoUtils.userLogin)) {
                        mbIsSingleCanSpeak = false;
                        if (!mbIsCanSpeak || !mbIsSingleCanSpeak) {
                            metSendMsg.setHint("\u4f60\u5df2\u88ab\u8001\u5e08\u7981\u8a00");
                            metSendMsg.setEnabled(false);
                            mtvSend.setBackgroundColor(Color.GRAY);
                        }
                    }
                    break;
                case "sendRelieveMutedStu":
                    long currentTime2 = System.currentTimeMillis();
                    SimpleDateFormat formatter2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");   // HH:mm:ss
                    Date date2 = new Date(currentTime2);
                    Message msg2 = handler.obtainMessage();
                    msg2.arg1 = 8099;
                    msg2.obj = formatter2.format(date2).toString() + " userLogin:" + UserInfoUtils.userName + "sendRelieveMutedStu received "
                            + " meeting_id:" + meetingId + " mCourseTitle:" + mCourseTitle + " oid:" + SchoolInfoUtils.oid
                            + " ori_name:" + SchoolInfoUtils.oName + " mbIsSingleCanSpeak:" + mbIsSingleCanSpeak;
                    handler.sendMessage(msg2);
                    // Lifting the single ban re-enables the input only when the room ban is off
                    // and the active tab's switch allows it.
                    if (classPracticeData.data.equals(UserInfoUtils.userLogin)) {
                        mbIsSingleCanSpeak = true;
                        if (mbIsCanSpeak) {
                            if (mbIsPrivateChat) {
                                if (!mbIsAllowPrivateChat) {
                                    metSendMsg.setHint("\u8001\u5e08\u5173\u95ed\u4e86\u79c1\u804a");
                                    metSendMsg.setEnabled(false);
                                    mtvSend.setBackgroundColor(Color.GRAY);
                                }
                                else {
                                    metSendMsg.setHint("\u8f93\u5165\u5185\u5bb9(\u6700\u591a100\u5b57)");
                                    metSendMsg.setEnabled(true);
                                    mtvSend.setBackgroundResource(R.color.chatroom_cl_bt_send);
                                }
                            }
                            else {
                                if (!mbIsAllowPublicChat) {
                                    metSendMsg.setHint("\u8001\u5e08\u5df2\u5173\u95ed\u516c\u804a");
                                    metSendMsg.setEnabled(false);
                                    mtvSend.setBackgroundColor(Color.GRAY);
                                }
                                else {
                                    metSendMsg.setHint("\u8f93\u5165\u5185\u5bb9(\u6700\u591a100\u5b57)");
                                    metSendMsg.setEnabled(true);
                                    mtvSend.setBackgroundResource(R.color.chatroom_cl_bt_send);
                                }
                            }
                        }
                    }
                    break;
                case "allowPublicChat":
                    mbIsAllowPublicChat = true;
                    // The chat-switch cases check the room ban first, then look at the active tab,
                    // where the single ban and that tab's switch decide the hint and enabled
                    // state.
                    if (!mbIsCanSpeak) {
                        metSendMsg.setHint("\u4f60\u5df2\u88ab\u8001\u5e08\u7981\u8a00");
                        metSendMsg.setEnabled(false);
                        mtvSend.setBackgroundColor(Color.GRAY);
                    }
                    else {
                        if (!mbIsPrivateChat) {
                            if (!mbIsSingleCanSpeak) {
                                metSendMsg.setHint("\u4f60\u5df2\u88ab\u8001\u5e08\u7981\u8a00");
                                metSendMsg.setEnabled(false);
                                mtvSend.setBackgroundColor(Color.GRAY);
                            } else {
                                metSendMsg.setHint("\u8f93\u5165\u5185\u5bb9(\u6700\u591a100\u5b57)");
                                metSendMsg.setEnabled(true);
                                mtvSend.setBackgroundResource(R.color.chatroom_cl_bt_send);
                            }
                        } else {
                            if (!mbIsAllowPrivateChat) {
                                metSendMsg.setHint("\u8001\u5e08\u5173\u95ed\u4e86\u79c1\u804a");
                                metSendMsg.setEnabled(false);
                                mtvSend.setBackgroundColor(Color.GRAY);
                            } else {
                                if (!mbIsSingleCanSpeak) {
                                    metSendMsg.setHint("\u4f60\u5df2\u88ab\u8001\u5e08\u7981\u8a00");
                                    metSendMsg.setEnabled(false);
                                    mtvSend.setBackgroundColor(Color.GRAY);
                                } else {
                                    metSendMsg.setHint("\u8f93\u5165\u5185\u5bb9(\u6700\u591a100\u5b57)");
                                    metSendMsg.setEnabled(true);
                                    mtvSend.setBackgroundResource(R.color.chatroom_cl_bt_send);
                                }
                            }
                        }
                    }
                    break;
                case "forbidPublicChat":
                    mbIsAllowPublicChat = false;
                    if (!mbIsCanSpeak) {
                        metSendMsg.setHint("\u4f60\u5df2\u88ab\u8001\u5e08\u7981\u8a00");
                        metSendMsg.setEnabled(false);
                        mtvSend.setBackgroundColor(Color.GRAY);
                    }
                    else {
                        if (!mbIsPrivateChat) {
                            if (!mbIsSingleCanSpeak) {
                                metSendMsg.setHint("\u4f60\u5df2\u88ab\u8001\u5e08\u7981\u8a00");
                                metSendMsg.setEnabled(false);
                                mtvSend.setBackgroundColor(Color.GRAY);
                            }
                            else {
                                metSendMsg.setHint("\u8001\u5e08\u5df2\u5173\u95ed\u516c\u804a");
                                metSendMsg.setEnabled(false);
                                mtvSend.setBackgroundColor(Color.GRAY);
                            }
                        }
                        else {
                            if (!mbIsAllowPrivateChat ) {
                                metSendMsg.setHint("\u8001\u5e08\u5173\u95ed\u4e86\u79c1\u804a");
                                metSendMsg.setEnabled(false);
                                mtvSend.setBackgroundColor(Color.GRAY);
                            }
                            else  {
                                metSendMsg.setHint("\u8f93\u5165\u5185\u5bb9(\u6700\u591a100\u5b57)");
                                metSendMsg.setEnabled(true);
                                mtvSend.setBackgroundResource(R.color.chatroom_cl_bt_send);
                            }
                        }
                    }

                    break;
                case "allowPrivateChat":
                    mbIsAllowPrivateChat = true;
                    if (!mbIsCanSpeak) {
                        metSendMsg.setHint("\u4f60\u5df2\u88ab\u8001\u5e08\u7981\u8a00");
                        metSendMsg.setEnabled(false);
                        mtvSend.setBackgroundColor(Color.GRAY);
                    }
                    else {
                        if (!mbIsPrivateChat) {
                            if (!mbIsSingleCanSpeak) {
                                metSendMsg.setHint("\u4f60\u5df2\u88ab\u8001\u5e08\u7981\u8a00");
                                metSendMsg.setEnabled(false);
                                mtvSend.setBackgroundColor(Color.GRAY);
                            }
                            else {
                                if (!mbIsAllowPublicChat ) {
                                    metSendMsg.setHint("\u8001\u5e08\u5df2\u5173\u95ed\u516c\u804a");
                                    metSendMsg.setEnabled(false);
                                    mtvSend.setBackgroundColor(Color.GRAY);
                                }
                                else {
                                    metSendMsg.setHint("\u8f93\u5165\u5185\u5bb9(\u6700\u591a100\u5b57)");
                                    metSendMsg.setEnabled(true);
                                    mtvSend.setBackgroundResource(R.color.chatroom_cl_bt_send);
                                }
                            }

                        } else {
                            if (!mbIsSingleCanSpeak) {
                                metSendMsg.setHint("\u4f60\u5df2\u88ab\u8001\u5e08\u7981\u8a00");
                                metSendMsg.setEnabled(false);
                                mtvSend.setBackgroundColor(Color.GRAY);
                            }
                            else {
                                metSendMsg.setHint("\u8f93\u5165\u5185\u5bb9(\u6700\u591a100\u5b57)");
                                metSendMsg.setEnabled(true);
                                mtvSend.setBackgroundResource(R.color.chatroom_cl_bt_send);
                            }
                        }
                    }
                    break;
                case "forbidPrivateChat":
                    mbIsAllowPrivateChat = false;
                    if (!mbIsCanSpeak) {
                        metSendMsg.setHint("\u4f60\u5df2\u88ab\u8001\u5e08\u7981\u8a00");
                        metSendMsg.setEnabled(false);
                        mtvSend.setBackgroundColor(Color.GRAY);
                    }
                    else {
                        if (!mbIsPrivateChat) {
                            if (!mbIsSingleCanSpeak) {
                                metSendMsg.setHint("\u4f60\u5df2\u88ab\u8001\u5e08\u7981\u8a00");
                                metSendMsg.setEnabled(false);
                                mtvSend.setBackgroundColor(Color.GRAY);
                            }
                            else {
                                if (!mbIsAllowPublicChat) {
                                    metSendMsg.setHint("\u8001\u5e08\u5df2\u5173\u95ed\u516c\u804a");
                                    metSendMsg.setEnabled(false);
                                    mtvSend.setBackgroundColor(Color.GRAY);
                                }
                                else  {
                                    metSendMsg.setHint("\u8f93\u5165\u5185\u5bb9(\u6700\u591a100\u5b57)");
                                    metSendMsg.setEnabled(true);
                                    mtvSend.setBackgroundResource(R.color.chatroom_cl_bt_send);
                                }
                            }

                        }
                        else {
                            metSendMsg.setHint("\u8001\u5e08\u5173\u95ed\u4e86\u79c1\u804a");
                            metSendMsg.setEnabled(false);
                            mtvSend.setBackgroundColor(Color.GRAY);
                        }
                    }

                    break;
                case "startRollcall":

                    // Destroying any previous roll call first keeps a single instance. The new
                    // page covers the player full-screen with a transparent background, and once
                    // it has loaded, a script plays every audio element on it. The login is
                    // appended with a leading "&", so the given URL is expected to carry a query
                    // string already.
                    destoryWebView(mRollCallWv);
                    mRollCallWv = new WebView(this);
                    mRollCallWv.setWebViewClient(new WebViewClient() {
                        @Override
                        public void onPageFinished(WebView view, String url) {
                            super.onPageFinished(view, url);
                            mRollCallWv.loadUrl("javascript:(function() { var videos = document.getElementsByTagName('audio'); for(var i=0;i<videos.length;i++){videos[i].play();}})()");
                        }

                        @Override
                        public void onPageStarted(WebView view, String url, Bitmap favicon) {
                            super.onPageStarted(view, url, favicon);
                        }
                    });
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    mRootView.addView(mRollCallWv, params);
                    // The bridge object is registered under the name JSCallback, so page scripts
                    // can call its close methods.
                    mRollCallWv.getSettings().setDomStorageEnabled(true);
                    mRollCallWv.setBackgroundColor(Color.TRANSPARENT);  //背景颜色透明
                    mRollCallWv.addJavascriptInterface(new JSCallback(), "JSCallback");
                    mRollCallWv.getSettings().setJavaScriptEnabled(true);
                    mRollCallWv.loadUrl(classPracticeData.data + "&userName=" + UserInfoUtils.userLogin);
                    break;
                case "closeRollcall":
                    destoryWebView(mRollCallWv);
                    break;

                case "startQuiz": //发起测验

                    // The quiz page is brought to the front so it sits above other full-screen
                    // views.
                    destoryWebView(mStartQuizWv);
                    mStartQuizWv = new WebView(this);
                    RelativeLayout.LayoutParams params2
                            = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    mRootView.addView(mStartQuizWv, params2);
                    mStartQuizWv.bringToFront();
                    mStartQuizWv.getSettings().setDomStorageEnabled(true);
                    mStartQuizWv.setBackgroundColor(Color.TRANSPARENT);  //背景颜色透明
                    mStartQuizWv.addJavascriptInterface(new JSCallback(), "JSCallback");
                    mStartQuizWv.getSettings().setJavaScriptEnabled(true);
                    mStartQuizWv.loadUrl(classPracticeData.data + "&userName=" + UserInfoUtils.userLogin);

                    break;
                // Closing a quiz also removes any results page.
                case "closeQuiz":
                    destoryWebView(mStartQuizWv);
                    destoryWebView(mResultsOfQuizWv);
                    break;
                case "startQuestionnaire": //问卷调查
                    destoryWebView(mQuestionWebView);
                    mQuestionWebView = new WebView(this);
                    RelativeLayout.LayoutParams params1
                            = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    mRootView.addView(mQuestionWebView, params1);
                    mQuestionWebView.setBackgroundColor(Color.TRANSPARENT);  //背景颜色透明
                    mQuestionWebView.getSettings().setDomStorageEnabled(true);
                    mQuestionWebView.addJavascriptInterface(new JSCallback(), "JSCallback");
                    mQuestionWebView.getSettings().setJavaScriptEnabled(true);
                    mQuestionWebView.loadUrl(classPracticeData.data + "&userName=" + UserInfoUtils.userLogin);

                    break;
                case "closeQuestionnaire":
                    destoryWebView(mQuestionWebView);
                    break;
                // Results replace the quiz page; both views are destroyed before the new results
                // view is added.
                case "resultsOfQuiz":  //测验结果
                    destoryWebView(mStartQuizWv);
                    destoryWebView(mResultsOfQuizWv);
                    mResultsOfQuizWv = new WebView(this);

                    RelativeLayout.LayoutParams params3
                            = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    mRootView.addView(mResultsOfQuizWv, params3);
                    mResultsOfQuizWv.getSettings().setDomStorageEnabled(true);
                    mResultsOfQuizWv.setBackgroundColor(Color.TRANSPARENT);  //背景颜色透明
                    mResultsOfQuizWv.addJavascriptInterface(new JSCallback(), "JSCallback");
                    mResultsOfQuizWv.getSettings().setJavaScriptEnabled(true);
                    mResultsOfQuizWv.loadUrl(classPracticeData.data + "&userName=" + UserInfoUtils.userLogin);
                    break;
                case "startExercise":  //发起问答
                    // The exercise view comes from the layout and is reused rather than recreated.
                    // If the right column is showing, the chat panel is folded away. This URL uses
                    // the parameter name user_name.
                    destoryWebView(mStartExerciseWv);
                    if (mRightContainer.getVisibility() == View.VISIBLE) {
                        isFoldFlag = false;
                        rlImContainer.setVisibility(View.GONE);
                        ivHandle.setBackgroundResource(R.drawable.unfold_im);
                    }
                    mStartExerciseWv.getSettings().setDomStorageEnabled(true);
                    mStartExerciseWv.setBackgroundColor(Color.TRANSPARENT);  //背景颜色透明
                    mStartExerciseWv.addJavascriptInterface(new JSCallback(), "JSCallback");
                    mStartExerciseWv.getSettings().setJavaScriptEnabled(true);
                    mStartExerciseWv.loadUrl(classPracticeData.data + "&user_name=" + UserInfoUtils.userLogin);
                    mRightQuziContainer.setVisibility(View.VISIBLE);  //问答容器的一整块
                    mStartExerciseWv.setVisibility(View.VISIBLE);   //问答容器
                    mQuizfordButton.setVisibility(View.VISIBLE);
                    // Returning false keeps link navigation inside this view.
                    mStartExerciseWv.setWebViewClient(new WebViewClient() {
                        @Override
                        public boolean shouldOverrideUrlLoading(WebView view, String url) {
                            return false;  //链接在当前WebView中打开
                        }

                    });
                    mStartExerciseWv.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View view) {
                            return false;
                        }
                    });
                    break;
                case "stopExercise":
                    // Calls the page's submit function when a stopExercise event arrives.
                    if (mStartExerciseWv != null) {
                        mStartExerciseWv.loadUrl("javascript:submitStudLessonTestAnswer()");
                    }
                    break;

                case "isAllowedSendMsg":

                    break;

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Given the layout's exercise view, hides the exercise column first. Any non-null view is
     * removed from the root and has its history and cache cleared. Only dynamically created views
     * are destroyed, because the exercise view is reused.
     */
    private void destoryWebView(WebView webView) {
        if (webView == mStartExerciseWv) {
            mRightQuziContainer.setVisibility(View.INVISIBLE);
            mQuizfordButton.setVisibility(View.INVISIBLE);
            mStartExerciseWv.setVisibility(View.INVISIBLE);
        }
        if (webView != null) {
            mRootView.removeView(webView);
            webView.clearHistory();
            webView.clearCache(true);
            if (webView != mStartExerciseWv) { //问答容器在布局中，会再次使用
                webView.destroy();
            }
        }
    }

    /**
     * Closes every page; the kick-out and lost-login paths use it.
     */
    private void exitAllWebView() {
        destoryWebView(mResultsOfQuizWv);
        destoryWebView(mRollCallWv);
        destoryWebView(mQuestionWebView);
        destoryWebView(mStartQuizWv);
        destoryWebView(mStartExerciseWv);
    }

    /**
     * Page JavaScript calls these methods on a WebView background thread, so each method only
     * posts a code, and the handler removes the view on the UI thread.
     */
    public class JSCallback {
        /**
         * 关闭调查
         **/
        @JavascriptInterface
        public void closeQuestionnaire() {
            Message msg = handler.obtainMessage();
            msg.arg1 = 444;
            handler.sendMessage(msg);
        }

        /**
         * 关闭点名
         **/
        @JavascriptInterface
        public void closeRollCall() {
            Message msg = handler.obtainMessage();
            msg.arg1 = 333;
            handler.sendMessage(msg);
        }

        /**
         * 关闭测试
         **/
        @JavascriptInterface
        public void closeQuiz() {
            Message msg = handler.obtainMessage();
            msg.arg1 = 555;
            handler.sendMessage(msg);
        }

        /**
         * 关闭结果
         **/

        @JavascriptInterface
        public void closeResultOfQuiz() {
            Message msg = handler.obtainMessage();
            msg.arg1 = 666;
            handler.sendMessage(msg);
        }

        /**
         * 关闭练习
         **/
        @JavascriptInterface
        public void closeExercise() {
            Message msg = handler.obtainMessage();
            msg.arg1 = 777;
            handler.sendMessage(msg);
        }
    }


    /**
     * Schedules one report tick. Live intervals are random in 60..119 seconds; for example,
     * nextInt returning 15 gives 75 s. On demand uses 600 s. Any pending timer is cancelled first
     * so only one is queued, and the arg1 111 branch reschedules after each tick. Once teardown
     * starts, the method only cancels.
     */
    private void sendReport(boolean isLive) {
        if (!isOnDestory) {
            Random random = new Random();
            if (isLive) {
                reportInterval = random.nextInt(60) + 60;
            } else {
                reportInterval = 600;
            }
            if (null != timer) {
                timer.cancel();
                timer = null;
                task.cancel();
                task = null;
            }
            timer = new Timer();
            task = new ReportTimerTask();
            // schedule takes milliseconds, hence the factor of 1000; 75 s becomes 75,000 ms.
            timer.schedule(task, reportInterval * 1000);
        } else {
            if (null != timer) {
                timer.cancel();
                timer = null;
                task.cancel();
                task = null;
            }
        }


    }

    /**
     * Runs on the Timer's thread, so it only posts arg1 111 to the handler.
     */
    class ReportTimerTask extends TimerTask {
        @Override
        public void run() {
            Message msg = handler.obtainMessage();
            msg.arg1 = 111;
            handler.sendMessage(msg);
        }
    }

    private String json;

    /**
     * Builds the live online-time report: onlineTime is the interval that just elapsed, in
     * seconds, and timestamp is in Unix seconds. On a JSONException the empty string is returned.
     */
    private String getJson() {
        String jsonresult = "";
        try {
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("type", "updateOnlineTime");
            jsonObj.put("meetingId", meetingInfoData.meeting_info.meetingId);
            jsonObj.put("userName", UserInfoUtils.userLogin);
            jsonObj.put("onlineTime", reportInterval);
            jsonObj.put("clientType", 5);
            jsonObj.put("timestamp", System.currentTimeMillis() / 1000);
            jsonresult = jsonObj.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonresult;
    }

}
