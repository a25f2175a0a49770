/*
 * Callback that receives the list of IM contacts chosen once a selection completes.
 */
package com.lanrezo.barapp.yunwang.sample;

import com.alibaba.mobileim.contact.IYWContact;

import java.util.List;

public interface ISelectContactListener{
    public void onSelectCompleted(List<IYWContact> contact);
}
