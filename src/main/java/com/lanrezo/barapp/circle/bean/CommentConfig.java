package com.lanrezo.barapp.circle.bean;

/**
 * The comment being typed: the post (circlePosition in the list, talkId) and, for a reply, the
 * replied-to user and comment id.
 */
public class CommentConfig {
    public enum Type {
        PUBLIC, REPLY
    }

    public int circlePosition;
    public String talkId;
    public Type commentType;
    public User replyUser;
    public String replycommentid;
}
