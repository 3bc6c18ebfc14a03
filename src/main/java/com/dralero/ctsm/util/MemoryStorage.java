/*
 * Front end for the app's local database tables. One shared instance holds a DAO for each table
 * and offers save, query and delete calls that mostly forward to the matching DAO. init() builds
 * the DAOs on the application context, so getInstance() and then init() must run before any data
 * call. Some methods add their own behaviour: refuse-batch and refuse-express queries return the
 * DAO results reversed, company lists are replaced whole and only when non-empty, the V2 company
 * list is cached in memory, and pick-code resend records are tied to the current courier id.
 */
package com.dralero.ctsm.util;

import com.dralero.ctsm.app.CTSMApplication;
import com.dralero.ctsm.bean.Batch;
import com.dralero.ctsm.bean.Cabinet;
import com.dralero.ctsm.bean.CourierCustomer;
import com.dralero.ctsm.bean.CourierCustomerBuildingNumLastSyncTime;
import com.dralero.ctsm.bean.CourierCustomerLastSyncTime;
import com.dralero.ctsm.bean.ExpressCompany;
import com.dralero.ctsm.bean.InStoreExpressImgBean;
import com.dralero.ctsm.bean.RecentCabinet;
import com.dralero.ctsm.bean.RefuseBatch;
import com.dralero.ctsm.bean.RefuseExpress;
import com.dralero.ctsm.bean.ResendPickCodeRecord;
import com.dralero.ctsm.bean.SiteBlack;
import com.dralero.ctsm.bean.SiteCustomerLastSyncTime;
import com.dralero.ctsm.bean.UserPhonePwdBean;
import com.dralero.ctsm.bean.quick.ExpressCompanyV2;
import com.dralero.ctsm.dao.BatchDao;
import com.dralero.ctsm.dao.CourierCustomerBuildingNumLastSyncTimeDao;
import com.dralero.ctsm.dao.CourierCustomerDao2;
import com.dralero.ctsm.dao.CourierCustomerLastSyncTimeDao;
import com.dralero.ctsm.dao.ExpressCompanyDao;
import com.dralero.ctsm.dao.ExpressCompanyDaoV2;
import com.dralero.ctsm.dao.HomeAdItemBeanDao;
import com.dralero.ctsm.dao.InStoreExpressImgDao;
import com.dralero.ctsm.dao.RecentCabinetDao;
import com.dralero.ctsm.dao.RefuseBatchDao;
import com.dralero.ctsm.dao.RefuseExpressDao;
import com.dralero.ctsm.dao.ResendPickCodeRecordDao;
import com.dralero.ctsm.dao.SiteBlackDao;
import com.dralero.ctsm.dao.SiteCustomerLastSyncTimeDao;
import com.dralero.ctsm.dao.UserPhonePwdDao;

import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName: MemoryStorage
 * @Description: 本地数据存储操作类
 */
public class MemoryStorage {
    /**
     * One DAO per local table; all stay null until init() runs, and the data methods below call
     * them directly.
     */
    private RefuseExpressDao mRefuseExpressDao;
    private SiteBlackDao mSiteBlackDao;
    private RefuseBatchDao mRefuseBatchDao;
    private CourierCustomerDao2 mCourierCustomerDao;
    private CourierCustomerLastSyncTimeDao mCourierCustomerLastSyncTimeDao;
    private CourierCustomerBuildingNumLastSyncTimeDao mCourierCustomerBuildingNumLastSyncTimeDao;
    private BatchDao mBatchDao;
    private UserPhonePwdDao mUserPhonePwdDao;
    private HomeAdItemBeanDao mHomeAdItemBeanDao;
    /**
     * Created lazily by getInstance, which does not initialise the DAOs.
     */
    private static MemoryStorage mInstance;
    private ExpressCompanyDao mExpressCompanyDao;
    private ExpressCompanyDaoV2 mExpressCompanyDaoV2;
    /**
     * In-memory copy of the V2 company list, filled by a save or by the first read.
     */
    private List<ExpressCompanyV2> mComListV2;
    private ResendPickCodeRecordDao mResendPickCodeDao;
    private InStoreExpressImgDao inStoreExpressImgDao;
    private SiteCustomerLastSyncTimeDao siteCustomerLastSyncTimeDao;
    private RecentCabinetDao recentCabinetDao;

