// Stand-in for the Alibaba IM ("YunWang") chat kit, not served by any registry: what a new group is created with.
package com.alibaba.mobileim.tribe;

import com.alibaba.mobileim.gingko.model.tribe.YWTribeType;

import java.util.ArrayList;
import java.util.List;

public class YWTribeCreationParam {
    private String tribeName = "", notice = "";
    private YWTribeType tribeType = YWTribeType.CHATTING_GROUP;
    private List<String> users = new ArrayList<>();

    public void setTribeName(String tribeName) {
        this.tribeName = tribeName;
    }

    public void setNotice(String notice) {
        this.notice = notice;
    }

    public void setTribeType(YWTribeType tribeType) {
        this.tribeType = tribeType;
    }

    public void setUsers(List<String> users) {
        this.users = users;
    }

    public String getTribeName() {
        return tribeName;
    }

    public List<String> getUsers() {
        return users;
    }
}
