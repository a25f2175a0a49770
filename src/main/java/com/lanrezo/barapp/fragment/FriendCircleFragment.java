/*
 * Shows the friend-circle feed and lets the user publish a post with text and up to nine picked
 * photos. The fragment is a lazily created singleton; its view builds a CircleList that asks for
 * pages of ten posts and reloads page 1 whenever the page is shown, shortly after a publish, or
 * when refresh is called. CircleList does the work shared with other hosts: it loads pages over
 * HTTP, parses them into CircleItems, binds them through CircleAdapter, and sends like, comment,
 * reply and delete taps to a CirclePresenter built around the list itself. The ICircleView
 * callbacks then edit items in place and redraw.
 */
package com.lanrezo.barapp.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lanrezo.barapp.R;
import com.lanrezo.barapp.activity.RecommendUserDetailActivity;
import com.lanrezo.barapp.application.BarApplication;
import com.lanrezo.barapp.base.BaseFragment;
import com.lanrezo.barapp.circle.bean.CircleItem;
import com.lanrezo.barapp.circle.bean.CommentConfig;
import com.lanrezo.barapp.circle.bean.CommentItem;
import com.lanrezo.barapp.circle.bean.FavortItem;
import com.lanrezo.barapp.circle.mvp.presenter.CirclePresenter;
import com.lanrezo.barapp.circle.mvp.view.ICircleView;
import com.lanrezo.barapp.circle.utils.DatasUtil;
import com.lanrezo.barapp.entity.FriendCircle;
import com.lanrezo.barapp.helper.DaoHelper;
import com.lanrezo.barapp.helper.UmengToFriendCircleHelper;
import com.lanrezo.barapp.refresh.PullToRefreshBase;
import com.lanrezo.barapp.refresh.PullToRefreshListView;
import com.lanrezo.barapp.utils.BarHttpConnect;
import com.lanrezo.barapp.utils.DataCallBack;
import com.lanrezo.barapp.utils.ImageTools;
import com.lanrezo.barapp.utils.RequestUtils;
import com.lanrezo.barapp.utils.ToastUtil;
import com.lanrezo.barapp.utils.UploadPhotoUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 朋友圈：好友动态列表，点赞、评论、回复、删除和发布。
 */
public class FriendCircleFragment extends BaseFragment {
    /**
     * Request code that ties the album pick started from tvPhotos to the result handled in
     * onActivityResult.
     */
    private static final int PICK_PHOTO = 1;
    /**
     * Shared instance handed out by getInstance; created on the first call and kept in this static
     * field afterwards.
     */
    private static FriendCircleFragment fragment;
    private CircleList circleList;
    private View publishBar;
    private EditText etPublish;
    private TextView tvPhotos;
    /**
     * Local paths of the photos picked so far; the click handler stops at nine, and publish
     * empties the list.
     */
    private List<String> photos = new ArrayList<>();

