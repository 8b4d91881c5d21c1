/*
 * Drives IJKPlayerActivity through live classes, recorded lessons and a demo video against
 * AppTest's server, which answers both HTTP calls and the chat room through server.im(). The
 * helpers share the controller and video fields. open builds the activity from intent extras, play
 * also waits until the media player reports playing, and leave destroys it and waits for the room
 * to drop the user. Private fields of the activity are read by reflection through field. Teacher
 * commands are type-100 chat messages whose attachment JSON holds a type and data. Tests watch the
 * chat input's hint and enabled state to see each command take effect.
 */
package com.tb.teachOnLine;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ksyun.media.player.KSYMediaPlayer;
import com.netease.nimlib.sdk.chatroom.ChatRoomMessageBuilder;
import com.tb.teachOnLine.Utils.SchoolInfoUtils;
import com.tb.teachOnLine.Utils.UserInfoUtils;
import com.tb.teachOnLine.Utils.VideoUtils;
import com.tb.teachOnLine.bean.PrivateMsgAttachment;
import com.tb.teachOnLine.main.adapter.IMMessageAdapter;
import com.tb.teachOnLine.video.IJKPlayerActivity;
import com.tb.teachOnLine.video.VideoControllerTimer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class VideoJobsTest extends AppTest {
    /**
     * Room the tests send to; the player opened for meeting m202 receives its messages.
     */
    private static final String ROOM = "room_m202";
    private ActivityController<IJKPlayerActivity> controller;
    private IJKPlayerActivity video;

    private void logIn() {
        // Sets the login statics directly instead of using the login screen; the demo test skips
        // this and plays logged out.
        UserInfoUtils.userId = 1001;
        UserInfoUtils.userLogin = UserInfoUtils.userName = "student1";
        UserInfoUtils.realName = "张三";
        SchoolInfoUtils.oid = 1;
        SchoolInfoUtils.oName = "阳光学校";
    }

    // Starts the player with the extras CourseDetailsActivity / MyCourseFragment send, and waits until it plays.
    private void play(String kind, String lesson, String key, String value) throws Exception {
        open(kind, lesson, key, value);
        // player() stays null until the activity creates its media player, hence the check before
        // isPlaying.
        waitUntil("playing", () -> player() != null && player().isPlaying());
    }

    private void open(String kind, String lesson, String key, String value) {
        // key/value is the one extra that differs by kind: meeting id for live, cid for recorded,
        // url for demo.
        Intent intent = new Intent().putExtra(VideoUtils.VIDEO_IS_LIVE, kind).putExtra(VideoUtils.VIDEO_NAME, "课")
                .putExtra(VideoUtils.COURSE_ID, lesson).putExtra(key, value);
        controller = Robolectric.buildActivity(IJKPlayerActivity.class, intent).setup();
        video = controller.get();
    }

    // Closes the live class and waits until the IM stand-in has seen it leave the room.
    private void leave() throws InterruptedException {
        // The activity leaves the room only once driven to destroy; the wait then confirms the
        // server has cleared the user's role.
        controller.pause().stop().destroy();
        waitUntil("left the room", () -> server.im().role("student1") == null);
    }

    private KSYMediaPlayer player() {
        return field("ksyMediaPlayer");
    }

    @SuppressWarnings("unchecked")
    private <T> T field(String name) {
        try {
            // getDeclaredField sees only fields declared on IJKPlayerActivity itself; an unknown
            // name fails the test through AssertionError.
            Field f = IJKPlayerActivity.class.getDeclaredField(name);
            f.setAccessible(true);
            return (T) f.get(video);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private <T extends View> T view(int id) {
        return video.findViewById(id);
    }

    private void teacher(int type, String content, String attach) {
        server.im().send(ROOM, "teacher1", "王老师", type, content, attach);
    }

    private void command(String type, String data) {
        // data is inserted as a JSON string without escaping, so callers pass plain text such as a
        // URL or a user name.
        teacher(100, "", "{\"type\":\"" + type + "\",\"data\":\"" + data + "\"}");
    }

    // A chat row as the adapter draws it: "name|content" (own rows are named ":我").
    private String row(int i) {
        return row(((ListView) view(R.id.im_list_view)).getAdapter(), i, null);
    }

    // The same, drawn into convertView, a row the list recycles (null: a fresh row).
    private String row(ListAdapter adapter, int i, View convertView) {
        // Own messages inflate a layout with my_* views, others' messages one with others_*; the
        // lookup tries my_name first.
        View v = adapter.getView(i, convertView, view(R.id.im_list_view));
        TextView name = v.findViewById(R.id.my_name), content = v.findViewById(R.id.my_content);
        if (name == null) {
            name = v.findViewById(R.id.others_name);
            content = v.findViewById(R.id.others_content);
        }
        return name.getText() + "|" + content.getText();
    }

    private int rows() {
        return rows(video);
    }

    private static int rows(IJKPlayerActivity screen) {
        ListAdapter a = ((ListView) screen.findViewById(R.id.im_list_view)).getAdapter();
        // The list has no adapter until the first message arrives, which counts as zero rows.
        return a == null ? 0 : a.getCount();
    }

    private void waitInput(String hint, boolean enabled) throws InterruptedException {
        EditText input = view(R.id.send_content_et);
        // Hint and enabled state must both match, so a hint change without the matching enable
        // change keeps waiting.
        waitUntil(hint, () -> hint.contentEquals(input.getHint()) && input.isEnabled() == enabled);
    }

    private String webUrl() {
        // Tool pages are WebViews added as direct children of root; null means none is open.
        ViewGroup root = view(R.id.root);
        for (int i = 0; i < root.getChildCount(); i++) {
            if (root.getChildAt(i) instanceof WebView) {
                return shadowOf((WebView) root.getChildAt(i)).getLastLoadedUrl();
            }
        }
        return null;
    }

    private static boolean has(List<Map<String, String>> reports, String key, String value) {
        // A report without the key never matches, since value.equals(null) is false.
        return reports.stream().anyMatch(r -> value.equals(r.get(key)));
    }

    @Test
    public void liveClassChatsFollowsTheTeacherAndReports() throws Exception {
        logIn();
        // The preset room entry marks student1 muted before joining, so the input starts disabled
        // with the muted hint.
        server.im().merge(ROOM, Collections.singletonMap("mute_student1", "1"));
        String page = server.root() + "page?id=7";
        command("startRollcall", page); // before the user came: not re-run
        play("isLive", "202", VideoUtils.VIDEO_MEETING_ID, "m202");
        ListView lines = view(R.id.list_view);
        // The live lesson offers two stream lines; the first row is labelled "线路一高清".
        assertEquals(2, lines.getAdapter().getCount());
        assertEquals("线路一高清", ((TextView) lines.getAdapter().getView(0, null, lines).findViewById(R.id.tv)).getText());
        waitInput("你已被老师禁言", false);
        // On joining, the client sets its room role to {"custom":"student1"}.
        assertEquals("{\"custom\":\"student1\"}", server.im().role("student1"));
        // A loginTime report with state 1 marks entering; state 0, checked at the end, marks
        // leaving.
        waitUntil("login time", () -> has(server.reports("loginTime"), "state", "1"));

        command("sendRelieveMutedStu", "student1");
        waitInput("输入内容(最多100字)", true);
        // The unmute is also logged to bufferLog with the school name from SchoolInfoUtils.oName.
        waitUntil("mute log", () -> server.reports("bufferLog").stream().anyMatch(r -> r.get("log").contains("ori_name:阳光学校")));
        // The rollcall sent before joining has not opened a page.
        assertNull(webUrl());

        ((EditText) view(R.id.send_content_et)).setText("老师好");
        view(R.id.send_tv).performClick();
        waitUntil("own row", () -> rows() == 1);
        assertEquals(":我|老师好", row(0));
        assertTrue(server.im().messages(ROOM).stream().anyMatch(m -> m.get("content").getAsString().equals("老师好")));
        server.im().send(ROOM, "student2", "李四", 0, "大家好", null);
        // Only the private message addressed to student1 is meant to show; the one to student2
        // must be dropped.
        teacher(100, "", "{\"type\":\"privateChat\",\"data\":{\"txt\":\"单独说\",\"to\":\"student1\"}}");
        teacher(100, "", "{\"type\":\"privateChat\",\"data\":{\"txt\":\"别人的\",\"to\":\"student2\"}}");
        // The public list counts only the own row and student2's row; private messages do not join
        // it.
        waitUntil("other's row", () -> rows() == 2);
        assertEquals("李四|大家好", row(1));
        view(R.id.tv_private_chat).performClick();
        // The private tab lists just the teacher's message to student1.
        waitUntil("private row", () -> rows() == 1 && row(0).equals("王老师|单独说"));

        command("forbidPrivateChat", "");
        waitInput("老师关闭了私聊", false);
        command("allowPrivateChat", "");
        waitInput("输入内容(最多100字)", true);
        // Switches back to public chat before testing the public-chat commands.
        view(R.id.tv_public_chat).performClick();
        command("forbidPublicChat", "");
        waitInput("老师已关闭公聊", false);
        command("allowPublicChat", "");
        waitInput("输入内容(最多100字)", true);
        // Type-5 messages carry isBanSpeech: "2" mutes and "1" unmutes.
        teacher(5, "", "{\"isBanSpeech\":\"2\"}");
        waitInput("你已被老师禁言", false);
        teacher(5, "", "{\"isBanSpeech\":\"1\"}");
        waitInput("输入内容(最多100字)", true);
        // After this single mute the input stays disabled for the rest of the test.
        command("sendSingleMute", "student1");
        waitInput("你已被老师禁言", false);

        // Each tool opens a WebView on the page URL with &userName=student1 appended, and its
        // close command removes it.
        for (String tool : new String[]{"Rollcall", "Quiz", "Questionnaire"}) {
            command("start" + tool, page);
            waitUntil(tool, () -> (page + "&userName=student1").equals(webUrl()));
            command("close" + tool, "");
            waitUntil(tool + " closed", () -> webUrl() == null);
        }
        command("startExercise", page);
        WebView exercise = view(R.id.quiz_container);
        // The exercise uses the fixed quiz_container WebView and the parameter user_name, not
        // userName.
        waitUntil("exercise", () -> exercise.isShown() && (page + "&user_name=student1").equals(shadowOf(exercise).getLastLoadedUrl()));

        ((Runnable) field("task")).run();
        waitUntil("online time", () -> has(server.reports("online"), "userName", "student1"));
        // The online report carries the meeting id from the intent extra.
        assertEquals("m202", server.reports("online").get(0).get("meetingId"));

        view(R.id.back_img).performClick();
        assertTrue(video.isFinishing());
        controller.pause().stop().destroy();
        waitUntil("left the room", () -> server.im().role("student1") == null && has(server.reports("loginTime"), "state", "0"));
    }

    @Test
    public void liveClassStopsWhenTheAccountEntersElsewhere() throws Exception {
        logIn();
        play("isLive", "202", VideoUtils.VIDEO_MEETING_ID, "m202");
        waitUntil("in the room", () -> server.im().role("student1") != null);
        // A second enter for student1 into the same room makes the open player show the
        // "其他用户使用了相同的" message.
        new OkHttpClient().newCall(new Request.Builder().url(server.root() + "im/enter?roomId=" + ROOM + "&accid=student1")
                .post(RequestBody.create(null, "")).build()).execute().close();
        waitUntil("kicked", () -> "其他用户使用了相同的".contentEquals(((TextView) view(R.id.top_text)).getText()) && view(R.id.top_text).isShown());
        // Once kicked, the player field is null and the right-side panel is hidden.
        assertNull(player());
        assertFalse(view(R.id.rl_right_container).isShown());
        controller.pause().stop().destroy();
        // The pause gives any leave report time to arrive; none with state 0 is expected after a
        // kick.
        Thread.sleep(300);
        assertFalse(has(server.reports("loginTime"), "state", "0"));
    }

    @Test
    public void recordedLessonPlaysPausesSeeksAndReports() throws Exception {
        logIn();
        play("isNotLive", "201", VideoUtils.VIDEO_CID, "1");
        ImageButton button = view(R.id.btn_play_pause_demand);
        SeekBar bar = view(R.id.seekbar_video);
        // The bar counts seconds: 1800 is the lesson's 30 minutes, and 1798 later reads as
        // "29:58".
        assertEquals(1800, bar.getMax());
        // The first vod report has seconds 0 and the course_id taken from the cid extra "1".
        waitUntil("vod start", () -> has(server.reports("vod"), "seconds", "0"));
        assertEquals("1", server.reports("vod").get(0).get("course_id"));
        // Over a second of playback passes, so pausing has watched time to report.
        Thread.sleep(1100);
        button.performClick();
        assertFalse(player().isPlaying());
        // While paused the button shows video_player_pause_bg; while playing it shows
        // video_player_play_bg.
        assertEquals(R.drawable.video_player_pause_bg, shadowOf(button.getDrawable()).getCreatedFromResId());
        waitUntil("watched time", () -> server.reports("vod").size() == 2);
        // The second report carries lesson_id from the COURSE_ID extra "201".
        assertEquals("201", server.reports("vod").get(1).get("lesson_id"));
        button.performClick();
        assertTrue(player().isPlaying());
        assertEquals(R.drawable.video_player_play_bg, shadowOf(button.getDrawable()).getCreatedFromResId());

        // Calling the SeekBar listener around setProgress mimics a drag, seeking to 1798, two
        // seconds before the end.
        video.onStartTrackingTouch(bar);
        bar.setProgress(1798);
        video.onStopTrackingTouch(bar);
        // A time text beyond "29:58" means playback went on after the seek.
        waitUntil("bar follows", () -> bar.getProgress() >= 1799 && ((TextView) view(R.id.tv_video_current_time)).getText().toString().compareTo("29:58") > 0);
        // At completion playback stops, the bar is pinned at 1800 and a third vod report follows.
        waitUntil("completion", () -> !player().isPlaying() && bar.getProgress() == 1800);
        assertEquals(R.drawable.video_player_pause_bg, shadowOf(button.getDrawable()).getCreatedFromResId());
        waitUntil("watched time", () -> server.reports("vod").size() == 3);
    }

    @Test
    public void customChatRowsShowTheirOwnContent() throws Exception {
        logIn();
        play("isLive", "202", VideoUtils.VIDEO_MEETING_ID, "m202");
        waitUntil("in the room", () -> server.im().role("student1") != null);
        server.im().send(ROOM, "student2", "李四", 0, "大家好", null);
        teacher(100, "请看黑板", "{\"type\":\"notice\",\"data\":\"\"}");
        waitUntil("rows", () -> rows() == 2);
        ListAdapter others = ((ListView) view(R.id.im_list_view)).getAdapter();
        // Row 0, another user's plain text row, is handed back as convertView for row 1, the
        // teacher's custom row, which must show its own content rather than the old text.
        View recycled = others.getView(0, null, view(R.id.im_list_view));
        assertEquals("王老师|请看黑板", row(others, 1, recycled));

        // Built directly from one own text message and one custom notice message; the own custom
        // row shows ":我" with empty content.
        ListAdapter own = new IMMessageAdapter(video, Arrays.asList(ChatRoomMessageBuilder.createChatRoomTextMessage(ROOM, "老师好"),
                ChatRoomMessageBuilder.createChatRoomCustomMessage(ROOM, new PrivateMsgAttachment("notice"))));
        assertEquals(":我|", row(own, 1, own.getView(0, null, view(R.id.im_list_view))));
        leave();
    }

    @Test
    public void chatSendsAgainAfterAFailedSend() throws Exception {
        logIn();
        play("isLive", "202", VideoUtils.VIDEO_MEETING_ID, "m202");
        waitUntil("in the room", () -> server.im().role("student1") != null);
        waitInput("输入内容(最多100字)", true);
        // The server refuses the next send, so the first tap fails.
        server.im().refuseNext("send");
        ((EditText) view(R.id.send_content_et)).setText("老师好");
        view(R.id.send_tv).performClick();
        // the text stays in the box after the failure; the user taps send again
        waitUntil("sent again", () -> {
            view(R.id.send_tv).performClick();
            return rows() == 1;
        });
        assertEquals(":我|老师好", row(0));
        leave();
    }

    @Test
    public void liveClassWithoutChatRoomSaysSoAndCloses() throws Exception {
        logIn();
        for (String op : new String[]{"login", "enter"}) {
            // A refused login or a refused enter each make the player toast a network error and
            // finish.
            server.im().refuseNext(op);
            open("isLive", "202", VideoUtils.VIDEO_MEETING_ID, "m202");
            waitUntil(op + " failure shown", video::isFinishing);
            assertEquals("请检查网络或服务器连接异常", ShadowToast.getTextOfLatestToast());
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void closedLiveClassNoLongerFollowsTheChatRoom() throws Exception {
        logIn();
        play("isLive", "202", VideoUtils.VIDEO_MEETING_ID, "m202");
        waitUntil("in the room", () -> server.im().role("student1") != null);
        IJKPlayerActivity closed = video;
        leave();
        play("isLive", "202", VideoUtils.VIDEO_MEETING_ID, "m202");
        waitUntil("in the room again", () -> server.im().role("student1") != null);
        server.im().send(ROOM, "student2", "李四", 0, "大家好", null);
        waitUntil("row", () -> rows() == 1);
        // The closed screen's list stays empty, so messages sent after it left never reach it.
        assertEquals(0, rows(closed));
        new OkHttpClient().newCall(new Request.Builder().url(server.root() + "im/enter?roomId=" + ROOM + "&accid=student1")
                .post(RequestBody.create(null, "")).build()).execute().close();
        waitUntil("kicked", () -> "其他用户使用了相同的".contentEquals(((TextView) view(R.id.top_text)).getText()));
        // Only the open screen shows the kicked text.
        assertNotEquals("其他用户使用了相同的", ((TextView) closed.findViewById(R.id.top_text)).getText().toString());
        controller.pause().stop().destroy();
    }

    @Test
    public void controlBarsHideThreeSecondsAfterTheLastStart() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ViewGroup top = new FrameLayout(context), bottom = new FrameLayout(context);
        VideoControllerTimer bars = new VideoControllerTimer(top, bottom, false, new RelativeLayout(context));
        long start = System.currentTimeMillis();
        // Each start restarts a three-second countdown. The second start at 2 s moves the hide to
        // 5 s, so at 3.5 s both bars are still visible.
        bars.start();
        waitUntil("2 s", () -> System.currentTimeMillis() - start >= 2000);
        bars.start();
        waitUntil("3.5 s", () -> System.currentTimeMillis() - start >= 3500);
        assertEquals(View.VISIBLE, top.getVisibility());
        assertEquals(View.VISIBLE, bottom.getVisibility());
        waitUntil("hidden", () -> top.getVisibility() == View.GONE && bottom.getVisibility() == View.GONE);
    }

    @Test
    public void lessonsWithoutStreamAreRefused() throws Exception {
        logIn();
        // Lesson 203 has no stream: recorded mode toasts "该课次暂无回放", live mode toasts "直播未开始", and
        // both close.
        String[][] cases = {{"isNotLive", "203", "该课次暂无回放"}, {"isLive", "203", "直播未开始"}};
        for (String[] c : cases) {
            controller = Robolectric.buildActivity(IJKPlayerActivity.class, new Intent().putExtra(VideoUtils.VIDEO_IS_LIVE, c[0])
                    .putExtra(VideoUtils.COURSE_ID, c[1]).putExtra(VideoUtils.VIDEO_MEETING_ID, "m" + c[1])).setup();
            waitUntil(c[2], controller.get()::isFinishing);
            assertEquals(c[2], ShadowToast.getTextOfLatestToast());
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void demoVideoPlaysLoggedOut() throws Exception {
        // No logIn and a null lesson; the server reads duration=600 from the query, which becomes
        // the bar's 600-second max.
        play("demoVideo", null, VideoUtils.VIDEO_URL, server.root() + "video/demo.mp4?duration=600");
        assertEquals(600, ((SeekBar) view(R.id.seekbar_video)).getMax());
        assertFalse(view(R.id.rl_right_container).isShown());
        waitUntil("vod start", () -> has(server.reports("vod"), "seconds", "0"));
        // Read before destroy, so the reference stays valid and the test can check that the
        // progress thread ends.
        Thread progress = field("thread");
        controller.pause().stop().destroy();
        waitUntil("progress thread ended", () -> !progress.isAlive());
    }
}
