/*
 * Sends the circle feed's edit actions (deleting a post, liking, unliking, commenting, replying
 * and deleting a comment) to the server as BarHttpConnect posts whose parameters come from
 * RequestUtils. Each confirmed change is reported to the ICircleView given to the constructor.
 * Every action takes the same path: build the parameters, post them, and parse the response as
 * JSON. The matching update2 method on the view is called only when ret_code is 0. Any other code
 * is only logged, a JSON error only prints a stack trace, and network failures do nothing. New
 * like and comment items are built locally by DatasUtil, so the view shows the signed-in user as
 * their author without reloading the feed.
 */
package com.lanrezo.barapp.circle.mvp.presenter;

import android.util.Log;
import android.view.View;

import com.lanrezo.barapp.application.BarApplication;
import com.lanrezo.barapp.circle.bean.CommentConfig;
import com.lanrezo.barapp.circle.bean.CommentItem;
import com.lanrezo.barapp.circle.bean.FavortItem;
import com.lanrezo.barapp.circle.mvp.modle.CircleModel;
import com.lanrezo.barapp.circle.mvp.view.ICircleView;
import com.lanrezo.barapp.circle.utils.DatasUtil;
import com.lanrezo.barapp.utils.BarHttpConnect;
import com.lanrezo.barapp.utils.DataCallBack;
import com.lanrezo.barapp.utils.RequestUtils;
import com.lanrezo.barapp.utils.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class CirclePresenter {
    private CircleModel mCircleModel;
    private ICircleView mCircleView;
    private String TAG = "CirclePresenter";
    /**
     * Keeps the view as the target of every later callback; no request is sent here.
     */
    public CirclePresenter(ICircleView view) {
        this.mCircleView = view;
        mCircleModel = new CircleModel();

    }

    //==========================================deleteCircle================================================================

    /**
     * 删除动态
     * @param circleId
     * @param talkId
     */
    public void deleteCircle(final String circleId, String talkId) {
        // A null or empty talkId sends nothing and leaves the view as it is; the server gets
        // talkId, while circleId only tells the view which post to drop.
        if (talkId != null && !"".equals(talkId)) {
            BarHttpConnect.getInstance().okHttpPost(
                    RequestUtils.getInstance(BarApplication.getApp()).getDeleteTaikParams(talkId),
                    new DataCallBack() {
                        @Override
                        public void onSuccess(String response) {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                int ret_code = jsonObject.getInt("ret_code");
                                // Only ret_code 0 removes the post from the view; any other code
                                // also shows a failure toast, which no other action here does.
                                if (ret_code == 0) {
                                    mCircleView.update2DeleteCircle(circleId);
                                    Log.e(TAG, "删除成功！");
                                } else {
                                    ToastUtil.show(BarApplication.getApp(), "删除失败");
                                    Log.e(TAG, "删除失败！");
                                }
                            } catch (JSONException e) {
                                // A reply that is not JSON or has no ret_code ends here, so the
                                // view is never updated.
                                e.printStackTrace();
                            }
                        }

                        // A network failure gives no toast, no log and no view change.
                        @Override
                        public void onFailure(String error) {

                        }
                    });
        }

    }

    /**
     * //==========================================AddFavort================================================================
     * 添加点赞
     *
     * @param circlePosition
     */
    public void addFavort(final int circlePosition, String talkId, String toUserid) {
        // Same guard as deleteCircle: without a talkId no like is sent.
        if (talkId != null && !"".equals(talkId)) {
            BarHttpConnect.getInstance().okHttpPost(
                    RequestUtils.getInstance(BarApplication.getApp()).getPraiseParams(talkId, toUserid),
                    new DataCallBack() {
                        @Override
                        public void onSuccess(String response) {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                int ret_code = jsonObject.getInt("ret_code");
                                if (ret_code == 0) {
                                    // The like is built for the signed-in user with an id from
                                    // DatasUtil's local counter, not from the response, and is
                                    // added to the post at circlePosition.
                                    FavortItem item = DatasUtil.createCurUserFavortItem();
                                    mCircleView.update2AddFavorite(circlePosition, item);
                                    Log.e(TAG, "点赞成功！");
                                } else {
                                    Log.e(TAG, "点赞失败！");
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure(String error) {

                        }
                    });

        }


    }

    /**
     * //==========================================DeleteFavort================================================================
     * 删除点赞
     *
     * @param circlePosition
     * @param favortId
     */
    public void deleteFavort(final int circlePosition, final String favortId,
                             String talkId, String toUserid) {
        // The request is built with getPraiseParams exactly as in addFavort; only the handling of
        // a successful reply differs.
        if (talkId != null && !"".equals(talkId)) {
            BarHttpConnect.getInstance().okHttpPost(
                    RequestUtils.getInstance(BarApplication.getApp()).getPraiseParams(talkId, toUserid),
                    new DataCallBack() {
                        @Override
                        public void onSuccess(String response) {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                // ret_code is read as a string here and compared with "0", where
                                // addFavort reads it as an int.
                                String ret_code = jsonObject.getString("ret_code");
                                if ("0".equals(ret_code)) {
                                    // favortId is not sent to the server; it is passed back so the
                                    // view can find the like to remove.
                                    mCircleView.update2DeleteFavort(circlePosition, favortId);
                                    Log.e(TAG, "取消点赞成功！");
                                } else {
                                    Log.e(TAG, "取消点赞失败！");
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure(String error) {

                        }
                    });
        }
    }

    /**
     * //==========================================AddComment================================================================
     * 添加评论
     *
     * @param content
     * @param commentConfig
     */
    public void addComment(final String content, final CommentConfig
            commentConfig, String userid) {
        // A null config sends nothing, and a commentType other than PUBLIC or REPLY falls through
        // both branches, so nothing is sent either.
        if (commentConfig == null) {
            return;
        }

        if (commentConfig.commentType == CommentConfig.Type.PUBLIC) { //发布评论
            doPublicComment(content, commentConfig, userid);
        } else if (commentConfig.commentType == CommentConfig.Type.REPLY) { //回复评论
            doReplyComment(content, commentConfig, userid);
        }

    }

    /**
     * 回复评论
     *
     * @param content
     * @param commentConfig
     * @param userid
     */
    private void doReplyComment(final String content, final CommentConfig
            commentConfig, String userid) {
        if (commentConfig == null) {
            return;
        }
        // The server gets talkId, the text, replycommentid and the sender's userid; replyUser
        // stays local and is only used to build the item shown.
        BarHttpConnect.getInstance().okHttpPost(
                RequestUtils.getInstance(BarApplication.getApp()).getReplyCommentParams(
                        commentConfig.talkId, content,
                        commentConfig.replycommentid, userid),
                new DataCallBack() {
                    @Override
                    public void onSuccess(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            String ret_code = jsonObject.getString("ret_code");
                            if ("0".equals(ret_code)) {
                                CommentItem newItem = DatasUtil.createReplyComment(
                                        commentConfig.replyUser, content);
                                // If ret_code is "0" but commentid is missing, this throws
                                // JSONException and the reply is never shown.
                                newItem.setId(jsonObject.getString("commentid"));
                                mCircleView.update2AddComment(commentConfig.circlePosition, newItem);

                                Log.e(TAG, "回复评价成功！");
                            } else {
                                Log.e(TAG, "回复评价失败！");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(String error) {

                    }
                });


    }

    /**
     * 发布评论
     *
     * @param content
     * @param commentConfig
     * @param userid
     */
    private void doPublicComment(final String content, final CommentConfig
            commentConfig, String userid) {
        // No null check is needed here because addComment has already returned on a null config.
        BarHttpConnect.getInstance().okHttpPost(
                RequestUtils.getInstance(BarApplication.getApp()).getCommentParams(
                        commentConfig.talkId, content, userid),
                new DataCallBack() {
                    @Override
                    public void onSuccess(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            int ret_code = jsonObject.getInt("ret_code");
                            if (ret_code == 0) {
                                // The comment carries the id the server assigns, which a delete sends.
                                CommentItem newItem = DatasUtil.createPublicComment(content);
                                // As in a reply, a missing commentid throws here and the built
                                // item is dropped.
                                newItem.setId(jsonObject.getString("commentid"));
                                mCircleView.update2AddComment(commentConfig.circlePosition, newItem);
                                Log.e(TAG, "发表评价成功！");
                            } else {
                                Log.e(TAG, "发表评价失败！");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(String error) {

                    }
                });


    }

    /**
     * //==========================================DeleteComment================================================================
     * 删除评论
     *
     * @param circlePosition
     * @param commentId
     */
    public void deleteComment(final int circlePosition, final String commentId) {
        // commentId goes to the server as given; unlike the post and like actions there is no
        // empty check first.
        BarHttpConnect.getInstance().okHttpPost(
                RequestUtils.getInstance(BarApplication.getApp()).getDeleteComment(commentId),
                new DataCallBack() {
                    @Override
                    public void onSuccess(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            int ret_code = jsonObject.getInt("ret_code");
                            if (ret_code == 0) {
                                // circlePosition and commentId return to the view unchanged so it
                                // can find the comment and drop it.
                                mCircleView.update2DeleteComment(circlePosition, commentId);
                                Log.e(TAG, "删除评价成功！");
                            } else {
                                Log.e(TAG, "删除评价失败！");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(String error) {

                    }
                });
    }

    /**
     * Always asks for VISIBLE; the config passes through so the view knows the target post and
     * whether the text is a comment or a reply.
     */
    public void showEditTextBody(CommentConfig commentConfig) {
        mCircleView.updateEditTextBodyVisible(View.VISIBLE, commentConfig);
    }
}
