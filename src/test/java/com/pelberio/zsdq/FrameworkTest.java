/*
 * Robolectric tests that drive the app's framework helpers directly and check their visible
 * results. A handler subclass records which code handler each server reply reaches. The session
 * test goes through SessionUtil and then reads the preference file back. The file tests work in
 * the application's files and cache directories and compare contents and permissions. The
 * local-list test writes two rounds of changes through SaveLocalUtil and reads the stored list
 * back.
 */
package com.pelberio.zsdq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import cn.alvotro.android.library.framework.utils.JsonHashMapUtils;
import cn.alvotro.android.library.framework.utils.JsonUtils;

import com.pelberio.zsdq.constant.SessionUtil;
import com.pelberio.zsdq.http.response.BaseNoResponseHandler;
import com.pelberio.zsdq.utils.FileHelper;
import com.pelberio.zsdq.utils.FileUtils;
import com.pelberio.zsdq.utils.SaveLocalUtil;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.SequenceInputStream;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFilePermission;
import java.nio.file.attribute.PosixFilePermissions;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 框架：服务器的回复交给对应的处理方法；会话在偏好中保存与清除；文件的复制与移动、本地列表的保存
 */
@RunWith(RobolectricTestRunner.class)
public class FrameworkTest {

    /** 记下每个处理方法收到了什么 */
    static class Recorder extends BaseNoResponseHandler {
        /**
         * One entry per handler call, in arrival order, so one toString comparison checks both
         * which handler each reply reached and the order of the calls; a success is written as
         * 200, the row count and the first row's userName.
         */
        final List<String> calls = new ArrayList<String>();

        @Override protected void handleCode200(List<JsonHashMapUtils> data) {
            calls.add("200:" + data.size() + ":" + data.get(0).getString("userName"));
        }
        @Override protected void handleCode401(String message) { calls.add("401:" + message); }
        @Override protected void handleCode404(String message) { calls.add("404:" + message); }
        @Override protected void handleCode406(String message) { calls.add("406:" + message); }
        @Override protected void handleCode500(String message) { calls.add("500:" + message); }
        @Override protected void handleException(Throwable error, JsonHashMapUtils content) {
            calls.add("exception:" + content.keySet());
        }
    }

    @Test
    public void repliesReachTheirHandlers() throws Exception {
        Recorder handler = new Recorder();
        // a numeric code compares equal to "200"; data arrives as a list of maps
        handler.onSuccess(200, null, new JSONObject("{\"code\":200,\"message\":\"ok\",\"data\":[{\"userName\":\"张三\"}]}"));
        for (String code : new String[]{"401", "404", "406", "500"}) {
            // These codes are sent as strings, unlike the numeric 200 above, and each message is
            // "m" plus its code, so every recorded entry shows which reply it came from.
            handler.onSuccess(200, null, new JSONObject("{\"code\":\"" + code + "\",\"message\":\"m" + code + "\"}"));
        }
        handler.onSuccess(200, null, new JSONObject("{\"code\":\"403\",\"message\":\"x\"}"));
        handler.onSuccess(200, null, new JSONArray("[1,2]"));
        handler.onSuccess(200, null, "no json here");
        handler.onFailure(500, null, new RuntimeException("down"), (JSONObject) null);
        // Traced call by call: the numeric 200 reaches handleCode200 with one row; the four string
        // codes reach their own handlers; "403" has no handler and falls to handleException with
        // the reply's own keys [code, message]; the JSONArray arrives wrapped under one "fakelist"
        // key; the plain string and the failure with a null body both reach handleException with
        // an empty map, not null.
        assertEquals("[200:1:张三, 401:m401, 404:m404, 406:m406, 500:m500, exception:[code, message], "
                + "exception:[fakelist], exception:[], exception:[]]", handler.calls.toString());
    }

