// Stand-in for the Umeng community SDK (com.umeng.comm, not served by any registry): the
// login/logout callback.
package com.umeng.comm.core.login;

import com.umeng.comm.core.beans.CommUser;

public interface LoginListener {
    void onStart();

    void onComplete(int status, CommUser user);
}
