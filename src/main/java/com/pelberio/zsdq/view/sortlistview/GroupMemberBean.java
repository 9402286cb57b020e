/*
 * Plain holder for a list entry: its display name and the sort letter that SortGroupMemberAdapter
 * groups it under and PinyinComparator orders it by.
 */
package com.pelberio.zsdq.view.sortlistview;

/**
 * 列表的一项：名字和它拼音的首字母（A-Z 或 #）
 */
public class GroupMemberBean {
    private String name;
    private String sortLetters;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSortLetters() {
        return sortLetters;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }
}
