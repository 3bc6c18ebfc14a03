/*
 * Queues photos of delivery waybills, uploads them to Qiniu and reports the resulting image URL
 * with the order ID to the server through CabinetRepo. saveUploadInfo writes a JPEG and a state-0
 * record into MemoryStorage, updateOrderId and updateToUpload attach an order ID, and remove
 * deletes a record and its file. A main-looper Handler calls checkToUpload every 60 seconds once
 * startCheck has been called, until stopCheck. checkToUpload runs a single coroutine on the IO
 * scope that pages through stored records, uploads the image if it has no URL yet, syncs it, and
 * deletes the record on success or when it cannot be recovered.
 */
package com.dralero.ctsm.service

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.os.Handler
import android.os.Looper
import android.os.Message
import com.dralero.ctsm.activity.scan.batch.BatchExpressInfo
import com.dralero.ctsm.app.CTSMApplication
import com.dralero.ctsm.bean.InStoreExpressImgBean
import com.dralero.ctsm.network.http.BaseCallback
import com.dralero.ctsm.network.response.ErrorResult
import com.dralero.ctsm.repo.CabinetRepo
import com.dralero.ctsm.repo.impl.CabinetRepoImpl
import com.dralero.ctsm.service.qiniuupload.QiniuUploadManager
import com.dralero.ctsm.util.ImageUtils
import com.dralero.ctsm.util.MemoryStorage
import com.dralero.ctsm.util.StringUtil
import com.dralero.ctsm.util.XLogger
import com.dralero.ctsm.util.uuid.FileUtils
import com.tencent.mars.xlog.Log
import java.io.File
import java.util.concurrent.TimeUnit
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

object UploadInStorePhotoHelper {

    /**
     * The only message code the handler reacts to; it drives the polling loop.
     */
    private val MSG_CHECK = 1
    private const val TAG = "UploadInStoreHelper"

    /**
     * scope
     */
    private var scope = CoroutineScope(Dispatchers.IO)

    /**
     * repo
     */
    private val repo: CabinetRepo = CabinetRepoImpl()


    /**
     * 异步检查任务
     */
    private var job: Job? = null

    /**
     * Runs on the main looper, but checkToUpload only launches a coroutine, so uploads and network
     * waits never block the main thread.
     */
    private val handler: Handler =
            @SuppressLint("HandlerLeak")
            object : Handler(Looper.getMainLooper()) {
                override fun handleMessage(msg: Message) {
                    super.handleMessage(msg)
                    if (msg.what == MSG_CHECK) {
                        checkToUpload()
                        // Rescheduled after every tick whatever the outcome, so one chain of 60000
                        // ms ticks runs until stopCheck clears it.
                        sendEmptyMessageDelayed(MSG_CHECK, 60000)
                    }
                }
            }

    /**
     * 开启轮询
     */
    fun startCheck() {
        Log.e(TAG,"startCheck")
        // Clearing any pending tick first keeps repeated startCheck calls from building two
        // parallel polling chains.
        handler.removeMessages(MSG_CHECK)
        handler.sendEmptyMessage(MSG_CHECK)
    }


    /**
     * 停止轮询
     */
    fun stopCheck() {
        Log.e(TAG,"stopCheck")
        // A null token removes every pending message and callback, which ends the polling chain.
        handler.removeCallbacksAndMessages(null)
    }

