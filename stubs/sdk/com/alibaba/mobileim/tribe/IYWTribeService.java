// Stand-in for the Alibaba IM ("YunWang") chat kit, not served by any registry: the groups of the logged-in user.
package com.alibaba.mobileim.tribe;

import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.gingko.model.tribe.YWTribe;

import java.util.List;

public interface IYWTribeService {
    /** Answers the new YWTribe as result[0]. */
    void createTribe(IWxCallback callback, YWTribeCreationParam param);

    List<YWTribe> getAllTribes();

    /** Answers an ArrayList<YWTribe> as result[0]. */
    void getAllTribesFromServer(IWxCallback callback);
}
