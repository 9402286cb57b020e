/*
 * Menu screen with two entries that both open ErrorquestionBankActivity. The boolean "type" extra
 * picks which list that activity shows: false for wrong questions, true for collected questions.
 */
package com.pelberio.zsdq.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.pelberio.zsdq.R;
import com.pelberio.zsdq.base.BaseActivity;

/**
 * 错题和收藏的activity
 */
public class ErrorBankActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_error_bank);
        initView();
        findViews();
    }

    private void initView() {
        initTitle("错题收藏");
    }

    private void findViews() {
        findViewById(R.id.cuotiiku).setOnClickListener(this);
        findViewById(R.id.shoucangtiku).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.cuotiiku:
                Intent intent1= new Intent(ErrorBankActivity.this,ErrorquestionBankActivity.class);
                // False selects wrong-question mode, which is also what the receiving activity
                // assumes when the extra is missing.
                intent1.putExtra("type",false);
                startActivity(intent1);
                break;
            case R.id.shoucangtiku:
                Intent intent= new Intent(ErrorBankActivity.this,ErrorquestionBankActivity.class);
                intent.putExtra("type",true);
                startActivity(intent);
                break;
        }
    }
}
