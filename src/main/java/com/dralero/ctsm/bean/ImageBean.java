package com.dralero.ctsm.bean;

/**
 * 上传图片的结果 (regist/uploadImage): the stored path and its URL
 */
public class ImageBean {
    private String path;
    private String imageUrl;

    public String getPath() {
        return path;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
