/*
 * Wraps the app's user-account HTTP calls: SMS verification codes, password and third-party
 * sign-in, registration, password reset, profile upload, and listing, uploading and deleting album
 * photos. Each static method builds loopj RequestParams and sends them through LYHttpClientUtil to
 * a path under LYConst.getBaseUrl(). It then turns the JSON reply into a call on either an
 * LYOnResponseDataListener or a LoginOrRegist callback. Several methods chain: qqAndChartLoginSuc
 * calls thirdLoginCode, then either signIn (which calls login) or an avatar download followed by
 * thirdRegister, and registTwo calls uploadUserInfo. Successful sign-ins fill the static LoginUser
 * state and write cellphone and login_way into the "userinfo" SharedPreferences while removing the
 * "password" key. registTwo, uploadPhoto and deletePhoto read LoginUser.getUserId(), so they
 * depend on an earlier step having stored that id.
 */
package com.dalsanex.arocklite.user.view;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.dalsanex.arocklite.loadimg.LYImageManager;
import com.dalsanex.arocklite.network.LYHttpClientUtil;
import com.dalsanex.arocklite.user.model.ImageModel;
import com.dalsanex.arocklite.user.model.LoginUser;
import com.dalsanex.arocklite.user.model.User;
import com.dalsanex.arocklite.user.util.LYConst;
import com.dalsanex.arocklite.utils.LYDesEcbUtil;
import com.dalsanex.arocklite.utils.LYTimeCountUtil;
import com.dalsanex.arocklite.utils.LYTimeUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every method returns void, so results reach callers only through the callback objects passed in,
 * never as return values.
 */
public class LYUserHttpSendUtil {

    private static final String TAG = "UserHttpSendUtil";

    /**
     * 获得验证码
     *
     * @param phoneNumber
     */
    public static void getCode(final Context context, String phoneNumber, final LYTimeCountUtil time) {
        // The phone number is sent twice, nested under validation_code as a map and as a top-level
        // cellphone field, using postNoHeader. Hashtable rejects null values, so a null
        // phoneNumber throws NullPointerException here before any request is made.
        Map<String, Object> map = new Hashtable<>();// 添加字段
        map.put("cellphone", phoneNumber);
        RequestParams params = new RequestParams();
        params.put("validation_code", map);
        params.put("cellphone", phoneNumber);
        Log.d(TAG, params.toString());
        Log.d(TAG, LYConst.getBaseUrl() + "/validation_codes.json");
        LYHttpClientUtil.postNoHeader(
                context,
                LYConst.getBaseUrl() + "/validation_codes.json", params,
                new LYHttpClientUtil.OnRequestSuccess() {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          JSONObject response) {
                        super.onSuccess(statusCode, headers, response);
                        Log.d(TAG, response.toString());
                        try {
                            // The reply's success flag picks the branch; a missing flag throws
                            // JSONException, which is only printed, so the user sees no toast at
                            // all.
                            boolean success = response.getBoolean("success");
                            Log.d(TAG, response.toString() + success);
                            if (success) {//短信发送成功
                                // The countdown passed in is started only after the server
                                // confirms the SMS was sent, so a rejected or failed request
                                // leaves it unstarted.
                                time.start();
                                Toast.makeText(context, "短信已发出，请耐心等候", Toast.LENGTH_SHORT)
                                        .show();
                            } else {
                                // A missing info key throws JSONException rather than returning
                                // null, and the catch below only prints it, so no toast is shown
                                // in that case.
                                String info = response.getString("info");
                                if (info == null)
                                    info = "短信发送失败";
                                Toast.makeText(context, info, Toast.LENGTH_SHORT).show();
                                Log.d(TAG, "手机号码已经注册,短信发送失败");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                    // HTTP failures only reach the superclass handler: no toast, no timer start
                    // and no notice to the caller.
                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          Throwable error) {
                        super.onFailure(statusCode, headers, error);
                    }
                });
    }

    /**
     * 登录帐号
     *
     * @param name
     * @param password
     * @param onResponseDataListener
     */
    public static void login(
            Context context,
            String name, String password, final LYOnResponseDataListener onResponseDataListener) {
        // Username and password go as plain top-level form fields to /auth/sign_in, sent without
        // the extra header that post adds.
        RequestParams params = new RequestParams();
        params.put("username", name);
        params.put("password", password);
        LYHttpClientUtil.postNoHeader(context,
                LYConst.getBaseUrl() + "/auth/sign_in", params,
                new LYHttpClientUtil.OnRequestSuccess() {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          JSONObject response) {
                        super.onSuccess(statusCode, headers, response);
                        // The raw reply is handed over unparsed; signIn does the parsing, and a
                        // caller that uses login directly must do the same.
                        onResponseDataListener.responseData(response);
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          Throwable error) {
                        super.onFailure(statusCode, headers, error);
                        // Only the status code is forwarded; the headers and the Throwable are
                        // dropped.
                        onResponseDataListener.onFailure(statusCode);
                    }
                });
    }

