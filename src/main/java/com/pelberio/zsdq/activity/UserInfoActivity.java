/*
 * Profile editor that loads the user's login name, nickname, sex and birthday from the platform
 * and saves the edited values back. The server and the screen use different encodings: sex travels
 * as "01"/"02" and is shown as 男/女, and the birthday travels as yyyyMMdd and is shown as
 * yyyy-MM-dd. The two date format fields convert in each direction. The displayed texts are the
 * working state, since the sex dialog, the date dialog and the save request all read back what is
 * shown. Saving requires a non-empty nickname and sends empty strings for an unknown sex or an
 * unparsable birthday.
 */
package com.pelberio.zsdq.activity;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import cn.alvotro.android.library.framework.dialog.ToastTools;
import cn.alvotro.android.library.framework.utils.JsonHashMapUtils;

import com.pelberio.zsdq.R;
import com.pelberio.zsdq.base.BaseActivity;
import com.pelberio.zsdq.http.HttpRequest;
import com.pelberio.zsdq.http.request.RequestParams;
import com.pelberio.zsdq.http.response.BaseResponseHandler;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class UserInfoActivity extends BaseActivity implements View.OnClickListener{
    private TextView loginMameText;
    private EditText nickMameText;
    private TextView birthdayText;
    private TextView sexText;
    private DatePickerDialog birthdayDialog;

    /**
     * Display form, e.g. 2000-01-31; it is also parsed back when opening the picker and when
     * saving.
     */
    private DateFormat displayDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
    /**
     * Server form, e.g. 20000131.
     */
    private DateFormat serverDateFormat = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_info);
        loginMameText = (TextView) findViewById(R.id.login_name_text);
        nickMameText = (EditText) findViewById(R.id.nick_name_text);
        sexText = (TextView) findViewById(R.id.sex_text);
        birthdayText = (TextView) findViewById(R.id.birthday_text);
        sexText.setOnClickListener(this);
        birthdayText.setOnClickListener(this);
        findViewById(R.id.public_iv_back).setOnClickListener(this);
        findViewById(R.id.public_iv_right).setOnClickListener(this);
        // Fills the fields from the first record only; a reply with no records leaves them blank.
        HttpRequest.getFromPlatform(RequestParams.getUserInfoParams(), new BaseResponseHandler() {
            @Override
            protected void handleCode200(List<JsonHashMapUtils> data) {
                if(data.size()>0){
                    JsonHashMapUtils jsonHashMapUtils=data.get(0);
                    loginMameText.setText(jsonHashMapUtils.getString("loginName"));
                    nickMameText.setText(jsonHashMapUtils.getString("userName"));
                    // A sex code other than "01" or "02" leaves the text unset, which later saves
                    // as "".
                    if("01".equals(jsonHashMapUtils.getString("sex"))){
                        sexText.setText("男");
                    }else if("02".equals(jsonHashMapUtils.getString("sex"))){
                        sexText.setText("女");
                    }
                    String date = jsonHashMapUtils.getString("brthYmd");
                    if (!TextUtils.isEmpty(date)) {
                        try {
                            // For example "20000131" is parsed with the server format and shown as
                            // "2000-01-31"; an unparsable value is logged and the birthday stays
                            // blank.
                            date = displayDateFormat.format(serverDateFormat.parse(date));
                            birthdayText.setText(date);
                        } catch (ParseException e) {
                            Log.e("zsdqAPP", "日期解析失败", e);
                        }
                    }
                }
            }
        });

        // One dialog is reused for every edit; it starts at 2000-01-01 (month 0 is January) and is
        // moved to the current value before each show.
        birthdayDialog = new DatePickerDialog(this, AlertDialog.THEME_HOLO_LIGHT, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                Calendar calendar = Calendar.getInstance();
                // DatePicker months are zero-based like Calendar's, so month passes through
                // unchanged.
                calendar.set(year,month,dayOfMonth);
                birthdayText.setText(displayDateFormat.format(calendar.getTime()));
                birthdayDialog.dismiss();
            }
        },2000,0,1);
        // Dates after today cannot be picked.
        birthdayDialog.getDatePicker().setMaxDate(new Date().getTime());
    }

    @Override
    public void onClick(View v) {
        // Hides the keyboard left from nickname editing before any action; failures are ignored.
        try{
            ((InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(birthdayText.getWindowToken(), 0);
        }catch(Exception e){

        }
        switch(v.getId()){
            case R.id.public_iv_back:
                finish();
                break;
            case R.id.public_iv_right:
                saveUserInfo();
                break;
            case R.id.sex_text:
                showSexSelectDialog();
                break;
            case R.id.birthday_text:
                showBirthdaySelectDialog();
                break;
        }
    }

    private void showSexSelectDialog(){
        AlertDialog.Builder builder=new AlertDialog.Builder(this,AlertDialog.THEME_HOLO_LIGHT);
        builder.setTitle("性别选择");
        final String[] arraySex=getResources().getStringArray(R.array.user_info_sex_array);
        String sexDesc=sexText.getText().toString();
        // indexOf gives -1 when the shown text matches no entry, e.g. before a sex is set, so no
        // item is preselected.
        builder.setSingleChoiceItems(arraySex, Arrays.asList(arraySex).indexOf(sexDesc), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                sexText.setText(arraySex[which]);
                dialog.dismiss();
            }
        });
        builder.show();
    }

    private void showBirthdaySelectDialog(){
        Date date=null;
        try {
            // A blank or unparsable birthday text falls back to today.
            date = displayDateFormat.parse(birthdayText.getText().toString());
        } catch (ParseException e) {
            date = new Date();
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        birthdayDialog.getDatePicker().updateDate(calendar.get(Calendar.YEAR),calendar.get(Calendar.MONTH),calendar.get(Calendar.DAY_OF_MONTH));
        birthdayDialog.show();
    }

    private void saveUserInfo(){
        String nickName=nickMameText.getText().toString();
        if(TextUtils.isEmpty(nickName)){
            showMsg("昵称不能为空");
            return;
        }
        String birthday=birthdayText.getText().toString();
        if(!TextUtils.isEmpty(birthday)){
            try {
                // For example "2000-01-31" becomes "20000131"; empty text stays empty and a parse
                // failure is sent as "".
                birthday = serverDateFormat.format(displayDateFormat.parse(birthday));
            } catch (ParseException e) {
                birthday = "";
            }
        }
        String sex=sexText.getText().toString();
        // Maps 男 to "01", 女 to "02" and anything else to ""; the last argument is always an empty
        // string.
        HttpRequest.getFromPlatform(RequestParams.setUserInfoParams(nickName, birthday, "男".equals(sex) ? "01" : ("女".equals(sex) ? "02" : ""), ""), new BaseResponseHandler() {
            @Override
            protected void handleCode200(List<JsonHashMapUtils> data) {
                // Only a success toast is shown; the returned data is not used.
                ToastTools.toast8ShortTime(UserInfoActivity.this,"用户信息保存成功");
            }
        });
    }
}
