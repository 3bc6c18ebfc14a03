package com.dralero.ctsm.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.TextView;

import com.dralero.ctsm.Backend;
import com.dralero.ctsm.R;
import com.dralero.ctsm.activity.cabinetdelivery.DeliveryExpressDetailActivity;
import com.dralero.ctsm.bean.InStoreExpressImgBean;
import com.dralero.ctsm.util.MemoryStorage;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.Records;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Base64;
import java.util.concurrent.TimeUnit;

/** Waybill photos taken at a cabinet delivery: queued, uploaded to Qiniu (the stand-in), reported with their order. */
@RunWith(RobolectricTestRunner.class)
public class UploadInStorePhotoTest {

    @Before
    public void setUp() throws Exception {
        Backend.start();
        Backend.login();
    }

    @After
    public void tearDown() {
        Backend.stop();
    }

    private static InStoreExpressImgBean queued(String waybill) {
        return MemoryStorage.getInstance().getInStoreExpressImgBean(waybill);
    }

    /** queues the photo of waybill as the delivery screen does */
    private static InStoreExpressImgBean queue(String waybill) throws Exception {
        UploadInStorePhotoHelper.INSTANCE.saveUploadInfo(waybill, 1, Bitmap.createBitmap(60, 20, Bitmap.Config.ARGB_8888));
        Backend.waitFor(() -> queued(waybill) != null);
        return queued(waybill);
    }

    /** the cabinet confirms the delivery: the photo goes up and the order's detail offers it */
    @Test
    public void aQueuedPhotoIsUploadedAndReported() throws Exception {
        String path = queue("SF1234567890123").getExpressImagePath();
        UploadInStorePhotoHelper.INSTANCE.updateToUpload("SF1234567890123", "900001");
        Backend.waitFor(() -> queued("SF1234567890123") == null);
        JsonObject upload = Records.of("uploads").get(0);
        assertEquals(Base64.getEncoder().encodeToString(Files.readAllBytes(Paths.get(path))), upload.get("data").getAsString());

        DeliveryExpressDetailActivity detail = Robolectric.buildActivity(DeliveryExpressDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DeliveryExpressDetailActivity.class)
                        .putExtra("KEY_ORDER", "900001").putExtra("key_from_record", true)).setup().get();
        Backend.waitFor(() -> ((TextView) detail.findViewById(R.id.tv_express_code)).length() > 0);
        assertEquals(View.VISIBLE, detail.findViewById(R.id.tv_photo_preview).getVisibility());
    }

    /** a photo just taken waits for its order: a check before the cabinet confirms neither sends nor drops it */
    @Test
    public void aFreshPhotoWaitsForItsOrder() throws Exception {
        queue("SF1234567890123");
        UploadInStorePhotoHelper.INSTANCE.checkToUpload();
        Backend.waitFor(() -> false);
        assertNotNull(queued("SF1234567890123"));
        assertTrue(Records.of("uploads").isEmpty());
        UploadInStorePhotoHelper.INSTANCE.updateToUpload("SF1234567890123", "900001");
        Backend.waitFor(() -> queued("SF1234567890123") == null);
        assertEquals(1, Records.of("uploads").size());
    }

    /**
     * 24-hour and retry rules: a photo a day old without its order is dropped unsent; one whose
     * token can't be had (server down) stays and goes up on the next round; one the server can't
     * place is dropped after the report
     */
    @Test
    public void staleUnreachableAndRefusedPhotos() throws Exception {
        InStoreExpressImgBean stale = queue("SF000000000001");
        stale.setCreateTime(System.currentTimeMillis() - TimeUnit.HOURS.toMillis(25));
        MemoryStorage.getInstance().saveInStoreImageInfo(stale);
        UploadInStorePhotoHelper.INSTANCE.checkToUpload();
        Backend.waitFor(() -> queued("SF000000000001") == null);
        assertTrue(Records.of("uploads").isEmpty());

        queue("SF1234567890123");
        Backend.stop();
        UploadInStorePhotoHelper.INSTANCE.updateToUpload("SF1234567890123", "900001");
        Backend.waitFor(() -> false);
        assertNotNull(queued("SF1234567890123"));
        Backend.start();
        Backend.login();
        UploadInStorePhotoHelper.INSTANCE.checkToUpload();
        Backend.waitFor(() -> queued("SF1234567890123") == null);
        assertEquals(1, Records.of("uploads").size());

        queue("SF000000000002");
        UploadInStorePhotoHelper.INSTANCE.updateToUpload("SF000000000002", "999999");
        Backend.waitFor(() -> queued("SF000000000002") == null);
        assertEquals(2, Records.of("uploads").size());
    }
}
