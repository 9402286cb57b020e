/*
 * Turns JSON HTTP callbacks into two hooks for subclasses. Every success and failure callback
 * turns its body into a JsonHashMapUtils through JsonUtils.fromJson and passes it on, dropping the
 * status code and headers. Subclasses implement only handleResponseSuccess and
 * handleResponseFailure. A body that cannot be parsed reaches them as an empty map, not null.
 */
package cn.alvotro.android.library.framework.http.response;

import cn.alvotro.android.library.framework.utils.JsonHashMapUtils;
import cn.alvotro.android.library.framework.utils.JsonUtils;

import com.loopj.android.http.JsonHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public abstract class AbstractResponseHandler extends JsonHttpResponseHandler {

	@Override
	public void onStart() {
		super.onStart();
		// 开始请求网络
	}

	@Override
	public void onFinish() {
		super.onFinish();
		// 结束请求网络
	}

	/**
	 * 请求成功
	 */
	@Override
	public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
		JsonUtils jsonUtils = new JsonUtils();
		// The object is turned back into text so that JsonUtils can rebuild it as nested maps and
		// lists.
		JsonHashMapUtils result = jsonUtils.fromJson(response.toString());
		handleResponseSuccess(result);
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
		JsonUtils jsonUtils = new JsonUtils();
		// An array's text starts with "[", so fromJson nests it under the key "fakelist"; for
		// example [1,2] arrives as a map with "fakelist" mapped to the list [1, 2].
		JsonHashMapUtils result = jsonUtils.fromJson(response.toString());
		handleResponseSuccess(result);
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, String responseString) {
		JsonUtils jsonUtils = new JsonUtils();
		JsonHashMapUtils result = jsonUtils.fromJson(responseString);
		handleResponseSuccess(result);
	}

	/**
	 * 请求失败
	 */
	@Override
	public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
		JsonUtils jsonUtils = new JsonUtils();
		// A missing error body becomes "", which fails to parse, so the hook gets an empty map
		// alongside the throwable.
		JsonHashMapUtils result = jsonUtils.fromJson(errorResponse == null ? "" : errorResponse.toString());
		handleResponseFailure(throwable, result);
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
		JsonUtils jsonUtils = new JsonUtils();
		JsonHashMapUtils result = jsonUtils.fromJson(errorResponse == null ? "" : errorResponse.toString());
		handleResponseFailure(throwable, result);
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
		JsonUtils jsonUtils = new JsonUtils();
		// A null or non-JSON string makes fromJson catch the exception and return an empty map.
		JsonHashMapUtils result = jsonUtils.fromJson(responseString);
		handleResponseFailure(throwable, result);
	}

	/**
	 * 处理请求成功时的结果
	 * 
	 * @param result
	 * @return void
	 */
	public abstract void handleResponseSuccess(JsonHashMapUtils result);

	/**
	 * 处理请求失败时的结果
	 * 
	 * @param throwable
	 * @param result
	 * @return void
	 */
	public abstract void handleResponseFailure(Throwable throwable, JsonHashMapUtils result);

}
