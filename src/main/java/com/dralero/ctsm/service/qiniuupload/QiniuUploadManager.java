/*
 * Uploads a local file to Qiniu storage in two asynchronous steps. It first asks the backend,
 * through CabinetRepo, for an upload token and domain for a business type. It then puts the file
 * under a random UUID key with the Qiniu UploadManager. The result reaches the caller through
 * UploadPicCompletionListener: onSuccess gets the domain joined to the key, and onError gets the
 * backend or SDK message. A lazily created shared instance comes from getInstance, and the upload
 * configuration is fixed when the manager is constructed.
 */
package com.dralero.ctsm.service.qiniuupload;

import android.util.Log;

import com.dralero.ctsm.network.http.BaseCallback;
import com.dralero.ctsm.network.response.ErrorResult;
import com.dralero.ctsm.repo.CabinetRepo;
import com.dralero.ctsm.repo.impl.CabinetRepoImpl;
import com.dralero.ctsm.service.qiniuupload.bean.QiNiuTokenBean;
import com.dralero.ctsm.util.constant.Const;
import com.qiniu.android.common.FixedZone;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

public class QiniuUploadManager {
    private final UploadManager mUploadManager;
    private final CabinetRepo repo;

    /**
     * The listener may be null, in which case results are dropped; each call site checks for null.
     * onSuccess receives the domain, a "/" and the key, not the bare key.
     */
    public static interface UploadPicCompletionListener {
        void onSuccess(String key);
        void onError(String errorMsg);
    }

    private static QiniuUploadManager mInstance = null;

    /**
     * The class monitor is taken only while the instance is still null, and the inner check stops
     * two threads that both saw null from building two managers.
     */
    public static QiniuUploadManager getInstance() {
        if (mInstance == null) {
            synchronized (QiniuUploadManager.class) {
                if (mInstance == null) {
                    mInstance = new QiniuUploadManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * Both fields are final, so the zone and protocol chosen here from Const.getServer() stay
     * fixed for the life of this manager; a non-null server pins uploads to FixedZone.zone0 over
     * http, otherwise SDK defaults apply.
     */
    public QiniuUploadManager() {
        // 设置了替身服务时：固定上传域名并走 http，经代理到替身
        Configuration.Builder builder = Const.getServer() == null ? new Configuration.Builder()
                : new Configuration.Builder().zone(FixedZone.zone0).useHttps(false);
        Configuration config = builder
                .build();
        mUploadManager = new UploadManager(config);
        repo = new CabinetRepoImpl();
    }

    /**
     * bizType is sent as the "type" parameter of the token request. filePath and the listener are
     * captured for the callback, and no upload starts if the token request fails.
     */
    public void getUploadPicToken(final String filePath, String bizType, final UploadPicCompletionListener uploadPicCompletionListener) {
        Map<String, Object> params = new HashMap<>();
        params.put("type" , bizType);
        repo.getQiNiuToken(params, new BaseCallback<QiNiuTokenBean>() {
            @Override
            protected void onSuccess(QiNiuTokenBean response) {
                // The token and domain come from the same response; the domain is later prefixed
                // to the generated key for the success result.
                uploadPicsToQiniu(filePath , response.getToken(),response.getDomainUrl() , uploadPicCompletionListener);
            }

            @Override
            protected void onError(ErrorResult response) {
                if(uploadPicCompletionListener != null)
                    uploadPicCompletionListener.onError(response.getMsg());
            }
        });
    }

    private void uploadPicsToQiniu(final String path , String token , final String domain, final UploadPicCompletionListener uploadPicCompletionListener) {
        if(mUploadManager == null)
            return;
        // A fresh random UUID is used as the object key on each upload, so uploads of the same
        // path are stored under separate keys and carry no file extension.
        final String key = UUID.randomUUID().toString();
        // The last argument passes no extra upload options to the SDK.
        mUploadManager.put(path , key, token,
                new UpCompletionHandler() {
                    @Override
                    public void complete(String key, ResponseInfo info, JSONObject res) {
                        if(info.isOK()) {
                            Log.i("qiniu", "Upload Success");
                            if(uploadPicCompletionListener != null)
                                uploadPicCompletionListener.onSuccess(domain + "/"+ key);
                        } else {
                            Log.i("qiniu", "Upload Fail");
                            if(uploadPicCompletionListener != null)
                                uploadPicCompletionListener.onError(info.error);
                        }
                        // This logging runs after the listener in both outcomes.
                        Log.i("qiniu", key + ",\r\n " + info + ",\r\n " + res);
                    }
                }, null
        );
    }

}
