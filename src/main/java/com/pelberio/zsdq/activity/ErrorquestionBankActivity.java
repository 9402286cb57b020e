/*
 * Lists either wrong questions or collected questions, depending on the boolean "type" extra,
 * fetched page by page from the Zsdq server into subjectBeans, which backs the adapter.
 * Pull-to-refresh resets the page to "1" and load-more increments it; a page-1 response replaces
 * the list and later pages append to it. Swiping a row offers a delete item that removes that
 * topic on the server, and the right title-bar button opens a dialog that clears the whole list on
 * the server. Tapping a row opens QuestionShowActivity for a result, and onActivityResult writes
 * the returned collected flag back into that row.
 */
package com.pelberio.zsdq.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.alvotro.android.library.framework.utils.JsonHashMapUtils;

import com.pelberio.zsdq.R;
import com.pelberio.zsdq.adapter.ErrorquestionBankAdapter;
import com.pelberio.zsdq.base.BaseActivity;
import com.pelberio.zsdq.bean.SubjectBean;
import com.pelberio.zsdq.http.HttpRequest;
import com.pelberio.zsdq.http.request.RequestParams;
import com.pelberio.zsdq.http.response.BaseResponseHandler;
import com.pelberio.zsdq.model.ErrorQuestion;
import com.pelberio.zsdq.utils.SystemUtils;
import com.pelberio.zsdq.view.swipe.SwipeMenu;
import com.pelberio.zsdq.view.swipe.SwipeMenuCreator;
import com.pelberio.zsdq.view.swipe.SwipeMenuItem;
import com.pelberio.zsdq.view.swipe.SwipeMenuListView;
import com.pelberio.zsdq.view.xlistview.XListView;

import java.util.ArrayList;
import java.util.List;

