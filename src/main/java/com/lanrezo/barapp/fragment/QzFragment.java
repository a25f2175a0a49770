/*
 * Hosts a friend list and a friend circle as two child fragments stacked in one container, with
 * only one visible at a time. On first creation the list is added visible and the circle hidden. A
 * click callback from the list swaps them. The back key or showFriendList swaps them back and asks
 * MainActivity to restore its views. refresh forwards a reload to both children, but only while
 * this fragment is attached.
 */
package com.lanrezo.barapp.fragment;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanrezo.barapp.R;
import com.lanrezo.barapp.activity.MainActivity;
import com.lanrezo.barapp.base.BaseFragment;

/**
 * 圈子：好友列表，点“朋友圈”切换到朋友圈，返回时切回好友列表。
 */
public class QzFragment extends BaseFragment implements FriendListFragment.OnFriendCircleClickListener {
    /**
     * Lazily created by getInstance and then reused for every later call.
     */
    private static QzFragment fragment;

    /**
     * Synchronized so two concurrent first calls cannot create two instances.
     */
    public static synchronized QzFragment getInstance() {
        if (fragment == null) {
            fragment = new QzFragment();
        }
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_qz, container, false);
        FriendListFragment list = FriendListFragment.getInstance();
        // Set on every view creation, even when the children already exist, so list clicks keep
        // reaching this fragment.
        list.setOnFriendCircleClickListener(this);
        // Skips adding when the child manager already holds a fragment in fl_qz, which avoids
        // stacking duplicate children when the view is rebuilt.
        if (getChildFragmentManager().findFragmentById(R.id.fl_qz) == null) {
            FriendCircleFragment circle = FriendCircleFragment.getInstance();
            // Both children go in one transaction with the circle hidden, so the list is what
            // shows first.
            getChildFragmentManager().beginTransaction().add(R.id.fl_qz, list).add(R.id.fl_qz, circle)
                    .hide(circle).commit();
        }
        return view;
    }

    @Override
    public void friendCircleClick() {
        getChildFragmentManager().beginTransaction().hide(FriendListFragment.getInstance())
                .show(FriendCircleFragment.getInstance()).commit();
    }

    /**
     * 从朋友圈回到好友列表，并恢复底部标签栏
     */
    public void showFriendList() {
        getChildFragmentManager().beginTransaction().hide(FriendCircleFragment.getInstance())
                .show(FriendListFragment.getInstance()).commit();
        // The static activity reference can be null, so the call is guarded.
        if (MainActivity.activity != null) {
            MainActivity.activity.showView();
        }
    }

    /**
     * 登录后按新用户重新加载
     */
    public void refresh() {
        // Before attachment there is nothing to reload, so the call is a no-op.
        if (isAdded()) {
            FriendListFragment.getInstance().refresh();
            FriendCircleFragment.getInstance().refreshNow();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed here only while the circle is added and visible; otherwise the friend
        // list's handler decides.
        if (keyCode == KeyEvent.KEYCODE_BACK && !FriendCircleFragment.getInstance().isHidden()
                && FriendCircleFragment.getInstance().isAdded()) {
            showFriendList();
            return true;
        }
        return FriendListFragment.getInstance().onKeyDown(keyCode, event);
    }
}
