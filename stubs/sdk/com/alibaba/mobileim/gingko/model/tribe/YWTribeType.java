// Stand-in for the Alibaba IM ("YunWang") chat kit, not served by any registry: group types.
package com.alibaba.mobileim.gingko.model.tribe;

public enum YWTribeType {
    CHATTING_GROUP
}
