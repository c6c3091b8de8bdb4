/*
 * Tests the app's Retrofit services end to end against a shop server running in this process,
 * whose address reaches the client only through the `domain` preference that setUp resets before
 * each test. Each test enqueues a call wrapped in a RestCallBack around a Result, then blocks in
 * await until the callback has recorded a tag.
 */
package com.valdavik.model;

import android.content.Context;
import android.os.Looper;

import com.valdavik.application.DataCenter;
import com.valdavik.baseutils.SharedPreferenceUtil;
import com.valdavik.model.bean.Base;
import com.valdavik.model.bean.UserInfo;
import com.valdavik.stubserver.ShopServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The app's Retrofit layer against the shop server stand-in, started in-process. */
@RunWith(RobolectricTestRunner.class)
public class RestClientTest {
    /**
     * Static because JUnit makes a new instance for each test; 0 means no server yet, so only the
     * first setUp starts one and later tests reuse its port.
     */
    private static int port;
    private Context context;

    /** Records what reaches the listener. */
    static class Result implements ResponseListener {
        Base base;
        String tag;
        String failedTag;

        @Override
        public void onResponse(Base base, String tag) {
            this.base = base;
            this.tag = tag;
        }

        @Override
        public void onFailure(String tag) {
            failedTag = tag;
        }

        Result await() throws InterruptedException {
            // Idles the main looper, where Retrofit on Android posts its callbacks, then sleeps 20
            // ms, for at most 500 rounds (about 10 s); after that await returns with nothing
            // recorded and the test's assertion fails.
            for (int i = 0; i < 500 && tag == null && failedTag == null; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            return this;
        }
    }

    @Before
    public void setUp() throws Exception {
        if (port == 0) {
            port = ShopServer.start(0);
        }
        context = RuntimeEnvironment.getApplication();
        SharedPreferenceUtil.setSharedStringData(context, "domain", "http://127.0.0.1:" + port);
    }

    @Test
    public void replyWithoutBodyReachesOnFailureWithItsTag() throws Exception {
        // Under this prefix the server answers 404: Retrofit hands over no body.
        SharedPreferenceUtil.setSharedStringData(context, "domain", "http://127.0.0.1:" + port + "/missing/");
        Result result = new Result();
        RestClient.getInstance().getCategoryApiService().getCategories()
                .enqueue(new RestCallBack<>(result, "categories"));

        assertEquals("categories", result.await().failedTag);
        assertNull(result.base);
    }

    @Test
    public void sessionTravelsOnEveryCall() throws Exception {
        Result login = new Result();
        RestClient.getInstance().getUserInfoApiService().login("13800138000", "123456")
                .enqueue(new RestCallBack<>(login, "login"));
        // getUserInfo takes no argument, so the server can see this session only if the client
        // adds it from the user stored below.
        String session = ((UserInfo) login.await().base).getSessionId();
        DataCenter.getInstance(context).getUser().setUserPsw(session);

        Result info = new Result();
        RestClient.getInstance().getUserInfoApiService().getUserInfo()
                .enqueue(new RestCallBack<>(info, "get"));

        assertEquals("success", info.await().base.getStatus());
        assertEquals("m1", ((UserInfo) info.base).getMemberId());
    }
}
