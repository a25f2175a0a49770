package com.lanrezo.barapp.entity;

import java.util.Date;
import java.util.List;

/**
 * One friend-circle post, filled by Gson from the feed items. taComments holds likes (ispraise "1")
 * and comments (ispraise ""); a reply has the replied-to user's id in replycommentid and nickname
 * in renckname. Images are keys under Urls.QINIUIMGURL.
 */
public class FriendCircle {
    private String userId;
    private String nickname;
    private String userphoto;
    private String talkId;
    private String content;
    /**
     * The server sends the date as an object whose "time" holds epoch milliseconds.
     */
    private CreateDate createDate;
    private List<TaComments> taComments;
    private List<TaImgs> taImgs;

    public String getUserId() {
        return userId;
    }

    public String getNickname() {
        return nickname;
    }

    public String getUserphoto() {
        return userphoto;
    }

    public String getTalkId() {
        return talkId;
    }

    public String getContent() {
        return content;
    }

    public Date getCreateDate() {
        return createDate == null ? null : new Date(createDate.time);
    }

    public List<TaComments> getTaComments() {
        return taComments;
    }

    public List<TaImgs> getTaImgs() {
        return taImgs;
    }

    public static class CreateDate {
        private long time;
    }

    public static class TaComments {
        private String commentid;
        private String commenttext;
        private String ispraise;
        private String nickname;
        private String renckname;
        private String replycommentid;
        private String userid;

        public String getCommentid() {
            return commentid;
        }

        public String getCommenttext() {
            return commenttext;
        }

        public String getIspraise() {
            return ispraise;
        }

        public String getNickname() {
            return nickname;
        }

        public String getRenckname() {
            return renckname;
        }

        public String getReplycommentid() {
            return replycommentid;
        }

        public String getUserid() {
            return userid;
        }
    }

    public static class TaImgs {
        private String talkImg;

        public String getTalkImg() {
            return talkImg;
        }
    }
}
