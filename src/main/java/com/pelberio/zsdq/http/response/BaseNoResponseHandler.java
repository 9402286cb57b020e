/*
 * Dispatches server replies shaped as code, data and message to one overridable hook per code.
 * handleResponseSuccess reads the code as a string and passes the data list to the 200 hook and
 * the message to the 500, 406, 401 and 404 hooks. Anything else, including a null reply, goes to
 * handleException, and transport failures end there too. Each hook here only logs and no progress
 * dialog is shown, so subclasses override the hooks they need.
 */
package com.pelberio.zsdq.http.response;

import android.util.Log;

import cn.alvotro.android.library.framework.http.response.AbstractResponseHandler;
import cn.alvotro.android.library.framework.response.ResponseCode;
import cn.alvotro.android.library.framework.utils.JsonHashMapUtils;

import java.util.List;

/**
 * 处理访问网络的响应
 *
 * ps：处理服务器返回的结果，结果类似如下：
 * {code:200,data:null,message:xxxxx}
 *
 * 说明：单纯地网络请求，不显示等待框
 *
 */
public class BaseNoResponseHandler extends AbstractResponseHandler {

    private static final String TAG = "zsdqAPP";

    @Override
    public void onStart() {
        super.onStart();
        Log.d(TAG, "onStart: 正在请求网络数据...");
    }

    @Override
    public void onFinish() {
        super.onFinish();
        Log.d(TAG, "onFinish: 网络请求结束...");
    }

    @Override
    public void handleResponseSuccess(JsonHashMapUtils response) {
        if(response != null){
            // The code is compared as a string, so a numeric 200 works only if getString converts
            // it. A missing code (an array body, a body that is no JSON) goes to handleException.
            String code = response.getString("code", "");
            // A switch on a String needs the ResponseCode values to be String constants. An
            // unlisted code such as 302 falls to the default branch.
            switch (code){
                case ResponseCode.CODE200:
                    // data is passed on as it is, so a reply with data:null reaches handleCode200
                    // as null. The overriding hooks check for null and for empty lists first.
                    List<JsonHashMapUtils> data = (List<JsonHashMapUtils>) response.get("data");
                    handleCode200(data);
                    break;
                case ResponseCode.CODE500:
                    handleCode500(response.getString("message"));
                    break;
                case ResponseCode.CODE406:
                    handleCode406(response.getString("message"));
                    break;
                case ResponseCode.CODE401:
                    handleCode401(response.getString("message"));
                    break;
                case ResponseCode.CODE404:
                    handleCode404(response.getString("message"));
                    break;
                default:
                    handleException(null, response);
                    break;
            }
        }else {
            handleException(null, response);
        }
    }

    @Override
    public void handleResponseFailure(Throwable t, JsonHashMapUtils extendedData) {
        // Logs the failure before delegating, so subclasses that replace handleException still get
        // the stack trace in the log.
        Log.e(TAG, "handleResponseFailure: " + (extendedData.isEmpty() ? "null" : extendedData.toString()), t);
        handleException(t, extendedData);
    }

    // 子类重写部分方法，用于处理网络请求的各种结果

    protected void handleCode200(List<JsonHashMapUtils> data) {
        Log.d(TAG, "handleCode200: " + data);
    }

    protected void handleException(Throwable error, JsonHashMapUtils content) {
        Log.e(TAG, "handleException: " + content, error);
    }

    protected void handleCode500(String message) {
        Log.e(TAG, "handleCode500: " + message);
    }

    protected void handleCode406(String message) {
        Log.e(TAG, "handleCode406: " + message);
    }

    protected void handleCode404(String message) {
        Log.e(TAG, "handleCode404: " + message);
    }

    protected void handleCode401(String message) {
        Log.e(TAG, "handleCode401: " + message);
    }
}
