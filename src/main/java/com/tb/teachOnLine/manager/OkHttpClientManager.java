/*
 * Process-wide singleton that sends each feature request and routes the reply to that feature's
 * listener field. Form POSTs go through post, which adds the stored user and organization ids and
 * checks the reply, then send, which runs the call on OkHttp's threads, then deliver, which picks
 * the success or failure lambda. The area list alone is a GET parsed as XML. Setters just replace
 * listener fields and the lambdas read those fields when a reply arrives, so it reaches whichever
 * listener is set then.
 */
package com.tb.teachOnLine.manager;

import android.os.Handler;
import android.os.Looper;
import android.util.Xml;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tb.teachOnLine.Utils.SchoolInfoUtils;
import com.tb.teachOnLine.Utils.UserInfoUtils;
import com.tb.teachOnLine.bean.*;
import com.tb.teachOnLine.listener.*;

import org.xmlpull.v1.XmlPullParser;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Talks to the server at SchoolInfoUtils.baseUrl. Every reply is JSON whose "ret" is 200 on success;
 * otherwise "msg" is the error text. Listeners are called on the main thread.
 */
public class OkHttpClientManager {
    /**
     * Request codes handed to shared listeners so one listener can tell which request a reply or
     * error belongs to; some methods pass bare numbers such as -1, -2 and 9 instead.
     */
    public static final int ACHIEVE_CODE = 11, VALIDATE_CODE = 12, SCHOOL_INFO = 13, COURSE_SELECT_CENTER = 14,
            COURSE_SELECT_DETAIL = 15, SIGN_UP = 16, COURSE_PLAN = 17, COURSE_TABLE = 18, COURSE_PAY = 19,
            PAY_RESULT = 20, LIVE_LIST = 21, DEMO_COURSE = 22, MY_COURSE = 23;
    private static final int RETRIEVE_PASSWORD = 24, RTMP = 25, VOD_URL = 26;
    public static String areaListUrl = "https://files.example/appconf/serverlist.xml";
    /**
     * The error text for transport failures, unparseable replies, and refusals whose reply lacks
     * msg.
     */
    private static final String NET_ERROR = "请检查网络或服务器连接异常";
    /**
     * volatile so the double-checked locking in getInstance never hands another thread a partly
     * constructed instance.
     */
    private static volatile OkHttpClientManager instance;
    private final OkHttpClient client = new OkHttpClient();
    private final Gson gson = new Gson();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private LoginListener loginListener;
    private RegisterListener registerListener;
    /**
     * infoListener serves the most requests, so its reqSuccess receives different payload types
     * told apart only by the code.
     */
    private InfoListener infoListener;
    private RetrievePasswordListener codeListener;
    /**
     * schoolInfoListener gets no code, so the caller must know which of the school, period, class
     * or profile requests is pending.
     */
    private UserCompleteInfoListener schoolInfoListener;
    private ModifyPasswordListener modifyPwdListener;
    private UserCoinListener userCoinListener;
    private MyCourseListener myCourseListener;
    private CourseSelectInfoListener courseSelectInfoListener;
    private AppVersionUpgradeListener appUpgradeListener;
    private AreaListener areaListener;
    private RtmpListener rtmpListener;
    private MySelfSingleMutedStatListener mutedStatListener;
    private VodUrlListener vodUrlListener;
    private WXPayResultListener wxPayResultListener;
    private WXParamsListener wxParamsListener;

    /**
     * Checks once without the lock and again inside it, so two racing first calls still create
     * only one instance.
     */
    public static OkHttpClientManager getInstance() {
        if (instance == null) {
            synchronized (OkHttpClientManager.class) {
                if (instance == null) {
                    instance = new OkHttpClientManager();
                }
            }
        }
        return instance;
    }

