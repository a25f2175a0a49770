// Stand-in for the Alibaba IM ("YunWang") chat kit, not served by any registry: the conversation
// list (getConversationFragment), newest first, with name, last text and unread count; a tap opens
// the chat. The IMConversationListOperation bound in AdviceBinder names rows, gives their head
// and may handle taps and long presses.
package com.alibaba.mobileim.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.mobileim.YWAPI;
import com.alibaba.mobileim.YWIMCore;
import com.alibaba.mobileim.YWIMKit;
import com.alibaba.mobileim.aop.AdviceBinder;
import com.alibaba.mobileim.aop.PointCutEnum;
import com.alibaba.mobileim.aop.Pointcut;
import com.alibaba.mobileim.aop.custom.IMConversationListOperation;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWConversationType;

import java.util.ArrayList;
import java.util.List;

public class ConversationListFragment extends Fragment implements Pointcut {
    private YWIMKit kit;
    private YWIMCore core;
    private IMConversationListOperation operation;
    private List<YWConversation> rows = new ArrayList<>();
    private BaseAdapter adapter;
    private final Runnable refresh = this::refresh;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        kit = YWAPI.getIMKitInstance(getArguments().getString("uid"), null);
        core = kit.getIMCore();
        operation = AdviceBinder.advice(PointCutEnum.CONVERSATION_FRAGMENT_OPERATION_POINTCUT, this, IMConversationListOperation.class);
        final Context context = inflater.getContext();
        ListView list = new ListView(context);
        adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return rows.size();
            }

            @Override
            public Object getItem(int position) {
                return rows.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                YWConversation c = rows.get(position);
                LinearLayout row = new LinearLayout(context);
                row.setPadding(24, 16, 24, 16);
                int head = operation == null ? 0 : operation.getConversationDefaultHead(ConversationListFragment.this, c);
                if (head != 0) {
                    ImageView image = new ImageView(context);
                    image.setImageResource(head);
                    row.addView(image, new LinearLayout.LayoutParams(96, 96));
                }
                LinearLayout texts = new LinearLayout(context);
                texts.setOrientation(LinearLayout.VERTICAL);
                texts.setPadding(16, 0, 16, 0);
                String name = operation == null ? null : operation.getConversationName(ConversationListFragment.this, c);
                TextView title = new TextView(context);
                title.setTextSize(16);
                title.setText(name != null ? name : core.title(c));
                texts.addView(title);
                TextView last = new TextView(context);
                last.setSingleLine(true);
                last.setText(c.getLatestContent());
                texts.addView(last);
                row.addView(texts, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
                TextView unread = new TextView(context);
                unread.setText(c.getUnreadCount() > 0 ? String.valueOf(c.getUnreadCount()) : "");
                row.addView(unread);
                return row;
            }
        };
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, view, position, id) -> {
            YWConversation c = rows.get(position);
            core.markRead(c);
            if (operation != null && operation.onItemClick(this, c)) {
                return;
            }
            if (c.getConversationType() == YWConversationType.P2P) {
                startActivity(kit.getChattingActivityIntent(c.getConversationId()));
            } else if (c.getConversationType() == YWConversationType.Tribe) {
                startActivity(kit.getTribeChattingActivityIntent(Long.parseLong(c.getConversationId().substring(5))));
            }
        });
        list.setOnItemLongClickListener((parent, view, position, id) ->
                operation != null && operation.onConversationItemLongClick(this, rows.get(position)));
        return list;
    }

    @Override
    public void onResume() {
        super.onResume();
        core.addChangeListener(refresh);
        refresh();
    }

    @Override
    public void onPause() {
        super.onPause();
        core.removeChangeListener(refresh);
    }

    private void refresh() {
        rows = core.getConversationList();
        adapter.notifyDataSetChanged();
    }
}
