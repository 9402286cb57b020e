/*
 * Drives the arocklite user library end to end under Robolectric against a local UserServer that
 * is started once for the whole class. It covers registration by SMS code, password and
 * third-party sign-in, saved session headers, the photo album, profile upload and the forward
 * gateway. Before each test, the static endpoints in LYConst and LYParentLoginActivity are pointed
 * at that server. Tests therefore share this static configuration, LoginUser and the saved header
 * preferences. Library calls answer off the main thread and post back to the main looper, so most
 * asynchronous checks go through waitFor, which idles that looper while polling.
 */
package com.dalsanex.arocklite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dalsanex.arocklite.example.ExampleLoginActivity;
import com.dalsanex.arocklite.network.LYHeaderSave;
import com.dalsanex.arocklite.network.LYHttpClientForwardUtil;
import com.dalsanex.arocklite.network.LYHttpClientUtil;
import com.dalsanex.arocklite.network.LYHttpUtil;
import com.dalsanex.arocklite.user.model.ImageModel;
import com.dalsanex.arocklite.user.model.LoginUser;
import com.dalsanex.arocklite.user.util.LYConst;
import com.dalsanex.arocklite.user.view.LYOnResponseDataListener;
import com.dalsanex.arocklite.user.view.LYParentLoginActivity;
import com.dalsanex.arocklite.user.view.LYParentRegistActivity;
import com.dalsanex.arocklite.user.view.LYParentRegistTwoActivity;
import com.dalsanex.arocklite.user.view.LYUserHttpSendUtil;
import com.dalsanex.arocklite.user.wxapi.WXEntryActivity;
import com.dalsanex.arocklite.utils.LYTimeCountUtil;
import com.dalsanex.arocklite.view.LYCustomToolbar;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.sun.net.httpserver.HttpServer;
import com.umeng.socialize.controller.UMServiceFactory;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubs.server.UserServer;