    @Test
    public void jsonMapsGiveTextNumbersAndFlags() {
        // One map holds a digit string, a number, a boolean, the string "1" and a nested object,
        // so each getter is tried on a type other than its own.
        JsonHashMapUtils map = new JsonUtils().fromJson("{\"a\":\"7\",\"b\":3,\"c\":true,\"d\":\"1\",\"e\":{\"f\":[1]}}");
        assertEquals("3", map.getString("b"));
        assertEquals(7, map.getInt("a"));
        assertEquals("def", map.getString("missing", "def"));
        // getBoolean gives true for both true and the string "1", and false for "7".
        assertTrue(map.getBoolean("c") && map.getBoolean("d") && !map.getBoolean("a"));
        // A nested object comes back as another JsonHashMapUtils, and its array prints as the JSON
        // text [1].
        assertEquals("[1]", ((JsonHashMapUtils) map.get("e")).get("f").toString());
    }

    @Test
    public void sessionSurvivesInPreferencesUntilLogout() {
        JsonHashMapUtils user = new JsonUtils().fromJson(
                "{\"S\":\"tok\",\"userId\":\"u1\",\"userName\":\"张三\",\"sex\":\"02\",\"avatarUrl\":\"http://a/1.png\"}");
        // Auto-login is set before login, and the last two checks show that logout leaves these
        // stored values in place.
        SessionUtil.setAutoLogin(true, "13800000000", "123456");
        SessionUtil.login(user);
        Context context = RuntimeEnvironment.getApplication();
        // what a restarted app reads back from the preference files
        assertEquals("tok", context.getSharedPreferences("session", Context.MODE_PRIVATE).getString("S", null));
        // The sex code "02" is kept as text, leading zero and all.
        assertTrue(SessionUtil.isLogon());
        assertEquals("u1", SessionUtil.getUserInfoBean().getUserId());
        assertEquals("02", SessionUtil.getUserInfoBean().getSex());

        SessionUtil.logout();
        assertFalse(SessionUtil.isLogon());
        // After logout the user name and the star total read as empty strings, not null.
        assertEquals("", SessionUtil.getUserInfoBean().getUserName());
        assertEquals("", SessionUtil.getTotalStar());
        // the remembered account stays for the login screen and the re-login
        assertTrue(SessionUtil.isAutoLogin());
        assertEquals("123456", SessionUtil.getAutoLoginPassword());
    }

    @Test
    public void assetCopiesAreReadableButNotWritableByOthers() throws Exception {
        File dir = RuntimeEnvironment.getApplication().getFilesDir();
        File library = new File(dir, "library.png");
        File app = new File(dir, "app.png");
        // The library helper takes the context and the app helper only the paths; both copy the
        // same asset to separate files so one loop can check them alike.
        assertTrue(cn.alvotro.android.library.framework.utils.FileUtils.assetsCopyData(
                RuntimeEnvironment.getApplication(), "images/clock_font.png", library.getPath()));
        assertTrue(new FileUtils().assetsCopyData("images/clock_font.png", app.getPath()));
        for (File copy : new File[]{library, app}) {
            // the mode is set by a chmod that runs beside the copy
            BankRankKit.waitFor(() -> Files.getPosixFilePermissions(copy.toPath()).contains(PosixFilePermission.OWNER_EXECUTE));
            // Once the mode change has landed, the owner has read, write and execute, while group
            // and others have read only.
            assertEquals("rwxr--r--", PosixFilePermissions.toString(Files.getPosixFilePermissions(copy.toPath())));
        }
    }