    /**
     * 检查本地进行同步
     */
    fun checkToUpload() {
        Log.e(TAG, "checkToUpload")
        // Copied to a local val so the smart cast works on the mutable job field; an active job
        // makes this call a no-op, and the next tick or updateToUpload tries again.
        val localJob = job
        if (localJob != null && localJob.isActive) {
            Log.e(TAG, "正在检查。忽略")
            return
        }

        // Cursor passed to getInStoreExpressImgBeans together with 2. After each batch it becomes
        // the createTime of the batch's last item, and the loop ends only when a fetch returns
        // null or nothing.
        var id: Long = 0
        job = scope.launch {
            do {
                val list = MemoryStorage.getInstance()
                        .getInStoreExpressImgBeans(id, 2)
                if (list.isNullOrEmpty() || list.size <= 0) {
                     Log.i(TAG, "没有待上传的面单图片")
                    return@launch
                }
                XLogger.error(TAG, "发现待上报投递面单:${list.size}")

                // The re-read by expressCode picks up changes made since the batch was fetched,
                // such as an order ID set by updateToUpload; a record that has since been removed
                // is skipped.
                for (item: InStoreExpressImgBean in list) {
                    // 先重新获取一下当前运单数据 防止脏数据
                    val currentBean: InStoreExpressImgBean =
                            MemoryStorage.getInstance()
                                    .getInStoreExpressImgBean(item.expressCode)
                            ?: continue
                    // Only records with state 1 and a non-empty expressId skip the age and wait
                    // checks below.
                    if (currentBean.state == 1 && !currentBean.expressId.isNullOrEmpty()){
                        // 已关联运单ID 直接上报
                    } else {
                        // abs keeps a backwards clock change from producing a negative age. For
                        // example, a record created 25 hours ago exceeds one day and is deleted;
                        // this deletes only the record, not the image file.
                        val intervalTime = Math.abs(System.currentTimeMillis()
                                - currentBean.createTime)
                        // 24小时内的数据可以补录
                        if (intervalTime > TimeUnit.DAYS.toMillis(1)){
                            XLogger.error(TAG, "异常数据 没有关联运单ID / 仍然处于初始化状态的"+
                                    "运单，准备删除:${currentBean.expressCode}" +
                                    "/${currentBean.expressId}/${currentBean.state}")
                            MemoryStorage.getInstance()
                                    .delInStoreExpressImgBean(currentBean)
                            continue
                        }else{
                            // Example: lastUploadTime is 0 and createTime was 90 s ago, so 90000 <
                            // 120000 and the record waits; at 3 minutes it goes on and is reported
                            // with whatever expressId it has, possibly none.
                            val uploadTime = Math.abs(System.currentTimeMillis()
                                    - (if (currentBean.lastUploadTime > 0) currentBean.lastUploadTime
                                       else currentBean.createTime))
                            // Skips records whose last sync attempt (or creation, if none) was under 2 minutes ago. This
                            // gives updateToUpload time to attach an order ID first.
                            if (uploadTime < TimeUnit.MINUTES.toMillis(2)){
                                XLogger.error(TAG, currentBean.expressCode
                                +"当前数据不满足上传条件忽略/${currentBean.state}"
                                +"/${currentBean.expressId}/${currentBean.lastUploadTime}")
                                continue
                            } else {
                                XLogger.error(TAG, "超过2分钟，尝试直接使用运单号上报"
                                        +":${currentBean.expressCode}")
                                // 超过两分钟 未上报
                            }
                        }
                    }

                    // A URL means the Qiniu upload succeeded on an earlier pass, so only the
                    // server sync is retried. On failure the record stays, unless
                    // syncPhotoToServer removed it.
                    val url: String? = currentBean.url

                    if (!url.isNullOrEmpty()) {
                        // 同步服务器
                        val success = syncPhotoToServer(currentBean)
                        if (success) MemoryStorage.getInstance()
                                    .delInStoreExpressImgBean(currentBean)
                        continue
                    }

                    // Uses the path from the fetched batch item rather than the re-read record.
                    val imagePath = item.expressImagePath
                    if (! imagePath.isNullOrEmpty() &&
                            File(item.expressImagePath).exists()) {
                        // Suspends until the Qiniu listener fires. A null result leaves the record
                        // without a URL, so the next pass uploads it again.
                        val qiniuUrl = uploadToQiNiuken(item)
                        if (!qiniuUrl.isNullOrEmpty()) {
                            // 设置到数据库 下次使用
                            val mBean: InStoreExpressImgBean =
                                    MemoryStorage.getInstance()
                                            .getInStoreExpressImgBean(item.expressCode)
                                    ?: continue
                            // The URL is stored before syncing, so if the sync fails, later passes
                            // take the URL branch above and skip the upload.
                            mBean.url = qiniuUrl
                            MemoryStorage.getInstance()
                                    .saveInStoreImageInfo(mBean)

                            // 同步到自己服务器
                            val syncSuccess = syncPhotoToServer(mBean)
                            if (syncSuccess) {
                                MemoryStorage.getInstance()
                                        .delInStoreExpressImgBean(mBean)
                            }
                        }
                    } else {
                        // 异常数据
                        XLogger.error(TAG,
                                "异常数据，运单图片不存在，准备删除:"
                                        +"${currentBean.expressCode} / ${item.expressImagePath}")
                        // A record whose image is missing can never be uploaded, so it is dropped.
                        MemoryStorage.getInstance()
                                .delInStoreExpressImgBean(currentBean)
                    }
                }
                // Advances the cursor so the next fetch starts after this batch.
                id = list.last().createTime
            } while (true)
        }
    }


