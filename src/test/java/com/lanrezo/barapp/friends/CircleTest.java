/*
 * Covers the friend circle under Robolectric. openCircle goes from the main screen's circle tab to
 * the feed and stores the activity, the feed view, its list and the header count in fields.
 * post(), comment(i) and comments() read those fields, so openCircle must run first. Tests change
 * the feed by tapping views or by sending requests straight through RequestUtils and call(), often
 * as another user through asUser. They check both the list rows and the rows in BarServer's
 * tables, and talk() finds a post on the server by its text.
 */
package com.lanrezo.barapp.friends;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.lanrezo.barapp.R;
import com.lanrezo.barapp.activity.MainActivity;
import com.lanrezo.barapp.fragment.FriendCircleFragment;
import com.lanrezo.barapp.fragment.FriendListFragment;
import com.lanrezo.barapp.refresh.PullToRefreshListView;
import com.lanrezo.barapp.utils.RequestUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import barserver.BarServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The friend circle: feed, likes, comments and replies, deleting and publishing: jobs H10-H14. */
public class CircleTest extends FriendsTestBase {
    /**
     * Set by openCircle; these always hold the most recently opened screen.
     */
    private MainActivity main;
    private PullToRefreshListView feed;
    private ListView rows;
    /**
     * Header count of rows; the newest post sits at this index.
     */
    private int top;

