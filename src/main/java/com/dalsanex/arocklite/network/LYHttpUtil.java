/*
 * Static wrapper that routes the app's HTTP calls through two shared loopj clients: an
 * asynchronous one for the get, post, put and delete overloads, and a synchronous one for the room
 * calls. Before most requests the URL's scheme is checked, and for https a fresh
 * LYSSLSocketFactoryEx is installed on the matching client, where it stays for every later
 * request. Headers, timeout and cookie store set through the helper methods also live on the
 * shared async client and apply to all calls made after them. getNewHttpClient builds a separate
 * Apache client, and trustAllHosts changes process-wide defaults for HttpsURLConnection.
 */
package com.dalsanex.arocklite.network;

import android.content.Context;
import android.util.Log;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.BinaryHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;
import com.loopj.android.http.SyncHttpClient;

import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.apache.http.HttpEntity;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpProtocolParams;

public class LYHttpUtil {

    public static String TAG = "HttpUtil";

    /**
     * One instance for the whole process, so every caller shares its headers, timeout, cookie
     * store and SSL factory, and a change made for one request carries over to all later ones.
     */
    private static AsyncHttpClient client = new AsyncHttpClient();

    /**
     * Used only by postRoom and getRoom; being synchronous, it blocks the calling thread until the
     * request and its handler callbacks have finished.
     */
    private static SyncHttpClient syncHttpClient = new SyncHttpClient();

    public static void get(String url, AsyncHttpResponseHandler responseHandler) {
        if (url.toLowerCase().indexOf("https") == 0) {
            setAsyncHttpSSL();
        }
        client.get(url, responseHandler);
    }

    public static void get(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
        if (url.toLowerCase().indexOf("https") == 0) {
            setAsyncHttpSSL();
        }
        client.get(url, params, responseHandler);
    }

    public static void get(String url, JsonHttpResponseHandler responseHandler) {
        if (url.toLowerCase().indexOf("https") == 0) {
            setAsyncHttpSSL();
        }
        client.get(url, responseHandler);
    }

    public static void get(String url, RequestParams params, JsonHttpResponseHandler responseHandler) {
        if (url.toLowerCase().indexOf("https") == 0) {
            setAsyncHttpSSL();
        }
        client.get(url, params, responseHandler);
    }

    public static void get(String url, BinaryHttpResponseHandler responseHandler) {
        if (url.toLowerCase().indexOf("https") == 0) {
            setAsyncHttpSSL();
        }
        client.get(url, responseHandler);
    }

    public static void post(String url, ResponseHandlerInterface responseHandler) {
        if (url.toLowerCase().indexOf("https") == 0) {
            setAsyncHttpSSL();
        }
        client.post(url, responseHandler);
    }

    public static void post(String url, RequestParams params, JsonHttpResponseHandler responseHandler) {
        if (url.toLowerCase().indexOf("https") == 0) {
            setAsyncHttpSSL();
        }
        client.post(url, params, responseHandler);
    }

    /**
     * The content type is fixed to application/json; the next overload takes the content type as
     * an argument.
     */
    public static void post(Context context, String url, HttpEntity entity, JsonHttpResponseHandler responseHandler) {
        if (url.toLowerCase().indexOf("https") == 0) {
            setAsyncHttpSSL();
        }
        client.post(context, url, entity, "application/json", responseHandler);
    }

    public static void post(Context context, String url, HttpEntity entity, String contentType, ResponseHandlerInterface responseHandler) {
        if (url.toLowerCase().indexOf("https") == 0) {
            setAsyncHttpSSL();
        }
        client.post(context, url, entity, contentType, responseHandler);
    }

    public static void put(Context context, String url, HttpEntity entity, String contentType, JsonHttpResponseHandler responseHandler) {
        client.put(context, url, entity, contentType, responseHandler);
    }

    public static void put(String url, RequestParams params, JsonHttpResponseHandler responseHandler) {
        if (url.toLowerCase().indexOf("https") == 0) {
            setAsyncHttpSSL();
        }
        client.put(url, params, responseHandler);
    }

    public static void put(String url, JsonHttpResponseHandler responseHandler) {
        if (url.toLowerCase().indexOf("https") == 0) {
            setAsyncHttpSSL();
        }
        client.put(url, responseHandler);
    }

    public static void delete(Context context, String url, HttpEntity entity, String contentType, JsonHttpResponseHandler responseHandler) {
        if (url.toLowerCase().indexOf("https") == 0) {
            setAsyncHttpSSL();
        }
        client.delete(context, url, entity, contentType, responseHandler);
    }

    public static void delete(String url, RequestParams params, JsonHttpResponseHandler responseHandler) {
        if (url.toLowerCase().indexOf("https") == 0) {
            setAsyncHttpSSL();
        }
        client.delete(url, params, responseHandler);
    }

    public static void delete(String url, JsonHttpResponseHandler responseHandler) {
        if (url.toLowerCase().indexOf("https") == 0) {
            setAsyncHttpSSL();
        }
        client.delete(url, responseHandler);
    }


    /**
     * Headers accumulate on the shared client and go out with every later async request until
     * removeAllHeaders clears them.
     */
    public static void addHeader(String header, String value) {
        client.addHeader(header, value);
    }

    /**
     * The value is passed straight to AsyncHttpClient.setTimeout, which takes milliseconds, and
     * applies to all later async requests.
     */
    public static void addTimeout(int timeout) {
        client.setTimeout(timeout);
    }

