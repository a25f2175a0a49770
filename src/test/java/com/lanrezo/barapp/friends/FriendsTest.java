/*
 * Drives the friend list and the screens reached from it under Robolectric. showFriends opens the
 * circle tab, pulls the list to reload it and stores the list and its header count. openProfile
 * and openSettings build on showFriends, and menu opens the list's top-right popup. Tests check
 * results in three places: rows and toasts on screen, server rows through relation() or BarServer
 * tables, and the local friend database or the IM contact cache. PathlessPictures and picture()
 * supply the two kinds of picker result: a content row with no file, and a real PNG file.
 */
package com.lanrezo.barapp.friends;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.lanrezo.barapp.R;
import com.lanrezo.barapp.activity.AttentionActivity;
import com.lanrezo.barapp.activity.BlackActivity;
import com.lanrezo.barapp.activity.ComplainActivity;
import com.lanrezo.barapp.activity.ComplainActivity1;
import com.lanrezo.barapp.activity.HistoryCircleActivity;
import com.lanrezo.barapp.activity.RecommendUserDetailActivity;
import com.lanrezo.barapp.activity.SetUserDetail;
import com.lanrezo.barapp.db.FriendDBMessage;
import com.lanrezo.barapp.fragment.FriendListFragment;
import com.lanrezo.barapp.refresh.PullToRefreshListView;
import com.lanrezo.barapp.url.Urls;
import com.lanrezo.barapp.utils.RequestUtils;
import com.lanrezo.barapp.yunwang.sample.LoginSampleHelper;
import com.alibaba.mobileim.contact.IYWDBContact;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

import barserver.BarServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The friend list, profiles, follows, friend settings, blacklist, reports and sharing: jobs H1, H2, H4-H9, H15. */
public class FriendsTest extends FriendsTestBase {
    /**
     * Set by showFriends. first is the header count, which is also the index of the first friend.
     */
    private ListView list;
    private int first;

    @Test
    public void theFriendListSortsFriendsUnderTheirLetters() throws Exception {
        String a = newUser("阿明"), c = newUser("张三"), b = newUser("小丽");
        login(b, "secret1");
        // c is befriended before a, so the order checked below comes from sorting by letter, not
        // from the order of befriending.
        befriend(c);
        befriend(a);
        showFriends(2);
        assertEquals("阿明", text(row(list, first), R.id.item_left_txt));
        // The first friend under a letter shows that letter in tv_catalog.
        assertEquals("A", text(row(list, first), R.id.tv_catalog));
        assertEquals("张三", text(row(list, first + 1), R.id.item_left_txt));
        // sortLetterList is a static list holding one letter per group shown, here A then Z.
        assertEquals(Arrays.asList("A", "Z"), FriendListFragment.sortLetterList);
    }

    @Test
    public void aFriendsProfileShowsThemAndTheirPastPosts() throws Exception {
        String a = newUser("阿明"), b = newUser("小丽");
        login(b, "secret1");
        befriend(a);
        asUser(a, () -> call(RequestUtils.getInstance(app()).getPublishParams(new ArrayList<String>(), "今天好开心")));
        RecommendUserDetailActivity profile = openProfile();
        // On a friend's profile, the chat button shows and the add button is hidden.
        assertEquals(View.VISIBLE, profile.findViewById(R.id.bt_chat).getVisibility());
        assertEquals(View.GONE, profile.findViewById(R.id.bt_add).getVisibility());
        profile.findViewById(R.id.rl_user_dt).performClick();
        HistoryCircleActivity history = open(HistoryCircleActivity.class);
        ListView posts = ((PullToRefreshListView) history.findViewById(R.id.lv_circle)).getRefreshableView();
        int top = posts.getHeaderViewsCount();
        // The past-posts screen has its own headers, so its single post sits at top.
        waitFor(() -> posts.getAdapter().getCount() == top + 1);
        assertEquals("今天好开心", text(row(posts, top), R.id.tv_circle_content));
    }

