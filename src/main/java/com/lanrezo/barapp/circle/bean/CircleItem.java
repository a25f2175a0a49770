/*
 * Holds one circle post's fields through plain getters and setters, with no logic. Every field
 * starts null until it is set, so the list fields are not empty lists by default.
 */
package com.lanrezo.barapp.circle.bean;

import java.util.List;

/**
 * One friend-circle post as the circle list shows it (built by DatasUtil from FriendCircle).
 */
public class CircleItem extends BaseBean {
    private String id;
    private String userId;
    /**
     * The poster's details; userId above is kept separately as a plain id.
     */
    private User user;
    private String content;
    private String createTime;
    private String type;
    /**
     * Null rather than empty when never set, so readers must check before iterating.
     */
    private List<String> photos;
    /**
     * People who liked the post; this is also null until set.
     */
    private List<FavortItem> favorters;
    /**
     * Comments on the post, including replies; null until set, like the other lists.
     */
    private List<CommentItem> comments;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setType(String type) {
        this.type = type;
    }

    public List<String> getPhotos() {
        return photos;
    }

    public void setPhotos(List<String> photos) {
        this.photos = photos;
    }

    public List<FavortItem> getFavorters() {
        return favorters;
    }

    public void setFavorters(List<FavortItem> favorters) {
        this.favorters = favorters;
    }

    public List<CommentItem> getComments() {
        return comments;
    }

    public void setComments(List<CommentItem> comments) {
        this.comments = comments;
    }
}
