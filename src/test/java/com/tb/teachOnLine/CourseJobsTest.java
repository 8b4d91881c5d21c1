/*
 * Drives MainActivity and the course screens under Robolectric against the BackendServer that
 * AppTest starts: the my-courses list, course details with their lesson plan, the course calendar,
 * the course center's sign-up and payment hand-off, and list adapters redrawing recycled rows. A
 * test sets the static user and school ids, builds MainActivity on a chosen tab, then finds rows
 * by their text and taps them. Robolectric only records started intents, so each next screen is
 * built by hand from the recorded intent. Each test picks a user id, and its assertions expect
 * that user's data from the server.
 */
package com.tb.teachOnLine;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.tb.teachOnLine.Utils.DateUtils;
import com.tb.teachOnLine.bean.CombinationEntity;
import com.tb.teachOnLine.bean.CourseTableBean;
import com.tb.teachOnLine.bean.LiveListMsgBean;
import com.tb.teachOnLine.Utils.SchoolInfoUtils;
import com.tb.teachOnLine.Utils.UserInfoUtils;
import com.tb.teachOnLine.Utils.VideoUtils;
import com.tb.teachOnLine.login.view.LoginActivity;
import com.tb.teachOnLine.main.adapter.ComHistoryCourseDetailsAdapter;
import com.tb.teachOnLine.main.adapter.CourseCalendarAdapter;
import com.tb.teachOnLine.main.adapter.LiveListAdapter;
import com.tb.teachOnLine.main.courseClaendar.DateEntity;
import com.tb.teachOnLine.main.fragment.MyCourseFragment;
import com.tb.teachOnLine.main.view.CourseCalendarActivity;
import com.tb.teachOnLine.main.view.CourseCenterDetailActivity;
import com.tb.teachOnLine.main.view.CourseDetailsActivity;
import com.tb.teachOnLine.main.view.MainActivity;
import com.tb.teachOnLine.main.view.SignActivity;
import com.tb.teachOnLine.video.IJKPlayerActivity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.Calendar;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

// A tall phone screen, so every row of the lists is laid out.
@Config(qualifiers = "w320dp-h1400dp")
public class CourseJobsTest extends AppTest {

    /**
     * Only sets the two static fields the app reads for the current user and school; no login
     * request is made. A test may call it again midway to switch users.
     */
    private static void logIn(int uid) {
        UserInfoUtils.userId = uid;
        SchoolInfoUtils.oid = 1;
    }

