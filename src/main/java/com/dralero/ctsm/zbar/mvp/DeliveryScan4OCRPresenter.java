/*
 * Declares the presenter contract for the OCR delivery scan screen: loading express companies,
 * holding the chosen company and the auto-select flag, and issuing the site config, message type,
 * special-code and phone lookups whose results come back through DeliveryScan4OCRView.
 */
package com.dralero.ctsm.zbar.mvp;

import com.dralero.ctsm.base.core.mvp.IMvpPresenter;
import com.dralero.ctsm.bean.ExpressCompany;

import java.util.List;

public interface DeliveryScan4OCRPresenter extends IMvpPresenter<DeliveryScan4OCRView> {
    void requestCompany();

    List<ExpressCompany> getExpressCompanyList();

    ExpressCompany getExpressCompany();

    void setExpressCompany(ExpressCompany expressCompany);

    boolean isAutoCompany();

    /**
     * The implementation also writes this flag to shared storage, so the value is still there when
     * a new presenter is created.
     */
    void setAutoCompany(boolean autoCompany);

    boolean isLoadingExpressCompany();

    /**
     * 获取系统配置
     * @param siteId 站点ID
     */
    void requestSiteNoticeConfig(String siteId);

    boolean isNeedSMSUndertake();

    /**
     * 获取客户的代发类型
     * @param srcPhone 员工手机号
     */
    void requestMsgType(final String siteId, final int srcPhone, final String expressNumber, final String packageCode, final boolean isFirstScan);

    void requestCheckSpecialExpressCode(final String expressCode, final String packageCode, final String cabinetType, final String mNoMatchPackageReason, final int isFirstScan, boolean firstScan);

    void requestPhoneByExpressCode(final String siteId, final String expressCode);
}
