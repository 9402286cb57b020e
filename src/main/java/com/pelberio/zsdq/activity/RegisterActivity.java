/*
 * Registers an account by phone number. The get-code button validates the phone, starts a
 * 60-second countdown, grays the button and requests a code; a successful reply stores uuid and
 * focuses the code field, while an exception or 500 reply cancels the countdown and restores the
 * button. The register button runs doRegist, which checks each field in turn, requires that uuid,
 * and sends phone, nickname, password, uuid and code; success closes the activity.
 */
package com.pelberio.zsdq.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.alvotro.android.library.framework.ui.EmojiTextWatcher;
import cn.alvotro.android.library.framework.utils.JsonHashMapUtils;

import com.pelberio.zsdq.R;
import com.pelberio.zsdq.base.BaseActivity;
import com.pelberio.zsdq.http.HttpRequest;
import com.pelberio.zsdq.http.request.RequestParams;
import com.pelberio.zsdq.http.response.BaseResponseHandler;

import java.util.List;

/**
 * 注册
 *
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener {

    private EditText loginphone, codeEt, passwordEt, usernameEt, confirmPasswordEt;

    private Button registerBN, getcodeBN;

    private String code, mobile, password, confirmPassword, username;

    /**
     * Set only by a successful code request; null until then, which doRegist rejects.
     */
    private String uuid;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        initView();
    }

    private void initView() {
        initTitle("注册");
        loginphone = (EditText) findViewById(R.id.log_et_phone);
        // Each input field gets its own EmojiTextWatcher bound to that field.
        loginphone.addTextChangedListener(new EmojiTextWatcher(this,
                loginphone));

        codeEt = (EditText) findViewById(R.id.log_et_validatecode);
        codeEt.addTextChangedListener(new EmojiTextWatcher(this, codeEt));

        passwordEt = (EditText) findViewById(R.id.log_et_pwd_new);
        passwordEt.addTextChangedListener(new EmojiTextWatcher(this, passwordEt));

        confirmPasswordEt = (EditText) findViewById(R.id.log_et_pwd_two);
        confirmPasswordEt.addTextChangedListener(new EmojiTextWatcher(this, confirmPasswordEt));

        usernameEt = (EditText) findViewById(R.id.log_et_username);
        usernameEt.addTextChangedListener(new EmojiTextWatcher(this, usernameEt));

        registerBN = (Button) findViewById(R.id.log_bn_register);

        getcodeBN = (Button) findViewById(R.id.log_ib_getcode);
        getcodeBN.setOnClickListener(this);

        registerBN.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        closeSoftInput();
        // Phone and code are read here, before the switch, because doRegist validates these fields
        // rather than reading the inputs again.
        mobile = loginphone.getText().toString();
        code = codeEt.getText().toString();
        switch (v.getId()) {
            case R.id.log_ib_getcode:
                if (!validMobile(mobile)) {
                    return;
                }
                // The countdown starts before the request is sent, so the button is unclickable
                // while the request is in flight; the failure handlers undo it.
                timer.start();

                getcodeBN.setBackground(getResources().getDrawable(
                        R.drawable.bg_right_conner_gray));

                HttpRequest.getFromPlatform(
                        RequestParams.getVCodeParams(mobile),
                        new BaseResponseHandler() {
                            @Override
                            protected void handleException(Throwable e,
                                                           JsonHashMapUtils jsonHashMapUtils) {
                                super.handleException(e, jsonHashMapUtils);
                                reset();

                            }

                            @Override
                            protected void handleCode500(String msg) {
                                super.handleCode500(msg);
                                reset();
                            }

                            @Override
                            protected void handleCode200(List<JsonHashMapUtils> rows) {
                                // Only the first row is read; the reply is expected to hold at
                                // least one row.
                                JsonHashMapUtils result = rows.get(0);
                                uuid = result.getString("uuid");
                                showSuccessWithStatus("验证码已发送！");
                                codeEt.setEnabled(true);
                                codeEt.requestFocus();
                            }

                            // Cancelling stops the timer before onFinish runs, so this resets the
                            // text and clickability itself; the gray background set on click is
                            // left as is.
                            private void reset() {
                                timer.cancel();
                                getcodeBN.setEnabled(true);
                                getcodeBN.setText("获取验证码");
                                getcodeBN.setClickable(true);
                            }

                        });

                break;
            case R.id.log_bn_register:
                doRegist();
                break;
            default:
                break;
        }
    }

    /**
     * Runs 60000 ms with a tick every 1000 ms; each tick keeps the button unclickable and shows
     * whole seconds left, e.g. 45000 ms left shows "45秒后可重发".
     */
    private CountDownTimer timer = new CountDownTimer(60000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            getcodeBN.setClickable(false);
            getcodeBN
                    .setText(millisUntilFinished / 1000 + "秒后可重发");
        }

        @SuppressLint("NewApi")
        @Override
        public void onFinish() {
            getcodeBN.setBackground(getResources().getDrawable(
                    R.drawable.login_yanzhengma_bg));
            getcodeBN.setEnabled(true);
            getcodeBN.setText("获取验证码");
            getcodeBN.setClickable(true);
        }
    };

    @Override
    protected void onDestroy() {
        // Cancelled here so no tick or finish touches the button after the activity is destroyed.
        timer.cancel();
        super.onDestroy();
    }

    /**
     * Checks run in order and the first failure shows its message and stops: phone, code,
     * nickname, password, confirmation, match, then uuid.
     */
    private void doRegist() {
        if (!validMobile(mobile)) {
            return;
        }

        // Whitespace-only input counts as empty: "   " trims to length 0.
        if (TextUtils.isEmpty(code) || code.trim().length() <= 0) {
            showMsg("验证码不可以为空");
            return;
        }

        username = usernameEt.getText().toString();
        if (TextUtils.isEmpty(username) || username.trim().length() <= 0) {
            showMsg("昵称不可以为空");
            return;
        }

        password = passwordEt.getText().toString();

        confirmPassword = confirmPasswordEt.getText().toString();

        if (TextUtils.isEmpty(password) || password.trim().length() <= 0) {
            showMsg("请输入密码");
            return;
        }
        if (TextUtils.isEmpty(confirmPassword) || confirmPassword.trim().length() <= 0) {
            showMsg("请输入确认密码");
            return;
        }

        // Compared untrimmed, so "abc " and "abc" differ.
        if (!password.equals(confirmPassword)) {
            showMsg("两次输入的密码不相同");
            return;
        }
        // Placed last, so a user who never requested a code is told so only after all other fields
        // pass.
        if (TextUtils.isEmpty(uuid)) {
            showMsg("请先获取验证码");
            return;
        }

        HttpRequest.getFromPlatform(RequestParams.mobileRegisterParams(mobile,
                username, password, uuid, code), new BaseResponseHandler() {

            /*
             * 请求成功
             */
            @Override
            protected void handleCode200(List<JsonHashMapUtils> rows) {
                // Shows the status message, then finishes this activity.
                showSuccessWithStatus("注册成功");
                finish();
            }

        });
    }

}
