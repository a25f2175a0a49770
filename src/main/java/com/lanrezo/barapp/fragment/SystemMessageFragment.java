/*
 * Lists the invitation and sign-up messages stored by YaoYueDBMessage in a swipe list. From there
 * the user can open, agree to, refuse, pay for or delete a message. The adapter reports actions by
 * row position. mList is the same list the adapter renders, so in-place removals and type changes
 * appear after notifyDataSetChanged. Agree and refuse both post to a caller-supplied URL through
 * dispose. When the reply's ret_code is 0, dispose marks the message as type 1 both in memory and
 * in the database.
 */
package com.lanrezo.barapp.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanrezo.barapp.R;
import com.lanrezo.barapp.activity.PayOrderActivity;
import com.lanrezo.barapp.activity.YaoYueDetail;
import com.lanrezo.barapp.adapter.SystemMessageAdapter;
import com.lanrezo.barapp.base.BaseFragment;
import com.lanrezo.barapp.db.YaoYueDBMessage;
import com.lanrezo.barapp.entity.YaoYueMessage;
import com.lanrezo.barapp.swipelistview.BaseSwipeListViewListener;
import com.lanrezo.barapp.swipelistview.SwipeListView;
import com.lanrezo.barapp.utils.BarHttpConnect;
import com.lanrezo.barapp.utils.DataCallBack;
import com.lanrezo.barapp.utils.RequestUtils;
import com.lanrezo.barapp.utils.ToastUtil;

import org.json.JSONObject;

import java.util.List;

/*
 * 系统消息界面：邀约、报名等通知，同意/拒绝/支付/删除
 */
public class SystemMessageFragment extends BaseFragment implements SystemMessageAdapter.OnSystemMessageListener {
    private YaoYueDBMessage dbMessage;
    /**
     * Shared with the adapter; change it in place rather than replacing it, or the adapter keeps
     * the old list.
     */
    private List<YaoYueMessage> mList;
    private SystemMessageAdapter adapter;
    private SwipeListView listView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_system_message, container, false);
        dbMessage = new YaoYueDBMessage(getActivity());
        mList = dbMessage.getYaoYueMessageList();
        adapter = new SystemMessageAdapter(this, getActivity(), mList);
        adapter.setOnSystemMessageListener(this);
        listView = (SwipeListView) view.findViewById(R.id.lv_system_message);
        listView.setAdapter(adapter);
        // Integer division happens first: a 1080px width gives 1080/3*2 = 720, and 1000px gives
        // 333*2 = 666.
        listView.setOffsetLeft(getResources().getDisplayMetrics().widthPixels / 3 * 2);
        // Shown instead of the list whenever mList is empty.
        listView.setEmptyView(view.findViewById(R.id.tv_system_empty));
        // The swipe list takes taps on a row's front view, so opening the invitation is done here.
        listView.setSwipeListViewListener(new BaseSwipeListViewListener() {
            @Override
            public void onClickFrontView(int position) {
                // There are no header rows, so the position indexes mList directly.
                String conversationid = mList.get(position).getConversationid();
                // Rows without a conversation id open nothing.
                if (!TextUtils.isEmpty(conversationid)) {
                    startActivity(new Intent(getActivity(), YaoYueDetail.class).putExtra("conversationid", conversationid));
                }
            }
        });
        return view;
    }

    /**
     * 删除一条消息
     */
    public void update(int position) {
        // Out-of-range positions, such as a stale index after an earlier removal, are ignored.
        if (position < 0 || position >= mList.size()) {
            return;
        }
        // The row is deleted from the database by msgid before it leaves memory, so the two stay
        // in step.
        dbMessage.deleteData(mList.get(position).getMsgid());
        mList.remove(position);
        // Closes any slid-open row before the rows shift up.
        listView.closeOpenedItems();
        adapter.notifyDataSetChanged();
    }

    @Override
    public void agree(int position, String url) {
        // Agree and refuse differ only by the URL the adapter passes in.
        dispose(position, url);
    }

    @Override
    public void refuse(int position, String url) {
        dispose(position, url);
    }

    @Override
    public void pay(int position) {
        // Both conversation ids of the message are passed to the payment screen.
        YaoYueMessage item = mList.get(position);
        startActivity(new Intent(getActivity(), PayOrderActivity.class)
                .putExtra("conversationid", item.getConversationid())
                .putExtra("conversationid2", item.getConversationid2()));
    }

    /**
     * 同意或拒绝：成功后该消息标记为已处理（type 1，只显示“已处理”）
     */
    private void dispose(int position, String url) {
        // The message object is captured now, so the callback updates that object even if rows
        // move before the reply arrives.
        final YaoYueMessage item = mList.get(position);
        // The dialog is closed in both callbacks, including before parsing.
        showDialog();
        BarHttpConnect.getInstance().okHttpPost(RequestUtils.getInstance(getActivity()).getDisposeYaoyueParams(
                url, item.getUserid(), item.getConversationid(), item.getConversationid2()), new DataCallBack() {
            @Override
            public void onSuccess(String response) {
                closeDialog();
                try {
                    JSONObject object = new JSONObject(response);
                    // The server's message is shown whatever the code; optString yields "" when
                    // ret_msg is absent.
                    ToastUtil.show(getActivity(), object.optString("ret_msg"));
                    // getInt throws if ret_code is missing or not a number; the catch below then
                    // leaves the message unchanged.
                    if (object.getInt("ret_code") == 0) {
                        item.setType(1);
                        dbMessage.updata(item);
                        adapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    // A parse failure is only logged and nothing is updated.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String error) {
                closeDialog();
                // On a network failure the message stays unprocessed, so the user can retry.
                ToastUtil.show(getActivity(), "连接不上服务器");
            }
        });
    }
}