    @Test
    public void followingAUserListsThemForBothAndUnfollowingDropsThem() throws Exception {
        String a = newUser("阿明"), b = newUser("小丽");
        login(b, "secret1");
        RecommendUserDetailActivity profile = Robolectric.buildActivity(RecommendUserDetailActivity.class,
                new Intent(app(), RecommendUserDetailActivity.class).putExtra("userId", userId(a))).setup().get();
        waitFor(() -> "关注".equals(text(profile, R.id.bt_attention)));
        profile.findViewById(R.id.bt_attention).performClick();
        waitFor(() -> "取消关注".equals(text(profile, R.id.bt_attention)));
        // Following writes isconcern "1" on b's relation to a.
        assertEquals("1", relation(b, a).get("isconcern"));

        // b still has no friends, because following does not make one.
        showFriends(0);
        menu(R.id.ra_gz);
        AttentionActivity follows = open(AttentionActivity.class);
        ListView rows = (ListView) follows.findViewById(R.id.lv_attention);
        waitFor(() -> rows.getAdapter().getCount() == 1);
        assertEquals("阿明", text(row(rows, 0), R.id.tv_name));
        asUser(a, () -> {
            // As a, an empty type extra opens the fans list, which must hold exactly b.
            AttentionActivity fans = Robolectric.buildActivity(AttentionActivity.class,
                    new Intent(app(), AttentionActivity.class).putExtra("type", "")).setup().get();
            ListView fanRows = (ListView) fans.findViewById(R.id.lv_attention);
            waitFor(() -> fanRows.getAdapter().getCount() == 1);
            row(fanRows, 0).findViewById(R.id.tv_delete).performClick(); // follows the fan back
            // After the follow-back, the same fan row's tv_delete reads as an unfollow.
            waitFor(() -> "取消关注".equals(text(row(fanRows, 0), R.id.tv_delete)));
            assertEquals("1", relation(a, b).get("isconcern"));
            row(fanRows, 0).findViewById(R.id.tv_delete).performClick(); // and unfollows at once
            waitFor(() -> "0".equals(relation(a, b).get("isconcern")));
            // The fan row stays after a unfollows. assertName returns null so it can be the
            // block's value.
            return assertName(fanRows, "小丽");
        });
        // Back as b, unfollowing from the follows list removes the row and sets isconcern to "0".
        row(rows, 0).findViewById(R.id.tv_delete).performClick();
        waitFor(() -> rows.getAdapter().getCount() == 0);
        assertEquals("0", relation(b, a).get("isconcern"));
    }

    @Test
    public void myOwnProfileOffersNoGift() throws Exception {
        String me = newUser("小丽");
        login(me, "secret1");
        RecommendUserDetailActivity profile = Robolectric.buildActivity(RecommendUserDetailActivity.class,
                new Intent(app(), RecommendUserDetailActivity.class).putExtra("userId", userId(me))).setup().get();
        waitFor(() -> "小丽".equals(text(profile, R.id.tv_nick_name)));
        // Opening one's own profile hides the gift button.
        assertEquals(View.GONE, profile.findViewById(R.id.tv_send_gift).getVisibility());
    }

    @Test
    public void aFailedFansListClosesItsLoadingDialog() throws Exception {
        login(newUser("小丽"), "secret1");
        // Urls.ATTENTIONME is static and shared by every test in the JVM. The old value is
        // therefore kept and restored in finally, even when the wait fails.
        String fans = Urls.ATTENTIONME;
        Urls.ATTENTIONME = Urls.baseUrl + "circles/none.do?"; // the request fails
        try {
            Robolectric.buildActivity(AttentionActivity.class, new Intent(app(), AttentionActivity.class).putExtra("type", "")).setup();
            // Passes once the newest dialog, the loading one, is no longer showing after the
            // failed request.
            waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        } finally {
            Urls.ATTENTIONME = fans;
        }
    }

    @Test
    public void friendSettingsSaveTheRemarkAndBothHideSwitches() throws Exception {
        String a = newUser("阿明"), b = newUser("小丽");
        login(b, "secret1");
        befriend(a);
        SetUserDetail settings = openSettings();
        // An empty remark is refused with a toast.
        type(settings, R.id.et_name, "");
        settings.findViewById(R.id.tv_commit).performClick();
        assertTrue(toasted("请先填写备注"));
        type(settings, R.id.et_name, "明哥");
        settings.findViewById(R.id.tv_commit).performClick();
        waitFor(() -> "明哥".equals(relation(b, a).get("remark")));
        // The remark is saved both on the server and in the local friend database, where it is
        // looked up by a's user id.
        waitFor(() -> "明哥".equals(new FriendDBMessage(app()).getDBData("userid", userId(a)).getRemark()));
        settings.findViewById(R.id.iv_pyq1).performClick();
        waitFor(() -> "1".equals(relation(b, a).get("nolookme")));
        settings.findViewById(R.id.iv_pyq2).performClick();
        waitFor(() -> "1".equals(relation(b, a).get("nolookhe")));
        // Turning on the second switch must leave the first one on.
        assertEquals("1", relation(b, a).get("nolookme"));
    }

    @Test
    public void deletingAFriendEndsTheFriendshipAndTheChatContact() throws Exception {
        String a = newUser("阿明"), b = newUser("小丽");
        login(b, "secret1");
        befriend(a);
        showFriends(1);
        row(list, first).findViewById(R.id.tv_delete).performClick();
        waitFor(() -> list.getAdapter().getCount() == first);
        // Deleting keeps the server relation but sets isfriend "0", whereas a refused request
        // leaves relation() null.
        assertEquals("0", relation(b, a).get("isfriend"));
        // The IM contact cache must hold no contact whose user id equals a's newUser value.
        for (IYWDBContact c : LoginSampleHelper.getInstance().getIMKit().getContactService().getContactsFromCache()) {
            assertTrue(!a.equals(c.getUserId()));
        }
    }

