// Stand-in for the Umeng push SDK (com.umeng.message; the served com.umeng.sdk:push has another API):
// the device's tags, kept in SharedPreferences.
package com.umeng.message.tag;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class TagManager {
    private final SharedPreferences prefs;

    public TagManager(Context context) {
        prefs = context.getSharedPreferences("umeng_push_standin_tags", Context.MODE_PRIVATE);
    }

    public synchronized void add(String... tags) throws Exception {
        Set<String> all = new HashSet<>(prefs.getStringSet("tags", new HashSet<String>()));
        all.addAll(Arrays.asList(tags));
        prefs.edit().putStringSet("tags", all).commit();
    }
}
