/*
 * Lists four exam papers, each a name paired with an image, and opens the start screen for the
 * tapped row.
 */
package com.pelberio.zsdq.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.pelberio.zsdq.R;
import com.pelberio.zsdq.adapter.LatestPaperAdapter;
import com.pelberio.zsdq.base.BaseActivity;

public class LatestPaperActivity extends BaseActivity {
    /**
     * name and imgId are parallel arrays indexed by list position: position 0 shows the first name
     * with the first image. They must keep the same length and order.
     */
    private String[] name = {"基础试卷", "进阶试卷", "高阶试卷", "综合试卷"};
    private int[] imgId = {R.drawable.shijuan1, R.drawable.shijuan2, R.drawable.shijuan3, R.drawable.shijuan4};

    private LatestPaperAdapter adapter;
    private ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_latestpapers);
        findViews();
    }

    private void findViews() {
        initTitle("最新试卷");
        listView = (ListView) findViewById(R.id.latestpaper_listview);
        adapter = new LatestPaperAdapter(this, name, imgId);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(LatestPaperActivity.this, LatestAnswerStartActivity.class);
                // The list position doubles as the level id. Tapping the third row sends featureId
                // "2" and that row's name as the title, and the start screen maps "2" to its
                // difficulty label.
                intent.putExtra("featureId", String.valueOf(position));
                intent.putExtra("title", name[position] + "");
                startActivity(intent);
            }
        });
    }
}
