// Stand-in for the Umeng community SDK (com.umeng.comm, not served by any registry): a topic,
// known only by its id; Parcelable so that it travels in an Intent.
package com.umeng.comm.core.beans;

import android.os.Parcel;
import android.os.Parcelable;

public class Topic implements Parcelable {
    public String id;

    public Topic(String id) {
        this.id = id;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
    }

    public static final Creator<Topic> CREATOR = new Creator<Topic>() {
        @Override
        public Topic createFromParcel(Parcel source) {
            return new Topic(source.readString());
        }

        @Override
        public Topic[] newArray(int size) {
            return new Topic[size];
        }
    };
}
