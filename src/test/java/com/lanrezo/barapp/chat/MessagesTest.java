/*
 * Drives the messages flows end to end under Robolectric. Each test creates users, signs them in
 * through the base helpers, taps real views, and then waits on the screens and on server rows read
 * through relation(). Some tests switch accounts partway through but keep views from the earlier
 * session: the static XxFragment.swipeListView, FriendMessageFragment.listView and the friend
 * list. Those lists must therefore refresh in place. The private helpers at the end find chat
 * views by type through a breadth-first walk of the view tree, not by id.
 */
package com.lanrezo.barapp.chat;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.mobileim.ui.WxChattingActvity;
import com.lanrezo.barapp.R;
import com.lanrezo.barapp.activity.AddFriendActivity;
import com.lanrezo.barapp.activity.GroupActivity;
import com.lanrezo.barapp.activity.MainActivity;
import com.lanrezo.barapp.activity.RadioGroupActivity;
import com.lanrezo.barapp.fragment.FriendListFragment;
import com.lanrezo.barapp.fragment.FriendMessageFragment;
import com.lanrezo.barapp.fragment.XxFragment;
import com.lanrezo.barapp.friends.FriendsTestBase;
import com.lanrezo.barapp.refresh.PullToRefreshListView;
import com.lanrezo.barapp.utils.RequestUtils;
import com.lanrezo.barapp.yunwang.sample.LoginSampleHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The messages tab, friend requests, one-to-one and group chats: jobs G1-G4, H3 and the admin push. */
public class MessagesTest extends FriendsTestBase {

    @Test
    public void aRequestIsAcceptedAndTheMessageReadOnTheMessagesTab() throws Exception {
        // The value newUser returns is what gets typed as the phone number, what a request row
        // shows in tv_name, and what relation() is keyed by. The nickname appears only on friend
        // rows and in chat lines.
        String a = newUser("阿明"), b = newUser("小丽");
        login(a, "secret1");
        AddFriendActivity add = Robolectric.setupActivity(AddFriendActivity.class);
        // A search with the field still empty is refused with a toast.
        add.findViewById(R.id.bt_add_friend_search).performClick();
        assertTrue(toasted("请输入对方的手机号"));
        type(add, R.id.et_add_friend, b);
        add.findViewById(R.id.bt_add_friend_search).performClick();
        waitFor(() -> add.findViewById(R.id.ll_add_friend_result).getVisibility() == View.VISIBLE);
        assertEquals("小丽", text(add, R.id.tv_add_friend_name));
        add.findViewById(R.id.bt_add_friend).performClick();
        waitFor(() -> "好友申请已发送成功".equals(lastToast()));

        // The request now waits for b, who signs in while the add screen stays alive.
        login(b, "secret1");
        MainActivity main = startMain();
        main.findViewById(R.id.btn_xx).performClick();
        ListView conversations = XxFragment.swipeListView;
        // Row 0 of the conversation list is the one that leads to friend requests, and its unread
        // badge reads 1.
        waitFor(() -> "1".equals(text(row(conversations, 0), R.id.tv_conv_unread)));
        tapRow(conversations, 0);
        RadioGroupActivity system = open(RadioGroupActivity.class);
        system.findViewById(R.id.rb_right).performClick();
        // The request row names the sender by the newUser value, not by the nickname.
        View request = row(FriendMessageFragment.listView, 0);
        assertEquals(a, text(request, R.id.tv_name));
        request.findViewById(R.id.bt_agree).performClick();
        waitFor(() -> row(FriendMessageFragment.listView, 0).findViewById(R.id.tv_ok).getVisibility() == View.VISIBLE);
        // Agreeing is also checked on the server: the relation from a to b gets isfriend "1".
        assertEquals("1", relation(a, b).get("isfriend"));

        main.findViewById(R.id.btn_qz).performClick();
        ListView friends = ((PullToRefreshListView) FriendListFragment.getInstance().getView()
                .findViewById(R.id.lv_friend)).getRefreshableView();
        // Data rows come after the pull-to-refresh header views, so every friend index is offset
        // by first.
        int first = friends.getHeaderViewsCount();
        waitFor(() -> friends.getAdapter().getCount() == first + 1);
        View friend = row(friends, first);
        assertEquals("阿明", text(friend, R.id.item_left_txt));
        // Tapping the name view, not the whole row, is what opens the chat.
        friend.findViewById(R.id.item_left_txt).performClick();
        WxChattingActvity chat = open(WxChattingActvity.class);
        type(chat, find(chat, EditText.class), "今晚九点见");
        send(chat).performClick();
        // A chat line reads as nickname, colon, space, then the text, as given by the string form
        // of the adapter items that lines() collects.
        waitFor(() -> lines(chat).contains("小丽: 今晚九点见"));

        // Signs back in as a while keeping b's views, so the same friends and conversations lists
        // must reload with a's data.
        login(a, "secret1");
        waitFor(() -> friends.getAdapter().getCount() == first + 1 && "小丽".equals(text(row(friends, first), R.id.item_left_txt)));
        main.findViewById(R.id.btn_xx).performClick();
        // Two conversations now exist: row 0, which held the request, and the chat with 小丽 at
        // index 1 showing her last message.
        waitFor(() -> conversations.getAdapter().getCount() == 2
                && "今晚九点见".equals(text(row(conversations, 1), R.id.tv_conv_content)));
        assertEquals("1", text(row(conversations, 1), R.id.tv_conv_unread));
        // Opening the conversation from the list must show the message that was sent while a was
        // signed out.
        tapRow(conversations, 1);
        WxChattingActvity read = open(WxChattingActvity.class);
        waitFor(() -> lines(read).contains("小丽: 今晚九点见"));
    }

