/*
 * Validates a password-change form and sends it to the platform server. On submit, each field is
 * trimmed, written back trimmed, and checked in a fixed order: the old password is not empty, the
 * new one is not empty, the new one differs from the old one, the confirmation is not empty, and
 * the confirmation equals the new password. The first failing check shows a message and stops, so
 * the request goes out only when every check passes. A 200 response shows a success status and
 * closes the screen 1.5 seconds later.
 */
package com.pelberio.zsdq.activity;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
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
 * 修改密码的activity
 */
public class ChangePasswordActivity extends BaseActivity implements View.OnClickListener {

    private EditText oldPwd;
    private EditText newPwd;
    private EditText newConfirmPwd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);
        initView();
    }

    private void initView() {
        initTitle("修改密码");
        oldPwd = (EditText) findViewById(R.id.change_pwd_old);
        newPwd = (EditText) findViewById(R.id.change_pwd_new);
        newConfirmPwd = (EditText) findViewById(R.id.change_pwd_confirm_new);
        oldPwd.addTextChangedListener(new EmojiTextWatcher(this, oldPwd));
        newPwd.addTextChangedListener(new EmojiTextWatcher(this, newPwd));
        newConfirmPwd.addTextChangedListener(new EmojiTextWatcher(this, newConfirmPwd));


        findViewById(R.id.change_submit).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // The keyboard is closed on every click, before any validation, whether or not a check
        // later fails.
        closeSoftInput();
        switch (view.getId()) {
            case R.id.change_submit:
                String oldPassword = oldPwd.getText().toString().trim();
                // Writing the trimmed text back shows the user what was actually checked: "  abc "
                // becomes "abc", and a field holding only spaces is emptied and then rejected.
                oldPwd.setText(oldPassword);
                if (TextUtils.isEmpty(oldPassword)) {
                    showMsg("原密码不可以为空或者空格");
                    return;
                }
                String newPassword = newPwd.getText().toString().trim();
                newPwd.setText(newPassword);
                if (TextUtils.isEmpty(newPassword)) {
                    showMsg("新密码不可以为空或者空格");
                    return;
                }
                // The comparison runs on trimmed values, so "abc" and " abc " count as the same
                // password.
                if(oldPassword.equals(newPassword)){
                    showMsg("新密码不可以跟原密码相同");
                    return;
                }

                String confirmPassword = newConfirmPwd.getText().toString().trim();
                newConfirmPwd.setText(confirmPassword);
                if (TextUtils.isEmpty(confirmPassword)) {
                    showMsg("请再次输入新密码");
                    return;
                }
                if (!newPassword.equals(confirmPassword)) {
                    showMsg("两次输入密码不一致");
                    return;
                }
                // Only the trimmed old and new passwords are sent. Only the 200 path is handled
                // here; any other outcome is left to BaseResponseHandler.
                HttpRequest.getFromPlatform(RequestParams.changePasswordParams(oldPassword, newPassword), new BaseResponseHandler() {
                    @Override
                    protected void handleCode200(List<JsonHashMapUtils> value) {
                        showSuccessWithStatus("密码修改成功");
                        // The 1500 ms delay keeps the success status visible before finish closes
                        // the activity.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                ChangePasswordActivity.this.finish();
                            }
                        }, 1500);
                    }
                });
                break;
            default:
                break;
        }
    }
}