/** The arocklite user library against the user server stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // the library runs in any host application
public class ArockliteUserTest {

    /**
     * One server serves every test: it is created in startServer and stopped in stopServer, so
     * accounts registered by one test remain for later ones.
     */
    private static UserServer server;
    /**
     * Static counter behind newPhone, so each call yields a number not used before in this run; a
     * reused number would hit the already-registered failure that
     * registerWithCodeCountsDownAndOpensNextScreen checks.
     */
    private static int phoneSeq = 1000;
    private Context ctx;

    @BeforeClass
    public static void startServer() throws Exception {
        server = UserServer.start("YOUR_DES_KEY");
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void pointLibraryAtServer() {
        ctx = RuntimeEnvironment.getApplication();
        // API and file base URLs both point at the same server, so avatar and album URLs returned
        // by it can be opened directly with URL.openStream.
        LYConst.setBaseUrl(server.url());
        LYConst.setBaseFileUrl(server.url());
        LYConst.setWxAppId("wx-app");
        LYConst.setWxAppSecret("wx-secret");
        LYConst.setQqAppId("qq-app");
        LYConst.setQqAppSecret("qq-secret");
        // The login activity's static token and user-info URL templates are redirected to server
        // paths while keeping the same upper-case query placeholders.
        LYParentLoginActivity.GetCodeRequest = server.url()
                + "/sns/oauth2/access_token?appid=APPID&secret=SECRET&code=CODE&grant_type=authorization_code";
        LYParentLoginActivity.GetUserInfo = server.url() + "/sns/userinfo?access_token=ACCESS_TOKEN&openid=OPENID";
        // Reports external storage as mounted for library code that writes image files.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @Test
    public void registerWithCodeCountsDownAndOpensNextScreen() {
        String phone = newPhone();
        LYParentRegistActivity regist = Robolectric.buildActivity(LYParentRegistActivity.class).setup().get();
        TextView codeButton = new TextView(regist);
        regist.setTimeCountView(codeButton);
        // The countdown starts only after the code request; waitFor polls until the button label
        // ends with 秒, then checks that the button is disabled while counting.
        regist.doGetCode(phone);
        waitFor(() -> codeButton.getText().toString().endsWith("秒"));
        assertFalse(codeButton.isClickable());

        String code = server.lastCode(phone);
        // A code guaranteed to differ from the real one: if the server sent "000000", "111111" is
        // used, otherwise "000000", so this attempt must produce the failure toast.
        regist.regist(phone, code.equals("000000") ? "111111" : "000000", "secret1", Activity.class);
        waitFor(() -> "注册失败:此用户已注册或验证码错误".equals(ShadowToast.getTextOfLatestToast()));

        // With the real code, registration succeeds, starts the target class passed in (plain
        // Activity here) and records the phone in LoginUser.
        regist.regist(phone, code, "secret1", Activity.class);
        waitFor(() -> "注册成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(Activity.class.getName(), shadowOf(regist).getNextStartedActivity().getComponent().getClassName());
        assertEquals(phone, LoginUser.getCellphone());

        // Advancing the main looper's clock by 61 seconds lets the countdown run out, after which
        // the button label resets.
        shadowOf(Looper.getMainLooper()).idleFor(61, TimeUnit.SECONDS);
        assertEquals("重新获取", codeButton.getText().toString());
    }

    @Test
    public void signInThroughExampleActivity() {
        String phone = register("pass-1");
        ExampleLoginActivity login = Robolectric.buildActivity(ExampleLoginActivity.class).setup().get();
        // The first attempt uses a wrong password and must toast a failure; only the second,
        // correct attempt updates the status text.
        login.phone.setText(phone);
        login.password.setText("wrong");
        login.signIn.performClick();
        waitFor(() -> "登录失败".equals(ShadowToast.getTextOfLatestToast()));
        login.password.setText("pass-1");
        login.signIn.performClick();
        waitFor(() -> login.status.getText().toString().equals("已登录：" + phone));
        // After sign-in, the phone is persisted in the "userinfo" preferences, but no password is
        // written there.
        assertEquals(phone, ctx.getSharedPreferences("userinfo", 0).getString("cellphone", null));
        assertNull(ctx.getSharedPreferences("userinfo", 0).getString("password", null));
    }

    @Test
    public void sessionHeadersAreSavedAndSent() throws Exception {
        String phone = register("pass-2");
        // Clearing the saved headers first means any token found afterwards was written by this
        // login reply.
        LYHeaderSave.clear(ctx);
        Object[] got = new Object[1];
        LYUserHttpSendUtil.login(ctx, phone, "pass-2", listener(got));
        waitFor(() -> got[0] != null);
        assertTrue(((JSONObject) got[0]).optBoolean("success"));
        // The login reply's session token is persisted under "TOKEN" in the "RESQUEST_HEADERS"
        // preferences, and a client value is saved alongside it.
        String token = ctx.getSharedPreferences("RESQUEST_HEADERS", 0).getString("TOKEN", "");
        assertFalse(token.isEmpty());
        assertNotEquals("", LYHeaderSave.getClient(ctx));

        got[0] = null;
        // Upload, load and delete below run only on the headers that login saved; the final step
        // shows that they fail without them.
        LYUserHttpSendUtil.uploadPhoto(ctx, avatarFile().getPath(), listener(got));
        waitFor(() -> got[0] != null);
        got[0] = null;
        LYUserHttpSendUtil.loadPhoto(ctx, LoginUser.getUserId(), listener(got));
        waitFor(() -> got[0] != null);
        ImageModel photo = (ImageModel) ((List<?>) got[0]).get(0);
        // Exactly one photo is expected, the one just uploaded.
        assertEquals(1, ((List<?>) got[0]).size());
        boolean[] signedIn = {false};
        // signIn needs an Activity, so a throwaway one is built; its reply refreshes LoginUser,
        // including the album list.
        LYUserHttpSendUtil.signIn(Robolectric.buildActivity(Activity.class).setup().get(), phone, "pass-2", "cellphone",
                new LYUserHttpSendUtil.LoginOrRegist() {
                    public void success() { signedIn[0] = true; }
                    public void failure(Object m) { fail(String.valueOf(m)); }
                });
        waitFor(() -> signedIn[0]);
        assertEquals(List.of(photo.getUrl()), LoginUser.getUserAlbums()); // the sign-in reply's albums
        // The photo URL must serve back exactly the uploaded bytes.
        try (InputStream in = new URL(photo.getUrl()).openStream()) {
            assertArrayEquals(Files.readAllBytes(avatarFile().toPath()), in.readAllBytes());
        }
        got[0] = null;
        LYUserHttpSendUtil.deletePhoto(ctx, photo.getId(), listener(got));
        waitFor(() -> got[0] != null);
        got[0] = null;
        LYUserHttpSendUtil.loadPhoto(ctx, LoginUser.getUserId(), listener(got));
        waitFor(() -> got[0] != null);
        assertEquals(0, ((List<?>) got[0]).size());

        LYHeaderSave.clear(ctx);
        got[0] = null;
        // With the headers cleared, loadPhoto fails, and the listener stores the status code as an
        // Integer, hence the comparison with 401.
        LYUserHttpSendUtil.loadPhoto(ctx, LoginUser.getUserId(), listener(got));
        waitFor(() -> got[0] != null);
        assertEquals(401, got[0]);
    }

    @Test
    public void profileUploadWithAlbumAvatarAndBirthday() throws Exception {
        register("pass-3");
        ActivityController<LYParentRegistTwoActivity> controller = Robolectric.buildActivity(LYParentRegistTwoActivity.class).setup();
        LYParentRegistTwoActivity two = controller.get();
        ShadowActivity shadow = shadowOf(two);
        // got[0] receives the cropped image path and got[1] the confirmed birthday.
        String[] got = new String[2];
        two.setSaveIMageFolder("/arock/");
        two.setOnPhotoImagePathListeners(path -> got[0] = path);
        // Shows the photo popup anchored to the content view; the pick button inside it is found
        // by resource name through MResource.
        two.addUserPhoto(android.R.id.content);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(MResource.getIdByName(two, "id", "btn_pick_photo")).performClick();
        Intent gallery = shadow.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        // Answering the gallery pick with the avatar's file Uri makes the activity start a crop
        // request for result.
        shadow.receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(avatarFile())));
        Intent crop = shadow.getNextStartedActivityForResult().intent;
        Uri out = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The crop intent names its output file; the test writes the avatar there, as a crop app
        // would, before reporting success.
        Files.copy(avatarFile().toPath(), new File(out.getPath()).toPath());
        shadow.receiveResult(crop, Activity.RESULT_OK, new Intent());
        assertEquals(out.getPath(), got[0]);

        two.setOnConstellationFromBirthListeners(date -> got[1] = date);
        // Opens a popup for the given date; clicking its first child confirms the date and fires
        // the birthday listener.
        two.getConstellationFromBirth("1990-05-20", android.R.id.content);
        ((ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView())
                .getChildAt(0).performClick();
        assertEquals("1990-05-20", got[1]);

        boolean[] done = {false};
        two.setLoginOrRegist(new LYUserHttpSendUtil.LoginOrRegist() {
            public void success() { done[0] = true; }
            public void failure(Object m) { fail(String.valueOf(m)); }
        });
        // Uploads the name, "男" and the birthday; the assertions show that "男" is stored as sex
        // "1" and that the avatar URL serves the cropped bytes.
        two.registTwo("小明", "男", got[1]);
        waitFor(() -> done[0]);
        assertEquals("小明", LoginUser.getUserName());
        assertEquals("1990-05-20", LoginUser.getBirthday());
        assertEquals("1", LoginUser.getSex());
        try (InputStream in = new URL(LoginUser.getAvataUrl()).openStream()) {
            assertArrayEquals(Files.readAllBytes(avatarFile().toPath()), in.readAllBytes());
        }
    }

    @Test
    public void forwardGatewayRunsTheNamedCall() throws Exception {
        String phone = register("pass-4");
        LYHeaderSave.clear(ctx);
        JSONObject[] got = new JSONObject[1];
        try {
            // The request goes to the server's FORWARD path and carries the target sign-in URL,
            // its method and its JSON body; the gateway performs that call and returns its reply.
            LYHttpClientForwardUtil.post(ctx, server.url() + UserServer.FORWARD, server.url() + "/auth/sign_in", "POST",
                    new JSONObject().put("username", phone).put("password", "pass-4"), new LYHttpClientUtil.OnRequestSuccess() {
                        public void onSuccess(int statusCode, Header[] headers, JSONObject response) { got[0] = response; }
                    });
            waitFor(() -> got[0] != null);
        } finally {
            LYHttpUtil.removeAllHeaders(); // the forward headers stay on the shared client otherwise
        }
        assertEquals(phone, got[0].getJSONObject("user").getString("cellphone"));
        // Headers were cleared before the call, so a non-empty token shows that the forwarded
        // reply's headers were saved.
        assertFalse(LYHeaderSave.getToken(ctx).isEmpty());
    }

    @Test
    public void jsonBodyAfterGetNoHeaderReachesAServerHonouringContentEncoding() throws Exception {
        String[] body = new String[1];
        // Port 0 lets the system pick a free loopback port, read back for the URL below.
        HttpServer plain = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        plain.createContext("/", ex -> {
            if (ex.getRequestMethod().equals("POST")) {
                InputStream in = ex.getRequestBody();
                try {
                    // The body is gunzipped only when Content-Encoding says gzip and is read raw
                    // otherwise, so the assertion holds exactly when that header matches what was
                    // sent.
                    if ("gzip".equals(ex.getRequestHeaders().getFirst("Content-Encoding"))) in = new GZIPInputStream(in);
                    body[0] = new String(in.readAllBytes(), "UTF-8");
                } catch (IOException e) {
                    // A body that cannot be decoded is recorded with the error text, so the final
                    // assertion fails with that message instead of a timeout.
                    body[0] = "undecodable: " + e.getMessage();
                }
            }
            // Content length 2 matches the "{}" reply.
            ex.sendResponseHeaders(200, 2);
            ex.getResponseBody().write("{}".getBytes());
            ex.close();
        });
        plain.start();
        String url = "http://127.0.0.1:" + plain.getAddress().getPort() + "/x";
        JSONObject[] got = new JSONObject[1];
        LYHttpClientUtil.OnRequestSuccess answer = new LYHttpClientUtil.OnRequestSuccess() {
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) { got[0] = response; }
        };
        try {
            // A getNoHeader call goes first on the shared client; the following post must still
            // deliver the plain JSON {"a":1}.
            LYHttpClientForwardUtil.getNoHeader(ctx, url, url, "GET", null, answer);
            waitFor(() -> got[0] != null);
            got[0] = null;
            LYHttpClientForwardUtil.post(ctx, url, url, "POST", new JSONObject().put("a", 1), answer);
            waitFor(() -> got[0] != null);
        } finally {
            LYHttpUtil.removeAllHeaders();
            plain.stop(0);
        }
        assertEquals("{\"a\":1}", body[0]);
    }

    @Test
    public void qqSignInRegistersFirstAndSignsInLater() {
        // Round 0 registers the QQ identity as a new account; round 1 repeats the same click and
        // must sign the existing account in.
        for (int round = 0; round < 2; round++) {
            ExampleLoginActivity login = Robolectric.buildActivity(ExampleLoginActivity.class).setup().get();
            // Sets the identity the next QQ authorization returns, with an avatar URL on the
            // server.
            UMServiceFactory.setNextIdentity("qq-7788", "小Q", "女", server.url() + "/files/avatar.png");
            login.qq.performClick();
            // The status text shows the identity upper-cased: "qq-7788" becomes "QQ-7788".
            waitFor(() -> login.status.getText().toString().equals("已登录：QQ-7788"));
            if (round == 0) { // registered: the password kept in memory signs the account in
                Object[] got = new Object[1];
                // Only in round 0: the password kept in LoginUser memory must itself sign the
                // account in, which shows as a JSONObject reply rather than a status code.
                LYUserHttpSendUtil.login(ctx, LoginUser.getCellphone(), LoginUser.getPassword(), listener(got));
                waitFor(() -> got[0] != null);
                assertTrue(String.valueOf(got[0]), got[0] instanceof JSONObject);
            }
        }
        // "女" from the identity is stored as sex "0", and the avatar is stored under the server's
        // /files/u path rather than the original URL.
        assertEquals("0", LoginUser.getSex());
        assertTrue(LoginUser.getAvataUrl().startsWith(server.url() + "/files/u"));
    }

    @Test
    public void weixinSignIn() {
        ActivityController<ExampleLoginActivity> controller = Robolectric.buildActivity(ExampleLoginActivity.class).setup();
        // The server issues an auth code for openid "o-wx-5" with sex 1, and WXAPIFactory hands it
        // to the next authorization.
        WXAPIFactory.setNextAuthCode(server.wxAuthorize("o-wx-5", "微信用户", 1));
        controller.get().weixin.performClick();
        // Builds the entry activity from the intent the weixin click started, so it receives the
        // auth code.
        Robolectric.buildActivity(WXEntryActivity.class, shadowOf(controller.get()).getNextStartedActivity()).setup();
        // Pausing and resuming the login activity lets it act on the stored response when it
        // resumes.
        controller.pause().resume();
        // The openid "o-wx-5" appears as "O_WX_5" in the status text.
        waitFor(() -> controller.get().status.getText().toString().equals("已登录：O_WX_5"));
        assertEquals("1", LoginUser.getSex());
    }

    @Test
    public void thirdPartyCancelLeavesUserSignedOut() {
        ActivityController<ExampleLoginActivity> controller = Robolectric.buildActivity(ExampleLoginActivity.class).setup();
        ExampleLoginActivity login = controller.get();
        // No QQ identity was set, so authorization cancels and only a toast results.
        login.qq.performClick();
        assertEquals("授权取消", ShadowToast.getTextOfLatestToast());

        login.weixin.performClick();
        // With no auth code queued, the entry activity finishes at once and leaves the static resp
        // null.
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
        assertTrue(entry.isFinishing());
        assertNull(WXEntryActivity.resp);
        controller.pause().resume();
        // After the resume, idling the looper shows that no sign-in ran: the status stays empty.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", login.status.getText().toString());
    }

    @Test
    public void backTwiceExits() {
        ExampleLoginActivity login = Robolectric.buildActivity(ExampleLoginActivity.class).setup().get();
        // The first back press only toasts a hint; the second finishes the activity.
        login.onBackPressed();
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        login.onBackPressed();
        assertTrue(login.isFinishing());
    }

    @Test
    public void customToolbarInflatesItsLayoutByName() {
        LYCustomToolbar toolbar = new LYCustomToolbar(Robolectric.buildActivity(Activity.class).setup().get());
        toolbar.setTitle("标题");
        toolbar.setMenuItemText("保存");
        // Setting menu text makes the right text button visible; its id is resolved by name
        // through MResource.
        assertEquals(View.VISIBLE, toolbar.findViewById(MResource.getIdByName(ctx, "id", "right_btn_text")).getVisibility());
    }

    // ---------------------------------------------------------------- helpers

    private static String newPhone() {
        // E.g. phoneSeq 1000 gives "13800001000", an 11-digit number; the counter then moves to
        // 1001.
        return "1380000" + (phoneSeq++);
    }

    /** Registers a new number through the library (which signs it in) and returns it. */
    private String register(String password) {
        String phone = newPhone();
        // A 60 s countdown with 1 s ticks, shown on a throwaway TextView that nothing reads.
        LYTimeCountUtil time = new LYTimeCountUtil(60000L, 1000L);
        time.setCodeView(new TextView(ctx));
        LYUserHttpSendUtil.getCode(ctx, phone, time);
        // Waits until the server has recorded a code for this number; that code is then used for
        // registration.
        waitFor(() -> server.lastCode(phone) != null);
        boolean[] done = {false};
        LYUserHttpSendUtil.rigistForServer(ctx, phone, password, server.lastCode(phone), new LYUserHttpSendUtil.LoginOrRegist() {
            public void success() { done[0] = true; }
            public void failure(Object m) { fail(String.valueOf(m)); }
        });
        waitFor(() -> done[0]);
        return phone;
    }

    /**
     * Success stores the data object and failure stores the status code as an Integer, so callers
     * can tell them apart by type.
     */
    private static LYOnResponseDataListener listener(Object[] got) {
        return new LYOnResponseDataListener() {
            public void responseData(Object data) { got[0] = data; }
            public void onFailure(int statusCode) { got[0] = statusCode; }
        };
    }

    private File avatarFile() {
        // Resolved against the working directory; the same file serves as upload source and
        // expected bytes.
        return new File("stubs/data/arocklite/avatar.png").getAbsoluteFile();
    }

    private static void waitFor(BooleanSupplier done) {
        // Polls for up to 15 seconds and idles the main looper each round so posted callbacks run;
        // sleeping 10 ms between rounds leaves time for background requests.
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("timed out");
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interrupt is turned into a test failure instead of being swallowed.
                throw new AssertionError(e);
            }
        }
    }
}
