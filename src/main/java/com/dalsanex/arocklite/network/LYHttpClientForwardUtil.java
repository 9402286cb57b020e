/*
 * Sends GET, POST, PUT and DELETE requests through LYHttpUtil, and most methods first set
 * Content-Type, url and method headers via setRequestDateToHeader and then apply the shared
 * timeout. Bodies are either RequestParams or a JSONObject/JSONArray serialized to UTF-8 bytes in
 * a ByteArrayEntity. Each response goes to a JsonHttpResponseHandler from LYHttpClientUtil that
 * wraps the caller's OnRequestSuccess. The *Thread variants do the same work on a new Thread, some
 * after a delay, while the handler is still built on the calling thread.
 */
package com.dalsanex.arocklite.network;

import android.content.Context;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.UnsupportedEncodingException;

import org.apache.http.entity.ByteArrayEntity;
import org.json.JSONArray;
import org.json.JSONObject;

public class LYHttpClientForwardUtil {

	private static final String TAG ="HttpClientUtil";
	/**
	 * Read on each call and passed to LYHttpUtil.addTimeout just before dispatch, so changing this
	 * public field affects every request started afterwards, including thread variants whose run()
	 * has not yet reached that line.
	 */
	public static int timeout=10000;
	/**
	 * Bodiless POST: url and method travel only as headers, while apiPath is the path LYHttpUtil
	 * is asked to post to.
	 */
	public static void post(final Context context, String apiPath, String url, String method,
							LYHttpClientUtil.OnRequestSuccess onRequestSuccess){
		setRequestDateToHeader(url, method);
		LYHttpUtil.addTimeout(timeout);
		LYHttpUtil.post(apiPath,LYHttpClientUtil.getJsonHttpResponseHandler(context, onRequestSuccess));
	}

	public static void postThread(final Context context, final String apiPath, final String url, final String method,
			final LYHttpClientUtil.OnRequestSuccess onRequestSuccess){
		// Built on the caller's thread before the worker starts; moving it into run() would
		// construct it on a plain Thread, which has no Looper.
		final JsonHttpResponseHandler jsonHttpResponseHandler = LYHttpClientUtil.getJsonHttpResponseHandler(context, onRequestSuccess);

		// Only the header setup, timeout and dispatch run on this thread, so the method returns to
		// the caller at once.
		new Thread(){
			@Override
			public void run() {
				setRequestDateToHeader(url, method);
				LYHttpUtil.addTimeout(timeout);
				LYHttpUtil.post(apiPath,jsonHttpResponseHandler);
			}
		}.start();
	}

	public static void postThread(final Context context, final String apiPath, final String url, final String method,
			final LYHttpClientUtil.OnRequestSuccess onRequestSuccess,final int sleep){
		final JsonHttpResponseHandler jsonHttpResponseHandler = LYHttpClientUtil.getJsonHttpResponseHandler(context, onRequestSuccess);
		new Thread(){
			@Override
			public void run() {
				try {
					// The delay is in milliseconds, as Thread.sleep takes it; sleep=1500 holds the
					// request for 1.5 s. If the thread is interrupted, the trace is printed and
					// the request is still sent, only earlier.
					sleep(sleep);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}setRequestDateToHeader(url, method);
				LYHttpUtil.addTimeout(timeout);
				LYHttpUtil.post(apiPath,jsonHttpResponseHandler);
			}
		}.start();
	}

