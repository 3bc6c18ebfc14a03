/*
 * Holds one user's summary values (unused card count, user status, a message time, a list of
 * MessageCount entries, and two sets of activity name, title and URL) and makes them Parcelable so
 * Android can pass them between components. writeToParcel and the Parcel constructor handle the
 * eleven fields in the same order, because a Parcel carries no field names. CREATOR is the hook
 * the platform calls to rebuild an instance from that stream.
 */
package com.dralero.ctsm.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class UserCenterInfo implements Parcelable {
    /**
     * Boxed Integer rather than int, so a missing value stays null; writeToParcel uses writeValue
     * for this field and userStatus, so null survives the round trip.
     */
    private Integer noUseCardCount;
    private Integer userStatus;
    private String newMsgTime;
    /**
     * Elements are written with writeTypedList and read back through MessageCount.CREATOR, so each
     * entry must be a MessageCount.
     */
    private List<MessageCount> msgCountList;
    private String activityName;
    private String activityTitle;
    private String contentUrl;
    private String moreUrl;
    private String fTActivityName;
    private String fTActivityTitle;
    private String fTContentUrl;

    public Integer getNoUseCardCount() {
        return noUseCardCount;
    }

    public void setNoUseCardCount(Integer noUseCardCount) {
        this.noUseCardCount = noUseCardCount;
    }

    public Integer getUserStatus() {
        return userStatus;
    }

    public void setUserStatus(Integer userStatus) {
        this.userStatus = userStatus;
    }

    public String getNewMsgTime() {
        return newMsgTime;
    }

    public void setNewMsgTime(String newMsgTime) {
        this.newMsgTime = newMsgTime;
    }

    public List<MessageCount> getMsgCountList() {
        return msgCountList;
    }

    public void setMsgCountList(List<MessageCount> msgCountList) {
        this.msgCountList = msgCountList;
    }

    public String getActivityName() {
        return activityName;
    }

    public void setActivityName(String activityName) {
        this.activityName = activityName;
    }

    public String getActivityTitle() {
        return activityTitle;
    }

    public void setActivityTitle(String activityTitle) {
        this.activityTitle = activityTitle;
    }

    public String getContentUrl() {
        return contentUrl;
    }

    public void setContentUrl(String contentUrl) {
        this.contentUrl = contentUrl;
    }

    public String getMoreUrl() {
        return moreUrl;
    }

    public void setMoreUrl(String moreUrl) {
        this.moreUrl = moreUrl;
    }

    public String getfTActivityName() {
        return fTActivityName;
    }

    public void setfTActivityName(String fTActivityName) {
        this.fTActivityName = fTActivityName;
    }

    public String getfTActivityTitle() {
        return fTActivityTitle;
    }

    public void setfTActivityTitle(String fTActivityTitle) {
        this.fTActivityTitle = fTActivityTitle;
    }

    public String getfTContentUrl() {
        return fTContentUrl;
    }

    public void setfTContentUrl(String fTContentUrl) {
        this.fTContentUrl = fTContentUrl;
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The read order in the Parcel constructor must match this write order exactly; changing
        // one method without the other shifts every later value onto the wrong field.
        dest.writeValue(this.noUseCardCount);
        dest.writeValue(this.userStatus);
        dest.writeString(this.newMsgTime);
        // A null list is written as a marker that createTypedArrayList turns back into null, so a
        // null list and an empty list stay distinct.
        dest.writeTypedList(this.msgCountList);
        dest.writeString(this.activityName);
        dest.writeString(this.activityTitle);
        dest.writeString(this.contentUrl);
        dest.writeString(this.moreUrl);
        dest.writeString(this.fTActivityName);
        dest.writeString(this.fTActivityTitle);
        dest.writeString(this.fTContentUrl);
    }

    public UserCenterInfo() {
    }

    /**
     * Reads the values in the sequence writeToParcel wrote them; protected, so outside code
     * reaches it through CREATOR.
     */
    protected UserCenterInfo(Parcel in) {
        // readValue returns the boxed Integer, or null when null was written.
        this.noUseCardCount = (Integer) in.readValue(Integer.class.getClassLoader());
        this.userStatus = (Integer) in.readValue(Integer.class.getClassLoader());
        this.newMsgTime = in.readString();
        this.msgCountList = in.createTypedArrayList(MessageCount.CREATOR);
        this.activityName = in.readString();
        this.activityTitle = in.readString();
        this.contentUrl = in.readString();
        this.moreUrl = in.readString();
        this.fTActivityName = in.readString();
        this.fTActivityTitle = in.readString();
        this.fTContentUrl = in.readString();
    }

    /**
     * The platform finds this factory by the CREATOR name; newArray only allocates an empty array
     * of the requested size.
     */
    public static final Parcelable.Creator<UserCenterInfo> CREATOR = new Parcelable.Creator<UserCenterInfo>() {
        @Override
        public UserCenterInfo createFromParcel(Parcel source) {
            return new UserCenterInfo(source);
        }

        @Override
        public UserCenterInfo[] newArray(int size) {
            return new UserCenterInfo[size];
        }
    };
}
