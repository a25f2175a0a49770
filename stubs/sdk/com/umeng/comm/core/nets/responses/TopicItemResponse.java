// Stand-in for the Umeng community SDK (com.umeng.comm, not served by any registry): the
// reply to fetchTopicWithId.
package com.umeng.comm.core.nets.responses;

import com.umeng.comm.core.beans.Topic;
import com.umeng.comm.core.nets.Response;

public class TopicItemResponse extends Response {
    public Topic result;
}
