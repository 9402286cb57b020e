/*
 * Request callbacks: failure with status code and text, or response data.
 */
package com.dalsanex.arocklite.user.view;

public interface LYOnResponseDataStringListener {
    void onFailure(int statusCode, String response);
    void responseData(Object responseString);
}
