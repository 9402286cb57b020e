/*
 * Full-width popup inflated by name from the host app's resources, with two photo buttons that
 * both report to one listener from the caller. The caller tells the buttons apart by view id and
 * must dismiss the window itself.
 */
package com.dalsanex.arocklite.createimg;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.dalsanex.arocklite.MResource;

/**
 * 选择头像的弹出窗口：拍照(btn_take_photo)、从相册选择(btn_pick_photo)，点击交给调用者的监听器；
 * 点窗口外关闭
 */
public class CreateImagePopupWindow extends PopupWindow {

    public CreateImagePopupWindow(Activity context, View.OnClickListener itemsOnClick) {
        super(context);
        View view = LayoutInflater.from(context).inflate(
                MResource.getIdByName(context, "layout", "ly_create_image_popup"), null);
        // If the layout or either id is missing, the lookup gives 0, findViewById returns null and
        // this line throws.
        view.findViewById(MResource.getIdByName(context, "id", "btn_take_photo")).setOnClickListener(itemsOnClick);
        view.findViewById(MResource.getIdByName(context, "id", "btn_pick_photo")).setOnClickListener(itemsOnClick);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(0xb0000000));
    }
}
