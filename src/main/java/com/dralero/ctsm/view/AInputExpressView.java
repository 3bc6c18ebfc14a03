/*
 * Abstract LinearLayout base for the express-code and phone input panel. The host wires in an
 * EditSend to receive code changes, checks and company picks. Subclasses implement display,
 * OK/clear handling and field focus. Optional hooks such as phone lists, message type and local
 * matching default to no-ops, zero, empty strings or null.
 */
package com.dralero.ctsm.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.dralero.ctsm.bean.CourierCustomer;
import com.dralero.ctsm.bean.ExpressCompany;

import java.util.List;

public abstract class AInputExpressView extends LinearLayout{
    protected EditSend editSend;

    public AInputExpressView(Context context) {
        super(context);
    }

    public AInputExpressView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AInputExpressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public AInputExpressView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }


    public void setEditSend(EditSend editSend) {
        this.editSend = editSend;
    }

    /**
     * Showing means VISIBLE only; INVISIBLE and GONE both count as hidden.
     */
    public boolean isShowing() {
        return getVisibility() == VISIBLE;
    }

    public abstract boolean show(String expressNo,String userPhone,
                                 int isVip,
                                 int visitorDis_supEndTime);
    public abstract ShowResult showV2(String expressNo,String userPhone,
                                 int isVip,
                                 int visitorDis_supEndTime);

    /**
     * By default nothing is set and every ShowResult flag is false, so callers treat the number as
     * not accepted unless a subclass overrides this.
     */
    public ShowResult trySetExpressNo(String expressNo){
        return  new ShowResult(false,false,false);
    }
    public abstract EditText getEtExpressCode();
    public abstract Phone7to11EditText getEtPhone() ;
    public abstract void setSiteExpressCount(int count) ;
    public abstract void showEt_express_code();
    public abstract void showEt_user_telphone();
    public int getMsgType() { return 0; }
    public void updateMsgType(int visitorDis_supEndTime) {}

    public void set7to11PhoneList(String keyword,List<String> phoneList,int isVip){}


    public void set7to11PhoneListV2(String keyword, int total, List<CourierCustomer> customerList,int isVip){}


    public String getCustomerPhone() {
        return "";
    }

    public void showPhoneProcessBar(boolean show) {}

    public void setCustomerPhone(String phone, int codeResult,int isVip) {}

    /**
     * Forwards with a codeResult of -1, so overriding setCustomerPhone also covers this call; e.g.
     * setCustomerPhoneV(phone, 1) becomes setCustomerPhone(phone, -1, 1).
     */
    public void setCustomerPhoneV(String phone,int isVip) {setCustomerPhone(phone,-1,isVip);}

    public abstract void setCourierCustomerList();


    public String getExpressCode() {
        return "";
    }

    /**
     * Callback the panel uses to reach its owner: isBlack answers a query about an express code,
     * and the other methods are notifications.
     */
    public interface EditSend {
        void checkExpress();
        boolean isBlack(String expressCode);
        void sendEdit();
        void onExpressCodeChanged(String expressCode);
        void onPickCompany();

    }


    public abstract void setExpressCompany(ExpressCompany company);





    public abstract boolean handleOk();
    public abstract void handleClear();
    public boolean detectUserType(boolean fromKBWedge){return  false;}
    public abstract void clearRecommendPhoneList();
    public abstract void focusPhoneIfNeed();
    public abstract boolean isNeedShowSaveTipOnBack();
    public abstract boolean canInputCodeAndPhone();
    public abstract boolean canGetPhone();




    /**
     * Does nothing by default; subclasses that persist input override it.
     */
    public void saveData(){

    }

    /**
     * Returns null by default, not an empty list, so callers must handle null when a subclass does
     * not override this.
     */
    public  List<CourierCustomer> matchLocal(String keyword){
        return  null;
    }

    public abstract void saveFastExpress(String expressCode) ;


    public  abstract boolean isNeedScanOCR();

    /**
     * Mutable result of showV2 and trySetExpressNo; its three flags are public and are set here
     * only by the constructor.
     */
    public static class ShowResult {
        public boolean canPlay;
        public boolean emptySetCode;
        public boolean sameInputCode ;

        public ShowResult(boolean canPlay, boolean emptySetCode, boolean sameInputCode) {
            this.canPlay = canPlay;
            this.emptySetCode = emptySetCode;
            this.sameInputCode = sameInputCode;
        }
    }

}
