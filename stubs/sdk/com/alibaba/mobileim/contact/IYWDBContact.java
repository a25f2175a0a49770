// Stand-in for the Alibaba IM ("YunWang") chat kit, not served by any registry: a contact of the logged-in user.
package com.alibaba.mobileim.contact;

public interface IYWDBContact extends IYWContact {
}
