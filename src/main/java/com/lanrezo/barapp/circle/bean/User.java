package com.lanrezo.barapp.circle.bean;

/**
 * A circle user: id is the user id, headUrl the full avatar URL (null for users built from comments).
 */
public class User extends BaseBean {
    private String id;
    private String name;
    private String headUrl;

    public User(String id, String name, String headUrl) {
        this.id = id;
        this.name = name;
        this.headUrl = headUrl;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getHeadUrl() {
        return headUrl;
    }
}