    /**
     * Each setter replaces the previous listener; no list is kept, so only the last one registered
     * hears replies.
     */
    public void setLoginListener(LoginListener l) { loginListener = l; }
    public void setRegisterListener(RegisterListener l) { registerListener = l; }
    public void setInfoListener(InfoListener l) { infoListener = l; }
    public void setCodeListener(RetrievePasswordListener l) { codeListener = l; }
    public void setSchoolInfoListener(UserCompleteInfoListener l) { schoolInfoListener = l; }
    public void setModifyPwdListener(ModifyPasswordListener l) { modifyPwdListener = l; }
    public void setUserCoinListener(UserCoinListener l) { userCoinListener = l; }
    public void setMyCourseListener(MyCourseListener l) { myCourseListener = l; }
    public void setCourseSelectInfoListener(CourseSelectInfoListener l) { courseSelectInfoListener = l; }
    public void setAppUpgradeListener(AppVersionUpgradeListener l) { appUpgradeListener = l; }
    public void setAreaListener(AreaListener l) { areaListener = l; }
    public void setRtmpListener(RtmpListener l) { rtmpListener = l; }
    public void setMyselfMutedStatListener(MySelfSingleMutedStatListener l) { mutedStatListener = l; }
    public void setVodUrlListener(VodUrlListener l) { vodUrlListener = l; }
    public void setWxPayResultListener(WXPayResultListener l) { wxPayResultListener = l; }
    public void setWXParamsListener(WXParamsListener l) { wxParamsListener = l; }

    /**
     * Callbacks for a parsed bean and for an error text; either may be null in post to ignore that
     * outcome.
     */
    private interface Ok<T> { void on(T bean); }
    private interface No { void on(String error); }
    private interface Parser<T> { T parse(String body) throws Exception; }
    /**
     * Thrown by the parser when ret is not 200, so send can tell a server refusal, whose message
     * it keeps, from other parse errors.
     */
    private static class Refused extends Exception { Refused(String msg) { super(msg); } }
    /**
     * Lets Gson read a reply whose data is a list of combination entries.
     */
    private static class Groups { List<CombinationCenterEntity> data; }

    // Posts the form (plus the current uid and oid), parses the reply into cls when ret is 200, and delivers on the main thread.
    private <T> void post(String path, final Class<T> cls, Ok<T> ok, No no, String... kv) {
        // uid and oid are read when the request is built, so a request made before login or right
        // after a switch sends whatever those statics hold at that moment.
        FormBody.Builder form = new FormBody.Builder().add("uid", "" + UserInfoUtils.userId).add("oid", "" + SchoolInfoUtils.oid);
        // kv alternates key and value; an odd count throws ArrayIndexOutOfBoundsException at the
        // last key, and a null value is sent as an empty string.
        for (int i = 0; i < kv.length; i += 2) {
            form.add(kv[i], kv[i + 1] == null ? "" : kv[i + 1]);
        }
        // Full URLs, such as the one sendUserLoginTime may receive, are used as given; anything
        // else is appended to baseUrl with no separator added.
        String url = path.startsWith("http") ? path : SchoolInfoUtils.baseUrl + path;
        send(new Request.Builder().url(url).post(form.build()).build(), body -> {
            // Non-JSON text or a missing ret throws here and ends up as NET_ERROR in send.
            JsonObject o = JsonParser.parseString(body).getAsJsonObject();
            if (o.get("ret").getAsInt() != 200) {
                throw new Refused(o.has("msg") ? o.get("msg").getAsString() : NET_ERROR);
            }
            return gson.fromJson(o, cls);
        }, ok, no);
    }

    private <T> void send(Request request, final Parser<T> parser, final Ok<T> ok, final No no) {
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Connection errors and timeouts arrive here and take the failure path with
                // NET_ERROR.
                deliver(null, NET_ERROR, ok, no);
            }

