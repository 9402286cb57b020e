/*
 * Base login screen offering three ways in: phone number and password through
 * LYUserHttpSendUtil.signIn, a Umeng OAuth platform such as QQ, and WeChat. For Umeng,
 * doOauthVerify yields a uid, getPlatformInfo fetches the profile, and both feed
 * qqAndChartLoginSuc. For WeChat, WXLogin sends an auth request, onResume picks up the reply that
 * WXEntryActivity leaves in a static field, and a background thread exchanges the code for a
 * token, fetches the profile and posts the JSON to handler, which calls qqAndChartLoginSuc on the
 * main thread. Every successful login ends in the LoginOrRegist given to setLoginOrRegist, so it
 * must be set before a login completes; loadDialog is shared by all paths.
 */
package com.dalsanex.arocklite.user.view;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.dalsanex.arocklite.network.LYHttpUtil;
import com.dalsanex.arocklite.user.util.LYConst;
import com.dalsanex.arocklite.user.view.LYUserHttpSendUtil.LoginOrRegist;
import com.dalsanex.arocklite.user.wxapi.WXEntryActivity;
import com.dalsanex.arocklite.utils.LYAppManager;
import com.dalsanex.arocklite.utils.LYLoadingDialog;
import com.dalsanex.arocklite.utils.LYToastUtil;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners.SocializeClientListener;
import com.umeng.socialize.controller.listener.SocializeListeners.UMAuthListener;
import com.umeng.socialize.controller.listener.SocializeListeners.UMDataListener;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.sso.UMQQSsoHandler;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

public class LYParentLoginActivity extends Activity {
	public static final String TAG = "ParentLoginActivity";
	private static final int LOGIN_WHAT_INIT = 1;
	public static final String DESCRIPTOR = "com.umeng.share";
	/**
	 * Umeng service, keyed by DESCRIPTOR, that does the OAuth, deletes the authorization and
	 * fetches the platform profile for the QQ path.
	 */
	final UMSocialService mController = UMServiceFactory.getUMSocialService(DESCRIPTOR);
	
	/**
	 * 微信认证 
	 */
	public IWXAPI WXapi = WXAPIFactory.createWXAPI(LYParentLoginActivity.this, LYConst.getWxAppId(), true);
	
	//微信相关的配置
	public static String GetCodeRequest = 
		"https://api.weixin.qq.com/sns/oauth2/access_token?appid=APPID&secret=SECRET&code=CODE&grant_type=authorization_code";
	/**
	 * The upper-case placeholders ACCESS_TOKEN and OPENID are swapped for URL-encoded values by
	 * getUserInfo(String, String).
	 */
	public static String GetUserInfo =
		"https://api.weixin.qq.com/sns/userinfo?access_token=ACCESS_TOKEN&openid=OPENID";
	/**
	 * Message codes that the background WeChat thread sends to handler; the error code also
	 * triggers a toast and closes the dialog.
	 */
	final int WEIXIN_LOGIN_SUCCESS = 1111;
	final int WEIXIN_LOGIN_ERROR = 2222;
	
	public LYLoadingDialog loadDialog;
	/**
	 * Written in onResume before downloadRun starts, then read by WXGetAccessToken on the
	 * background thread, so it must be set first.
	 */
	private static String accessTokenUrl = "";
	/**
	 * Called on every successful login without a null check, so setLoginOrRegist has to run before
	 * any login finishes.
	 */
	LoginOrRegist loginOrRegist;
	
	/**
	 * 返回键是否已按过一次（两次返回退出程序）
	 */
	private static boolean mBackKeyPressed = false;
	
	/**
	 * 初始化数据
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registers with the app manager so that AppExit in onBackPressed can close it together
		// with the other activities.
		LYAppManager.getAppManager().addActivity(LYParentLoginActivity.this);
        // One dialog serves every login path; the title is changed per phase before it is shown.
        loadDialog = new LYLoadingDialog(LYParentLoginActivity.this);
        loadDialog.setTitle("正在登录...");
	}
	
	/**
	 * 初始化第三方登陆 
	 */	
	public void initThirdLogin(){
		// Adds the QQ single-sign-on handler to the Umeng SDK with the app id and secret from
		// LYConst.
		UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(LYParentLoginActivity.this, LYConst.getQqAppId(),
				LYConst.getQqAppSecret());
		qqSsoHandler.addToSocialSDK();

	}
	
