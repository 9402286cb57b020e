/*
 * Tests that run the app's own request code, HttpRequest with RequestParams, against a QuizServer
 * started before each test and stopped after it. They cover login, the 401 reply without a
 * session, registration with a verification code, and the wrong-answer list. Each call gets a
 * fresh Reply, and the test thread waits until a handler has set its code before it reads data or
 * message. loginAndStore stores the user from a successful login, so the calls after it run with a
 * session.
 */
package com.pelberio.zsdq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cn.alvotro.android.library.framework.utils.JsonHashMapUtils;

import com.pelberio.zsdq.constant.SessionUtil;
import com.pelberio.zsdq.http.HttpRequest;
import com.pelberio.zsdq.http.request.RequestParams;
import com.pelberio.zsdq.http.response.BaseNoResponseHandler;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;

import stubs.server.QuizServer;

/**
 * 应用自己的请求代码对着服务器替身：登录保存会话，以及各任务依赖的规则
 */
@RunWith(RobolectricTestRunner.class)
public class ServerRulesTest {

    /** LoginNewActivity 的登录地址 */
    private static final String LOGIN_URL = "https://www.platform.example/ssk-platform-mobile/login";

    private QuizServer server;

    /** 记下回复的 code、data 与 message */
    static class Reply extends BaseNoResponseHandler {
        /**
         * code is volatile and is set last in every handler, so once the waiting thread sees it
         * non-null, the data or message set before it is visible as well.
         */
        volatile String code;
        List<JsonHashMapUtils> data;
        String message;

        @Override protected void handleCode200(List<JsonHashMapUtils> data) { this.data = data; code = "200"; }
        @Override protected void handleCode401(String message) { this.message = message; code = "401"; }
        @Override protected void handleCode404(String message) { this.message = message; code = "404"; }
        @Override protected void handleCode406(String message) { this.message = message; code = "406"; }
        @Override protected void handleCode500(String message) { this.message = message; code = "500"; }
        /**
         * An exception stores no data and no message, only the marker code.
         */
        @Override protected void handleException(Throwable error, JsonHashMapUtils content) { code = "exception"; }
    }

    @Before
    public void setUp() {
        server = TestServer.start();
    }

    @After
    public void tearDown() {
        TestServer.stop(server);
    }

    private static Reply await(final Reply reply) {
        // Blocks the test until one of the handlers has set a code.
        TestServer.waitFor(() -> reply.code != null);
        return reply;
    }

    private static Reply login(String user, String password) {
        Reply reply = new Reply();
        HttpRequest.post(LOGIN_URL, RequestParams.getLoginParams(user, password), reply);
        return await(reply);
    }

    private static Reply platform(Map<String, String> params) {
        Reply reply = new Reply();
        HttpRequest.getFromPlatform(params, reply);
        return await(reply);
    }

    private static Reply zsdq(Map<String, String> params) {
        Reply reply = new Reply();
        HttpRequest.getFromZsdq(params, reply);
        return await(reply);
    }

    private static void loginAndStore(String user, String password) {
        Reply reply = login(user, password);
        // Only a successful login is stored; the first row of its data is the user.
        assertEquals("200", reply.code);
        // 与 LoginResponseHandler 相同：把回复的第一条交给 SessionUtil
        SessionUtil.login(reply.data.get(0));
    }

    @Test
    public void loginStoresTheSessionThatLaterCallsCarry() {
        loginAndStore("13800000000", "123456");
        assertTrue(SessionUtil.isLogon());
        assertEquals("小明", SessionUtil.getUserInfoBean().getUserName());
        // After login, the stats request is accepted and reports this user's total of 2 stars.
        Reply statics = zsdq(RequestParams.getUserStaticsParams());
        assertEquals("200", statics.code);
        assertEquals("2", statics.data.get(0).getString("totalStar"));
    }

    @Test
    public void wrongPasswordAndMissingSessionGive401() {
        Reply reply = login("13800000000", "654321");
        assertEquals("401", reply.code);
        assertEquals("用户名或密码错误", reply.message);
        // 没有会话：需要登录的方法回 401（BaseResponseHandler 据此自动登录或转到登录页）
        assertEquals("401", zsdq(RequestParams.getUserStaticsParams()).code);
        assertEquals("401", platform(RequestParams.getUserInfoParams()).code);
    }

    @Test
    public void registeringNeedsTheCodeThatWasSent() {
        String mobile = "13900000001";
        Reply sent = platform(RequestParams.getVCodeParams(mobile));
        assertEquals("200", sent.code);
        String uuid = sent.data.get(0).getString("uuid");
        String code = server.lastVCode(mobile);
        // The wrong code always differs from the issued one: if the server sent 000000, the test
        // uses 111111, otherwise 000000.
        String wrong = "000000".equals(code) ? "111111" : "000000";

        Reply refused = platform(RequestParams.mobileRegisterParams(mobile, "新人", "pw1", uuid, wrong));
        assertEquals("406", refused.code);
        // A refused registration creates no account, so logging in with the new number still gets
        // 401.
        assertEquals("401", login(mobile, "pw1").code);

        assertEquals("200", platform(RequestParams.mobileRegisterParams(mobile, "新人", "pw1", uuid, code)).code);
        loginAndStore(mobile, "pw1");
        assertEquals("新人", SessionUtil.getUserInfoBean().getUserName());
        // 同一号码不能再注册
        assertEquals("406", platform(RequestParams.mobileRegisterParams(mobile, "新人", "pw1", uuid, code)).code);
    }

    @Test
    public void aWrongAnswerEntersTheWrongList() {
        loginAndStore("13800000000", "123456");
        // Topic 103 is submitted with "0" and topic 101 with "1"; only 103 shows in page 1 of the
        // wrong list, while both count toward the total of 2.
        assertEquals("200", zsdq(RequestParams.submitTopicParams("103", "0", "05", null, null)).code);
        assertEquals("200", zsdq(RequestParams.submitTopicParams("101", "1", "05", null, null)).code);

        Reply wrong = zsdq(RequestParams.getWrongTopicParams("1"));
        assertEquals("200", wrong.code);
        assertEquals(1, wrong.data.size());
        assertEquals("103", wrong.data.get(0).getString("topicId"));
        assertEquals("2", zsdq(RequestParams.getUserStaticsParams()).data.get(0).getString("totalNum"));
    }
}
