/*
 * Replaces the IM SDK's contacts-tab title bar with a custom bar titled 圈子, whose right-hand
 * button opens a centred menu popup. The class itself listens for clicks on that button, on the
 * menu items and on a WeChat share sheet, and dispatches on view id in onClick. getCustomTitle has
 * to run before any click, because it stores the context and fragment and creates the WeChat
 * handle that the other methods use. The menu's share item swaps the menu for a bottom sheet that
 * sends a fixed text to WeChat; the other items start app activities.
 */
package com.lanrezo.barapp.yunwang.sample;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.BounceInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.mobileim.aop.Pointcut;
import com.alibaba.mobileim.aop.custom.IMContactsUI;
import com.alibaba.mobileim.ui.contact.TBContactsFragment;
import com.lanrezo.barapp.R;
import com.lanrezo.barapp.activity.AddFriendActivity;
import com.lanrezo.barapp.activity.AttentionActivity;
import com.lanrezo.barapp.activity.BarActivity;
import com.lanrezo.barapp.activity.BarListActivity;
import com.lanrezo.barapp.activity.BlackActivity;
import com.lanrezo.barapp.activity.GroupActivity;
import com.lanrezo.barapp.activity.MainActivity;
import com.lanrezo.barapp.entity.Bar;
import com.lanrezo.barapp.helper.CommonHelper;
import com.lanrezo.barapp.helper.DaoHelper;
import com.lanrezo.barapp.utils.ToastUtil;
import com.lanrezo.barapp.view.FriendAddAnimationView;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXTextObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class ContactsUICustomSample extends IMContactsUI implements View.OnClickListener {

    /**
     * Set by getCustomTitle through a cast, so the SDK must pass a TBContactsFragment or the cast
     * throws; onClick uses its activity and its root view.
     */
    private TBContactsFragment fragment;
    /**
     * Bottom share sheet built by showPopWX, kept apart from pop so the share handlers can close
     * it after the menu is gone.
     */
    private PopupWindow popupWindow;
    private IWXAPI api;
    private Context context;
    private OnFriendCircleClickListener onFriendCircleClickListener;
    /**
     * Menu popup built by showPop; it stays null until the bar button is first clicked, which is
     * why onClick checks it before dismissing.
     */
    private PopupWindow pop;

    public ContactsUICustomSample(Pointcut pointcut) {
        super(pointcut);
    }

    @Override
    public View getCustomTitle(final Fragment fragment, Context context, LayoutInflater inflater) {
        this.context = context;
        this.fragment = (TBContactsFragment) fragment;
        // Inflating against a throwaway RelativeLayout with attachToRoot false lets the layout's
        // root parameters resolve without attaching the bar; the returned view goes to the SDK.
        RelativeLayout viewGroup = (RelativeLayout) inflater.inflate(R.layout.demo_custom_contacts_title_bar, new RelativeLayout(context), false);

        TextView tvTitle = (TextView) viewGroup.findViewById(R.id.tv_title);
        tvTitle.setText("圈子");

        final RelativeLayout rlBack = (RelativeLayout) viewGroup.findViewById(R.id.rl_back);
        rlBack.setVisibility(View.GONE);

        RelativeLayout rlIvAdd = (RelativeLayout) viewGroup.findViewById(R.id.rl_imageView);
        rlIvAdd.setVisibility(View.VISIBLE);

        ImageView ivAdd = (ImageView) viewGroup.findViewById(R.id.iv_imageView);
        ivAdd.setImageResource(R.mipmap.more);
        RelativeLayout rlAdd = (RelativeLayout) viewGroup.findViewById(R.id.rl_imageView);
        rlAdd.setOnClickListener(this);
        api = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID", false);
        api.registerApp("YOUR_WECHAT_APP_ID");
        return viewGroup;
    }

    private void showPop(View rl_imageView) {
        // Each call builds a fresh menu popup and overwrites pop, so only the latest menu can be
        // closed through the field.
        pop = CommonHelper.getPopupWindow(context);
        View view = LayoutInflater.from(context).inflate(R.layout.activity_mycircle, null);
        pop.setAnimationStyle(R.style.mypopwindow_anim_style);
        pop.setContentView(view);
        LinearLayout ll = (LinearLayout) view.findViewById(R.id.ll);
        ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop.dismiss();
            }
        });
        FriendAddAnimationView wx = (FriendAddAnimationView) view.findViewById(R.id.ra_fx);
        FriendAddAnimationView hmd = (FriendAddAnimationView) view.findViewById(R.id.ra_hmd);
        FriendAddAnimationView gz = (FriendAddAnimationView) view.findViewById(R.id.ra_gz);
        FriendAddAnimationView hy = (FriendAddAnimationView) view.findViewById(R.id.ra_tjhy);
        FriendAddAnimationView fs = (FriendAddAnimationView) view.findViewById(R.id.ra_fs);
        // One animation object drives all five items: each drops from 300 px above its place and
        // bounces down over 2000 ms, and fillAfter keeps the end position.
        TranslateAnimation ta = new TranslateAnimation(0, 0, -300, 0);
        ta.setFillAfter(true);
        ta.setInterpolator(new BounceInterpolator());
        ta.setDuration(2000);
        wx.startAnimation(ta);
        gz.startAnimation(ta);
        hmd.startAnimation(ta);
        hy.startAnimation(ta);
        fs.startAnimation(ta);

        wx.setOnClickListener(this);
        hmd.setOnClickListener(this);
        gz.setOnClickListener(this);
        hy.setOnClickListener(this);
        fs.setOnClickListener(this);

        pop.showAtLocation(rl_imageView, Gravity.CENTER, 0, 0);
    }

    /**
     * Called only from the menu's share item, so pop is already set here; the menu closes before
     * the share sheet slides up at the bottom of the anchor's window.
     */
    private void showPopWX(View anchor) {
        pop.dismiss();
        popupWindow = CommonHelper.getPopupWindow(context);
        popupWindow.setContentView(getPopuWindow());
        popupWindow.setAnimationStyle(R.style.wxfx_anim_style);
        popupWindow.showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Builds the share sheet and routes its two share targets, its outer layout and its cancel
     * label back to onClick.
     */
    private View getPopuWindow() {
        View view = LayoutInflater.from(context).inflate(R.layout.pop_mycircle, null);
        TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
        RelativeLayout rl_mycircle = (RelativeLayout) view.findViewById(R.id.rl_mycircle);
        LinearLayout ll_wx = (LinearLayout) view.findViewById(R.id.ll_wx);
        LinearLayout ll_pyq = (LinearLayout) view.findViewById(R.id.ll_pyq);
        ll_wx.setOnClickListener(this);
        ll_pyq.setOnClickListener(this);
        rl_mycircle.setOnClickListener(this);
        tv_cancel.setOnClickListener(this);
        return view;
    }

    private void addFriend() {
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setClass(context, AddFriendActivity.class);
        context.startActivity(intent);
    }

    /**
     * A scene of 0 sends to a WeChat chat and any other value to moments; ll_wx passes 0 and
     * ll_pyq passes 1. If the client is missing, only a toast is shown and the share sheet stays
     * open; otherwise the fixed text is sent as both the text object and the description, and the
     * sheet is closed.
     */
    private void WeiXin(int scene) {

        if (!api.isWXAppInstalled()) {
            ToastUtil.show(context, "您还未安装微信客户端");
        } else {
            String text = "啦啦啦啦啦";
            WXTextObject textObject = new WXTextObject();
            textObject.text = text;
            WXMediaMessage msg = new WXMediaMessage();
            msg.mediaObject = textObject;
            msg.description = text;

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = buildTransaction("text");
            req.message = msg;

            req.scene = scene == 0 ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
            api.sendReq(req);

            if (popupWindow != null && popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
        }
    }

    /**
     * Tags each request with the type followed by the current millisecond count, so "text" gives
     * "text" plus the clock value; a null type yields the count alone.
     */
    private String buildTransaction(String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    public void setOnFriendCircleClickListener(OnFriendCircleClickListener onFriendCircleClickListener) {
        this.onFriendCircleClickListener = onFriendCircleClickListener;
    }

    /**
     * Every click first closes the menu if one exists, so a menu item leaves it closed before its
     * action runs, and a second tap on the bar button replaces the menu rather than stacking
     * another.
     */
    @Override
    public void onClick(View v) {
        if (pop != null) {
            pop.dismiss();
        }
        switch (v.getId()) {
            case R.id.rl_imageView:
                showPop(v);
                break;
            case R.id.rl_mycircle:
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                break;
            case R.id.tv_cancel:
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                break;
            case R.id.ll_wx:
                WeiXin(0);
                break;
            case R.id.ll_pyq:
                WeiXin(1);
                break;
            case R.id.ll_group:
                context.startActivity(new Intent(context, GroupActivity.class));
                break;
            case R.id.ll_bar:
                // With a bar stored through DaoHelper, BarActivity receives it serialized in a
                // Bundle under "bar", and that bundle travels under the extra "bundle"; with none,
                // BarListActivity opens with activity set to Friend.
                Bar bar = DaoHelper.getInstance(context).getBar();
                if (bar != null) {
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("bar", bar);
                    intent.putExtra("bundle", bundle);
                    intent.setClass(context, BarActivity.class);
                    context.startActivity(intent);
                } else {
                    context.startActivity(new Intent(context, BarListActivity.class).putExtra("activity", "Friend"));
                }
                break;
            case R.id.ll_friend:
                MainActivity.activity.hideView();
                fragment.getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_from_right);
                break;
            case R.id.ra_fx:
                // v sits in the menu popup, which is gone by now; the screen's view keeps a window.
                showPopWX(fragment.getView());
                break;
            case R.id.ra_tjhy:
                addFriend();
                break;
            case R.id.ra_hmd:
                context.startActivity(new Intent(context, BlackActivity.class));
                break;
            case R.id.ra_fs:
                // ra_fs and ra_gz open the same AttentionActivity; only ra_fs adds the type extra,
                // an empty string, so the presence of that extra is the only difference between
                // them.
                context.startActivity(new Intent(context, AttentionActivity.class).putExtra("type", ""));
                break;
            case R.id.ra_gz:
                context.startActivity(new Intent(context, AttentionActivity.class));
                break;
        }
    }

    /**
     * One no-argument callback; an instance is held in onFriendCircleClickListener through its
     * setter.
     */
    public interface OnFriendCircleClickListener {
        void friendCircleClick();
    }

}