    /**
     * Returns the shared instance and creates it on first use without building the DAOs, so init()
     * must still be called once before data access.
     */
    public static MemoryStorage getInstance() {
        if (mInstance == null) {
            mInstance = new MemoryStorage();
        }

        return mInstance;
    }

    /**
     * Each DAO is built on the application context; calling init() again replaces every DAO with a
     * fresh one.
     */
    public void init() {
        mRefuseExpressDao = new RefuseExpressDao(CTSMApplication.getInstance());
        mSiteBlackDao = new SiteBlackDao(CTSMApplication.getInstance());
        mRefuseBatchDao = new RefuseBatchDao(CTSMApplication.getInstance());
        mCourierCustomerDao = new CourierCustomerDao2(CTSMApplication.getInstance());
        mCourierCustomerLastSyncTimeDao = new CourierCustomerLastSyncTimeDao(CTSMApplication.getInstance());
        mBatchDao = new BatchDao(CTSMApplication.getInstance());
        mHomeAdItemBeanDao = new HomeAdItemBeanDao(CTSMApplication.getInstance());
        mUserPhonePwdDao = new UserPhonePwdDao(CTSMApplication.getInstance());
        mCourierCustomerBuildingNumLastSyncTimeDao = new CourierCustomerBuildingNumLastSyncTimeDao(CTSMApplication.getInstance());
        mExpressCompanyDao = new ExpressCompanyDao(CTSMApplication.getInstance());
        mExpressCompanyDaoV2 = new ExpressCompanyDaoV2(CTSMApplication.getInstance());
        mResendPickCodeDao = new ResendPickCodeRecordDao(CTSMApplication.getInstance());
        inStoreExpressImgDao = new InStoreExpressImgDao(CTSMApplication.getInstance());
        siteCustomerLastSyncTimeDao = new SiteCustomerLastSyncTimeDao(CTSMApplication.getInstance());
        recentCabinetDao = new RecentCabinetDao(CTSMApplication.getInstance());
    }

    /***************************批次信息*********************************************/
    /**
     * @param @param mBatch(要重置的对象)
     * @param @param specialType(根据不同的操作  对数据结构中的type值进行重新赋值)
     * @Title: setRefuseBatch
     * @Description: 基于原有数据结构的基础上 做了一层封装
     */
    public void setRefuseBatch(RefuseBatch mBatch, int specialType) {
        // The passed batch is changed in place: its checkin type is overwritten with specialType
        // before saving, so the stored row carries the type of the current operation.
        mBatch.setCheckinType(specialType);
        mRefuseBatchDao.saveOrUpdate(mBatch);
    }

    /**
     * @Title: delRefuseBatch
     * @Description: 删除对象
     */
    public void delRefuseBatch(RefuseBatch mBatch) {
        mRefuseBatchDao.delete(mBatch);
    }

    /**
     * @Title: getRefuseBatch
     * @Description: 获取超过规定时间的对象
     */
    public List<RefuseBatch> getRefuseBatch(String overTime, int specialType) {
        // Asks the DAO for batches matching overTime, the fixed "6" argument and specialType, then
        // copies them into a new list in reverse order. For example, DAO results [A, B, C] come
        // back as [C, B, A], and an empty result gives an empty list.
        List<RefuseBatch> batchs = mRefuseBatchDao.getRefuseBatchList(overTime, "6", specialType);
        List<RefuseBatch> mbatches = new ArrayList<>();
        //颠倒该list
        for (int i = batchs.size() - 1; i >= 0; i--) {
            mbatches.add(batchs.get(i));
        }
        return mbatches;
    }

    /**
     * @Title: getRefuseBatch
     * @Description: 获取超过规定时间的对象
     */
    public List<RefuseBatch> getRefuseBatch(String overTime, String reverseTime, int specialType) {
        // Works like the overload above, with reverseTime passed to the DAO as an extra argument
        // and the result reversed the same way.
        List<RefuseBatch> batchs = mRefuseBatchDao.getRefuseBatchList(overTime, reverseTime, "6", specialType);
        List<RefuseBatch> mbatches = new ArrayList<>();
        //颠倒该list
        for (int i = batchs.size() - 1; i >= 0; i--) {
            mbatches.add(batchs.get(i));
        }
        return mbatches;
    }

