/*
 * Hosts the shared steps of the second registration screen: choosing a birthday, picking an avatar
 * photo and submitting the user's details. Subclasses register listeners through the setters, then
 * call getConstellationFromBirth, addUserPhoto and registTwo from their own views. The photo flow
 * runs through a popup whose buttons start a camera or gallery crop via LYCreateImageUtil. The
 * crop result comes back through onActivityResult and is stored in uploadImgePath, which registTwo
 * later sends with the text fields under a loading dialog.
 */
package com.dalsanex.arocklite.user.view;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ArrayAdapter;

import com.dalsanex.arocklite.MResource;
import com.dalsanex.arocklite.createimg.CreateImagePopupWindow;
import com.dalsanex.arocklite.createimg.LYCreateImageUtil;
import com.dalsanex.arocklite.createimg.LYOnCreateImageListener;
import com.dalsanex.arocklite.threelinkagecity.LYThreeLinkPopWindow;
import com.dalsanex.arocklite.user.ParentActivity;
import com.dalsanex.arocklite.utils.LYLoadingDialog;
import com.dalsanex.arocklite.utils.LYSoftInputViewUtil;

/**
 * 注册第二步操作的ParentActivity,抽出注册第二步Activity模块的公有操作。
 */
public class LYParentRegistTwoActivity extends ParentActivity {

    /**
     * Log tag for the birth picker's confirmed date, activity results and the avatar prompt.
     */
    public static final String TAG = "RegistTwoActivity";

    private ArrayAdapter<String> adapter;

    private String[] sex = {"男", "女"};

    /**
     * 图片路径存储
     */
    private String uploadImgePath;
    /**
     * Receives each new image path from addUserPhoto's callback, so a subclass can show the chosen
     * avatar.
     */
    private OnPhotoImagePathListeners onPhotoImagePathListeners;
    /**
     * 图片路径设置监听器
     */
    public interface OnPhotoImagePathListeners{
        void getOnPhotoImagePath(String ImagePath);
    }

    /**
     * 根据生日获取星座回调监听
     */
    private OnConstellationFromBirthListeners onConstellationFromBirthListeners;

    /**
     *  根据生日获取星座回调监听器
     */
    public interface OnConstellationFromBirthListeners{
        void getConstellationFromBirth(String date);
    }

    /**
     * Kept as a field so itemsOnClick can dismiss the popup before it starts the camera or
     * gallery.
     */
    CreateImagePopupWindow menuWindow;

    /**
     * 选择生日所用的框
     */
    LYThreeLinkPopWindow birth;

    /**
     * 加载框
     */
    LYLoadingDialog loadDialog;

    /**
     * 用户注册或登录的回调
     */
    LYUserHttpSendUtil.LoginOrRegist loginOrRegist;

