/*
 * Orders group members by sort letter, putting "#" last, and breaks ties by pinyin.
 */
package com.belvoro.university.groupTools;

import java.util.Comparator;

/**
 * 按拼音首字母排序，"#" 排在最后，同一字母再按拼音排
 */
public class PinyinComparator implements Comparator<GroupMemberBean> {

    @Override
    public int compare(GroupMemberBean a, GroupMemberBean b) {
        boolean aOther = "#".equals(a.getSortLetters()), bOther = "#".equals(b.getSortLetters());
        if (aOther != bOther) {
            // For example, "#" against "B" gives 1, so "#" sorts after "B". Only when both or
            // neither are "#" do the letter and then py decide.
            return aOther ? 1 : -1;
        }
        int c = a.getSortLetters().compareTo(b.getSortLetters());
        return c != 0 ? c : a.getPy().compareTo(b.getPy());
    }
}
