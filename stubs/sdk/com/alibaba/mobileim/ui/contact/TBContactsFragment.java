// Stand-in for the Alibaba IM ("YunWang") chat kit, not served by any registry: the type of the kit's
// contacts screen, which ContactsUICustomSample casts the screen it is handed to. The app shows no
// kit contact list, so nothing creates one.
package com.alibaba.mobileim.ui.contact;

import android.support.v4.app.Fragment;

import com.alibaba.mobileim.aop.Pointcut;

public class TBContactsFragment extends Fragment implements Pointcut {
}
