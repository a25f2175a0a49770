// Stand-in for the Umeng community SDK (com.umeng.comm, not served by any registry): the
// reply to updateUserProtrait.
package com.umeng.comm.core.nets.responses;

import com.umeng.comm.core.nets.Response;

public class PortraitUploadResponse extends Response {
}
