/*
 * Shows a friend's settings screen: the name field filled with the remark or nickname, two on/off
 * switches for nolookme and nolookhe, a blacklist toggle, a complaint entry, and delete and gift
 * actions. onCreate inflates the layout, binds the views in initView, then reads the UserDetail
 * and ids from the Intent and wires the listeners in setData. Each server action posts through
 * BarHttpConnect or FriendStateHelper, wraps the call in showDialog/closeDialog, and reads
 * ret_code and ret_msg from the JSON reply, with 0 meaning success. The detail object is shared
 * state: the switch handlers read its flags, and the success callbacks write the new flag back so
 * the next tap sends the opposite value. A successful delete or blacklist closes the screen and
 * refreshes the friend list.
 */
package com.lanrezo.barapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanrezo.barapp.R;
import com.lanrezo.barapp.base.BaseActivity;
import com.lanrezo.barapp.entity.UserDetail;
import com.lanrezo.barapp.fragment.FriendListFragment;
import com.lanrezo.barapp.helper.CommonHelper;
import com.lanrezo.barapp.helper.DaoHelper;
import com.lanrezo.barapp.helper.FriendStateHelper;
import com.lanrezo.barapp.utils.BarHttpConnect;
import com.lanrezo.barapp.utils.DataCallBack;
import com.lanrezo.barapp.utils.RequestUtils;
import com.lanrezo.barapp.utils.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class SetUserDetail extends BaseActivity {
    private ImageView ivNoLookMe;
    private ImageView ivNoLookHe;
    /**
     * Friend record from the "detail" extra; its nolookme and nolookhe strings are rewritten in
     * place after each successful switch request, and the text watcher compares the typed name
     * against its remark or nickname.
     */
    private UserDetail detail;
    private ImageView black;
    private EditText name;
    private TextView commit;
    /**
     * Id from the "friendslistid" extra; the blacklist, switch and remark requests send this value
     * as their id.
     */
    private String friendslistid;
    /**
     * Optional "scene" extra, forwarded to the gift screen as "0" when absent.
     */
    private String scene;
    private RelativeLayout complain;
    /**
     * Read from the "conversationnum" extra and forwarded to the gift screen, as an empty string
     * when absent.
     */
    private String conversationid;

    @Override
    protected void onCreate( @Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setMainView(R.layout.activity_set_user_detail);
        setGuangGao(DaoHelper.getInstance(this).getAdvertPicture());
        // Views are bound before detail is read; the watcher added in initView checks detail for
        // null, so text set before then only goes through the length limit.
        initView();
        // When the "detail" extra is absent, setData is skipped, so the switches, blacklist,
        // complaint and commit get no click listeners.
        detail = (UserDetail) getIntent().getSerializableExtra("detail");
        friendslistid = getIntent().getStringExtra("friendslistid");//好友id
        conversationid = getIntent().getStringExtra("conversationnum");
        scene = getIntent().getStringExtra("scene");
        if(detail != null){
            setData();
        }
    }

    private void setData() {
        // A non-empty remark wins over the nickname; a null or empty remark falls back to the
        // nickname.
        String remark = detail.getRemark();
        if(remark != null && !"".equals(remark)){
            name.setText(detail.getRemark());
        }else{
            name.setText(detail.getNickName());
        }
        // Flag "1" draws the open icon and "0" or "" the closed one; null or any other value keeps
        // the closed icon that initView set.
        String nolookme = detail.getNolookme();
        if("1".equals(nolookme)){
            ivNoLookMe.setImageResource(R.mipmap.open_icon);
        }else if("0".equals(nolookme) || "".equals(nolookme)){
            ivNoLookMe.setImageResource(R.mipmap.close_icon);
        }
        String nolookhe = detail.getNolookhe();
        if("1".equals(nolookhe)){
            ivNoLookHe.setImageResource(R.mipmap.open_icon);
        }else if("0".equals(nolookhe) || "".equals(nolookhe)){
            ivNoLookHe.setImageResource(R.mipmap.close_icon);
        }
        // A complaint needs a user id; with a null or empty one the tap does nothing.
        complain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String userId = detail.getUserId();
                if (!TextUtils.isEmpty(userId)) {
                    startActivity(new Intent(SetUserDetail.this, ComplainActivity1.class)
                            .putExtra("userId",userId));
                }
            }
        });
        // The tap sends the opposite of the current flag: "0" sends 1 and "1" sends 0. An empty or
        // null flag is drawn as closed but sends nothing.
        ivNoLookMe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String nolookme = detail.getNolookme();
                if("0".equals(nolookme)){
                    noLookMe(1);
                }else if("1".equals(nolookme)){
                    noLookMe(0);
                }
            }
        });
        // Same toggle rule as the switch above, going through noLookHe.
        ivNoLookHe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String nolookhe = detail.getNolookhe();
                if("0".equals(nolookhe)){
                    noLookHe(1);
                }else if("1".equals(nolookhe)){
                    noLookHe(0);
                }
            }
        });
        black.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addBlackUser();
            }
        });
        // Only an empty remark is rejected; whitespace-only text is sent as typed.
        commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String newRemark = name.getText().toString();
                if("".equals(newRemark)){
                    ToastUtil.show(SetUserDetail.this,"请先填写备注");
                    return;
                }
                updateRemark(newRemark);
            }
        });
    }

    private void initView() {
        commit = (TextView) findViewById(R.id.tv_commit);
        name = (EditText) findViewById(R.id.et_name);
        ivNoLookMe = (ImageView) findViewById(R.id.iv_pyq1);
        ivNoLookHe = (ImageView) findViewById(R.id.iv_pyq2);
        black = (ImageView) findViewById(R.id.iv_black);
        complain = (RelativeLayout) findViewById(R.id.rl_complain);
        ivNoLookMe.setImageResource(R.mipmap.close_icon);
        ivNoLookHe.setImageResource(R.mipmap.close_icon);
        black.setImageResource(R.mipmap.close_icon);
        // The commit button is visible only while the text differs from what setData showed: the
        // remark if one is set, else the nickname.
        name.addTextChangedListener(new TextWatcher() {
            private CharSequence temp;
            private int editStart;
            private int editEnd;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                temp = s;
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (detail != null) {
                    String remark = detail.getRemark();
                    String nickname = detail.getNickName();
                    String text = name.getText().toString();
                    if (remark != null && !"".equals(remark)) {
                        if (!text.equals(remark)) {
                            commit.setVisibility(View.VISIBLE);
                        } else {
                            commit.setVisibility(View.INVISIBLE);
                        }
                    } else {
                        if (!text.equals(nickname)) {
                            commit.setVisibility(View.VISIBLE);
                        } else {
                            commit.setVisibility(View.INVISIBLE);
                        }
                    }
                }
                // When the text goes past 10 characters, the character just before the cursor is
                // cut and the shortened text is written back with the cursor position kept. For
                // example, typing an 11th character at the end leaves the cursor at 11, so
                // delete(10, 11) removes that character.
                editStart = name.getSelectionStart();
                editEnd = name.getSelectionEnd();
                if (temp.length() > 10) {
                    s.delete(editStart - 1, editEnd);
                    int tempSelection = editStart;
                    name.setText(s);
                    name.setSelection(tempSelection);
                }
            }
        });
    }

    /**
     * Click handler taking the tapped view; the popup's delete button runs doDeleteFriend and then
     * dismisses, while cancel only dismisses.
     */
    public void Delete(View view){
        final PopupWindow popWindow = CommonHelper.getPopupWindow(this);
        View inflate = LayoutInflater.from(this).inflate(R.layout.pop_delete, null);
        popWindow.setContentView(inflate);
        // The popup is anchored to whichever view holds focus at that moment.
        popWindow.showAtLocation(getCurrentFocus(), Gravity.CENTER,0,0);
        TextView delete = (TextView) inflate.findViewById(R.id.tv_delete);
        TextView cancel = (TextView) inflate.findViewById(R.id.tv_cancel);
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                doDeleteFriend();
                popWindow.dismiss();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                popWindow.dismiss();
            }
        });
    }

    /**
     * Deletes through FriendStateHelper using the detail's user name and user id; without a user
     * id no request is sent.
     */
    private void doDeleteFriend() {
        String userId = detail.getUserId();
        if(userId == null || "".equals(userId)){
            return;
        }
        showDialog();
        String username = detail.getUserName();
        new FriendStateHelper(mContext).deleteYWFriend(username, userId, new DataCallBack() {
            @Override
            public void onSuccess(String responseInfo) {
                closeDialog();
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo);
                    String ret_msg = jsonObject.getString("ret_msg");
                    int ret_code = jsonObject.getInt("ret_code");
                    if(ret_code == 0){
                        Log.e("delete","删除好友成功");
                        // On success the stored activity is removed through DaoHelper, this screen
                        // closes, and the friend list is told to refresh.
                        DaoHelper.getInstance(SetUserDetail.this).removeActivity();
                        finish();
                        FriendListFragment.getInstance().refresh();
                    }else{
                        ToastUtil.show(SetUserDetail.this,ret_msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String error) {
                closeDialog();
            }
        });
    }

    /**
     * Blacklists with the user name and the friendslistid extra; the call is skipped when that
     * extra is null or empty.
     */
    private void addBlackUser() {
        if(friendslistid == null || "".equals(friendslistid)){
            return;
        }
        showDialog();
        String username = detail.getUserName();
        new FriendStateHelper(mContext).addYWBlackList(username, friendslistid, new DataCallBack() {
                @Override
                public void onSuccess(String responseInfo) {
                    closeDialog();
                    try {
                        JSONObject jsonObject = new JSONObject(responseInfo);
                        String ret_msg = jsonObject.getString("ret_msg");
                        int ret_code = jsonObject.getInt("ret_code");
                        if(ret_code == 0){
                            FriendListFragment.getInstance().refresh();
                            // The icon switches to open just before finish closes the screen.
                            black.setImageResource(R.mipmap.open_icon);
                            DaoHelper.getInstance(SetUserDetail.this).removeActivity();
                            finish();
                        }else{
                            ToastUtil.show(SetUserDetail.this,ret_msg);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(String error) {
                    closeDialog();
                }
            });
    }

    /**
     * type is the new nolookme value, 1 or 0. No request is sent when the detail has no
     * friends-list id; otherwise the friendslistid extra goes first, type as a string fourth, and
     * empty strings fill the other slots of getUpdateFriendParams.
     */
    private void noLookMe(final int type) {
        String friendslistId = detail.getFriendslistId();
        if(friendslistId == null || "".equals(friendslistId)){
            return;
        }
        showDialog();
        BarHttpConnect.getInstance().okHttpPost(RequestUtils.getInstance(this)
                .getUpdateFriendParams(friendslistid,"","",type + "",""), new DataCallBack() {
            @Override
            public void onSuccess(String responseInfo) {
                closeDialog();
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo);
                    String ret_msg = jsonObject.getString("ret_msg");
                    int ret_code = jsonObject.getInt("ret_code");
                    if(ret_code == 0){
                        // Writing the flag back keeps the next toggle in step with the server:
                        // after sending 1 the flag becomes "1", so the next tap sends 0.
                        detail.setNolookme(type + "");
                        String nolookme = detail.getNolookme();
                        if("1".equals(nolookme)){
                            ivNoLookMe.setImageResource(R.mipmap.open_icon);
                        }else if("0".equals(nolookme) || "".equals(nolookme)){
                            ivNoLookMe.setImageResource(R.mipmap.close_icon);
                        }
                    }else{
                        // A non-zero ret_code leaves the flag and icon unchanged and shows
                        // ret_msg.
                        ToastUtil.show(SetUserDetail.this,ret_msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String error) {
                closeDialog();
            }
        });
    }

    /**
     * Same flow as noLookMe but for nolookhe, through getNoLookHeParams, which takes only the id
     * and the type.
     */
    private void noLookHe(final int type) {
        String friendslistId = detail.getFriendslistId();
        if(friendslistId == null || "".equals(friendslistId)){
            return;
        }
        showDialog();
        BarHttpConnect.getInstance().okHttpPost(RequestUtils.getInstance(this)
                .getNoLookHeParams(friendslistid, type + ""), new DataCallBack() {
            @Override
            public void onSuccess(String responseInfo) {
                closeDialog();
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo);
                    String ret_msg = jsonObject.getString("ret_msg");
                    int ret_code = jsonObject.getInt("ret_code");
                    if(ret_code == 0){
                        detail.setNolookhe(type + "");
                        String nolookhe = detail.getNolookhe();
                        if("1".equals(nolookhe)){
                            ivNoLookHe.setImageResource(R.mipmap.open_icon);
                        }else if("0".equals(nolookhe) || "".equals(nolookhe)){
                            ivNoLookHe.setImageResource(R.mipmap.close_icon);
                        }
                    }else{
                        ToastUtil.show(SetUserDetail.this,ret_msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String error) {
                closeDialog();
            }
        });
    }

    /**
     * Posts the new remark as the fifth argument of getUpdateFriendParams, with the flag slots
     * left empty.
     */
    private void updateRemark(final String remark) {
        String friendslistId = detail.getFriendslistId();
        if(friendslistId == null || "".equals(friendslistId)){
            return;
        }
        showDialog();
        BarHttpConnect.getInstance().okHttpPost(RequestUtils.getInstance(this)
                .getUpdateFriendParams(friendslistid,"","","",remark), new DataCallBack() {
            @Override
            public void onSuccess(String responseInfo) {
                closeDialog();
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo);
                    String ret_msg = jsonObject.getString("ret_msg");
                    int ret_code = jsonObject.getInt("ret_code");
                    if(ret_code == 0){
                        // RESULT_OK tells the caller the remark changed; the screen stays open and
                        // detail's remark is not updated, so the commit button stays visible.
                        setResult(RESULT_OK);
                        FriendListFragment.getInstance().refresh();
                    }else{
                        ToastUtil.show(SetUserDetail.this,ret_msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String error) {
                closeDialog();
            }
        });
    }

    /**
     * Opens the gift screen for this friend, reading detail directly, so the "detail" extra must
     * have been supplied; scene defaults to "0" and the conversation number to "" when their
     * extras were absent.
     */
    public void Gift(View v){
        String userId = detail.getUserId();
        String userPhoto = detail.getUserPhoto();
        String name = detail.getNickName();
        startActivity(new Intent(this,SendGiftActivity.class).putExtra("scene", (scene == null ? "0" : scene))
                .putExtra("userId",userId).putExtra("photo",userPhoto)
                .putExtra("conversationnum",(conversationid != null ? conversationid : "")).putExtra("name",name));
    }

}
