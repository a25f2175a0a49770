package com.lanrezo.barapp.circle.mvp.modle;

import com.lanrezo.barapp.application.BarApplication;
import com.lanrezo.barapp.utils.BarHttpConnect;
import com.lanrezo.barapp.utils.DataCallBack;
import com.lanrezo.barapp.utils.RequestUtils;

/**
 * The circle's server calls. Each hands the raw response text to the listener; a network failure
 * reports nothing, as in CirclePresenter.
 */
public class CircleModel {

    private RequestUtils params() {
        return RequestUtils.getInstance(BarApplication.getApp());
    }

    /** Own and friends' posts (FRIENDCIRCLE). */
    public void loadFriendCircle(String page, String row, IDataRequestListener listener) {
        BarHttpConnect.getInstance().okHttpGet(params().getFriendCircleParams(page, row), callBack(listener));
    }

    /** One user's posts (HISTORYCIRCLE). */
    public void loadHistoryCircle(String page, String row, String userId, IDataRequestListener listener) {
        BarHttpConnect.getInstance().okHttpGet(params().getHistoryCircleParams(page, row, userId), callBack(listener));
    }

    /** Likes or, sent again, unlikes a post. */
    public void praise(String talkId, String toUserid, IDataRequestListener listener) {
        BarHttpConnect.getInstance().okHttpPost(params().getPraiseParams(talkId, toUserid), callBack(listener));
    }

    public void comment(String talkId, String content, String toUserid, IDataRequestListener listener) {
        BarHttpConnect.getInstance().okHttpPost(params().getCommentParams(talkId, content, toUserid), callBack(listener));
    }

    public void reply(String talkId, String content, String replycommentid, String toUserid,
                      IDataRequestListener listener) {
        BarHttpConnect.getInstance().okHttpPost(
                params().getReplyCommentParams(talkId, content, replycommentid, toUserid), callBack(listener));
    }

    public void deleteCircle(String talkId, IDataRequestListener listener) {
        BarHttpConnect.getInstance().okHttpPost(params().getDeleteTaikParams(talkId), callBack(listener));
    }

    public void deleteComment(String commentId, IDataRequestListener listener) {
        BarHttpConnect.getInstance().okHttpPost(params().getDeleteComment(commentId), callBack(listener));
    }

    private DataCallBack callBack(final IDataRequestListener listener) {
        return new DataCallBack() {
            @Override
            public void onSuccess(String response) {
                listener.loadSuccess(response);
            }

            @Override
            public void onFailure(String errorMsg) {
            }
        };
    }
}
