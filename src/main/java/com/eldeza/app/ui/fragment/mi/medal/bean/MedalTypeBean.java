/*
 * Groups medals of one type under a title, together with the item list and the isShowAll flag.
 * MedalTypeAdapter reads and flips that flag to expand or collapse the group. The class is a
 * Parcelable that holds any Parcelable item type.
 */
package com.eldeza.app.ui.fragment.mi.medal.bean;

import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

/**
 * Classname：MedalTypeBean
 */
public class MedalTypeBean<T extends Parcelable> implements Parcelable {

    /**
     * 奖项标题
     */
    private String type;

    /**
     * 是否展示全部
     */
    private boolean isShowAll;

    /**
     * 奖项列表
     */
    private List<T> items;

    public MedalTypeBean() {
    }

    /**
     * Leaves isShowAll false, so a new group starts collapsed.
     */
    public MedalTypeBean( String type, List<T> items) {
        this.type = type;
        this.items = items;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public boolean isShowAll() {
        return isShowAll;
    }

    public void setShowAll(boolean showAll) {
        isShowAll = showAll;
    }

    public List<T> getItems() {
        return items;
    }

    public void setItems(List<T> items) {
        this.items = items;
    }

    /**
     * Reads the fields in write order: type, then the show-all flag, then the item list. Items are
     * rebuilt with this class's class loader.
     */
    protected MedalTypeBean(Parcel in) {
        type = in.readString();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            isShowAll = in.readBoolean();
        } else {
            isShowAll = in.readByte() != 0;
        }
        items = in.readArrayList(MedalTypeBean.class.getClassLoader());
    }

    /**
     * Items are written with writeList, which is why T has to be Parcelable.
     */
    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        dest.writeString(type);
        dest.writeByte((byte) (isShowAll ? 1 : 0));
        dest.writeList(items);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Static factory the framework uses to rebuild groups from a Parcel. Because it uses the raw
     * type, the item type is not checked on the way back.
     */
    public static final Creator<MedalTypeBean> CREATOR = new Creator<MedalTypeBean>() {
        @Override
        public MedalTypeBean createFromParcel(Parcel in) {
            return new MedalTypeBean(in);
        }

        @Override
        public MedalTypeBean[] newArray(int size) {
            return new MedalTypeBean[size];
        }
    };
}
