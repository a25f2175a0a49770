// Stand-in for the Alibaba IM ("YunWang") chat kit, not served by any registry: the customisable places of the kit's screens.
package com.alibaba.mobileim.aop;

public enum PointCutEnum {
    /** IMContactsUI; the app shows no kit contact list, so nothing asks for it. */
    CONTACTS_UI_POINTCUT,
    /** IMChattingPageUI, used by ChattingFragment. */
    CHATTING_FRAGMENT_UI_POINTCUT,
    /** IMConversationListOperation; the app shows no kit conversation list, so nothing asks for it. */
    CONVERSATION_FRAGMENT_OPERATION_POINTCUT,
    /** IMTribeAtPageOperation; the stand-in has no @-message page, so nothing asks for it. */
    TRIBE_ACTIVITY_AT_MSG_LIST
}
