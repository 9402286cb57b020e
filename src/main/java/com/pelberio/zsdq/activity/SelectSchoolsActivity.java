/*
 * Lets the user pick a school from names in the school_names array resource. Each name gets a sort
 * letter from the first character of its pinyin, or "#" when that is not A to Z, and the list is
 * sorted with PinyinComparator before it reaches the adapter. Touching a side-bar letter clears
 * the selection and filters the list by pinyin prefix; tapping a row selects it and stores its
 * name in result, which confirm shows in a toast. The SectionIndexer methods map rows to section
 * codes over the full, unfiltered SourceDateList.
 */
package com.pelberio.zsdq.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;
import android.widget.Toast;

import com.pelberio.zsdq.R;
import com.pelberio.zsdq.base.BaseActivity;
import com.pelberio.zsdq.view.sortlistview.CharacterParser;
import com.pelberio.zsdq.view.sortlistview.GroupMemberBean;
import com.pelberio.zsdq.view.sortlistview.PinyinComparator;
import com.pelberio.zsdq.view.sortlistview.SideBar;
import com.pelberio.zsdq.view.sortlistview.SortGroupMemberAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SelectSchoolsActivity extends BaseActivity implements SectionIndexer,
        View.OnClickListener {

    private ListView sortListView;
    private SideBar sideBar;
    private TextView tvNofriends;
    private Button cancelBtn, confirmBtn;

    private SortGroupMemberAdapter adapter;

    /**
     * The full sorted list; filterData builds views of it but never adds or removes entries.
     */
    private List<GroupMemberBean> SourceDateList;

    private CharacterParser characterParser;
    private PinyinComparator pinyinComparator;

    /**
     * Name of the last tapped school; "" means nothing picked yet. A side-bar filter clears the
     * highlight but not this value.
     */
    private String result = "";
    private int lastFirstVisibleItem = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_schools);
        initViews();
    }

    private void initViews() {
        cancelBtn = (Button) this.findViewById(R.id.btn_cancel);
        confirmBtn = (Button) this.findViewById(R.id.btn_confirm);
        cancelBtn.setOnClickListener(this);
        confirmBtn.setOnClickListener(this);

        // 实例化汉字转拼音类
        characterParser = CharacterParser.getInstance();

        pinyinComparator = new PinyinComparator();

        tvNofriends = (TextView) this.findViewById(R.id.title_layout_no_friends);

        sideBar = (SideBar) this.findViewById(R.id.sidrbar);

        // 设置右侧触摸监听
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

            @Override
            public void onTouchingLetterChanged(String letter) {
                // -1 clears the highlight before the list contents change.
                adapter.changeSelected(-1);
                // exChange swaps the letter's case before filtering, e.g. "B" becomes "b".
                filterData(exChange(letter));
            }
        });

        sortListView = (ListView) this.findViewById(R.id.country_lvcountry);
        sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // 这里要利用adapter.getItem(position)来获取当前position所对应的对象
                adapter.changeSelected(position);
                result = ((GroupMemberBean) adapter.getItem(position)).getName();
            }
        });

        SourceDateList = filledData(getResources().getStringArray(R.array.school_names));
        // 根据a-z进行排序源数据
        Collections.sort(SourceDateList, pinyinComparator);

        adapter = new SortGroupMemberAdapter(this, SourceDateList);
        sortListView.setAdapter(adapter);
        // Each scroll looks up the section of the top row and of the next row;
        // lastFirstVisibleItem records the top row index.
        sortListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {

                // Sections are the character codes of the sort letters, as returned by
                // getSectionForPosition; past the last row there is no next section (-1).
                int section = getSectionForPosition(firstVisibleItem);
                int nextSection = firstVisibleItem + 1 < SourceDateList.size()
                        ? getSectionForPosition(firstVisibleItem + 1) : -1;
                // When the top row is the last one, nextSection is -1; no char code is negative,
                // so getPositionForSection returns -1 and the check below fails.
                int nextSecPosition = getPositionForSection(nextSection);
                if (nextSecPosition == firstVisibleItem + 1) {
                    View child = view.getChildAt(0);
                    if (child != null) {
                        child.getBottom();
                    }
                }
                lastFirstVisibleItem = firstVisibleItem;
            }
        });

    }

    /**
     * Swaps each letter's case and drops anything else, e.g. "aB" gives "Ab" and "#" gives "",
     * which filterData treats as no filter and restores the full list.
     */
    public static String exChange(String str) {
        StringBuffer sb = new StringBuffer();
        if (str != null) {
            for (int i = 0; i < str.length(); i++) {
                char c = str.charAt(i);
                if (Character.isUpperCase(c)) {
                    sb.append(Character.toLowerCase(c));
                } else if (Character.isLowerCase(c)) {
                    sb.append(Character.toUpperCase(c));
                }
            }
        }
        return sb.toString();
    }

    private List<GroupMemberBean> filledData(String[] names) {
        List<GroupMemberBean> mSortList = new ArrayList<GroupMemberBean>();

        for (int i = 0; i < names.length; i++) {
            GroupMemberBean sortModel = new GroupMemberBean();
            sortModel.setName(names[i]);
            // 汉字转换成拼音
            String pinyin = characterParser.getSelling(names[i]);
            // getSelling must return at least one character for each name, since substring(0, 1)
            // takes its first.
            String sortString = pinyin.substring(0, 1).toUpperCase();

            // 正则表达式，判断首字母是否是英文字母
            if (sortString.matches("[A-Z]")) {
                sortModel.setSortLetters(sortString.toUpperCase());
            } else {
                sortModel.setSortLetters("#");
            }

            mSortList.add(sortModel);
        }
        return mSortList;

    }

    /**
     * 根据传入的字母过滤数据并更新ListView
     */
    private void filterData(String filterStr) {
        List<GroupMemberBean> filterDateList = new ArrayList<GroupMemberBean>();

        // An empty filter reuses SourceDateList itself rather than a copy; any other filter keeps
        // only names whose pinyin starts with filterStr, compared case-sensitively.
        if (TextUtils.isEmpty(filterStr)) {

            filterDateList = SourceDateList;
            tvNofriends.setVisibility(View.GONE);
        } else {
            filterDateList.clear();
            for (GroupMemberBean sortModel : SourceDateList) {
                String name = sortModel.getName();
                if (characterParser.getSelling(name).startsWith(
                        filterStr.toString())) {
                    filterDateList.add(sortModel);
                }
            }
        }

        // 根据a-z进行排序
        Collections.sort(filterDateList, pinyinComparator);

        adapter.updateListView(filterDateList);

        // tvNofriends serves as the no-match label: visible only when the filter leaves zero rows.
        if (filterDateList.size() == 0) {
            tvNofriends.setVisibility(View.VISIBLE);
        } else {
            tvNofriends.setVisibility(View.GONE);
        }

    }

    @Override
    public Object[] getSections() {
        return null;
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        // Scans from the top for the first row whose upper-cased sort letter has this char code,
        // e.g. 66 finds the first "B" row; returns -1 when no row matches.
        for (int i = 0; i < SourceDateList.size(); i++) {
            if (SourceDateList.get(i).getSortLetters().toUpperCase().charAt(0) == sectionIndex) {
                return i;
            }
        }

        return -1;
    }

    @Override
    public int getSectionForPosition(int position) {
        // Returns the sort letter's char code, e.g. "A" gives 65 and "#" gives 35; the position
        // must be within SourceDateList.
        return SourceDateList.get(position).getSortLetters().charAt(0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_cancel:
                this.finish();
                break;
            case R.id.btn_confirm:
                // Confirm only shows a toast, either a prompt or the chosen name; the activity
                // stays open.
                if (result.equals("")) {
                    Toast.makeText(getApplication(), "请选择学校", Toast.LENGTH_SHORT)
                            .show();
                } else {
                    Toast.makeText(getApplication(), result, Toast.LENGTH_SHORT)
                            .show();
                }
                break;
            default:
                break;
        }

    }

}
