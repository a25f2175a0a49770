// Stand-in for the Umeng community SDK (com.umeng.comm, not served by any registry): a user.
package com.umeng.comm.core.beans;

public class CommUser {
    public String id;
    public String name;
    public String iconUrl;
}