public class ErrorquestionBankActivity extends BaseActivity {
    private SwipeMenuListView listView;
    private ErrorquestionBankAdapter adapter;
    private ArrayList<SubjectBean> subjectBeans;
    private LinearLayout noErorQuestion;
    /**
     * The page number is kept as a String. onLoadMore parses it, adds one and turns it back into a
     * string, e.g. "2" becomes "3". Refresh, a collect-mode delete and a successful clear all
     * reset it to "1".
     */
    private String page = "1";
    private boolean isRefresh = false;
    private boolean isCollect; //判断是否是收藏题库的标识符
    private ArrayList<ErrorQuestion> errorQuestions;
    private TextView ivRight;
    /**
     * Holds the row whose swipe menu was used last, so the delete callbacks, which run only when
     * the server answers, can still read its topic id.
     */
    SubjectBean bean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_errorquestion_bank);
        // The list must exist before the adapter is built on it and before initView installs
        // listeners that read it.
        subjectBeans = new ArrayList<>();
        adapter = new ErrorquestionBankAdapter(this, subjectBeans);
        initView();
        initContent();
    }

    private void initView() {
        listView = (SwipeMenuListView) findViewById(R.id.cuotitiku_listview);
        listView.setPullLoadEnable(true, "查看更多", false);
        listView.setXListViewListener(XListViewListener);
        listView.setPullLoadEnable(true, "查看更多", false);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Subtracting one maps the clicked list position onto a subjectBeans index, so
                // position 1 reads index 0.
                SubjectBean bean = subjectBeans.get(position - 1);
                Intent intent = new Intent(ErrorquestionBankActivity.this, QuestionShowActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("bean", bean);
                intent.putExtra("collectPage", isCollect);
                // The raw list position is passed on rather than the index; it comes back in
                // onActivityResult, where the same minus-one is applied.
                intent.putExtra("position", position);
                intent.putExtras(bundle);
                // Request code 1. onActivityResult never checks it and only tests whether data is
                // non-null.
                startActivityForResult(intent, 1);
                isRefresh = true;
            }
        });
        noErorQuestion = (LinearLayout) findViewById(R.id.no_error);
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                createMenuDelete(menu);
            }
        };
        listView.setMenuCreator(creator);
        listView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(int position, SwipeMenu menu, int index) {
                // The row is read from the adapter by the menu position and stored in bean for the
                // asynchronous callbacks below.
                bean = adapter.getItem(position);
                switch (index) {
                    // Index 0 is the only menu item, the delete entry added by createMenuDelete.
                    case 0:
                        // In collect mode a successful removal reloads page 1 from the server; in
                        // wrong-question mode the matching rows are removed locally with no
                        // reload.
                        if (isCollect) {
                            HttpRequest.getFromZsdq(RequestParams.removeCollectTopicParams(bean.getTopicId()), new BaseResponseHandler() {
                                @Override
                                protected void handleCode200(List<JsonHashMapUtils> value) {
                                    showSuccessWithStatus("成功！");
                                    page = "1";
                                    getCollectTopic(page);
                                }
                            });
                        } else {
                            HttpRequest.getFromZsdq(RequestParams.deleteWrongTopicParams(bean.getTopicId()), new BaseResponseHandler() {
                                @Override
                                protected void handleCode200(List<JsonHashMapUtils> value) {
                                    showSuccessWithStatus("成功！");
                                    // Removes every row with the same topic id. The i-- after each
                                    // removal makes the next pass re-read slot i, which now holds
                                    // the shifted element, so with ids [5, 5, 7] and bean id 5
                                    // both 5s are removed.
                                    for (int i = 0; i < adapter.getList().size(); i++) {
                                        if (adapter.getList().get(i).getTopicId().equals(bean.getTopicId())) {
                                            adapter.getList().remove(i--);
                                        }
                                    }
                                    // The adapter's list is edited in place, so the list view must
                                    // be notified before the removed rows disappear.
                                    adapter.notifyDataSetInvalidated();
                                }
                            });
                        }
                        break;
                }
            }
        });
    }

    //删除自定义滑动效果的menu
    private void createMenuDelete(SwipeMenu menu) {
        SystemUtils.print("create delete menu");
        SwipeMenuItem deleteItem = new SwipeMenuItem(getApplicationContext());
        // Width and title size are given in dp and converted to pixels for the current screen
        // density; at density 2.0, 60 dp becomes 120 px.
        deleteItem.setWidth(dp2px(60));
        deleteItem.setTitle("删除");
        deleteItem.setTitleColor(getResources().getColor(R.color.red));
        deleteItem.setTitleSize(dp2px(6));
        menu.addMenuItem(deleteItem);
    }

    private void initContent() {
        // Read once here; every later fetch, delete and clear branches on this flag. A missing
        // extra means wrong-question mode.
        isCollect = getIntent().getBooleanExtra("type", false);
        ivRight = (TextView) findViewById(R.id.public_iv_right);
        //弹出对话框的代码
        final Dialog confirmDialog = new Dialog(this, R.style.dialog);
        View cancelView = LayoutInflater.from(this).inflate(R.layout.dialog_clean, null);
        confirmDialog.setContentView(cancelView);
        Button bn_clean_cancel = (Button) cancelView.findViewById(R.id.bn_clean_cancel);
        Button bn_clean_sure = (Button) cancelView.findViewById(R.id.bn_clean_confirm);
        bn_clean_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                confirmDialog.dismiss();
            }
        });
        // The right title-bar button only opens the dialog; enableClean turns it off whenever the
        // fetched list is empty.
        ivRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                confirmDialog.show();
            }
        });
        if (isCollect) {
            initTitle("收藏题库");
            getCollectTopic("1");
            bn_clean_sure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog stays open until the server answers 200. Then page 1 is reloaded,
                    // which shows the empty layout if nothing is left, and the dialog closes.
                    HttpRequest.getFromZsdq(RequestParams.cleanCollectTopicParams(),new BaseResponseHandler() {
                        @Override
                        protected void handleCode200(List<JsonHashMapUtils> value) {
                            showSuccessWithStatus("成功！");
                            page = "1";
                            getCollectTopic(page);
                            confirmDialog.dismiss();
                        }
                    });
                }
            });
        } else {
            initTitle("错题题库");
            getWrongTopic("1");
            bn_clean_sure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    HttpRequest.getFromZsdq(RequestParams.cleanWrongTopicParams(), new BaseResponseHandler() {
                        @Override
                        protected void handleCode200(List<JsonHashMapUtils> value) {
                            showSuccessWithStatus("成功！");
                            page = "1";
                            getWrongTopic(page);
                            confirmDialog.dismiss();
                        }
                    });
                }
            });
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When QuestionShowActivity returns data, its "isCollect" string is stored on the row
        // found from the returned position minus one, and the list is redrawn.
        if (data != null) {
            String isCollected = data.getStringExtra("isCollect");
            Integer position = data.getIntExtra("position", -1);
            subjectBeans.get(position - 1).setIsCollected(isCollected);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Handles both list gestures. Each sets the title for the current mode and fetches the right
     * kind of topic for the new page value.
     */
    private XListView.IXListViewListener XListViewListener = new XListView.IXListViewListener() {
        @Override
        public void onRefresh() {
            page = "1";
            if (isCollect) {
                initTitle("收藏题库");
                getCollectTopic(page);
            } else {
                initTitle("错题题库");
                getWrongTopic(page);
            }
        }

        @Override
        public void onLoadMore() {
            // The page advances before the request, e.g. "1" becomes "2".
            page = "" + (Integer.parseInt(page) + 1);
            if (isCollect) {
                initTitle("收藏题库");
                getCollectTopic(page);
            } else {
                initTitle("错题题库");
                getWrongTopic(page);
            }
        }
    };


    /**
     * 获取错题
     */
    private void getWrongTopic(final String page) {
        HttpRequest.getFromZsdq(RequestParams.getWrongTopicParams(page), new BaseResponseHandler() {
            @Override
            protected void handleCode200(List<JsonHashMapUtils> value) {
                // Both stop calls run on every success, whichever gesture started the fetch, so
                // neither indicator is left spinning.
                listView.stopRefresh();
                listView.stopLoadMore();
                // Page 1 replaces the list and offers load-more again; any later page appends to
                // what is already there.
                if (page.equals("1")) {
                    subjectBeans.clear();
                    listView.setPullLoadEnable(true, "查看更多", false);
                }
                // The list is shown as non-empty first; the size check below switches to the empty
                // layout if subjectBeans is still empty after this page.
                listView.setVisibility(View.VISIBLE);
                noErorQuestion.setVisibility(View.GONE);
                enableClean(true);

                // parseList may return null, which is treated like a short final page.
                ArrayList<SubjectBean> beens = new SubjectBean().parseList(value);
                if (beens != null) {
                    for (int i = 0; i < beens.size(); i++) {
                        subjectBeans.add(beens.get(i));
                    }
                    // The footer switches to "all loaded" when this page holds fewer than 10
                    // items, or when the response parses to null.
                    if (beens.size() < 10) {
                        listView.setPullLoadEnable(true, "已加载全部", true);
                    }
                } else {
                    listView.setPullLoadEnable(true, "已加载全部", true);
                }
                if (subjectBeans.size() > 0) {
                    listView.setVisibility(View.VISIBLE);
                    noErorQuestion.setVisibility(View.GONE);
                    enableClean(true);
                    Log.d("debuginfo", "mjm:" + subjectBeans.size());
                    // The adapter receives subjectBeans itself, after this page has been added.
                    adapter.replace(subjectBeans);
                } else {
                    listView.setVisibility(View.GONE);
                    noErorQuestion.setVisibility(View.VISIBLE);
                    //设置空布局的判断语句
                    TextView noList = (TextView) noErorQuestion.findViewById(R.id.no_list_empty);
                    // The empty-layout text depends on the mode; this message is the
                    // wrong-question one.
                    noList.setText("所有题目都被你征服啦！");
                    enableClean(false);
                }

            }
        });


    }

    /**
     * 获取收藏的题目并显示
     */
    private void getCollectTopic(final String page) {
        HttpRequest.getFromZsdq(RequestParams.getCollectTopicParams(page), new BaseResponseHandler() {
            @Override
            protected void handleCode200(List<JsonHashMapUtils> value) {
                listView.stopRefresh();
                listView.stopLoadMore();
                if (page.equals("1")) {
                    subjectBeans.clear();
                    listView.setPullLoadEnable(true, "查看更多", false);
                }
                listView.setVisibility(View.VISIBLE);
                noErorQuestion.setVisibility(View.GONE);
                enableClean(true);
                ArrayList<SubjectBean> beens = new SubjectBean().parseList(value);
                if (beens != null) {
                    for (int i = 0; i < beens.size(); i++) {
                        // Every fetched row is marked "1" because this list holds only collected
                        // topics. onActivityResult may later overwrite the flag for a single row.
                        beens.get(i).setIsCollected("1");
                        subjectBeans.add(beens.get(i));
                    }
                    // Uses the same 10-item threshold as getWrongTopic to switch the footer to
                    // "all loaded".
                    if (beens.size() < 10) {
                        listView.setPullLoadEnable(true, "已加载全部", true);
                    }
                } else {
                    listView.setPullLoadEnable(true, "已加载全部", true);
                }
                if (subjectBeans.size() > 0) {
                    listView.setVisibility(View.VISIBLE);
                    noErorQuestion.setVisibility(View.GONE);
                    enableClean(true);
                    adapter.replace(subjectBeans);
                } else {
                    listView.setVisibility(View.GONE);
                    noErorQuestion.setVisibility(View.VISIBLE);
                    //设置空布局的判断语句
                    TextView noList = (TextView) noErorQuestion.findViewById(R.id.no_list_empty);
                    noList.setText("快去收藏一些题目吧！");
                    enableClean(false);
                }
            }
        });
    }

    /**
     * Converts dp to pixels using the display density, and the int cast truncates; e.g. 6 dp at
     * density 1.5 gives 9.
     */
    private int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                getResources().getDisplayMetrics());
    }

    /**
     * Disabling also turns the text light grey. Enabling only changes the enabled state and leaves
     * the text colour as it is.
     */
    private void enableClean(boolean enable) {
        ivRight.setEnabled(enable);
        if (!enable) {
            ivRight.setTextColor(Color.LTGRAY);
        }
    }
}
