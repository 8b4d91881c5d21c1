/*
 * Exercises app-wide screens under Robolectric against the test server: the user agreement page on
 * phone and tablet, completing the profile by school, period, start year and class, late list
 * replies, the version check with optional and forced downloads, and the device clock warning.
 * Picker dialogs are driven through pick, which waits until the latest dialog lists a row with the
 * given text and clicks it through its ListView. Login and typing come from the PersonJobsTest
 * helpers, and results are read from the static holders, toasts and started Intents.
 */
package com.tb.teachOnLine;

import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Process;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.tb.teachOnLine.Utils.CompleteInfoUtils;
import com.tb.teachOnLine.Utils.SchoolInfoUtils;
import com.tb.teachOnLine.Utils.UserInfoUtils;
import com.tb.teachOnLine.login.view.GradeInfoActivity;
import com.tb.teachOnLine.login.view.LoginActivity;
import com.tb.teachOnLine.login.view.UserAgreementActivity;
import com.tb.teachOnLine.main.view.AreaView;
import com.tb.teachOnLine.main.view.CompleteInfoActivity;
import com.tb.teachOnLine.main.view.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;

import static com.tb.teachOnLine.PersonJobsTest.login;
import static com.tb.teachOnLine.PersonJobsTest.type;
import static com.tb.teachOnLine.PersonJobsTest.waitToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AppJobsTest extends AppTest {

    /**
     * Most recent dialog of the application, or null before any; tests compare instances to tell a
     * new dialog from an earlier one.
     */
    static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** Taps the item in the picker dialog once it lists it. */
    static void pick(String item) throws InterruptedException {
        // One-element array so the wait's lambda can hand back the row it found.
        View[] row = {null};
        // The condition fills row[0] as a side effect, so the wait ends only when the latest
        // dialog is showing and holds a view with that text.
        waitUntil(item, () -> dialog() != null && dialog().isShowing() && (row[0] = findText(dialog().getWindow().getDecorView(), item)) != null);
        // The found view must be a direct child of the list; its position is looked up from the
        // view rather than counted.
        ListView list = (ListView) row[0].getParent();
        list.performItemClick(row[0], list.getPositionForView(row[0]), 0);
    }

    String agreementUrl() {
        // The page both agreement tests expect the WebView to load, built from the server root.
        return server.root() + "index.php?m=page&a=agreement";
    }

    @Test
    public void userAgreementShowsTheServersPage() throws Exception {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        login.findViewById(R.id.user_agreement).performClick();
        UserAgreementActivity a = Robolectric.buildActivity(UserAgreementActivity.class, waitStarted(login)).setup().get();
        assertEquals(agreementUrl(), shadowOf((WebView) a.findViewById(R.id.web_view)).getLastLoadedUrl());
    }

    @Test
    @Config(qualifiers = "large-land")
    public void tabletUserAgreementIsADialogOfTheServersPage() throws Exception {
        // On a large landscape screen the same tap opens a dialog holding the WebView instead of
        // starting UserAgreementActivity.
        Robolectric.setupActivity(LoginActivity.class).findViewById(R.id.user_agreement).performClick();
        assertTrue(dialog().isShowing());
        assertEquals(agreementUrl(), shadowOf((WebView) dialog().findViewById(R.id.web_view)).getLastLoadedUrl());
    }

    @Test
    public void completeProfilePicksSchoolPeriodYearClassAndSavesThemOnTheServer() throws Exception {
        login("abc123");
        GradeInfoActivity grade = Robolectric.buildActivity(GradeInfoActivity.class, new Intent()).setup().get();
        ListView schools = grade.findViewById(R.id.listView);
        waitUntil("the schools", () -> schools.getAdapter() != null);
        // Two schools come from the server; row 1 sets schoolName and finishes the screen.
        assertEquals(2, schools.getAdapter().getCount());
        schools.performItemClick(null, 1, 0);
        assertEquals("阳光实验小学", SchoolInfoUtils.schoolName);
        assertTrue(grade.isFinishing());

        CompleteInfoActivity c = Robolectric.buildActivity(CompleteInfoActivity.class, new Intent()).setup().get();
        // Saving with nothing chosen and picking a class before a period are both refused, so the
        // picks below follow the order school, period, start year, class.
        c.findViewById(R.id.ok_tv).performClick();
        assertEquals("请选择所在学校", ShadowToast.getTextOfLatestToast());
        c.findViewById(R.id.class_name).performClick();
        assertEquals("请先选择学段", ShadowToast.getTextOfLatestToast());
        c.findViewById(R.id.school_name).performClick();
        pick("阳光实验小学");
        c.findViewById(R.id.period_name).performClick();
        pick("小学");
        c.findViewById(R.id.to_start_school).performClick();
        pick("2024");
        c.findViewById(R.id.class_name).performClick();
        pick("五年级(1)班");
        type(c.findViewById(R.id.real_name), "王小明");
        c.findViewById(R.id.ok_tv).performClick();
        // Saving goes through the server, so the test waits for the screen to finish;
        // IS_COMPLETE_INFO then marks the profile complete.
        waitUntil("the save", c::isFinishing);
        assertTrue(CompleteInfoUtils.IS_COMPLETE_INFO);
        CompleteInfoUtils.IS_COMPLETE_INFO = false; // as the main screen does on its return

        // Logging in again reads the saved profile back: school id 12, period 1, class 121 and
        // year 2024.
        login("abc123");
        assertEquals("王小明", UserInfoUtils.realName);
        assertEquals("12", SchoolInfoUtils.schoolId);
        assertEquals("1", UserInfoUtils.period_id);
        assertEquals("121", UserInfoUtils.classId);
        assertEquals("2024", UserInfoUtils.year);
    }

    @Test
    public void aSchoolListArrivingAfterTheStartYearWasTappedIsLeftAside() throws Exception {
        login("abc123");
        CompleteInfoActivity c = Robolectric.buildActivity(CompleteInfoActivity.class, new Intent()).setup().get();
        c.findViewById(R.id.school_name).performClick();
        // The year is tapped before the school list has come back; after the pause the year picker
        // must still be the one answered, and the late school list must not replace it.
        c.findViewById(R.id.to_start_school).performClick(); // before the school list comes back
        PayJobsTest.idle(300);
        pick("2024");
        assertEquals("2024", ((TextView) c.findViewById(R.id.to_start_school)).getText().toString());
        // The school picker still works when tapped again afterwards.
        c.findViewById(R.id.school_name).performClick();
        pick("阳光实验小学");
        assertEquals("阳光实验小学", ((TextView) c.findViewById(R.id.school_name)).getText().toString());
    }

    @Test
    public void theAreaListOfAClosedScreenShowsNoDialog() throws Exception {
        LoginActivity host = Robolectric.setupActivity(LoginActivity.class);
        // The AreaView's host finishes at once, before the area list reply arrives.
        new AreaView(host, null);
        host.finish();
        // recordName taking the server's entry shows the reply was handled; no dialog may be
        // showing after it.
        waitUntil("the area list", () -> "本地服务器".equals(SchoolInfoUtils.recordName));
        assertTrue(dialog() == null || !dialog().isShowing());
    }

    @Test
    public void aNewerVersionIsOfferedAndAcceptingDownloadsItAndOpensTheInstaller() throws Exception {
        // The server announces a newer version, so main offers a cancelable update dialog.
        server.version(2, "1.0");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitUntil("the offer", () -> dialog() != null && findText(dialog().getWindow().getDecorView(), "发现新版本V1.0") != null);
        assertTrue(shadowOf(dialog()).isCancelable());
        // Accepting downloads the APK into update/ on external storage and opens it with an
        // ACTION_VIEW Intent of the package MIME type.
        dialog().findViewById(R.id.ok_tv).performClick();
        Intent install = waitStarted(main);
        File apk = new File(Environment.getExternalStorageDirectory(), "update/优学网互动课堂.apk");
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("file://" + apk, install.getDataString());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The test server's stub body names the requested path, which confirms the file came from
        // /download/teachOnLine.apk.
        assertTrue(new String(Files.readAllBytes(apk.toPath()), StandardCharsets.UTF_8).startsWith("stub media /download/teachOnLine.apk"));
        // The process is killed after the installer is started.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void theSameVersionShowsNothingAndANewerNameForcesTheDownload() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        // With the server's default version the reply still creates a dialog, but it is never
        // shown.
        waitUntil("the version reply", () -> dialog() != null);
        Dialog same = dialog();
        assertFalse(same.isShowing());

        // The newer name 1.1 forces the update: the new dialog is shown, cannot be cancelled,
        // holds the progress bar and starts the install Intent without a tap.
        server.version(2, "1.1");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The instance check tells the new dialog from the hidden one of the first start.
        waitUntil("the forced dialog", () -> dialog() != same);
        assertTrue(dialog().isShowing());
        assertFalse(shadowOf(dialog()).isCancelable());
        assertNotNull(dialog().findViewById(R.id.seekbar_video));
        assertEquals(Intent.ACTION_VIEW, waitStarted(main).getAction());
    }

    @Test
    public void versionNamesCompareNumberByNumber() throws Exception {
        // an installed 1.10.0 is newer than the server's 1.9: nothing to download
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).versionName = "1.10.0";
        // 1.10.0 against 1.9: number by number, 10 beats 9 in the second place, so nothing is
        // offered, though as plain text 1.9 would sort after 1.10.0.
        server.version(2, "1.9");
        Robolectric.buildActivity(MainActivity.class).setup();
        waitUntil("the version reply", () -> dialog() != null);
        Dialog older = dialog();
        assertFalse(older.isShowing());

        // the server's 1.10.1 is newer than the installed 1.10.0: the download is forced
        server.version(2, "1.10.1");
        // 1.10.1 against 1.10.0 differs only in the third number, and that is enough to force the
        // download.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitUntil("the forced dialog", () -> dialog() != older);
        assertTrue(dialog().isShowing());
        assertFalse(shadowOf(dialog()).isCancelable());
        assertEquals(Intent.ACTION_VIEW, waitStarted(main).getAction());
    }

    @Test
    public void aDeviceClockFiveMinutesOffIsWarnedOnce() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        // One-shot local HTTP server answering a single connection with an empty body and a Date
        // header six minutes behind the current UTC time, past the five minutes the test name
        // gives.
        ServerSocket skewed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        new Thread(() -> {
            try (Socket s = skewed.accept()) {
                String date = DateTimeFormatter.RFC_1123_DATE_TIME.format(ZonedDateTime.now(ZoneOffset.UTC).minusMinutes(6));
                s.getOutputStream().write(("HTTP/1.1 200 OK\r\nDate: " + date + "\r\nContent-Length: 0\r\n\r\n").getBytes(StandardCharsets.UTF_8));
            } catch (IOException ignored) {
            }
        }).start();
        // Pointing timeUrl at it makes the next main screen read the skewed time.
        MainActivity.timeUrl = "http://127.0.0.1:" + skewed.getLocalPort() + "/";
        Robolectric.buildActivity(MainActivity.class).setup();
        waitToast("本地时间未同步，请前往设置-日期和时间中勾选自动确定日期和时间选项");
        // Exactly one toast over the whole test, the clock warning.
        assertEquals(1, ShadowToast.shownToastCount());
        skewed.close();
    }
}
