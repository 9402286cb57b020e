/*
 * Builds the practice tab: a header with the user's avatar, name, nickname, rank and counts, and a
 * slide panel whose three buttons open practice screens. When the fragment lazily loads, two
 * things start. A 500 ms delayed post makes the slide panel animate in through the Handler built
 * in onCreateView. A user-info request refreshes the profile text if the session is logged in. The
 * Handler must exist before lazyLoadData runs, because delayShowSlidePanel posts through it.
 * showUserInfo reads only cached SessionUtil values, so it shows whatever the session held when
 * the SHOW_USER_INFO message arrives.
 */
package com.pelberio.zsdq.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.alvotro.android.library.framework.dialog.ToastTools;
import cn.alvotro.android.library.framework.utils.JsonHashMapUtils;
import cn.alvotro.android.library.framework.utils.StringUtils;

import com.pelberio.zsdq.R;
import com.pelberio.zsdq.activity.ErrorBankActivity;
import com.pelberio.zsdq.activity.LatestPaperActivity;
import com.pelberio.zsdq.activity.RankTwoActivity;
import com.pelberio.zsdq.activity.SignInActivity;
import com.pelberio.zsdq.activity.SpecialExerciseActivity;
import com.pelberio.zsdq.app.App;
import com.pelberio.zsdq.constant.SessionUtil;
import com.pelberio.zsdq.http.HttpRequest;
import com.pelberio.zsdq.http.request.RequestParams;
import com.pelberio.zsdq.http.response.BaseResponseHandler;
import com.pelberio.zsdq.http.response.GetUserStaticsResponseHandler;
import com.pelberio.zsdq.view.imageslidepanel.ImageSlidePanel;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 文件名称：PractiseFragment.java
 * 描述：习题界面
 **/
