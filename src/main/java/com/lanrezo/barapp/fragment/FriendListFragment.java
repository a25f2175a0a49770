/*
 * Shows the user's friend list as a pull-to-refresh list sorted by pinyin, with a header of
 * shortcut entries and a letter side bar for jumping through it. Friends load first from the local
 * database, and a refresh replaces them with the server's list. setData is the common rebuild
 * step: it collects the distinct sort letters, sorts the friends, resizes the side bar and redraws
 * the adapter. Deleting or blacklisting a friend goes through FriendStateHelper and, on success,
 * removes that row through refreshData. A top-right menu popup opens related screens or a share
 * sheet that sends a text message to WeChat.
 */
package com.lanrezo.barapp.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.BounceInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.lanrezo.barapp.R;
import com.lanrezo.barapp.activity.AddFriendActivity;
import com.lanrezo.barapp.activity.AttentionActivity;
import com.lanrezo.barapp.activity.BarActivity;
import com.lanrezo.barapp.activity.BarListActivity;
import com.lanrezo.barapp.activity.BlackActivity;
import com.lanrezo.barapp.activity.GroupActivity;
import com.lanrezo.barapp.activity.MainActivity;
import com.lanrezo.barapp.adapter.FriendListAdapter;
import com.lanrezo.barapp.application.BarApplication;
import com.lanrezo.barapp.base.BaseFragment;
import com.lanrezo.barapp.db.FriendDBMessage;
import com.lanrezo.barapp.entity.Bar;
import com.lanrezo.barapp.entity.Friend;
import com.lanrezo.barapp.entity.FriendsBean;
import com.lanrezo.barapp.helper.CommonHelper;
import com.lanrezo.barapp.helper.DaoHelper;
import com.lanrezo.barapp.helper.FriendStateHelper;
import com.lanrezo.barapp.refresh.PullToRefreshBase;
import com.lanrezo.barapp.refresh.PullToRefreshListView;
import com.lanrezo.barapp.utils.BarHttpConnect;
import com.lanrezo.barapp.utils.DataCallBack;
import com.lanrezo.barapp.utils.RequestUtils;
import com.lanrezo.barapp.utils.ToastUtil;
import com.lanrezo.barapp.view.CharacterParser;
import com.lanrezo.barapp.view.FriendAddAnimationView;
import com.lanrezo.barapp.view.PinyinComparator;
import com.lanrezo.barapp.view.SideBar;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXTextObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 好友圈碎片
 */

public class FriendListFragment extends BaseFragment implements View.OnClickListener, SectionIndexer{

    private PullToRefreshListView pullToRefreshListView;
    private FriendListAdapter friendListAdapter;

    /**
     * Created in onActivityCreated before setData runs, because setData's background write-back
     * thread uses it.
     */
    private FriendDBMessage friendDBMessage;
    private List<FriendsBean>mSortList;
    private SideBar sideBar;
    private int lastFirstVisibleItem = -1;
    /**
     * The WeChat share sheet built by showPopWX; kept apart from pop so each popup can be
     * dismissed on its own.
     */
    private PopupWindow popupWindow;
    private IWXAPI api;
    private CharacterParser characterParser;
    private PinyinComparator pinyinComparator;
    private View header;


    /**
     * Distinct sort letters of the current friends, rebuilt by setData and refreshData and sorted
     * by addSideBar; it is static, so all instances share it, and onDestroy empties it.
     */
    public static List<String> sortLetterList = new ArrayList<>();
    /**
     * The list the adapter was built with; every rebuild edits this one list in place and then
     * calls notifyDataSetChanged, rather than handing the adapter a new list.
     */
    private List<Friend> friendList = new ArrayList<>();

    private LinearLayout mLlGroup;
    private LinearLayout mLlFriend;
    private LinearLayout mLlBar;
    private ImageView newDt;
    /**
     * The menu popup from showPop; onClick dismisses it first on every click, so choosing any menu
     * item closes the menu.
     */
    private PopupWindow pop;
    public static FriendListFragment fragment;
    private RelativeLayout mRlMore;

