/*
 * Answers the chat kit's requests for a user's display name and avatar. It registers on the kit
 * from LoginSampleHelper, so initIMKit must have run first. The logged-in user comes from
 * DaoHelper and everyone else from the local friend table.
 */
package com.lanrezo.barapp.yunwang.sample;

import android.text.TextUtils;

import com.alibaba.mobileim.YWChannel;
import com.alibaba.mobileim.YWIMCore;
import com.alibaba.mobileim.contact.IYWContact;
import com.alibaba.mobileim.contact.IYWContactProfileCallback;
import com.lanrezo.barapp.db.FriendDBMessage;
import com.lanrezo.barapp.entity.Friend;
import com.lanrezo.barapp.helper.DaoHelper;
import com.lanrezo.barapp.url.Urls;

/**
 * Gives the chat kit the names and avatars of chat users: the logged-in user's own, and those of
 * friends from the local friend table (the remark first, else the nickname).
 */
public class UserProfileSampleHelper {

    public static void initProfileCallback() {
        LoginSampleHelper.getInstance().getIMKit().getContactService().setContactProfileCallback(new IYWContactProfileCallback() {
            @Override
            public IYWContact onFetchContactInfo(String userId) {
                DaoHelper dao = DaoHelper.getInstance(YWChannel.getApplication());
                // For the logged-in user, the name is the saved nickname, or the user id when that
                // nickname is empty, and the avatar is the saved picture.
                if (userId.equals(dao.getUserName())) {
                    return new YWIMCore.Contact(userId, TextUtils.isEmpty(dao.getUserNick()) ? userId : dao.getUserNick(), dao.getUserPic());
                }
                Friend friend = new FriendDBMessage(YWChannel.getApplication()).getDBData("messageloginname", userId);
                // A user who is not in the friend table gets no contact from here.
                if (friend == null) {
                    return null;
                }
                String name = !TextUtils.isEmpty(friend.getRemark()) ? friend.getRemark()
                        : !TextUtils.isEmpty(friend.getNickname()) ? friend.getNickname() : userId;
                // Friend photos are stored as names and joined to the QINIUIMGURL base. With no
                // photo the avatar is empty.
                String avatar = TextUtils.isEmpty(friend.getUserphoto()) ? "" : Urls.QINIUIMGURL + friend.getUserphoto();
                return new YWIMCore.Contact(userId, name, avatar);
            }
        });
    }
}
