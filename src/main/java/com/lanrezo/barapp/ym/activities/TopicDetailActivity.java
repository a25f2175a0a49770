/*
 * Resolves the topic from the intent to a Bar, sets the title, and shows the post box only when
 * that bar is the current one. It then loads a friend-circle list filtered to posts whose content
 * contains the bar's forum tag. Posting passes the text to UmengToFriendCircleHelper and reloads
 * the first page after a delay.
 */
package com.lanrezo.barapp.ym.activities;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lanrezo.barapp.R;
import com.lanrezo.barapp.base.BaseActivity;
import com.lanrezo.barapp.circle.bean.CircleItem;
import com.lanrezo.barapp.entity.Bar;
import com.lanrezo.barapp.fragment.FriendCircleFragment;
import com.lanrezo.barapp.helper.DaoHelper;
import com.lanrezo.barapp.helper.UmengToFriendCircleHelper;
import com.lanrezo.barapp.utils.RequestUtils;
import com.lanrezo.barapp.utils.ToastUtil;
import com.umeng.comm.core.beans.Topic;

import java.util.ArrayList;
import java.util.List;

/**
 * 酒吧论坛（extra "topic"）：动态里标着“来自<酒吧>的论坛”的帖子；在店内可以发帖
 * （UmengToFriendCircleHelper 给帖子加上当前酒吧的论坛标记）。
 */
public class TopicDetailActivity extends BaseActivity {
    /**
     * Set in onCreate before circleList is created, so accept always sees a value.
     */
    private String tag;
    private FriendCircleFragment.CircleList circleList;
    private EditText etPost;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setMainView(R.layout.activity_topic_detail);
        setGuangGao(DaoHelper.getInstance(this).getAdvertPicture());
        Topic topic = getIntent().getParcelableExtra("topic");
        String topicId = topic == null ? null : topic.id;
        Bar current = DaoHelper.getInstance(this).getBar();
        Bar bar = findBar(topicId, current);
        String barName = bar == null ? null : bar.getCommercialname();
        tag = TextUtils.isEmpty(barName) ? "的论坛]" : "来自" + barName + "的论坛";
        ((TextView) findViewById(R.id.tv_topic_title)).setText((barName == null ? "酒吧" : barName) + "论坛");
        // This is an identity check: posting is offered only when findBar returned the current bar
        // object itself, which it does first because the current bar is searched first.
        boolean here = bar != null && bar == current;
        findViewById(R.id.ll_topic_post).setVisibility(here ? View.VISIBLE : View.GONE);
        findViewById(R.id.tv_topic_hint).setVisibility(here ? View.GONE : View.VISIBLE);
        etPost = (EditText) findViewById(R.id.et_topic_post);
        findViewById(R.id.bt_topic_post).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                post();
            }
        });
        // Fetches pages of 20 from the general friend-circle feed and keeps only the items whose
        // content contains tag.
        circleList = new FriendCircleFragment.CircleList(this, findViewById(R.id.ll_topic)) {
            @Override
            protected String getUrl(int page) {
                return RequestUtils.getInstance(TopicDetailActivity.this).getFriendCircleParams("" + page, "20");
            }

            @Override
            protected boolean accept(CircleItem item) {
                return item.getContent() != null && item.getContent().contains(tag);
            }
        };
        circleList.load(1);
    }

    /**
     * The bar whose forum this topic is: the current bar, the bar whose page opened it, or one of
     * the bars found nearby.
     */
    private Bar findBar(String topicId, Bar current) {
        // The candidates are searched in the order current bar, opening bar, stored list; the
        // first with a matching topic id wins, and a null topic id matches nothing.
        List<Bar> bars = new ArrayList<>();
        if (current != null) {
            bars.add(current);
        }
        Bar opener = (Bar) getIntent().getSerializableExtra("bar");
        if (opener != null) {
            bars.add(opener);
        }
        if (DaoHelper.getInstance(this).getBarList() != null) {
            bars.addAll(DaoHelper.getInstance(this).getBarList());
        }
        for (Bar bar : bars) {
            if (topicId != null && topicId.equals(bar.getTopicid())) {
                return bar;
            }
        }
        return null;
    }

    private void post() {
        String text = etPost.getText().toString().trim();
        if (TextUtils.isEmpty(text)) {
            ToastUtil.show(this, "请输入内容");
            return;
        }
        UmengToFriendCircleHelper helper = UmengToFriendCircleHelper.getInstance();
        helper.init(this);
        // No images are attached, so an empty list is passed.
        helper.getQiniuToken(new ArrayList<String>(), text);
        etPost.setText("");
        closeSoft();
        ToastUtil.show(this, "正在发布");
        // Page 1 is reloaded two seconds later rather than at once; the input has already been
        // cleared by then, whatever the outcome.
        etPost.postDelayed(new Runnable() {
            @Override
            public void run() {
                circleList.load(1);
            }
        }, 2000);
    }
}
