/*
 * Loads one delivery record's logistics detail, then draws its express id as a Code 128 barcode
 * bitmap for the screen. init must run before requestDetail, because the stored id is what the
 * repo is asked for. On success the detail goes to the view first. Then generate builds the bitmap
 * on a new thread and hands it back on the main thread through executeOnLoadCode. The two static
 * helpers pick a width that is a whole multiple of the barcode's module count, then paint the
 * zxing bit matrix as black and white pixels.
 */
package com.dralero.ctsm.activity.cabinetdelivery.mvp;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.dralero.ctsm.app.CTSMApplication;
import com.dralero.ctsm.base.core.mvp.BaseMvpPresenter;
import com.dralero.ctsm.bean.cabinetdelivery.DeliveryDigitalLogistics;
import com.dralero.ctsm.network.http.BaseCallback;
import com.dralero.ctsm.network.response.ErrorResult;
import com.dralero.ctsm.repo.CabinetRepo;
import com.dralero.ctsm.repo.impl.CabinetRepoImpl;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.Code128Writer;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

public class DeliveryDigitalLogisticsPresenterImpl extends BaseMvpPresenter<DeliveryDigitalLogisticsView>
        implements DeliveryDigitalLogisticsPresenter {

    private CabinetRepo repo = new CabinetRepoImpl();

    /**
     * The record id set by init and read when requestDetail builds its request; it is null until
     * init runs.
     */
    private String id;

    @Override
    public void init(String id) {
        this.id = id;
    }

    @Override
    public void requestDetail() {
        ifViewAttached(new ViewAction<DeliveryDigitalLogisticsView>() {
            @Override
            public void run(DeliveryDigitalLogisticsView view) {
                view.showLoading();
                repo.loadDeliveryDigitalLogisticsDetail(
                        CTSMApplication.getInstance().getBoxCourierId(),
                        id,
                        new BaseCallback<DeliveryDigitalLogistics>() {
                            @Override
                            protected void onSuccess(final DeliveryDigitalLogistics result) {
                                ifViewAttached(new ViewAction<DeliveryDigitalLogisticsView>() {
                                    @Override
                                    public void run(DeliveryDigitalLogisticsView view) {
                                        // result must be non-null, since its express id is read
                                        // next. The detail is shown before the barcode work
                                        // starts, and hideLoading runs without waiting for the
                                        // bitmap.
                                        view.executeOnLoadDetail(result);
                                        generate(result.getExpressId());
                                        view.hideLoading();
                                    }
                                });
                            }

                            @Override
                            protected void onError(final ErrorResult error) {
                                ifViewAttached(new ViewAction<DeliveryDigitalLogisticsView>() {
                                    @Override
                                    public void run(DeliveryDigitalLogisticsView view) {
                                        // On failure the error code and message go to showError,
                                        // and no detail is shown.
                                        view.showError(error.getCode(), error.getMsg());
                                    }
                                });
                            }
                        }
                );
            }
        });
    }

    /**
     * An empty or null code returns at once, with no background work started.
     */
    public void generate(final String expressCode) {
        if (TextUtils.isEmpty(expressCode)) return;
        ifViewAttached(new ViewAction<DeliveryDigitalLogisticsView>() {
            @Override
            public void run(DeliveryDigitalLogisticsView view) {
                // The empty string only starts the stream. The encoding in map runs off the main
                // thread, and the result comes back on the main thread, where the view is touched.
                Observable.just("")
                        .subscribeOn(Schedulers.newThread())
                        .map(new Function<String, Bitmap>() {
                            @Override
                            public Bitmap apply(String s) throws Exception {
                                // Target width and cap are both 300 and the height is 50. For a
                                // code of 68 modules the width becomes 272.
                                int width = getBarCodeNoPaddingWidth(300, expressCode, 300);
                                // If encoding fails this returns null. RxJava 2 rejects a null
                                // from map, so that case ends in the error consumer and the view
                                // gets no bitmap.
                                return syncEncodeBarcode(expressCode, width, 50, 20);
                            }
                        })
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<Bitmap>() {
                            @Override
                            public void accept(final Bitmap bitmap) throws Exception {
                                ifViewAttached(new ViewAction<DeliveryDigitalLogisticsView>() {
                                    @Override
                                    public void run(DeliveryDigitalLogisticsView view) {
                                        view.executeOnLoadCode(bitmap);
                                    }
                                });
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                // Errors, including those thrown while encoding, are only printed;
                                // the view is not told.
                                throwable.printStackTrace();
                            }
                        });
            }
        });
    }

    /**
     * 获取条形码的不含留白的真实宽度
     *
     * @param width     目标宽度
     * @param contents  条形码的内容
     * @param maxLength 条形码宽度的最大值;
     * @return 原始编码宽度的倍数（向上取整），如果大于 maxLength 则改为向下取整的倍数
     */
    private static int getBarCodeNoPaddingWidth(int width, String contents, int maxLength) {

        // Encodes only to count the Code 128 modules. Content that Code 128 cannot hold makes this
        // throw, and the caller's stream sends that to its error consumer.
        Code128Writer writer = new Code128Writer();
        boolean[] encode = writer.encode(contents);
        int length = encode.length;

        // With width 300 and maxLength 300: 68 modules gives rate 4.41, ceil 5 and 340, which is
        // over the cap, so floor 4 gives 272. 100 modules gives exactly 300. If the modules
        // outnumber width, rate is 1 and the module count is returned, even above maxLength.
        double rate = (double) Math.max(width, length) / length;
        int ceil = (int) Math.ceil(rate);
        int trueWidth = ceil * length;

        if (trueWidth <= maxLength) {
            return trueWidth;
        } else {
            int floor = (int) Math.floor(rate);
            return floor * length;
        }
    }

    /**
     * Draws contents as a Code 128 bitmap of exactly desiredWidth by desiredHeight. Returns null
     * for empty contents or when zxing throws.
     */
    private static Bitmap syncEncodeBarcode(String contents, int desiredWidth, int desiredHeight, int margin) {

        if (TextUtils.isEmpty(contents)) {
            return null;
        }

        //配置参数
        Map map = new HashMap();
        map.put(EncodeHintType.CHARACTER_SET, "utf-8");
        map.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H); //容错级别
        // No quiet zone is added, so a width that is an exact module multiple is filled edge to
        // edge with bars of equal thickness.
        map.put(EncodeHintType.MARGIN, 0);


        try {
            BitMatrix bitMatrix = new MultiFormatWriter().encode(contents, BarcodeFormat.CODE_128, desiredWidth,
                    desiredHeight, map);
            // The pixel array is sized from the requested dimensions, not from the matrix. With
            // the width chosen by getBarCodeNoPaddingWidth, the two agree.
            int width = desiredWidth;
            int height = desiredHeight;
            int[] pixels = new int[width * height];

            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    if (bitMatrix.get(x, y)) {
                        // Fills row by row: set modules become opaque black, the rest opaque
                        // white. For example, x 2 on row 1 of a 272-wide image lands at index 274.
                        pixels[y * width + x] = 0xff000000;
                    } else {
                        pixels[y * width + x] = 0xffffffff;
                    }

                }
            }

            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;

    }


}