    //成功登录
    public static void signIn(final Activity mContext, final String phoneNumber,
                              final String codeNumber, final String loginType, final LoginOrRegist loginOrRegist) {
        Log.i(TAG, "signIn");

        // codeNumber is passed to login as the password. On the third-party path it is the
        // password decrypted from the thirdLoginCode reply.
        LYUserHttpSendUtil.login(mContext, phoneNumber, codeNumber,
                new LYOnResponseDataListener() {

                    @Override
                    public void responseData(Object jsonObject) {
                        JSONObject jsonObjectJson = (JSONObject) jsonObject;
                        Log.d(TAG, "response => " + jsonObjectJson.toString());
                        // Only when LYJsonToLoginUser.getLoginUser reports success are the extra
                        // LoginUser fields and the preferences written; otherwise nothing is
                        // stored.
                        if (LYJsonToLoginUser.getLoginUser(jsonObjectJson)) {

                            // The password is kept in LoginUser in memory, while the preferences
                            // below remove any "password" key, so it is not kept in "userinfo".
                            LoginUser.setPassword(codeNumber);
                            LoginUser.setLoginType(loginType);
                            SharedPreferences userinfo = mContext.getSharedPreferences(
                                    "userinfo", Context.MODE_PRIVATE);
                            SharedPreferences.Editor edit = userinfo.edit();
                            edit.putString("cellphone", phoneNumber);
                            edit.remove("password");
                            edit.putString("login_way", loginType);
                            // commit writes synchronously, so the stored cellphone and login_way
                            // are already in place when success() runs.
                            edit.commit();

                            loginOrRegist.success();
                        } else {
                            loginOrRegist.failure("登录失败");
                        }
                    }

                    @Override
                    public void onFailure(int statusCode) {
                        // HTTP failures and unparseable replies give the same message, so the
                        // caller cannot tell them apart.
                        loginOrRegist.failure("登录失败");
                    }
                });
    }

