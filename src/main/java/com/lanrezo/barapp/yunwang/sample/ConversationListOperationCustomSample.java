/*
 * Customizes how the IM SDK's conversation list draws conversations and reacts to them. Custom
 * conversations get a fixed notification icon, open an in-app screen on tap and swallow long
 * presses, while one-to-one and tribe conversations offer a delete confirmation on long press.
 * Each hook's return value tells the SDK whether to fall back to its own behaviour: an empty path
 * or a null name, 0 for the default head, and false for clicks.
 */
package com.lanrezo.barapp.yunwang.sample;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.mobileim.aop.Pointcut;
import com.alibaba.mobileim.aop.custom.IMConversationListOperation;
import com.alibaba.mobileim.conversation.IYWConversationService;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWConversationType;
import com.alibaba.mobileim.conversation.YWCustomConversationBody;
import com.lanrezo.barapp.R;
import com.lanrezo.barapp.activity.RadioGroupActivity;
import com.lanrezo.barapp.helper.CommonHelper;

public class ConversationListOperationCustomSample extends IMConversationListOperation {


  public ConversationListOperationCustomSample(Pointcut pointcut) {
    super(pointcut);
  }

  /**
   * Returns an empty string for every conversation; the tribe check has no body.
   */
  @Override
  public String getConversationHeadPath(Fragment fragment, YWConversation conversation) {

    if(conversation.getConversationType() == YWConversationType.Tribe){
    }

    return "";
  }

  /**
   * Only Custom conversations get the notification mipmap as their default head; every other type
   * gets 0.
   */
  @Override
  public int getConversationDefaultHead(Fragment fragment, YWConversation conversation) {
    if (conversation.getConversationType() == YWConversationType.Custom) {
      YWCustomConversationBody conversationBody = (YWCustomConversationBody) conversation.getConversationBody();
        return R.mipmap.notification;
    }
    return 0;
  }

  @Override
  public String getConversationName(Fragment fragment, YWConversation conversation) {
    String conversationId = conversation.getConversationId();
    if (conversation.getConversationBody() instanceof YWCustomConversationBody) {

      return null; // if use default Id shown
    }
    return null; // getConversationName use default
  }

  /**
   * A tap on a Custom conversation opens RadioGroupActivity with activity set to system and
   * consumes the event; any other type is left to the SDK.
   */
  @Override
  public boolean onItemClick(Fragment fragment, YWConversation conversation) {
    YWConversationType conversationType = conversation.getConversationType();
    if (conversationType == YWConversationType.Custom) {
      Context context = fragment.getActivity();
      context.startActivity(new Intent(context, RadioGroupActivity.class).putExtra("activity", "system"));
      return true; // 自行处理
    }
    return false; // SDK处理
  }

  /**
   * P2P and Tribe long presses open the delete confirmation. Custom ones are consumed with no
   * action, which suppresses the SDK's default long-press handling; other types return false.
   */
  @Override
  public boolean onConversationItemLongClick(Fragment fragment, YWConversation conversation) {
    YWConversationType conversationType = conversation.getConversationType();
    if (conversationType == YWConversationType.P2P) {
      deletePop(fragment.getActivity(), conversation);
      return true; // 自行处理
    }else if(conversationType == YWConversationType.Tribe){
      deletePop(fragment.getActivity(), conversation);
      return true;
    }else if(conversationType == YWConversationType.Custom){
      return true;
    }
    return false; // SDK处理，默认行为
  }

  /**
   * Fills the shared dialog layout by revealing its two-button section and relabelling it, so
   * tv_again becomes cancel and tv_forget becomes confirm, regardless of their ids.
   */
  private void deletePop(FragmentActivity fragmentActivity, final YWConversation conversation) {
    View view = LayoutInflater.from(fragmentActivity).inflate(R.layout.dialog_layout, null);
    final Dialog dialog = CommonHelper.getDailog(fragmentActivity);
    dialog.setContentView(view);
    LinearLayout ll_dialog_password = (LinearLayout) view.findViewById(R.id.ll_dialog_password);
    ll_dialog_password.setVisibility(View.VISIBLE);
    TextView tv_again = (TextView) view.findViewById(R.id.tv_again);
    TextView tv_forget = (TextView) view.findViewById(R.id.tv_forget);
    TextView tv_dialog_title = (TextView) view.findViewById(R.id.tv_dialog_title);
    tv_dialog_title.setText("确定删除此会话吗？");
    tv_again.setText("取消");
    tv_forget.setText("确定");
    tv_forget.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The dialog closes before the deletion, which goes through the conversation service of
        // the IM kit held by LoginSampleHelper.
        dialog.dismiss();
        IYWConversationService conversationService = LoginSampleHelper.getInstance().getIMKit().getConversationService();
        conversationService.deleteConversation(conversation);
      }
    });
    tv_again.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        dialog.dismiss();
      }
    });
  }
}
