/*
 * Holds one like: its id identifies the like when it is removed, and the User who gave it is
 * matched against the viewer's key.
 */
package com.lanrezo.barapp.circle.bean;

/**
 * A like on a post.
 */
public class FavortItem extends BaseBean {
    private String id;
    private User user;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }
}
