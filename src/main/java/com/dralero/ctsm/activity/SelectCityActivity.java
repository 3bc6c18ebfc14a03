/*
 * Lets the user pick a city from a grid and hands the chosen AreaBean back in the "city" extra
 * with result code 101. The list comes from the "citys" Parcelable extra or, when that is absent,
 * from a POST request for the area list. Both routes fill the one list the grid adapter reads,
 * notify the adapter and then run dealCity, which matches the "areaName" extra against that list
 * to decide whether the current-city button is usable and which entry it returns.
 */
package com.dralero.ctsm.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;

import com.dralero.ctsm.R;
import com.dralero.ctsm.adapter.CityAdapter;
import com.dralero.ctsm.base.BaseActivity;
import com.dralero.ctsm.base.ReloadListener;
import com.dralero.ctsm.bean.AreaBean;
import com.dralero.ctsm.network.AppInterface;
import com.dralero.ctsm.network.PostCallBack;
import com.dralero.ctsm.network.RequestClient;
import com.dralero.ctsm.network.ResponseBody;
import com.dralero.ctsm.util.ToastTool;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SelectCityActivity extends BaseActivity {
    private GridView gvCity;
    private Button btnCurrentCity;
    /**
     * The same list instance is handed to CityAdapter, so it is filled in place with addAll and
     * followed by notifyDataSetChanged rather than replaced.
     */
    private List<AreaBean> mAreaBeanList = new ArrayList<>();

    private CityAdapter cityAdapter;

    /**
     * Entry whose name matches the current city; stays null until dealCity finds a match.
     */
    private AreaBean mAreaBean;
    private String city;


    @Override
    public void initComponent() {
        gvCity = (GridView) findViewById(R.id.gv_show);
        btnCurrentCity = (Button) findViewById(R.id.btn_current_city);
        cityAdapter = new CityAdapter(this,mAreaBeanList);
        gvCity.setAdapter(cityAdapter);
    }

    /**
     * The enabled state shows the current city name on a white button; the disabled state shows a
     * location-failed label in the line colour and blocks clicks.
     */
    public void setBtnCurrentCityClickable(boolean isClickable){
        if (isClickable){
            btnCurrentCity.setText(city);
            btnCurrentCity.setEnabled(true);
            btnCurrentCity.setBackgroundColor(getResources().getColor(R.color.white));
        }else {
            btnCurrentCity.setText("定位失败");
            btnCurrentCity.setEnabled(false);
            btnCurrentCity.setBackgroundColor(getResources().getColor(R.color.line_color));
        }
    }

    @Override
    public void doNet() {
        setTitle("选择城市");

        city = getIntent().getStringExtra("areaName");
        // Enabled first, then overridden when the name is null or empty, so an empty "areaName"
        // ends with the disabled label.
        setBtnCurrentCityClickable(true);
        if (TextUtils.isEmpty(city)){
            setBtnCurrentCityClickable(false);
        }

        ArrayList<AreaBean> citys = getIntent().getParcelableArrayListExtra("citys");
        if (citys != null) {
            mAreaBeanList.addAll(citys);
            cityAdapter.notifyDataSetChanged();
            dealCity();
        }else {
            // The request runs asynchronously; the button is disabled right after it starts, and
            // dealCity re-enables it once the list arrives and holds a match.
            getAreaList();
            //如果citys 等于null 暂时就没有获取到town列表 所以为false
            setBtnCurrentCityClickable(false);
        }
    }

    /**
     * Linear scan for the first entry whose name equals city exactly; a match stores that entry
     * and enables the button, while no match, including an empty list, disables it.
     */
    private void dealCity() {
        boolean isBack1 = false;
        for (int i = 0; i < mAreaBeanList.size(); i++) {
            if (mAreaBeanList.get(i).getAreaName().equals(city)) {
                mAreaBean = mAreaBeanList.get(i);
                isBack1 = true;
                setBtnCurrentCityClickable(true);
                break;
            }
        }

        if (!isBack1) {
            setBtnCurrentCityClickable(false);
        }
    }

    @Override
    public void setListener() {
        btnCurrentCity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = getIntent();
                // Reuses the launching Intent as result data; the button is clickable only after
                // dealCity has stored a match here.
                intent.putExtra("city",mAreaBean);
                setResult(101,intent);
                finish();
            }
        });
        gvCity.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = getIntent();
                // The position maps straight into mAreaBeanList because the adapter shows that
                // same list.
                intent.putExtra("city",mAreaBeanList.get(position));

                setResult(101,intent);
                finish();

            }
        });
    }

    private void getAreaList() {
        showLoading();
        Map<String,Object> paramMap = new HashMap<>();

        new RequestClient<List<AreaBean>>(this)
                .postRequest(AppInterface.registGetAreaListUrl(), new TypeToken<List<AreaBean>>(){}.getType(),paramMap, new PostCallBack<List<AreaBean>>() {
                    @Override
                    public void onResponse(List<AreaBean> arr) {
                        showContent();
                        mAreaBeanList.addAll(arr);
                        cityAdapter.notifyDataSetChanged();
                        dealCity();
                    }

                    @Override
                    public void onFailure(ResponseBody body) {
                        // Replaces the content with an error view whose reload repeats the whole
                        // request, and also toasts the server message.
                        showLoadError(new ReloadListener() {
                            @Override
                            public void onReload() {
                                getAreaList();
                            }
                        },"");
                        ToastTool.showToastShort(SelectCityActivity.this,body.getMsg());
                    }
                });
    }


    @Override
    public int getContentViewResource() {
        return R.layout.select_city_layout;
    }
}
