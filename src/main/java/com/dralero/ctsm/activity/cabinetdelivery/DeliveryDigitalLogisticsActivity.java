/*
 * Shows one electronic waybill fetched by id. goDetail puts the id into the launching intent, and
 * initViews binds the views, hands that id to the presenter and then requests the detail. Results
 * come back through executeOnLoadDetail for the text fields and through executeOnLoadCode for the
 * code image. executeOnLoadDetail maps the numeric pay, goods and insurance codes to fixed labels,
 * falling back to an unknown label. It also formats the weight, send time and prices.
 */
package com.dralero.ctsm.activity.cabinetdelivery;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dralero.ctsm.R;
import com.dralero.ctsm.activity.cabinetdelivery.mvp.DeliveryDigitalLogisticsPresenter;
import com.dralero.ctsm.activity.cabinetdelivery.mvp.DeliveryDigitalLogisticsPresenterImpl;
import com.dralero.ctsm.activity.cabinetdelivery.mvp.DeliveryDigitalLogisticsView;
import com.dralero.ctsm.base.core.BaseActivity;
import com.dralero.ctsm.bean.cabinetdelivery.DeliveryDigitalLogistics;
import com.dralero.ctsm.util.ImageUtils;
import com.dralero.ctsm.util.PriceUtils;
import com.dralero.ctsm.util.TimeFormator;

public class DeliveryDigitalLogisticsActivity extends BaseActivity<DeliveryDigitalLogisticsView, DeliveryDigitalLogisticsPresenter> implements DeliveryDigitalLogisticsView, View.OnClickListener{

    /**
     * Intent extra key written by goDetail and read in initViews.
     */
    private static final String KEY_ID="key_id";

    private ImageView mIvLogo;
    private TextView mTvCompany;
    private TextView mTvCode;

    private TextView mTvSenderProvince;
    private TextView mTvSenderNameTel;
    private TextView mTvSenderAddress;
    private TextView mTvReceiverProvince;
    private TextView mTvReceiverNameTel;
    private TextView mTvReceiverAddress;

    private TextView mTvPayMethod;
    private TextView mTvType;
    private TextView mTvWeight;
    private TextView mTvService;
    private TextView mTvSendTime;
    private TextView mTvDeliver;
    private TextView mTvPrice;
    private TextView mTvTotalPrice;
    private ImageView mIvCode;

    private String id;


    /**
     * Started for a result, so the caller's onActivityResult runs with requestCode when this
     * screen closes.
     */
    public static void goDetail(Activity activity, String id, int requestCode){
        Intent intent = new Intent(activity,DeliveryDigitalLogisticsActivity.class);
        intent.putExtra(KEY_ID,id);
        activity.startActivityForResult(intent,requestCode);
    }

