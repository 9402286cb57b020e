/*
 * Shows a paper's details before it is attempted and launches the exam. onCreate binds the views,
 * reads the title and level from the intent, and keeps the start button disabled; only then does
 * it request exam info for that level. A successful reply fills in the best score, question count,
 * the user's own score and rank, and enables the button. The button passes the level and title on
 * to the answering screen.
 */
package com.pelberio.zsdq.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.alvotro.android.library.framework.utils.JsonHashMapUtils;

import com.pelberio.zsdq.R;
import com.pelberio.zsdq.base.BaseActivity;
import com.pelberio.zsdq.constant.SessionUtil;
import com.pelberio.zsdq.http.HttpRequest;
import com.pelberio.zsdq.http.request.RequestParams;
import com.pelberio.zsdq.http.response.BaseResponseHandler;

import java.util.List;

public class LatestAnswerStartActivity extends BaseActivity {
    private TextView titleTv, diffTv, countTv, recordTv, myRecordTv, myRankTv;
    private String title, featureId;
    private Button startExam;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_latestpapers_answerstart);
        findViews();
        initData();
        // The request runs after initData because featureId must already be read from the intent.
        // The button stays disabled unless a non-empty first result arrives, so a failed or empty
        // response leaves it off.
        HttpRequest.getFromZsdq(RequestParams.getExaminationInfoParams(featureId), new BaseResponseHandler() {
            @Override
            protected void handleCode200(List<JsonHashMapUtils> results) {
                if (results != null && results.size() > 0 && results.get(0) != null) {
                    JsonHashMapUtils result = results.get(0);
                    // Each field falls back to a placeholder text when its key is missing from the
                    // result.
                    recordTv.setText(result.getString("maxScore", "暂无记录"));
                    countTv.setText(result.getString("topicCount", "暂无记录"));
                    myRecordTv.setText(result.getString("myScore", "暂无记录"));
                    myRankTv.setText(result.getString("myRank", "暂无记录"));
                    startExam.setEnabled(true);
                } else {
                    showMsg("未获取到试卷记录");
                }
            }
        });
    }

    private void findViews() {
        initTitle("最新试卷");

        startExam = (Button) findViewById(R.id.bn_startexam);
        startExam.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The answering screen receives the level under the key "level". This screen
                // closes only when SessionUtil reports a login; otherwise it stays beneath the
                // answering screen.
                Intent intent = new Intent(LatestAnswerStartActivity.this,PaperAnswerAcitivity.class);
                intent.putExtra("level", featureId);
                intent.putExtra("title", title);
                startActivity(intent);
                if(SessionUtil.isLogon()){
                    finish();
                }
            }
        });

        titleTv = (TextView) findViewById(R.id.paper_title);
        diffTv = (TextView) findViewById(R.id.paper_diff);
        countTv = (TextView) findViewById(R.id.paper_count);
        recordTv = (TextView) findViewById(R.id.paper_record);

        myRecordTv = (TextView) findViewById(R.id.my_paper_record);
        myRankTv = (TextView) findViewById(R.id.my_paper_rank);
    }

    private void initData() {
        title = getIntent().getStringExtra("title");
        // The level arrives as a string from "0" to "3". Each known value sets both the difficulty
        // label and the screen title, replacing the generic title set in findViews; other values
        // keep both as they were.
        featureId = getIntent().getStringExtra("featureId");

        titleTv.setText(title);
        if (featureId.equals("0")) {
            diffTv.setText("基础");
            initTitle("基础试卷");
        } else if (featureId.equals("1")) {
            diffTv.setText("进阶");
            initTitle("进阶试卷");
        } else if (featureId.equals("2")) {
            diffTv.setText("高阶");
            initTitle("高阶试卷");
        } else if (featureId.equals("3")) {
            diffTv.setText("综合");
            initTitle("综合试卷");
        }
        // Disabled here and enabled only by a successful info response in onCreate.
        startExam.setEnabled(false);
    }
    private void readBankData(List<JsonHashMapUtils> results) {
        countTv.setText(results.size()+"");
    }
}
