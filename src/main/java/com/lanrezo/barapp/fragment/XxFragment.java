/*
 * Shows a conversation list whose row 0 is a fixed system-message entry, followed by the current
 * YWIMCore's conversations. Custom-type conversations and the ADMIN conversation are left out, and
 * row 0 stands for them. refresh looks up the current core, moves the change listener onto it if
 * the core changed, then rebuilds list and notifies the adapter. It runs on view creation, when
 * the fragment is shown again, and on each change callback. Tapping a row marks it read and opens
 * the system screen or a chat. onDestroyView detaches the listener.
 */
package com.lanrezo.barapp.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.mobileim.YWIMCore;
import com.alibaba.mobileim.YWIMKit;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWConversationType;
import com.lanrezo.barapp.R;
import com.lanrezo.barapp.activity.RadioGroupActivity;
import com.lanrezo.barapp.base.BaseActivity;
import com.lanrezo.barapp.base.BaseFragment;
import com.lanrezo.barapp.db.YaoYueDBMessage;
import com.lanrezo.barapp.domain.Constant;
import com.lanrezo.barapp.swipelistview.BaseSwipeListViewListener;
import com.lanrezo.barapp.swipelistview.SwipeListView;
import com.lanrezo.barapp.utils.ImageTools;
import com.lanrezo.barapp.yunwang.sample.LoginSampleHelper;

import java.util.ArrayList;
import java.util.List;

/*
 * 消息：第一行是系统消息（邀约通知和好友申请），其后是聊天会话；左滑删除会话。
 */
public class XxFragment extends BaseFragment {
    /** MainActivity reads it to keep the drawer gesture off the list. */
    public static SwipeListView swipeListView;
    /**
     * Lazily created by getInstance and then reused.
     */
    private static XxFragment fragment;
    /**
     * The filtered conversations; adapter row n shows list[n-1].
     */
    private List<YWConversation> list = new ArrayList<>();
    private ConversationAdapter adapter = new ConversationAdapter();
    private YWIMCore core;
    /**
     * Kept in a field so the very object registered on a core can later be passed to
     * removeChangeListener.
     */
    private final Runnable changeListener = new Runnable() {
        @Override
        public void run() {
            refresh();
        }
    };

