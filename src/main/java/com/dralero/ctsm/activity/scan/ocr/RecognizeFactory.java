/*
 * Lazily created singleton that decodes barcodes from camera preview frames with ZBar on a
 * background thread. The constructor builds the scanner and two single-thread executors. regOld
 * submits one frame at a time to esOld and rejects new frames with -1 while the previous frame is
 * still running. Each accepted frame reports its first non-empty decoded text and then the
 * scanner's result count through IRecognizeCallback, both on the worker thread. release clears the
 * singleton and queues destruction of the scanner behind any frame still in flight, so mScanner is
 * created on the caller's thread but used and freed on esOld.
 */
package com.dralero.ctsm.activity.scan.ocr;

import android.os.Build;
import android.text.TextUtils;

import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import me.dm7.barcodescanner.zbar.BarcodeFormat;
import me.dm7.barcodescanner.zbar.Result;
import me.dm7.barcodescanner.zbar.zxing.PlanarYUVLuminanceSource;

import net.sourceforge.zbar.Config;
import net.sourceforge.zbar.Image;
import net.sourceforge.zbar.ImageScanner;
import net.sourceforge.zbar.Symbol;
import net.sourceforge.zbar.SymbolSet;

public class RecognizeFactory {
    /**
     * Set by getInstance on its first call and cleared by release, so the call after a release
     * builds a new scanner and new executors.
     */
    private static RecognizeFactory instance;

    private static String TAG = RecognizeFactory.class.getSimpleName();
    private ExecutorService es;
    private ExecutorService esOld;
    private Future<?> fea;
    private Future<?> feaNew;
    /**
     * Future of the last frame handed to esOld; regOld reads it to drop frames while one is still
     * decoding.
     */
    private Future<?> feaOld;
    private int ret;
    private Collection<BarcodeFormat> mFormats;
    private ImageScanner mScanner;
    /**
     * When mFormats is null, getFormats uses this flag to choose between ALL_FORMATS and
     * BAR_FORMATS.
     */
    private boolean QRCode;

    private RecognizeFactory() {
        es = Executors.newSingleThreadExecutor();
        esOld = Executors.newSingleThreadExecutor();
        if (mScanner == null) {
            setupScanner();
        }
        init();

    }

    private void init() {
    }

    /**
     * Clears the static reference, shuts down the executors and destroys the scanner once the
     * pending frame is done. The next getInstance builds a fresh scanner and executors.
     */
    public void release(){
        // Cleared first so that no later getInstance returns this object once its executors are
        // shutting down.
        instance = null;
        es.shutdown();
        // Guards a repeated release: execute on a shut-down executor would throw
        // RejectedExecutionException.
        if (!esOld.isShutdown()) {
            // Destruction is queued on esOld behind any frame still scanning, so the native
            // scanner is not freed in the middle of scanImage.
            esOld.execute(new Runnable() {
                @Override
                public void run() {
                    if (mScanner != null) {
                        mScanner.destroy();
                        mScanner = null;
                    }
                }
            });
            // shutdown still runs the queued frame and the destroy task but accepts no new work,
            // so regOld on a released instance throws from submit.
            esOld.shutdown();
        }
    }

    public static RecognizeFactory getInstance() {
        if (null == instance) {
            instance = new RecognizeFactory();
        }
        return instance;
    }

    public void setupScanner() {
        mScanner = new ImageScanner();
        // A density of 3 makes ZBar scan every third pixel row and column, which is faster than a
        // full scan.
        mScanner.setConfig(0, Config.X_DENSITY, 3);
        mScanner.setConfig(0, Config.Y_DENSITY, 3);
        // Symbol 0 addresses every symbology, so this disables all of them before the loop
        // re-enables only those returned by getFormats.
        mScanner.setConfig(0, Config.ENABLE, 0);
        Collection<BarcodeFormat> formats = getFormats();
        for (BarcodeFormat format : formats) {
            mScanner.setConfig(format.getId(), Config.ENABLE, 1);
        }
    }

    /**
     * The fallback is computed on each call and is not stored into mFormats.
     */
    public Collection<BarcodeFormat> getFormats() {
        if (mFormats == null) {
            if (true == QRCode) {
                return BarcodeFormat.ALL_FORMATS;
            } else {
                return BarcodeFormat.BAR_FORMATS;
            }
        }
        return mFormats;
    }

    /**
     * 快递单识别
     *
     * @param param
     * @param callback
     * @return
     */
    public int regOld(final Param param, final IRecognizeCallback callback) {
        // Frames that arrive while the previous one is still decoding are dropped rather than
        // queued, so only one frame waits on esOld at a time.
        if (null != feaOld && !feaOld.isDone()) {
            return -1;
        }
        feaOld = esOld.submit(new Runnable() {
            @Override
            public void run() {
                int bar = 0;
                // After release has destroyed the scanner, a frame that is still queued rebuilds
                // it here on the worker thread.
                if (mScanner == null) {
                    setupScanner();
                }
                // Uses the whole frame as the crop, from 0,0 at full width and height; getMatrix
                // yields one luminance byte per pixel, which is the layout ZBar expects for its
                // Y800 greyscale format.
                PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(param.getData(), param.getWidth(), param.getHeight(), 0, 0, param.getWidth(), param.getHeight(), true);
                byte[] barData = source.getMatrix();
                Image barcode = new Image(param.getWidth(), param.getHeight(), "Y800");
                barcode.setData(barData);
                // ZBar returns the number of symbols found; 0 means none were found.
                bar = mScanner.scanImage(barcode);
                if (bar != 0) {
                    SymbolSet syms = mScanner.getResults();
                    Result result = new Result();
                    for (Symbol sym : syms) {
                        String symData = "";
                        // StandardCharsets exists from API 19, so newer devices decode the raw
                        // bytes explicitly as UTF-8, and older ones rely on getData.
                        if (Build.VERSION.SDK_INT >= 19) {
                            symData = new String(sym.getDataBytes(), StandardCharsets.UTF_8);
                        } else {
                            symData = sym.getData();
                        }
                        // The first symbol with non-empty text wins; any remaining symbols are
                        // ignored.
                        if (!TextUtils.isEmpty(symData)) {
                            result.setContents(symData);
                            result.setBarcodeFormat(BarcodeFormat.getFormatById(sym.getType()));
                            break;
                        }
                    }
                    // Whitespace-only text is not reported; the value passed is trimmed and the
                    // type argument is null.
                    if (callback != null && !TextUtils.isEmpty(result.getContents()) && result.getContents().trim().length() > 0) {
                        callback.onRecognize(param, null,result.getContents().trim());
                    }
                }
                // The native image is freed for every frame, whatever the scan result.
                barcode.destroy();
                // Called for every frame, including after a successful onRecognize, with the
                // symbol count (0 when nothing was found).
                if (null != callback) {
                    callback.onRecognizeError(bar);
                }
            }
        });
        // 1 means the frame was queued, and -1 means it was dropped.
        return 1;
    }

    public interface IRecognizeCallback {
        void onRecognize(Param param, String type, String value);

        void onRecognizeError(int error);
    }
}
