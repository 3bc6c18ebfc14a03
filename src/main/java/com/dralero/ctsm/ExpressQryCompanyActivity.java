/*
 * Shows a list of express companies grouped under pinyin initials, with a side index bar, and
 * returns the chosen company's name and id to the calling screen. doNet starts the company
 * download and a background task that configures the shared ImageLoader, then shows a loading
 * view. The downloader reports back through mHandler, which parses the reply into names, a
 * name-to-id map and a name-to-icon map. From that data it builds the adapter and the index
 * letters. A child click looks up the id by the displayed name, sets the result and finishes.
 */
package com.dralero.ctsm;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dralero.ctsm.adapter.PinyinNewAdapter;
import com.dralero.ctsm.base.BaseActivity;
import com.dralero.ctsm.socket.CompanyDataDownloader;
import com.dralero.ctsm.util.ToastTool;
import com.dralero.ctsm.view.AssortPinyinList;
import com.dralero.ctsm.view.AssortView;
import com.nostra13.universalimageloader.cache.disc.impl.TotalSizeLimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import net.sourceforge.pinyin4j.PinyinHelper;

public class ExpressQryCompanyActivity extends BaseActivity {

    /**
     * Rebuilt on each success message; it stays null until then, which the index touch listener
     * checks for.
     */
    PinyinNewAdapter adapter;
    AssortPinyinList assortPinyinList;
    private List<String> names;
    List<String> pinyinList;

    /**
     * Keyed by company name, so a later record with the same name replaces the earlier icon and
     * id.
     */
    Map<String,String> mapIcon;
    Map<String,String> mapId;

    ExpandableListView express_company_list;
    AssortView company_assort;

    /**
     * Passed to CompanyDataDownloader as the message codes it posts back to mHandler for success
     * and failure.
     */
    public static final int HMSG__SUCCESS = 0x1;
    public static final int HMSG__FAIL = 0x2;
    CompanyDataDownloader dataDownloader;

    /**
     * Created during construction, so messages are handled on the thread that created the
     * activity.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Hides the loading view for both outcomes before the reply is handled.
            showContent();
            switch (msg.what) {
                case HMSG__SUCCESS:
                    String companyinfo = (String)msg.obj;
                    // An empty reply skips parsing, but an empty adapter and an index holding only
                    // "#" are still built below.
                    if (!"".equals(companyinfo)) {
                        // The reply is records split on "|", each "id,name" or "id,name,icon"; for
                        // example "1,A,a.png|2,B" gives mapId {A:1, B:2}, mapIcon {A:a.png} and
                        // names [A, B]. A record with no comma makes index 1 fail.
                        String[] companyArray = companyinfo.split("\\|");
                        String companyid,companyName,companyIcon;
                        String pingyin = "";
                        for (int i = 0;i<companyArray.length;i++) {
                            companyid = companyArray[i].split(",")[0];
                            companyName = companyArray[i].split(",")[1];
                            if (companyArray[i].split(",").length == 3) {
                                companyIcon = companyArray[i].split(",")[2];
                                mapIcon.put(companyName,companyIcon);
                            }
                            pingyin = assortPinyinList.getFirstChar(companyName);
                            pinyinList.add(pingyin);
                            names.add(companyName);
                            mapId.put(companyName,companyid);
                        }
                    }
                    // Order is lost here, but the letters are sorted below, so only uniqueness
                    // matters.
                    pinyinList = removeDuplicate(pinyinList);
                    adapter = new PinyinNewAdapter(ExpressQryCompanyActivity.this,names);//适配器
                    adapter.setMapIcon(mapIcon);
                    StringBuffer buffer = new StringBuffer();
                    for (int i = 0; i < pinyinList.size(); i++) {
                        buffer.append(pinyinList.get(i));
                    }
                    // The keys are joined and sorted char by char, so each char becomes its own
                    // index entry; for example keys [S, Y, S] reduce to {S, Y}, join to "SY" and
                    // give the index ["#", "S", "Y"].
                    char[] ary = buffer.toString().toCharArray();
                    Arrays.sort(ary);// 字典排序
                    StringBuilder sb = new StringBuilder();
                    sb.append(ary);

                    List<String> newPinyin =new ArrayList<>();
                    // "#" always heads the index, ahead of the sorted letters.
                    newPinyin.add("#");
                    for (int i = 0; i < sb.toString().length(); i++) {
                        newPinyin.add(sb.toString().charAt(i) + "");
                    }
                    company_assort.setAssort(newPinyin.toArray(new String[newPinyin.size()]));
                    express_company_list.setAdapter(adapter);
                    // Expands every group so all companies are visible without tapping headers.
                    for(int i=0, count = adapter.getGroupCount(); i < count; i++){
                        express_company_list.expandGroup(i); //设定默认展开
                    }

                    break;
                case HMSG__FAIL:
                    // Uses the downloader's message when it sends one, otherwise a fixed "download
                    // failed" text.
                    if(msg.obj!=null){
                        ToastTool.showToastShort(ExpressQryCompanyActivity.this, (String)msg.obj);
                    }else{
                        ToastTool.showToastShort(ExpressQryCompanyActivity.this, "下载失败");
                    }
                    break;
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * 汉字转为拼音
     *
     * @param chines
     *            汉字
     * @return 拼音
     */
    private String pinyin(char chines) {
        // pinyin4j returns null for a char that is not a Chinese character, and several readings
        // for a polyphonic one, of which only the first is returned.
        String[] pinyinArray = PinyinHelper.toHanyuPinyinStringArray(chines);
        if (pinyinArray == null) {
            return null;
        }
        return pinyinArray[0];
    }