    /************************************用户信息********************************************/
    /**
     * 插入或更新用户信息
     *
     * @param customer
     */
    public void insertOrUpdateCourierCustomer(CourierCustomer customer,String key) {
        // Forwards to the DAO's insert with the extra key; whether an existing row gets updated
        // depends on that DAO.
        mCourierCustomerDao.insert(customer,key);
    }

    public void insertOrUpdateCourierCustomer(CourierCustomer customer) {
        mCourierCustomerDao.insert(customer);
    }

    /**
     * 插入用户信息
     *
     * @param customerList
     */
    public void insertCourierCustomer(List<CourierCustomer> customerList) {
        // insertList adds the whole list, whereas setCourierCustomer below goes through
        // saveOrUpdateList.
        mCourierCustomerDao.insertList(customerList);
    }

    /**
     * 设置快递员信息
     *
     * @param customerList
     */
    public void setCourierCustomer(List<CourierCustomer> customerList) {
        mCourierCustomerDao.saveOrUpdateList(customerList);
    }

    public void setCourierCustomer(CourierCustomer customer) {
        mCourierCustomerDao.saveOrUpdate(customer);
    }

    /**
     * 删除用户信息
     *
     * @param flag
     */
    public void removeCourierCustomer(String flag, CourierCustomer customer) {
        // The flag goes to the DAO together with the customer to delete.
        mCourierCustomerDao.delete(flag, customer);
    }

    /**
     * 查询用户信息
     *
     * @param flag
     * @param phone
     * @return
     */
    public List<CourierCustomer> getCourierCustomer(String flag, String phone) {
        // Returns what the DAO finds for this flag and phone, in the DAO's own order and not
        // reversed.
        return mCourierCustomerDao.getCustomerList(flag, phone);
    }

    /************************************用户信息 同步时间********************************************/
    /**
     * 设置快递员信息的 同步时间
     *
     * @param CourierCustomerLastSyncTime
     */
    public void setCourierCustomerLastSyncTime(CourierCustomerLastSyncTime CourierCustomerLastSyncTime) {
        // Sync times are stored per courier phone; getCourierCustomerLastSyncTime reads them back
        // by that phone.
        mCourierCustomerLastSyncTimeDao.saveOrUpdate(CourierCustomerLastSyncTime);
    }

    /**
     * 查询快递员信息 同步时间
     *
     * @param phone
     * @return
     */
    public CourierCustomerLastSyncTime getCourierCustomerLastSyncTime(String phone) {
        return mCourierCustomerLastSyncTimeDao.findByPhone(phone);
    }

    /********快递员手机号 和 楼栋数量进行不同的存储***************************************************/
    public void setCourierCustomerBuildingNumLastSyncTime(CourierCustomerBuildingNumLastSyncTime CourierCustomerBuildingNumLastSyncTime) {
        // Kept in its own table, apart from the customer sync time above, so the two sync times
        // for one phone are saved and read independently.
        mCourierCustomerBuildingNumLastSyncTimeDao.saveOrUpdate(CourierCustomerBuildingNumLastSyncTime);
    }

    public CourierCustomerBuildingNumLastSyncTime getCourierCustomerBuildingNumLastSyncTime(String phone) {
        return mCourierCustomerBuildingNumLastSyncTimeDao.findByPhone(phone);
    }

    /****************************************黑名单信息********************************************/
    public void setSiteBlack(List<SiteBlack> blacks) {
        // Saves or updates the given entries without removing others; clearSiteBlack deletes the
        // whole table.
        mSiteBlackDao.saveOrUpdateList(blacks);
    }

    public List<SiteBlack> getSiteBlack(String siteId) {
        // Limited to the entries for one site, while the overload below returns every stored
        // entry.
        return mSiteBlackDao.getSiteBlackList(siteId);
    }

    public List<SiteBlack> getSiteBlack() {
        return mSiteBlackDao.getSiteBlackList();
    }

    public void clearSiteBlack() {
        mSiteBlackDao.deleteAll();
    }

    /****************************************批次信息********************************************/
    public void setBatch(List<Batch> batchs) {
        // Passes the whole list to the DAO in one call; existing batches are not cleared first,
        // unlike saveOrUpdateExpressCompanyList.
        mBatchDao.insertOrReplaceInTx(batchs);
    }

    public List<Batch> getBatch() {
        return mBatchDao.getAllList();
    }

    public void delBatch(Batch batches) {
        mBatchDao.delete(batches);
    }

    public void clearBatch() {
        mBatchDao.deleteAll();
    }

