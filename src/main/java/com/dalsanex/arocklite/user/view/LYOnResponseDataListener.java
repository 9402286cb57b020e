/*
 * Two-method callback for the outcome of a request: either a result object or a status code.
 */
package com.dalsanex.arocklite.user.view;

/**
 * 请求回调：responseData 收到成功的结果（解析失败时为null），onFailure 收到HTTP状态码。
 */
public interface LYOnResponseDataListener {
    void responseData(Object jsonObject);
    void onFailure(int statusCode);
}