public class PractiseFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Message code that makes the handler start the slide panel's entry animation;
     * delayShowSlidePanel sends it.
     */
    private static final int SHOW_IMAGE_SLIDE = 1;
    /**
     * Message code that makes the handler run showUserInfo; it is public, unlike SHOW_IMAGE_SLIDE.
     */
    public static final int SHOW_USER_INFO = 0;
    private ImageSlidePanel slidePanel;
    private ImageView signIn;
    private ImageView avatar;
    private TextView username;
    private TextView tvTitle;
    private ImageView btBack;
    private TextView rankTv;
    private TextView totalNumTv;
    private TextView totalStar;
    private TextView sexNick;
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_practise,null);
        slidePanel = (ImageSlidePanel)view.findViewById(R.id.image_slide_panel);
        //各题型按钮
        slidePanel.findViewById(R.id.special_topic).setOnClickListener(this);
        slidePanel.findViewById(R.id.examination_bank).setOnClickListener(this);
        slidePanel.findViewById(R.id.examination_paper).setOnClickListener(this);
        signIn = (ImageView)view.findViewById(R.id.next);
        signIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), SignInActivity.class);
                startActivity(intent);
            }
        });
        avatar = (ImageView) view.findViewById(R.id.avatar);
        username = (TextView) view.findViewById(R.id.username);
        tvTitle = (TextView)view.findViewById(R.id.public_tv_title);
        tvTitle.setText("练习");
        btBack = (ImageView)view.findViewById(R.id.public_iv_back);
        btBack.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                exit();
            }
        });
        // The back button is wired to exit() but hidden, so on this tab it cannot be tapped.
        btBack.setVisibility(View.GONE);
        rankTv = (TextView) view.findViewById(R.id.rank);
        totalNumTv = (TextView) view.findViewById(R.id.today_mun);
        totalStar = (TextView) view.findViewById(R.id.star_count);
        sexNick = (TextView) view.findViewById(R.id.nick);
        rankTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When not logged in, the rank text is reset to "无" and the rank screen is still
                // opened.
                if (!SessionUtil.isLogon()) {
                    rankTv.setText("无");
                }
                Intent intent = new Intent(getActivity(), RankTwoActivity.class);
                startActivity(intent);
            }
        });
        // Runs on the thread that creates it, so both message cases touch views safely from the
        // posted Runnable.
        handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what){
                    case SHOW_USER_INFO:
                        showUserInfo();
                        break;
                    case SHOW_IMAGE_SLIDE:
                        slidePanel.startInAnim();
                        break;
                }
            }
        };
        super.onCreateView(inflater, container, savedInstanceState);
        return view;
    }

    /**
     * 懒加载用户数据
     */
    @Override
    protected void lazyLoadData() {
        super.lazyLoadData();
        // The slide animation is scheduled first and does not wait for the network request in
        // updateUser.
        delayShowSlidePanel();
        updateUser();
    }

    /**
     * Shows the cached profile at once, then overwrites it when the server reply arrives; a
     * logged-out user just gets the fallback nickname.
     */
    private void updateUser() {
        if(SessionUtil.isLogon()){
            HttpRequest.getFromPlatform(RequestParams.getUserInfoParams(), new BaseResponseHandler() {
                @Override
                protected void handleCode200(List<JsonHashMapUtils> body) {
                    // Only the first row of the reply is stored as the user info; later rows are
                    // ignored.
                    SessionUtil.setUserInfo(body.get(0));
                    // The statistics request is only issued after the user info has been stored in
                    // the session.
                    HttpRequest.getFromZsdq(RequestParams.getUserStaticsParams(),new GetUserStaticsResponseHandler());
                    username.setText(SessionUtil.getUserInfoBean().getUserName());
                    // Sex code "01" gives the first label, "02" the second, and any other value,
                    // including null, gives "外星人".
                    if ("01".equals(SessionUtil.getUserInfoBean().getSex())) {
                        sexNick.setText("答题小王子");
                    } else if ("02".equals(SessionUtil.getUserInfoBean().getSex())) {
                        sexNick.setText("答题小公举");
                    } else {
                        sexNick.setText("外星人");
                    }
                }
            });
            // Runs right after the request is queued, not after the reply, so it shows the
            // previously cached session values.
            username.setText(SessionUtil.getUserInfoBean().getUserName());
            if ("01".equals(SessionUtil.getUserInfoBean().getSex())) {
                sexNick.setText("答题小王子");
            } else if ("02".equals(SessionUtil.getUserInfoBean().getSex())) {
                sexNick.setText("答题小公举");
            } else {
                sexNick.setText("外星人");
            }
        } else {
            sexNick.setText("外星人");
        }
    }

    private void showUserInfo() {
        // With no avatar URL the default drawable is shown instead of leaving the old image.
        if (!StringUtils.isEmpty(SessionUtil.getUserInfoBean().getAvatarUrl())){
            ImageLoader.getInstance().displayImage(SessionUtil.getUserInfoBean().getAvatarUrl(), avatar, App.instance.avatarOptions);
        } else {
            avatar.setImageResource(R.drawable.wutouxiang);
        }

        // The layout case is chosen by the longer of the rank and total-count strings. For
        // example, rank "12" and total "345" give 3, which selects the 53-by-48 pixel boxes. If
        // both are empty or longer than five characters, no case matches and nothing is updated.
        int maxSize = SessionUtil.getRank().length() > SessionUtil.getTotalNum().length() ?
                SessionUtil.getRank().length() : SessionUtil.getTotalNum().length();

        switch (maxSize) {
            // For one or two characters the boxes keep their layout size, and a rank of "0" is
            // shown as is rather than as "无".
            case 1:
            case 2:
                if (!TextUtils.isEmpty(SessionUtil.getRank())) {
                    rankTv.setText(SessionUtil.getRank());
                } else {
                    rankTv.setText("无");
                }
                if (!TextUtils.isEmpty(SessionUtil.getTotalNum())) {
                    totalNumTv.setText(SessionUtil.getTotalNum());
                }
                if (!TextUtils.isEmpty(SessionUtil.getTotalStar())) {
                    totalStar.setText(SessionUtil.getTotalStar());
                }
                break;
            case 3:
                if (!TextUtils.isEmpty(SessionUtil.getRank())) {
                    // Here "0" becomes "无". This can happen because the case is picked by the
                    // longer string: rank "0" with total "120" lands in case 3.
                    if (SessionUtil.getRank().equals("0")) {
                        rankTv.setText("无");
                    } else {
                        rankTv.setText(SessionUtil.getRank());
                    }
                } else {
                    rankTv.setText("无");
                }
                if (!TextUtils.isEmpty(SessionUtil.getTotalNum())) {
                    totalNumTv.setText(SessionUtil.getTotalNum());
                }
                if (!TextUtils.isEmpty(SessionUtil.getTotalStar())) {
                    totalStar.setText(SessionUtil.getTotalStar());
                }
                // TextView.setHeight and setWidth take pixels, so the boxes grow in fixed pixel
                // steps per digit count.
                totalNumTv.setHeight(48);
                totalNumTv.setWidth(53);
                rankTv.setHeight(48);
                rankTv.setWidth(53);
                break;
            case 4:
                if (!TextUtils.isEmpty(SessionUtil.getRank())) {
                    if (SessionUtil.getRank().equals("0")) {
                        rankTv.setText("无");
                    } else {
                        rankTv.setText(SessionUtil.getRank());
                    }
                } else {
                    rankTv.setText("无");
                }
                if (!TextUtils.isEmpty(SessionUtil.getTotalNum())) {
                    totalNumTv.setText(SessionUtil.getTotalNum());
                }
                if (!TextUtils.isEmpty(SessionUtil.getTotalStar())) {
                    totalStar.setText(SessionUtil.getTotalStar());
                }
                totalNumTv.setHeight(58);
                rankTv.setHeight(58);
                totalNumTv.setWidth(63);
                rankTv.setWidth(63);
                break;
            case 5:
                if (!TextUtils.isEmpty(SessionUtil.getRank())) {
                    if (SessionUtil.getRank().equals("0")) {
                        rankTv.setText("无");
                    } else {
                        rankTv.setText(SessionUtil.getRank());
                    }
                } else {
                    SessionUtil.getRank().equals("0");
                    rankTv.setText("无");
                }
                if (!TextUtils.isEmpty(SessionUtil.getTotalNum())) {
                    totalNumTv.setText(SessionUtil.getTotalNum());
                }
                if (!TextUtils.isEmpty(SessionUtil.getTotalStar())) {
                    totalStar.setText(SessionUtil.getTotalStar());
                }
                totalNumTv.setHeight(68);
                totalNumTv.setWidth(73);
                rankTv.setHeight(68);
                rankTv.setWidth(73);
                break;
        }
    }

    /**
     * 显示额外UI元素
     */
    private void delayShowSlidePanel() {
        // After 500 ms the Runnable sends SHOW_IMAGE_SLIDE, so the animation itself runs in
        // handleMessage.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                handler.sendEmptyMessage(SHOW_IMAGE_SLIDE);
            }
        }, 500);
    }

    @Override
    public void onClick(View v) {
        // All three buttons need a logged-in session; otherwise only a "请登录" toast is shown and no
        // screen opens.
        switch (v.getId())
        {
            case R.id.special_topic:
                if (!SessionUtil.isLogon()) {
                    ToastTools.toast8ShortTime(getActivity(),"请登录");
                } else {
                    Intent intent = new Intent(getActivity(), SpecialExerciseActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.examination_bank:
                if (!SessionUtil.isLogon()) {
                    ToastTools.toast8ShortTime(getActivity(), "请登录");
                } else {
                    Intent bankIntent = new Intent(getActivity(), ErrorBankActivity.class);
                    startActivity(bankIntent);
                }

                break;
            case R.id.examination_paper:
                if (!SessionUtil.isLogon()) {
                    ToastTools.toast8ShortTime(getActivity(), "请登录");
                }else {
                    Intent paperIntent = new Intent(getActivity(), LatestPaperActivity.class);
                    startActivity(paperIntent);
                }
                break;
        }
    }
}