    @Test
    public void aFriendWhoDeletedMeLeavesTheListOnReload() throws Exception {
        String a = newUser("阿明"), b = newUser("小丽");
        login(b, "secret1");
        befriend(a);
        showFriends(1);
        // Waits until the local database holds the friend, so the reload below has a cached copy
        // it must not keep.
        waitFor(() -> new FriendDBMessage(app()).getFriendList().size() == 1);
        asUser(a, () -> call(RequestUtils.getInstance(app()).getDeleteFriendParams(userId(b))));
        // Only a pull reload happens, and b's list must follow the server, ending in the
        // no-friends toast.
        pullDown((PullToRefreshListView) FriendListFragment.getInstance().getView().findViewById(R.id.lv_friend));
        waitFor(() -> toasted("暂无好友"));
        // Only the header rows remain.
        assertEquals(first, list.getAdapter().getCount());
    }

    @Test
    public void aBlockedFriendMovesToTheBlacklistWhereTheyCanBeRestoredOrDeleted() throws Exception {
        String a = newUser("阿明"), c = newUser("张三"), b = newUser("小丽");
        login(b, "secret1");
        befriend(a);
        befriend(c);
        showFriends(2);
        // Blocking the first row, 阿明, sorted under A, removes it, so the row at first becomes 张三.
        row(list, first).findViewById(R.id.tv_black).performClick();
        waitFor(() -> list.getAdapter().getCount() == first + 1);
        row(list, first).findViewById(R.id.tv_black).performClick();
        waitFor(() -> "1".equals(relation(b, c).get("friendtype")));
        assertEquals("1", relation(b, a).get("friendtype"));

        menu(R.id.ra_hmd);
        BlackActivity black = open(BlackActivity.class);
        ListView rows = (ListView) black.findViewById(R.id.lv_black);
        waitFor(() -> rows.getAdapter().getCount() == 2);
        type(black, R.id.et_search_black, "张");
        black.findViewById(R.id.tv_search_black).performClick();
        // The search filters at once, so the count is read without waiting.
        assertEquals(1, rows.getAdapter().getCount());
        row(rows, 0).findViewById(R.id.tv_restore).performClick();
        waitFor(() -> rows.getAdapter().getCount() == 0); // the row leaves once the server answers
        assertEquals("0", relation(b, c).get("friendtype"));
        // Clearing the text brings back the full blacklist, now only 阿明, without tapping search.
        type(black, R.id.et_search_black, "");
        waitFor(() -> rows.getAdapter().getCount() == 1);
        row(rows, 0).findViewById(R.id.tv_delete).performClick();
        // Deleting from the blacklist ends the friendship on the server.
        waitFor(() -> "0".equals(relation(b, a).get("isfriend")));
        // The restored friend can be blocked again directly through the add-black request, keyed
        // by friendslistid from the relation row.
        call(RequestUtils.getInstance(app()).getAddBlack((String) relation(b, c).get("friendslistid")));
        assertEquals("1", relation(b, c).get("friendtype"));
    }

    @Test
    public void aReportCarriesTheReasonAndTheUploadedScreenshot() throws Exception {
        String a = newUser("阿明"), b = newUser("小丽");
        login(b, "secret1");
        befriend(a);
        SetUserDetail settings = openSettings();
        settings.findViewById(R.id.rl_complain).performClick();
        ComplainActivity1 reasons = open(ComplainActivity1.class);
        ListView rows = (ListView) reasons.findViewById(R.id.lv_jubao);
        // Reason row 1 is chosen; its text is compared with the stored report at the end.
        row(rows, 1).findViewById(R.id.tv_text).performClick();
        ComplainActivity complain = open(ComplainActivity.class);
        // The pathless provider is registered under the pictures authority before the first pick.
        Robolectric.buildContentProvider(PathlessPictures.class).create("pictures");
        complain.findViewById(R.id.iv_pic).performClick();
        // The picker is a popup window; its albums item starts the activity whose result is faked
        // below.
        PopupWindow pick = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        pick.getContentView().findViewById(R.id.tv_albums).performClick();
        shadowOf(complain).receiveResult(shadowOf(complain).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://pictures/1")));
        // The pathless pick is refused with the cant_find_pictures string, so the second pick with
        // a real file is the one that gets sent.
        assertTrue(toasted(complain.getString(R.string.cant_find_pictures)));
        complain.findViewById(R.id.iv_pic).performClick();
        pick = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        pick.getContentView().findViewById(R.id.tv_albums).performClick();
        shadowOf(complain).receiveResult(shadowOf(complain).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(picture())));
        complain.findViewById(R.id.tv_commit).performClick();
        waitFor(() -> "举报成功，我们会尽快处理".equals(lastToast()));
        Map<String, Object> report = last("reports");
        assertEquals(userId(a), report.get("reported"));
        // rows still belongs to the reasons screen opened earlier, so its row 1 text can be read
        // again.
        assertEquals(((android.widget.TextView) row(rows, 1).findViewById(R.id.tv_text)).getText().toString(),
                report.get("reportreason"));
        // A non-empty reportpicture shows that a picture value was stored with the report.
        assertTrue(!String.valueOf(report.get("reportpicture")).isEmpty());
    }

