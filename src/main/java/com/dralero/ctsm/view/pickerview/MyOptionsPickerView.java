/*
 * Shows a bottom picker with up to three option wheels, a title and submit/cancel buttons, built
 * by inflating the options layout into BasePickerView's content container. The wheel data,
 * selected positions, unit labels and cyclic scrolling are all passed on to one WheelOptions
 * instance. On submit the three current wheel indices are read back from WheelOptions and given to
 * the registered listener, then the picker dismisses; cancel only dismisses. setPicker should run
 * before setSelectOptions so the wheels have items to select.
 */
package com.dralero.ctsm.view.pickerview;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.bigkoo.pickerview.view.BasePickerView;
import com.bigkoo.pickerview.view.WheelOptions;
import com.dralero.ctsm.R;

import java.util.ArrayList;

/**
 * Options选择器
 *
 * @param <T> 选项类型
 */
public class MyOptionsPickerView<T> extends BasePickerView implements View.OnClickListener {

    /**
     * The tags on the two buttons let one onClick tell them apart; any tag other than TAG_CANCEL
     * is handled as submit.
     */
    private static final String TAG_SUBMIT = "submit";
    private static final String TAG_CANCEL = "cancel";

    private OnOptionsSelectListener optionsSelectListener;//确定按钮监听

    private TextView btnSubmit, btnCancel;
    private TextView tvTitle;


    /**
     * Holds the one to three wheels inside the optionspicker view; every data, selection, label
     * and cyclic setter below only forwards to it, and onClick reads the chosen indices back from
     * it.
     */
    WheelOptions<T> wheelOptions;

    public MyOptionsPickerView(Context context) {
        super(context);
        // The layout must be inflated into contentContainer before the findViewById calls below,
        // which look up the buttons, title and wheel view inside it.
        LayoutInflater.from(context).inflate(R.layout.pickerview_options, this.contentContainer);
        // -----确定和取消按钮
        btnSubmit = (TextView) findViewById(R.id.btnSubmit);
        btnSubmit.setTag(TAG_SUBMIT);
        btnSubmit.setTextColor(Color.parseColor("#f06e00"));

        btnCancel = (TextView) findViewById(R.id.btnCancel);
        btnCancel.setTextColor(Color.parseColor("#f06e00"));
        btnCancel.setTag(TAG_CANCEL);

        btnSubmit.setOnClickListener(this);
        btnCancel.setOnClickListener(this);

        tvTitle = (TextView) findViewById(R.id.tvTitle);
        //---选项转轮
        final View timepickerview = findViewById(R.id.optionspicker);

        wheelOptions = new WheelOptions<>(timepickerview);
    }

    /**
     * @param optionsItems 一级选项
     */
    public void setPicker(ArrayList<T> optionsItems) {
        // Single-level form: the second and third levels are passed as null and linkage is off, so
        // only the first wheel carries data.
        wheelOptions.setPicker(optionsItems, null, null, false);
    }

    /**
     * 联动
     *
     * @param options1Items
     * @param options2Items
     */
    public void setPicker(ArrayList<T> options1Items, ArrayList<ArrayList<T>> options2Items, boolean linkage) {
        wheelOptions.setPicker(options1Items, options2Items, null, linkage);
    }

    /**
     * 联动
     *
     * @param options1Items
     * @param options2Items
     * @param options3Items
     */
    public void setPicker(ArrayList<T> options1Items,
                          ArrayList<ArrayList<T>> options2Items,
                          ArrayList<ArrayList<ArrayList<T>>> options3Items, boolean linkage) {
        wheelOptions.setPicker(options1Items, options2Items, options3Items, linkage);
    }

    /**
     * 设置选中的item位置
     *
     * @param option1
     */
    public void setSelectOptions(int option1) {
        // Levels not given are reset to index 0; e.g. setSelectOptions(4) selects the fifth
        // first-level item and the first item of any lower wheel.
        wheelOptions.setCurrentItems(option1, 0, 0);
    }


    /**
     * 设置选中的item位置
     *
     * @param option1
     * @param option2
     */
    public void setSelectOptions(int option1, int option2) {
        wheelOptions.setCurrentItems(option1, option2, 0);
    }


    /**
     * 设置选中的item位置
     *
     * @param option1
     * @param option2
     * @param option3
     */
    public void setSelectOptions(int option1, int option2, int option3) {
        wheelOptions.setCurrentItems(option1, option2, option3);
    }


    /**
     * 设置单位标签
     */
    public void setLabels(String label1) {
        // Levels without a label get null.
        wheelOptions.setLabels(label1, null, null);
    }


    /**
     * 设置单位标签
     */
    public void setLabels(String label1, String label2) {
        wheelOptions.setLabels(label1, label2, null);
    }


    /**
     * 设置单位标签
     */
    public void setLabels(String label1, String label2, String label3) {
        wheelOptions.setLabels(label1, label2, label3);
    }


    /**
     * 设置是否循环滚动
     *
     * @param cyclic 是否循环
     */
    public void setCyclic(boolean cyclic) {
        wheelOptions.setCyclic(cyclic);
    }

    /**
     * 设置是否循环滚动
     *
     * @param cyclicOptions1,cyclicOptions2,cyclicOptions3 分别设置第一二三级是否循环滚动
     */
    public void setCyclic(boolean cyclicOptions1,
                          boolean cyclicOptions2,
                          boolean cyclicOptions3) {
        wheelOptions.setCyclic(cyclicOptions1, cyclicOptions2, cyclicOptions3);
    }

    @Override
    public void onClick(View v) {
        // The cast assumes the clicked view carries a String tag, which holds for both buttons
        // registered in the constructor.
        String tag = (String) v.getTag();

        if (tag.equals(TAG_CANCEL)) {
            dismiss();
            return;
        } else {
            if (optionsSelectListener != null) {
                // The array is read at indices 0, 1 and 2, so the listener always gets three
                // positions, one per wheel level, even when fewer levels were set.
                int[] optionsCurrentItems = wheelOptions.getCurrentItems();
                optionsSelectListener.onOptionsSelect(optionsCurrentItems[0], optionsCurrentItems[1],
                        optionsCurrentItems[2]);
            }
            // Submit dismisses whether or not a listener was registered; without one the selection
            // is simply dropped.
            dismiss();
            return;
        }
    }


    /**
     * 设置选项选择监听
     */
    public void setOnoptionsSelectListener(OnOptionsSelectListener optionsSelectListener) {
        this.optionsSelectListener = optionsSelectListener;
    }

    /**
     * 设置标题
     */
    public void setTitle(String message) {
        tvTitle.setText(message);
    }

    /**
     * 选中回调
     */
    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int option2, int options3);
    }

}
