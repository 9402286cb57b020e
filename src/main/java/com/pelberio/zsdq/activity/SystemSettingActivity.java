/*
 * Settings screen for sound, cache clearing, password change and version updates. The sound switch
 * shows the inverse of the stored mute flag and writes the inverse back on change, so checked
 * means sound on. Version work goes through a VersionHandler, which receives message 0 from the
 * version row and message 1 once install permission is confirmed on Android 8+. Request code 10001
 * ties the permission result and the settings round trip together. Cache clearing runs on a worker
 * thread and reports completion from a finally block on the UI thread, even if clearing throws.
 */
package com.pelberio.zsdq.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import cn.alvotro.android.library.framework.dialog.ToastTools;
import cn.alvotro.android.library.framework.utils.PackageManagerUtil;

import com.pelberio.zsdq.R;
import com.pelberio.zsdq.app.App;
import com.pelberio.zsdq.base.BaseActivity;
import com.pelberio.zsdq.constant.SystemSettingUtil;
import com.pelberio.zsdq.handler.VersionHandler;
import com.kyleduo.switchbutton.SwitchButton;

public class SystemSettingActivity extends BaseActivity implements View.OnClickListener,CompoundButton.OnCheckedChangeListener{
    /**
     * Created in onCreate; onClick and onActivityResult send messages to it, so it must exist
     * before either runs.
     */
    public Handler handler = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_system_setting);
        findViewById(R.id.public_iv_back).setOnClickListener(this);
        findViewById(R.id.clean_cache_row).setOnClickListener(this);
        findViewById(R.id.update_password_row).setOnClickListener(this);
        findViewById(R.id.update_version_row).setOnClickListener(this);
        SwitchButton soundSwitch = (SwitchButton) findViewById(R.id.sound_switch);
        // Checked means sound on, so the switch is the negation of the mute flag.
        soundSwitch.setChecked(!SystemSettingUtil.getMuteState());
        soundSwitch.setOnCheckedChangeListener(this);
        ((TextView)findViewById(R.id.version_text)).setText("V"+ PackageManagerUtil.getAppVersion(this));
        handler = new VersionHandler(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.public_iv_back:
                finish();
                break;
            case R.id.update_password_row:
                startActivity(new Intent(this,ChangePasswordActivity.class));
                break;
            case R.id.update_version_row:
                // Only code 0 is sent from here; code 1 is sent from onActivityResult after
                // install permission is confirmed.
                handler.sendEmptyMessage(0);
                break;
            case R.id.clean_cache_row:
                clean();
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        SystemSettingUtil.setMuteState(!isChecked);
    }

    private void clean(){
        showProgressDialog("正在清理缓存...");
        // Clearing runs off the UI thread; the progress dialog stays up until the finally block
        // posts its dismissal.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try{
                    // An exception from the first clear skips the second and is swallowed, and the
                    // user still sees "清理完成".
                    App.clearPath("cn.wassk");
                    App.clearPath("jinglun");
                }catch(Exception e){
                }finally{
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dismissProgressDialog();
                            ToastTools.toast8LongTime(SystemSettingActivity.this, "清理完成");
                        }
                    });
                }

            }
        }).start();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode==10001){
            // canRequestPackageInstalls exists only from Android 8 (API 26), so older versions
            // never send message 1.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                if(getPackageManager().canRequestPackageInstalls()){
                    handler.sendEmptyMessage(1);
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Whatever grantResults holds, a result for 10001 opens the unknown-sources settings, and
        // the return comes back through onActivityResult with the same code.
        if(requestCode == 10001){
            ToastTools.toast8LongTime(this,"请在设置中允许安装来自官方源的未知应用");
            startActivityForResult(new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES), 10001);
            ToastTools.toast8LongTime(this,"新版本未能安装，请到设置中允许安装未知应用");
        }
    }
}
