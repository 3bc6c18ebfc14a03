/*
 * Holds one cabinet's record and lets it travel between Android components as a Parcel. The Parcel
 * constructor reads fields in exactly the order writeToParcel writes them, so the two must be
 * changed together. Only the fields named in writeToParcel survive a round trip; the six size-item
 * objects are not written, so a Cabinet rebuilt from a Parcel has them all null. getBluetoothMac
 * is the one accessor with logic: it checks the stored address against a colon-separated hex
 * pattern before returning it. The remaining members are plain accessors and six nested holders
 * with the same three int fields.
 */
package com.dralero.ctsm.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Cabinet implements Parcelable {
    private int cabinetId;
    private String cabinetName;
    private String address;
    private int distance;
    private boolean isChecked;
    private String bluetoothMac;
    private int overdueOn;
    /**
     * Anchored at both ends and matches six groups of two hex digits in either case, joined by
     * colons. For example "0a:1B:2c:3D:4e:5F" matches, while "0a1B2c3D4e5F" or "0a-1B-2c-3D-4e-5F"
     * do not.
     */
    private static String patternMac = "^[a-fA-F0-9]{2}+:[a-fA-F0-9]{2}+:[a-fA-F0-9]{2}+:[a-fA-F0-9]{2}+:[a-fA-F0-9]{2}+:[a-fA-F0-9]{2}$";
    /**
     * The six size items below are set only through their setters and are left out of the Parcel.
     */
    private FlatItem flatItem;
    private LargeItem largeItem;
    private MediumItem mediumItem;
    private SmallItem smallItem;
    private SquareItem squareItem;
    private TinyItem tinyItem;
    /**
     * Written with writeTypedList and read back with BoxInfo.CREATOR, so BoxInfo has to implement
     * Parcelable; a null list comes back as null.
     */
    private List<BoxInfo> boxItems;
    private boolean local;
    /**
     * Stored and parcelled as a raw int with no range check.
     */
    private int boxShowFlag;
    private boolean overdueFlag;

    /**
     * Carried through the Parcel as the second-to-last int, just before remoteBatchDeliverVersion.
     */
    private int remoteDeliverVersion;

    public int getRemoteBatchDeliverVersion() {
        return remoteBatchDeliverVersion;
    }

    public void setRemoteBatchDeliverVersion(int remoteBatchDeliverVersion) {
        this.remoteBatchDeliverVersion = remoteBatchDeliverVersion;
    }

    private int remoteBatchDeliverVersion;

    /**
     * Reads in the same order writeToParcel writes: id, name, address, distance, box list,
     * overdueOn, checked, MAC, local, boxShowFlag, overdueFlag, then the two version ints. If one
     * read is moved, every later field gets misaligned data.
     */
    protected Cabinet(Parcel in) {
        cabinetId = in.readInt();
        cabinetName = in.readString();
        address = in.readString();
        distance = in.readInt();
        boxItems = in.createTypedArrayList(BoxInfo.CREATOR);
        overdueOn = in.readInt();
        // Booleans travel as a single byte, and any non-zero byte reads back as true.
        isChecked = in.readByte() != 0;
        bluetoothMac = in.readString();
        local = in.readByte() != 0;
        boxShowFlag = in.readInt();
        overdueFlag = in.readByte()!= 0;
        remoteDeliverVersion = in.readInt();
        remoteBatchDeliverVersion = in.readInt();
    }

    public int getRemoteDeliverVersion() {
        return remoteDeliverVersion;
    }

    public void setRemoteDeliverVersion(int remoteDeliverVersion) {
        this.remoteDeliverVersion = remoteDeliverVersion;
    }

    /**
     * Android looks up this static field by name to rebuild Cabinet objects and arrays from a
     * Parcel.
     */
    public static final Creator<Cabinet> CREATOR = new Creator<Cabinet>() {
        @Override
        public Cabinet createFromParcel(Parcel in) {
            return new Cabinet(in);
        }

        @Override
        public Cabinet[] newArray(int size) {
            return new Cabinet[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(cabinetId);
        dest.writeString(cabinetName);
        dest.writeString(address);
        dest.writeInt(distance);
        dest.writeTypedList(boxItems);
        dest.writeInt(overdueOn);
        // true is written as 1 and false as 0, which matches the != 0 test on the read side.
        dest.writeByte((byte) (isChecked?1:0));
        dest.writeString(bluetoothMac);
        dest.writeByte((byte) (local?1:0));
        dest.writeInt(boxShowFlag);
        dest.writeByte((byte)(overdueFlag?1:0));
        dest.writeInt(remoteDeliverVersion);
        dest.writeInt(remoteBatchDeliverVersion);
    }

    @Override
    public int describeContents() {
        // Returns 0 because nothing written here is a file descriptor.
        return 0;
    }

    /**
     * Leaves every int at 0, every boolean false and every reference, including boxItems and the
     * size items, null.
     */
    public Cabinet() {}

    public int getCabinetId() {
        return cabinetId;
    }

    public void setCabinetId(int cabinetId) {
        this.cabinetId = cabinetId;
    }

    public String getCabinetName() {
        return cabinetName;
    }

    public void setCabinetName(String cabinetName) {
        this.cabinetName = cabinetName;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public int getDistance() {
        return distance;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public FlatItem getFlatItem() {
        return flatItem;
    }

    public void setFlatItem(FlatItem flatItem) {
        this.flatItem = flatItem;
    }

    public LargeItem getLargeItem() {
        return largeItem;
    }

    public void setLargeItem(LargeItem largeItem) {
        this.largeItem = largeItem;
    }

    public MediumItem getMediumItem() {
        return mediumItem;
    }

    public void setMediumItem(MediumItem mediumItem) {
        this.mediumItem = mediumItem;
    }

    public SmallItem getSmallItem() {
        return smallItem;
    }

    public void setSmallItem(SmallItem smallItem) {
        this.smallItem = smallItem;
    }

    public SquareItem getSquareItem() {
        return squareItem;
    }

    public void setSquareItem(SquareItem squareItem) {
        this.squareItem = squareItem;
    }

    public TinyItem getTinyItem() {
        return tinyItem;
    }

    public void setTinyItem(TinyItem tinyItem) {
        this.tinyItem = tinyItem;
    }

    public List<BoxInfo> getBoxItems() {
        return boxItems;
    }

    public void setBoxItems(List<BoxInfo> boxItems) {
        this.boxItems = boxItems;
    }

    /**
     * Returns the stored address only if it has the MAC form. A null or empty value is returned
     * unchanged, so callers get null for a missing or malformed address and "" for an empty one.
     */
    public String getBluetoothMac() {
        if (!TextUtils.isEmpty(bluetoothMac)) {
            // The pattern is compiled on every call, and no compiled Pattern is kept between
            // calls.
            Pattern pattern = Pattern.compile(patternMac);
            Matcher matcher = pattern.matcher(bluetoothMac);
            // Because the pattern carries ^ and $, find succeeds only when the whole string
            // matches, not just a substring.
            if (matcher.find()) {
                return bluetoothMac;
            } else {
                // For example "AA:BB:CC:DD:EE" has only five groups, so the caller gets null and
                // not the raw text.
                return null;
            }
        } else {
            return bluetoothMac;
        }
    }

    public void setBluetoothMac(String bluetoothMac) {
        this.bluetoothMac = bluetoothMac;
    }

    public int getOverdueOn() {
        return overdueOn;
    }

    public void setOverdueOn(int overdueOn) {
        this.overdueOn = overdueOn;
    }

    public boolean isLocal() {
        return local;
    }

    public void setLocal(boolean local) {
        this.local = local;
    }

    public int getBoxShowFlag() {
        return boxShowFlag;
    }

    public void setBoxShowFlag(int boxShowFlag) {
        this.boxShowFlag = boxShowFlag;
    }

    public boolean isOverdueFlag() {
        return overdueFlag;
    }

    public void setOverdueFlag(boolean overdueFlag) {
        this.overdueFlag = overdueFlag;
    }

    /**
     * This and the five classes below share one shape: allCount, price and usefulCount as ints.
     * None of them is Parcelable, and each defaults to 0 when it is created.
     */
    public static class FlatItem{
        public int getAllCount() {
            return allCount;
        }

        public void setAllCount(int allCount) {
            this.allCount = allCount;
        }

        public int getPrice() {
            return price;
        }

        public void setPrice(int price) {
            this.price = price;
        }

        public int getUsefulCount() {
            return usefulCount;
        }

        public void setUsefulCount(int usefulCount) {
            this.usefulCount = usefulCount;
        }

        private int allCount;
        private int price;
        private int usefulCount;
    }

    /**
     * Same three fields as FlatItem, kept for the large size.
     */
    public static class LargeItem{
        public int getAllCount() {
            return allCount;
        }

        public void setAllCount(int allCount) {
            this.allCount = allCount;
        }

        public int getPrice() {
            return price;
        }

        public void setPrice(int price) {
            this.price = price;
        }

        public int getUsefulCount() {
            return usefulCount;
        }

        public void setUsefulCount(int usefulCount) {
            this.usefulCount = usefulCount;
        }

        private int allCount;
        private int price;
        private int usefulCount;
    }

    /**
     * Same three fields as FlatItem, kept for the medium size.
     */
    public static class MediumItem{
        public int getAllCount() {
            return allCount;
        }

        public void setAllCount(int allCount) {
            this.allCount = allCount;
        }

        public int getPrice() {
            return price;
        }

        public void setPrice(int price) {
            this.price = price;
        }

        public int getUsefulCount() {
            return usefulCount;
        }

        public void setUsefulCount(int usefulCount) {
            this.usefulCount = usefulCount;
        }

        private int allCount;
        private int price;
        private int usefulCount;
    }

    /**
     * Same three fields as FlatItem, kept for the small size.
     */
    public static class SmallItem{
        public int getAllCount() {
            return allCount;
        }

        public void setAllCount(int allCount) {
            this.allCount = allCount;
        }

        public int getPrice() {
            return price;
        }

        public void setPrice(int price) {
            this.price = price;
        }

        public int getUsefulCount() {
            return usefulCount;
        }

        public void setUsefulCount(int usefulCount) {
            this.usefulCount = usefulCount;
        }

        private int allCount;
        private int price;
        private int usefulCount;
    }

    /**
     * Same three fields as FlatItem, kept for the square size.
     */
    public static class SquareItem{
        public int getAllCount() {
            return allCount;
        }

        public void setAllCount(int allCount) {
            this.allCount = allCount;
        }

        public int getPrice() {
            return price;
        }

        public void setPrice(int price) {
            this.price = price;
        }

        public int getUsefulCount() {
            return usefulCount;
        }

        public void setUsefulCount(int usefulCount) {
            this.usefulCount = usefulCount;
        }

        private int allCount;
        private int price;
        private int usefulCount;
    }

    /**
     * Same three fields as FlatItem, kept for the tiny size.
     */
    public static class TinyItem{
        public int getAllCount() {
            return allCount;
        }

        public void setAllCount(int allCount) {
            this.allCount = allCount;
        }

        public int getPrice() {
            return price;
        }

        public void setPrice(int price) {
            this.price = price;
        }

        public int getUsefulCount() {
            return usefulCount;
        }

        public void setUsefulCount(int usefulCount) {
            this.usefulCount = usefulCount;
        }

        private int allCount;
        private int price;
        private int usefulCount;
    }
}