	public static void post(final Context context, String apiPath, String url, String method, JSONObject jsonObject,
							LYHttpClientUtil.OnRequestSuccess onRequestSuccess){
		setRequestDateToHeader(url, method);
		LYHttpUtil.addTimeout(timeout);
		ByteArrayEntity entity = null;
		try {
			// Serialized with toString() and encoded as UTF-8, so a non-ASCII character such as é
			// adds two bytes to the body. UTF-8 is a charset every Java platform must support, so
			// this catch is not expected to run; if it did, entity would stay null and still be
			// passed on.
			entity = new ByteArrayEntity(jsonObject.toString().getBytes("UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		// The entity is sent with application/json, the same type the Content-Type header was just
		// given.
		LYHttpUtil.post(context, apiPath, entity, "application/json", LYHttpClientUtil.getJsonHttpResponseHandler(context, onRequestSuccess));
	}

	public static void postThread(final Context context, final String apiPath, final String url, final String method,final JSONObject jsonObject,
			final LYHttpClientUtil.OnRequestSuccess onRequestSuccess) {
		// As with every thread variant, the handler exists before the Thread is created, so only
		// serialization and sending happen off the caller's thread.
		final JsonHttpResponseHandler jsonHttpResponseHandler = LYHttpClientUtil.getJsonHttpResponseHandler(context,
				onRequestSuccess);
		new Thread() {
			@Override
			public void run() {
				setRequestDateToHeader(url, method);
				LYHttpUtil.addTimeout(timeout);
				ByteArrayEntity entity = null;
				try {
					entity = new ByteArrayEntity(jsonObject.toString().getBytes("UTF-8"));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}

				// context is passed together with the entity, unlike the RequestParams and
				// bodiless forms, which call LYHttpUtil without it.
				LYHttpUtil.post(context,apiPath, entity, "application/json", jsonHttpResponseHandler);
			}
		}.start();
	}

	/**
	 * @description array格式的参数
	 */
	public static void post(final Context context, String apiPath, String url, String method, JSONArray jsonArray,
							LYHttpClientUtil.OnRequestSuccess onRequestSuccess){
		// Same flow as the JSONObject form; jsonArray.toString() gives the array text, so [1,2]
		// becomes a 5-byte body.
		setRequestDateToHeader(url, method);
		LYHttpUtil.addTimeout(timeout);
		ByteArrayEntity entity = null;
		try {
			entity = new ByteArrayEntity(jsonArray.toString().getBytes("UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		LYHttpUtil.post(context, apiPath, entity, "application/json", LYHttpClientUtil.getJsonHttpResponseHandler(context, onRequestSuccess));
	}

	public static void postThread(final Context context, final String apiPath, final String url, final String method,final JSONArray jsonArray,
			final LYHttpClientUtil.OnRequestSuccess onRequestSuccess) {
		final JsonHttpResponseHandler jsonHttpResponseHandler = LYHttpClientUtil.getJsonHttpResponseHandler(context,
				onRequestSuccess);
		new Thread() {
			@Override
			public void run() {
				setRequestDateToHeader(url, method);
				LYHttpUtil.addTimeout(timeout);
				ByteArrayEntity entity = null;
				try {
					entity = new ByteArrayEntity(jsonArray.toString().getBytes("UTF-8"));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				LYHttpUtil.post(context,apiPath, entity, "application/json", jsonHttpResponseHandler);
			}
		}.start();
	}

	public static void post(final Context context, String apiPath, String url, String method, RequestParams params,
							LYHttpClientUtil.OnRequestSuccess onRequestSuccess){
		setRequestDateToHeader(url, method);
		LYHttpUtil.addTimeout(timeout);
		// RequestParams go to LYHttpUtil as given; no entity is built on this path.
		LYHttpUtil.post(apiPath, params, LYHttpClientUtil.getJsonHttpResponseHandler(context, onRequestSuccess));
	}

	public static void postThread(final Context context, final String apiPath, final String url, final String method,final RequestParams params,
			final LYHttpClientUtil.OnRequestSuccess onRequestSuccess){
		final JsonHttpResponseHandler jsonHttpResponseHandler = LYHttpClientUtil.getJsonHttpResponseHandler(context, onRequestSuccess);
		new Thread(){
			public void run() {
				setRequestDateToHeader(url, method);
				LYHttpUtil.addTimeout(timeout);
				// Same header, timeout and dispatch steps as the synchronous RequestParams post,
				// moved onto the worker thread.
				LYHttpUtil.post(apiPath, params, jsonHttpResponseHandler);
			};
		}.start();
	}

	public static void postThread(final Context context, final String apiPath, final String url, final String method,final RequestParams params,
			final LYHttpClientUtil.OnRequestSuccess onRequestSuccess,final int sleep){

		final JsonHttpResponseHandler jsonHttpResponseHandler = LYHttpClientUtil.getJsonHttpResponseHandler(context, onRequestSuccess);
		new Thread(){

			public void run() {
				try {
					// Same delay rule as the other sleeping variants: an interruption shortens the
					// wait but never cancels the request.
					sleep(sleep);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				setRequestDateToHeader(url, method);
				LYHttpUtil.addTimeout(timeout);
				LYHttpUtil.post(apiPath, params, jsonHttpResponseHandler);
			};
		}.start();
	}

	//get的请求
	public static void get(final Context context, String apiPath, String url, String method,
							LYHttpClientUtil.OnRequestSuccess onRequestSuccess) {
		// GET without query params; the Content-Type header is still set even though no body is
		// sent.
		setRequestDateToHeader(url, method);
		LYHttpUtil.addTimeout(timeout);
		LYHttpUtil.get(apiPath,LYHttpClientUtil.getJsonHttpResponseHandler(context, onRequestSuccess));
	}

	public static void getThread(final Context context, final String apiPath, final String url, final String method,
			final LYHttpClientUtil.OnRequestSuccess onRequestSuccess,final int sleep){
		final JsonHttpResponseHandler jsonHttpResponseHandler = LYHttpClientUtil.getJsonHttpResponseHandler(context, onRequestSuccess);
		new Thread(){
			public void run() {
				try {
					// The delay runs before any header is set, so nothing is written to LYHttpUtil
					// until it ends.
					sleep(sleep);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				setRequestDateToHeader(url, method);
				LYHttpUtil.addTimeout(timeout);
				LYHttpUtil.get(apiPath,jsonHttpResponseHandler);
			};
		}.start();
	}

	public static void get(final Context context, String apiPath, String url, String method, RequestParams params,
						   LYHttpClientUtil.OnRequestSuccess onRequestSuccess){
		// Sets the three headers and the timeout, then hands off to LYHttpClientUtil.getNoHeader,
		// so that class issues the request and builds its handler rather than LYHttpUtil.get being
		// called here.
		setRequestDateToHeader(url, method);
		LYHttpUtil.addTimeout(timeout);
		LYHttpClientUtil.getNoHeader(context, apiPath, params, onRequestSuccess);

	}

	/**
	 * Skips the url/method/Content-Type setup and only adds a gzip Accept-Encoding header. The
	 * url and method arguments are not used, and headers already set on LYHttpUtil remain.
	 */
	public static void getNoHeader(final Context context, String apiPath, String url, String method, RequestParams params,
						   LYHttpClientUtil.OnRequestSuccess onRequestSuccess){
		// The only header this path adds; none of the three headers from setRequestDateToHeader
		// are written here.
		LYHttpUtil.addHeader("Accept-Encoding", "gzip");
		LYHttpUtil.addTimeout(timeout);
		LYHttpUtil.get(apiPath, params, LYHttpClientUtil.getJsonHttpResponseHandler(context, onRequestSuccess));
	}

	public static void getThread(final Context context, final String apiPath, final String url,final String method,final RequestParams params,
			final LYHttpClientUtil.OnRequestSuccess onRequestSuccess,int sleep){
		final JsonHttpResponseHandler jsonHttpResponseHandler = LYHttpClientUtil.getJsonHttpResponseHandler(context, onRequestSuccess);
		new Thread(){
			
			public void run() {
				try {
					// Interruption only shortens the delay; the GET with params is still sent
					// afterwards.
					sleep(sleep);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				setRequestDateToHeader(url, method);
				LYHttpUtil.addTimeout(timeout);
				LYHttpUtil.get(apiPath, params, jsonHttpResponseHandler);
			};
		}.start();
	}
	
	//put的请求
	
	public static void put(final Context context ,String apiPath,String url,String method,JSONObject jsonObject,String contentType,LYHttpClientUtil.OnRequestSuccess onRequestSuccess) {
		setRequestDateToHeader(url, method);
		LYHttpUtil.addTimeout(timeout);
		ByteArrayEntity entity = null;
        try {
			entity = new ByteArrayEntity(jsonObject.toString().getBytes("UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		// Unlike post, the body's content type comes from the caller and goes with the entity,
		// while the Content-Type header has already been set to application/json by
		// setRequestDateToHeader.
		LYHttpUtil.put(context, apiPath, entity, contentType, LYHttpClientUtil.getJsonHttpResponseHandler(context, onRequestSuccess));
	}
	
	public static void put(final Context context, String apiPath, String url, String method, JSONArray jsonArray,
			String contentType, LYHttpClientUtil.OnRequestSuccess onRequestSuccess) {
		setRequestDateToHeader(url, method);
		LYHttpUtil.addTimeout(timeout);
		ByteArrayEntity entity = null;
		try {
			entity = new ByteArrayEntity(jsonArray.toString().getBytes("UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// Same as the JSONObject PUT except that the array text is the body.
		LYHttpUtil.put(context, apiPath, entity, contentType, LYHttpClientUtil.getJsonHttpResponseHandler(context, onRequestSuccess));
	}
	
	public static void put(final Context context, String apiPath, String url, String method, RequestParams params,
						   LYHttpClientUtil.OnRequestSuccess onRequestSuccess){
		setRequestDateToHeader(url, method);
		LYHttpUtil.addTimeout(timeout);
		// PUT with form-style RequestParams and no entity.
		LYHttpUtil.put(apiPath, params, LYHttpClientUtil.getJsonHttpResponseHandler(context, onRequestSuccess));
	}
	
	public static void put(final Context context ,String apiPath,String url,String method,LYHttpClientUtil.OnRequestSuccess onRequestSuccess) {
		setRequestDateToHeader(url, method);
		LYHttpUtil.addTimeout(timeout);
		// PUT with neither params nor body; only the headers carry data.
		LYHttpUtil.put(apiPath, LYHttpClientUtil.getJsonHttpResponseHandler(context, onRequestSuccess));
	}

	//delete的请求
	
	public static void delete(final Context context, String apiPath, String url, String method, JSONArray jsonArray,
							  String contentType, LYHttpClientUtil.OnRequestSuccess onRequestSuccess) {
		setRequestDateToHeader(url, method);
		LYHttpUtil.addTimeout(timeout);
        ByteArrayEntity entity = null;
        try {
        	entity = new ByteArrayEntity(jsonArray.toString().getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
        	e.printStackTrace();
        }
		// The entity form of LYHttpUtil.delete takes context and contentType, as the entity PUT
		// does.
		LYHttpUtil.delete(context, apiPath, entity, contentType, LYHttpClientUtil.getJsonHttpResponseHandler(context, onRequestSuccess));
	}
	
	public static void delete(final Context context, String apiPath, String url, String method, JSONObject jsonObject,
			String contentType, LYHttpClientUtil.OnRequestSuccess onRequestSuccess) {
		setRequestDateToHeader(url, method);
		LYHttpUtil.addTimeout(timeout);
		ByteArrayEntity entity = null;
		try {
			entity = new ByteArrayEntity(jsonObject.toString().getBytes("UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		LYHttpUtil.delete(context, apiPath, entity, contentType, LYHttpClientUtil.getJsonHttpResponseHandler(context, onRequestSuccess));
	}
	
	public static void delete(final Context context, String apiPath, String url, String method, RequestParams params,
							  LYHttpClientUtil.OnRequestSuccess onRequestSuccess) {
		setRequestDateToHeader(url, method);
		LYHttpUtil.addTimeout(timeout);
		// DELETE with RequestParams and no entity, mirroring the params PUT.
		LYHttpUtil.delete(apiPath, params, LYHttpClientUtil.getJsonHttpResponseHandler(context, onRequestSuccess));
		
	}
	
	public static void delete(final Context context, String apiPath, String url, String method,
            LYHttpClientUtil.OnRequestSuccess onRequestSuccess){
		setRequestDateToHeader(url, method);
		LYHttpUtil.addTimeout(timeout);
		// Bodiless DELETE; url and method reach the server only as headers.
		LYHttpUtil.delete(apiPath, LYHttpClientUtil.getJsonHttpResponseHandler(context, onRequestSuccess));
		
	}

	/**
	 * Writes the three headers that nearly every method sets before sending. url and method are
	 * custom header names carrying the caller's values, so url "/users" with method "GET" yields
	 * headers url: /users and method: GET. Each method calls this before dispatch because the
	 * headers go through LYHttpUtil rather than being passed with the request.
	 */
	public static void setRequestDateToHeader(String url,String method) {
		LYHttpUtil.addHeader("Content-Type", "application/json");
		LYHttpUtil.addHeader("url", url);
		LYHttpUtil.addHeader("method", method);
	}
	
	public static void putThread(final Context context, final String apiPath, final String url, final String method,final JSONObject jsonObject,
            String contentType,final LYHttpClientUtil.OnRequestSuccess onRequestSuccess) {
		final JsonHttpResponseHandler jsonHttpResponseHandler = LYHttpClientUtil.getJsonHttpResponseHandler(context, onRequestSuccess);
		new Thread() {
			@Override
			public void run() {
				
				// Here the entity is built before the headers, the reverse of the synchronous put;
				// the two steps do not depend on each other, so the order has no effect.
				ByteArrayEntity entity = null;
				try {
					entity = new ByteArrayEntity(jsonObject.toString().getBytes("UTF-8"));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				
				setRequestDateToHeader(url, method);
				LYHttpUtil.addTimeout(timeout);
				// contentType is used inside run() without being declared final; it compiles
				// because it is never reassigned.
				LYHttpUtil.put(context,apiPath, entity, contentType, jsonHttpResponseHandler);
				
			}
		}.start();
	}
	
	public static void putThread(final Context context, final String apiPath, final String url, final String method,final JSONArray jsonArray,
            String contentType, final LYHttpClientUtil.OnRequestSuccess onRequestSuccess) {
		final JsonHttpResponseHandler jsonHttpResponseHandler = LYHttpClientUtil.getJsonHttpResponseHandler(context, onRequestSuccess);
		new Thread(){
			
			public void run() {
				
				// Serialization happens on the worker thread, so a large array is encoded off the
				// caller's thread.
				ByteArrayEntity entity = null;
				try {
					entity = new ByteArrayEntity(jsonArray.toString().getBytes("UTF-8"));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}

				setRequestDateToHeader(url, method);
				LYHttpUtil.addTimeout(timeout);
				LYHttpUtil.put(context,apiPath, entity, contentType, jsonHttpResponseHandler);
				
			};
		}.start();
	}
	
	public static void putThread(final Context context, final String apiPath, final String url, final String method,final RequestParams params,
			final LYHttpClientUtil.OnRequestSuccess onRequestSuccess) {
		final JsonHttpResponseHandler jsonHttpResponseHandler = LYHttpClientUtil.getJsonHttpResponseHandler(context, onRequestSuccess);
		new Thread(){

			public void run() {
				setRequestDateToHeader(url, method);
				LYHttpUtil.addTimeout(timeout);
				// Params PUT on a worker thread with no delay option, unlike the params POST.
				LYHttpUtil.put(apiPath, params, jsonHttpResponseHandler);

			};
		}.start();
	}
	
	public static void putThread(final Context context, final String apiPath, final String url, final String method,
			final LYHttpClientUtil.OnRequestSuccess onRequestSuccess) {
		final JsonHttpResponseHandler jsonHttpResponseHandler = LYHttpClientUtil.getJsonHttpResponseHandler(context, onRequestSuccess);
		new Thread(){
			
			public void run() {
				setRequestDateToHeader(url, method);
				LYHttpUtil.addTimeout(timeout);
				// Bodiless PUT on a worker thread.
				LYHttpUtil.put(apiPath, jsonHttpResponseHandler);
				
			};
		}.start();
	}
	
	
	public static void deleteThread(final Context context, final String apiPath, final String url, final String method,final JSONArray jsonArray,
									final String contentType, final LYHttpClientUtil.OnRequestSuccess onRequestSuccess) {
		final JsonHttpResponseHandler jsonHttpResponseHandler = LYHttpClientUtil.getJsonHttpResponseHandler(context, onRequestSuccess);
		new Thread() {
			@Override
			public void run() {
				
				ByteArrayEntity entity = null;
				try {
					entity = new ByteArrayEntity(jsonArray.toString().getBytes("UTF-8"));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				// Headers are set after encoding, as in putThread, just before the DELETE is
				// dispatched.
				setRequestDateToHeader(url, method);
				LYHttpUtil.addTimeout(timeout);
				LYHttpUtil.delete(context, apiPath, entity, contentType, jsonHttpResponseHandler);
				
			}
		}.start();
	}
	
	public static void deleteThread(final Context context, final String apiPath, final String url, final String method,final JSONObject jsonObject,
									final String contentType, final LYHttpClientUtil.OnRequestSuccess onRequestSuccess) {
		final JsonHttpResponseHandler jsonHttpResponseHandler = LYHttpClientUtil.getJsonHttpResponseHandler(context, onRequestSuccess);
		new Thread() {
			@Override
			public void run() {
				
				ByteArrayEntity entity = null;
				try {
					entity = new ByteArrayEntity(jsonObject.toString().getBytes("UTF-8"));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				setRequestDateToHeader(url, method);
				LYHttpUtil.addTimeout(timeout);
				// Same as the array variant except that the body is the object's text.
				LYHttpUtil.delete(context, apiPath, entity, contentType, jsonHttpResponseHandler);
				
			}
		}.start();
	}
	
	public static void deleteThread(final Context context, final String apiPath, final String url, final String method,final RequestParams params,
			final LYHttpClientUtil.OnRequestSuccess onRequestSuccess) {
		final JsonHttpResponseHandler jsonHttpResponseHandler = LYHttpClientUtil.getJsonHttpResponseHandler(context, onRequestSuccess);
		new Thread(){
			
			public void run() {
				setRequestDateToHeader(url, method);
				LYHttpUtil.addTimeout(timeout);
				// Params DELETE on the worker thread; the handler was created on the caller's
				// thread before start().
				LYHttpUtil.delete(apiPath, params, jsonHttpResponseHandler);
				
			};
		}.start();
	}
	
	public static void deleteThread(final Context context, final String apiPath,final String url, final String method,
			final LYHttpClientUtil.OnRequestSuccess onRequestSuccess) {
		final JsonHttpResponseHandler jsonHttpResponseHandler = LYHttpClientUtil.getJsonHttpResponseHandler(context, onRequestSuccess);
		new Thread(){
			
			public void run() {
				setRequestDateToHeader(url, method);
				LYHttpUtil.addTimeout(timeout);
				// Bodiless DELETE on the worker thread; as in every thread variant, the caller
				// gets no return value, and results arrive only through onRequestSuccess via the
				// handler.
				LYHttpUtil.delete(apiPath, jsonHttpResponseHandler);
			};
		}.start();
	}
}
