/*
 * Orders entries by sort letter, putting "#" after every other letter even though plain string
 * comparison would put it before "A". Entries with the same letter are then ordered by the full
 * pinyin of their names. Null letters or names throw.
 */
package com.pelberio.zsdq.view.sortlistview;

import java.util.Comparator;

/**
 * 按首字母排序（# 排最后），首字母相同的按整个拼音排序
 */
public class PinyinComparator implements Comparator<GroupMemberBean> {

    @Override
    public int compare(GroupMemberBean o1, GroupMemberBean o2) {
        boolean other1 = "#".equals(o1.getSortLetters());
        boolean other2 = "#".equals(o2.getSortLetters());
        if (other1 != other2) {
            return other1 ? 1 : -1;
        }
        int c = o1.getSortLetters().compareTo(o2.getSortLetters());
        if (c != 0) {
            return c;
        }
        CharacterParser parser = CharacterParser.getInstance();
        return parser.getSelling(o1.getName()).compareTo(parser.getSelling(o2.getName()));
    }
}