    @Test
    public void aPostWithTextAndPhotosIsPublishedThroughQiniu() throws Exception {
        String a = newUser("阿明");
        login(a, "secret1");
        // A new user has no posts, so the feed is opened expecting none.
        openCircle(0);
        View circle = FriendCircleFragment.getInstance().getView();
        circle.findViewById(R.id.tv_circle_publish).performClick();
        // Publishing with neither text nor pictures is refused with a toast.
        circle.findViewById(R.id.bt_publish).performClick();
        assertTrue(toasted("请输入内容或选择图片"));
        // Each tap starts a picker activity, and the test answers it with a real PNG file, twice.
        for (int i = 0; i < 2; i++) {
            circle.findViewById(R.id.tv_publish_photo).performClick();
            shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivity(), Activity.RESULT_OK,
                    new Intent().setData(Uri.fromFile(FriendsTest.picture())));
        }
        // The third pick returns a content URI whose provider gives no file path. It must be
        // rejected with a toast and leave the count at 2.
        Robolectric.buildContentProvider(FriendsTest.PathlessPictures.class).create("pictures");
        circle.findViewById(R.id.tv_publish_photo).performClick();
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://pictures/1")));
        assertTrue(toasted("找不到图片"));
        assertEquals("已选2张图片（最多9张）", text(circle, R.id.tv_publish_photo));
        type(main, R.id.et_publish, "周末的夜晚");
        circle.findViewById(R.id.bt_publish).performClick();
        waitFor(() -> talk("周末的夜晚") != null);
        // The server keeps one image entry per accepted picture, so the failed pick added none.
        assertEquals(2, ((List<?>) talk("周末的夜晚").get("imgs")).size());
        // The feed is pulled down to reload before the new row and its two photo views are
        // counted.
        pullDown(feed);
        waitFor(() -> rows.getAdapter().getCount() == top + 1);
        assertEquals(2, ((ViewGroup) row(rows, top).findViewById(R.id.ll_circle_photos)).getChildCount());
    }

    @Test
    public void aFriendsPostIsLikedAndUnliked() throws Exception {
        friendPosted();
        assertEquals("阿明", text(post(), R.id.tv_circle_name));
        assertEquals("今晚去蓝调", text(post(), R.id.tv_circle_content));
        post().findViewById(R.id.tv_circle_like).performClick();
        // A like shows a heart and the liker's nickname, and the like button's label flips to
        // "取消".
        waitFor(() -> "♥ 小丽".equals(text(post(), R.id.tv_circle_favort)));
        assertEquals("取消", text(post(), R.id.tv_circle_like));
        post().findViewById(R.id.tv_circle_like).performClick();
        waitFor(() -> post().findViewById(R.id.tv_circle_favort).getVisibility() == View.GONE);
        // Likes are rows in the comments table flagged ispraise "1". After unliking, none may
        // remain for this post.
        assertTrue(BarServer.table("comments").stream().noneMatch(c -> "1".equals(c.get("ispraise"))
                && c.get("talkId").equals(talk("今晚去蓝调").get("talkId"))));
    }

    @Test
    public void commentsAndRepliesAreAddedAndAnOwnCommentDeleted() throws Exception {
        friendPosted();
        // Comment 0 is 阿明's own comment from friendPosted, so tapping it makes the next comment a
        // reply to him.
        comment(0).performClick();
        type(main, R.id.et_comment, "好呀");
        main.findViewById(R.id.bt_comment_send).performClick();
        waitFor(() -> comments().contains("小丽回复阿明：好呀"));
        // The post's comment button gives a plain comment with no reply target.
        post().findViewById(R.id.tv_circle_comment).performClick();
        type(main, R.id.et_comment, "几点");
        main.findViewById(R.id.bt_comment_send).performClick();
        waitFor(() -> comments().contains("小丽：几点"));
        comment(2).performClick(); // just added, with no reload
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Deleting her own comment leaves two on screen, the original and the reply, and the
        // server count for this post matches.
        waitFor(() -> comments().size() == 2);
        assertEquals(2, BarServer.table("comments").stream().filter(c -> c.get("talkId").equals(talk("今晚去蓝调").get("talkId"))).count());
    }

    @Test
    public void myPostIsDeleted() throws Exception {
        String b = newUser("小丽");
        login(b, "secret1");
        // The post is made through the request before the circle opens, so the feed loads it as
        // its one post.
        call(RequestUtils.getInstance(app()).getPublishParams(new ArrayList<String>(), "我的第一条"));
        openCircle(1);
        post().findViewById(R.id.tv_circle_delete).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The dialog's positive button deletes the post. The feed drops back to only its headers,
        // and talk() then finds nothing.
        waitFor(() -> rows.getAdapter().getCount() == top);
        assertEquals(null, talk("我的第一条"));
    }

    /** 小丽 is signed in with 阿明 as a friend, who posted and commented on his post; she opens the circle. */
    private void friendPosted() throws Exception {
        String a = newUser("阿明"), b = newUser("小丽");
        login(b, "secret1");
        befriend(a);
        // a publishes, then comments on that post, which is found on the server by its text. The
        // block returns the answer, as each asUser block here returns a value.
        asUser(a, () -> {
            call(RequestUtils.getInstance(app()).getPublishParams(new ArrayList<String>(), "今晚去蓝调"));
            JSONObject answer = call(RequestUtils.getInstance(app()).getCommentParams(
                    (String) talk("今晚去蓝调").get("talkId"), "一起来", userId(a)));
            return answer;
        });
        // b expects exactly one post, from her friend.
        openCircle(1);
    }

    /** Opens the circle from the circle tab's header, as a user does, until it shows n posts. */
    private void openCircle(int n) {
        main = startMain();
        main.findViewById(R.id.btn_qz).performClick();
        ListView friends = ((PullToRefreshListView) FriendListFragment.getInstance().getView()
                .findViewById(R.id.lv_friend)).getRefreshableView();
        // Row 0 is fetched and discarded before ll_friend is tapped.
        row(friends, 0);
        main.findViewById(R.id.ll_friend).performClick();
        feed = (PullToRefreshListView) FriendCircleFragment.getInstance().getView().findViewById(R.id.lv_circle);
        rows = feed.getRefreshableView();
        top = rows.getHeaderViewsCount();
        // Waits for exactly n posts; a feed holding any other number never matches.
        waitFor(() -> rows.getAdapter().getCount() == top + n);
    }

    private View post() {
        return row(rows, top);
    }

    private View comment(int i) {
        // Comment views are the children of ll_circle_comments in display order. An index past the
        // last child makes getChildAt return null.
        return ((ViewGroup) post().findViewById(R.id.ll_circle_comments)).getChildAt(i);
    }

    private List<String> comments() {
        ViewGroup box = (ViewGroup) post().findViewById(R.id.ll_circle_comments);
        List<String> lines = new ArrayList<>();
        for (int i = 0; i < box.getChildCount(); i++) {
            // Every child must be a TextView, or the cast throws ClassCastException.
            lines.add(((android.widget.TextView) box.getChildAt(i)).getText().toString());
        }
        return lines;
    }

    /** The newest post with that text on the server, or null. */
    private static Map<String, Object> talk(String content) {
        // Later matches overwrite earlier ones, so the last match in table order is returned, or
        // null if none matches.
        Map<String, Object> found = null;
        for (Map<String, Object> t : BarServer.table("talks")) {
            if (content.equals(t.get("content"))) {
                found = t;
            }
        }
        return found;
    }
}
