/*
 * Contract a host screen offers its fragments: push a fragment, optionally onto the back stack,
 * finish with a completion flag, and share a profile and an already-a-contact flag.
 */
package com.lanrezo.barapp.yunwang.contact;

import android.support.v4.app.Fragment;

import com.alibaba.mobileim.channel.cloud.contact.YWProfileInfo;

public interface IParent {
  public void addFragment(Fragment fragment, boolean setAddTobackstack);
  public void finish(boolean complete);

  void setYWProfileInfo(YWProfileInfo profileInfo);

  YWProfileInfo getYWProfileInfo();
  public boolean isHasContactAlready();
  public void setHasContactAlready(boolean hasContactAlready);
}
