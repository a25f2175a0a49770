package com.lanrezo.barapp.view;

import com.lanrezo.barapp.entity.Friend;

import java.util.Comparator;

/**
 * Orders friends by their index letter in the order the side bar shows ("#" before A-Z).
 */
public class PinyinComparator implements Comparator<Friend> {

    @Override
    public int compare(Friend a, Friend b) {
        return String.valueOf(a.getSortLetters()).compareTo(String.valueOf(b.getSortLetters()));
    }
}
