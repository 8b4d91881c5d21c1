/*
 * Runs the payment screens against the test server: course sign-up through Alipay and WeChat, coin
 * payment from OrderActivity to PayOrderActivity, pay password resets by SMS code on phone and
 * tablet layouts, and coin recharge. The pay SDKs never complete a payment here, so the tests
 * check the server's own record through ask() and course(), which post to it directly as the
 * current user. login clears the OrderUtils statics that the waits watch, and payOrder stores the
 * screen that pay() then fills in.
 */
package com.tb.teachOnLine;

import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tb.teachOnLine.Utils.OrderUtils;
import com.tb.teachOnLine.Utils.UserInfoUtils;
import com.tb.teachOnLine.main.view.MainActivity;
import com.tb.teachOnLine.main.view.OrderActivity;
import com.tb.teachOnLine.main.view.PayOrderActivity;
import com.tb.teachOnLine.main.view.RechargeActivity;
import com.tb.teachOnLine.main.view.RetrievePayPasswordActivity;
import com.tb.teachOnLine.main.view.SignActivity;
import com.tb.teachOnLine.wxapi.WXPayEntryActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PayJobsTest extends AppTest {

    @Test
    public void payingForACourseHandsTheServersOrderToThePaySdksWhichLeaveItUnpaid() throws Exception {
        login(1001, "500");
        // SignActivity takes the course it sells from these extras and shows them as text.
        Intent intent = new Intent(RuntimeEnvironment.application, SignActivity.class).putExtra("url", server.root() + "img/course_2.png")
                .putExtra("ctitle", "初中英语精讲").putExtra("teacher_name", "赵老师").putExtra("start_time", "2026-12-20 10:00")
                .putExtra("costs", "100").putExtra("course_id", "2").putExtra("subject_id", "1");
        SignActivity sign = Robolectric.buildActivity(SignActivity.class, intent).setup().get();
        View root = sign.getWindow().getDecorView();
        for (String text : new String[]{"初中英语精讲", "赵老师", "2026-12-20 10:00", "100"}) {
            assertNotNull(text, findText(root, text));
        }
        sign.findViewById(R.id.sign_tv).performClick();
        // OrderUtils.alipayOrderno turns non-null once the app has taken the server's order for
        // Alipay.
        waitUntil("the server's Alipay order handed on", () -> OrderUtils.alipayOrderno != null);
        assertEquals("100", server.order(OrderUtils.alipayOrderno).get("amount").getAsString());
        // Idles 300 ms so the app handles the Alipay outcome before the server is asked.
        idle(300);
        // The server still reports the order unpaid, the course is still not signed, and
        // SignActivity stays open.
        assertEquals("未支付", ask("pay/alipayResult", "orderno", OrderUtils.alipayOrderno).getAsJsonObject("data").get("msg").getAsString());
        assertEquals("0", course("2").get("is_signed").getAsString());
        assertFalse(sign.isFinishing());

        sign.findViewById(R.id.wx_container).performClick();
        sign.findViewById(R.id.sign_tv).performClick();
        // Choosing WeChat and signing again is refused at once with a toast, because no WeChat app
        // is installed.
        assertEquals("未安装微信APP，请安装后再支付！", ShadowToast.getTextOfLatestToast());

        // Cancel code -2 shows the cancel toast and finishes the entry activity without asking the
        // server.
        WXPayEntryActivity wx = wxResult(-2);
        assertEquals("您已取消付款!", ShadowToast.getTextOfLatestToast());
        assertTrue(wx.isFinishing());
        // Code 0 makes the entry activity ask the server about OrderUtils.orderno; the server
        // knows no order "W0" and its answer becomes the toast.
        OrderUtils.orderno = "W0";
        wx = wxResult(0);
        waitUntil("the server's answer for the order", () -> "订单不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(wx.isFinishing());
    }

    @Test
    public void payingWithCoinsTakesThemOnTheServer() throws Exception {
        login(1001, "500");
        PayOrderActivity pay = payOrder("2", "100");
        pay("123456");
        waitUntil("支付成功", () -> "支付成功".equals(ShadowToast.getTextOfLatestToast()));
        // 500 minus the course cost of 100 leaves 400, both in the app's static and on the server.
        assertEquals("400", UserInfoUtils.coin);
        assertEquals("400", ask("user/coin").get("data").getAsString());
        assertEquals("1", course("2").get("is_signed").getAsString());
    }

    @Test
    public void coinPaymentRefusalsShowTheirMessage() throws Exception {
        login(1001, "500");
        payOrder("2", "100");
        pay("654321");
        waitUntil("支付密码错误", () -> "支付密码错误".equals(ShadowToast.getTextOfLatestToast()));
        payOrder("4", "1000");
        pay("123456");
        waitUntil("账户余额不足", () -> "账户余额不足".equals(ShadowToast.getTextOfLatestToast()));
        login(1002, "20");
        payOrder("2", "100");
        pay("123456");
        waitUntil("未设置支付密码", () -> "未设置支付密码".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("20", ask("user/coin").get("data").getAsString());
        // ask sends the current userId, so switching back is needed to read user 1001's balance.
        UserInfoUtils.userId = 1001;
        assertEquals("500", ask("user/coin").get("data").getAsString());
    }

    /**
     * The large-land qualifier selects the tablet layout, where forgetting the password opens a
     * dialog rather than a new screen.
     */
    @Test
    @Config(qualifiers = "large-land")
    public void theTabletsResetDialogSetsANewPayPasswordBySmsCode() throws Exception {
        login(1001, "500");
        PayOrderActivity pay = payOrder("2", "100");
        assertEquals("500", ((TextView) pay.findViewById(R.id.money)).getText().toString());
        pay.findViewById(R.id.forget_password).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ((TextView) dialog.findViewById(R.id.phone_et)).setText("13800000001");
        // Asks the server to send an SMS code; server.lastCode then reads back the code it issued
        // for that number.
        dialog.findViewById(R.id.code_tv).performClick();
        waitUntil("发送成功", () -> "发送成功".equals(ShadowToast.getTextOfLatestToast()));
        ((TextView) dialog.findViewById(R.id.code_et)).setText(server.lastCode("13800000001"));
        ((TextView) dialog.findViewById(R.id.set_password_et)).setText("246810");
        ((TextView) dialog.findViewById(R.id.confirm_password_et)).setText("246801");
        // Mismatching passwords are refused by a toast raised within the click itself, with no
        // wait.
        dialog.findViewById(R.id.ok_tv).performClick();
        assertEquals("两次密码输入不一致", ShadowToast.getTextOfLatestToast());
        ((TextView) dialog.findViewById(R.id.confirm_password_et)).setText("246810");
        dialog.findViewById(R.id.ok_tv).performClick();
        waitUntil("重置支付密码成功", () -> "重置支付密码成功".equals(ShadowToast.getTextOfLatestToast()));
        dialog.findViewById(R.id.close_container).performClick();
        assertFalse(dialog.isShowing());
        // The new password pays, so the reset reached the server.
        pay("246810");
        waitUntil("支付成功", () -> "支付成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void forgotPayPasswordRetrievesItBySmsCodeAndTheNewOnePays() throws Exception {
        login(1001, "500");
        PayOrderActivity pay = payOrder("2", "100");
        pay.findViewById(R.id.forget_password).performClick();
        Intent started = waitStarted(pay);
        assertEquals(RetrievePayPasswordActivity.class.getName(), started.getComponent().getClassName());
        // Robolectric does not launch the recorded intent, so the retrieve screen is built from it
        // by hand.
        RetrievePayPasswordActivity retrieve = Robolectric.buildActivity(RetrievePayPasswordActivity.class, started).setup().get();
        ((TextView) retrieve.findViewById(R.id.input_phone_number)).setText("13800000001");
        retrieve.findViewById(R.id.verification_code_tv).performClick();
        waitUntil("发送成功", () -> "发送成功".equals(ShadowToast.getTextOfLatestToast()));
        ((TextView) retrieve.findViewById(R.id.verification_code_et)).setText(server.lastCode("13800000001"));
        ((TextView) retrieve.findViewById(R.id.new_password_et)).setText("135790");
        ((TextView) retrieve.findViewById(R.id.confirm_password_et)).setText("135709");
        retrieve.findViewById(R.id.ok_tv).performClick();
        assertEquals("两次密码输入不一致", ShadowToast.getTextOfLatestToast());
        ((TextView) retrieve.findViewById(R.id.confirm_password_et)).setText("135790");
        retrieve.findViewById(R.id.ok_tv).performClick();
        waitUntil("重置支付密码成功", () -> "重置支付密码成功".equals(ShadowToast.getTextOfLatestToast()));
        // A successful reset finishes the retrieve screen.
        assertTrue(retrieve.isFinishing());
        pay("135790");
        waitUntil("支付成功", () -> "支付成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void rechargeHandsTheServersOrderToTheChosenPaySdkAndTheBalanceStays() throws Exception {
        login(1001, "500");
        RechargeActivity recharge = Robolectric.buildActivity(RechargeActivity.class).setup().get();
        ((TextView) recharge.findViewById(R.id.recharge_et)).setText("50");
        recharge.findViewById(R.id.recharge_tv).performClick();
        waitUntil("the server's Alipay order handed on", () -> OrderUtils.alipayOrderno != null);
        assertEquals("50", server.order(OrderUtils.alipayOrderno).get("amount").getAsString());
        idle(300); // the stand-in's unpaid answer comes back before the user switches to WeChat
        recharge.findViewById(R.id.weixing_img).performClick();
        recharge.findViewById(R.id.recharge_tv).performClick();
        // OrderUtils.orderno turns non-null once the WeChat order has been handed on.
        waitUntil("the WeChat order handed on", () -> OrderUtils.orderno != null);
        assertEquals("未支付", ask("pay/wxResult", "orderno", OrderUtils.orderno).getAsJsonObject("data").get("msg").getAsString());
        idle(300);
        // No recharge completes, so the coin balance stays at 500 on the server and locally.
        assertEquals("500", ask("user/coin").get("data").getAsString());
        assertEquals("500", UserInfoUtils.coin);
    }

    @Test
    public void switchingToWeChatWhileAlipayRunsSendsNoWeChatOrder() throws Exception {
        login(1001, "500");
        RechargeActivity recharge = Robolectric.buildActivity(RechargeActivity.class).setup().get();
        ((TextView) recharge.findViewById(R.id.recharge_et)).setText("50");
        recharge.findViewById(R.id.recharge_tv).performClick();
        // one main-thread task at a time, up to the one that takes the Alipay order
        while (OrderUtils.alipayOrderno == null) {
            // Runs the main looper one task at a time, so the test halts right after the Alipay
            // order is stored and before any later task handles the SDK's result.
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        // the user taps WeChat right after the Alipay flow starts, before its result comes back
        new Handler(Looper.getMainLooper()).post(() -> recharge.findViewById(R.id.weixing_img).performClick());
        idle(300);
        // No WeChat order was taken and the recharge screen stays open.
        assertNull(OrderUtils.orderno);
        assertFalse(recharge.isFinishing());
    }

    @Test
    @Config(qualifiers = "large-land")
    public void theTabletsRechargePanelHandsTheOrderToAlipay() throws Exception {
        login(1001, "500");
        // Tab "2" opens MainActivity on the tablet's recharge panel.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("login", "2")).setup().get();
        ((TextView) main.findViewById(R.id.recharge_total_et)).setText("30");
        main.findViewById(R.id.ok_recharge_tv).performClick();
        // the tablet keeps the server's whole Alipay order string, the one it hands to the SDK
        waitUntil("the server's Alipay order handed on", () -> OrderUtils.alipayOrderno != null);
        // The stored order string ends with the requested amount as total_amount.
        assertTrue(OrderUtils.alipayOrderno.endsWith("&total_amount=30"));
        idle(300);
        assertEquals("500", ask("user/coin").get("data").getAsString());
    }

    /**
     * Clears OrderUtils first so the waits on its order fields see only this test's orders; the
     * user id and coins are set locally only, with no server call.
     */
    private void login(int uid, String coin) throws Exception {
        clearStatics(OrderUtils.class);
        UserInfoUtils.userId = uid;
        UserInfoUtils.coin = coin;
    }

    /**
     * Fills OrderActivity from extras, taps pay, and builds the PayOrderActivity it starts,
     * storing it in the payOrder field that pay() uses; the course image URL and order number are
     * built from the course id.
     */
    private PayOrderActivity payOrder(String courseId, String cost) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.application, OrderActivity.class).putExtra("url", server.root() + "img/course_" + courseId + ".png")
                .putExtra("cost", cost).putExtra("lecture", "赵老师").putExtra("title", "课程" + courseId).putExtra("startTime", "2026-12-20 10:00")
                .putExtra("order_num", "S" + courseId).putExtra("course_id", courseId);
        OrderActivity order = Robolectric.buildActivity(OrderActivity.class, intent).setup().get();
        assertShowsText(order.findViewById(R.id.order_pay));
        order.findViewById(R.id.order_pay).performClick();
        Intent started = waitStarted(order);
        assertEquals(PayOrderActivity.class.getName(), started.getComponent().getClassName());
        payOrder = Robolectric.buildActivity(PayOrderActivity.class, started).setup().get();
        assertNotNull(findText(payOrder.getWindow().getDecorView(), "订单金额：" + cost));
        assertShowsText(payOrder.findViewById(R.id.order_pay));
        return payOrder;
    }

    /** The button's one line of text fits inside its padding, also where a tablet sizes the button by code. */
    private static void assertShowsText(TextView button) throws InterruptedException {
        // Waits for layout so the height is known, then requires one line of text and an inner
        // height at least the text size.
        waitUntil("the layout", () -> button.getHeight() > 0);
        assertEquals(1, button.getLineCount());
        assertTrue(button.getHeight() - button.getPaddingTop() - button.getPaddingBottom() >= button.getTextSize());
    }

    /**
     * Set by payOrder and read by pay, so payOrder must run before pay.
     */
    private PayOrderActivity payOrder;

    private void pay(String password) {
        // Clears earlier toasts so a wait for a message cannot match one left by an earlier
        // payment.
        ShadowToast.reset();
        ((TextView) payOrder.findViewById(R.id.pay_et)).setText(password);
        payOrder.findViewById(R.id.order_pay).performClick();
    }

    /**
     * Builds WXPayEntryActivity straight from intent extras holding a response type and the given
     * error code, as the pay result would reach it.
     */
    private WXPayEntryActivity wxResult(int errCode) {
        Intent intent = new Intent(RuntimeEnvironment.application, WXPayEntryActivity.class)
                .putExtra("resp_type", 5).putExtra("resp_err_code", errCode);
        return Robolectric.buildActivity(WXPayEntryActivity.class, intent).setup().get();
    }

    /**
     * Keeps idling the main looper through waitUntil until real time passes ms from now.
     */
    static void idle(long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        waitUntil("time", () -> System.currentTimeMillis() >= end);
    }

    private JsonObject ask(String path, String... kv) throws Exception {
        // Every request carries the current UserInfoUtils.userId as uid, then the kv arguments in
        // key, value pairs.
        FormBody.Builder form = new FormBody.Builder().add("uid", "" + UserInfoUtils.userId);
        for (int i = 0; i < kv.length; i += 2) {
            form.add(kv[i], kv[i + 1]);
        }
        Request request = new Request.Builder().url(server.baseUrl() + path).post(form.build()).build();
        // The whole reply body is read and parsed as one JSON object.
        return JsonParser.parseString(new OkHttpClient().newCall(request).execute().body().string()).getAsJsonObject();
    }

    private JsonObject course(String id) throws Exception {
        // Takes the first 1000 courses on page 1 and returns the one with the given id; no match
        // fails the test with an AssertionError.
        for (JsonElement c : ask("course/list", "page", "1", "page_size", "1000").getAsJsonArray("data")) {
            if (c.getAsJsonObject().get("id").getAsString().equals(id)) {
                return c.getAsJsonObject();
            }
        }
        throw new AssertionError("no course " + id);
    }
}
