/*
 * Drives the account screens end to end under Robolectric against a local test server. It covers
 * logging in by user name or phone, the automatic login at start from the stored user, choosing
 * among several organizations, registering with an SMS code, retrieving or resetting a password on
 * phone and tablet layouts, and choosing the server area. The static helpers find views by id on
 * either an Activity or a View, type into them and tap them. Replies come back later, so tests
 * wait for the started Intent or the latest toast rather than asserting at once. State carried
 * between steps lives in the static fields of UserInfoUtils and SchoolInfoUtils and in UserInfoDb,
 * and newProcess clears the statics while keeping the DB to mimic a restart.
 */
package com.tb.teachOnLine;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.tb.teachOnLine.Utils.SchoolInfoUtils;
import com.tb.teachOnLine.Utils.UserInfoUtils;
import com.tb.teachOnLine.bean.UserInfoEntity;
import com.tb.teachOnLine.db.UserInfoDb;
import com.tb.teachOnLine.login.present.UserLoginPresent;
import com.tb.teachOnLine.login.view.LoginActivity;
import com.tb.teachOnLine.login.view.OrganizationActivity;
import com.tb.teachOnLine.login.view.RetrievePasswordActivity;
import com.tb.teachOnLine.login.view.SchoolInfoActivity;
import com.tb.teachOnLine.main.view.AreaView;
import com.tb.teachOnLine.main.view.MainActivity;
import com.tb.teachOnLine.manager.UserInfoInsertDbManager;
import com.tb.teachOnLine.navigation.WelcomeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AccountJobsTest extends AppTest {
    /**
     * MAIN is the class name every successful login is expected to start; WRONG is the toast for a
     * refused user name or password, shared by the login, automatic-login and password-retrieval
     * tests.
     */
    static final String MAIN = MainActivity.class.getName(), WRONG = "用户名/手机号或密码错误";

    /**
     * Casts to TextView unconditionally, so callers pass only ids of text views; an Activity root
     * searches its content, and any other root must be a View.
     */
    static TextView view(Object root, int id) {
        return (TextView) (root instanceof Activity ? ((Activity) root).findViewById(id) : ((View) root).findViewById(id));
    }

    static void type(Object root, int id, String text) {
        view(root, id).setText(text);
    }

    static String text(Object root, int id) {
        return view(root, id).getText().toString();
    }

    /**
     * Only the latest toast is checked, so a toast with the same text left over from an earlier
     * step would also match; tests call ShadowToast.reset before a step whose toast repeats.
     */
    static void waitToast(String text) throws InterruptedException {
        waitUntil("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Class name of the Activity that from goes on to start, as reported by waitStarted.
     */
    static String started(Activity from) throws InterruptedException {
        return waitStarted(from).getComponent().getClassName();
    }

    /**
     * Latest popup window of the application, used for the tablet organization and area
     * drop-downs; callers check it for null before it has been shown.
     */
    static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** Fills the login screen and taps 登录; the phone tab when byPhone. */
    static LoginActivity login(LoginActivity a, boolean byPhone, String user, String password) {
        // The tab is clicked before typing, so the same userName_et field is sent as a phone
        // number when byPhone and as a user name otherwise.
        a.findViewById(byPhone ? R.id.phone_login_title : R.id.username_login_title).performClick();
        type(a, R.id.userName_et, user);
        type(a, R.id.password_et, password);
        // Returns the same activity so callers can chain into started or waitStarted.
        a.findViewById(R.id.login_tv).performClick();
        return a;
    }

    static LoginActivity login(boolean byPhone, String user, String password) {
        return login(Robolectric.setupActivity(LoginActivity.class), byPhone, user, password);
    }

    /** A new start of the app: the process-wide state is gone, the DB stays. */
    static void newProcess() throws Exception {
        // Only these two static holders are cleared; UserInfoDb keeps the stored user, which is
        // what lets WelcomeActivity log in again from it.
        clearStatics(UserInfoUtils.class);
        clearStatics(SchoolInfoUtils.class);
    }

    /** Picks a row in SchoolInfoActivity, started by the given screen. */
    static void pickOrganization(Activity from, int row) throws Exception {
        // The caller has just tapped the control that opens the organization list, so the next
        // started Intent must be SchoolInfoActivity.
        Intent pick = waitStarted(from);
        assertEquals(SchoolInfoActivity.class.getName(), pick.getComponent().getClassName());
        SchoolInfoActivity s = Robolectric.buildActivity(SchoolInfoActivity.class, pick).setup().get();
        ListView list = s.findViewById(R.id.listview);
        // The list is filled from a server reply, so the click waits until the adapter holds the
        // two organizations the test server offers.
        waitUntil("the organizations", () -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        // The row index serves as both position and id, and the picker must finish on the click.
        list.performItemClick(null, row, row);
        assertTrue(s.isFinishing());
    }

    @Test
    public void startLogsInByItselfWithTheStoredUser() throws Exception {
        // A first login stores student1; after newProcess the welcome screen must reach
        // MainActivity by itself, with login extra "0", user 1001 restored and the base URL
        // pointing at the test server.
        assertEquals(MAIN, started(login(false, "student1", "abc123")));
        newProcess();
        Intent main = waitStarted(Robolectric.setupActivity(WelcomeActivity.class));
        assertEquals(MAIN, main.getComponent().getClassName());
        assertEquals("0", main.getStringExtra("login"));
        assertEquals(1001, UserInfoUtils.userId);
        assertEquals(server.baseUrl(), SchoolInfoUtils.baseUrl);
    }

    @Test
    public void startWithAWrongStoredPasswordLogsOutAndWithoutServerUsesTheDb() throws Exception {
        waitStarted(login(false, "student1", "abc123"));
        UserInfoEntity stored = UserInfoDb.instance().getUserInfoEntity();
        // Overwriting the stored password makes the automatic login at start fail on the server:
        // the welcome screen still goes to main, but shows WRONG, stores loginStatus "false" and
        // leaves userId at 0.
        stored.password = "abc999";
        UserInfoDb.instance().insert(stored);
        newProcess();
        Intent main = waitStarted(Robolectric.setupActivity(WelcomeActivity.class));
        assertEquals("0", main.getStringExtra("login"));
        assertEquals(WRONG, ShadowToast.getTextOfLatestToast());
        assertEquals("false", UserInfoDb.instance().getUserInfoEntity().loginStatus);
        assertEquals(0, UserInfoUtils.userId);

        // A correct login is stored again; with the server stopped before the start, the welcome
        // screen falls back to the DB copy, so realName comes from the stored row.
        waitStarted(login(false, "student1", "abc123"));
        newProcess();
        server.stop();
        main = waitStarted(Robolectric.setupActivity(WelcomeActivity.class));
        assertEquals(MAIN, main.getComponent().getClassName());
        assertEquals("张三", UserInfoUtils.realName);
    }

    @Test
    public void loginRefusesBadInputThenOneOrganizationLandsOnMain() throws Exception {
        LoginActivity a = Robolectric.setupActivity(LoginActivity.class);
        // Each row is user, password and expected toast, and all three are asserted right after
        // the tap, so they are refused before any reply: empty user, empty password, and abcdef.
        String[][] refused = {{"", "abc123", "用户名/手机号不能为空"}, {"student1", "", "密码不能为空"}, {"student1", "abcdef", WRONG}};
        for (String[] r : refused) {
            // Reset before each try so the assertion reads this try's toast and not the previous
            // one.
            ShadowToast.reset();
            login(a, false, r[0], r[1]);
            assertEquals(r[2], ShadowToast.getTextOfLatestToast());
        }
        ShadowToast.reset();
        login(a, false, "student1", "abc999");
        // abc999 passes the local checks, so no toast exists straight after the tap; WRONG only
        // comes with the server's reply.
        assertNull(ShadowToast.getTextOfLatestToast());
        waitToast(WRONG);

        // student1 lands directly on main rather than on the organization picker, with login "0",
        // user 1001 and loginStatus stored as "true".
        Intent main = waitStarted(login(a, false, "student1", "abc123"));
        assertEquals(MAIN, main.getComponent().getClassName());
        assertEquals("0", main.getStringExtra("login"));
        assertEquals(1001, UserInfoUtils.userId);
        UserInfoEntity stored = UserInfoDb.instance().getUserInfoEntity();
        assertEquals("true", stored.loginStatus);
    }

    @Test
    public void severalOrganizationsOpenThePickerAndTheRowBecomesTheOrganization() throws Exception {
        // 13800000002 has two organizations, so its login starts OrganizationActivity; the same
        // Intent is reused below to rebuild the picker.
        Intent pick = waitStarted(login(true, "13800000002", "abc123"));
        assertEquals(OrganizationActivity.class.getName(), pick.getComponent().getClassName());
        OrganizationActivity o = Robolectric.buildActivity(OrganizationActivity.class, pick).setup().get();
        ListView list = o.findViewById(R.id.list_view);
        assertEquals(2, list.getAdapter().getCount());
        // Picking row 1 sets oid 2 with its name, host and port, user 1002 and the avatar URL, and
        // the stored DB row records oid 2.
        list.performItemClick(null, 1, 1);
        assertEquals(MAIN, started(o));
        // The avatar is an absolute URL on the test server, so the expected value is built from
        // the port read at run time.
        String port = "" + server.getPort(), avatar = "http://127.0.0.1:" + port + "/img/avatar_1002.png";
        assertEquals(2, SchoolInfoUtils.oid);
        assertEquals("星光培训", SchoolInfoUtils.oName);
        assertEquals("127.0.0.1", SchoolInfoUtils.schoolUrl);
        assertEquals(port, SchoolInfoUtils.port);
        assertEquals(avatar, UserInfoUtils.userAvatar);
        assertEquals(1002, UserInfoUtils.userId);
        assertEquals(2, UserInfoDb.instance().getUserInfoEntity().oid);

        SchoolInfoUtils.schoolUrl = SchoolInfoUtils.port = null; // as before any organization was chosen
        // The picker rebuilt from the same Intent is left with back instead of a row: that falls
        // to organization 1 in the statics and the DB, while the avatar keeps the value from the
        // earlier pick.
        o = Robolectric.buildActivity(OrganizationActivity.class, pick).setup().get();
        o.findViewById(R.id.back).performClick();
        assertEquals(MAIN, started(o));
        assertEquals(1, SchoolInfoUtils.oid);
        assertEquals(avatar, UserInfoUtils.userAvatar);
        assertEquals(1, UserInfoDb.instance().getUserInfoEntity().oid);

        newProcess(); // the stored phone number logs in again, and the avatar is the stored organization's row
        // The automatic login after the restart must report login "0" and restore user 1002.
        assertEquals("0", waitStarted(Robolectric.setupActivity(WelcomeActivity.class)).getStringExtra("login"));
        assertEquals(1002, UserInfoUtils.userId);
        assertEquals(avatar, UserInfoUtils.userAvatar);
    }

    // Nothing in LoginActivity shows the register form or sends it: the form's fields and code button are
    // LoginActivity's, the sending is UserLoginPresent.register with LoginActivity as its view.
    @Test
    public void registerSendsTheCodeRefusesBadInputAndLogsTheNewUserIn() throws Exception {
        LoginActivity a = Robolectric.setupActivity(LoginActivity.class);
        // The register form's organization field opens SchoolInfoActivity; row 0 makes oid 1.
        a.findViewById(R.id.register_url_container).performClick();
        pickOrganization(a, 0);
        assertEquals(1, SchoolInfoUtils.oid);
        String mobile = "13800000009";
        type(a, R.id.register_username_et, "newuser");
        type(a, R.id.register_phone_et, mobile);
        TextView codeTv = a.findViewById(R.id.register_code_tv);
        // Asking for a code must toast success and turn the button into a countdown that cannot be
        // clicked.
        codeTv.performClick();
        waitToast("发送成功");
        assertTrue(codeTv.getText().toString().endsWith("秒后重新获取"));
        assertFalse(codeTv.isClickable());
        // The code the test server issued for this number, read back so the form can be completed.
        String code = server.lastCode(mobile);
        type(a, R.id.register_password_et, "new123");
        type(a, R.id.register_password_again_et, "new123");

        // register is called on a presenter built over the activity, with every field valid until
        // the loop below breaks one.
        UserLoginPresent present = new UserLoginPresent(a);
        type(a, R.id.register_code_et, code);
        int[] ids = {R.id.register_username_et, R.id.register_phone_et, R.id.register_password_et};
        // Each case breaks one field and expects its format toast right after register, then
        // restores the good value: 12345678 as a user name, the 7-digit 1380000 as a phone number,
        // letters-only newnew as a password.
        String[][] refused = {{"12345678", "用户名格式错误（5-25位数字字母下划线）"}, {"1380000", "手机号格式错误"}, {"newnew", "密码格式错误（6-20位数字与字母组合）"}};
        for (int k = 0; k < ids.length; k++) {
            String good = text(a, ids[k]);
            type(a, ids[k], refused[k][0]);
            present.register();
            assertEquals(refused[k][1], ShadowToast.getTextOfLatestToast());
            type(a, ids[k], good);
        }
        // A six-digit code that differs from the real one whichever it is, so only the server
        // refuses it with the wrong-code toast.
        type(a, R.id.register_code_et, code.equals("000000") ? "000001" : "000000");
        present.register();
        waitToast("验证码错误");

        // With the real code the new user is logged in, main starts, and the register user name
        // field is cleared.
        type(a, R.id.register_code_et, code);
        present.register();
        Intent main = waitStarted(a);
        assertEquals(MAIN, main.getComponent().getClassName());
        assertEquals("newuser", UserInfoUtils.userLogin);
        assertEquals(mobile, UserInfoUtils.mobile);
        assertEquals("", text(a, R.id.register_username_et));
    }

    @Test
    public void phoneRetrievesTheLoginPasswordBySmsCode() throws Exception {
        LoginActivity a = Robolectric.setupActivity(LoginActivity.class);
        // On a phone layout forget_password starts a separate RetrievePasswordActivity.
        a.findViewById(R.id.forget_password).performClick();
        Intent i = waitStarted(a);
        assertEquals(RetrievePasswordActivity.class.getName(), i.getComponent().getClassName());
        ActivityController<RetrievePasswordActivity> c = Robolectric.buildActivity(RetrievePasswordActivity.class, i).setup();
        RetrievePasswordActivity r = c.get();
        r.findViewById(R.id.url_et).performClick();
        // The activity is paused and stopped while the picker runs and brought back after, as
        // around any started screen; the chosen organization name must then show in url_et.
        c.pause().stop();
        pickOrganization(r, 0);
        c.restart().start().resume();
        assertEquals("阳光学校", text(r, R.id.url_et));
        type(r, R.id.input_phone_number, "13800000001");
        r.findViewById(R.id.verification_code_tv).performClick();
        waitToast("发送成功");
        type(r, R.id.verification_code_et, server.lastCode("13800000001"));
        type(r, R.id.new_password_et, "xyz789");
        type(r, R.id.confirm_password_et, "xyz789");
        // Matching new passwords and the real code must toast success and finish the screen.
        r.findViewById(R.id.ok_tv).performClick();
        waitToast("密码修改成功");
        assertTrue(r.isFinishing());

        // The old password is now refused and the new one logs in, showing the server password
        // changed; the reset keeps an earlier toast from matching.
        ShadowToast.reset();
        login(false, "student1", "abc123");
        waitToast(WRONG);
        assertEquals(MAIN, started(login(false, "student1", "xyz789")));
    }

    @Test
    @Config(qualifiers = "large-land")
    public void tabletResetsTheLoginPasswordInTheDialog() throws Exception {
        // With the large-land qualifier reset_password_tv opens a dialog instead of an activity,
        // and its views are found through the dialog's decor view.
        LoginActivity a = Robolectric.setupActivity(LoginActivity.class);
        a.findViewById(R.id.reset_password_tv).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        View v = d.getWindow().getDecorView();
        // Here the organization field opens a popup list rather than SchoolInfoActivity; row 0 is
        // the first organization.
        v.findViewById(R.id.organization_container).performClick();
        waitUntil("the organization drop-down", () -> popup() != null && popup().isShowing());
        ((ListView) popup().getContentView().findViewById(R.id.listview)).performItemClick(null, 0, 0);
        assertEquals("阳光学校", text(v, R.id.organization_et));
        type(v, R.id.phone_et, "13800000002");
        v.findViewById(R.id.code_tv).performClick();
        waitToast("发送成功");
        type(v, R.id.code_et, server.lastCode("13800000002"));
        type(v, R.id.set_password_et, "xyz789");
        type(v, R.id.confirm_password_et, "xyz789");
        v.findViewById(R.id.ok_tv).performClick();
        waitToast("密码修改成功");
        // Success dismisses the dialog; the new password then logs in by phone and reaches the
        // organization picker, since this number has two organizations.
        assertFalse(d.isShowing());
        assertEquals(OrganizationActivity.class.getName(), started(login(a, true, "13800000002", "xyz789")));
    }

    // The register form has no way to be shown: the test shows it to reach its organization drop-down.
    @Test
    @Config(qualifiers = "large-land")
    public void tabletOrganizationDropDownOpensAgainAfterAFailedList() throws Exception {
        LoginActivity a = Robolectric.setupActivity(LoginActivity.class);
        a.findViewById(R.id.register_container).setVisibility(View.VISIBLE);
        // Port 1 on loopback makes the organization request fail, so the first tap only toasts the
        // network error; with the URL restored a second tap must still open the drop-down.
        SchoolInfoUtils.baseUrl = "http://127.0.0.1:1/api/public/";
        a.findViewById(R.id.register_url_container).performClick();
        waitToast("请检查网络或服务器连接异常");
        SchoolInfoUtils.baseUrl = server.baseUrl();
        a.findViewById(R.id.register_url_container).performClick();
        waitUntil("the organization drop-down", () -> popup() != null && popup().isShowing());
        ((ListView) popup().getContentView().findViewById(R.id.listview)).performItemClick(null, 1, 1);
        // Row 1 fills the field with the second organization and sets oid 2.
        assertEquals("星光培训", text(a, R.id.register_url_et));
        assertEquals(2, SchoolInfoUtils.oid);
    }

    @Test
    public void areaViewLoadsTheServerListAndThePickBecomesTheServer() throws Exception {
        // Seeds a recorded server entry on an unreachable port, stored through insertAreaUrl,
        // before AreaView starts loading the server list.
        SchoolInfoUtils.recordBaseUrl = "http://127.0.0.1:1/api/public/";
        SchoolInfoUtils.recordName = "旧服务器";
        UserInfoInsertDbManager.instance().insertAreaUrl();
        AreaView area = new AreaView(Robolectric.setupActivity(LoginActivity.class), null);
        // The dialog appears once loading has run, and its area field starts empty.
        waitUntil("the area dialog", () -> area.customDialog != null && area.customDialog.isShowing());
        assertEquals("", area.areaUrlTv.getText().toString());
        area.areaUrlContainer.performClick();
        ListView list = popup().getContentView().findViewById(R.id.listview);
        // The test server's list has one entry; picking it and confirming makes it the base URL
        // and name both in SchoolInfoUtils and in the stored user row.
        assertEquals(1, list.getAdapter().getCount());
        list.performItemClick(null, 0, 0);
        assertEquals("本地服务器", area.areaUrlTv.getText().toString());
        area.okTv.performClick();
        assertEquals(server.baseUrl(), SchoolInfoUtils.baseUrl);
        assertEquals("本地服务器", SchoolInfoUtils.name);
        UserInfoEntity stored = UserInfoDb.instance().getUserInfoEntity();
        assertEquals(server.baseUrl(), stored.domain);
        assertEquals("本地服务器", stored.name);
    }
}