    /**
     * synchronized so two threads calling at once cannot create two instances.
     */
    public static synchronized FriendCircleFragment getInstance() {
        if (fragment == null) {
            fragment = new FriendCircleFragment();
        }
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_friend_circle, container, false);
        // The page number is sent as text with a fixed page size of 10, so page 3 asks for posts
        // 21 to 30.
        circleList = new CircleList(getActivity(), view) {
            @Override
            protected String getUrl(int page) {
                return RequestUtils.getInstance(getActivity()).getFriendCircleParams("" + page, "10");
            }
        };
        publishBar = view.findViewById(R.id.ll_publish);
        etPublish = (EditText) view.findViewById(R.id.et_publish);
        tvPhotos = (TextView) view.findViewById(R.id.tv_publish_photo);
        view.findViewById(R.id.tv_circle_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Acts only when this fragment sits inside QzFragment; under any other parent the
                // tap does nothing.
                if (getParentFragment() instanceof QzFragment) {
                    ((QzFragment) getParentFragment()).showFriendList();
                }
            }
        });
        view.findViewById(R.id.tv_circle_publish).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                publishBar.setVisibility(publishBar.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            }
        });
        tvPhotos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Picking is allowed while fewer than nine are chosen: with 8 a ninth can be
                // added, with 9 further taps are ignored.
                if (photos.size() < 9) {
                    startActivityForResult(new UploadPhotoUtils(getActivity()).selectPicFromLocal(), PICK_PHOTO);
                }
            }
        });
        view.findViewById(R.id.bt_publish).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                publish();
            }
        });
        return view;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // QzFragment adds this page hidden; the feed loads when it is shown.
        if (!hidden) {
            refreshNow();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Needs the pick request code, an OK result and a Uri; a cancelled pick returns with
        // nothing changed.
        if (requestCode == PICK_PHOTO && resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
            String path = new UploadPhotoUtils(getActivity()).sendPicByUri(data.getData());
            // A Uri that yields no path is skipped, so the count in the label always matches the
            // list.
            if (path != null) {
                photos.add(path);
                tvPhotos.setText("已选" + photos.size() + "张图片（最多9张）");
            }
        }
    }

    private void publish() {
        String text = etPublish.getText().toString().trim();
        // Text is trimmed first, so spaces alone count as empty; a post with at least one photo
        // may have no text.
        if (TextUtils.isEmpty(text) && photos.isEmpty()) {
            ToastUtil.show(getActivity(), "请输入内容或选择图片");
            return;
        }
        UmengToFriendCircleHelper helper = UmengToFriendCircleHelper.getInstance();
        helper.init(getActivity());
        // The helper gets a copy, so clearing photos on the next line does not empty the list it
        // uploads.
        helper.getQiniuToken(new ArrayList<>(photos), text);
        // Resets the form at once so the next post starts empty, without waiting for the upload.
        photos.clear();
        etPublish.setText("");
        tvPhotos.setText("添加图片");
        publishBar.setVisibility(View.GONE);
        ToastUtil.show(getActivity(), "正在发布");
        // The helper reports no completion, so the feed is reloaded once the upload has had time.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshNow();
            }
        }, 2000);
    }

    /**
     * 资料（头像、昵称）修改后刷新
     */
    public void refresh() {
        refreshNow();
    }

    /**
     * 有新动态时立即刷新
     */
    public void refreshNow() {
        // circleList is null before onCreateView runs, and isAdded guards getUrl, which needs
        // getActivity().
        if (circleList != null && isAdded()) {
            // Page 1 replaces the whole list instead of appending.
            circleList.load(1);
        }
    }

    /**
     * The circle list with its comment bar, shared by the feed, one user's history and the bar
     * forum. The host's layout includes include_circle_list; getUrl gives the page to load.
     */
    public abstract static class CircleList implements ICircleView {
        /**
         * Used for toasts, dialogs, the keyboard service and starting the user screen.
         */
        private Context context;
        private PullToRefreshListView listView;
        private View commentBar;
        private EditText etComment;
        /**
         * Set by updateEditTextBodyVisible; null while the comment bar is hidden, and sendComment
         * does nothing while it is null.
         */
        private CommentConfig config;
        private CirclePresenter presenter;
        /**
         * Backing list for the adapter; load, the update2 callbacks and the taps in getView all
         * read or change it.
         */
        private List<CircleItem> items = new ArrayList<>();
        private CircleAdapter adapter = new CircleAdapter();
        /**
         * Last page that was loaded with posts (or 1); pull-up asks for the page after it.
         */
        private int page = 1;

        public CircleList(Context context, View root) {
            this.context = context;
            // The presenter is given this list as its ICircleView, so its results arrive through
            // the update2 methods below.
            presenter = new CirclePresenter(this);
            listView = (PullToRefreshListView) root.findViewById(R.id.lv_circle);
            commentBar = root.findViewById(R.id.ll_comment);
            etComment = (EditText) root.findViewById(R.id.et_comment);
            listView.setAdapter(adapter);
            // BOTH enables pull-down to reload page 1 and pull-up to fetch the next page.
            listView.setMode(PullToRefreshBase.Mode.BOTH);
            listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
                @Override
                public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                    load(1);
                }

                @Override
                public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                    load(page + 1);
                }
            });
            root.findViewById(R.id.bt_comment_send).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sendComment();
                }
            });
        }

        /**
         * Returns the full request URL for the given 1-based page; load passes it unchanged to
         * okHttpGet.
         */
        protected abstract String getUrl(int page);

        /**
         * Hosts may keep only some posts (the bar forum keeps the posts from that forum).
         */
        protected boolean accept(CircleItem item) {
            return true;
        }

        /**
         * Page 1 replaces the posts; a later page is appended and becomes the current page only if
         * it returned posts. Example: with page 2 current, pull-up requests 3; an empty answer
         * shows the no-more toast and keeps page 2, so the next pull-up requests 3 again, while 10
         * posts append and make page 3 current.
         */
        public void load(final int page) {
            BarHttpConnect.getInstance().okHttpGet(getUrl(page), new DataCallBack() {
                @Override
                public void onSuccess(String response) {
                    // Called first in both branches so the pull spinner always stops, even when
                    // nothing changes.
                    listView.onRefreshComplete();
                    List<CircleItem> list = parse(response);
                    // Page 1 clears even when parse returns nothing, so a reload whose answer
                    // parses to no posts shows an empty list.
                    if (page == 1) {
                        items.clear();
                    } else if (list.isEmpty()) {
                        ToastUtil.show(context, "没有更多啦");
                    }
                    if (!list.isEmpty() || page == 1) {
                        CircleList.this.page = page;
                    }
                    items.addAll(list);
                    adapter.notifyDataSetChanged();
                }

                @Override
                public void onFailure(String error) {
                    // On failure neither items nor page change, so the shown posts stay as they
                    // were.
                    listView.onRefreshComplete();
                    ToastUtil.show(context, "连接不上服务器");
                }
            });
        }

        /**
         * The posts are the first array in the answer (ret_code 0); each is a FriendCircle.
         */
        private List<CircleItem> parse(String response) {
            // Returns an empty list, never null, so load can call isEmpty and addAll without a
            // check.
            List<CircleItem> list = new ArrayList<>();
            try {
                JSONObject object = new JSONObject(response);
                // A missing ret_code defaults to 1 and is treated like any non-zero code: no
                // posts.
                if (object.optInt("ret_code", 1) != 0) {
                    return list;
                }
                Iterator<String> keys = object.keys();
                while (keys.hasNext()) {
                    // optJSONArray returns null for keys whose value is not an array, and those
                    // keys are skipped.
                    JSONArray array = object.optJSONArray(keys.next());
                    if (array == null) {
                        continue;
                    }
                    for (int i = 0; i < array.length(); i++) {
                        FriendCircle circle = BarApplication.getApp().getGson().fromJson(
                                array.get(i).toString(), FriendCircle.class);
                        // Posts Gson could not build, or that lack a createDate, are dropped
                        // before conversion.
                        if (circle != null && circle.getCreateDate() != null) {
                            CircleItem item = DatasUtil.createCircleItem(circle);
                            // Lets a host filter posts through accept; the default keeps every
                            // post.
                            if (accept(item)) {
                                list.add(item);
                            }
                        }
                    }
                    // Stops after the first array found, so any later array in the answer is
                    // ignored.
                    break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return list;
        }

        private void sendComment() {
            String text = etComment.getText().toString().trim();
            if (TextUtils.isEmpty(text) || config == null) {
                return;
            }
            // A reply goes to the user being replied to; a plain comment goes to the author of the
            // post at the saved position.
            String toUserId = config.commentType == CommentConfig.Type.REPLY
                    ? config.replyUser.getId() : items.get(config.circlePosition).getUserId();
            presenter.addComment(text, config, toUserId);
            etComment.setText("");
            // Hiding the bar also sets config to null, so a second tap on send does nothing until
            // a new comment target is chosen.
            updateEditTextBodyVisible(View.GONE, null);
        }

        /**
         * Read fresh on each call; it may be null, and every comparison below checks for null
         * first.
         */
        private String myId() {
            return DaoHelper.getInstance(context).getUserKey();
        }

        private CircleItem item(int position) {
            // Positions were captured when a row was bound and can be stale after a reload;
            // out-of-range positions give null, and the callbacks then do nothing.
            return position >= 0 && position < items.size() ? items.get(position) : null;
        }

        @Override
        public void updateEditTextBodyVisible(int visibility, CommentConfig commentConfig) {
            // Replaced on every call, so hiding the bar with a null config also forgets the
            // target.
            config = commentConfig;
            commentBar.setVisibility(visibility);
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (visibility == View.VISIBLE) {
                // The hint names the person being replied to, otherwise it shows the plain comment
                // hint.
                etComment.setHint(commentConfig != null && commentConfig.commentType == CommentConfig.Type.REPLY
                        ? "回复" + commentConfig.replyUser.getName() : "评论");
                etComment.requestFocus();
                // The field takes focus before the keyboard is asked for, so the keyboard opens on
                // it.
                imm.showSoftInput(etComment, InputMethodManager.SHOW_IMPLICIT);
            } else {
                // The keyboard is hidden using the field's window token whenever the bar is
                // hidden.
                imm.hideSoftInputFromWindow(etComment.getWindowToken(), 0);
            }
        }

        @Override
        public void update2AddComment(int circlePosition, CommentItem addItem) {
            CircleItem item = item(circlePosition);
            if (item != null) {
                item.getComments().add(addItem);
                adapter.notifyDataSetChanged();
            }
        }

        @Override
        public void update2DeleteComment(int circlePosition, String commentId) {
            CircleItem item = item(circlePosition);
            if (item != null) {
                for (int i = 0; i < item.getComments().size(); i++) {
                    // Only the first comment with a matching id is removed.
                    if (commentId.equals(item.getComments().get(i).getId())) {
                        item.getComments().remove(i);
                        break;
                    }
                }
                adapter.notifyDataSetChanged();
            }
        }

        @Override
        public void update2AddFavorite(int circlePosition, FavortItem addItem) {
            CircleItem item = item(circlePosition);
            if (item != null) {
                item.getFavorters().add(addItem);
                adapter.notifyDataSetChanged();
            }
        }

        @Override
        public void update2DeleteCircle(String circleId) {
            for (int i = 0; i < items.size(); i++) {
                // Only the first post with a matching id is removed; positions of later posts
                // shift down by one.
                if (circleId.equals(items.get(i).getId())) {
                    items.remove(i);
                    break;
                }
            }
            adapter.notifyDataSetChanged();
        }

        @Override
        public void update2DeleteFavort(int circlePosition, String favortId) {
            CircleItem item = item(circlePosition);
            if (item != null) {
                for (int i = 0; i < item.getFavorters().size(); i++) {
                    // Only the first like with a matching id is removed.
                    if (favortId.equals(item.getFavorters().get(i).getId())) {
                        item.getFavorters().remove(i);
                        break;
                    }
                }
                adapter.notifyDataSetChanged();
            }
        }

        /**
         * Finds the like, if any, given by the logged-in user on this post; the row uses it to
         * choose between liking and unliking.
         */
        private FavortItem myFavort(CircleItem item) {
            for (FavortItem favort : item.getFavorters()) {
                if (favort.getUser() != null && myId() != null && myId().equals(favort.getUser().getId())) {
                    return favort;
                }
            }
            return null;
        }

        private void openUser(String userId) {
            // Null or empty ids open nothing.
            if (!TextUtils.isEmpty(userId)) {
                context.startActivity(new Intent(context, RecommendUserDetailActivity.class).putExtra("userId", userId));
            }
        }

        private class CircleAdapter extends BaseAdapter {
            @Override
            public int getCount() {
                return items.size();
            }

            @Override
            public Object getItem(int position) {
                return items.get(position);
            }

            @Override
            public long getItemId(int position) {
                // Row ids are positions, so they are not stable across reloads.
                return position;
            }

            @Override
            public View getView(final int position, View convertView, ViewGroup parent) {
                // A row is inflated only when no recycled one is offered; otherwise every view in
                // it is rebound below.
                if (convertView == null) {
                    convertView = LayoutInflater.from(context).inflate(R.layout.item_circle, parent, false);
                }
                final CircleItem item = items.get(position);
                ImageView head = (ImageView) convertView.findViewById(R.id.iv_circle_head);
                // Falls back to the default avatar image while loading or when no URL is set.
                ImageTools.setImage(context, item.getUser().getHeadUrl(), R.mipmap.user_default_tx, head);
                TextView name = (TextView) convertView.findViewById(R.id.tv_circle_name);
                name.setText(item.getUser().getName());
                View.OnClickListener userClick = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openUser(item.getUserId());
                    }
                };
                head.setOnClickListener(userClick);
                name.setOnClickListener(userClick);
                TextView content = (TextView) convertView.findViewById(R.id.tv_circle_content);
                content.setText(item.getContent());
                content.setVisibility(TextUtils.isEmpty(item.getContent()) ? View.GONE : View.VISIBLE);
                ((TextView) convertView.findViewById(R.id.tv_circle_time)).setText(item.getCreateTime());

                LinearLayout photoLayout = (LinearLayout) convertView.findViewById(R.id.ll_circle_photos);
                // Recycled rows still hold the previous post's photos, so they are cleared before
                // adding this post's.
                photoLayout.removeAllViews();
                // Each thumbnail is 80dp square; on a screen with density 2.0 that is 160 by 160
                // pixels.
                int size = (int) (80 * context.getResources().getDisplayMetrics().density);
                for (String url : item.getPhotos()) {
                    ImageView photo = new ImageView(context);
                    photo.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
                    // This margin is in pixels, not dp.
                    lp.rightMargin = 8;
                    photoLayout.addView(photo, lp);
                    ImageTools.setImage(context, url, R.mipmap.dt_default, photo);
                }

                TextView delete = (TextView) convertView.findViewById(R.id.tv_circle_delete);
                // Delete appears only when the logged-in user's key equals the post author's id.
                delete.setVisibility(myId() != null && myId().equals(item.getUserId()) ? View.VISIBLE : View.GONE);
                delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        confirm("删除这条动态？", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                presenter.deleteCircle(item.getId(), item.getId());
                            }
                        });
                    }
                });

                // Chosen when the row is bound; the click uses this captured value, so it reflects
                // the likes as they were at the last redraw.
                final FavortItem mine = myFavort(item);
                TextView like = (TextView) convertView.findViewById(R.id.tv_circle_like);
                like.setText(mine == null ? "赞" : "取消");
                like.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // No own like yet adds one; otherwise the captured like's id is sent to
                        // remove it.
                        if (mine == null) {
                            presenter.addFavort(position, item.getId(), item.getUserId());
                        } else {
                            presenter.deleteFavort(position, mine.getId(), item.getId(), item.getUserId());
                        }
                    }
                });
                convertView.findViewById(R.id.tv_circle_comment).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A plain comment on the post: no reply user or reply comment id is set.
                        CommentConfig c = new CommentConfig();
                        c.circlePosition = position;
                        c.talkId = item.getId();
                        c.commentType = CommentConfig.Type.PUBLIC;
                        presenter.showEditTextBody(c);
                    }
                });

                StringBuilder names = new StringBuilder();
                // Joins liker names with a heart before the first and a comma before each later
                // one, so likes by A and B read "♥ A，B"; a null name adds nothing but its
                // separator.
                for (FavortItem favort : item.getFavorters()) {
                    String n = favort.getUser().getName();
                    names.append(names.length() == 0 ? "♥ " : "，").append(n == null ? "" : n);
                }
                TextView favorters = (TextView) convertView.findViewById(R.id.tv_circle_favort);
                favorters.setText(names);
                // With no likes the builder stays empty and the line is hidden.
                favorters.setVisibility(names.length() == 0 ? View.GONE : View.VISIBLE);

                LinearLayout commentLayout = (LinearLayout) convertView.findViewById(R.id.ll_circle_comments);
                commentLayout.removeAllViews();
                for (final CommentItem comment : item.getComments()) {
                    TextView tv = new TextView(context);
                    String who = comment.getUser().getName();
                    // A reply shows as "name回复target", a plain comment as the name alone.
                    if (comment.getToReplyUser() != null) {
                        who += "回复" + comment.getToReplyUser().getName();
                    }
                    tv.setText(who + "：" + comment.getContent());
                    tv.setPadding(0, 4, 0, 4);
                    tv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Tapping one's own comment offers to delete it; tapping anyone else's
                            // opens a reply to its author.
                            if (myId() != null && myId().equals(comment.getUser().getId())) {
                                confirm("删除这条评论？", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        presenter.deleteComment(position, comment.getId());
                                    }
                                });
                            } else {
                                CommentConfig c = new CommentConfig();
                                c.circlePosition = position;
                                c.talkId = item.getId();
                                c.commentType = CommentConfig.Type.REPLY;
                                c.replyUser = comment.getUser();
                                c.replycommentid = comment.getId();
                                presenter.showEditTextBody(c);
                            }
                        }
                    });
                    commentLayout.addView(tv);
                }
                return convertView;
            }
        }

        /**
         * The negative button has no listener, so it only closes the dialog; the action runs only
         * on confirm.
         */
        private void confirm(String message, DialogInterface.OnClickListener ok) {
            new AlertDialog.Builder(context).setMessage(message).setPositiveButton("确定", ok)
                    .setNegativeButton("取消", null).show();
        }
    }
}