    /**
     * Cookies received and sent by all later async requests go through this store.
     */
    public static void setCookieStore(PersistentCookieStore cookieStore) {
        client.setCookieStore(cookieStore);
    }

    public static void removeAllHeaders() {
        client.removeAllHeaders();
    }

    /**
     * Same scheme test as the async methods, but the factory is installed on the sync client,
     * whose SSL setup is separate from the async client's.
     */
    public static void postRoom(String url, RequestParams params, JsonHttpResponseHandler responseHandler) {
        if (url.toLowerCase().indexOf("https") == 0) {
            setSyncHttpSSL();
        }
        syncHttpClient.post(url, params, responseHandler);
    }

    public static void getRoom(String url, JsonHttpResponseHandler responseHandler) {
        if (url.toLowerCase().indexOf("https") == 0) {
            setSyncHttpSSL();
        }
        syncHttpClient.get(url, responseHandler);

    }

    /**
     * Builds a new factory on each call from a KeyStore of the platform's default type and sets it
     * on the async client. Any of the four checked exceptions is only printed, leaving the client
     * with its previous factory, and the calling request still proceeds.
     */
    public static void setAsyncHttpSSL() {
        try {
            KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());

            LYSSLSocketFactoryEx sf = new LYSSLSocketFactoryEx(trustStore);
            sf.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);

            client.setSSLSocketFactory(sf);

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (KeyManagementException e) {
            e.printStackTrace();
        } catch (UnrecoverableKeyException e) {
            e.printStackTrace();
        } catch (KeyStoreException e) {
            e.printStackTrace();
        }
    }

    public static void setSyncHttpSSL() {
        try {
            KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());

            LYSSLSocketFactoryEx sf = new LYSSLSocketFactoryEx(trustStore);
            sf.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);

            syncHttpClient.setSSLSocketFactory(sf);

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (KeyManagementException e) {
            e.printStackTrace();
        } catch (UnrecoverableKeyException e) {
            e.printStackTrace();
        } catch (KeyStoreException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a new Apache client on each call, separate from the two shared loopj clients.
     */
    public static HttpClient getNewHttpClient() {
        try {
            KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
            // Loading with a null stream and password creates the key store empty before it is
            // handed to the factory.
            trustStore.load(null, null);

            LYSSLSocketFactoryEx sf = new LYSSLSocketFactoryEx(trustStore);
            sf.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);

            BasicHttpParams params = new BasicHttpParams();
            HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
            HttpProtocolParams.setContentCharset(params, "UTF-8");

            SchemeRegistry registry = new SchemeRegistry();
            registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
            registry.register(new Scheme("https", sf, 443));

            // The thread-safe connection manager lets one returned client serve requests from
            // several threads; http uses plain sockets on port 80 and https the factory above on
            // 443, with HTTP/1.1 and UTF-8 content charset.
            ThreadSafeClientConnManager ccm = new ThreadSafeClientConnManager(params, registry);

            return new DefaultHttpClient(ccm, params);
        } catch (Exception e) {
            // Any exception in the setup falls back to a default DefaultHttpClient that has none
            // of the settings above.
            return new DefaultHttpClient();
        }
    }
    /**
     *
     *---------------------------------------------------------------
     * 为 HttpsURLConnection 设置默认的 SSL 连接：证书按系统信任的根证书校验，
     * 主机名按原先的默认校验
     *---------------------------------------------------------------
     */

    public static void trustAllHosts() {  
        // Create a trust manager that validates certificate chains against the system's trusted roots
        TrustManager[] trustManagers = new TrustManager[]{new X509TrustManager() {   
            public java.security.cert.X509Certificate[] getAcceptedIssuers() {
                // An empty array means no accepted issuer is offered to the peer.
                return new java.security.cert.X509Certificate[]{};
            }   

            public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
                Log.i("trustAllHosts", "checkClientTrusted");
            }   

            public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
                Log.i("trustAllHosts", "checkServerTrusted");
                try {
                    TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                    // A null KeyStore makes the factory use the platform's default trust store;
                    // the cast assumes the first trust manager it returns is an X509TrustManager.
                    tmf.init((KeyStore) null);
                    ((X509TrustManager) tmf.getTrustManagers()[0]).checkServerTrusted(chain, authType);
                } catch (NoSuchAlgorithmException | KeyStoreException e) {
                    // Lookup failures are rewrapped as CertificateException, so the handshake
                    // fails instead of accepting an unchecked chain.
                    throw new CertificateException(e);
                }
            }
        }};  

        // Install the trust manager  
        final String TLS = "TLS";
        try {
            // The current default verifier is saved before it is replaced below; the wrapper calls
            // this saved instance, whereas reading the default inside verify after installation
            // would return the wrapper itself and recurse.
            final HostnameVerifier defaultHv = HttpsURLConnection.getDefaultHostnameVerifier();
            HostnameVerifier hv = new HostnameVerifier() {
                public boolean verify(String hostname, SSLSession session) {
                    return defaultHv.verify(hostname, session);
                } 
            };
            SSLContext sc;
            sc = SSLContext.getInstance(TLS);
            // Null key managers means no client certificate is offered; the SecureRandom supplies
            // randomness to the TLS context.
            sc.init(null, trustManagers, new SecureRandom());
            // These defaults apply to every HttpsURLConnection opened afterwards in the process,
            // not to the loopj or Apache clients above; if setup fails, the exception is printed
            // and the previous defaults remain.
            HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
            HttpsURLConnection.setDefaultHostnameVerifier(hv); 
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
