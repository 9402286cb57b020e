/*
 * Shows the ranking screen as a pager of rank fragments with a radio group above it. Taps on the
 * radio buttons move the pager in onClick, and page changes check the matching button in
 * onPageSelected. The adapter holds a single RankAreaFragment, so index 0 pairs with area_rb. The
 * shared title bar shows the title and finishes the screen on back. The activity is pushed onto
 * ScreenManager after its views are set up.
 */
package com.pelberio.zsdq.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.pelberio.zsdq.R;
import com.pelberio.zsdq.base.BaseFragmentActivity;
import com.pelberio.zsdq.base.ScreenManager;
import com.pelberio.zsdq.fragment.RankAreaFragment;

import java.util.ArrayList;
import java.util.List;

public class RankActivity extends BaseFragmentActivity
        implements View.OnClickListener, ViewPager.OnPageChangeListener {
    private ImageView btBack;
    private TextView tvTitle;
    private ViewPager viewPager;
    private RadioGroup rg;
    /**
     * Backing list for the adapter; getCount and getItem read it directly, so its order defines
     * the page indexes.
     */
    private List<Fragment> fragments;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rank);
        initView();
        ScreenManager.getScreenManager().pushActivity(this);
    }

    private void initView() {
        initTitle("排行榜");
        rg = (RadioGroup) findViewById(R.id.rg);
        findViewById(R.id.area_rb).setOnClickListener(this);
        findViewById(R.id.grade_rb).setOnClickListener(this);
        viewPager = (ViewPager) findViewById(R.id.viewpager_rank);
        viewPager.setOnPageChangeListener(this);
        fragments = new ArrayList<Fragment>();
        fragments.add(new RankAreaFragment());
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override public int getCount() {
                return fragments.size();
            }

            @Override public Fragment getItem(int position) {
                return fragments.get(position);
            }
        });
    }

    /**
     * Public so the shared title bar can be set from outside. It looks up the common title and
     * back views, and a back tap finishes this activity.
     */
    public void initTitle(String title) {
        tvTitle = (TextView) findViewById(R.id.public_tv_title);
        tvTitle.setText(title);
        btBack = (ImageView) findViewById(R.id.public_iv_back);
        btBack.setOnClickListener(new View.OnClickListener() {

            @Override public void onClick(View v) {
                finish();
            }
        });
    }

    @Override public void onClick(View v) {
        switch (v.getId()) {
            case R.id.area_rb:
                viewPager.setCurrentItem(0);
                break;
            case R.id.grade_rb:
                viewPager.setCurrentItem(1);
                break;
        }
    }

    /**
     * Keeps the radio group in step with the pager; positions other than 0 and 1 leave the group
     * unchanged.
     */
    @Override public void onPageSelected(int position) {
        switch (position) {
            case 0:
                rg.check(R.id.area_rb);
                break;
            case 1:
                rg.check(R.id.grade_rb);
                break;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override public void onPageScrollStateChanged(int state) {

    }
}
