/*
 * Lets a user reset a forgotten password in two server round trips: first a request for a
 * verification code for the entered phone number, then a reset request carrying the phone, the new
 * password, the code and the uuid returned by the first call. Both requests start from onClick,
 * which reads the phone and code fields on every click and branches on the clicked button's id.
 * The first call's success stores uuid in a field that the reset call reads, so a reset depends on
 * an earlier successful code request in the same activity instance. A 60-second timer locks the
 * code button between requests and is cancelled when a request fails or the screen is destroyed.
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

@SuppressLint("NewApi")
public class FindPasswordActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Phone, code and password are copied from the input fields at click time; uuid is set only by
     * a successful code request and is passed unchanged to the reset request.
     */
    private String phone;
    private String code;
    private String uuid;
    private String password;
    private EditText phoneEt;
    private EditText codeEt;
    private EditText passwordEt;

    private Button getcodeBN;
    private Button reset;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_findpassword);
        initView();
    }

    /**
     * Each input gets an EmojiTextWatcher from the framework library, and both buttons route to
     * this activity's onClick, which tells them apart by view id.
     */
    private void initView() {
        initTitle("忘记密码");
        phoneEt = (EditText) findViewById(R.id.log_et_phone);
        phoneEt.addTextChangedListener(new EmojiTextWatcher(this, phoneEt));
        codeEt = (EditText) findViewById(R.id.log_et_validatecode);
        codeEt.addTextChangedListener(new EmojiTextWatcher(this, codeEt));
        passwordEt = (EditText) findViewById(R.id.log_et_pwd_new);
        passwordEt.addTextChangedListener(new EmojiTextWatcher(this, passwordEt));

        getcodeBN = (Button) findViewById(R.id.log_ib_getcode);
        reset = (Button) findViewById(R.id.reset_password);
        reset.setOnClickListener(this);
        getcodeBN.setOnClickListener(this);
    }

    /**
     * 60秒的倒计时
     */
    private CountDownTimer timer = new CountDownTimer(60000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            getcodeBN.setClickable(false);
            getcodeBN.setText(millisUntilFinished / 1000 + "秒后可重发");
        }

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
        // Cancelling here stops further ticks from updating the button after the activity is gone.
        timer.cancel();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // Phone and code are read before the switch so both branches see the current field text.
        closeSoftInput();
        phone = phoneEt.getText().toString();
        code = codeEt.getText().toString();
        switch (v.getId()) {
            case R.id.log_ib_getcode:
                // An invalid number stops here, before the timer starts, so the button stays
                // usable.
                if (!validMobile(phone))
                    return;
                // The timer starts before any response arrives, so the button is locked from the
                // first tick. The gray background marks it inactive until onFinish swaps the
                // original back.
                timer.start();
                getcodeBN
                        .setBackground(getResources()
                                .getDrawable(
                                        R.drawable.bg_right_conner_gray));
                HttpRequest.getFromPlatform(RequestParams.getVCodeParams(phone), new BaseResponseHandler() {
                    // On a failed request the countdown is cancelled and the label and
                    // clickability are reset by hand, because onFinish does not run after cancel.
                    @Override
                    protected void handleException(Throwable error, JsonHashMapUtils result) {
                        super.handleException(error, result);
                        timer.cancel();
                        getcodeBN.setEnabled(true);
                        getcodeBN.setText("获取验证码");
                        getcodeBN.setClickable(true);
                    }

                    @Override
                    protected void handleCode500(String msg) {
                        super.handleCode500(msg);
                        timer.cancel();
                        getcodeBN.setEnabled(true);
                        getcodeBN.setText("获取验证码");
                        getcodeBN.setClickable(true);
                    }

                    @Override
                    protected void handleCode200(List<JsonHashMapUtils> results) {
                        // Only the first result object is read; its uuid ties the later reset
                        // request to this code request. The code field is then enabled and focused
                        // for entry.
                        JsonHashMapUtils result = results.get(0);
                        uuid = result.getString("uuid");
                        showSuccessWithStatus("验证码已发送！");
                        codeEt.setEnabled(true);
                        codeEt.requestFocus();
                    }
                });
                break;
            case R.id.reset_password:
                // Checks run in order (phone, then code, then password) and stop at the first
                // failure with a message; the password is read only after the earlier checks pass.
                if (validMobile(phone)) {
                    if (TextUtils.isEmpty(code)) {
                        showMsg("请输入验证码！");
                        return;
                    }
                    password = passwordEt.getText().toString();
                    if (TextUtils.isEmpty(password)) {
                        showMsg("请输入密码！");
                        return;
                    }
                    // uuid is whatever the last successful code request stored. On success the
                    // activity shows a confirmation and closes.
                    HttpRequest.getFromPlatform(RequestParams.resetPasswordParams(phone,password,uuid,code), new BaseResponseHandler() {
                        @Override
                        protected void handleCode200(List<JsonHashMapUtils> results) {
                            showSuccessWithStatus("重置成功！");
                            finish();
                        }
                    });
                }
                break;
        }
    }

}
