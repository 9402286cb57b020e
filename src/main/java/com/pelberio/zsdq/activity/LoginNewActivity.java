/*
 * Logs a user in with a phone number and password, and links to registration and password
 * recovery. onCreate calls SessionUtil.logout before building the form, then prefills the form
 * from saved auto-login settings. When launched with the expire flag, it calls
 * ScreenManager.killAllActivity with this class; the back key and the back icon then open the
 * start page instead of only closing. Login validates the inputs, saves the auto-login choice and
 * posts the credentials with a LoginResponseHandler that handles the reply.
 */
package com.pelberio.zsdq.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;

import cn.alvotro.android.library.framework.ui.EmojiTextWatcher;

import com.pelberio.zsdq.R;
import com.pelberio.zsdq.base.BaseActivity;
import com.pelberio.zsdq.base.ScreenManager;
import com.pelberio.zsdq.constant.SessionUtil;
import com.pelberio.zsdq.http.HttpRequest;
import com.pelberio.zsdq.http.request.RequestParams;
import com.pelberio.zsdq.http.response.LoginResponseHandler;

public class LoginNewActivity extends BaseActivity implements View.OnClickListener {


    public String tag;
    /**
     * Set from the "expire" extra, defaulting to false; it decides whether leaving opens the start
     * page or only closes this screen.
     */
    private boolean isExpire = false;
    private EditText loginphone;
    private EditText pwdEt;
    private Button loginBN;
    private Button registerBN;
    private String username;
    private String pwd;
    private CheckBox autoLogin;
    private ImageView btBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Logout runs on every creation, before the layout is set or the form is filled.
        SessionUtil.logout();
        setContentView(R.layout.activity_login_new);
        tag = getIntent().getStringExtra("tag");
        isExpire = getIntent().getBooleanExtra("expire", false);
        initViews();
        if (isExpire) {
            ScreenManager.getScreenManager().killAllActivity(
                    LoginNewActivity.class);
        }
    }

    void initViews() {
        initTitle("登录");
        loginphone = (EditText) findViewById(R.id.log_et_phone);
        loginphone.addTextChangedListener(new EmojiTextWatcher(this, loginphone));

        pwdEt = (EditText) findViewById(R.id.log_et_passwoed);
        pwdEt.addTextChangedListener(new EmojiTextWatcher(this, pwdEt));

        loginBN = (Button) findViewById(R.id.log_bn_login);
        registerBN = (Button) findViewById(R.id.log_bn_register);

        loginBN.setOnClickListener(this);
        registerBN.setOnClickListener(this);
        findViewById(R.id.forget_password).setOnClickListener(this);
        autoLogin = (CheckBox) findViewById(R.id.auto_login);
        // The phone number is prefilled from saved settings even when auto-login is off; the
        // password is prefilled only when it is on.
        autoLogin.setChecked(SessionUtil.isAutoLogin());
        loginphone.setText(SessionUtil.getAutoLoginUserName());
        if (SessionUtil.isAutoLogin()) {
            pwdEt.setText(SessionUtil.getAutoLoginPassword());
        }
    }

    @Override
    public void initTitle(String title) {
        btBack = (ImageView) findViewById(R.id.public_iv_back);
        btBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isExpire) {
                    startActivity(new Intent(LoginNewActivity.this,
                            StartPageActivity.class));
                    finish();
                } else {
                    finish();
                }
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first event of a held back key is handled here; repeated events fall through to
        // the default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            if (isExpire) {
                startActivity(new Intent(LoginNewActivity.this,
                        StartPageActivity.class));
                finish();
            } else {
                finish();
            }
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        closeSoftInput();
        username = loginphone.getText().toString();
        pwd = pwdEt.getText().toString();

        switch (v.getId()) {
            case R.id.log_bn_login:
                if (!validMobile(username)) {
                    return;
                }
                if (TextUtils.isEmpty(pwd)) {
                    showMsg("请输入密码！");
                    return;
                }
                // The auto-login choice and credentials are saved before the request is sent, so
                // they are stored whether or not the login succeeds.
                SessionUtil.setAutoLogin(autoLogin.isChecked(), username, pwd);
                // LoginResponseHandler deals with the outcome; this activity adds no callback of
                // its own.
                HttpRequest.post("https://www.platform.example/ssk-platform-mobile/login",
                        RequestParams.getLoginParams(username, pwd), new LoginResponseHandler());
                break;
            case R.id.log_bn_register:
                startActivity(new Intent(this, RegisterActivity.class));
                break;
            case R.id.forget_password:
                startActivity(new Intent(this, FindPasswordActivity.class));
                break;
            default:
                break;
        }
    }

}