    @Override
    protected void initViews() {
        ((TextView)findViewById(R.id.common_header_title)).setText("电子运单");
        findViewById(R.id.common_header_back).setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                onBackPressed();
            }
        });


        mIvCode = (ImageView) findViewById(R.id.iv_code);

        mIvLogo = (ImageView) findViewById(R.id.iv_logo);
        mTvCompany = (TextView) findViewById(R.id.tv_express_company);
        mTvCode = (TextView) findViewById(R.id.tv_code);

        mTvSenderProvince = (TextView) findViewById(R.id.tv_sender_province);
        mTvSenderNameTel = (TextView) findViewById(R.id.tv_sender_name_phone);
        mTvSenderAddress = (TextView) findViewById(R.id.tv_sender_address);
        mTvReceiverProvince = (TextView) findViewById(R.id.tv_receiver_province);
        mTvReceiverNameTel = (TextView) findViewById(R.id.tv_receiver_name_tel);
        mTvReceiverAddress = (TextView) findViewById(R.id.tv_receiver_address);

        mTvPayMethod = (TextView) findViewById(R.id.tv_pay_method);
        mTvType = (TextView) findViewById(R.id.tv_type);
        mTvWeight = (TextView) findViewById(R.id.tv_weight);
        mTvService = (TextView) findViewById(R.id.tv_service);
        mTvSendTime = (TextView) findViewById(R.id.tv_send_time);
        mTvDeliver = (TextView) findViewById(R.id.tv_deliver);
        mTvPrice = (TextView) findViewById(R.id.tv_delivery_price);
        mTvTotalPrice = (TextView) findViewById(R.id.tv_total_price);



        // init must come before requestDetail so the presenter holds the id first; a missing extra
        // passes null.
        presenter.init(getIntent().getStringExtra(KEY_ID));
        presenter.requestDetail();

    }

    @Override
    public void executeOnLoadDetail(DeliveryDigitalLogistics logistics) {

        // Logos are asset files named by company id, e.g. comId 7 loads company/7.png; an id of 0
        // or less clears the image with null.
        mIvLogo.setImageBitmap(logistics.getComId()>0?ImageUtils.getImageFromAssetsFile(this,"company/"+logistics.getComId()+".png"):null);
        mTvCompany.setText(logistics.getComName());
        mTvCode.setText(logistics.getExpressId());

        mTvSenderProvince.setText(logistics.getSenderProvince());
        // Name and phone are joined by a space; a null part prints as the text "null".
        mTvSenderNameTel.setText(logistics.getSenderName()+" "+logistics.getSenderPhone());
        mTvSenderAddress.setText(logistics.getSenderAddress());

        mTvReceiverProvince.setText(logistics.getReceiverProvince());
        mTvReceiverNameTel.setText(logistics.getReceiverName()+" "+logistics.getReceiverPhone());
        mTvReceiverAddress.setText(logistics.getReceiverAddress());

        // Codes 0, 1 and 2 each have a label; any other value shows the unknown label instead of
        // failing.
        switch (logistics.getPayType()){
            case 0:
                mTvPayMethod.setText("到付");
                break;
            case 1:
                mTvPayMethod.setText("微信");
                break;
            case 2:
                mTvPayMethod.setText("支付宝");
                break;
            default:
                mTvPayMethod.setText("未知");
                break;
        }

        // Goods types 0 to 5 have labels; every other value falls to the unknown label.
        switch (logistics.getGoodsType()){
            case 0:
                mTvType.setText("其他");
                break;
            case 1:
                mTvType.setText("文件");
                break;
            case 2:
                mTvType.setText("数码产品");
                break;
            case 3:
                mTvType.setText("日用品");
                break;
            case 4:
                mTvType.setText("服饰");
                break;
            case 5:
                mTvType.setText("食品");
                break;
                default:
                    mTvType.setText("未知");
                    break;
        }

        // Only 0 and 1 are known insurance states; anything else shows the unknown label.
        switch (logistics.getInsuranceFlag()){
            case 0:
                mTvService.setText("不保价");
                break;
            case 1:
                mTvService.setText("保价");
                break;
            default:
                mTvService.setText("未知");
                break;
        }

        // %d accepts only integral values, so getExpressWeight must keep returning an integer
        // type; 3 prints as "3KG" and fractions never appear.
        mTvWeight.setText(String.format("%dKG",logistics.getExpressWeight()));

        // createDate is treated as seconds and scaled to milliseconds, e.g. 90 becomes 90000; the
        // long multiplier stops an int value above about 2,147,483 from overflowing.
        mTvSendTime.setText(TimeFormator.formatToDateV2(logistics.getCreateDate()*1000L));
        mTvDeliver.setText(logistics.getMemberPhone());
        // Both prices go through the same formatter and get a yen sign; unit and rounding are
        // decided by PriceUtils.
        mTvPrice.setText("¥"+ PriceUtils.getFormatPrice(logistics.getExpressPrice()));
        mTvTotalPrice.setText("¥"+PriceUtils.getFormatPrice(logistics.getExpressFee()));
    }

    @Override
    public void executeOnLoadCode(Bitmap bitmap) {
        // Fills the code image separately from executeOnLoadDetail; a null bitmap clears it.
        mIvCode.setImageBitmap(bitmap);
    }


    @Override
    protected DeliveryDigitalLogisticsPresenter createPresenter() {
        return new DeliveryDigitalLogisticsPresenterImpl();
    }


    @Override
    public void onClick(View v) {
        // The switch has no cases, so clicks routed here do nothing.
        switch (v.getId()) {

        }
    }

    /**
     * Layout that must hold every id bound in initViews.
     */
    @Override
    protected int getContentViewResource() {
        return R.layout.activity_delivery_digital_logistics;
    }

}