    /**
     * 第一步. 上传到七牛
     */
    private suspend fun uploadToQiNiuken(bean: InStoreExpressImgBean): String?
           = suspendCoroutine { continuation ->
        QiniuUploadManager.getInstance()
            .getUploadPicToken(bean.expressImagePath,"2",
                object : QiniuUploadManager.UploadPicCompletionListener{
                    // Resumes the suspended uploadToQiNiuken call with the uploaded image URL.
                    override fun onSuccess(url: String) {
                        XLogger.error(TAG, "上传到七牛成功:$url / ${bean.expressCode}")
                        continuation.resume(url)
                    }

                    // Resumes with null, which checkToUpload treats as failure and leaves the
                    // record for the next pass.
                    override fun onError(info: String) {
                        XLogger.error(TAG, "上传到七牛失败:$info  / ${bean.expressCode}")
                        continuation.resume(null)
                    }
                })
    }

    /**
     * 第二步. 将运单ID / 运单图片 / 取件码 上报给服务器
     */
    private suspend fun syncPhotoToServer(bean: InStoreExpressImgBean): Boolean
        = suspendCoroutine<Boolean> { continuation->
        Log.e(TAG,"准备上报服务器:${bean.expressId}/${bean.url}/${bean.expressCode}");
        // lastUploadTime is stamped before the request, so the 2-minute wait in checkToUpload
        // counts from this attempt whether it succeeds or fails. A failure at 10:00 makes the
        // record wait until 10:02.
        val storedBean = MemoryStorage.getInstance()
                .getInStoreExpressImgBean(bean.expressCode)
        if (storedBean != null){
            storedBean.lastUploadTime = System.currentTimeMillis()
            MemoryStorage.getInstance()
                    .saveInStoreImageInfo(storedBean)
        }
        // Backslashes are stripped from the stored URL before it is sent.
        repo.uploadInStorePhoto(
            bean.expressId,
            bean.expressCode,
            bean.expressCompanyId,
            bean.url.replace("\\",""),
                object : BaseCallback<ErrorResult>(){
                    override fun onSuccess(result: ErrorResult?) {
                        XLogger.error(TAG, "同步图片链接成功:"
                                +"${bean.expressCode} ${bean.url}")
                        continuation.resume(true)
                    }

                    override fun onError(error: ErrorResult) {
                        XLogger.error(TAG, "同步图片链接失败:${bean.expressCode} "
                                 +"${error.code}/${error.msg}  ${bean.url}")
                        // A positive error code with any message other than the one matched here
                        // is treated as permanent, and the record is deleted. A code of 0 or
                        // below, or that message, keeps the record for retry.
                        if (error.code > 0 && "系统开小差" != error.msg){
                            XLogger.error(TAG, "${bean.expressId}/${bean.expressCode}"+
                                    "/无法上报:${error.msg},移除记录")
                            // 无法上报 就移除本地上报数据
                            MemoryStorage.getInstance()
                                    .delInStoreExpressImgBean(bean)
                        }
                        continuation.resume(false)
                    }
                })
    }

    /**
     * 更新可上报状态
     */
    fun updateToUpload(deliveryCode: String, expressOrderId: String) {
        // Meant for when the order ID for a delivery code is known. It marks the record ready and
        // starts a check at once.
        XLogger.error(TAG, "更新运单:${deliveryCode}记录->$expressOrderId 可以进行上报了")
        // 修改状态 如果当前投递面单存在待上报记录
        val expressImgBean: InStoreExpressImgBean =
                MemoryStorage.getInstance().getInStoreExpressImgBean(deliveryCode)
                ?: run {
                    XLogger.error(TAG,
                            "没有找到要准备上报的图片:${expressOrderId}/${deliveryCode}")
                    return
                }
        XLogger.error(TAG,
                "找到要准备上报的图片:${expressOrderId}/${deliveryCode}")
        // State 1 together with a non-empty expressId lets checkToUpload sync the record without
        // the 24-hour and 2-minute checks.
        expressImgBean.expressId = expressOrderId
        expressImgBean.state = 1
        MemoryStorage.getInstance().saveInStoreImageInfo(expressImgBean)
        // Ignored if a check is already running, in which case the record is handled by a later
        // tick.
        checkToUpload()
    }


