/*
 * Pairs a map Marker and its CloudItem with a toggled pressed flag. The icon resource is chosen
 * once, in the constructor, from the type string.
 */
package com.dralero.ctsm.bean;

import com.amap.api.cloud.model.CloudItem;
import com.amap.api.maps.model.Marker;
import com.dralero.ctsm.R;

/**
 * 地图上一个标记的数据和选中状态。type "0"宝箱、"1"网点、"2"我的位置，决定图标（每种只有一个图标，选中与否同图）
 */
public class MarkerStatus {
    private final int mResPressed;
    private final int mResUnPressed;
    private boolean isPressed;
    private CloudItem cloudItem;
    private Marker marker;

    public MarkerStatus(String type) {
        // Uses "0".equals so a null type is allowed. Any value other than "0" or "1", including
        // null, falls through to the me1 mipmap.
        mResUnPressed = "0".equals(type) ? R.drawable.box : "1".equals(type) ? R.drawable.site : R.mipmap.me1;
        mResPressed = mResUnPressed;
    }

    /**
     * Only flips the flag and never touches the Marker. Because both resource ids are equal,
     * choosing between them by this flag gives the same icon.
     */
    public void pressStatusToggle() {
        isPressed = !isPressed;
    }

    public boolean getIsPressed() {
        return isPressed;
    }

    public int getmResPressed() {
        return mResPressed;
    }

    public int getmResUnPressed() {
        return mResUnPressed;
    }

    public CloudItem getCloudItem() {
        return cloudItem;
    }

    public void setCloudItem(CloudItem cloudItem) {
        this.cloudItem = cloudItem;
    }

    public Marker getMarker() {
        return marker;
    }

    public void setMarker(Marker marker) {
        this.marker = marker;
    }
}
