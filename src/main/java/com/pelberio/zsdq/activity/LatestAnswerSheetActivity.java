/*
 * Shows a finished exam's result. The title, rank and score come from the launching intent's
 * extras, and the level extra is mapped to one of four difficulty labels; nothing is fetched from
 * the network, and the single button just closes the screen.
 */
package com.pelberio.zsdq.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.pelberio.zsdq.R;
import com.pelberio.zsdq.base.BaseActivity;

public class LatestAnswerSheetActivity extends BaseActivity {
    private TextView titleTv, diffTv, rankTv, recordTv;
    /**
     * featureId holds the intent's "level" extra, not an extra named featureId.
     */
    private String title, diff = "", featureId, rank, record;
    private Button startExam;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_latestpapers_answersheet);
        findViews();
        initData();
    }

    private void findViews() {
        initTitle("考试成绩");

        startExam = (Button) findViewById(R.id.bn_startexam);
        // The button only closes this screen, returning to whatever activity lies beneath it.
        startExam.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        titleTv = (TextView) findViewById(R.id.paper_title);
        diffTv = (TextView) findViewById(R.id.paper_diff);
        rankTv = (TextView) findViewById(R.id.paper_rank);
        recordTv = (TextView) findViewById(R.id.paper_record);
    }

    private void initData() {
        title = getIntent().getStringExtra("title");
        featureId = getIntent().getStringExtra("level");
        rank = getIntent().getStringExtra("rank");
        record = getIntent().getStringExtra("record");

        titleTv.setText(title);
        rankTv.setText(rank);

        // Levels "0" to "3" map to four difficulty labels; any other value leaves the difficulty
        // text as the layout set it.
        if (featureId.equals("0")) {
            diffTv.setText("基础");
        } else if (featureId.equals("1")) {
            diffTv.setText("进阶");
        } else if (featureId.equals("2")) {
            diffTv.setText("高阶");
        } else if (featureId.equals("3")) {
            diffTv.setText("综合");
        }
        recordTv.setText(record);
    }
}
