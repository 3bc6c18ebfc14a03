/*
 * Abstract dialog base for entering an express code and a customer phone. Subclasses must supply
 * showing, saving, count display and field focusing. The phone hooks default to empty strings or
 * no-ops, so only subclasses that handle phones override them. Owners receive actions through the
 * EditSend callback set by setEditSend.
 */
package com.dralero.ctsm.view;

import android.app.Dialog;
import android.content.Context;

import java.util.List;

public abstract class AInputExpressDialog  extends Dialog {
    protected EditSend editSend;


    public void setEditSend(EditSend editSend) {
        this.editSend = editSend;
    }

    public AInputExpressDialog(Context context, int themeResId){
        super(context, themeResId);
    }

   public abstract void show(String content);


   public String getExpressCode() {
       return "";
    }

    public abstract  void saveFastExpress(String expressCode) ;

    public abstract  void setSiteExpressCount(int count) ;
    public abstract  void showEt_express_code();
    public abstract  void showEt_user_telphone();




    public interface EditSend{
        void sendEdit();
    }



    public String getCustomerPhone() {
        return "";
    }

    public void set7to11PhoneList(List<String> phoneList){}

    public void showPhoneProcessBar(boolean show) {}
    public void setCustomerPhone(String phone,int codeResult) {}


}
