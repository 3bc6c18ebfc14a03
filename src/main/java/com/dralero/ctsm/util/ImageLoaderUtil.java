/*
 * Shows a remote image in an ImageView through the global Universal Image Loader. Each call builds
 * new display options with placeholder drawables for the loading, empty-URI and failure states,
 * and turns on both memory and disk caching. The static loading methods work without the
 * singleton, which getInstance creates lazily.
 */
package com.dralero.ctsm.util;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

/**
 * @ClassName: ImageLoaderUtil
 * @Description: ImageLoader的处理工具类
 */
public class ImageLoaderUtil {

    /**
     * 单例
     */
    private static ImageLoaderUtil imageLoaderUtil;

    /**
     * 单例建ImageLoaderUtil类
     */
    private ImageLoaderUtil() {

    }

    /**
     * ImageLoaderUtil的实例化方法
     */
    public static ImageLoaderUtil getInstance() {
        // Created on the first call; later calls return the same object.
        if (imageLoaderUtil == null) {
            imageLoaderUtil = new ImageLoaderUtil();
        }
        return imageLoaderUtil;
    }


    /**
     * 加载图片
     *
     */
    public static void loadImage(ImageView imgView, String url,
                                 int defaultImgId, int errorImgId,
                                 int stubImage, int emptyUri) {
        // The ids map this way: defaultImgId is shown while loading, errorImgId when the URL is
        // null or empty, and stubImage when loading or decoding fails.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showStubImage(defaultImgId) // 设置图片在加载时显示的图片
                .showImageForEmptyUri(errorImgId) // 设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(stubImage) // 设置图片加载或解码过程中发生错误显示的图片
                .cacheInMemory(true) // 是否做内存缓存
                .cacheOnDisc(true) // 是否做硬盘缓存
                .displayer(new SimpleBitmapDisplayer()).build();
        // Loading runs asynchronously. The global ImageLoader must already be initialised with a
        // configuration, or Universal Image Loader throws an IllegalStateException.
        ImageLoader.getInstance().displayImage(url, imgView, options);
    }

    /**
     * 长方形加载图片（暂未实现）
     *
     * @param imgView
     * @param url
     * @param loadingResId
     * @param loadErrorResId
     * @param emptyUriResId
     */
    public static void loadImageRectangle(ImageView imgView, String url,
                                          int loadingResId, int loadErrorResId, int emptyUriResId) {
    }

    /**
     * 圆形加载图片（暂未实现）
     *
     * @param imgView
     * @param url
     * @param loadingResId
     * @param loadErrorResId
     * @param emptyUriResId
     */
    public static void loadImageCircle(ImageView imgView, String url,
                                       int loadingResId, int loadErrorResId, int emptyUriResId) {
    }
}
