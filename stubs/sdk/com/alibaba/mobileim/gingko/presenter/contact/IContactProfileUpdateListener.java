// Stand-in for the Alibaba IM ("YunWang") chat kit, not served by any registry: profile update listener (only named as a type by the app).
package com.alibaba.mobileim.gingko.presenter.contact;

public interface IContactProfileUpdateListener {
}
