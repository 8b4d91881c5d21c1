/*
 * Drives the person-center flows of the app end to end in Robolectric: logging in, the person tab,
 * editing my info, changing the password, dialling from about-us, logging out, and the tablet
 * panels. The static helpers chain together. login fills the login screen and returns the intent
 * it started. personTab taps the tab and drains the main looper. personCenter composes both, so
 * each test starts from a logged-in person tab. Tests check what shows on screen, what lands in
 * the UserInfoDb row and in the UserInfoUtils statics. restart wipes those statics to see what a
 * new start rebuilds from the database.
 */
package com.tb.teachOnLine;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;
import com.tb.teachOnLine.Utils.OrderUtils;
import com.tb.teachOnLine.Utils.SchoolInfoUtils;
import com.tb.teachOnLine.Utils.UserInfoUtils;
import com.tb.teachOnLine.db.UserInfoDb;
import com.tb.teachOnLine.listener.InfoListener;
import com.tb.teachOnLine.login.view.LoginActivity;
import com.tb.teachOnLine.main.view.AboutUsActivity;
import com.tb.teachOnLine.main.view.MainActivity;
import com.tb.teachOnLine.main.view.ModifyPasswordActivity;
import com.tb.teachOnLine.main.view.MyInfoActivity;
import com.tb.teachOnLine.manager.OkHttpClientManager;
import com.tb.teachOnLine.navigation.WelcomeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PersonJobsTest extends AppTest {

    /** Logs student1 in on the login screen; returns the Intent of the main screen it opens. */
    static Intent login(String password) throws Exception {
        // setupActivity runs create, start and resume, so the text fields exist before anything is
        // typed into them.
        LoginActivity a = Robolectric.setupActivity(LoginActivity.class);
        type(a.findViewById(R.id.userName_et), "student1");
        type(a.findViewById(R.id.password_et), password);
        // The click sends the login request; the intent waitStarted returns is what callers build
        // MainActivity from.
        a.findViewById(R.id.login_tv).performClick();
        return waitStarted(a);
    }

    /**
     * The cast requires an EditText; passing any other view id throws ClassCastException.
     */
    static void type(View field, String text) {
        ((EditText) field).setText(text);
    }

    /** Taps the person center tab. */
    static MainActivity personTab(MainActivity main) {
        // The click goes to the inner container view of the tab button, not to the tab button's
        // own root view.
        main.findViewById(R.id.tabbutton_person_center).findViewById(R.id.container).performClick();
        // idle() runs every task queued on the main looper, so whatever the tab switch posted is
        // in place before callers look up views.
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /** Logs in and opens the person center tab. */
    static MainActivity personCenter() throws Exception {
        // Building MainActivity from the login intent hands it the extras the login screen set,
        // unlike the blank intent of the logged-out case.
        return personTab(Robolectric.buildActivity(MainActivity.class, login("abc123")).setup().get());
    }

    static void waitToast(String text) throws InterruptedException {
        // Only the newest toast counts; if it already has this text from an earlier step, the wait
        // ends at once.
        waitUntil(text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** A new start of the app: the statics are gone, the DB stays; returns the Intent the splash opens. */
    Intent restart() throws Exception {
        // Emptying the statics mimics a new process while the database keeps its rows, so restart
        // shows what a start rebuilds from the DB alone.
        clearStatics(UserInfoUtils.class);
        clearStatics(SchoolInfoUtils.class);
        // The intent the splash starts carries the "login" extra the tests read: "0" after a saved
        // login, absent after logging out.
        return waitStarted(Robolectric.setupActivity(WelcomeActivity.class));
    }

    @Test
    public void personCenterShowsLoginThenAvatarCoinsFromTheServerAndEntries() throws Exception {
        // Built with no login intent, so the tab shows the logged-out state with its "登录" entry.
        MainActivity out = personTab(Robolectric.buildActivity(MainActivity.class).setup().get());
        findText(out.getWindow().getDecorView(), "登录").performClick();
        Intent toLogin = waitStarted(out);
        assertEquals(LoginActivity.class.getName(), toLogin.getComponent().getClassName());
        // The login screen gets the extra "login" set to the same text as the tapped entry.
        assertEquals("登录", toLogin.getStringExtra("login"));

        // The controller is kept so the same MainActivity can later be paused and resumed.
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class, login("abc123")).setup();
        MainActivity main = personTab(c.get());
        View root = main.getWindow().getDecorView();
        // 500 is student1's balance from the server before any payment.
        assertNotNull(findText(root, "500学币"));
        for (String entry : new String[]{"我的信息", "修改密码", "联系我们", "退出登录"}) {
            assertNotNull(entry, findText(root, entry));
        }
        assertNull(findText(root, "登录"));
        ImageView avatar = main.findViewById(R.id.avatar);
        // The avatar loads asynchronously; only after the circle displayer has run is the drawable
        // a CircleDrawable.
        waitUntil("the avatar", () -> avatar.getDrawable() instanceof CircleBitmapDisplayer.CircleDrawable);

        // 100 coins are spent elsewhere; back on the main screen the balance is read again
        boolean[] paid = {false};
        // Only a successful result sets paid, so a failed payment makes the wait below time out
        // instead of passing.
        OkHttpClientManager.getInstance().setInfoListener(new InfoListener() {
            public void reqSuccess(int type, Object o) { paid[0] = true; }
            public void reqFailed(int type, Object o) { }
        });
        // Paying for course "2" is expected to cost 100 coins: 500 - 100 = 400, the balance
        // checked after resume.
        OkHttpClientManager.getInstance().coursePay("2", "123456");
        waitUntil("the payment", () -> paid[0]);
        // Set before resuming, as the test expects the resumed main screen to read the balance
        // again while this flag is on.
        OrderUtils.recharge = true;
        // Pause then resume runs on the same instance without recreating views, so root still
        // points at the live tree.
        c.pause().resume();
        waitUntil("400学币", () -> findText(root, "400学币") != null);
    }

    @Test
    public void myInfoSavesQqAndEmailOnTheServerAndInTheDbAndRefusesABadEmail() throws Exception {
        MainActivity main = personCenter();
        main.findViewById(R.id.info_container).performClick();
        // MyInfoActivity is built from the intent the click started, so it receives whatever
        // extras MainActivity put on it.
        MyInfoActivity info = Robolectric.buildActivity(MyInfoActivity.class, waitStarted(main)).setup().get();
        View root = info.getWindow().getDecorView();
        assertNotNull(findText(root, "student1"));
        assertNotNull(findText(root, "阳光第一中学"));
        // "zhangsan@" has nothing after the @. The refusal happens before any request, so the
        // toast is checked at once, without waiting.
        type(info.findViewById(R.id.email), "zhangsan@");
        info.findViewById(R.id.ok_tv).performClick();
        assertEquals("邮箱格式错误", ShadowToast.getTextOfLatestToast());

        type(info.findViewById(R.id.qq), "123456");
        type(info.findViewById(R.id.email), "zs@example.com");
        info.findViewById(R.id.ok_tv).performClick();
        // Saving goes to the server, so the success toast comes asynchronously and has to be
        // waited for.
        waitToast("修改成功");
        assertTrue(info.isFinishing());
        assertEquals("zs@example.com", UserInfoDb.instance().getUserInfoEntity().email);
        assertEquals("123456", UserInfoDb.instance().getUserInfoEntity().qq);
        // A new login reloads the user from the server into UserInfoUtils. Matching values there
        // show the server stored both fields.
        login("abc123");
        assertEquals("123456", UserInfoUtils.qq);
        assertEquals("zs@example.com", UserInfoUtils.email);
    }

    @Test
    public void modifyPasswordChecksTheOldOneAndTheNextStartStillLogsIn() throws Exception {
        MainActivity main = personCenter();
        main.findViewById(R.id.modify_pwd_container).performClick();
        ModifyPasswordActivity m = Robolectric.buildActivity(ModifyPasswordActivity.class, waitStarted(main)).setup().get();
        // New and confirm match and are valid letter-digit passwords, so only the wrong old
        // password "abc999" can cause the refusal.
        type(m.findViewById(R.id.old_password_et), "abc999");
        type(m.findViewById(R.id.new_password_et), "abc456");
        type(m.findViewById(R.id.confirm_password_et), "abc456");
        m.findViewById(R.id.modify_ok).performClick();
        assertEquals("原密码错误", ShadowToast.getTextOfLatestToast());

        // Only the old password is changed; the new and confirm fields still hold "abc456".
        type(m.findViewById(R.id.old_password_et), "abc123");
        m.findViewById(R.id.modify_ok).performClick();
        waitToast("修改成功");
        assertTrue(m.isFinishing());
        // After restart the splash reports a saved login ("0"), and the statics are refilled with
        // user 1001 and the new password, so the DB kept the change.
        assertEquals("0", restart().getStringExtra("login"));
        assertEquals(1001, UserInfoUtils.userId);
        assertEquals("abc456", UserInfoUtils.userPassword);
    }

    @Test
    public void aboutUsDialsTheNumberShown() throws Exception {
        MainActivity main = personCenter();
        main.findViewById(R.id.contact_container).performClick();
        AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class, waitStarted(main)).setup().get();
        TextView tel = about.findViewById(R.id.tel);
        assertTrue(tel.getText().toString().endsWith("400-000-0000"));
        tel.performClick();
        // getLatestDialog returns the most recent dialog Robolectric saw shown, here the call
        // prompt.
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertNotNull(findText(dialog, "400-000-0000"));
        findText(dialog, "呼叫").performClick();
        Intent call = waitStarted(about);
        // ACTION_CALL dials at once rather than just opening the dialer; the tel: URI carries the
        // number the screen shows.
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:400-000-0000", call.getDataString());
    }

    @Test
    public void logOutShowsLoginClearsTheDbAndTheNextStartStaysLoggedOut() throws Exception {
        MainActivity main = personCenter();
        View root = main.getWindow().getDecorView();
        main.findViewById(R.id.exit).performClick();
        // The logout needs this confirm dialog; "确定" is its confirm button.
        findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();
        // The same root captured before logout is checked, so the tab must update in place.
        assertNotNull(findText(root, "登录"));
        assertNull(findText(root, "500学币"));
        assertNull(findText(root, "退出登录"));
        assertEquals(0, UserInfoUtils.userId);
        // The DB row stays, with loginStatus as the string "false" rather than being deleted.
        assertEquals("false", UserInfoDb.instance().getUserInfoEntity().loginStatus);
        // No "login" extra after restart means the splash treats the user as logged out.
        assertNull(restart().getStringExtra("login"));
        assertEquals(0, UserInfoUtils.userId);
    }

    @Test
    @Config(qualifiers = "large-land")
    public void tabletPanelsSaveMyInfoAndThePassword() throws Exception {
        MainActivity main = personCenter();
        // Both panels stay hidden until their entries are clicked.
        assertFalse(main.findViewById(R.id.login_tv_container).isShown());
        assertFalse(main.findViewById(R.id.modify_pwd_container).isShown());
        main.findViewById(R.id.info_container).performClick();
        assertTrue(main.findViewById(R.id.my_info_container).isShown());
        type(main.findViewById(R.id.person_email), "zs@");
        main.findViewById(R.id.user_info_ok_tv).performClick();
        assertEquals("邮箱格式错误", ShadowToast.getTextOfLatestToast());
        type(main.findViewById(R.id.person_qq), "123456");
        type(main.findViewById(R.id.person_email), "zs@example.com");
        main.findViewById(R.id.user_info_ok_tv).performClick();
        waitToast("修改成功");
        assertEquals("zs@example.com", UserInfoDb.instance().getUserInfoEntity().email);

        // On the tablet the password panel opens from phone_number_container and takes the old
        // password in phone_et.
        main.findViewById(R.id.phone_number_container).performClick();
        assertTrue(main.findViewById(R.id.modify_container).isShown());
        type(main.findViewById(R.id.phone_et), "abc999");
        main.findViewById(R.id.confirm_container).performClick();
        assertEquals("原密码错误", ShadowToast.getTextOfLatestToast());
        type(main.findViewById(R.id.phone_et), "abc123");
        type(main.findViewById(R.id.set_password_et), "abc456");
        type(main.findViewById(R.id.confirm_password_et), "abc456");
        main.findViewById(R.id.confirm_container).performClick();
        waitToast("修改成功");
        assertEquals("abc456", UserInfoDb.instance().getUserInfoEntity().password);
        // Logging in with the new password and reading qq back checks that both tablet saves
        // reached the server.
        login("abc456");
        assertEquals("123456", UserInfoUtils.qq);
    }
}
