/*
 * Wraps LYHttpUtil with per-verb helpers (GET, POST, PUT, DELETE and the room calls) that send
 * requests carrying a stored session and pass the outcome back through an OnRequestSuccess
 * callback. A typical call runs setHeader, which reads token, uid, client and expiry from
 * LYHeaderSave and pushes them, gzip and the timeout onto LYHttpUtil. It then builds a handler
 * with getJsonHttpResponseHandler and hands the URL, body or params to LYHttpUtil. Every handler
 * callback passes the response headers to saveHeader, which writes back any session values found,
 * so the next setHeader sends the refreshed ones. The NoHeader variants skip setHeader, and the
 * Thread variants do the header and send steps on a new background thread, some after a delay.
 */
package com.dalsanex.arocklite.network;

import android.content.Context;
import android.util.Log;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.RequestParams;

import java.io.UnsupportedEncodingException;

import org.apache.http.Header;
import org.apache.http.entity.ByteArrayEntity;
import org.json.JSONArray;
import org.json.JSONObject;

public class LYHttpClientUtil {
    private static final String TAG = "HttpClientUtil";

    /**
     * Timeout in milliseconds: 10 * 1000 = 10000, which is ten seconds. It is read each time
     * addTimeout is called, so changing it affects only requests set up afterwards.
     */
    public static int timeout = 10 * 1000;

    /**
     * Base callback whose methods are all empty, so callers override only the ones they need.
     * Despite its name it receives failures too: the three-argument onFailure fires for every
     * failure kind, and the four-argument one only when the error body parsed as a JSONObject.
     */
    public static class OnRequestSuccess {
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        }

