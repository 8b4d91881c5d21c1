/*
 * Calls OkHttpClientManager's request methods directly, without any screen, and checks what the
 * registered listener receives: the request id, the parsed payload or the server's text, the
 * failure flag, and the thread of the callback. Each listener writes into one shared array that
 * the test polls while idling the main looper.
 */
package com.tb.teachOnLine;

import android.os.Looper;

import com.tb.teachOnLine.Utils.SchoolInfoUtils;
import com.tb.teachOnLine.Utils.UserInfoUtils;
import com.tb.teachOnLine.bean.CourseSelectCenterBean;
import com.tb.teachOnLine.listener.CourseSelectInfoListener;
import com.tb.teachOnLine.listener.MyCourseListener;
import com.tb.teachOnLine.manager.OkHttpClientManager;

import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

public class NetworkTest extends AppTest {

    // What a listener got: request id, payload, whether it failed, and on which thread.
    private final Object[] got = new Object[4];

    /**
     * Only this method fills the array, so got[0] turning non-null is what the tests wait for.
     */
    private void got(int id, Object payload, boolean failed) {
        got[0] = id;
        got[1] = payload;
        got[2] = failed;
        // The looper of the thread running the callback, later compared with the main looper.
        got[3] = Looper.myLooper();
    }

    @Test
    public void aListRequestReachesItsListenerOnTheMainThread() throws Exception {
        UserInfoUtils.userId = 1001;
        SchoolInfoUtils.oid = 1;
        OkHttpClientManager.getInstance().setCourseSelectInfoListener(new CourseSelectInfoListener() {
            public void reqSuccess(int id, Object o) { got(id, o, false); }
            public void reqFailed(int id, Object o) { got(id, o, true); }
        });
        // Page 1 with a page size of 1000 brings every course back in one reply.
        OkHttpClientManager.getInstance().getCourseSelectCenterList(1, 1000);
        waitUntil("the course list", () -> got[0] != null);
        assertEquals(OkHttpClientManager.COURSE_SELECT_CENTER, got[0]);
        assertEquals(false, got[2]);
        assertSame(Looper.getMainLooper(), got[3]);
        // The success payload is the parsed list of course beans, cast unchecked.
        List<CourseSelectCenterBean.Data> list = (List<CourseSelectCenterBean.Data>) got[1];
        assertEquals(6, list.size());
        assertEquals("初中数学直播课 1", list.get(0).title + " " + list.get(0).is_signed);
        assertEquals("初中英语精讲 0 100", list.get(1).title + " " + list.get(1).is_signed + " " + list.get(1).costs);
    }

    @Test
    public void aRefusedRequestHandsTheServersTextToItsListener() throws Exception {
        OkHttpClientManager.getInstance().setMyCourseListener(new MyCourseListener() {
            public void reqSuccess(int id, Object o) { got(id, o, false); }
            public void reqFailed(int id, Object o) { got(id, o, true); }
        });
        // User 9999 is refused, so reqFailed gets the server's message text as its payload.
        OkHttpClientManager.getInstance().reqLiveList("9999");
        waitUntil("the refusal", () -> got[0] != null);
        assertEquals(OkHttpClientManager.LIVE_LIST, got[0]);
        assertEquals(true, got[2]);
        assertEquals("请先登录", got[1]);
        assertSame(Looper.getMainLooper(), got[3]);
    }
}
