/*
 * Activity that lists the image ids of the external media store, newest first, as square
 * thumbnails in a multiple-choice grid. The grid itself tracks which positions are checked, and
 * each click only redraws so that the border color follows that state. On the done button, the
 * checked positions are turned into content Uris and stored in LocalImageHelper with resultOk set,
 * and the activity finishes with RESULT_OK.
 */
package com.dalsanex.arocklite.localalbum.ui;

import android.app.Activity;
import android.content.ContentUris;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.dalsanex.arocklite.MResource;
import com.dalsanex.arocklite.localalbum.common.LocalImageHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地相册多选：列出系统媒体库中的图片，点选后按"完成"把选中项交给 LocalImageHelper 并返回
 */
public class LYLocalAlbum extends Activity {

    /**
     * Media store ids in display order; a grid position is an index into this list.
     */
    private final List<Long> imageIds = new ArrayList<>();
    private GridView grid;
    private BaseAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(MResource.getIdByName(this, "layout", "ly_local_album"));
        // Loaded before the adapter is attached, so the first getCount sees the full list.
        loadImageIds();
        grid = (GridView) findViewById(MResource.getIdByName(this, "id", "local_album_grid"));
        grid.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE);
        adapter = new BaseAdapter() {
            public int getCount() {
                return imageIds.size();
            }

            public Object getItem(int position) {
                return imageIds.get(position);
            }

            public long getItemId(int position) {
                return imageIds.get(position);
            }

            public View getView(int position, View convertView, ViewGroup parent) {
                ImageView iv = convertView == null ? new ImageView(LYLocalAlbum.this) : (ImageView) convertView;
                // The cell height equals one column's width, which makes the cells square: for
                // example, 1080 px over 3 columns gives 360. The max guards against a column count
                // below 1.
                int size = parent.getWidth() / Math.max(grid.getNumColumns(), 1);
                iv.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, size));
                iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // The 6 px padding leaves a ring of background visible, and that ring is the
                // border colored below.
                iv.setPadding(6, 6, 6, 6);
                // 选中的图片加蓝色边框
                iv.setBackgroundColor(grid.isItemChecked(position) ? Color.rgb(0x21, 0x96, 0xf3) : Color.TRANSPARENT);
                iv.setImageBitmap(MediaStore.Images.Thumbnails.getThumbnail(getContentResolver(),
                        imageIds.get(position), MediaStore.Images.Thumbnails.MINI_KIND, null));
                return iv;
            }
        };
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // In multiple-choice mode the grid has already toggled the checked state;
                // redrawing updates every border.
                adapter.notifyDataSetChanged();
            }
        });
        findViewById(MResource.getIdByName(this, "id", "local_album_ok")).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                LocalImageHelper helper = LocalImageHelper.getInstance();
                // Cleared first so that items from an earlier pick do not pile up.
                helper.clear();
                for (int i = 0; i < imageIds.size(); i++) {
                    if (grid.isItemChecked(i)) {
                        // Builds a content Uri by appending the id; for example, id 42 gives the
                        // images media Uri ending in /42.
                        Uri uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, imageIds.get(i));
                        helper.getCheckedItems().add(new LocalImageHelper.LocalFile(uri));
                    }
                }
                // Set even when nothing is checked, in which case the list is empty.
                helper.setResultOk(true);
                setResult(RESULT_OK);
                finish();
            }
        });
    }

    /** 读取媒体库中全部图片的 id，最新的在前；无读取权限时列表为空 */
    private void loadImageIds() {
        try {
            Cursor c = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Images.Media._ID}, null, null,
                    MediaStore.Images.Media.DATE_ADDED + " DESC");
            if (c != null) {
                while (c.moveToNext()) {
                    // Only _ID was requested, so column 0 holds the id.
                    imageIds.add(c.getLong(0));
                }
                c.close();
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        }
    }
}