    /**
     * Clears and refills the given list through a HashSet, so the caller's list is changed in
     * place and the same instance is returned in hash order.
     */
    public List removeDuplicate(List list) {
        HashSet h = new HashSet(list);
        list.clear();
        list.addAll(h);
        return list;
    }

    public void initImageLoader(){

        // mkdir creates only the last directory level, so this relies on the parent already
        // existing.
        File cacheDir = StorageUtils.getOwnCacheDirectory(getApplicationContext(),
                "/ctms/cache/");
        if(!cacheDir.exists()){
            cacheDir.mkdir();
        }
        // Memory cache of 2 MB and disc cache of 50 MB or 100 files, with three loader threads
        // below normal priority. LIFO order means the most recently requested images load first.
        // The downloader uses a 5000 ms connect timeout and a 30000 ms read timeout.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
                this)
                .memoryCacheExtraOptions(480, 800)
                .discCacheExtraOptions(480, 800, Bitmap.CompressFormat.JPEG,
                        75, null)
                .threadPoolSize(3)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .memoryCache(new UsingFreqLimitedMemoryCache(2 * 1024 * 1024))
                .memoryCacheSize(2 * 1024 * 1024)
                .discCacheSize(50 * 1024 * 1024)
                .discCacheFileNameGenerator(new Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .discCacheFileCount(100)
                .discCache(
                        new TotalSizeLimitedDiscCache(cacheDir, 50 * 1024 * 1024))
                .defaultDisplayImageOptions(DisplayImageOptions.createSimple())
                .imageDownloader(new BaseImageDownloader(this, 5000, 30000))
                .writeDebugLogs()
                .build();

        // Configures the ImageLoader singleton; this runs on InitTask's worker thread.
        ImageLoader.getInstance().init(config);
    }

    @Override
    public int getContentViewResource() {
        return R.layout.activity_express_qry_company;
    }

    @Override
    public void initComponent() {
        setTitle("快递公司");
        express_company_list = (ExpandableListView)findViewById(R.id.express_company_list);
        company_assort = (AssortView) findViewById(R.id.company_assort);
    }

    @Override
    public void doNet() {

        assortPinyinList = new AssortPinyinList();

        InitTask init = new InitTask(this);
        init.execute();
        names = new ArrayList<String>();
        pinyinList = new ArrayList<String>();
        // The downloader gets the handler and both message codes, so its result arrives as a
        // message handled by mHandler.
        dataDownloader = new CompanyDataDownloader(mHandler,this,HMSG__SUCCESS,HMSG__FAIL);
        dataDownloader.doDownload("");
        showLoading();
        mapIcon = new HashMap<>();
        mapId = new HashMap<>();

        express_company_list.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

            @Override
            public boolean onChildClick(ExpandableListView arg0, View arg1, int arg2, int arg3, long arg4) {
                // The id is found by the row's displayed text, so two companies with the same name
                // both return the last id stored for it.
                TextView tv_company_name = (TextView)arg1.findViewById(R.id.tv_company_name);
                String companyId = mapId.get(tv_company_name.getText().toString());
                Intent resutIntent = new Intent();
                resutIntent.putExtra("site_name",tv_company_name.getText().toString());
                resutIntent.putExtra("site_id",companyId);
                // The caller receives "site_name" and "site_id"; site_id is null if the name was
                // never stored in mapId.
                ExpressQryCompanyActivity.this.setResult(RESULT_OK,resutIntent);
                finish();
                return false;
            }
        });

        company_assort.setOnTouchAssortListener(new AssortView.OnTouchAssortListener() {

            View layoutView = ((LayoutInflater) LayoutInflater.from(ExpressQryCompanyActivity.this)).inflate(
                    R.layout.alert_dialog_menu_layout, null);
            TextView text = (TextView) layoutView.findViewById(R.id.content);
            PopupWindow popupWindow;

            @Override
            public void onTouchAssortListener(String str) {
                int position;
                // Touches on the index before data arrive, or before the adapter has grouped its
                // items, do nothing.
                if (adapter != null && adapter.getAssort() != null && adapter.getAssort().getHashList() != null) {
                    // The touched letter is mapped to a group position through the adapter's
                    // grouping.
                    position = adapter.getAssort().getHashList().indexOfKey(str);
                    if (express_company_list != null) {
                        express_company_list.setSelectedGroup(position);
                    }
                }
            }

            @Override
            public void onTouchAssortUP() {
                // Releasing the index closes the popup if one is open and drops the reference.
                if (popupWindow != null)
                    popupWindow.dismiss();
                popupWindow = null;
            }
        });
    }

    @Override
    public void setListener() {
    }

    /**
     * Runs initImageLoader off the main thread; the other callbacks are empty and the stored
     * context is not read.
     */
    class InitTask extends AsyncTask<Void, Integer, Integer> {

        private Context context;

        InitTask(Context context) {
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Integer doInBackground(Void... voids) {
            initImageLoader();
            return null;
        }

        @Override
        protected void onPostExecute(Integer integer) {
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
        }
    }
}