    @Test
    public void aRefusedRequestIsMarkedAndCanBeDeleted() throws Exception {
        // Requests go out from a first and then c, so b has two pending requests. The refusal
        // below relies on a's request being row 0.
        String a = newUser("大伟"), b = newUser("小芳"), c = newUser("阿强");
        for (String from : new String[]{a, c}) {
            login(from, "secret1");
            AddFriendActivity add = Robolectric.setupActivity(AddFriendActivity.class);
            type(add, R.id.et_add_friend, b);
            add.findViewById(R.id.bt_add_friend_search).performClick();
            waitFor(() -> add.findViewById(R.id.ll_add_friend_result).getVisibility() == View.VISIBLE);
            add.findViewById(R.id.bt_add_friend).performClick();
            waitFor(() -> "好友申请已发送成功".equals(lastToast()));
        }
        login(b, "secret1");
        startMain();
        // The requests screen is opened directly with the "activity" extra set to "system", not
        // through the messages tab.
        RadioGroupActivity system = Robolectric.buildActivity(RadioGroupActivity.class,
                new android.content.Intent(app(), RadioGroupActivity.class).putExtra("activity", "system")).setup().get();
        system.findViewById(R.id.rb_right).performClick();
        ListView requests = FriendMessageFragment.listView;
        waitFor(() -> requests.getAdapter().getCount() == 2);
        // Refusing a's request marks the row done with tv_ok, and relation(b, a) stays null.
        row(requests, 0).findViewById(R.id.bt_refuse).performClick();
        waitFor(() -> row(requests, 0).findViewById(R.id.tv_ok).getVisibility() == View.VISIBLE);
        assertNull(relation(b, a));
        // Deleting the refused row removes only that row, leaving c's pending request as the sole
        // one.
        row(requests, 0).findViewById(R.id.tv_delete).performClick();
        waitFor(() -> requests.getAdapter().getCount() == 1);
        assertEquals(c, text(row(requests, 0), R.id.tv_name));
    }

    @Test
    public void myGroupChatsListTheBarsGroupAndOpenIt() throws Exception {
        String a = newUser("小杰");
        login(a, "secret1");
        // The bar-params request runs before the main screen starts; the group list below then
        // expects exactly one group.
        call(RequestUtils.getInstance(app()).getBarParams("", "", "", "101"));
        MainActivity main = startMain();
        main.findViewById(R.id.btn_qz).performClick();
        // Row 0 is fetched and discarded before ll_group is tapped, the same step openCircle takes
        // before tapping ll_friend in the header.
        row(((PullToRefreshListView) FriendListFragment.getInstance().getView().findViewById(R.id.lv_friend))
                .getRefreshableView(), 0);
        main.findViewById(R.id.ll_group).performClick();
        GroupActivity groups = open(GroupActivity.class);
        ListView list = ((PullToRefreshListView) groups.findViewById(R.id.lv_my_group)).getRefreshableView();
        int first = list.getHeaderViewsCount();
        waitFor(() -> list.getAdapter().getCount() == first + 1);
        View group = row(list, first);
        // performItemClick takes the adapter position including headers, so the group is at first,
        // not 0.
        list.performItemClick(group, first, list.getAdapter().getItemId(first));
        WxChattingActvity chat = open(WxChattingActvity.class);
        // title() returns the first TextView the breadth-first walk meets; here that must be the
        // group's name.
        waitFor(() -> "蓝调酒吧".equals(title(chat)));
        type(chat, find(chat, EditText.class), "大家好");
        send(chat).performClick();
        waitFor(() -> lines(chat).contains("小杰: 大家好"));
    }