    /**
     * Folder handed to doPhotoCut and getPicCut; set it through setSaveIMageFolder before the user
     * picks a photo option.
     */
    String saveIMageFolder;


    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);

        // The dialog is built only here, so registTwo works only once onCreate has run.
        loadDialog = new LYLoadingDialog(this);
        loadDialog.setTitle("正在更新...");

    }

    public void setOnConstellationFromBirthListeners(OnConstellationFromBirthListeners onConstellationFromBirthListeners) {
        this.onConstellationFromBirthListeners = onConstellationFromBirthListeners;
    }

    /**
     * Hides the keyboard, opens a picker seeded with the current birthday, and passes the
     * confirmed date to the registered listener; mapping the date to a constellation is left to
     * that listener.
     */
    public void getConstellationFromBirth(String birthday,int anchorId){
        LYSoftInputViewUtil.hideSoftInputView(this);
        birth = new LYThreeLinkPopWindow(this,birthday, new LYThreeLinkPopWindow.OnClickSureListener() {
            @Override
            public void onClick(String date) {
                Log.i(TAG,date);
                onConstellationFromBirthListeners.getConstellationFromBirth(date);
            }
        });
        // The anchorId names the view the birth picker is anchored to, shown at the bottom of the
        // screen.
        birth.showAtLocation((View) findViewById(anchorId), Gravity.BOTTOM, 0, 0); // anchor： 锚，锚定


    }

    /**
     * 设置用户注册、登录的回调。
     */
    public void setLoginOrRegist(LYUserHttpSendUtil.LoginOrRegist loginOrRegist) {
        this.loginOrRegist = loginOrRegist;
    }

    /**
     * 提交注册第二步的用户信息，结果通过loginOrRegist回调返回
     */
    public void registTwo(String keyUser,String keysex,String keyBirth){
        loadDialog.show();
        // uploadImgePath holds whatever the last image callback stored, so an avatar picked
        // earlier is uploaded along with the name, sex and birthday.
        LYUserHttpSendUtil.registTwo(this,keyUser, keysex, keyBirth, uploadImgePath, new LYUserHttpSendUtil.LoginOrRegist() {
            @Override
            public void success() {
                // The dialog is closed before the caller's callback runs, on success and on
                // failure alike.
                loadDialog.dismiss();
                loginOrRegist.success();
            }

            @Override
            public void failure(final Object failure) {
                loadDialog.dismiss();
                // The failure payload is cast to String, so this path expects registTwo to report
                // failures as text messages.
                final String message = (String)failure;
                loginOrRegist.failure(message);

            }
        });
    }

    /**
     * 设置生成图片所需要的文件夹
     */
    public void setSaveIMageFolder(String saveIMageFolder) {
        this.saveIMageFolder = saveIMageFolder;
    }

    /**
     * 弹出设置用户头像的窗口（拍照或从相册选择）
     */
    public void addUserPhoto(int keyanchorId){
                LYSoftInputViewUtil.hideSoftInputView(this);
                Log.d(TAG, "设置用户头像");
                // itemsOnClick decides whether the camera or the gallery is used.
                menuWindow = new CreateImagePopupWindow(LYParentRegistTwoActivity.this, itemsOnClick);
                menuWindow.showAtLocation((View) findViewById(keyanchorId),
                        Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0); // anchor： 锚，锚定
                // The listener is registered on LYCreateImageUtil at each call; it fires later,
                // after onActivityResult hands the crop result over.
                LYCreateImageUtil.setOnCreateImageListener(new LYOnCreateImageListener() {
                    @Override
                    public void getImgePath(String imgePath) {
                        uploadImgePath = imgePath;
                        onPhotoImagePathListeners.getOnPhotoImagePath(uploadImgePath);
                    }
                });
            }



    public void setOnPhotoImagePathListeners(OnPhotoImagePathListeners onPhotoImagePathListeners) {
        this.onPhotoImagePathListeners = onPhotoImagePathListeners;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        Log.i(TAG, "onActivityResult requestCode => " + requestCode
                + " resultCode => " + resultCode);
        // Forwarding every result to LYCreateImageUtil is what finally produces the image path for
        // the listener set in addUserPhoto.
        LYCreateImageUtil.onActivityResult(requestCode, resultCode, data);
    }


    // 为弹出窗口实现监听类
    private View.OnClickListener itemsOnClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Button ids are looked up by resource name at runtime through MResource, and a click
            // on any other view only closes the popup.
            menuWindow.dismiss();
            if (v.getId() == MResource.getIdByName(LYParentRegistTwoActivity.this, "id", "btn_take_photo")) {
                LYCreateImageUtil.doPhotoCut(LYParentRegistTwoActivity.this, saveIMageFolder);
            }

            else if (v.getId() == MResource.getIdByName(LYParentRegistTwoActivity.this, "id", "btn_pick_photo")){
                LYCreateImageUtil.getPicCut(LYParentRegistTwoActivity.this, saveIMageFolder);
            }
        }

    };

}
