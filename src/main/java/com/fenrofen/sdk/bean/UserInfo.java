/*
 * Profile of the signed-in user that Android can pass between components as a Parcel:
 * writeToParcel writes eight fields, and the Parcel constructor, reached through CREATOR, reads
 * them back in the same order.
 */
package com.fenrofen.sdk.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The signed-in user's profile as the cloud returns it.
 */
public class UserInfo implements Parcelable {
    private long userID;
    private String userAccount;
    private String nickName;
    private String imageUrl;
    private String countryCode;
    private String phoneCode;
    /**
     * The "0" default holds only for objects built with the no-argument constructor; unparcelling
     * overwrites it with whatever was written, null included.
     */
    private String soundFlag = "0";
    private String jpushAlias;

    public UserInfo() {
    }

    /**
     * Reads must match writeToParcel field for field and in order; a field added to one side but
     * not the other shifts every later value.
     */
    protected UserInfo(Parcel in) {
        userID = in.readLong();
        userAccount = in.readString();
        nickName = in.readString();
        imageUrl = in.readString();
        countryCode = in.readString();
        phoneCode = in.readString();
        soundFlag = in.readString();
        jpushAlias = in.readString();
    }

    /**
     * Android looks up this static CREATOR field by name to rebuild UserInfo objects and arrays
     * from a Parcel.
     */
    public static final Creator<UserInfo> CREATOR = new Creator<UserInfo>() {
        @Override
        public UserInfo createFromParcel(Parcel in) {
            return new UserInfo(in);
        }

        @Override
        public UserInfo[] newArray(int size) {
            return new UserInfo[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0 because the contents hold no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(userID);
        dest.writeString(userAccount);
        dest.writeString(nickName);
        dest.writeString(imageUrl);
        dest.writeString(countryCode);
        dest.writeString(phoneCode);
        dest.writeString(soundFlag);
        dest.writeString(jpushAlias);
    }

    public long getUserID() { return userID; }
    public String getUserAccount() { return userAccount; }
    public String getNickName() { return nickName; }
    public void setNickName(String nickName) { this.nickName = nickName; }
    public String getImageUrl() { return imageUrl; }
    public String getCountryCode() { return countryCode; }
    public String getPhoneCode() { return phoneCode; }
    public String getSoundFlag() { return soundFlag; }
    public void setSoundFlag(String soundFlag) { this.soundFlag = soundFlag; }
    public String getJpushAlias() { return jpushAlias; }
}