            @Override
            public void onResponse(Call call, Response response) {
                T bean = null;
                String error = NET_ERROR;
                // try-with-resources closes the body even when parsing throws; the HTTP status is
                // not checked, so an error page is parsed like any reply.
                try (ResponseBody body = response.body()) {
                    bean = parser.parse(body.string());
                } catch (Refused e) {
                    error = e.getMessage();
                } catch (Exception ignored) {
                }
                deliver(bean, error, ok, no);
            }
        });
    }

    private <T> void deliver(final T bean, final String error, final Ok<T> ok, final No no) {
        mainHandler.post(() -> {
            // A null bean always means failure, so a parser returning null would reach the failure
            // callback with NET_ERROR; a null callback drops its outcome silently.
            if (bean != null && ok != null) {
                ok.on(bean);
            } else if (bean == null && no != null) {
                no.on(error);
            }
        });
    }

    /**
     * Both public login entry points share login; this one passes the caller's loginType, the
     * other always 0.
     */
    public void loginInNewByUserOrPhone(String userName, String password, boolean isAuto, int loginType) {
        login(userName, password, isAuto, loginType);
    }

    public void loginWithoutOid(String phoneOrUser, String password, boolean isAuto) {
        login(phoneOrUser, password, isAuto, 0);
    }

    private void login(final String userName, final String password, final boolean isAuto, int loginType) {
        // On success the stored state is updated first and the listener told last, so the listener
        // already sees the new statics.
        post("user/login", LoginMsgBean.class, b -> {
            UserInfoInsertDbManager.instance().changeData(isAuto);
            UserInfoUtils.userName = userName;
            UserInfoUtils.userPassword = password;
            // A single row is copied straight into the static user and school state; ids arrive as
            // strings and are parsed to int.
            if (b.data.data.size() == 1) {
                LoginMsgBean.LoginData d = b.data.data.get(0);
                SchoolInfoUtils.oid = Integer.parseInt(d.organization.id);
                SchoolInfoUtils.oName = d.organization.oname;
                SchoolInfoUtils.port = d.organization.port;
                SchoolInfoUtils.schoolUrl = d.organization.domain;
                UserInfoUtils.userId = Integer.parseInt(d.id);
                UserInfoUtils.realName = d.real_name;
                UserInfoUtils.className = d.class_name;
                UserInfoUtils.gradeName = d.period_name;
                UserInfoUtils.mobile = d.mobile;
                UserInfoUtils.coin = d.coin;
                UserInfoUtils.userLogin = d.user_login;
                UserInfoUtils.period_id = d.period_id;
                UserInfoUtils.period_name = d.period_name;
                UserInfoUtils.classId = d.class_id;
                SchoolInfoUtils.schoolId = d.school_id + "";
                SchoolInfoUtils.schoolName = d.school_name;
                UserInfoUtils.year = d.year;
                UserInfoUtils.email = d.user_email;
                UserInfoUtils.qq = d.user_qq;
                UserInfoUtils.userAvatar = "http://" + SchoolInfoUtils.schoolUrl + ":" + SchoolInfoUtils.port + "/" + d.avatar;
            } else if (isAuto) { // no picker then: the avatar of the stored organization's row
                for (LoginMsgBean.LoginData d : b.data.data) {
                    // Compares the stored int oid with each row's string id; if several match the
                    // last wins, and if none match the avatar keeps its old value.
                    if (d.organization.id.equals("" + SchoolInfoUtils.oid)) {
                        UserInfoUtils.userAvatar = "http://" + SchoolInfoUtils.schoolUrl + ":" + SchoolInfoUtils.port + "/" + d.avatar;
                    }
                }
            }
            // The listener gets every row whichever branch ran, including the multi-row case where
            // at most the avatar was stored.
            loginListener.loginSuccess(b.data.data, isAuto);
        }, e -> loginListener.loginFailed(e), "account", userName, "password", password, "login_type", "" + loginType);
    }

    public void register(String phone, String password, String code, String userName) {
        // The bean's fields are unused; only success or the error text reaches the listener.
        post("user/register", RegisterBean.class, b -> registerListener.registerSuccessful(), e -> registerListener.registerFailed(e),
                "mobile", phone, "password", password, "code", code, "user_login", userName);
    }

    public void getVerificationCode(String phone) {
        // Reports under ACHIEVE_CODE, the same code getCode uses, so a listener cannot tell the
        // two apart by code.
        post("sms/register", VerificationCodeBean.class, b -> infoListener.reqSuccess(ACHIEVE_CODE, b.data),
                e -> infoListener.reqFailed(ACHIEVE_CODE, e), "mobile", phone);
    }

    public void getCode(String phone) {
        post("sms/reset", AchieveCodeBean.class, b -> infoListener.reqSuccess(ACHIEVE_CODE, b.data),
                e -> infoListener.reqFailed(ACHIEVE_CODE, e), "mobile", phone);
    }

    public void validateMessageCode(String phone, String code) {
        // Reports under VALIDATE_CODE to codeListener, which also hears both password resets.
        post("sms/validate", VerificationCodeBean.class, b -> codeListener.validateSuccessful(VALIDATE_CODE),
                e -> codeListener.validateFailed(VALIDATE_CODE, e), "mobile", phone, "code", code);
    }

    public void retrievePassword(String phone, String newPassword) {
        // Login and pay password resets both report RETRIEVE_PASSWORD, so codeListener cannot tell
        // them apart by code.
        post("user/resetPassword", RetrievePasswordBean.class, b -> codeListener.validateSuccessful(RETRIEVE_PASSWORD),
                e -> codeListener.validateFailed(RETRIEVE_PASSWORD, e), "mobile", phone, "password", newPassword);
    }

    public void retrievePayPassword(String phone, String newPayPassword, String code) {
        post("user/resetPayPassword", RetrievePayPasswordBean.class, b -> codeListener.validateSuccessful(RETRIEVE_PASSWORD),
                e -> codeListener.validateFailed(RETRIEVE_PASSWORD, e), "mobile", phone, "pay_password", newPayPassword, "code", code);
    }

    public void modifyPassword(int userId, String oldPwd, String newPwd) {
        // Sends user_id explicitly besides the automatic uid; the failure callback drops the error
        // text.
        post("user/modifyPassword", ModifyPasswordBean.class, b -> modifyPwdListener.modifySuccess(), e -> modifyPwdListener.modifyFailed(),
                "user_id", "" + userId, "old_password", oldPwd, "password", newPwd);
    }

    public void modifyUserInfo(String realName, String nickName, String qq, String email) {
        // School, period, class and year come from the stored profile at call time; any of them
        // that is null is sent as an empty string.
        post("user/modifyInfo", ModifyUserInfoBean.class, b -> schoolInfoListener.reqSuccess(b.data), e -> schoolInfoListener.reqFailed(e),
                "real_name", realName, "nick_name", nickName, "user_qq", qq, "user_email", email, "school_id", SchoolInfoUtils.schoolId,
                "period_id", UserInfoUtils.period_id, "class_id", UserInfoUtils.classId, "year", UserInfoUtils.year);
    }

    public void getOrganizationList() {
        post("org/list", SchoolInfoBean.class, b -> infoListener.reqSuccess(SCHOOL_INFO, b.data), e -> infoListener.reqFailed(SCHOOL_INFO, e));
    }

    public void getSchoolInfo() {
        post("school/list", SchoolNameListBean.class, b -> schoolInfoListener.reqSuccess(b.data), e -> schoolInfoListener.reqFailed(e));
    }

    public void getPeriodInfo() {
        // Reads schoolId at call time, so the school must be stored before periods are requested.
        post("period/list", PeriodInfoBean.class, b -> schoolInfoListener.reqSuccess(b.data), e -> schoolInfoListener.reqFailed(e),
                "school_id", SchoolInfoUtils.schoolId);
    }

    public void getClassInfo() {
        // Needs school, period and year stored first, all read from the statics when called.
        post("class/list", ClassInfoBean.class, b -> schoolInfoListener.reqSuccess(b.data), e -> schoolInfoListener.reqFailed(e),
                "school_id", SchoolInfoUtils.schoolId, "period_id", UserInfoUtils.period_id, "year", UserInfoUtils.year);
    }

    public void getCourseSelectCenterList(int page, int pageSize) {
        post("course/list", CourseSelectCenterBean.class, b -> courseSelectInfoListener.reqSuccess(COURSE_SELECT_CENTER, b.data),
                e -> courseSelectInfoListener.reqFailed(COURSE_SELECT_CENTER, e), "page", "" + page, "page_size", "" + pageSize);
    }

    public void reqLiveList(String userId) {
        post("course/my", LiveListMsgBean.class, b -> myCourseListener.reqSuccess(LIVE_LIST, b.data),
                e -> myCourseListener.reqFailed(LIVE_LIST, e), "user_id", userId);
    }

    public void getDemoVideo() {
        post("course/demo", DemoCourseBean.class, b -> myCourseListener.reqSuccess(DEMO_COURSE, b.data),
                e -> myCourseListener.reqFailed(DEMO_COURSE, e));
    }

    public void reqLiveCourseList(String courseId) {
        // Same endpoint as reqCourseCenterDetails; only the code differs, COURSE_PLAN here, so the
        // listener knows which call replied.
        post("course/lessons", CourseLiveListMsgBean.class, b -> infoListener.reqSuccess(COURSE_PLAN, b.data),
                e -> infoListener.reqFailed(COURSE_PLAN, e), "course_id", courseId);
    }

    public void reqCombinationCourseDetails(String courseId) {
        // Reports under -1, a code outside the named constants, with the group list as payload.
        post("course/groups", Groups.class, b -> infoListener.reqSuccess(-1, b.data), e -> infoListener.reqFailed(-1, e), "course_id", courseId);
    }

    public void reqCourseCenterDetails(String courseId) {
        post("course/lessons", CourseLiveListMsgBean.class, b -> infoListener.reqSuccess(COURSE_SELECT_DETAIL, b.data),
                e -> infoListener.reqFailed(COURSE_SELECT_DETAIL, e), "course_id", courseId);
    }

    public void reqCombinationCourseCenterDetails(String courseId) {
        // Uses COURSE_SELECT_DETAIL like reqCourseCenterDetails, though the payload here is the
        // group list, so the listener must check its type.
        post("course/groups", Groups.class, b -> infoListener.reqSuccess(COURSE_SELECT_DETAIL, b.data),
                e -> infoListener.reqFailed(COURSE_SELECT_DETAIL, e), "course_id", courseId);
    }

    public void courseSignUp(int courseId, int time) {
        post("course/signUp", SignUpBean.class, b -> infoListener.reqSuccess(SIGN_UP, b.data), e -> infoListener.reqFailed(SIGN_UP, e),
                "course_id", "" + courseId, "time", "" + time);
    }

    public void getCourseTable(String startTime, String endTime) {
        // start and end reach the server exactly as given, with no format check.
        post("course/table", CourseTableBean.class, b -> infoListener.reqSuccess(COURSE_TABLE, b.data),
                e -> infoListener.reqFailed(COURSE_TABLE, e), "start", startTime, "end", endTime);
    }

    public void coursePay(String courseId, String payPassword) {
        // Coin payment; COURSE_PAY also labels the Alipay and WeChat order replies, whose payloads
        // come from different beans.
        post("pay/coin", CoursePayBean.class, b -> infoListener.reqSuccess(COURSE_PAY, b.data), e -> infoListener.reqFailed(COURSE_PAY, e),
                "course_id", courseId, "pay_password", payPassword);
    }

    public void getUserCoin() {
        post("user/coin", UserCoinBean.class, b -> userCoinListener.reqSuccess(b.data), e -> userCoinListener.reqFailed(e));
    }

    public void getAlipayOrderInfo(String costs, String courseId) {
        post("pay/alipay", AlipayBean.class, b -> infoListener.reqSuccess(COURSE_PAY, b.data), e -> infoListener.reqFailed(COURSE_PAY, e),
                "costs", costs, "course_id", courseId);
    }

    public void getWXParams(String costs, String courseId) {
        post("pay/wx", WXParamsBean.class, b -> infoListener.reqSuccess(COURSE_PAY, b.data), e -> infoListener.reqFailed(COURSE_PAY, e),
                "costs", costs, "course_id", courseId);
    }

    // A recharge order (no course) for Alipay or WeChat; the reply goes to the WXParamsListener.
    public void getRechargeOrder(String costs, boolean aliPay) {
        // Both branches report to wxParamsListener, so its reqSuccess gets Alipay or WeChat data
        // depending on aliPay; no course_id is sent.
        if (aliPay) {
            post("pay/alipay", AlipayBean.class, b -> wxParamsListener.reqSuccess(b.data), e -> wxParamsListener.reqFailed(e), "costs", costs);
        } else {
            post("pay/wx", WXParamsBean.class, b -> wxParamsListener.reqSuccess(b.data), e -> wxParamsListener.reqFailed(e), "costs", costs);
        }
    }

    public void getAliPayResult(String orderNo) {
        // Both result queries parse into WXPayResultBean and report to wxPayResultListener.
        post("pay/alipayResult", WXPayResultBean.class, b -> wxPayResultListener.reqSuccess(b.data), e -> wxPayResultListener.reqFailed(e),
                "orderno", orderNo);
    }

    public void getWXPayResult(String orderNo) {
        post("pay/wxResult", WXPayResultBean.class, b -> wxPayResultListener.reqSuccess(b.data), e -> wxPayResultListener.reqFailed(e),
                "orderno", orderNo);
    }

    public void appVersionUpgrade() {
        // No failure callback, so a refused or failed check is dropped silently.
        post("app/version", AppVersionUpgradeBean.class, b -> appUpgradeListener.reqSuccess(b.data), null);
    }

    public void getAreaUrlList(String url) {
        // A plain GET without uid or oid; the reply is XML, so no ret check applies and any parse
        // error yields NET_ERROR.
        send(new Request.Builder().url(url).build(), body -> {
            List<AreaBean.Data> list = new ArrayList<>();
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(new StringReader(body));
            for (int t = parser.getEventType(); t != XmlPullParser.END_DOCUMENT; t = parser.next()) {
                // Only area start tags count; other tags and text are skipped, and a reply without
                // any yields an empty list on the success path.
                if (t == XmlPullParser.START_TAG && parser.getName().equals("area")) {
                    AreaBean.Data d = new AreaBean().new Data();
                    d.name = parser.getAttributeValue(null, "name");
                    d.domain = parser.getAttributeValue(null, "domain");
                    // Ensures a trailing slash, e.g. h/api becomes h/api/ while h/api/ stays; a
                    // missing domain attribute throws and fails the whole list.
                    d.domain = d.domain.endsWith("/") ? d.domain : d.domain + "/";
                    list.add(d);
                }
            }
            return list;
        }, list -> areaListener.reqSuccess(list), e -> areaListener.reqFailed(e));
    }

    public void joinMeeting(String meetingId) {
        post("live/join", MeetingInfoBean.class, b -> rtmpListener.reqSuccess(-2, b.data), e -> rtmpListener.reqFailed(-2, e),
                "meeting_id", meetingId);
    }

    public void getLiveRtmp(String lessonId) {
        post("live/rtmp", RtmpBean.class, b -> rtmpListener.reqSuccess(RTMP, b.data), e -> rtmpListener.reqFailed(RTMP, e), "lesson_id", lessonId);
    }

    public void getMySelfSingleMuteStat(String meetingId, String userLogin) {
        post("live/muteStat", SingleMutedStatBean.class, b -> mutedStatListener.reqSuccess(9, b.data), e -> mutedStatListener.reqFailed(9, e),
                "meeting_id", meetingId, "user_login", userLogin);
    }

    public void getVodUrl(String lessonId) {
        post("vod/url", VodUrlBean.class, b -> vodUrlListener.reqSuccess(VOD_URL, b.data), e -> vodUrlListener.reqFailed(VOD_URL, e),
                "lesson_id", lessonId);
    }

    public void getUserOnlineState(String meetingId) {
        // Fire and forget: with null callbacks the reply, refused or not, is parsed and discarded.
        post("live/onlineState", JsonObject.class, null, null, "meeting_id", meetingId);
    }

    public void sendData(String json) {
        post("report/online", JsonObject.class, null, null, "data", json);
    }

    public void sendVodData(String lessonId, String courseId, int seconds) {
        post("report/vod", JsonObject.class, null, null, "lesson_id", lessonId, "course_id", courseId, "seconds", "" + seconds);
    }

    public void sendUserLoginTime(boolean entering, String sendMassageUrl, String uid) {
        // sendMassageUrl may be a full URL or a path; state is 1 on entering and 0 otherwise, and
        // time is in Unix seconds, e.g. 12345678 ms gives 12345.
        post(sendMassageUrl, JsonObject.class, null, null, "accid", uid, "state", entering ? "1" : "0",
                "time", "" + System.currentTimeMillis() / 1000);
    }

    public void sendUserLiveBufferLoadinglog(String log) {
        post("report/bufferLog", JsonObject.class, null, null, "log", log);
    }
}