	// 删除授权（退出授权）
	public void delLogin() {
		mController.deleteOauth(LYParentLoginActivity.this, SHARE_MEDIA.QQ, new SocializeClientListener() {
					@Override
					public void onStart() {

					}
					@Override
					public void onComplete(int status, SocializeEntity entity) {
						// Umeng reports success as status 200; any other status shows the failure
						// toast.
						if (status == 200) {
							Toast.makeText(LYParentLoginActivity.this, "删除成功.", Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(LYParentLoginActivity.this, "删除失败", Toast.LENGTH_SHORT).show();
						}
					}
				});
	}
	
	/**
	 * 授权，并登陆
	 */
	public void UMLogin(final SHARE_MEDIA platform){
		// On completion the returned bundle's uid leads to getUserInfo, and that leads to
		// qqAndChartLoginSuc.
		mController.doOauthVerify(LYParentLoginActivity.this, platform, new UMAuthListener() {
			@Override
			public void onStart(SHARE_MEDIA platform) {
				Toast.makeText(LYParentLoginActivity.this, "授权开始", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onError(SocializeException e, SHARE_MEDIA platform) {
				e.printStackTrace();
				Toast.makeText(LYParentLoginActivity.this, "授权错误", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onComplete(Bundle value, SHARE_MEDIA platform) {
				Log.i(TAG, "正在初始化数据..." + value.toString());
				loadDialog.setTitle("正在初始化数据...");
				// The dialog is shown before the uid is checked, so the dialog is already up on
				// the "授权失败" branch.
				loadDialog.show();
				// 获取uid
				String uid = value.getString("uid");
				if (bundleIsGood(value, uid)) {
					Log.e(TAG, "QQ登录　value的值" + value.toString());
					// Upper-cased so the server gets one form of the id; for example "ab12cd"
					// becomes "AB12CD". The WeChat path upper-cases openid the same way.
					uid = uid.toUpperCase();
					getUserInfo(uid, platform); 
				} else {
					Toast.makeText(LYParentLoginActivity.this, "授权失败", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onCancel(SHARE_MEDIA platform) {
				Toast.makeText(LYParentLoginActivity.this, "授权取消", Toast.LENGTH_SHORT).show();
				loadDialog.dismiss();
			}
		});

	}

	private boolean bundleIsGood(Bundle value, String uid) {
		return (value != null && !TextUtils.isEmpty(uid));
	}
	
	private void getUserInfo(final String uid, final SHARE_MEDIA platform) {
		// Fetches the profile for the same platform; only status 200 continues to the server
		// login.
		mController.getPlatformInfo(LYParentLoginActivity.this, platform, new UMDataListener() {
			@Override
			public void onStart() {
			}

			@Override
			public void onComplete(int status, Map<String, Object> info) {
				if (status == 200) {
					Log.e(TAG, "QQ登录　info的值" + info.toString());

					// Each of screen_name, gender and profile_image_url must be present in info,
					// because toString is called on the value directly.
					String uname = info.get("screen_name").toString();
					String loginType = platform.toString();
					String gender = info.get("gender").toString();
					String headimgurl = info.get("profile_image_url").toString();
					
					Log.i(TAG, "QQ登录　uid => " + uid );
					Log.i(TAG, "QQ登录　screen_name => " + uname );
					Log.i(TAG, "QQ登录　gender => " + gender );
					Log.i(TAG, "QQ登录　profile_image_url => " + headimgurl );
					Log.i(TAG, "QQ登录　loginType => " + loginType );
					
					// A platform whose string form is "qq" or "QQ" is sent as "QQ"; any other
					// platform is sent as "WECHAT".
					if(loginType.equals("QQ") || loginType.equals("qq")){
						loginType = "QQ";
					}else{
						loginType = "WECHAT";
					}					

					qqAndChartLoginSuc(uid,uname,loginType,headimgurl,gender);
				} else {
					Toast.makeText(LYParentLoginActivity.this, "获取用户信息失败", Toast.LENGTH_SHORT).show();
					loadDialog.dismiss();
				}

			}
		});
	}
	
	
	/**
	 * Shared last step of the QQ and WeChat paths. Success closes the dialog and calls
	 * loginOrRegist. On failure, a null message shows a generic toast, a non-empty String is shown
	 * as it is, and an empty String shows nothing.
	 */
	private void qqAndChartLoginSuc(final String uid,final String uname,final String loginType,final String headimgurl,final String gender){
		LYUserHttpSendUtil.qqAndChartLoginSuc(LYParentLoginActivity.this,uid, uname, loginType, headimgurl, gender, new LoginOrRegist() {
			@Override
			public void success() {
				loadDialog.dismiss();
				loginOrRegist.success();
			}
			
			@Override
			public void failure(Object message) {
				loadDialog.dismiss();
				if(message == null){
					LYToastUtil.showShortToast(LYParentLoginActivity.this, " 初始化用户信息失败");
				}else{
					// The failure message is cast on the assumption that it is a String.
					String messageStr = (String)message;
					if(messageStr.length() > 0) {
						LYToastUtil.showShortToast(LYParentLoginActivity.this, messageStr);
					}
				}
			}
		});
	}
	
	public void setLoginOrRegist(LoginOrRegist loginOrRegist) {
		this.loginOrRegist = loginOrRegist;
	}
	
	
	/**
	 * 登录 
	 * @param userName
	 * @param password
	 */
	public void doSignIn( String userName,String password){
		// Phone login uses the same result handling as qqAndChartLoginSuc, with the account type
		// fixed to "cellphone".
		loadDialog.show();
		LYUserHttpSendUtil.signIn(LYParentLoginActivity.this, userName,password,"cellphone", new LoginOrRegist() {
			@Override
			public void success() {
				loadDialog.dismiss();
				loginOrRegist.success();
			}
			
			@Override
			public void failure(Object message) {
				loadDialog.dismiss();
				if(message == null){
					LYToastUtil.showShortToast(LYParentLoginActivity.this, " 初始化用户信息失败");
				}else{
					String messageStr = (String)message;
					if(messageStr.length() > 0) {
						LYToastUtil.showShortToast(LYParentLoginActivity.this, messageStr);
					}
				}
			}
		});
	}
	
	
	/**
	 * 程序退出相关的操作
	 */
	@Override
	protected void onDestroy() {
		// Closes the dialog before the activity is torn down, because a login callback may have
		// left it showing.
		loadDialog.dismiss();
		super.onDestroy();
	}
	@Override
	public void onBackPressed() {
		// The first press shows a toast and sets the flag, and a Timer clears the flag after 2000
		// ms. A second press inside that window exits the whole app. The flag is static, so every
		// instance of this activity shares it.
		if( !mBackKeyPressed) {
			Toast.makeText(this,"再按一次退出程序", Toast.LENGTH_SHORT).show();
			mBackKeyPressed = true;
			new Timer().schedule(new TimerTask(){
			    @Override
			    public void run() {
			    	mBackKeyPressed = false;
			    }}, 2000);
		}else{
			LYAppManager.getAppManager().AppExit(LYParentLoginActivity.this);
			finish();
		}
	}
	
	/**
	 * 发起微信登录 
	 */
	public void WXLogin(){
		Log.i(TAG,"微信登录");
	    // Registers the app id with WeChat before sending the request; the result is only logged.
	    Boolean registered=WXapi.registerApp(LYConst.getWxAppId());  
	    Log.i(TAG,"微信登录  注册 => " + registered );
	    SendAuth.Req req = new SendAuth.Req();  
	    // The snsapi_userinfo scope is what lets the later userinfo request return nickname,
	    // avatar and sex.
	    req.scope = "snsapi_userinfo";  
	    req.state = "wechat_sdk_atrip_tuyu"; 
	    // WeChat handles the request; its reply reaches WXEntryActivity and is consumed in
	    // onResume when this activity comes back to the front.
	    boolean ok =WXapi.sendReq(req);  
	    Log.i(TAG,"微信登录  发送 => " + ok );
	}
	
	/**
	 * 回调的处理 
	 */
	@Override  
	protected void onResume() {
		super.onResume();
		// The type is checked to be 1 before casting to SendAuth.Resp, so a reply of any other
		// type is left alone.
		if(WXEntryActivity.resp != null && WXEntryActivity.resp.getType() == 1){
        	SendAuth.Resp newResp = (SendAuth.Resp) WXEntryActivity.resp;  
        	WXEntryActivity.resp = null; // 授权结果只用一次
        	weixinCode = newResp.code;
        	loadDialog.setTitle("正在初始化数据...");
			loadDialog.show();
        	accessTokenUrl = getCodeRequest(weixinCode);
	        // The two HTTP requests run on a separate thread because Android forbids network
	        // access on the main thread.
	        Thread thread = new Thread(downloadRun);
	        thread.start();
		}
	}
	private String weixinCode;
	/**
	 * Each placeholder is replaced with its URL-encoded value; replace is case-sensitive, so the
	 * lower-case "authorization_code" is left untouched. For example, code "0a1b" yields
	 * "...&code=0a1b&grant_type=authorization_code".
	 */
	public static String getCodeRequest(String code)
    {
        String result = GetCodeRequest;
        result = result.replace("APPID",urlEnodeUTF8(LYConst.getWxAppId()));
        result = result.replace("SECRET",urlEnodeUTF8(LYConst.getWxAppSecret()));
        result = result.replace("CODE",urlEnodeUTF8(code));
        return result;       
    }
	
	
    public static String getUserInfo(String access_token,String openid)
    {
        String result = GetUserInfo;
        result = result.replace("ACCESS_TOKEN", urlEnodeUTF8(access_token));
        result = result.replace("OPENID", urlEnodeUTF8(openid));
        return result;       
    }
    
    /**
     * If encoding throws, the exception is printed and the input is returned unchanged.
     */
    public static String urlEnodeUTF8(String str){  
    	String result = str;  
        try {  
        	result = URLEncoder.encode(str,"UTF-8");  
        } catch (Exception e) {  
            e.printStackTrace();  
        }  
        return result; 
	}
    
    
    
    /**
     * Created as a field while the activity is built on the main thread, so handleMessage runs
     * there and can touch the dialog and toasts.
     */
    public Handler handler = new Handler(){
    	@Override
		public void handleMessage(Message msg) {
			if(msg.what == WEIXIN_LOGIN_SUCCESS){
				String json = (String)msg.obj;
				if(json != null){
					try {
						JSONObject jsonObject = new JSONObject(json);
						// Hyphens become underscores and the result is then upper-cased; for
						// example "oAb-c1" becomes "oAb_c1" and then "OAB_C1".
						String uid = (String)jsonObject.get("openid");
						uid = uid.replace('-', '_');
						String uname =  (String)jsonObject.get("nickname");
						String headimgurl = (String)jsonObject.get("headimgurl");
						// sex 1 maps to 男 and 2 maps to 女; any other value, such as 0, also maps
						// to 女.
						int sex = jsonObject.getInt("sex");
						String gender = "";
						if(sex == 2){
							gender = "女";
						}else if(sex == 1){
							gender = "男";
						}else{
							gender = "女";
						}
						
						Log.i(TAG,"微信登录  openid => " + uid );
						Log.i(TAG,"微信登录  nickname => " + uname);
						Log.i(TAG,"微信登录  headimgurl => " + headimgurl);
						Log.i(TAG,"微信登录  sex => " + gender);
						
						uid = uid.toUpperCase();					
						
						String loginType = "WECHAT";

						qqAndChartLoginSuc(uid,uname,loginType,headimgurl,gender);
					} catch (JSONException e) {
						e.printStackTrace();
						LYToastUtil.showShortToast(LYParentLoginActivity.this, "微信登录失败");
						loadDialog.dismiss();
					}					
				}
				
			}else if(msg.what == WEIXIN_LOGIN_ERROR){
				LYToastUtil.showShortToast(LYParentLoginActivity.this, "微信登录失败");
				loadDialog.dismiss();
			}
		}
    };
    /**
     * Runs the whole WeChat exchange: the token request and then the userinfo request.
     */
    public Runnable downloadRun = new Runnable() {
    	@Override
    	public void run() {
    		WXGetAccessToken();
    	}
    };
    
    /**
     * POSTs the token URL and reads the whole body line by line, joining the lines without
     * separators. It then takes access_token and openid from the JSON. A non-200 status or any
     * caught exception posts WEIXIN_LOGIN_ERROR.
     */
    private void WXGetAccessToken() {  
    	HttpClient client = LYHttpUtil.getNewHttpClient();
    	HttpPost mHttpPost = new HttpPost(accessTokenUrl);
    	HttpResponse mHttpResponse = null;
    	String json = "";
    	String openid = "";
    	String access_token = "";
    	HttpClient httpClient = LYHttpUtil.getNewHttpClient();
    	try {
			mHttpResponse = httpClient.execute(mHttpPost);
		    if (mHttpResponse.getStatusLine().getStatusCode() == 200) {  
		        InputStream inputStream = mHttpResponse.getEntity().getContent();
		        BufferedReader in = new BufferedReader(new InputStreamReader(inputStream));
		        StringBuffer sb = new StringBuffer();
		        String line;
		        while ((line = in.readLine()) != null) {
		            sb.append(line);
		        }
		        inputStream.close();
		        json = sb.toString();
		        
    			if(json != null){
    				JSONObject jsonObject = new JSONObject(json);
    				access_token = (String)jsonObject.get("access_token");
    				openid = (String)jsonObject.get("openid");
    				Log.i(TAG,"微信登录  openid => " + openid );
    			}
			} else {
				Message msg = new Message();
				msg.what = WEIXIN_LOGIN_ERROR;
				handler.sendMessage(msg);
			}
	    } catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			Message msg = new Message();
			msg.what = WEIXIN_LOGIN_ERROR;
			handler.sendMessage(msg);
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			Message msg = new Message();
			msg.what = WEIXIN_LOGIN_ERROR;
			handler.sendMessage(msg);
		} catch (IOException e) {
			e.printStackTrace();
			Message msg = new Message();
			msg.what = WEIXIN_LOGIN_ERROR;
			handler.sendMessage(msg);
		}catch (JSONException e) {
			e.printStackTrace();
			Message msg = new Message();
			msg.what = WEIXIN_LOGIN_ERROR;
			handler.sendMessage(msg);
		}
    	Log.i(TAG,"微信登录  openid => " + openid );
    	if (TextUtils.isEmpty(access_token) || TextUtils.isEmpty(openid)) {
    		return; // 换取token失败，已发出WEIXIN_LOGIN_ERROR
    	}
    	
    	// The token and openid are URL-encoded into the userinfo template and fetched on the same
    	// background thread.
    	String get_user_info_url = getUserInfo(access_token,openid);
    	//解析用户信息
    	WXGetUserInfo(get_user_info_url);   
	}  

    /**
     * GETs the profile. With status 200 the raw body is posted as msg.obj with
     * WEIXIN_LOGIN_SUCCESS, and handler parses it; any other status, or a caught exception, posts
     * WEIXIN_LOGIN_ERROR.
     */
    private void WXGetUserInfo(String url) {  
		HttpResponse mHttpResponse = null;
		String json = "";;
		HttpClient httpClient = new DefaultHttpClient();
		HttpGet httpget = new HttpGet(url);
    	try {
			mHttpResponse = httpClient.execute(httpget);
		    if (mHttpResponse.getStatusLine().getStatusCode() == 200) {  
		        InputStream inputStream = mHttpResponse.getEntity().getContent();
		        BufferedReader in = new BufferedReader(new InputStreamReader(inputStream));
		        StringBuffer sb = new StringBuffer();
		        String line;
		        while ((line = in.readLine()) != null) {
		            sb.append(line);
		        }
		        inputStream.close();
		        json = sb.toString();
		        Log.i(TAG,"微信登录  josn => " + json );
		        Message msg = new Message();
		        msg.what = WEIXIN_LOGIN_SUCCESS;
		        msg.obj = json;
		        handler.sendMessage(msg);  
			} else {
				Message msg = new Message();
		        msg.what = WEIXIN_LOGIN_ERROR;
		        handler.sendMessage(msg); 
			}  
	    } catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			Message msg = new Message();
	        msg.what = WEIXIN_LOGIN_ERROR;
	        handler.sendMessage(msg); 
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			Message msg = new Message();
	        msg.what = WEIXIN_LOGIN_ERROR;
	        handler.sendMessage(msg); 
		} catch (IOException e) {
			e.printStackTrace();
			Message msg = new Message();
	        msg.what = WEIXIN_LOGIN_ERROR;
	        handler.sendMessage(msg); 
		}  
	}
}