    /**
     * The "login" extra picks the tab MainActivity opens on: null leaves the default my-courses
     * tab, and "1" opens the course center. setup() takes the activity through create, start and
     * resume, so its views and fragments exist on return.
     */
    private static ActivityController<MainActivity> main(String tab) {
        return Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("login", tab)).setup();
    }

    /**
     * Robolectric never launches the recorded intent, so this checks that the intent names the
     * expected class, then builds that activity from it.
     */
    private static <T extends Activity> T open(Class<T> c, Intent intent) {
        assertEquals(c.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(c, intent).setup().get();
    }

    private static TextView text(Activity a, int id) {
        return a.findViewById(id);
    }

    /** The row of the list that shows the text, after waiting for it. */
    private static View row(AbsListView list, String text) throws InterruptedException {
        // A one-element array lets the lambda hand the matched row back, because a lambda may only
        // capture effectively final locals.
        final View[] row = new View[1];
        waitUntil("row " + text, () -> {
            for (int i = 0; i < list.getChildCount(); i++) {
                // Only rows that are laid out as children are searched, which is why the class
                // asks for a tall screen; the assignment makes the condition true once a row
                // matches.
                if (findText(list.getChildAt(i), text) != null) return (row[0] = list.getChildAt(i)) != null;
            }
            return false;
        });
        return row[0];
    }

    private static String rowText(AbsListView list, String title, int id) throws InterruptedException {
        // Reads the TextView with the given id inside the row that shows the title, for example a
        // course's live_time status label.
        return ((TextView) row(list, title).findViewById(id)).getText().toString();
    }

    private static void tap(AbsListView list, String text) throws InterruptedException {
        View row = row(list, text);
        // performItemClick with the row's adapter position goes through the list's item click
        // listener just as a real tap does; the item id passed is 0.
        list.performItemClick(row, list.getPositionForView(row), 0);
    }

    private static void tab(Activity main, int id) {
        // Clicks the view with id container inside the tab button, not the button view itself.
        main.findViewById(id).findViewById(R.id.container).performClick();
    }

    /**
     * kind is checked against the VIDEO_IS_LIVE extra ("isLive", "isNotLive" or "demoVideo" here)
     * and lesson against COURSE_ID; the last key and value are the extra that depends on the kind,
     * such as the meeting id for live, the cid for recorded, or the URL for the demo.
     */
    private static void assertPlays(Intent intent, String kind, String lesson, String key, String value) {
        assertEquals(IJKPlayerActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(kind, intent.getStringExtra(VideoUtils.VIDEO_IS_LIVE));
        assertEquals(lesson, intent.getStringExtra(VideoUtils.COURSE_ID));
        assertEquals(value, intent.getStringExtra(key));
    }

    private static void assertNothingStarted(Activity a) throws InterruptedException {
        // A condition that is always true idles the main looper once for 20 ms, so any start
        // posted by the tap has a chance to run before the check.
        waitUntil("a moment", () -> true);
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void myCoursesShowTheSignedCoursesAndReloadOnPull() throws Exception {
        logIn(1002);
        MainActivity main = main(null).get();
        AbsListView list = main.findViewById(R.id.listView);
        // Each course row shows its own status label in live_time: live now, recorded, or taken
        // down.
        assertEquals("直播中", rowText(list, "初中数学直播课", R.id.live_time));
        assertEquals("点播", rowText(list, "初中历史回顾", R.id.live_time));
        assertEquals("已下架", rowText(list, "初中地理", R.id.live_time));

        // Signs user 1002 up for course 3 straight over HTTP, outside the UI, so the list changes
        // only on the server; the fragment's onRefresh must then fetch it again for the new course
        // to appear.
        new OkHttpClient().newCall(new Request.Builder().url(server.baseUrl() + "course/signUp")
                .post(new FormBody.Builder().add("uid", "1002").add("course_id", "3").build()).build()).execute().close();
        ((MyCourseFragment) main.getSupportFragmentManager().findFragmentById(R.id.mycourse)).onRefresh();
        assertEquals("直播中", rowText(list, "物理组合课", R.id.live_time));

        // A taken-down course lists its lessons as taken down, and they open nothing.
        tap(list, "初中地理");
        // The intent is read right after the tap without waiting, so the details screen is started
        // from within the click itself.
        CourseDetailsActivity details = open(CourseDetailsActivity.class, shadowOf(main).getNextStartedActivity());
        AbsListView plan = details.findViewById(R.id.course_plan_listView);
        assertEquals("已下架", rowText(plan, "第1讲 大洲与大洋", R.id.course_state));
        tap(plan, "第1讲 大洲与大洋");
        assertNothingStarted(details);
    }

    @Test
    public void loggedOutMyCoursesPlayTheDemoAndOfferTheLogin() throws Exception {
        // No logIn call, so the my-courses tab shows its logged-out content, which includes a demo
        // course and a login entry.
        MainActivity main = main(null).get();
        AbsListView list = main.findViewById(R.id.listView);
        tap(list, "趣味数学");
        Intent demo = waitStarted(main);
        // The demo plays with no course id and a URL on the test server carrying a duration query
        // parameter.
        assertPlays(demo, "demoVideo", null, VideoUtils.VIDEO_URL, server.root() + "video/demo.mp4?duration=600");
        assertEquals("体验课：趣味数学", demo.getStringExtra(VideoUtils.VIDEO_NAME));

        // A pull that cannot reach the server ends its spinner with a message.
        server.stop();
        SwipeRefreshLayout swipe = main.findViewById(R.id.mycourse).findViewById(R.id.swipe_refresh_layout);
        // The spinner is turned on by hand first, so the wait below ends only when handling of the
        // failed reload turns it off.
        swipe.setRefreshing(true);
        ((MyCourseFragment) main.getSupportFragmentManager().findFragmentById(R.id.mycourse)).onRefresh();
        waitUntil("the spinner stops", () -> !swipe.isRefreshing());
        assertEquals("网络不可用", ShadowToast.getTextOfLatestToast());

        // Clicking the login entry starts LoginActivity with login "0" and finishes MainActivity.
        findText(list, "登录").performClick();
        Intent login = waitStarted(main);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("0", login.getStringExtra("login"));
        assertTrue(main.isFinishing());
    }

    @Test
    public void myCoursesLoadAgainAfterAFailureAndLeadToTheCourseCenterWhenEmpty() throws Exception {
        // User 9999 is refused by the server, so the first load of my courses fails and only its
        // spinner stopping is awaited.
        logIn(9999);
        MainActivity main = main(null).get();
        SwipeRefreshLayout swipe = main.findViewById(R.id.mycourse).findViewById(R.id.swipe_refresh_layout);
        waitUntil("the refused list", () -> !swipe.isRefreshing());

        // Switching the user and then leaving and returning to the my-courses tab loads the list
        // again; user 1003 has no courses, so the empty panel appears instead.
        logIn(1003);
        tab(main, R.id.tabbutton_select_course_center);
        tab(main, R.id.tabbutton_mycourse);
        View empty = main.findViewById(R.id.no_course_data_c);
        waitUntil("the empty panel", empty::isShown);
        // The empty panel's button switches to the course center, whose list fills and hides the
        // my-courses fragment.
        main.findViewById(R.id.to_select_course).performClick();
        row(main.findViewById(R.id.course_select_list), "初中英语精讲");
        assertFalse(main.findViewById(R.id.mycourse).isShown());
    }

    @Test
    public void courseDetailsShowThePlanAndOpenLiveAndRecordedLessons() throws Exception {
        logIn(1001);
        MainActivity main = main(null).get();
        AbsListView list = main.findViewById(R.id.listView);
        tap(list, "初中数学直播课");
        Intent intent = shadowOf(main).getNextStartedActivity();
        CourseDetailsActivity single = open(CourseDetailsActivity.class, intent);
        assertEquals("初中数学直播课", text(single, R.id.course_title_tv).getText());
        assertEquals("王老师  (1/3)", text(single, R.id.teacher_name_tv).getText());
        // The expected start text is the intent's start_time extra parsed as a long and formatted
        // by DateUtils, so the test needs no fixed time.
        assertEquals(DateUtils.getTimeWithLongTime(Long.parseLong(intent.getStringExtra("start_time"))),
                text(single, R.id.start_time_details_tv).getText());
        // The intro text is shown with two leading spaces.
        assertEquals("  有理数、方程与函数", text(single, R.id.intro_data_tv).getText().toString());
        AbsListView plan = single.findViewById(R.id.course_plan_listView);
        assertEquals("未开始", rowText(plan, "第3讲 函数初步", R.id.course_state));
        assertTrue(text(single, R.id.end_time_details_tv).getText().length() > 0);
        ImageView cover = single.findViewById(R.id.course_image);
        // The cover image arrives from the server asynchronously, so the test waits until the
        // ImageView holds a BitmapDrawable.
        waitUntil("the cover", () -> cover.getDrawable() instanceof BitmapDrawable);

        // A lesson on now opens the player live with its meeting id, a past lesson opens the
        // recording by cid, and a lesson not yet started opens nothing.
        tap(plan, "第2讲 一元一次方程");
        assertPlays(waitStarted(single), "isLive", "202", VideoUtils.VIDEO_MEETING_ID, "m202");
        tap(plan, "第1讲 有理数");
        assertPlays(waitStarted(single), "isNotLive", "201", VideoUtils.VIDEO_CID, "1");
        tap(plan, "第3讲 函数初步");
        assertNothingStarted(single);

        tap(list, "物理组合课");
        CourseDetailsActivity combination = open(CourseDetailsActivity.class, shadowOf(main).getNextStartedActivity());
        // A combination course fetches its subjects after opening, so the test waits for the
        // subject count text in main_tv.
        waitUntil("the subjects", () -> "含2门单科".contentEquals(text(combination, R.id.main_tv).getText()));
        plan = combination.findViewById(R.id.course_plan_listView);
        tap(plan, "动量守恒");
        assertPlays(waitStarted(combination), "isLive", "302", VideoUtils.VIDEO_MEETING_ID, "m302");
        ((View) findText(root(combination), "电学").getParent()).performClick();
        // After the second subject is chosen, the plan lists only that subject's lessons, so a
        // lesson of the first subject is gone.
        row(plan, "欧姆定律");
        assertNull(findText(plan, "牛顿定律"));
    }

    /**
     * The decor view covers the whole window, so findText can reach the subject selector outside
     * the plan list.
     */
    private static View root(Activity a) {
        return a.getWindow().getDecorView();
    }

    /** Turns the month, then waits as the user must: the loading dialog blocks the screen until the reply. */
    private static void turn(CourseCalendarActivity cal, int id) throws InterruptedException {
        // Waits on the most recent dialog, which is the loading dialog shown for the month's
        // request.
        cal.findViewById(id).performClick();
        waitUntil("the month's lessons", () -> !ShadowDialog.getLatestDialog().isShowing());
    }

    /** Taps the calendar cell of the day the lesson starts, going to the previous month when it lies there. */
    private static void tapDay(CourseCalendarActivity cal, long startMs) throws InterruptedException {
        // Builds the header text the calendar shows for the lesson's month; Calendar.MONTH counts
        // from 0, hence the +1.
        Calendar day = Calendar.getInstance();
        day.setTimeInMillis(startMs);
        String month = day.get(Calendar.YEAR) + "年" + (day.get(Calendar.MONTH) + 1) + "月";
        // A lesson two days back falls in the previous month when today is the 1st or 2nd, so the
        // calendar is turned back one month only in that case.
        if (!month.contentEquals(text(cal, R.id.year_tv).getText())) {
            turn(cal, R.id.last_tv);
        }
        assertEquals(month, text(cal, R.id.year_tv).getText().toString());
        AbsListView grid = cal.findViewById(R.id.grid_view);
        final View[] cell = new View[1];
        waitUntil("the day's lesson count", () -> {
            for (int i = 0; i < grid.getChildCount(); i++) {
                // Each cell carries its DateEntity as its tag. Only in-month cells are matched,
                // since a leading cell from the previous month can share the day number, and the
                // nonempty live_num shows the month's lesson counts have been drawn.
                DateEntity d = (DateEntity) grid.getChildAt(i).getTag();
                TextView count = grid.getChildAt(i).findViewById(R.id.live_num);
                if (d.isSelfMonthDate && d.day == day.get(Calendar.DAY_OF_MONTH) && count.getText().length() > 0) {
                    return (cell[0] = grid.getChildAt(i)) != null;
                }
            }
            return false;
        });
        grid.performItemClick(cell[0], grid.getPositionForView(cell[0]), 0);
    }

    @Test
    public void courseCalendarShowsTheMonthsLessonsAndOpensThem() throws Exception {
        logIn(1001);
        MainActivity main = main(null).get();
        // The title bar's right button on the my-courses tab opens the course calendar.
        main.findViewById(R.id.mycourse).findViewById(R.id.title_right).performClick();
        CourseCalendarActivity cal = open(CourseCalendarActivity.class, waitStarted(main));
        // The calendar loads the current month on opening behind the same loading dialog that turn
        // waits on.
        waitUntil("the month's lessons", () -> !ShadowDialog.getLatestDialog().isShowing());
        Calendar now = Calendar.getInstance();
        String month = now.get(Calendar.YEAR) + "年" + (now.get(Calendar.MONTH) + 1) + "月";
        assertEquals(month, text(cal, R.id.year_tv).getText().toString());
        // The previous-month button must sit fully to the left of the next-month button in the
        // laid-out header.
        assertTrue(cal.findViewById(R.id.last_tv).getRight() < cal.findViewById(R.id.next_tv).getLeft());
        turn(cal, R.id.next_tv);
        now.add(Calendar.MONTH, 1);
        assertEquals(now.get(Calendar.YEAR) + "年" + (now.get(Calendar.MONTH) + 1) + "月", text(cal, R.id.year_tv).getText().toString());
        turn(cal, R.id.last_tv);
        assertEquals(month, text(cal, R.id.year_tv).getText().toString());

        AbsListView lessons = cal.findViewById(R.id.listView);
        // 2880 minutes is 48 hours, so this is the day of a recorded lesson two days back; its row
        // shows the recorded label and opens by cid.
        tapDay(cal, System.currentTimeMillis() - 2880 * 60000L);
        assertEquals("点播", rowText(lessons, "第1讲 有理数", R.id.course_start_time));
        tap(lessons, "第1讲 有理数");
        assertPlays(waitStarted(cal), "isNotLive", "201", VideoUtils.VIDEO_CID, "1");
        // tapDay only ever turns back, so when it went to the previous month the calendar is
        // turned forward again before the second tapDay, which expects the current month.
        if (!month.contentEquals(text(cal, R.id.year_tv).getText())) {
            turn(cal, R.id.next_tv);
        }
        // Ten minutes ago lands on today, where the lesson now in progress opens live with its
        // meeting id.
        tapDay(cal, System.currentTimeMillis() - 10 * 60000L);
        tap(lessons, "第2讲 一元一次方程");
        assertPlays(waitStarted(cal), "isLive", "202", VideoUtils.VIDEO_MEETING_ID, "m202");
    }

    @Test
    public void courseCenterSignsUpForAFreeCourseThatThenAppearsInMyCourses() throws Exception {
        logIn(1001);
        // Tab "1" opens MainActivity on the course center; the controller is kept so the activity
        // can be paused and resumed later.
        ActivityController<MainActivity> controller = main("1");
        MainActivity main = controller.get();
        AbsListView list = main.findViewById(R.id.course_select_list);
        assertEquals("免费", rowText(list, "初中历史回顾", R.id.course_start_time));
        tap(list, "初中历史回顾");
        CourseCenterDetailActivity details = open(CourseCenterDetailActivity.class, waitStarted(main));
        assertEquals("吴老师   共2节", text(details, R.id.teacher_name_tv).getText().toString());
        assertEquals("免费", text(details, R.id.price).getText().toString());
        row(details.findViewById(R.id.course_plan_listView), "第1讲 秦汉");
        TextView sign = details.findViewById(R.id.sign_tv);
        assertEquals("立即报名", sign.getText().toString());
        sign.performClick();
        // The sign button's text changes only after the server's reply is handled, hence the wait.
        waitUntil("signed", () -> "已报名".contentEquals(sign.getText()));

        // Pausing and resuming runs MainActivity's resume path, after which the static refresh
        // flag of CourseCenterDetailActivity must be cleared.
        controller.pause().resume();
        assertFalse(CourseCenterDetailActivity.isRefreshCourseCenter);
        tab(main, R.id.tabbutton_mycourse);
        // The free course just signed for now appears in my courses with the recorded label.
        assertEquals("点播", rowText(main.findViewById(R.id.listView), "初中历史回顾", R.id.live_time));
    }

    @Test
    public void courseCenterSendsAPaidCourseToPaymentAndShowsACombinationBySubject() throws Exception {
        logIn(1001);
        MainActivity main = main("1").get();
        AbsListView list = main.findViewById(R.id.course_select_list);
        // Two taps in a row open both courses, each its own.
        tap(list, "初中英语精讲");
        tap(list, "物理组合课");
        // Both intents are queued by the two taps and come back in tap order, so first is the paid
        // course and second the combination.
        Intent first = waitStarted(main), second = waitStarted(main);
        CourseCenterDetailActivity paid = open(CourseCenterDetailActivity.class, first);
        assertEquals("￥100", text(paid, R.id.price).getText().toString());
        paid.findViewById(R.id.sign_tv).performClick();
        Intent pay = waitStarted(paid);
        assertEquals(SignActivity.class.getName(), pay.getComponent().getClassName());
        // A paid course's sign button starts SignActivity for payment rather than signing up,
        // passing the course id as a string.
        assertEquals("2", pay.getStringExtra("course_id"));

        CourseCenterDetailActivity combination = open(CourseCenterDetailActivity.class, second);
        // The combination course is already signed for this user, so its button shows the signed
        // text.
        assertEquals("已报名", text(combination, R.id.sign_tv).getText().toString());
        waitUntil("the subjects", () -> "含2门单科".contentEquals(text(combination, R.id.main_tv).getText()));
        AbsListView plan = combination.findViewById(R.id.course_plan_listView);
        row(plan, "牛顿定律");
        ((View) findText(root(combination), "电学").getParent()).performClick();
        row(plan, "欧姆定律");
        assertNull(findText(plan, "牛顿定律"));
    }

    private static <T> List<T> items(String json, TypeToken<List<T>> type) {
        // Single quotes are swapped for double quotes so the JSON can be written inline in Java
        // strings; any single quote inside a value would be swapped too. Gson builds the typed
        // list from the TypeToken.
        return new Gson().fromJson(json.replace('\'', '"'), type.getType());
    }

    // The second item drawn into the first one's row: it shows what it has and hides what it lacks.
    @Test
    public void aRecycledRowShowsItsOwnItem() throws Exception {
        Activity a = Robolectric.setupActivity(Activity.class);
        AbsListView parent = new ListView(a);
        LiveListAdapter live = new LiveListAdapter(a, items("[{title:'甲',front_cover:'a.jpg',status:'4',start_time:'0'},"
                + "{title:'乙',front_cover:'',status:'0',start_time:'0'}]", new TypeToken<List<LiveListMsgBean.Data>>() {}));
        // Passing row 0's view as convertView for item 1 makes the adapter redraw a recycled row,
        // so a field set only for item 0 would show through on item 1.
        View row = live.getView(1, live.getView(0, null, parent), parent);
        assertEquals("乙", ((TextView) row.findViewById(R.id.course_title)).getText().toString());
        // Item 1 has status '0' and an empty cover, and its row shows the taken-down label.
        assertEquals("已下架", ((TextView) row.findViewById(R.id.live_time)).getText().toString());

        ComHistoryCourseDetailsAdapter lessons = new ComHistoryCourseDetailsAdapter(a, items("[{starttime:'3600',endtime:'6300',"
                + "lesson_detail:{amount:'1'}},{starttime:'3600',endtime:'6300',lesson_detail:{amount:''}}]",
                new TypeToken<List<CombinationEntity>>() {}));
        // The second lesson has an empty amount, so its row shows the hint container and hides the
        // data container even though row 0 showed data.
        row = lessons.getView(1, lessons.getView(0, null, parent), parent);
        assertEquals(View.VISIBLE, row.findViewById(R.id.hint_container).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.data_container).getVisibility());

        // A lesson on now without a cover still opens live.
        long now = System.currentTimeMillis() / 1000;
        // starttime and endtime are in seconds, 600 seconds either side of now, so the lesson is
        // in progress.
        CourseCalendarAdapter today = new CourseCalendarAdapter(a, items("[{title:'丙',front_cover:'',vod:'1',starttime:'"
                + (now - 600) + "',endtime:'" + (now + 600) + "'}]", new TypeToken<List<CourseTableBean.Data>>() {}));
        today.getView(0, null, parent);
        // For a lesson in progress the adapter records live flag 2 at that position, even with an
        // empty cover.
        assertEquals(2, today.getIsLiveFlag(0));
    }
}