    /**
     * 移除运单的上报记录和图片
     */
    fun remove(deliveryCode: String) {
        XLogger.error(TAG, "移除运单:${deliveryCode}记录")
        // Runs on the IO scope and deletes the image file before the record; an unknown delivery
        // code does nothing.
        scope.launch {
            val imgBean: InStoreExpressImgBean =
                    MemoryStorage.getInstance()
                            .getInStoreExpressImgBean(deliveryCode)
                    ?: return@launch
            // 删除图片
            FileUtils.deleteFile(imgBean.expressImagePath)
            MemoryStorage.getInstance()
                    .delInStoreExpressImgBean(imgBean)
        }
    }

    /**
     * 保存用户拍出的图片
     * 待上传
     */
    fun saveUploadInfo(expressCode: String,
                       comId: Long, expressCodeBitmap: Bitmap) {
        // The file is named after expressCode in the external cache dir, so retaking the photo for
        // the same code writes to the same path.
        scope.launch {
            try {
                val file = File(CTSMApplication.getInstance()
                        .externalCacheDir, "$expressCode.jpg")
                XLogger.error(TAG, "保存上报信息,运单信息准备:${file.absolutePath} expressCode:$expressCode")
                val uploadInfo: InStoreExpressImgBean? =
                        MemoryStorage.getInstance()
                                .getInStoreExpressImgBean(expressCode)
                if (uploadInfo != null){
                    XLogger.error(TAG,
                            "本地已存在该运单上报记录:${uploadInfo.expressId} ${uploadInfo.state} ${uploadInfo.expressCode}")
                    // Only a record without an order ID is deleted here, because such a record has
                    // not yet been linked for reporting.
                    if (uploadInfo.expressId ==null || uploadInfo.expressId.length <= 0){
                        XLogger.error(TAG, "该运单还是初始化运单，移除旧的运单记录:"+
                                "${expressCode}")
                        MemoryStorage.getInstance()
                                .delInStoreExpressImgBean(uploadInfo)
                    }
                }

                // Saved at quality 70 before the record is written, so the stored path refers to
                // the new file.
                ImageUtils.saveImageToSD(file.absolutePath, expressCodeBitmap, 70)
                val bean = InStoreExpressImgBean()
                // State 0 with no expressId means checkToUpload will wait 2 minutes from
                // createTime unless updateToUpload marks it ready first.
                bean.state = 0
                bean.expressCode = expressCode
                bean.expressCompanyId = comId.toString()
                bean.expressImagePath = file.absolutePath
                bean.courierId = CTSMApplication.getInstance().courierId
                bean.createTime = System.currentTimeMillis()
                MemoryStorage.getInstance()
                        .saveInStoreImageInfo(bean)
            } catch (e: Exception) {
                e.printStackTrace()
                XLogger.error(TAG,
                        "保存上报记录移除:${StringUtil.getExceptionString(e)}")
            }
        }
    }

    /**
     * 更新运单对应的订单号
     */
    fun updateOrderId(expressInfo: BatchExpressInfo) {
        // A missing or empty expressNo or orderId leaves storage untouched.
        if (expressInfo.expressNo == null ||
                expressInfo.expressNo.isEmpty() ||
                expressInfo.orderId == null ||
                expressInfo.orderId.isEmpty()) {
            return
        }
        XLogger.error(TAG, "updateOrderId:${expressInfo.expressNo} -> ${expressInfo.orderId}")
        scope.launch {
            val bean: InStoreExpressImgBean =
                    MemoryStorage.getInstance()
                            .getInStoreExpressImgBean(expressInfo.expressNo)  ?: return@launch
            // An existing order ID is never overwritten. State is not changed either, so the
            // record still waits 2 minutes in checkToUpload but is then reported with this ID.
            if (bean.expressId !=null && bean.expressId.isNotEmpty()) {
                return@launch
            }
            bean.expressId = expressInfo.orderId
            MemoryStorage.getInstance()
                    .saveInStoreImageInfo(bean)
            XLogger.error(TAG,
                    "更新运单:${expressInfo.expressNo} 对应订单号:${expressInfo.orderId}")
        }
    }
}
