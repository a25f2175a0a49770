// Stand-in for the Alibaba IM ("YunWang") chat kit, not served by any registry: the contact list
// (getContactsFragment) under the title bar that the IMContactsUI bound in AdviceBinder gives; a
// tap opens the chat with that contact.
package com.alibaba.mobileim.ui.contact;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.alibaba.mobileim.YWAPI;
import com.alibaba.mobileim.YWIMKit;
import com.alibaba.mobileim.aop.AdviceBinder;
import com.alibaba.mobileim.aop.PointCutEnum;
import com.alibaba.mobileim.aop.Pointcut;
import com.alibaba.mobileim.aop.custom.IMContactsUI;
import com.alibaba.mobileim.contact.IYWDBContact;

import java.util.List;

public class TBContactsFragment extends Fragment implements Pointcut {
    private YWIMKit kit;
    private ArrayAdapter<String> adapter;
    private List<IYWDBContact> contacts;
    private final Runnable refresh = this::refresh;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        kit = YWAPI.getIMKitInstance(getArguments().getString("uid"), null);
        Context context = inflater.getContext();
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        IMContactsUI ui = AdviceBinder.advice(PointCutEnum.CONTACTS_UI_POINTCUT, this, IMContactsUI.class);
        View title = ui == null ? null : ui.getCustomTitle(this, context, inflater);
        if (title != null) {
            root.addView(title);
        }
        ListView list = new ListView(context);
        adapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1);
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, view, position, id) ->
                startActivity(kit.getChattingActivityIntent(contacts.get(position).getUserId())));
        root.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        kit.getIMCore().addChangeListener(refresh);
        refresh();
    }

    @Override
    public void onPause() {
        super.onPause();
        kit.getIMCore().removeChangeListener(refresh);
    }

    private void refresh() {
        contacts = kit.getContactService().getContactsFromCache();
        adapter.clear();
        for (IYWDBContact c : contacts) {
            adapter.add(c.getShowName());
        }
    }
}
