/*
 * Activity that shows the image file named by the "path" extra and returns the user's choice to
 * the caller in a "choose" extra.
 */
package com.dalsanex.arocklite.createimg;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.dalsanex.arocklite.MResource;

/**
 * 拍照后的预览页：传入 extra "path"；点"确定"返回 choose=sure，点"编辑"返回 choose=edit（去裁剪）
 */
public class LYShowImageView extends Activity implements View.OnClickListener {

    /**
     * Resolved once in onCreate so that onClick can compare against them.
     */
    private int sureId, editId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(MResource.getIdByName(this, "layout", "ly_show_image"));
        sureId = MResource.getIdByName(this, "id", "btn_sure");
        editId = MResource.getIdByName(this, "id", "btn_edit");
        ImageView image = (ImageView) findViewById(MResource.getIdByName(this, "id", "show_image"));
        // Decoded at full size; a missing or unreadable path yields null and an empty image.
        image.setImageBitmap(BitmapFactory.decodeFile(getIntent().getStringExtra("path")));
        findViewById(sureId).setOnClickListener(this);
        findViewById(editId).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Intent data = new Intent();
        data.putExtra("choose", v.getId() == sureId ? "sure" : "edit");
        // Both buttons return RESULT_OK and only the choose value differs; pressing back gives
        // RESULT_CANCELED with no data.
        setResult(RESULT_OK, data);
        finish();
    }
}
