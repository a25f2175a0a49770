/*
 * Lists six fixed report reasons. Tapping one opens ComplainActivity with that reason as "content"
 * and passes on the "userId" extra this screen received.
 */
package com.lanrezo.barapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lanrezo.barapp.R;
import com.lanrezo.barapp.base.BaseActivity;
import com.lanrezo.barapp.helper.DaoHelper;

import java.util.ArrayList;
import java.util.List;

public class ComplainActivity1 extends BaseActivity {
    private List<String> list;
    private String userId;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setMainView(R.layout.activity_complain1);
        setGuangGao(DaoHelper.getInstance(this).getAdvertPicture());
        initView();

    }

    private void initView() {
        list = new ArrayList<>();
        list.add("低俗");
        list.add("售假");
        list.add("政治敏感");
        list.add("欺诈");
        list.add("违法");
        list.add("广告骚扰");
        userId = getIntent().getStringExtra("userId");
        ListView listView = (ListView)findViewById(R.id.lv_jubao);
        listView.setAdapter(new MyAdapter());
    }
    /**
     * The adapter reads the activity's list directly, and each row's id is its position.
     */
    class MyAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public String getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A new row is inflated only when none is being recycled. Its ViewHolder is kept in
            // the view's tag so reused rows skip findViewById.
            if (convertView == null){
                holder = new ViewHolder();
                convertView = getLayoutInflater().inflate(R.layout.item_text,null);
                holder.textView = (TextView)convertView.findViewById(R.id.tv_text);
                convertView.setTag(holder);
            }else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.textView.setText(getItem(position));
            // The listener is set on every bind, so a recycled row opens the reason at its current
            // position, not the one it was first built for.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(ComplainActivity1.this, ComplainActivity.class)
                    .putExtra("content",getItem(position))
                    .putExtra("userId",userId));
                }
            });
            return convertView;
        }
        class ViewHolder{
            private TextView textView;
        }
    }
}
