package com.lanrezo.barapp.entity;

/**
 * Element type of FriendListFragment's unused mSortList; the friend data itself is Friend.
 */
public class FriendsBean {
}
