// Stand-in for the Alibaba IM ("YunWang") chat kit, not served by any registry: customisation of the contacts screen (TBContactsFragment), which the app does not show.
package com.alibaba.mobileim.aop.custom;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;

import com.alibaba.mobileim.aop.Pointcut;

public class IMContactsUI {
    public IMContactsUI(Pointcut pointcut) {
    }

    /** A title bar shown above the contact list; null = none. */
    public View getCustomTitle(Fragment fragment, Context context, LayoutInflater inflater) {
        return null;
    }
}