    @Test
    public void aFriendsNewPostLightsTheCircleDotThroughTheAdminPush() throws Exception {
        String a = newUser("阿豪"), b = newUser("小雨");
        login(b, "secret1");
        befriend(a);
        // The activity is built through a controller, not setupActivity, so the same MainActivity
        // can be paused and resumed at the end.
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = screen.get();
        // a posts while b's main screen stays open, and the wait below needs b's circle dot to
        // turn visible without b opening the circle.
        asUser(a, () -> call(RequestUtils.getInstance(app()).getPublishParams(new ArrayList<String>(), "周末去唱歌")));
        waitFor(() -> main.findViewById(R.id.unread_pyq_number).getVisibility() == View.VISIBLE);
        main.findViewById(R.id.btn_xx).performClick();
        assertEquals(1, XxFragment.swipeListView.getAdapter().getCount()); // the 系统消息 row, no admin chat
        tapRow(XxFragment.swipeListView, 0); // 系统消息 shows the admin's notices, so it reads them
        main.findViewById(R.id.btn_tj).performClick();
        // Switches tab, then waits until the IM kit counts no unread messages, so the count is
        // zero when the screen resumes.
        waitFor(() -> LoginSampleHelper.getInstance().getIMKit().getConversationService().getAllUnreadCount() == 0);
        // Pausing and resuming, then idling the main looper, runs whatever the resume posted
        // before the badge is read.
        screen.pause().resume();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The badge must be exactly INVISIBLE; GONE would fail, because assertEquals compares the
        // visibility constant.
        assertEquals(View.INVISIBLE, main.findViewById(R.id.main_bottom).findViewById(R.id.unread_msg_number).getVisibility());
    }

    /**
     * Walks breadth first from the content view, with all doubling as the queue. The first match
     * is therefore the shallowest one, and the leftmost among views of equal depth. If no view of
     * the type exists, it throws AssertionError naming the type.
     */
    private static <T extends View> T find(WxChattingActvity chat, Class<T> cls) {
        List<View> all = new ArrayList<>();
        all.add(chat.findViewById(android.R.id.content));
        // all.size() is read on every pass because children are appended while the loop runs.
        for (int i = 0; i < all.size(); i++) {
            View v = all.get(i);
            if (cls.isInstance(v)) {
                return cls.cast(v);
            }
            if (v instanceof ViewGroup) {
                for (int k = 0; k < ((ViewGroup) v).getChildCount(); k++) {
                    all.add(((ViewGroup) v).getChildAt(k));
                }
            }
        }
        throw new AssertionError("no " + cls.getSimpleName());
    }

    /** The send button beside the text box (a group chat also shows the gift button). */
    private static Button send(WxChattingActvity chat) {
        // The send button is taken to be the last child of the text box's parent. If any other
        // kind of view came last, the cast would throw ClassCastException.
        ViewGroup bar = (ViewGroup) find(chat, EditText.class).getParent();
        return (Button) bar.getChildAt(bar.getChildCount() - 1);
    }

    private static String title(WxChattingActvity chat) {
        // EditText and Button are TextViews too, so this returns whichever TextView is shallowest,
        // and that must be the title.
        return find(chat, android.widget.TextView.class).getText().toString();
    }

    /** The lines the chat screen lists. */
    private static List<String> lines(WxChattingActvity chat) {
        // Only the first ListView in breadth-first order is read. String.valueOf turns a null item
        // into "null".
        ListView list = find(chat, ListView.class);
        List<String> lines = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            lines.add(String.valueOf(list.getAdapter().getItem(i)));
        }
        return lines;
    }

    private static void type(WxChattingActvity chat, EditText field, String text) {
        // The field gets focus before its text is set, in the order a user typing into it would
        // produce.
        field.requestFocus();
        field.setText(text);
    }
}
