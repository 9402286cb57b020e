/*
 * Handles the reply to a login the user started. On success it stores the first data entry as the
 * session, and if LoginNewActivity is current it moves on and closes that screen. It keeps
 * BaseResponseHandler's progress dialog and error handling except for 401.
 */
package com.pelberio.zsdq.http.response;

import android.content.Intent;

import cn.alvotro.android.library.framework.dialog.ToastTools;
import cn.alvotro.android.library.framework.utils.JsonHashMapUtils;

import com.pelberio.zsdq.activity.LoginNewActivity;
import com.pelberio.zsdq.activity.MainActivity;
import com.pelberio.zsdq.activity.StartPageActivity;
import com.pelberio.zsdq.activity.StartTravelActivity;
import com.pelberio.zsdq.app.App;
import com.pelberio.zsdq.constant.SessionUtil;

import java.util.List;

/**
 * 登陆点击登录，通过网络请求获取登录的结果
 */
public class LoginResponseHandler extends BaseResponseHandler {

    @Override
    protected void handleCode200(List<JsonHashMapUtils> data) {
        if (data != null && data.size() > 0) {
            JsonHashMapUtils jsonHashMapUtils = data.get(0);
            ToastTools.toast8ShortTime(App.mCurrentActivity, "登录成功！");
            // 将用户信息保存到SessionUtil中
            SessionUtil.login(jsonHashMapUtils);
            if (App.mCurrentActivity instanceof LoginNewActivity) {
                // A tag of "startpage" leads to StartTravelActivity. Any other tag, null included,
                // goes to MainActivity with login=success.
                LoginNewActivity activity = (LoginNewActivity) App.mCurrentActivity;
                // 如果是从启动页跳转而来的，跳转到StartTravelActivity
                if ("startpage".equals(activity.tag)) {
                    // 关闭启动页面的Activity和登录页面
                    Intent intent = new Intent(App.mCurrentActivity, StartTravelActivity.class);
                    intent.putExtra("tag", "loginactivity");
                    activity.startActivity(intent);

                    // The start page is closed only if its static instance is still set.
                    if (StartPageActivity.instance != null)
                        StartPageActivity.instance.finish();

                    activity.finish();
                } else {
                    // 从其他页面跳转后，跳转回主界面
                    Intent intent = new Intent(App.mCurrentActivity, MainActivity.class);
                    intent.putExtra("login", "success");
                    activity.startActivity(intent);
                    activity.finish();
                }
            }
        }
    }

    /**
     * Replaces the base auto-login path, which would post another login, and shows the server's
     * message instead.
     */
    @Override
    protected void handleCode401(String message) {
        // 显示服务器返回的错误信息
        ToastTools.toast8LongTime(App.mCurrentActivity, message);
    }
}
