// Stand-in for the Alibaba IM ("YunWang") chat kit, not served by any registry: a plain chat
// screen. It lists a conversation's messages and sends a text. Arguments: uid (the kit's user),
// type ("p2p" or "tribe") and target (the user id or the group id).
package com.alibaba.mobileim.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.mobileim.YWAPI;
import com.alibaba.mobileim.YWChannel;
import com.alibaba.mobileim.YWIMCore;
import com.alibaba.mobileim.aop.AdviceBinder;
import com.alibaba.mobileim.aop.PointCutEnum;
import com.alibaba.mobileim.aop.Pointcut;
import com.alibaba.mobileim.aop.custom.IMChattingPageUI;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWMessage;

public class ChattingFragment extends Fragment implements Pointcut {
    private YWIMCore core;
    private YWConversation conversation;
    private ArrayAdapter<String> adapter;
    private TextView title;
    private final Runnable refresh = this::refresh;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle a = getArguments();
        core = YWAPI.getIMKitInstance(a.getString("uid"), null).getIMCore();
        conversation = core.conversation(a.getString("type"), a.getString("target"));
        Context context = inflater.getContext();
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        title = new TextView(context);
        title.setTextSize(18);
        title.setPadding(24, 24, 24, 24);
        root.addView(title);
        // This stub reads only getCustomTitleView from the IMChattingPageUI advice, and adds that
        // view below its own title instead of in its place; the kit's chat page also takes other
        // customisations from this advice.
        IMChattingPageUI ui = AdviceBinder.advice(PointCutEnum.CHATTING_FRAGMENT_UI_POINTCUT, this, IMChattingPageUI.class);
        View custom = ui == null ? null : ui.getCustomTitleView(this, context, conversation);
        if (custom != null) {
            root.addView(custom);
        }
        ListView list = new ListView(context);
        list.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
        adapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1);
        list.setAdapter(adapter);
        root.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        LinearLayout bar = new LinearLayout(context);
        final EditText input = new EditText(context);
        bar.addView(input, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        final Button send = new Button(context);
        send.setText("发送");
        bar.addView(send);
        root.addView(bar);
        send.setOnClickListener(v -> {
            String text = input.getText().toString().trim();
            if (text.isEmpty()) {
                return;
            }
            send.setEnabled(false);
            core.send(conversation, text, new IWxCallback() {
                @Override
                public void onSuccess(Object... result) {
                    input.setText("");
                    send.setEnabled(true);
                }

                @Override
                public void onError(int code, String info) {
                    send.setEnabled(true);
                    Toast.makeText(YWChannel.getApplication(), info, Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onProgress(int progress) {
                }
            });
        });
        return root;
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
        title.setText(core.title(conversation));
        adapter.clear();
        for (YWMessage m : conversation.messages()) {
            adapter.add(core.profile(m.getAuthorUserId()).getShowName() + ": " + m.getContent());
        }
        core.markRead(conversation);
    }
}