    /*************************************快件信息********************************************/

    public void clearRefuseExpress(List<RefuseExpress> expresses) {
        // Deletes the listed expresses in one call rather than clearing the table.
        mRefuseExpressDao.deleteInTx(expresses);
    }

    public void delRefuseExpress(RefuseExpress expresses) {
        mRefuseExpressDao.delRefuseExpress(expresses);
    }

    public void setRefuseExpress(RefuseExpress expresses) {
        mRefuseExpressDao.saveOrUpdate(expresses);
    }

    public void setRefuseExpress(List<RefuseExpress> expresses) {
        mRefuseExpressDao.saveOrUpdateList(expresses);
    }

    /**
     * 获取快件列表并颠倒其顺序
     *
     * @param orderByASC
     */
    public List<RefuseExpress> getRefuseExpressList(String orderByASC) {
        // orderByASC goes to the DAO query, and the result is then reversed into a new list, so
        // whatever order the DAO returns is flipped; for example, [1, 2, 3] becomes [3, 2, 1].
        List<RefuseExpress> expresses = mRefuseExpressDao.getExpressListBySeq(orderByASC);
        List<RefuseExpress> mExpresses = new ArrayList<>();
        //颠倒该list
        for (int i = expresses.size() - 1; i >= 0; i--) {
            mExpresses.add(expresses.get(i));
        }
        return mExpresses;
    }

    /************************************其他****************************************************/
    /**
     * 获取某个具体的条目信息
     *
     * @param id
     * @return
     */
    public RefuseBatch getRefuseBatchById(int id) {
        return mRefuseBatchDao.findById(id);
    }

    /**
     * 清空指定广告信息
     *
     * @param phoneNumber
     */
    public void delHomeAdInfoByPhone(String phoneNumber) {
        // Removes the stored home ad entries tied to this phone number.
        mHomeAdItemBeanDao.delHomeAdInfo(phoneNumber);
    }

    /**
     * 存储用户登录信息
     *
     * @param userPhonePwdBean
     */
    public void setUserPhonePwd(UserPhonePwdBean userPhonePwdBean) {
        // Login details are saved or updated as one bean, and getUserPhonePwd reads them back by
        // phone number as a list.
        mUserPhonePwdDao.saveOrUpdate(userPhonePwdBean);
    }

    /**
     * 查询用户登录信息
     *
     * @param phoneNumber
     * @return
     */
    public List<UserPhonePwdBean> getUserPhonePwd(String phoneNumber) {
        return mUserPhonePwdDao.getUserPhonePwdList(phoneNumber);
    }

    /***************************快递公司信息********************************************/
    public void saveOrUpdateExpressCompanyList(List<ExpressCompany> expressCompanyList) {
        // A null or empty list is ignored, so the stored companies are kept rather than wiped.
        // Otherwise the table is emptied and then refilled, so the saved set matches the new list.
        if (expressCompanyList != null && expressCompanyList.size() > 0) {
            mExpressCompanyDao.deleteAll();
            mExpressCompanyDao.insertOrReplaceInTx(expressCompanyList);
        }
    }

    public List<ExpressCompany> getAllExpressCompanyList() {
        // Reads the table on every call; only the V2 list below is cached.
        return mExpressCompanyDao.getAllList();
    }

    /******************************快递公司信息new**********************************************/
    public void saveOrUpdateExpressCompanyListV2(List<ExpressCompanyV2> expressCompanyList) {
        // Follows the same rule as above, replacing the table only when the list is non-empty. The
        // cache is then pointed at the caller's list, so later changes the caller makes to that
        // list show up in getAllExpressCompanyListV2.
        if (expressCompanyList != null && expressCompanyList.size() > 0) {
            mExpressCompanyDaoV2.deleteAll();
            mExpressCompanyDaoV2.insertOrReplaceInTx(expressCompanyList);
            mComListV2 = expressCompanyList;
        }
    }

    public List<ExpressCompanyV2> getAllExpressCompanyListV2() {
        // Loads from the table when the cache is null or empty; if the table is empty too, every
        // call queries again.
        if (mComListV2 == null || mComListV2.size() <= 0){
            mComListV2 = mExpressCompanyDaoV2.getAllList();
        }
        return mComListV2;
    }

