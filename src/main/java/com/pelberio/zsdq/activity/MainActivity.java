/*
 * Hosts the app's three main tabs (practice, test and personal) in a pager and keeps the radio
 * buttons and the selected page in step both ways, through onClick and onPageSelected. It also
 * runs the avatar change flow. MyFragment reports an avatar tap through onAvatarClick, which opens
 * the photo dialog. Camera or album results arrive in imageResult, which starts CropImageActivity.
 * The cropped path returned to onActivityResult is uploaded by UploadFileTask, and the returned
 * URL is stored in SessionUtil and shown. The back key only exits when it is pressed twice within
 * two seconds.
 */
package com.pelberio.zsdq.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.pelberio.zsdq.R;
import com.pelberio.zsdq.app.App;
import com.pelberio.zsdq.base.UploadImageBaseActivity;
import com.pelberio.zsdq.constant.SessionUtil;
import com.pelberio.zsdq.fragment.MyFragment;
import com.pelberio.zsdq.fragment.MyTest;
import com.pelberio.zsdq.fragment.PractiseFragment;
import com.pelberio.zsdq.http.HttpData;
import com.pelberio.zsdq.jinterface.OnAvatarClickListener;
import com.pelberio.zsdq.view.NoScrollViewPager;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends UploadImageBaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener, OnAvatarClickListener {

    private NoScrollViewPager viewPager;
    private List<Fragment> fragments;
    private RadioGroup group;
    private PractiseFragment practise;
    private MyTest test;
    private MyFragment my;
    /**
     * Photo picker dialog, built lazily in showDialog and reused; the take-photo, album and cancel
     * branches of onClick all dismiss it.
     */
    private Dialog dialog;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        initView();
    }

    /**
     * Replaces the stored intent so that later getIntent calls see the newest intent when this
     * running instance is reused.
     */
    @Override protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
    }

    private void initView() {
        fragments = new ArrayList<Fragment>();
        practise = new PractiseFragment();
        test = new MyTest();
        // MyFragment gets this activity as its OnAvatarClickListener, which is how an avatar tap
        // inside the fragment reaches showDialog.
        my = new MyFragment(this);
        fragments.add(practise);
        fragments.add(test);
        fragments.add(my);
        viewPager = (NoScrollViewPager) findViewById(R.id.main_pager);
        // Keeps one neighbouring page on each side of the current page alive.
        viewPager.setOffscreenPageLimit(1);
        viewPager.setNoScroll(true);
        // The adapter hands back the same three fragment instances, so indexes 0 to 2 here must
        // match the radio order used in onClick and onPageSelected.
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override public int getCount() {
                return fragments.size();
            }

            @Override public Fragment getItem(int position) {
                return fragments.get(position);
            }
        });
        viewPager.setOnPageChangeListener(this);
        group = (RadioGroup) findViewById(R.id.main_radiogroup);
        findViewById(R.id.main_rb_practise).setOnClickListener(this);
        findViewById(R.id.main_rb_test).setOnClickListener(this);
        findViewById(R.id.main_rb_my).setOnClickListener(this);
    }

    @Override public void onPageScrollStateChanged(int state) {

    }

    @Override public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Mirrors the shown page onto the radio group; any position other than 0 to 2 leaves the group
     * as it was.
     */
    @Override public void onPageSelected(int position) {
        switch (position) {
            case 0:
                group.check(R.id.main_rb_practise);
                break;
            case 1:
                group.check(R.id.main_rb_test);
                break;
            case 2:
                group.check(R.id.main_rb_my);
                break;
        }
    }

    /**
     * One handler serves both the tab radio buttons and the three dialog buttons, because
     * showDialog registers this activity as their listener.
     */
    @Override public void onClick(View v) {
        switch (v.getId()) {
            case R.id.main_rb_practise:
                viewPager.setCurrentItem(0);
                break;
            case R.id.main_rb_test:
                viewPager.setCurrentItem(1);
                break;
            case R.id.main_rb_my:
                viewPager.setCurrentItem(2);
                break;
            case R.id.take_pic:
                launchCamera();
                // The dialog ids can only be clicked while the dialog exists, but the null check
                // keeps dismiss from failing.
                if (dialog != null) {
                    dialog.dismiss();
                }
                break;
            case R.id.chose_album:
                launchPictureChoose();
                if (dialog != null) {
                    dialog.dismiss();
                }
                break;
            case R.id.cancel:
                if (dialog != null) {
                    dialog.dismiss();
                }
                break;
        }
    }

    /**
     * Time of the last back press that showed the exit toast; starting at 0 makes the first press
     * always show the toast.
     */
    private long exitTime = 0;

    @Override public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Super is not called for the back key, so the default finish never runs and exit() alone
        // decides what happens.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            exit();
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Example: a press at t=10000 ms is more than 2000 ms after 0, so the toast shows and exitTime
     * becomes 10000. A press at 11500 (gap 1500) finishes and ends the process with
     * System.exit(0). A press at 12500 would have shown the toast again.
     */
    public void exit() {
        if ((System.currentTimeMillis() - exitTime) > 2000) {
            Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
            exitTime = System.currentTimeMillis();
        } else {
            finish();
            System.exit(0);
        }
    }

    /**
     * The dialog is built and wired only on the first call; later calls just show the same
     * instance.
     */
    void showDialog() {
        if (dialog == null) {
            dialog = new Dialog(this, R.style.dialog);
            View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_photo, null);
            dialogView.findViewById(R.id.take_pic).setOnClickListener(this);
            dialogView.findViewById(R.id.chose_album).setOnClickListener(this);
            dialogView.findViewById(R.id.cancel).setOnClickListener(this);
            dialog.setCanceledOnTouchOutside(true);
            dialog.setContentView(dialogView);
            Window dialogWindow = dialog.getWindow();
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            // Stretches the dialog window to fill the screen in both directions.
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.MATCH_PARENT;
            dialogWindow.setAttributes(lp);
        }
        dialog.show();
    }

    @Override public void onAvatarClick() {
        showDialog();
    }

    /**
     * Request code that ties the crop screen's result back to onActivityResult.
     */
    private static final int PHOTO_REQUEST_CUT = 33;
    private String picPath;

    /**
     * Base-class hook that receives a picked or captured image path. An empty path or a missing
     * file is ignored; otherwise the file is sent to the crop screen under the "PATH" extra.
     */
    @Override protected void imageResult(String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        File file = new File(path);
        if (!file.exists()) {
            return;
        }
        picPath = path;
        Intent intent = new Intent(MainActivity.this, CropImageActivity.class);
        intent.putExtra("PATH", picPath);
        startActivityForResult(intent, PHOTO_REQUEST_CUT);
    }

    @Override protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful crop result starts an upload; the cropped file path comes back in the
        // same "PATH" extra.
        if (resultCode == RESULT_OK && requestCode == PHOTO_REQUEST_CUT) {
            String filePath = data.getStringExtra("PATH");
            new UploadFileTask(filePath).execute();
        }
    }

    /**
     * Uploads the cropped avatar off the main thread. The progress dialog shown in onPreExecute is
     * dismissed first thing in onPostExecute.
     */
    public class UploadFileTask extends AsyncTask<String, String, String> {
        public String filePath;
        public boolean isUploading = false;
        String result;

        UploadFileTask(String filePath) {
            this.filePath = filePath;
        }

        @Override protected String doInBackground(String... params) {
            // The execute() arguments are ignored; the path comes from the constructor.
            return HttpData.avatar(filePath);
        }

        /**
         * An upload counts as successful only when "message" equals the success literal. The URL
         * is then the first element of the "data" array. A missing array or element throws
         * JSONException, which lands in the failure toast, as does an empty response.
         */
        @Override protected void onPostExecute(String result) {
            dismissProgressDialog();
            super.onPostExecute(result);
            if (TextUtils.isEmpty(result)) {
                showMsg("上传失败！");
            } else {
                try {
                    JSONObject response = new JSONObject(result);
                    if ("成功".equals(response.optString("message"))) {
                        JSONArray array = response.getJSONArray("data");
                        String url = array.getString(0);
                        showSuccessWithStatus("上传成功");
                        SessionUtil.setUserAvatar(url);
                        // The avatar view is looked up across the whole activity layout, so the
                        // image shown in the personal tab updates in place.
                        ImageView imageView = (ImageView) findViewById(R.id.avatar);
                        ImageLoader.getInstance().displayImage(url, imageView, App.instance.avatarOptions);
                    } else {
                        showMsg("上传失败！");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showMsg("上传失败！");
                }
            }
        }

        @Override protected void onPreExecute() {
            super.onPreExecute();
            showProgressDialog("正在上传");
        }
    }
}
