/*
 * Shows a gift-contribution ranking for the user id passed in the launching intent. onCreate tints
 * the status bar on KitKat and later and sets the layout and advert image. It then calls initView,
 * which binds the views and creates the adapter, before getData sends the request, so the adapter
 * exists when the callback calls notifyDataSetChanged. The reply is parsed with the app's Gson
 * into TuHao: the first three users fill the header slots directly, and each later user goes into
 * mList, which RankingAdapter lists with ranks starting at 4.
 */
package com.lanrezo.barapp.activity;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lanrezo.barapp.R;
import com.lanrezo.barapp.application.BarApplication;
import com.lanrezo.barapp.base.BaseActivity;
import com.lanrezo.barapp.entity.TuHao;
import com.lanrezo.barapp.helper.DaoHelper;
import com.lanrezo.barapp.helper.SystemBarTintManager;
import com.lanrezo.barapp.url.Urls;
import com.lanrezo.barapp.utils.BarHttpConnect;
import com.lanrezo.barapp.utils.DataCallBack;
import com.lanrezo.barapp.utils.RequestUtils;
import com.lanrezo.barapp.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class GiftRankingActivity extends BaseActivity {

    /**
     * Holds only users from index 3 of the server list onward, because the top three are shown in
     * the header views.
     */
    private List<TuHao.Users> mList;
    private String userId;
    private String userKey;
    private RankingAdapter mAdapter;
    private LayoutInflater inflater;
    private ListView mListView;
    private ImageView Img1, Img2, Img3;
    private TextView tuhaoName1, tuhaoName2, tuhaoName3;
    private TextView gongxian1, gongxian2, gongxian3;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setStatusBarTintResource(R.color.send_gift_bg);
        }
        setMainView(R.layout.activity_ranking);
        setGuangGao(DaoHelper.getInstance(this).getAdvertPicture());
        mList = new ArrayList<>();
        initView();
        // getData must follow initView, because the callback uses the header views and mAdapter.
        getData();
    }
    private void getData() {
        userId = getIntent().getStringExtra("userId");
        BarHttpConnect.getInstance().okHttpGet(RequestUtils.getInstance(this).getGiftRankingParams(userId), new DataCallBack() {
            @Override
            public void onSuccess(String response) {
                Log.e("GiftRankingActivity--", "response:" + response);
                TuHao tuhao = BarApplication.getApp().getGson().fromJson(response, TuHao.class);
                int ret_code = tuhao.getRet_code();
                if (ret_code == 0) {
                    List<TuHao.Users> list = tuhao.getUsers();
                    // A null users list leaves every view unchanged, and so does an empty one.
                    if (list != null) {               //如果返回的数据不为空
                        for (int i = 0; i < list.size(); i++) { //将列表里面的条目一个个拿到
                            // Indexes 0 to 2 go to the header slots. For example, with 5 users,
                            // indexes 3 and 4 go into mList and appear as ranks 4 and 5. With
                            // fewer than 3 users, the unused slots keep their layout defaults.
                            switch (i) {
                                case 0:
                                    setTheFirstThree(Img1, tuhaoName1, gongxian1, list.get(i));
                                    break;
                                case 1:
                                    setTheFirstThree(Img2, tuhaoName2, gongxian2, list.get(i));
                                    break;
                                case 2:
                                    setTheFirstThree(Img3, tuhaoName3, gongxian3, list.get(i));
                                    break;
                                default:
                                    // mList is only appended to and never cleared; getData runs
                                    // once, from onCreate.
                                    mList.add(list.get(i));    //添加到集合mList中
                                    break;
                            }
                        }
                        // The list is refreshed once, after the loop has filled mList.
                        mAdapter.notifyDataSetChanged();
                    }
                } else {   //否则，吐丝提示错误信息
                    ToastUtil.show(mContext, tuhao.getRet_msg());
                }
            }

            @Override
            public void onFailure(String error) {
                // closeDialog is called only on this failure path, not in onSuccess.
                closeDialog();
                Log.e("GiftRankingActivity--", "error:" + error);
            }
        });

    }

    //设置前三名用户信息
    private void setTheFirstThree(ImageView img, TextView name, TextView gongxian, TuHao.Users user) {
        // A non-empty photo path is appended to the image base URL and loaded by Glide; otherwise
        // the default avatar is set.
        if (!TextUtils.isEmpty(user.getUserPhoto())) {
            Glide.with(this).load(Urls.QINIUIMGURL + user.getUserPhoto()).into(img);
        } else {
            img.setImageResource(R.mipmap.user_default_tx);
        }
        // The label is "贡献值" followed by the user's total_fee.
        gongxian.setText("贡献值" + user.getTotal_fee());
        name.setText(user.getNickName());
    }

    private void initView() {
        // The row inflater used by RankingAdapter.getView.
        inflater = LayoutInflater.from(mContext);
        Img1 = (ImageView) findViewById(R.id.iv_avatar1);
        Img2 = (ImageView) findViewById(R.id.iv_avatar2);
        Img3 = (ImageView) findViewById(R.id.iv_avatar3);
        tuhaoName1 = (TextView) findViewById(R.id.tv_tuhao_name1);
        tuhaoName2 = (TextView) findViewById(R.id.tv_tuhao_name2);
        tuhaoName3 = (TextView) findViewById(R.id.tv_tuhao_name3);
        gongxian1 = (TextView) findViewById(R.id.tv_gongxian1);
        gongxian2 = (TextView) findViewById(R.id.tv_gongxian2);
        gongxian3 = (TextView) findViewById(R.id.tv_gongxian3);
        mListView = (ListView) findViewById(R.id.lv_tuhao_list);
        mAdapter = new RankingAdapter();
        mListView.setAdapter(mAdapter);
    }

    public class RankingAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // The count excludes the top three, who are not in mList.
            return mList.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself, not the user; getView reads mList directly.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Recycled rows keep their ViewHolder in the tag, so findViewById runs only when a row
            // is first inflated.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.item_gift_ranking, parent, false);
                holder.img = (ImageView) convertView.findViewById(R.id.iv_ranking);
                holder.name = (TextView) convertView.findViewById(R.id.tv_ranking_name);
                holder.rank = (TextView) convertView.findViewById(R.id.tv_ranking_num);
                holder.rank.getPaint().setFakeBoldText(true);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            TuHao.Users user = mList.get(position);
            if (user != null) {
                // Both branches set an image, so a recycled row never keeps the previous user's
                // avatar.
                if (!TextUtils.isEmpty(user.getUserPhoto())) {
                    Glide.with(GiftRankingActivity.this).load(Urls.QINIUIMGURL + user.getUserPhoto()).into(holder.img);
                }else{
                    holder.img.setImageResource(R.mipmap.user_default_tx);
                }
                // The offset of 4 accounts for the three header ranks; position 0 shows "4".
                int num=position+4;
                holder.rank.setText(""+num);
                holder.name.setText(user.getNickName());
            }
            return convertView;
        }

        class ViewHolder {
            public ImageView img;
            public TextView rank;
            public TextView name;
        }
    }
}