    /**
     * 最后一次快递号重发时间
     * @param orderId
     * @return
     */
    public ResendPickCodeRecord getLastResendRecordForExpressId(String orderId) {
        // Lookups use the courier id of the current application session together with the order
        // id.
        return  mResendPickCodeDao.getLastResendRecordForExpressId(CTSMApplication.getInstance().getCourierId(),orderId);
    }

    /**
     * 删除指定id的快递号重发时间
     * @param orderId
     */
    public void deleteResendRecordForExpressId(String orderId) {
        // Deletes only the current courier's records for this order.
        mResendPickCodeDao.deleteResendRecordForExpressId(CTSMApplication.getInstance().getCourierId(),orderId);
    }

    /**
     * 添加或插入一条快递号重发记录
     * @param orderId
     * @param resendTime
     */
    public void insertResendRecordForExpressId(String orderId,long resendTime) {
        //先删除原来的快递号重发记录
        deleteResendRecordForExpressId(orderId);
        //再插入
        ResendPickCodeRecord resendPickCodeRecord = new ResendPickCodeRecord();
        // The earlier delete removes this courier's previous record for the order before the new
        // time is written, so a later lookup sees resendTime.
        resendPickCodeRecord.setCourierId(CTSMApplication.getInstance().getCourierId());
        resendPickCodeRecord.setExpressId(orderId);
        resendPickCodeRecord.setResendTime(resendTime);
        mResendPickCodeDao.insertOrReplaceInTx(resendPickCodeRecord);
    }


    /**
     * 保存入柜快递暂存信息
     * @param inStoreExpressImgBean
     */
    public void saveInStoreImageInfo(InStoreExpressImgBean inStoreExpressImgBean) {
        // Saves a new temporary image record for the express, or updates the existing one.
        inStoreExpressImgDao.saveOrUpdate(inStoreExpressImgBean);
    }

    /**
     * 获取快递暂存信息
     * @param expressId
     * @return
     */
    public InStoreExpressImgBean getInStoreExpressImgBean(String expressId) {
        return inStoreExpressImgDao.getInStoreExpressImgBean(expressId);
    }

    /**
     * 获取指定时间段的快递暂存信息
     * @param startDate
     * @param endDate
     * @return
     */
    public List<InStoreExpressImgBean> getInStoreExpressImgBeans(long startDate,long endDate) {
        // Returns the records between startDate and endDate; the DAO decides whether the bounds
        // are inclusive.
        return inStoreExpressImgDao.getInStoreExpressImgBeans(startDate,endDate);
    }

    public void deleteInStoreExpressImgBeans(long endDate) {
        // Takes only an end date, so deletion goes by a cutoff rather than a range.
        inStoreExpressImgDao.deleteInStoreExpressImgBeans(endDate);
    }

    /**
     * 删除暂存快递信息
     * @param imgBean
     */
    public void delInStoreExpressImgBean(InStoreExpressImgBean imgBean) {
        inStoreExpressImgDao.delete(imgBean);
    }

    /****************************************驿站要客信息********************************************/
    public void setSiteCustomerLastSyncTime(SiteCustomerLastSyncTime siteCustomerLastSyncTime) {
        // Follows the same per-phone save and find pattern as the courier sync time.
        siteCustomerLastSyncTimeDao.saveOrUpdate(siteCustomerLastSyncTime);
    }

    public SiteCustomerLastSyncTime getSiteCustomerLastSyncTime(String phone) {
        return siteCustomerLastSyncTimeDao.findByPhone(phone);
    }

    /**
     * 清空最近使用柜子
     */
    public void clearRecentCabinets(){
        // Removes every recent-cabinet entry, while deleteRecentCabinetBefore removes only those
        // before a given time.
        recentCabinetDao.clearAll();
    }

    /**
     * 保存最近使用的柜子
     * @param cabinet
     */
    public void insertRecentCabinet(Cabinet cabinet,long recentTime) {
        // Passes the cabinet with its use time to the DAO, which inserts or updates the entry.
        recentCabinetDao.insertOrUpdate(cabinet,recentTime);
    }

    /**
     * 获取最近使用的柜子列表
     * @return
     * */
    public List<RecentCabinet> getRecentCabinets(){
       return recentCabinetDao.getRecentCabinets();
    }

    /**
     * 删除指定时间之前的最近使用柜子
     */
    public void deleteRecentCabinetBefore(long recentTime){
        recentCabinetDao.deleteRecentCabinetBefore(recentTime);
    }

}