    /**
     * 第三方登录获取验证码(只有验证码以vcode字段值返回这才算成功)
     *
     * @param phoneNumber
     */
    public static void thirdLoginCode(final Context context, String phoneNumber, final LYOnResponseDataListener onResponseDataListener) {
        String request_type = "third_party";
        // Builds a JSON object with the username and the current time from LYTimeUtil, then
        // DES-encrypts its text with LYDesEcbUtil. The ciphertext, not the plain phone number,
        // becomes the cellphone field.
        JSONObject credentials = new JSONObject();
        // If building or encrypting throws, both catches only print the error and the request
        // below is still sent with this initial value.
        String encodeString = "";
        try {
            credentials.put("username", phoneNumber);
            credentials.put("time", LYTimeUtil.getCurrentTime());
            String plainText = credentials.toString();
            // The same literal is used to decode the reply's vcode below, so the two must stay
            // equal or decoding fails.
            String desKey = "YOUR_DES_KEY";
            System.out.println("明文：" + plainText);
            encodeString = LYDesEcbUtil.encode(desKey, plainText);
            System.out.println("加密后：" + encodeString);
        } catch (JSONException e1) {
            e1.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }


        // Unlike getCode, only the nested validation_code map is sent, with request_type
        // "third_party" and the encrypted cellphone. It goes through post rather than
        // postNoHeader.
        Map<String, Object> map = new Hashtable<>();// 添加字段
        map.put("cellphone", encodeString);
        map.put("request_type", request_type);
        RequestParams params = new RequestParams();
        params.put("validation_code", map);
        Log.i(TAG, "thirdLoginCode request => " + params.toString());

        LYHttpClientUtil.post(
                context,
                LYConst.getBaseUrl() + "/validation_codes.json", params,
                new LYHttpClientUtil.OnRequestSuccess() {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        super.onSuccess(statusCode, headers, response);
                        String decodeString;
                        Log.i(TAG, response.toString());
                        try {
                            boolean success = response.getBoolean("success");
                            // On success the reply's vcode field is DES-decrypted and parsed as
                            // JSON. That object is what qqAndChartLoginSuc reads its vcode and
                            // password from.
                            if (success) {
                                String vcode = response.getString("vcode");

                                String desKey = "YOUR_DES_KEY";

                                decodeString = LYDesEcbUtil.decodeValue(desKey, vcode);
                                JSONObject json = new JSONObject(decodeString);
                                onResponseDataListener.responseData(json);
                            } else {
                                // A server-reported failure and a JSON parse error both deliver
                                // null through responseData. onFailure is reserved for HTTP
                                // errors, so listeners must treat null as failure.
                                onResponseDataListener.responseData(null);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            onResponseDataListener.responseData(null);
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable error) {
                        super.onFailure(statusCode, headers, error);
                        Log.i(TAG, "error statusCode => " + statusCode);
                        onResponseDataListener.onFailure(statusCode);
                    }
                });
    }

    //第三方登录后的 注册
    public static void thirdRegister(final Activity context, final User user, final String vcode,
                                     final String loginType, final String password, final LoginOrRegist loginOrRegist) {

        // Registration fields are sent top-level rather than nested under "user" as in
        // rigistForServer, and they go to /auth.json.
        final RequestParams params = new RequestParams();
        params.put("cellphone", user.getCellphone());
        params.put("show_name", user.getUserName());
        // Only the exact value "女" maps to 0; any other value, including an empty string, sends 1,
        // and a null sex throws NullPointerException. uploadUserInfo uses the opposite test, so an
        // empty string there would send 0.
        params.put("sex", !user.getSex().equals("女") ? 1 : 0);
        params.put("password", password);
        params.put("passowrd_confirmation", password);

        // avatarPath is the local file saved by the image download. If the file is missing, the
        // exception is printed and registration goes ahead without an avatar.
        final String avatarPath = user.getAvatarUrl();
        if (avatarPath != null) {
            try {
                params.put("avatar", new File(user.getAvatarUrl()));
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }

        // vcode is the decrypted code from thirdLoginCode, used here unchanged.
        params.put("vcode", vcode);

        LYHttpClientUtil.post(context,
                LYConst.getBaseUrl() + "/auth.json", params,
                new LYHttpClientUtil.OnRequestSuccess() {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          JSONObject response) {
                        super.onSuccess(statusCode, headers, response);
                        Log.i(TAG, response.toString());
                        // The registration reply is parsed the same way as a sign-in reply, so a
                        // successful registration also leaves the user logged in.
                        if (LYJsonToLoginUser.getLoginUser(response)) {

                            LoginUser.setPassword(password);
                            LoginUser.setLoginType(loginType);

                            SharedPreferences userinfo = context.getSharedPreferences(
                                    "userinfo", Context.MODE_PRIVATE);
                            SharedPreferences.Editor edit = userinfo.edit();
                            // The cellphone is taken from LoginUser as filled by the reply, not
                            // from the User passed in.
                            edit.putString("cellphone", LoginUser.getCellphone());
                            edit.remove("password");
                            edit.putString("login_way", loginType);
                            edit.commit();

                            // success() runs before the downloaded avatar file is deleted. The
                            // file is removed only on this success path, so after a failure it
                            // stays on disk.
                            loginOrRegist.success();

                            if (avatarPath != null) {
                                // 删除头像
                                File file = new File(avatarPath);
                                file.delete();
                            }

                        } else {
                            loginOrRegist.failure("初始化用户信息失败");
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          Throwable error) {
                        super.onFailure(statusCode, headers, error);
                        // The status code is prefixed to the message; for example, a 500 reply
                        // gives "500 初始化用户信息失败".
                        loginOrRegist.failure(statusCode + " " + "初始化用户信息失败");
                    }
                });
    }

    /**
     * 微信登录 ＆ QQ登录成功
     *
     * @param context
     * @param similarCellphone
     * @param userAccount
     * @param loginType
     * @param userImage
     * @param userSex
     * @param loginOrRegist
     */
    public static void qqAndChartLoginSuc(final Activity context, final String similarCellphone, final String userAccount, final String loginType,
                                          final String userImage, final String userSex, final LoginOrRegist loginOrRegist) {
        Log.i(TAG, "微信登录 & QQ登录　------  qqAndChartLoginSuc");
        // similarCellphone serves as the encrypted username for the code request and later as the
        // cellphone for both sign-in and registration.
        LYUserHttpSendUtil.thirdLoginCode(context, similarCellphone,
                new LYOnResponseDataListener() {
                    @Override
                    public void responseData(Object response) {
                        try {
                            if (response != null) {
                                // response is the decrypted JSONObject from thirdLoginCode,
                                // rebuilt from its text. A missing vcode or password key throws
                                // JSONException and ends in the failure callback.
                                JSONObject jsonObject = new JSONObject(response.toString());
                                final String vcode = jsonObject.getString("vcode");
                                final String password = jsonObject.getString("password");

                                if (vcode != null) {
                                    // A vcode equal to "LOGO" leads straight to signIn with the
                                    // decrypted password. Any other value starts the avatar
                                    // download and then registration using that vcode.
                                    if (vcode.equals("LOGO")) {
                                        Log.i(TAG, "微信登录 & QQ登录　第三方登录后　登录后台");
                                        LYUserHttpSendUtil.signIn(context,
                                                similarCellphone, password, loginType, loginOrRegist);
                                    } else {//下载头像＋初始化信息

                                        Log.i(TAG, "微信登录 & QQ登录　第三方登录后　下载头像");
                                        // Asks LYImageManager for the third-party image scaled to
                                        // 300 by 300. Registration runs inside this callback, so
                                        // it starts only after the image request returns.
                                        final LYImageManager.ImageManagerParams params = new LYImageManager.ImageManagerParams(userImage,  // 下载图片地址
                                                new LYImageManager.ImageManagerListener() {

                                                    @Override
                                                    public void onReceiveImage(
                                                            LYImageManager.ImageManagerResult imageManagerResult) {
                                                        User user = new User();
                                                        user.setCellphone(similarCellphone);
                                                        user.setUserName(userAccount);
                                                        user.setSex(userSex);

                                                        // Only a received image sets the avatar path, so a
                                                        // failed download still registers, just without an
                                                        // avatar file.
                                                        if (imageManagerResult.image != null) {
                                                            user.setAvatarUrl(imageManagerResult.fileSaveFullPath);
                                                        }

                                                        Log.i(TAG, "微信登录 & QQ登录 第三方登录后　注册上传用户信息");
                                                        LYUserHttpSendUtil.thirdRegister(context, user,
                                                                vcode, loginType, password, loginOrRegist);
                                                    }
                                                }, new LYImageManager.ImageSize(300.0F, 300.0F));//图片要处理成的尺寸
                                        LYImageManager.getInstance().getImage(params);
                                    }
                                } else
                                    loginOrRegist.failure("初始化用户信息失败");

                            } else {
                                loginOrRegist.failure("初始化用户信息失败");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            loginOrRegist.failure("初始化用户信息失败");
                        }
                    }

                    @Override
                    public void onFailure(int statusCode) {
                        // Prefixed with the status code, as in thirdRegister.
                        loginOrRegist.failure(statusCode + " " + "初始化用户信息失败");
                    }
                });
    }


    /**
     * 注册：找回密码
     *
     * @param context
     * @param phone                  手机号码
     * @param code                   验证码
     * @param password               密码
     * @param onResponseDataListener
     */
    public static void resetPassword(Context context, String phone, String code,
                                     String password, final LYOnResponseDataListener onResponseDataListener) {
        // The reset fields are nested under "user" and posted to /auth/password.
        HashMap<String, String> map = new HashMap<>();
        map.put("cellphone", phone);
        map.put("vcode", code);
        map.put("password", password);
        RequestParams params = new RequestParams();
        params.put("user", map);
        LYHttpClientUtil.post(context, LYConst.getBaseUrl() + "/auth/password", params,
                new LYHttpClientUtil.OnRequestSuccess() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          JSONObject response) {
                        super.onSuccess(statusCode, headers, response);
                        Log.d(TAG, "response => " + response.toString());
                        try {
                            // Both outcomes come back through responseData as the strings
                            // "success" or "onFailure". A missing success flag is only printed and
                            // the listener is never called.
                            boolean isSuccess = response.getBoolean("success");
                            if (isSuccess) {
                                onResponseDataListener.responseData("success");
                            } else {
                                onResponseDataListener.responseData("onFailure");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          Throwable error) {
                        super.onFailure(statusCode, headers, error);
                        // Only HTTP errors reach the listener's onFailure.
                        onResponseDataListener.onFailure(statusCode);
                    }
                });
    }


    /**
     * 注册手机号到服务器
     *
     * @param cellphone
     * @param passWord
     * @param vcode
     * @param loginOrRegist
     */
    public static void rigistForServer(Context context, String cellphone,
                                       final String passWord, String vcode, final LoginOrRegist loginOrRegist) {
        // Hashtable throws NullPointerException on any null argument here, before the request is
        // built.
        Map<String, String> map = new Hashtable<>();
        map.put("cellphone", cellphone);
        map.put("password", passWord);
        map.put("password_comfirmation", passWord);
        map.put("vcode", vcode);
        RequestParams params = new RequestParams();
        params.put("user", map);
        LYHttpClientUtil.post(
                context,
                LYConst.getBaseUrl() + "/auth", params,
                new LYHttpClientUtil.OnRequestSuccess() {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          JSONObject response) {
                        super.onSuccess(statusCode, headers, response);
                        Log.d(TAG, "response => " + response.toString());
                        try {
                            // On success, each user field is read with getString, so a single
                            // missing key throws and is reported as a parse failure even though
                            // the server accepted the registration.
                            boolean isSuccess = response.getBoolean("success");

                            if (isSuccess) {
                                JSONObject jsonUser = response.getJSONObject("user");
                                String userId = jsonUser.getString("id");
                                String userName = jsonUser.getString("show_name");
                                String cellphone = jsonUser.getString("cellphone");
                                String name = jsonUser.getString("username");
                                String email = jsonUser.getString("email");
                                String avataUrl = jsonUser.getString("avatar_url");

                                // LoginUser is filled directly from the reply rather than through
                                // LYJsonToLoginUser, and no preferences are written here;
                                // registTwo writes them later.
                                LoginUser.setUserId(userId);
                                LoginUser.setCellphone(cellphone);
                                LoginUser.setHasLogin(true);
                                // The relative avatar_url is appended to getBaseUrl(), while
                                // loadPhoto prefixes album images with getBaseFileUrl() instead.
                                LoginUser.setAvataUrl(LYConst.getBaseUrl() + avataUrl);
                                LoginUser.setUserName(userName);
                                LoginUser.setEmail(email);
                                LoginUser.setName(name);
                                LoginUser.setPassword(passWord);
                                LoginUser.setLoginType("cellphone");

                                loginOrRegist.success();
                            } else {
                                loginOrRegist.failure("注册失败");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            loginOrRegist.failure("注册失败:数据解析失败");
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          Throwable error) {
                        super.onFailure(statusCode, headers, error);
                        // A 403 reply gets its own message; every other failure code shares the
                        // generic one.
                        if (statusCode == 403) {
                            loginOrRegist.failure("注册失败:此用户已注册或验证码错误");
                        } else {
                            loginOrRegist.failure("注册失败");
                        }
                    }
                });
    }

    /**
     * 上传用户信息
     *
     * @param user
     * @param onResponseDataListener
     */
    public static void uploadUserInfo(Context context, User user,
                                      final LYOnResponseDataListener onResponseDataListener) {

        // Only non-null fields are added, so this acts as a partial update: fields left null on
        // the User are not sent.
        RequestParams params = new RequestParams();
        if (user.getSex() != null) {
            // Only "男" maps to 1; every other non-null value, including "女", sends 0.
            params.put("sex", user.getSex().equals("男") ? 1 : 0);
        }
        if (user.getBirthday() != null) {
            params.put("birthday", user.getBirthday());
        }
        if (user.getUserName() != null) {
            params.put("show_name", user.getUserName());
        }
        if (user.getSignature() != null) {
            params.put("signature", user.getSignature());
        }
        if (user.getHobby() != null) {
            params.put("hobbies", user.getHobby());
        }
        if (user.getLikePosition() != null) {
            params.put("frequent_place", user.getLikePosition());
        }
        if (user.getJob() != null) {
            params.put("occupation", user.getJob());
        }
        if (user.getBloodType() != null) {
            params.put("blood_type", user.getBloodType());
        }

        if (user.getAvatarUrl() != null) {
            try {
                // A missing avatar file is printed and the update proceeds without it.
                params.put("avatar", new File(user.getAvatarUrl()));
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }
        Log.d(TAG, "------" + params.toString());
        Log.d(TAG, "------" + LYConst.getBaseUrl() + "/users/"
                + user.getRealUserId() + ".json");
        // Sent as a PUT to /users/ followed by getRealUserId() and ".json". The same URL is logged
        // just above.
        LYHttpClientUtil.put(context,
                LYConst.getBaseUrl() + "/users/" + user.getRealUserId()
                        + ".json", params, new LYHttpClientUtil.OnRequestSuccess() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          JSONObject response) {
                        super.onSuccess(statusCode, headers, response);
                        Log.d(TAG, "------" + response.toString());
                        // The reply is parsed back into LoginUser. The listener gets "success" or
                        // null, and registTwo treats null as failure.
                        if (LYJsonToLoginUser.getLoginUser(response)) {
                            onResponseDataListener.responseData("success");
                        } else {
                            onResponseDataListener.responseData(null);
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          Throwable error) {
                        super.onFailure(statusCode, headers, error);
                        onResponseDataListener.onFailure(statusCode);
                    }
                });
    }

    /**
     * 注册第二步上传用户信息
     */
    public static void registTwo(final Context context,
                                 String userName, String sex, String birthday, String avatar, final LoginOrRegist loginOrRegist) {
        User user = new User();
        // The id comes from LoginUser, so rigistForServer (or another sign-in) must have stored it
        // before this step.
        user.setUserId(LoginUser.getUserId());
        user.setUserName(userName);
        user.setSex(sex);
        user.setBirthday(birthday);
        // avatar is a local file path that uploadUserInfo attaches as a file part.
        if (avatar != null) {
            user.setAvatarUrl(avatar);
        }
        uploadUserInfo(context, user, new LYOnResponseDataListener() {

            @Override
            public void responseData(Object jsonObject) {
                // null means uploadUserInfo could not parse the reply into LoginUser.
                if (jsonObject == null) {
                    loginOrRegist.failure("上传用户信息失败");
                    return;
                }
                SharedPreferences userinfo = context.getSharedPreferences("userinfo",
                        Context.MODE_PRIVATE);
                SharedPreferences.Editor edit = userinfo.edit();
                edit.putString("cellphone", LoginUser.getCellphone());
                edit.remove("password");
                // login_way is fixed to "cellphone" because this step follows phone registration.
                edit.putString("login_way", "cellphone");
                edit.commit();
                loginOrRegist.success();
            }

            @Override
            public void onFailure(int statusCode) {
                loginOrRegist.failure("上传用户信息失败");
            }
        });
    }

    public static void uploadPhoto(Context context, String localPath,
                                   final LYOnResponseDataListener onResponseDataListener) {
        // A missing file is only printed; the request is still sent without an image part.
        RequestParams params = new RequestParams();
        try {
            params.put("image", new File(localPath));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        // Uses postThread rather than post, and the album URL is built from LoginUser.getUserId().
        LYHttpClientUtil.postThread(context, LYConst.getBaseUrl()
                + "/users/" + LoginUser.getUserId()
                + "/user_albumns.json", params, new LYHttpClientUtil.OnRequestSuccess() {
            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                Log.d(TAG, response.toString());
                Log.d("UserInfomationActivity", "上传相片成功 => "
                        + response.toString());
                // Any successful HTTP reply is reported as "success" without checking the body.
                onResponseDataListener.responseData("success");
            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  Throwable error) {
                super.onFailure(statusCode, headers, error);
                onResponseDataListener.onFailure(statusCode);
            }
        });
    }

    public static void loadPhoto(Context context, String userId,
                                 final LYOnResponseDataListener onResponseDataListener) {
        LYHttpClientUtil.get(
                context,
                LYConst.getBaseUrl() + "/users/" + userId
                        + "/user_albumns.json",
                new LYHttpClientUtil.OnRequestSuccess() {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          JSONObject response) {
                        super.onSuccess(statusCode, headers, response);
                        Log.d(TAG, response.toString());
                        try {
                            // A false success flag yields an empty list rather than null, while a
                            // parse error yields null. A missing success flag also yields null.
                            boolean isSuccess = response.getBoolean("success");
                            ArrayList<ImageModel> array = new ArrayList<>();
                            if (isSuccess) {
                                JSONArray userImages = response
                                        .getJSONArray("user_albumns");
                                int length = userImages.length();
                                JSONObject jsonObject;
                                ImageModel imageModel;
                                String url;
                                String id;
                                for (int i = 0; i < length; i++) {
                                    jsonObject = userImages.getJSONObject(i);
                                    imageModel = new ImageModel();
                                    id = jsonObject.getString("id");
                                    // For example, an image_url of "/a.jpg" becomes
                                    // getBaseFileUrl() followed by "/a.jpg".
                                    url = LYConst.getBaseFileUrl()
                                            + jsonObject.getString("image_url");
                                    imageModel.setUrl(url);
                                    imageModel.setId(id);
                                    array.add(imageModel);
                                }
                                onResponseDataListener.responseData(array);
                            } else {
                                onResponseDataListener.responseData(array);
                            }
                        } catch (JSONException e) {
                            onResponseDataListener.responseData(null);
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          Throwable error) {
                        super.onFailure(statusCode, headers, error);
                        onResponseDataListener.onFailure(statusCode);
                    }
                });
    }

    public static void deletePhoto(Context context, String albumnId,
                                   final LYOnResponseDataListener onResponseDataListener) {
        // The album entry is addressed under the logged-in user's id from LoginUser, not a
        // caller-supplied user id.
        LYHttpClientUtil.delete(context, LYConst.getBaseUrl()
                        + "/users/" + LoginUser.getUserId()
                        + "/user_albumns/" + albumnId + ".json",
                new LYHttpClientUtil.OnRequestSuccess() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          JSONObject response) {
                        super.onSuccess(statusCode, headers, response);
                        Log.d(TAG, response.toString());
                        // The reply is passed on unparsed, so the caller must check its contents.
                        onResponseDataListener.responseData(response);
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          Throwable error) {
                        super.onFailure(statusCode, headers, error);
                        onResponseDataListener.onFailure(statusCode);
                    }
                });
    }


    //登录 & 注册 回调
    public interface LoginOrRegist {

        /**
         * Called only after LoginUser and, where this class writes them, the preferences are
         * already updated.
         */
        void success();

        /**
         * Every caller in this class passes a String message, sometimes prefixed with the HTTP
         * status code.
         */
        void failure(Object jsonData);
    }

}
