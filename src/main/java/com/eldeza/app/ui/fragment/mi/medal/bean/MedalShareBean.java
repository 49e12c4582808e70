/*
 * Carries the data needed to share a medal between Android components as a Parcelable: nickname,
 * avatar, medal, share image, title, content and detail text. writeToParcel and the Parcel
 * constructor must handle the seven strings in the same order. A Parcel has no field names, so a
 * mismatch silently shifts every later value.
 */
package com.eldeza.app.ui.fragment.mi.medal.bean;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

/**
 * Classname：MedalShareBean
 */
public class MedalShareBean implements Parcelable {

    private String nickName;
    private String avatar;
    private String medal;
    private String shareImg;
    private String title;
    private String content;
    private String detailDescription;

    /**
     * No-arg constructor for building an empty bean and filling it through setters; every field
     * starts null.
     */
    public MedalShareBean() {
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getMedal() {
        return medal;
    }

    public void setMedal(String medal) {
        this.medal = medal;
    }

    public String getShareImg() {
        return shareImg;
    }

    public void setShareImg(String shareImg) {
        this.shareImg = shareImg;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getDetailDescription() {
        return detailDescription;
    }

    public void setDetailDescription(String detailDescription) {
        this.detailDescription = detailDescription;
    }

    /**
     * Debug text listing all seven fields; a null field prints as null inside the quotes.
     */
    @Override
    public String toString() {
        return "MedalShareBean{" +
                "nickName='" + nickName + '\'' +
                ", avatar='" + avatar + '\'' +
                ", medal='" + medal + '\'' +
                ", shareImg='" + shareImg + '\'' +
                ", title='" + title + '\'' +
                ", content='" + content + '\'' +
                ", detailDescription='" + detailDescription + '\'' +
                '}';
    }

    /**
     * Reads the strings in the exact order writeToParcel wrote them; readString gives back null
     * where a null was written.
     */
    protected MedalShareBean(Parcel in) {
        nickName = in.readString();
        avatar = in.readString();
        medal = in.readString();
        shareImg = in.readString();
        title = in.readString();
        content = in.readString();
        detailDescription = in.readString();
    }

    /**
     * Adding a field means writing it here and reading it in the Parcel constructor at the same
     * position.
     */
    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        dest.writeString(nickName);
        dest.writeString(avatar);
        dest.writeString(medal);
        dest.writeString(shareImg);
        dest.writeString(title);
        dest.writeString(content);
        dest.writeString(detailDescription);
    }

    /**
     * No file descriptors are written, so the flags are zero.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Static factory the framework uses to rebuild beans, and arrays of them, from a Parcel.
     */
    public static final Creator<MedalShareBean> CREATOR = new Creator<MedalShareBean>() {
        @Override
        public MedalShareBean createFromParcel(Parcel in) {
            return new MedalShareBean(in);
        }

        @Override
        public MedalShareBean[] newArray(int size) {
            return new MedalShareBean[size];
        }
    };
}
