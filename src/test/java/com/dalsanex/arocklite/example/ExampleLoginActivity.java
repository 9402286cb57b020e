/*
 * Builds a login screen in code on top of LYParentLoginActivity. Three buttons start phone
 * sign-in, a share-media login and the parent's WXLogin. A single callback registered with
 * setLoginOrRegist writes the outcome into a status line.
 */
package com.dalsanex.arocklite.example;

import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalsanex.arocklite.user.model.LoginUser;
import com.dalsanex.arocklite.user.view.LYParentLoginActivity;
import com.dalsanex.arocklite.user.view.LYUserHttpSendUtil;
import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * 使用示例：库的调用者继承 LYParentLoginActivity 写自己的登录页。
 * 先用 LYConst.setBaseUrl / setBaseFileUrl（及微信、QQ 的 appId）指向用户服务器，
 * 再调用 doSignIn（手机号）、UMLogin（QQ）、WXLogin（微信），结果在 setLoginOrRegist 的回调里。
 */
public class ExampleLoginActivity extends LYParentLoginActivity {

    public EditText phone, password;
    public Button signIn, qq, weixin;
    public TextView status;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initThirdLogin runs before the buttons are made, so third-party login is set up before
        // any click can reach UMLogin or WXLogin.
        initThirdLogin();
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        phone = new EditText(this);
        password = new EditText(this);
        signIn = new Button(this);
        signIn.setText("登录");
        // Phone and password are read when the button is clicked, not when the listener is made,
        // so whatever has been typed by then is sent.
        signIn.setOnClickListener(v -> doSignIn(phone.getText().toString(), password.getText().toString()));
        qq = new Button(this);
        qq.setText("QQ登录");
        qq.setOnClickListener(v -> UMLogin(SHARE_MEDIA.QQ));
        weixin = new Button(this);
        weixin.setText("微信登录");
        weixin.setOnClickListener(v -> WXLogin());
        status = new TextView(this);
        root.addView(phone);
        root.addView(password);
        root.addView(signIn);
        root.addView(qq);
        root.addView(weixin);
        root.addView(status);
        setContentView(root);
        // The callback writes to the status field, which is assigned above before this
        // registration.
        setLoginOrRegist(new LYUserHttpSendUtil.LoginOrRegist() {
            @Override
            public void success() {
                // The shown number is read from the static LoginUser.getCellphone once success is
                // called.
                status.setText("已登录：" + LoginUser.getCellphone());
            }

            @Override
            public void failure(Object message) {
                // String.valueOf turns any message into text, so a null message shows as the word
                // null instead of throwing.
                status.setText(String.valueOf(message));
            }
        });
    }
}