        public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
        }

        public void onSuccess(int statusCode, Header[] headers, String responseString) {
        }

        public void onFailure(int statusCode, Header[] headers, Throwable throwable) {
        }

        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
        }

    }

    /**
     * @param context
     * @param url
     * @param onRequestSuccess 带header
     */
    public static void post(final Context context, String url, OnRequestSuccess onRequestSuccess) {
        // The session headers are added first, and postNoHeader then adds gzip and the timeout
        // again before sending. This double setting has no further effect on the request.
        setHeader(context);
        postNoHeader(context, url, onRequestSuccess);
    }

    /**
     * @param context
     * @param url
     * @param onRequestSuccess 不带header
     */
    public static void postNoHeader(final Context context, String url, OnRequestSuccess onRequestSuccess) {
        // These two values are set here because the NoHeader path never goes through setHeader,
        // which is where they would otherwise be added.
        LYHttpUtil.addHeader("Accept-Encoding", "gzip");
        LYHttpUtil.addTimeout(timeout);
        JsonHttpResponseHandler jsonHttpResponseHandler = getJsonHttpResponseHandler(context, onRequestSuccess);
        // Posts with no body. The handler holds the Context so that saveHeader can store any
        // session headers returned by the server.
        LYHttpUtil.post(url, jsonHttpResponseHandler);
    }

    /**
     * @param context
     * @param url
     * @param onRequestSuccess 带header
     */
    public static void post(final Context context, String url, JSONObject jsonObject, OnRequestSuccess onRequestSuccess) {
        setHeader(context);
        postNoHeader(context, url, jsonObject, onRequestSuccess);
    }

    /**
     * @param context
     * @param url
     * @param onRequestSuccess 不带header
     */
    public static void postNoHeader(final Context context, String url, JSONObject jsonObject, OnRequestSuccess onRequestSuccess) {
        LYHttpUtil.addHeader("Accept-Encoding", "gzip");
        LYHttpUtil.addTimeout(timeout);
        ByteArrayEntity entity = null;
        try {
            // Serializes the object to UTF-8 bytes. A null jsonObject throws NullPointerException
            // here, before any request is made.
            entity = new ByteArrayEntity(jsonObject.toString().getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        JsonHttpResponseHandler jsonHttpResponseHandler = getJsonHttpResponseHandler(context, onRequestSuccess);
        // The content type is always application/json on this path, unlike put and delete, which
        // take a caller-supplied mimeType.
        LYHttpUtil.post(context, url, entity, "application/json", jsonHttpResponseHandler);
    }

    public static void postThread(final Context context, final String url, final JSONObject jsonObject, OnRequestSuccess onRequestSuccess) {
        // The handler is created on the calling thread, while setHeader, serialization and the
        // send all run inside the new thread. The method returns as soon as the thread is started.
        final JsonHttpResponseHandler jsonHttpResponseHandler = getJsonHttpResponseHandler(context, onRequestSuccess);
        new Thread() {
            @Override
            public void run() {
                setHeader(context);
                ByteArrayEntity entity = null;
                try {
                    entity = new ByteArrayEntity(jsonObject.toString().getBytes("UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                // No separate gzip or timeout step is needed here, because setHeader already adds
                // both.
                LYHttpUtil.post(context, url, entity, "application/json", jsonHttpResponseHandler);
            }
        }.start();
    }

    /**
     * @param context
     * @param url
     * @param onRequestSuccess 带header
     */
    public static void post(final Context context, String url, JSONArray jsonArray, OnRequestSuccess onRequestSuccess) {
        // Same flow as the JSONObject overload, but the body is a serialized JSONArray.
        setHeader(context);
        postNoHeader(context, url, jsonArray, onRequestSuccess);
    }

    /**
     * @param context
     * @param url
     * @param onRequestSuccess 不带header
     */
    public static void postNoHeader(final Context context, String url, JSONArray jsonArray, OnRequestSuccess onRequestSuccess) {
        LYHttpUtil.addHeader("Accept-Encoding", "gzip");
        LYHttpUtil.addTimeout(timeout);
        ByteArrayEntity entity = null;
        try {
            // A null jsonArray throws NullPointerException here, before any request is sent.
            entity = new ByteArrayEntity(jsonArray.toString().getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        JsonHttpResponseHandler jsonHttpResponseHandler = getJsonHttpResponseHandler(context, onRequestSuccess);
        LYHttpUtil.post(context, url, entity, "application/json", jsonHttpResponseHandler);
    }

    public static void postThread(final Context context, final String url, final JSONArray jsonArray, OnRequestSuccess onRequestSuccess) {
        // Background variant for a JSONArray body. Any exception during serialization is thrown on
        // the new thread, not on the caller's thread.
        final JsonHttpResponseHandler jsonHttpResponseHandler = getJsonHttpResponseHandler(context, onRequestSuccess);
        new Thread() {
            @Override
            public void run() {
                setHeader(context);
                ByteArrayEntity entity = null;
                try {
                    entity = new ByteArrayEntity(jsonArray.toString().getBytes("UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                LYHttpUtil.post(context, url, entity, "application/json", jsonHttpResponseHandler);
            }
        }.start();
    }

    /**
     * Sends RequestParams instead of a JSON body, so the params object decides how the body is
     * encoded.
     */
    public static void post(final Context context, String url, RequestParams requestParams, OnRequestSuccess onRequestSuccess) {
        setHeader(context);
        postNoHeader(context, url, requestParams, onRequestSuccess);
    }

    /**
     * @param context
     * @param url
     * @param onRequestSuccess 不带header
     */
    public static void postNoHeader(final Context context, String url, RequestParams requestParams, OnRequestSuccess onRequestSuccess) {
        LYHttpUtil.addHeader("Accept-Encoding", "gzip");
        LYHttpUtil.addTimeout(timeout);
        JsonHttpResponseHandler jsonHttpResponseHandler = getJsonHttpResponseHandler(context, onRequestSuccess);
        // Unlike the entity overloads, this one passes no Context to LYHttpUtil.post.
        LYHttpUtil.post(url, requestParams, jsonHttpResponseHandler);
    }

    public static void postThread(Context context, final String url, final RequestParams requestParams, OnRequestSuccess onRequestSuccess) {
        // Background variant for RequestParams. The send happens on the new thread right after
        // setHeader.
        final JsonHttpResponseHandler jsonHttpResponseHandler = getJsonHttpResponseHandler(context, onRequestSuccess);
        new Thread() {
            @Override
            public void run() {
                setHeader(context);
                LYHttpUtil.post(url, requestParams, jsonHttpResponseHandler);
            }
        }.start();
    }

    /**
     * Same as the RequestParams postThread, but it waits first. For example, sleep = 500 starts
     * the request about half a second after the call returns.
     */
    public static void postThread(Context context, final String url, final RequestParams requestParams, OnRequestSuccess onRequestSuccess, final int sleep) {
        final JsonHttpResponseHandler jsonHttpResponseHandler = getJsonHttpResponseHandler(context, onRequestSuccess);
        new Thread() {
            @Override
            public void run() {
                try {
                    // Inside the Thread subclass this resolves to Thread.sleep with the
                    // millisecond argument. A negative value throws IllegalArgumentException,
                    // which is not caught, so the thread ends without sending.
                    sleep(sleep);
                } catch (InterruptedException e) {
                    // If the thread is interrupted, the trace is printed and the request is still
                    // sent immediately.
                    e.printStackTrace();
                }
                setHeader(context);
                LYHttpUtil.post(url, requestParams, jsonHttpResponseHandler);
            }
        }.start();
    }

    /**
     * A room-specific GET through LYHttpUtil.getRoom. setHeader already supplies gzip and the
     * timeout, so the method adds no further headers.
     */
    public static void getRoom(final Context context, final String url, OnRequestSuccess onRequestSuccess) {
        setHeader(context);
        JsonHttpResponseHandler jsonHttpResponseHandler = getJsonHttpResponseHandler(context, onRequestSuccess);
        LYHttpUtil.getRoom(url, jsonHttpResponseHandler);
    }

    /**
     * A room-specific POST with RequestParams. It follows the same header, handler and send order
     * as getRoom.
     */
    public static void postRoom(final Context context, String url, RequestParams requestParams, OnRequestSuccess onRequestSuccess) {
        setHeader(context);
        JsonHttpResponseHandler jsonHttpResponseHandler = getJsonHttpResponseHandler(context, onRequestSuccess);
        LYHttpUtil.postRoom(url, requestParams, jsonHttpResponseHandler);
    }

    /**
     * @param context
     * @param url
     * @param onRequestSuccess 带header
     */
    public static void get(final Context context, String url, OnRequestSuccess onRequestSuccess) {
        // Adds the session headers, then defers to getNoHeader for gzip, the timeout and the send.
        setHeader(context);
        getNoHeader(context, url, onRequestSuccess);
    }

    /**
     * @param context
     * @param url
     * @param onRequestSuccess 不带header
     */
    public static void getNoHeader(final Context context, String url, OnRequestSuccess onRequestSuccess) {
        LYHttpUtil.addHeader("Accept-Encoding", "gzip");
        LYHttpUtil.addTimeout(timeout);
        JsonHttpResponseHandler jsonHttpResponseHandler = getJsonHttpResponseHandler(context, onRequestSuccess);
        // A GET with no query params. The handler saves any returned session headers before
        // calling back.
        LYHttpUtil.get(url, jsonHttpResponseHandler);
    }

    /**
     * A delayed background GET. Its sleep and interrupt behaviour match the delayed postThread:
     * for example, 1000 waits about one second, and an interrupt sends at once.
     */
    public static void getThread(final Context context, final String url, OnRequestSuccess onRequestSuccess, final int sleep) {
        final JsonHttpResponseHandler jsonHttpResponseHandler = getJsonHttpResponseHandler(context, onRequestSuccess);
        new Thread() {
            @Override
            public void run() {
                try {
                    sleep(sleep);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                setHeader(context);
                LYHttpUtil.get(url, jsonHttpResponseHandler);
            }
        }.start();
    }

    /**
     * A GET with RequestParams. The params are handed to LYHttpUtil.get unchanged, along with the
     * handler.
     */
    public static void get(final Context context, String url, RequestParams requestParams, OnRequestSuccess onRequestSuccess) {
        setHeader(context);
        getNoHeader(context, url, requestParams, onRequestSuccess);
    }

    /**
     * @param context
     * @param url
     * @param onRequestSuccess 不带header
     */
    public static void getNoHeader(final Context context, String url, RequestParams requestParams, OnRequestSuccess onRequestSuccess) {
        LYHttpUtil.addHeader("Accept-Encoding", "gzip");
        LYHttpUtil.addTimeout(timeout);
        JsonHttpResponseHandler jsonHttpResponseHandler = getJsonHttpResponseHandler(context, onRequestSuccess);
        LYHttpUtil.get(url, requestParams, jsonHttpResponseHandler);
    }

    /**
     * A delayed background GET with params. setHeader runs only after the sleep, so it picks up
     * any session values stored during the wait.
     */
    public static void getThread(final Context context, final String url, final RequestParams requestParams, OnRequestSuccess onRequestSuccess, final int sleep) {
        final JsonHttpResponseHandler jsonHttpResponseHandler = getJsonHttpResponseHandler(context, onRequestSuccess);
        new Thread() {
            @Override
            public void run() {
                try {
                    sleep(sleep);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                setHeader(context);
                LYHttpUtil.get(url, requestParams, jsonHttpResponseHandler);
            }
        }.start();
    }

    /**
     * @param context
     * @param url
     * @param onRequestSuccess 带header
     */
    public static void put(final Context context, String url, JSONObject jsonObject, String mimeType, OnRequestSuccess onRequestSuccess) {
        // A PUT with a JSON object body. The caller supplies the mimeType, so it is sent as the
        // content type as given.
        setHeader(context);
        ByteArrayEntity entity = null;
        try {
            // A null jsonObject throws NullPointerException here, before the request is sent.
            entity = new ByteArrayEntity(jsonObject.toString().getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        JsonHttpResponseHandler jsonHttpResponseHandler = getJsonHttpResponseHandler(context, onRequestSuccess);
        LYHttpUtil.put(context, url, entity, mimeType, jsonHttpResponseHandler);
    }

    /**
     * @param context
     * @param url
     * @param onRequestSuccess 带header
     */
    public static void put(final Context context, String url, JSONArray jsonArray, String mimeType, OnRequestSuccess onRequestSuccess) {
        // A PUT with a JSONArray body. It follows the same steps as the JSONObject overload.
        setHeader(context);
        ByteArrayEntity entity = null;
        try {
            entity = new ByteArrayEntity(jsonArray.toString().getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        JsonHttpResponseHandler jsonHttpResponseHandler = getJsonHttpResponseHandler(context, onRequestSuccess);
        LYHttpUtil.put(context, url, entity, mimeType, jsonHttpResponseHandler);
    }

    /**
     * @param context
     * @param url
     * @param onRequestSuccess 带header
     */
    public static void put(final Context context, String url, RequestParams requestParams, OnRequestSuccess onRequestSuccess) {
        // A PUT whose body comes from RequestParams. No Context is passed on to LYHttpUtil.
        setHeader(context);
        JsonHttpResponseHandler jsonHttpResponseHandler = getJsonHttpResponseHandler(context, onRequestSuccess);
        LYHttpUtil.put(url, requestParams, jsonHttpResponseHandler);
    }

    /**
     * @param context
     * @param url
     * @param onRequestSuccess 带header
     */
    public static void put(final Context context, String url, OnRequestSuccess onRequestSuccess) {
        // A PUT with no body and no params, carrying only the session headers.
        setHeader(context);
        JsonHttpResponseHandler jsonHttpResponseHandler = getJsonHttpResponseHandler(context, onRequestSuccess);
        LYHttpUtil.put(url, jsonHttpResponseHandler);
    }

    /**
     * @param context
     * @param url
     * @param onRequestSuccess 带header
     */
    public static void delete(final Context context, String url, JSONArray jsonArray, String mimeType, OnRequestSuccess onRequestSuccess) {
        // A DELETE that carries a JSON array body. Its content type is the mimeType supplied by
        // the caller.
        setHeader(context);
        ByteArrayEntity entity = null;
        try {
            entity = new ByteArrayEntity(jsonArray.toString().getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        JsonHttpResponseHandler jsonHttpResponseHandler = getJsonHttpResponseHandler(context, onRequestSuccess);
        LYHttpUtil.delete(context, url, entity, mimeType, jsonHttpResponseHandler);
    }

    /**
     * A DELETE with a JSON object body, otherwise the same as the JSONArray overload.
     */
    public static void delete(final Context context, String url, JSONObject jsonObject, String mimeType, OnRequestSuccess onRequestSuccess) {
        setHeader(context);
        ByteArrayEntity entity = null;
        try {
            entity = new ByteArrayEntity(jsonObject.toString().getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        JsonHttpResponseHandler jsonHttpResponseHandler = getJsonHttpResponseHandler(context, onRequestSuccess);
        LYHttpUtil.delete(context, url, entity, mimeType, jsonHttpResponseHandler);
    }

    /**
     * @param context
     * @param url
     * @param onRequestSuccess 带header
     */
    public static void delete(final Context context, String url, RequestParams requestParams, OnRequestSuccess onRequestSuccess) {
        // A DELETE whose params are passed through to LYHttpUtil.delete.
        setHeader(context);
        JsonHttpResponseHandler jsonHttpResponseHandler = getJsonHttpResponseHandler(context, onRequestSuccess);
        LYHttpUtil.delete(url, requestParams, jsonHttpResponseHandler);
    }

    /**
     * @param context
     * @param url
     * @param onRequestSuccess 带header
     */
    public static void delete(final Context context, String url, OnRequestSuccess onRequestSuccess) {
        // A DELETE with only the session headers and no body.
        setHeader(context);
        JsonHttpResponseHandler jsonHttpResponseHandler = getJsonHttpResponseHandler(context, onRequestSuccess);
        LYHttpUtil.delete(url, jsonHttpResponseHandler);
    }

    /**
     * A background PUT with a JSON object body. Headers, serialization and the send all happen on
     * the new thread, and there is no delay.
     */
    public static void putThread(Context context, final String url, final JSONObject jsonObject, final String mimeType, OnRequestSuccess onRequestSuccess) {
        final JsonHttpResponseHandler jsonHttpResponseHandler = getJsonHttpResponseHandler(context, onRequestSuccess);
        new Thread() {
            @Override
            public void run() {
                setHeader(context);
                ByteArrayEntity entity = null;
                try {
                    entity = new ByteArrayEntity(jsonObject.toString().getBytes("UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                LYHttpUtil.put(context, url, entity, mimeType, jsonHttpResponseHandler);
            }
        }.start();
    }

    /**
     * A background PUT with a JSONArray body. Otherwise it is identical to the JSONObject variant.
     */
    public static void putThread(Context context, final String url, final JSONArray jsonArray, final String mimeType, OnRequestSuccess onRequestSuccess) {
        final JsonHttpResponseHandler jsonHttpResponseHandler = getJsonHttpResponseHandler(context, onRequestSuccess);
        new Thread() {
            @Override
            public void run() {
                setHeader(context);
                ByteArrayEntity entity = null;
                try {
                    entity = new ByteArrayEntity(jsonArray.toString().getBytes("UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                LYHttpUtil.put(context, url, entity, mimeType, jsonHttpResponseHandler);
            }
        }.start();
    }

    /**
     * A background PUT with RequestParams. setHeader runs on the new thread just before the send.
     */
    public static void putThread(Context context, final String url, final RequestParams requestParams, OnRequestSuccess onRequestSuccess) {
        final JsonHttpResponseHandler jsonHttpResponseHandler = getJsonHttpResponseHandler(context, onRequestSuccess);
        new Thread() {
            @Override
            public void run() {
                setHeader(context);
                LYHttpUtil.put(url, requestParams, jsonHttpResponseHandler);
            }
        }.start();
    }

    /**
     * A background PUT with no body.
     */
    public static void putThread(Context context, final String url, OnRequestSuccess onRequestSuccess) {
        final JsonHttpResponseHandler jsonHttpResponseHandler = getJsonHttpResponseHandler(context, onRequestSuccess);
        new Thread() {
            @Override
            public void run() {
                setHeader(context);
                LYHttpUtil.put(url, jsonHttpResponseHandler);
            }
        }.start();
    }

    /**
     * A background DELETE with a JSONArray body and a caller-given content type.
     */
    public static void deleteThread(Context context, final String url, final JSONArray jsonArray, final String mimeType, OnRequestSuccess onRequestSuccess) {
        final JsonHttpResponseHandler jsonHttpResponseHandler = getJsonHttpResponseHandler(context, onRequestSuccess);
        new Thread() {
            @Override
            public void run() {
                setHeader(context);
                ByteArrayEntity entity = null;
                try {
                    entity = new ByteArrayEntity(jsonArray.toString().getBytes("UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                LYHttpUtil.delete(context, url, entity, mimeType, jsonHttpResponseHandler);
            }
        }.start();
    }

    /**
     * A background DELETE with a JSONObject body.
     */
    public static void deleteThread(Context context, final String url, final JSONObject jsonObject, final String mimeType, OnRequestSuccess onRequestSuccess) {
        final JsonHttpResponseHandler jsonHttpResponseHandler = getJsonHttpResponseHandler(context, onRequestSuccess);
        new Thread() {
            @Override
            public void run() {
                setHeader(context);
                ByteArrayEntity entity = null;
                try {
                    entity = new ByteArrayEntity(jsonObject.toString().getBytes("UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                LYHttpUtil.delete(context, url, entity, mimeType, jsonHttpResponseHandler);
            }
        }.start();
    }

    /**
     * A background DELETE with RequestParams.
     */
    public static void deleteThread(Context context, final String url, final RequestParams requestParams, OnRequestSuccess onRequestSuccess) {
        final JsonHttpResponseHandler jsonHttpResponseHandler = getJsonHttpResponseHandler(context, onRequestSuccess);
        new Thread() {
            @Override
            public void run() {
                setHeader(context);
                LYHttpUtil.delete(url, requestParams, jsonHttpResponseHandler);
            }
        }.start();
    }

    /**
     * A background DELETE with no body.
     */
    public static void deleteThread(Context context, final String url, OnRequestSuccess onRequestSuccess) {
        final JsonHttpResponseHandler jsonHttpResponseHandler = getJsonHttpResponseHandler(context, onRequestSuccess);
        new Thread() {
            @Override
            public void run() {
                setHeader(context);
                LYHttpUtil.delete(url, jsonHttpResponseHandler);
            }
        }.start();
    }


    /**
     * Adapts the library handler to OnRequestSuccess. Each override runs the super implementation
     * first, then saveHeader, then the caller's callback. Because saveHeader runs before the
     * callback, the caller already sees the updated stored session. A null onRequestSuccess leads
     * to a NullPointerException when the callback is invoked.
     */
    public static JsonHttpResponseHandler getJsonHttpResponseHandler(final Context context, final OnRequestSuccess onRequestSuccess) {
        return new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                // The headers are stored even on failure responses, so a failed call can still
                // refresh the session values.
                saveHeader(context, headers);
                onRequestSuccess.onSuccess(statusCode, headers, response);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                super.onSuccess(statusCode, headers, response);
                saveHeader(context, headers);
                onRequestSuccess.onSuccess(statusCode, headers, response);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                super.onSuccess(statusCode, headers, responseString);
                saveHeader(context, headers);
                onRequestSuccess.onSuccess(statusCode, headers, responseString);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                saveHeader(context, headers);
                // On a JSONObject error, both failure overloads are called in this order: first
                // the generic one, then the one carrying the parsed error body.
                onRequestSuccess.onFailure(statusCode, headers, throwable);
                onRequestSuccess.onFailure(statusCode, headers, throwable, errorResponse);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                saveHeader(context, headers);
                // The raw responseString is not forwarded, so the caller receives only the status,
                // headers and throwable.
                onRequestSuccess.onFailure(statusCode, headers, throwable);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                saveHeader(context, headers);
                // A JSONArray error body is likewise dropped, and only the three-argument failure
                // is reported.
                onRequestSuccess.onFailure(statusCode, headers, throwable);
            }
        };
    }

    /**
     * Loads the four stored session values and logs them, with the token shown as *** when present
     * and null otherwise. It then adds them as request headers together with gzip and the timeout.
     * Every public method that sends headers depends on this running before LYHttpUtil is called.
     */
    public static void setHeader(Context context) {
        // the access token itself is kept out of the log
        Log.i(TAG + "_header", "\nsetHeader:" +
                "\nAccess-Token => " + (LYHeaderSave.getToken(context) != null ? "***" : null) +
                "\nUid => " + LYHeaderSave.getUid(context) +
                "\nClient => " + LYHeaderSave.getClient(context) +
                "\nExpiry => " + LYHeaderSave.getExpiry(context)
        );
        // These four headers are read from LYHeaderSave on each call. That means they reflect
        // whatever the most recent saveHeader stored.
        LYHttpUtil.addHeader("Access-Token", LYHeaderSave.getToken(context));
        LYHttpUtil.addHeader("Uid", LYHeaderSave.getUid(context));
        LYHttpUtil.addHeader("Client", LYHeaderSave.getClient(context));
        LYHttpUtil.addHeader("Expiry", LYHeaderSave.getExpiry(context));
        LYHttpUtil.addHeader("Accept-Encoding", "gzip");
        LYHttpUtil.addTimeout(timeout);
        // A fresh PersistentCookieStore is cleared and installed each time. Any cookies it held
        // are wiped before each request that goes through setHeader.
        PersistentCookieStore myCookieStore = new PersistentCookieStore(context);
        myCookieStore.clear();
        LYHttpUtil.setCookieStore(myCookieStore);
    }

    /**
     * Copies session values from response headers into LYHeaderSave. A null header array returns
     * without any change.
     */
    public static void saveHeader(Context context, Header[] responseHeader) {
        if (responseHeader == null) {
            return;
        }
        String token = null;
        String uid = null;
        String client = null;
        String expiry = null;

        // Header names are compared in lower case, so Access-Token, ACCESS-TOKEN and access-token
        // all match. If a name repeats, the last occurrence wins.
        for (int i = 0; i < responseHeader.length; i++) {
            if (responseHeader[i].getName().toLowerCase().equals("access-token")) {
                token = responseHeader[i].getValue();
            } else if (responseHeader[i].getName().toLowerCase().equals("uid")) {
                uid = responseHeader[i].getValue();
            } else if (responseHeader[i].getName().toLowerCase().equals("client")) {
                client = responseHeader[i].getValue();
            } else if (responseHeader[i].getName().toLowerCase().equals("expiry")) {
                expiry = responseHeader[i].getValue();
            }
        }

        // Only headers that were present are written, so a missing header never clears a stored
        // value. For example, a response carrying only Access-Token and Expiry updates those two
        // and keeps the stored Uid and Client.
        if (token != null) {
            LYHeaderSave.setToken(context, token);
        }
        if (uid != null) {
            LYHeaderSave.setUid(context, uid);
        }
        if (client != null) {
            LYHeaderSave.setClient(context, client);
        }
        if (expiry != null) {
            LYHeaderSave.setExpiry(context, expiry);
        }
        // Logs the stored values after the update, with the token masked in the same way as in
        // setHeader.
        Log.i(TAG + "_header", "\ngetHeader:" +
                "\nAccess-Token => " + (LYHeaderSave.getToken(context) != null ? "***" : null) +
                "\nUid => " + LYHeaderSave.getUid(context) +
                "\nClient => " + LYHeaderSave.getClient(context) +
                "\nExpiry => " + LYHeaderSave.getExpiry(context)
        );
    }

}