    /**
     * Synchronized so concurrent first calls yield one instance.
     */
    public static synchronized XxFragment getInstance() {
        if (fragment == null) {
            fragment = new XxFragment();
        }
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_xx, container, false);
        swipeListView = (SwipeListView) view.findViewById(R.id.lv_xx);
        swipeListView.setAdapter(adapter);
        // The width minus 90dp: at 1080px and density 3 this is 1080 - 270 = 810.
        swipeListView.setOffsetLeft(getResources().getDisplayMetrics().widthPixels
                - (int) (90 * getResources().getDisplayMetrics().density));
        swipeListView.setSwipeListViewListener(new BaseSwipeListViewListener() {
            @Override
            public void onClickFrontView(int position) {
                open(position);
            }
        });
        // The first refresh also registers the change listener on the current core.
        refresh();
        return view;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Reloads each time the fragment is shown again.
        if (!hidden) {
            refresh();
        }
    }

    /**
     * 重新读取会话（登录后、会话或消息变化时）
     */
    public void refresh() {
        YWIMKit kit = LoginSampleHelper.getInstance().getIMKit();
        YWIMCore now = kit == null ? null : kit.getIMCore();
        // Compared by reference. When the kit or core changes, including to or from null, the
        // listener moves so only the current core calls back.
        if (now != core) {
            if (core != null) {
                core.removeChangeListener(changeListener);
            }
            if (now != null) {
                now.addChangeListener(changeListener);
            }
            core = now;
        }
        // Cleared even with no core, so the logged-out state shows only the system row.
        list.clear();
        if (core != null) {
            for (YWConversation c : core.getConversationList()) {
                // The Custom conversations and the ADMIN conversation belong to the system row:
                // open() marks the friend-request one and the ADMIN one read from row 0.
                if (c.getConversationType() != YWConversationType.Custom && !Constant.ADMIN.equals(c.getConversationId())) {
                    list.add(c);
                }
            }
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroyView() {
        // Nulling core makes the next refresh after the view is recreated see a change and
        // register again.
        if (core != null) {
            core.removeChangeListener(changeListener);
            core = null;
        }
        super.onDestroyView();
    }

    private void open(int position) {
        if (position == 0) {
            // Without a core, the read marks are skipped but the system screen still opens.
            if (core != null) {
                core.markRead(core.getCustomConversationByConversationId(BaseActivity.SYSTEM_FRIEND_REQ_CONVERSATION));
                core.markRead(core.conversation("p2p", Constant.ADMIN));
            }
            startActivity(new Intent(getActivity(), RadioGroupActivity.class).putExtra("activity", "system"));
            return;
        }
        // Row positions are one ahead of list indexes because of the system row.
        YWConversation c = list.get(position - 1);
        YWIMKit kit = LoginSampleHelper.getInstance().getIMKit();
        core.markRead(c);
        String id = c.getConversationId();
        if (c.getConversationType() == YWConversationType.Tribe) {
            // The tribe id is the text after the "tribe" prefix: "tribe12345" gives 12345, and
            // non-numeric text throws NumberFormatException.
            startActivity(kit.getTribeChattingActivityIntent(Long.parseLong(id.substring("tribe".length()))));
        } else {
            startActivity(kit.getChattingActivityIntent(id));
        }
    }

    private class ConversationAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // One extra row for the system entry: 3 conversations give 4 rows.
            return list.size() + 1;
        }

        @Override
        public Object getItem(int position) {
            // The system row has no backing conversation.
            return position == 0 ? null : list.get(position - 1);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Row views are recycled, so each branch sets every field, including delete visibility
            // and the badge.
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_conversation, parent, false);
            }
            ImageView head = (ImageView) convertView.findViewById(R.id.iv_conv_head);
            TextView name = (TextView) convertView.findViewById(R.id.tv_conv_name);
            TextView content = (TextView) convertView.findViewById(R.id.tv_conv_content);
            TextView unread = (TextView) convertView.findViewById(R.id.tv_conv_unread);
            TextView delete = (TextView) convertView.findViewById(R.id.tv_conv_delete);
            int count;
            if (position == 0) {
                head.setImageResource(R.mipmap.notification);
                name.setText("系统消息");
                content.setText("邀约通知和好友申请");
                // The badge adds unread stored invitations to the friend-request conversation's
                // unread count; it counts 0 for the latter when there is no core.
                count = new YaoYueDBMessage(getActivity()).getNotReadNum() + (core == null ? 0
                        : core.unreadOf(BaseActivity.SYSTEM_FRIEND_REQ_CONVERSATION));
                // The system row cannot be deleted.
                delete.setVisibility(View.GONE);
            } else {
                final YWConversation c = list.get(position - 1);
                boolean tribe = c.getConversationType() == YWConversationType.Tribe;
                // Tribes use a fixed icon; for others the avatar comes from the profile, with the
                // default image when it is empty.
                String avatar = tribe ? null : core.profile(c.getConversationId()).getAvatarPath();
                if (tribe || android.text.TextUtils.isEmpty(avatar)) {
                    head.setImageResource(tribe ? R.mipmap.group_user : R.mipmap.user_default_tx);
                } else {
                    ImageTools.setImage(getActivity(), avatar, R.mipmap.user_default_tx, head);
                }
                name.setText(core.title(c));
                content.setText(c.getLatestContent());
                count = c.getUnreadCount();
                delete.setVisibility(View.VISIBLE);
                // Reassigned on each bind, so a recycled row deletes the conversation it currently
                // shows.
                delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        swipeListView.closeOpenedItems();
                        // list is not edited here.
                        LoginSampleHelper.getInstance().getIMKit().getConversationService().deleteConversation(c);
                    }
                });
            }
            // Counts above 99 are capped: 150 shows "99+", while 7 shows "7".
            unread.setText(count > 99 ? "99+" : String.valueOf(count));
            // A zero count hides the badge.
            unread.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
            return convertView;
        }
    }
}
