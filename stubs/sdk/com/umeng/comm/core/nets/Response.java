// Stand-in for the Umeng community SDK (com.umeng.comm, not served by any registry): a reply.
package com.umeng.comm.core.nets;

public class Response {
    public int errCode;
    public String errMsg;
}