    /**
     * Set only by refresh and reset by both getFriendList callbacks.
     */
    private boolean loading;
    private LinearLayout ll;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fg_friend, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The WeChat API object is created and registered here, before any share, because WeiXin
        // uses it to check the client and send the request.
        api = WXAPIFactory.createWXAPI(getActivity(), "WX_APP_ID_PLACEHOLDER", false);
        api.registerApp("WX_APP_ID_PLACEHOLDER");
        // initView must run before setData, since setData sorts into the adapter and resizes the
        // side bar that initView creates.
        initView();
        friendDBMessage = new FriendDBMessage(getActivity());
        setData();
    }

    /**
     * Lazily creates one shared instance on first call and returns it afterwards; a fragment
     * created any other way is not stored in the static field.
     */
    public static FriendListFragment getInstance() {
        if (fragment == null) {
            fragment = new FriendListFragment();
        }

        return fragment;
    }

    //初始化控件
    private void initView() {
        ((TextView) getView().findViewById(R.id.tv_title)).setText("圈子");
        ((RelativeLayout) getView().findViewById(R.id.rl_back)).setVisibility(View.GONE);
        ((RelativeLayout) getView().findViewById(R.id.rl_imageView)).setVisibility(View.VISIBLE);
        ((ImageView) getView().findViewById(R.id.iv_imageView)).setImageResource(R.mipmap.more);

        // The header holds the group, friend circle and bar entries and the unread dot newDt,
        // which showUnreadNew shows and the friend entry hides.
        header = LayoutInflater.from(getContext()).inflate(R.layout.qz_menu, null);
        mLlBar = (LinearLayout) header.findViewById(R.id.ll_bar);
        mLlFriend = (LinearLayout) header.findViewById(R.id.ll_friend);
        mLlGroup  = (LinearLayout) header.findViewById(R.id.ll_group);
        newDt = (ImageView) header.findViewById(R.id.unread_msg_number);

        mRlMore = (RelativeLayout) getView().findViewById(R.id.rl_imageView);
        pullToRefreshListView = (PullToRefreshListView) getView().findViewById(R.id.lv_friend);
            AbsListView.LayoutParams layoutparam = new AbsListView.LayoutParams
                    (AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
        header.setLayoutParams(layoutparam);
        final ListView lv  = pullToRefreshListView.getRefreshableView();
        // The header is added before the adapter is set, which older Android versions require; it
        // takes list position 0, so friend rows start at position 1.
        lv.addHeaderView(header);
        friendListAdapter = new FriendListAdapter(getActivity(), friendList);
        // Both adapter callbacks pass the row index into friendList; the ids the adapter supplies
        // are ignored, and the handlers read the friend at that index instead.
        friendListAdapter.setOnDeleteBlackListener(new FriendListAdapter.OnDeleteBlackListener() {
            @Override
            public void onDelete(int position, String userid) {
              doDeleteFriend(position);
            }

            @Override
            public void onJoinBlackUser(int position, String friendslistid) {
               addBlackUser(position);
            }
        });
        pullToRefreshListView.setAdapter(friendListAdapter);
        initPullToRefresh();
        //获得拼音转换类的实例
        characterParser = CharacterParser.getInstance();
        //拼音比较的函数
        pinyinComparator = new PinyinComparator();
        //根据a-z进行排序源数据
        sideBar = (SideBar) getView().findViewById(R.id.sidrbar);
        // Touching a side bar letter asks the adapter for the first row with that letter; -1 means
        // no friend has that letter, so the list does not scroll.
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                //该字母首次出现的位置
                int position = friendListAdapter.getPositionForSection(s.charAt(0));
                if(position != -1){
                    lv.setSelection(position);
                }
            }
        });

        mRlMore.setOnClickListener(this);

        mLlGroup.setOnClickListener(this);

        mLlFriend.setOnClickListener(this);

        mLlBar.setOnClickListener(this);

    }

    private void initPullToRefresh() {
        pullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // A pull calls getFriendList directly rather than through refresh, so it does not
                // set loading, though the reply still clears it.
                getFriendList();
            }
        });
    }


    /**
     * Rebuilds the list view from friendList, loading stored friends first when the list is empty.
     * Example: sort letters Z, A, Z, # give sortLetterList [Z, A, #], which addSideBar sorts to
     * [#, A, Z] and sizes to 150 pixels high.
     */
    public void setData() {
        //初始化数据库中的好友数据
        if (friendList.size() == 0) {
            // Only an empty list is filled from the database; when the query returns null nothing
            // changes, yet the write-back below still runs on the empty copy.
            List<Friend> arr = new FriendDBMessage(getActivity()).getFriendList();
            if (arr != null) {
                friendList.clear();
                friendList.addAll(arr);
                sortLetterList.clear();
                // Collects each sort letter once, in order of first appearance, by checking
                // contains before adding.
                for (int i = 0 ; i < friendList.size(); i++) {
                    if (!sortLetterList.contains(friendList.get(i).getSortLetters())) {
                        sortLetterList.add(friendList.get(i).getSortLetters());
                    }
                }

                // Sorting after the letters are collected leaves sortLetterList unchanged;
                // addSideBar sorts that list itself.
                Collections.sort(friendList, pinyinComparator);
                addSideBar();
                friendListAdapter.notifyDataSetChanged();
            }
        } else {
            sortLetterList.clear();
            for (int i = 0 ; i < friendList.size(); i++) {
                if (!sortLetterList.contains(friendList.get(i).getSortLetters())) {
                    sortLetterList.add(friendList.get(i).getSortLetters());
                }
            }

            Collections.sort(friendList, pinyinComparator);
            addSideBar();
            friendListAdapter.notifyDataSetChanged();
        }

        // Writes every friend back to the database on a background thread, so the UI thread is not
        // blocked. The thread walks a copy, since the UI thread may change friendList meanwhile.
        // friendDBMessage must already exist, which onActivityCreated ensures by creating it before
        // calling setData.
        final List<Friend> friends = new ArrayList<>(friendList);
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (Friend f : friends) {
                    friendDBMessage.updata(f);
                }
            }
        }).start();

    }

    //获取好友列表
    private void getFriendList() {
        // Requests the friend list from the server; the reply arrives in the callbacks below and
        // decides whether the list is rebuilt or cleared.
        BarHttpConnect.getInstance().okHttpGet(RequestUtils.getInstance(getActivity()).getFriendListParams(), new DataCallBack() {
            @Override
            public void onSuccess(String data) {
                // Ends the pull-to-refresh spinner and clears loading whatever the result, so that
                // refresh() can start a new request.
                pullToRefreshListView.onRefreshComplete();
                loading = false;
                try {
                    JSONObject result = new JSONObject(data);
                    int ret_code = result.getInt("ret_code");
                    String ret_msg = result.getString("ret_msg");
                    // ret_code 0 rebuilds the list from the server reply. Each friend gets its
                    // sort letter before setData sorts the list. ret_code 1 clears both lists and
                    // shows the server message. Both empty the stored friends first, so setData
                    // does not bring back friends the server no longer lists. Any other code
                    // leaves the current list unchanged.
                    if (ret_code==0) {
                        friendList.clear();
                        friendDBMessage.deleteAllData();
                        Log.d("QzFragment",ret_msg);
                        JSONArray array = result.getJSONArray("friendsList");
                        Log.d("FriendListFragment",""+array.length());
                        for (int i = 0; i < array.length(); i ++) {
                            JSONObject object = array.getJSONObject(i);
                            // Each array element is converted back to a string and parsed by the
                            // application's Gson into a Friend; null results are skipped.
                            Friend friend = BarApplication.getApp().getGson().fromJson(object.toString(), Friend.class);
                            if(friend!=null)setListViewData(friend);

                        }

                        setData();
                    }else if (ret_code==1){
                        friendList.clear();
                        friendDBMessage.deleteAllData();
                        sortLetterList.clear();
                        ToastUtil.show(getActivity(), ret_msg);
                        Log.d("FriendListFragment--", "ret_msg=" + ret_msg);
                        setData();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }

            @Override
            public void onFailure(String error) {
                pullToRefreshListView.onRefreshComplete();
                loading = false;
                Log.d("FriendListFragment", error);
            }
        });
    }

    private void setListViewData(Friend friend) {
        // Picks the sort letter from the pinyin of the remark, or of the nickname when the remark
        // is empty. Example: pinyin "zhangsan" gives "Z"; pinyin starting with a digit such as
        // "3ren" gives "#". substring(0, 1) needs a non-empty pinyin string.
        String pinyin = "";
        String remark =friend.getRemark();
        if (TextUtils.isEmpty(remark)) {
            pinyin =  characterParser.getSelling(friend.getNickname());
        } else {
            pinyin = characterParser.getSelling(friend.getRemark());
        }
        //根据汉字进行拼音转换，汉字转换成拼音
        //提取首字母
        String sortString =  pinyin.substring(0, 1).toUpperCase();

        //初始化数据
        String sortLetter = "#";
        //判断输入的数据是否是英文的，如果是不是按照英文的方式进行排列
        if (sortString.matches("[A-Z]")) {   //正则表达式
            sortLetter = sortString.toUpperCase();
        }

        // The friend is appended unsorted; setData sorts the whole list once every friend has been
        // added.
        friend.setSortLetters(sortLetter);
        friendList.add(friend);

    }

    //动态添加sideBar
    private void addSideBar() {
        // In natural String order "#" sorts before "A", since its character code is lower.
        Collections.sort(sortLetterList);
        ViewGroup.LayoutParams params = sideBar.getLayoutParams();
        // Sizes are in pixels: 50 wide and 50 per letter, so a list with 4 distinct letters gives
        // a bar 200 high.
        params.width = 50;
        params.height = sortLetterList.size() * 50;
        sideBar.setLayoutParams(params);

    }

    @Override
    public void onClick(View v) {

        // Closes the menu popup before any branch runs, so a menu item never leaves the menu on
        // screen behind the screen it opens.
        if (pop != null) {
            pop.dismiss();
        }

        // Handles clicks from this screen's views and from both popups, since showPop and
        // getPopuWindow register this fragment as their listener.
        switch (v.getId()) {
            case R.id.tv_cancel:
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                break;
            case R.id.ra_fx:
                // v sits in the menu popup, which is gone by now; the screen's view keeps a window.
                showPopWX(getView());
                break;
            case R.id.ra_tjhy:
                addFriend();
                break;
            case R.id.ra_hmd:
                startActivity(new Intent(getActivity(), BlackActivity.class));
                break;
            case R.id.ra_fs:
                // Followers and following open the same activity and differ only in the "type"
                // extra passed here.
                startActivity(new Intent(getActivity(), AttentionActivity.class).putExtra("type", ""));
                break;
            case R.id.ra_gz:
                startActivity(new Intent(getActivity(), AttentionActivity.class));
                break;
            case R.id.rl_imageView:
                showPop(v);
                break;
            case R.id.rl_mycircle:
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                break;
            case R.id.ll_wx:
                WeiXin(0);
                break;
            case R.id.ll_pyq:
                WeiXin(1);
                break;
            case R.id.ll_group:
                startActivity(new Intent(getActivity(), GroupActivity.class));
                break;
            case R.id.ll_bar:
                // Opens the stored bar directly when one is saved, passing it inside a bundle
                // under "bar"; otherwise opens the bar list, tagged with "Friend" as the caller.
                Bar bar=DaoHelper.getInstance(getActivity()).getBar();
                if(bar!=null){
                    Intent intent=new Intent();
                    Bundle bundle=new Bundle();
                    bundle.putSerializable("bar",bar);
                    intent.putExtra("bundle",bundle);
                    intent.setClass(getContext(), BarActivity.class);
                    startActivity(intent);
                }else {
                    startActivity(new Intent(getActivity(), BarListActivity.class).putExtra("activity", "Friend"));
                }
                break;
            case R.id.ll_friend:
                // Both branches notify the listener; only while the unread dot is showing is the
                // friend circle also told to refresh at once.
                if(newDt.getVisibility() == View.GONE){
                    onFriendCircleClickListener.friendCircleClick();
                }else{
                    onFriendCircleClickListener.friendCircleClick();
                    FriendCircleFragment.getInstance().refreshNow();
                }
                newDt.setVisibility(View.GONE);
                // Depends on MainActivity.activity being set and on the listener having been
                // registered through setOnFriendCircleClickListener.
                MainActivity.activity.hideView();
                getActivity().overridePendingTransition(R.anim.in_from_right,R.anim.out_from_right);
                break;
        }


    }

    private void showPop(View view) {
        // A new menu popup is built on each call and replaces the previous one in pop.
        pop = CommonHelper.getPopupWindow(getActivity());
        View popView = LayoutInflater.from(getActivity()).inflate(R.layout.activity_mycircle, null);
        pop.setAnimationStyle(R.style.mypopwindow_anim_style);
        pop.setContentView(popView);
        LinearLayout ll = (LinearLayout) popView.findViewById(R.id.ll);
        // Tapping the popup's outer layout dismisses it, so touches outside the five items close
        // the menu.
        ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop.dismiss();
            }
        });

        FriendAddAnimationView shareItem = (FriendAddAnimationView) popView.findViewById(R.id.ra_fx);
        FriendAddAnimationView blacklistItem = (FriendAddAnimationView) popView.findViewById(R.id.ra_hmd);
        FriendAddAnimationView followingItem = (FriendAddAnimationView) popView.findViewById(R.id.ra_gz);
        FriendAddAnimationView addFriendItem = (FriendAddAnimationView) popView.findViewById(R.id.ra_tjhy);
        FriendAddAnimationView followersItem = (FriendAddAnimationView) popView.findViewById(R.id.ra_fs);


        // One shared animation drops all five items from 300 pixels above into place over 2000 ms
        // with a bounce; setFillAfter keeps them at the end position.
        TranslateAnimation ta_down = new TranslateAnimation(0, 0, -300, 0);
        ta_down.setFillAfter(true);
        ta_down.setInterpolator(new BounceInterpolator());
        ta_down.setDuration(2000);
        shareItem.startAnimation(ta_down);
        followingItem.startAnimation(ta_down);
        blacklistItem.startAnimation(ta_down);
        addFriendItem.startAnimation(ta_down);
        followersItem.startAnimation(ta_down);

        shareItem.setOnClickListener(this);
        blacklistItem.setOnClickListener(this);
        followingItem.setOnClickListener(this);
        addFriendItem.setOnClickListener(this);
        followersItem.setOnClickListener(this);

        // The view only supplies the window token; the popup is centered on the screen.
        pop.showAtLocation(view, Gravity.CENTER, 0, 0);

    }


    @Override
    public Object[] getSections() {
        // Returns no section objects; only the position and section lookups below are implemented.
        return null;
    }

    /**
     * Maps a list position to the character code of its friend's sort letter, subtracting one for
     * the header row. Example: position 1 reads friendList[0], and a letter "A" returns 65.
     */
    @Override
    public int getSectionForPosition(int position) {
        //根据listview的position获得区域对应a-z的分段（Section）的位置索引
        return friendList.get(position-1).getSortLetters().charAt(0);
    }

    /**
     * Scans friendList in sort order and returns the index of the first friend whose upper-cased
     * sort letter equals the given code, or -1 when none matches; this index has no header offset.
     */
    @Override
    public int getPositionForSection(int section) {
        //传进来的值即是a-z的值，然后根据字母来定位到listview的位置
        for (int position = 0; position < friendList.size(); position++) {
            // Example: section 66 ('B') with letters [#, A, B, B] returns 2.
            String sortStr = friendList.get(position).getSortLetters();
            char firstChar = sortStr.toUpperCase().charAt(0);
            if (firstChar == section) {
                return position;
            }
        }
        return -1;
    }

    @Override
    public void onDestroy() {
        // Clearing the static letter list here also empties it for any other instance still in
        // use.
        friendList.clear();
        sortLetterList.clear();
        super.onDestroy();

    }

    public void refresh() {
        // loading allows at most one list request at a time. Both callbacks of getFriendList reset
        // it.
        if (!loading) {
            loading = true;
            getFriendList();
        }
    }
    public void showUnreadNew(){
        // The null check covers calls that arrive before initView has created the header.
        if(newDt!=null)newDt.setVisibility(View.VISIBLE);
    }

    //从进行删除黑名单或好友操作刷新数据
    private void refreshData(int position) {
        // Removes the friend at the given index, then rebuilds the letters, order, side bar and
        // rows the same way setData does, but without the database step.
        friendList.remove(position);
        sortLetterList.clear();
        for (int i = 0 ; i < friendList.size(); i++) {
            if (!sortLetterList.contains(friendList.get(i).getSortLetters())) {
                sortLetterList.add(friendList.get(i).getSortLetters());
            }
        }

        Collections.sort(friendList, pinyinComparator);
        addSideBar();
        friendListAdapter.notifyDataSetChanged();

    }

    //出现popupWindow
    private void showPopWX(View view) {
        // The menu popup is closed first, so only the share sheet is on screen.
        pop.dismiss();
        // A fresh share sheet is created on each call and replaces the previous one in
        // popupWindow.
        popupWindow = CommonHelper.getPopupWindow(getActivity());
        popupWindow.setContentView(getPopuWindow());
        popupWindow.setAnimationStyle(R.style.wxfx_anim_style);
        popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
    }

    private View getPopuWindow() {
        // Every clickable view in the share sheet goes to onClick: the two share targets call
        // WeiXin with 0 or 1, and the background and cancel views dismiss the sheet.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.pop_mycircle, null);
        TextView cancel = (TextView) view.findViewById(R.id.tv_cancel);
        RelativeLayout rl = (RelativeLayout) view.findViewById(R.id.rl_mycircle);
        LinearLayout wx = (LinearLayout) view.findViewById(R.id.ll_wx);
        LinearLayout pyq = (LinearLayout) view.findViewById(R.id.ll_pyq);
        wx.setOnClickListener(this);
        pyq.setOnClickListener(this);
        rl.setOnClickListener(this);
        cancel.setOnClickListener(this);
        return view;
    }

    //添加好友
    private void addFriend() {
        Intent intent = new Intent();
        // FLAG_ACTIVITY_NEW_TASK starts the add-friend screen as a new task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setClass(getActivity(), AddFriendActivity.class);
        startActivity(intent);
    }


    /**
     * 删除好友的方法API
     */
    private void doDeleteFriend(final int position) {


        // The position is the index at call time, and the reply later removes whatever friend sits
        // at that index through refreshData.
        String username = friendList.get(position).getMessageloginname();
        String userid = friendList.get(position).getUserid();

        // With an empty login name or user id no request is sent and no dialog appears.
        if (!TextUtils.isEmpty(username) && !TextUtils.isEmpty(userid)) {
            showDialog();
            new FriendStateHelper(getActivity()).deleteYWFriend(username, userid, new DataCallBack() {
                @Override
                public void onSuccess(String data) {
                    closeDialog();
                    try {
                        JSONObject object = new JSONObject(data);
                        String ret_msg = object.getString("ret_msg");
                        // Only ret_code 0 removes the row; any other code just shows the server
                        // message, and a JSON error leaves the list as it is.
                        if (object.getInt("ret_code") == 0) {
                            ToastUtil.show(getActivity(), ret_msg);
                            Log.e("delete","删除好友成功");
                            refreshData(position);

                        }else{
                            ToastUtil.show(getActivity(), ret_msg);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }


                }

                @Override
                public void onFailure(String error) {
                    closeDialog();
                }
            });
        }
    }


    //加入黑名单
    private void addBlackUser(final int position) {

        // Same flow as doDeleteFriend, but keyed on the friend-list id and calling addYWBlackList;
        // a successful reply also removes the row from this list.
        String username = friendList.get(position).getMessageloginname();
        String friendslistid = friendList.get(position).getFriendslistid();
        if (!TextUtils.isEmpty(username) && !TextUtils.isEmpty(friendslistid)) {
            showDialog();
            new FriendStateHelper(getActivity()).addYWBlackList(username, friendslistid, new DataCallBack() {
                @Override
                public void onSuccess(String data) {
                    closeDialog();
                    try {
                        JSONObject object = new JSONObject(data);
                        String ret_msg = object.getString("ret_msg");
                        if (object.getInt("ret_code") == 0) {
                            ToastUtil.show(getActivity(), ret_msg);
                            refreshData(position);

                        }else{
                            ToastUtil.show(getActivity(), ret_msg);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void onFailure(String error) {
                    closeDialog();
                }
            });
        }
    }


    private void WeiXin(int scene) {

        // When WeChat is not installed, only a toast is shown and nothing is sent.
        if (!api.isWXAppInstalled()) {
            ToastUtil.show(getActivity(), "您还未安装微信客户端");
        } else {

            String text = "啦啦啦啦啦";

            // 初始化一个WXTextObject对象
            WXTextObject textObj = new WXTextObject();
            textObj.text = text;

            // 用WXTextObject对象初始化一个WXMediaMessage对象
            WXMediaMessage msg = new WXMediaMessage();
            msg.mediaObject = textObj;
            // 发送文本类型的消息时，title字段不起作用
            msg.description = text;

            // 构造一个Req
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = buildTransaction("text"); // transaction字段用于唯一标识一个请求
            // Scene 0 sends to a WeChat chat and any other value to the WeChat Moments timeline.
            req.message = msg;
            //发送到微信好友或朋友圈
            req.scene = scene == 0 ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
            api.sendReq(req);
            // The share sheet closes only after the request has been handed to WeChat.
            if (popupWindow != null && popupWindow.isShowing()) {
                popupWindow.dismiss();
            }

        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back press is handled: it closes the share sheet if shown, otherwise the
        // menu popup, and each close consumes the key.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (popupWindow != null && popupWindow.isShowing()) {
                popupWindow.dismiss();
                return true;
            }
            if (pop != null && pop.isShowing()) {
                pop.dismiss();
                return true;
            }
        }

        return super.onKeyDown(keyCode, event);

    }

    private String buildTransaction(final String type) {
        // The transaction id is the type followed by the current time in milliseconds, or the time
        // alone when the type is null.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * Set by the host through setOnFriendCircleClickListener; the friend entry in onClick calls it
     * without a null check.
     */
    private OnFriendCircleClickListener onFriendCircleClickListener;

    public void setOnFriendCircleClickListener(OnFriendCircleClickListener onFriendCircleClickListener) {
        this.onFriendCircleClickListener = onFriendCircleClickListener;
    }
    /**
     * Lets the host react when the friend circle entry in the header is tapped.
     */
    public interface OnFriendCircleClickListener{
        void friendCircleClick();
    }



}
