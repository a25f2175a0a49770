// Stand-in for the Alibaba IM ("YunWang") chat kit, not served by any registry: the kit of one
// user, its services and its screens.
package com.alibaba.mobileim;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.alibaba.mobileim.contact.IYWContactService;
import com.alibaba.mobileim.conversation.IYWConversationService;
import com.alibaba.mobileim.tribe.IYWTribeService;
import com.alibaba.mobileim.ui.ChattingFragment;
import com.alibaba.mobileim.ui.WxChattingActvity;

public class YWIMKit {
    private final YWIMCore core;

    YWIMKit(YWIMCore core) {
        this.core = core;
    }

    public YWIMCore getIMCore() {
        return core;
    }

    public IYWLoginService getLoginService() {
        return core;
    }

    public IYWConversationService getConversationService() {
        return core;
    }

    public IYWContactService getContactService() {
        return core;
    }

    public IYWTribeService getTribeService() {
        return core;
    }

    /** The stand-in sets no launcher badge. */
    public void setShortcutBadger(int count) {
    }

    public Intent getChattingActivityIntent(String userId) {
        return new Intent(YWChannel.getApplication(), WxChattingActvity.class).putExtras(args("p2p", userId));
    }

    public Intent getTribeChattingActivityIntent(long tribeId) {
        return new Intent(YWChannel.getApplication(), WxChattingActvity.class).putExtras(args("tribe", String.valueOf(tribeId)));
    }

    public Fragment getChattingFragment(String userId) {
        return with(new ChattingFragment(), args("p2p", userId));
    }

    private Bundle args(String type, String target) {
        Bundle b = new Bundle();
        b.putString("uid", core.getUserId());
        b.putString("type", type);
        b.putString("target", target);
        return b;
    }

    private static Fragment with(Fragment f, Bundle args) {
        f.setArguments(args);
        return f;
    }
}
