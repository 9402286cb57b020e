/*
 * Shows a line chart of answer results and lets the user switch between three fixed data sets with
 * three buttons. onCreate binds the views, draws the first set, then registers this activity as
 * the buttons' click listener. Each click recolours the buttons so the chosen one is highlighted,
 * then redraws the chart from one label array and one value array held in fields. Every switch
 * builds a new chart view inside the container layout rather than updating the existing chart.
 */
package com.pelberio.zsdq.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelberio.zsdq.R;
import com.pelberio.zsdq.base.BaseActivity;
import com.pelberio.zsdq.view.LineChartView;

/**
 * 答题记录的activity
 */
public class AnswerRecordsActivity extends BaseActivity implements View.OnClickListener{
    private LineChartView lineChart;
    private Button dayBtn;
    private Button weekBtn;
    private Button monthBtn;
    private TextView avergerTv;
    private TextView minRecordTv;
    private TextView maxRecordTv;
    private TextView avergerTwoTv;
    private TextView betweenRecordTv;

    //X坐标
    private String[] X_dayValues = new String[]{"日", "一", "二", "三", "四", "五", "六"};
    private String[] X_monthValues = new String[]{"一","二","三","四","五","六","七"};
    //Y坐标
    private float[] daySeries = new float[]{69f, 88f, 138F, 120F, 77F,105F,133F};
    private float[] weekSeries = new float[]{59f, 38f, 138F, 20F, 67f,125F,103f};
    private float[] monthSeries = new float[]{49f, 38f, 68F, 20F, 75F,95f,143f};
    LinearLayout lineChartLayout ;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_answer_records);
        initView();
        // Must run after initView, because drawLineChart adds the chart to lineChartLayout, which
        // stays null until initView looks it up.
        initLineChart();
        initOnClickListener();
    }

    private void initView() {
         lineChartLayout = (LinearLayout) findViewById(R.id.ll);
        dayBtn = (Button) findViewById(R.id.answer_day_btn);
        weekBtn = (Button) findViewById(R.id.answer_week_btn);
        monthBtn = (Button) findViewById(R.id.answer_month_btn);
        avergerTv = (TextView) findViewById(R.id.answer_average_tv);
        minRecordTv = (TextView) findViewById(R.id.answer_min_tv);
        maxRecordTv = (TextView) findViewById(R.id.answer_max_tv);
        avergerTwoTv = (TextView) findViewById(R.id.answer_averagetwo_tv);
        betweenRecordTv = (TextView) findViewById(R.id.answer_diff_tv);
    }

    private void initOnClickListener() {
        dayBtn.setOnClickListener(this);
        weekBtn.setOnClickListener(this);
        monthBtn.setOnClickListener(this);
    }

    private void initLineChart() {
        initTitle("答题记录");
        drawLineChart(X_dayValues,daySeries);
    }

    private void drawLineChart(String[] labels,float[] values){
        // Clearing the container first means each press leaves exactly one chart in it, not a
        // growing stack of charts.
        lineChartLayout.removeAllViewsInLayout();
        // A new chart view is built for every data set; the three numeric arguments are the same
        // on every call.
        lineChart = new LineChartView(this, values, labels, 160f, 0,20);
        // A value click listener is attached, but its body is empty, so tapping a value has no
        // effect.
        lineChart.setValueOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        lineChartLayout.addView(lineChart);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.answer_day_btn:
                // The pressed button gets bluegray and the other two get text_color_black, so
                // exactly one button looks selected at a time.
                dayBtn.setBackgroundResource(R.color.bluegray);
                weekBtn.setBackgroundResource(R.color.text_color_black);
                monthBtn.setBackgroundResource(R.color.text_color_black);
                drawLineChart(X_dayValues,daySeries);
                break;
            case R.id.answer_week_btn:
                dayBtn.setBackgroundResource(R.color.text_color_black);
                weekBtn.setBackgroundResource(R.color.bluegray);
                monthBtn.setBackgroundResource(R.color.text_color_black);
                // The week view uses the same seven labels as the month view, paired with
                // weekSeries as its values.
                drawLineChart(X_monthValues,weekSeries);
                break;
            case R.id.answer_month_btn:
                dayBtn.setBackgroundResource(R.color.text_color_black);
                weekBtn.setBackgroundResource(R.color.text_color_black);
                monthBtn.setBackgroundResource(R.color.bluegray);
                drawLineChart(X_monthValues,monthSeries);
                break;
        }

    }
}