    @Test
    public void folderMovesTakeEverythingThatMovedAndKeepTheRest() throws Exception {
        File dir = RuntimeEnvironment.getApplication().getCacheDir();
        write(new File(dir, "src/a.txt"), "a");
        write(new File(dir, "src/sub/b.txt"), "b");
        // With these flags, a move into a target that does not exist yet moves both files,
        // including the one in a subfolder, and removes the emptied source folder.
        assertTrue(cn.alvotro.android.library.framework.utils.FileUtils.moveFolder(
                new File(dir, "src"), new File(dir, "dst"), true, false));
        assertFalse(new File(dir, "src").exists());
        assertEquals("b", Files.readString(new File(dir, "dst/sub/b.txt").toPath()));
        // a file the target already holds is not overwritten, so it stays in the source
        write(new File(dir, "dst2/a.txt"), "old");
        // This move returns false because dst/a.txt could not be moved.
        assertFalse(cn.alvotro.android.library.framework.utils.FileUtils.moveFolder(
                new File(dir, "dst"), new File(dir, "dst2"), true, false));
        assertEquals("a", Files.readString(new File(dir, "dst/a.txt").toPath()));

        // the app's move: a folder in the way of sub/b.txt keeps that file in the source
        new File(dir, "dst3/sub/b.txt").mkdirs();
        // At this point dst2 holds the old a.txt and sub/b.txt; a.txt moves into dst3, but
        // sub/b.txt meets the folder made above, so the two-argument move returns false.
        assertFalse(FileUtils.moveFolder(new File(dir, "dst2"), new File(dir, "dst3")));
        assertEquals("b", Files.readString(new File(dir, "dst2/sub/b.txt").toPath()));
        assertEquals("old", Files.readString(new File(dir, "dst3/a.txt").toPath()));
    }

    @Test
    public void streamCopiesPassOnAReadError() {
        // The sequence first yields the four bytes of "part" and then a stream whose every read
        // throws, so the failure comes in the middle of a copy, after some data has gone through.
        InputStream broken = new SequenceInputStream(new ByteArrayInputStream("part".getBytes()), new InputStream() {
            @Override public int read() throws IOException {
                throw new IOException("connection reset");
            }
        });
        assertThrows(IOException.class, () -> FileUtils.CopyStream(broken, new ByteArrayOutputStream()));
        // The same stream is reused: the first copy has already used up "part", so this copy meets
        // the throwing stream on its first read.
        assertThrows(IOException.class, () -> cn.alvotro.android.library.framework.utils.FileUtils.copyStream(
                broken, new ByteArrayOutputStream()));
    }

    @Test
    public void fileNameOfAFileWithoutExtensionInADottedFolder() {
        // The folder name holds dots but the last segment, avatar, has none; for such a path
        // getFileName returns null.
        assertNull(FileHelper.getFileName("/data/com.pelberio.zsdq/cache/avatar"));
    }

    @Test
    public void localListTakesDeletesAndUpdatesOfEveryStoredEntry() throws Exception {
        SaveLocalUtil local = new SaveLocalUtil(RuntimeEnvironment.getApplication(), 7);
        // The first round creates ids 1 to 3 with names a, b and c; the second deletes id 1 and
        // updates 2 and 3 to B and C, and both writes report success.
        assertTrue(local.writeFile(changes("[{\"id\":\"1\",\"n\":\"a\"},{\"id\":\"2\",\"n\":\"b\"},{\"id\":\"3\",\"n\":\"c\"}]", "[]", "[]"), "1"));
        assertTrue(local.writeFile(changes("[]", "[{\"id\":\"1\"}]", "[{\"id\":\"2\",\"n\":\"B\"},{\"id\":\"3\",\"n\":\"C\"}]"), "2"));
        // readFile returns JSON text with the stored entries in an array under "local".
        JSONArray stored = new JSONObject(local.readFile()).getJSONArray("local");
        List<String> entries = new ArrayList<String>();
        for (int i = 0; i < stored.length(); i++) {
            // Each entry is reduced to its id followed by its name; for example id "2" with name
            // "B" gives "2B". One list comparison then checks which entries remain, their new
            // names and their order.
            entries.add(stored.getJSONObject(i).getString("id") + stored.getJSONObject(i).getString("n"));
        }
        assertEquals(Arrays.asList("2B", "3C"), entries);
    }

    /**
     * Builds one change set, a single map holding the created, deleted and updated arrays, and
     * wraps it in a one-element list, the form writeFile takes.
     */
    private static List<JsonHashMapUtils> changes(String created, String deleted, String updated) {
        return Arrays.asList(new JsonUtils().fromJson(
                "{\"created\":" + created + ",\"deleted\":" + deleted + ",\"updated\":" + updated + "}"));
    }

    private static void write(File file, String text) throws IOException {
        // Missing parent folders are created first, because Files.write fails when the parent does
        // not exist; the text is encoded with the platform default charset.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes());
    }
}