    @Test
    public void sharingToWeChatWithoutWeChatSaysItIsNotInstalled() throws Exception {
        login(newUser("小丽"), "secret1");
        showFriends(0);
        menu(R.id.ra_fx);
        PopupWindow share = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // In this test environment, tapping ll_wx ends in the not-installed toast.
        share.getContentView().findViewById(R.id.ll_wx).performClick();
        assertTrue(toasted("您还未安装微信客户端"));
    }

    /** Opens the circle tab and pulls the friend list until it holds n friends. */
    private void showFriends(int n) {
        startMain().findViewById(R.id.btn_qz).performClick();
        PullToRefreshListView view = (PullToRefreshListView) FriendListFragment.getInstance().getView()
                .findViewById(R.id.lv_friend);
        list = view.getRefreshableView();
        // Read before the pull, so first stays the header count that friend rows are offset by.
        first = list.getHeaderViewsCount();
        pullDown(view);
        // Waits for exactly n friend rows after the reload.
        waitFor(() -> list.getAdapter().getCount() == first + n);
    }

    /** The first friend's profile, opened from the avatar in the friend list. */
    private RecommendUserDetailActivity openProfile() {
        // Needs exactly one friend, and that friend's nickname must be 阿明 for the wait below to
        // pass.
        showFriends(1);
        row(list, first).findViewById(R.id.iv_item_pic).performClick();
        RecommendUserDetailActivity profile = open(RecommendUserDetailActivity.class);
        waitFor(() -> "阿明".equals(text(profile, R.id.tv_nick_name)));
        return profile;
    }

    private SetUserDetail openSettings() {
        RecommendUserDetailActivity profile = openProfile();
        // Settings open from the profile's more button, so the same one-friend precondition
        // applies.
        profile.findViewById(R.id.iv_more_set).performClick();
        return open(SetUserDetail.class);
    }

    /** Taps an item of the friend list's top-right menu. */
    private void menu(int item) {
        FriendListFragment.getInstance().getView().findViewById(R.id.rl_imageView).performClick();
        // getLatestPopupWindow gives the popup this tap showed, and the item is looked up in its
        // content view.
        PopupWindow pop = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        pop.getContentView().findViewById(item).performClick();
    }

    private static Object assertName(ListView rows, String name) {
        assertEquals(name, text(row(rows, 0), R.id.tv_name));
        // Returns null so the check can serve as the value of an asUser block.
        return null;
    }

    private static Map<String, Object> last(String table) {
        // Returns the last row in table order. On an empty table, get(-1) throws
        // IndexOutOfBoundsException.
        return BarServer.table(table).get(BarServer.table(table).size() - 1);
    }

    /** A picture app whose rows name the picture but give no file path. */
    public static class PathlessPictures extends android.content.ContentProvider {
        @Override public boolean onCreate() { return true; }
        /**
         * Every query, whatever the URI or projection, gets a fresh one-row cursor with only
         * _display_name, so no column gives a file path.
         */
        @Override public android.database.Cursor query(Uri u, String[] p, String s, String[] a, String o) {
            android.database.MatrixCursor c = new android.database.MatrixCursor(new String[]{"_display_name"});
            c.addRow(new Object[]{"shot.png"});
            return c;
        }
        @Override public String getType(Uri u) { return "image/png"; }
        /**
         * Writes do nothing: insert gives null, and delete and update report zero rows.
         */
        @Override public Uri insert(Uri u, android.content.ContentValues v) { return null; }
        @Override public int delete(Uri u, String s, String[] a) { return 0; }
        @Override public int update(Uri u, android.content.ContentValues v, String s, String[] a) { return 0; }
    }

    /** A picture file as the album hands it back. */
    static File picture() throws Exception {
        // Each call makes a new temp file holding an 8 by 8 ARGB bitmap saved as PNG. The quality
        // of 100 is ignored because PNG is lossless.
        File f = File.createTempFile("shot", ".png");
        android.graphics.Bitmap bmp = android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888);
        // try-with-resources closes the stream, so the file is complete before it is returned.
        try (FileOutputStream out = new FileOutputStream(f)) {
            bmp.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        return f;
    }
}
