/*
 * Adds user feedback to the logging base handler: a progress dialog around each request, toasts or
 * a notice dialog for error codes, and a recovery path for 401. On 401 with auto-login enabled, it
 * reads the last request from HttpRequest and logs in again with the stored credentials. It then
 * stores the new session and resends that request with the new S and its original handler. Without
 * auto-login, or if the re-login fails, it opens LoginNewActivity. Every UI call goes through
 * whatever App.mCurrentActivity holds when the callback runs.
 */
package com.pelberio.zsdq.http.response;

import cn.alvotro.android.library.framework.dialog.DialogTools;
import cn.alvotro.android.library.framework.dialog.ToastTools;
import cn.alvotro.android.library.framework.dialog.interfaces.SingleDialogOK;
import cn.alvotro.android.library.framework.utils.ActivityUtils;
import cn.alvotro.android.library.framework.utils.JsonHashMapUtils;
import cn.alvotro.android.library.framework.utils.StringUtils;

import com.pelberio.zsdq.R;
import com.pelberio.zsdq.activity.LoginNewActivity;
import com.pelberio.zsdq.app.App;
import com.pelberio.zsdq.base.BaseActivity;
import com.pelberio.zsdq.base.BaseFragmentActivity;
import com.pelberio.zsdq.constant.SessionUtil;
import com.pelberio.zsdq.http.HttpRequest;
import com.pelberio.zsdq.http.request.RequestParams;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.List;
import java.util.Map;

/**
 * 处理访问网络的响应
 *
 * ps：处理服务器返回的结果，结果类似如下：
 * {code:200,data:null,message:xxxxx}
 *
 * 说明：单纯地网络请求、更新UI
 *
 * 重点注意：对于绝大多数的请求，都需要加入dialog的等待与消失，在这里进行统一的处理
 *
 */
public class BaseResponseHandler extends BaseNoResponseHandler {

    @Override
    public void onStart() {
        super.onStart();
        // Only BaseActivity and BaseFragmentActivity offer the dialog. Any other current activity
        // gets no dialog and no error.
        if (App.mCurrentActivity instanceof BaseActivity) {
            ((BaseActivity) App.mCurrentActivity).showProgressDialog("正在请求网络数据...");
        } else if (App.mCurrentActivity instanceof BaseFragmentActivity) {
            ((BaseFragmentActivity) App.mCurrentActivity).showProgressDialog("正在请求网络数据...");
        }
    }

    @Override
    public void onFinish() {
        super.onFinish();
        // The activity is looked up again here rather than kept from onStart, so the dismiss goes
        // to whatever App.mCurrentActivity holds when the request finishes.
        if (App.mCurrentActivity instanceof BaseActivity) {
            ((BaseActivity) App.mCurrentActivity).dismissProgressDialog();
        } else if (App.mCurrentActivity instanceof BaseFragmentActivity) {
            ((BaseFragmentActivity) App.mCurrentActivity).dismissProgressDialog();
        }
    }

    // Exception
    @Override
    protected void handleException(Throwable error, JsonHashMapUtils content) {
        // Replaces the base logging with a fixed toast, and the error and content are not shown to
        // the user.
        ToastTools.toast8LongTime(App.mCurrentActivity, "网络请求异常");
    }

    // 服务器运行错误
    @Override
    protected void handleCode500(String message) {
        ToastTools.toast8LongTime(App.mCurrentActivity, message);
    }

    // 请求的参数和服务器不一致导致的问题
    @Override
    protected void handleCode406(String message) {
        // 使用 DialogTools
        DialogTools.singleDialog(App.mCurrentActivity, getString(R.string.notice), message,
                getString(R.string.dialog_btn_known), new SingleDialogOK() {
                    @Override
                    public void ensure() {
                        // 不做处理
                    }
                });
    }

    /**
     * 资源不存在
     */
    @Override
    protected void handleCode404(String message) {
        ToastTools.toast8LongTime(App.mCurrentActivity, message);
    }

    // 用户没有登录
    @Override
    protected void handleCode401(final String message) {
        if (SessionUtil.isAutoLogin()) {
            // 自动登录，需要保存上一次的相关的数据
            // 当前请求的信息
            final String url = HttpRequest.getLastUrl();
            // The last request is read into final locals before the login post is sent, so the
            // anonymous handler below can capture them for the retry.
            final String method = HttpRequest.getLastMethod();
            final Map param = HttpRequest.getLastParam();
            final JsonHttpResponseHandler responseHandler = HttpRequest
                    .getLastResponseHandler();
            // The login reply uses BaseNoResponseHandler, so it shows no dialog and only logs 406
            // and 404 replies. A 401 here goes to the override below instead of starting another
            // auto-login.
            HttpRequest.post("https://api.quizapp.example/ssk-platform-mobile/login", RequestParams.getLoginParams
                    (SessionUtil.getAutoLoginUserName(), SessionUtil.getAutoLoginPassword()), new BaseNoResponseHandler() {
                @Override
                protected void handleCode200(List<JsonHashMapUtils> data) {
                    if (data != null && data.size() > 0) {
                        // 重新获取用户信息
                        JsonHashMapUtils jsonHashMapUtils = data.get(0);
                        ToastTools.toast8ShortTime(App.mCurrentActivity, "自动登录成功");
                        // 保存用户
                        SessionUtil.login(jsonHashMapUtils);
                        // The captured map is changed in place, so the retried request carries the
                        // S issued by this login.
                        if (param != null)
                            // 重新设置S
                            param.put("S", SessionUtil.getS());
                        // With no URL or handler there is nothing to resend, though the new
                        // session is still kept. Methods other than post and get, matched
                        // case-insensitively, are not resent either.
                        if (StringUtils.isEmpty(url) || responseHandler == null) {
                            return;
                        }
                        // 重新发起上一次的请求
                        if ("post".equalsIgnoreCase(method))
                            HttpRequest.post(url, param, responseHandler);
                        else if ("get".equalsIgnoreCase(method))
                            HttpRequest.get(url, param, responseHandler);
                    }
                }

                @Override
                protected void handleException(Throwable error, JsonHashMapUtils content) {
                    ToastTools.toast8LongTime(App.mCurrentActivity, "自动登录失败：网络请求异常");
                    // Every failure of the automatic login ends on LoginNewActivity, the same
                    // place the branch without auto-login goes.
                    ActivityUtils.startActivity(App.mCurrentActivity, LoginNewActivity.class, null);
                }

                @Override
                protected void handleCode500(String message) {
                    ToastTools.toast8LongTime(App.mCurrentActivity, "自动登录失败：" + message);
                    ActivityUtils.startActivity(App.mCurrentActivity, LoginNewActivity.class, null);
                }

                @Override
                protected void handleCode401(String message) {
                    ToastTools.toast8LongTime(App.mCurrentActivity, "自动登录失败：" + message);
                    ActivityUtils.startActivity(App.mCurrentActivity, LoginNewActivity.class, null);
                }
            });
        } else {
            ToastTools.toast8ShortTime(App.mCurrentActivity, "当前用户未登录，或登录已超时");
            ActivityUtils.startActivity(App.mCurrentActivity, LoginNewActivity.class, null);
        }
    }

    /**
     * Resolves strings through App.mCurrentActivity, so a current activity must exist when the 406
     * dialog is built.
     */
    protected String getString(int resId) {
        return App.mCurrentActivity.getString(resId);
    }
}
