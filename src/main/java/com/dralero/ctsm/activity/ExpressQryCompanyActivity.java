/*
 * Shows express companies for one area in an expandable list grouped by first letter, with a side
 * letter bar that jumps to a group, and returns the tapped company's name and id to the caller.
 * doNet creates the empty collections, starts image-loader setup on a background task and asks
 * UserRepo for the list. The repository callbacks only post messages to mHandler. The handler
 * fills names, mapId, mapIcon and pinyinList, builds the sorted letter index and the adapter, or
 * shows an error view whose reload repeats the request. The child-click and letter-bar listeners
 * read the adapter and mapId built by that handler.
 */
package com.dralero.ctsm.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.dralero.ctsm.R;
import com.dralero.ctsm.adapter.PinyinNewAdapter;
import com.dralero.ctsm.base.BaseActivity;
import com.dralero.ctsm.base.ReloadListener;
import com.dralero.ctsm.bean.ExpressCompany;
import com.dralero.ctsm.network.http.BaseCallbackV2;
import com.dralero.ctsm.network.response.ErrorResult;
import com.dralero.ctsm.network.response.GetExpressCompanyListResult;
import com.dralero.ctsm.repo.UserRepo;
import com.dralero.ctsm.repo.impl.UserRepoImpl;
import com.dralero.ctsm.util.NetWorkTipUtil;
import com.dralero.ctsm.util.ToastTool;
import com.dralero.ctsm.view.AssortPinyinList;
import com.dralero.ctsm.view.AssortView;
import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.impl.ext.LruDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

//快递站点
public class ExpressQryCompanyActivity extends BaseActivity {
    /**
     * Message codes for mHandler: the repository callbacks post HMSG__SUCCESS with the company
     * list, or HMSG__FAIL with an error text or null.
     */
    public static final int HMSG__SUCCESS = 1;
    public static final int HMSG__FAIL = 2;
    private ExpandableListView express_company_list;
    private AssortPinyinList assortPinyinList;
    private List<String> names;
    private List<String> pinyinList;
    /**
     * Both maps are keyed by company name, so if two companies share a name the later one
     * overwrites the earlier.
     */
    private Map<String, String> mapIcon;
    private Map<String, String> mapId;
    private PinyinNewAdapter adapter;
    private AssortView company_assort;

    /**
     * Area sent to the company-list request; read from the "areaId" extra in doNet.
     */
    private int mAreaId;

    UserRepo mUserRepo = new UserRepoImpl();

    /**
     * Created during activity construction, so this Handler is bound to the main thread's Looper
     * and all list and view updates happen there, whatever thread the repository callback runs on.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Replaces the loading state before either branch runs, so the error branch can then
            // switch to the error view.
            showContent();
            switch (msg.what) {
                case HMSG__SUCCESS:
                    List<ExpressCompany> expressCompanies = (List<ExpressCompany>) msg.obj;
                    for (ExpressCompany res : expressCompanies) {
                        names.add(res.getCompanyName());
                        mapId.put(res.getCompanyName(), res.getExpressCompanyId());
                        mapIcon.put(res.getCompanyName(), res.getExpressCompanyId());
                        // One index-letter string per company, so pinyinList holds repeats until
                        // the removeDuplicate call below.
                        String pinyin = assortPinyinList.getFirstChar(res.getCompanyName());
                        pinyinList.add(pinyin);
                    }
                    // HashSet dedupe loses order; the characters are sorted afterwards, so the
                    // index order does not depend on it.
                    pinyinList = removeDuplicate(pinyinList);
                    adapter = new PinyinNewAdapter(ExpressQryCompanyActivity.this, names);
                    adapter.setMapIcon(mapIcon);
                    StringBuffer stringBuffer = new StringBuffer();
                    for (int i = 0; i < pinyinList.size(); i++) {
                        stringBuffer.append(pinyinList.get(i));
                    }
                    // Joins all letters and sorts them as chars, then splits them back into
                    // one-character strings, e.g. deduped ["Z","S"] gives "ZS", sorted to "SZ",
                    // then ["S","Z"] for the side bar.
                    char[] pinlist = stringBuffer.toString().toCharArray();
                    Arrays.sort(pinlist);
                    StringBuilder str = new StringBuilder();
                    str.append(pinlist);
                    List<String> firstPinyin = new ArrayList<>();
                    for (int i = 0; i < str.toString().length(); i++) {
                        firstPinyin.add(str.toString().charAt(i) + "");
                    }
                    company_assort.setAssort(firstPinyin.toArray(new String[firstPinyin.size()]));
                    express_company_list.setAdapter(adapter);
                    int groupCount = adapter.getGroupCount();
                    // Every group is expanded so the list shows all companies under their letter
                    // headers at once.
                    for (int i = 0; i < groupCount; i++) {
                        express_company_list.expandGroup(i);
                    }
                    break;
                case HMSG__FAIL:
                    // A non-null obj is either the server's error text or the fixed no-data text;
                    // null, from onError with no message, falls back to the no-network text.
                    if (msg.obj != null) {
                        showLoadError(new ReloadListener() {
                            @Override
                            public void onReload() {
                                getExpressCompanyList();
                            }
                        }, (String) msg.obj);
                        ToastTool.showToastShort(ExpressQryCompanyActivity.this, (String) msg.obj);
                    } else {
                        ToastTool.showToastShort(ExpressQryCompanyActivity.this, NetWorkTipUtil.showNoNetworkInfo());
                        showLoadError(new ReloadListener() {
                            @Override
                            public void onReload() {
                                getExpressCompanyList();
                            }
                        }, NetWorkTipUtil.showNoNetworkInfo());
                    }
                    break;
            }
        }
    };

    //去掉list中重复的元素
    public List removeDuplicate(List list) {
        // Empties the list passed in and refills it in HashSet order, so the caller's list itself
        // is changed and its original order is lost.
        HashSet h = new HashSet<>(list);
        list.clear();
        list.addAll(h);
        return list;
    }

    public void initImageLoader() {
        // 50 MB disk limit and 2 MB memory limit, passed both to the cache objects and to the
        // builder's size settings.
        int CACHE_UNLIMITED_DISK_CACHE_LIMIT = 50 * 1024 * 1024;  //自定义磁盘缓存大小
        int CACHE_USING_FREQUENCY_LIMITED_MEMORY_CACHE_LIMIT = 2 * 1024 * 1024;  //自定义内存缓存大小
        // 指定缓存路径
        File cacheDir = StorageUtils.getOwnCacheDirectory(getApplicationContext(), "/ctms/cache/");
        if (!cacheDir.exists()) {
            cacheDir.mkdir();
        }
        DiskCache lruDiskCache = null;
        // If creating the LRU disk cache fails, the IOException is printed and lruDiskCache stays
        // null when it is given to diskCache below.
        try {
            lruDiskCache = new LruDiskCache(cacheDir, null, new Md5FileNameGenerator(),
                    CACHE_UNLIMITED_DISK_CACHE_LIMIT, 100);
        } catch (IOException e) {
            e.printStackTrace();
        }
        /**
         * 配置图片加载基本参数
         */
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(ExpressQryCompanyActivity.this)
                .memoryCacheExtraOptions(480, 800)
                .threadPoolSize(3)                    //线程池内加载的数量
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .memoryCache(new UsingFreqLimitedMemoryCache(
                        CACHE_USING_FREQUENCY_LIMITED_MEMORY_CACHE_LIMIT))
                .memoryCacheSize(CACHE_USING_FREQUENCY_LIMITED_MEMORY_CACHE_LIMIT)
                .diskCacheSize(CACHE_UNLIMITED_DISK_CACHE_LIMIT)
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .diskCacheFileCount(100)
                .diskCache(lruDiskCache)
                .defaultDisplayImageOptions(DisplayImageOptions.createSimple())
                .imageDownloader(new BaseImageDownloader(ExpressQryCompanyActivity.this, 5 * 1000, 30 * 1000))
                .writeDebugLogs()                            //开启输出调试信息
                .build();
        // Sets the process-wide ImageLoader singleton; it runs inside InitTask, off the main
        // thread.
        ImageLoader.getInstance().init(config);
    }

    @Override
    public int getContentViewResource() {
        return R.layout.activity_express_qry_company;
    }

    @Override
    public void initComponent() {
        setTitle("快递公司");
        express_company_list = (ExpandableListView) findViewById(R.id.express_company_list);
        company_assort = (AssortView) findViewById(R.id.company_assort);
    }

    @Override
    public void doNet() {
        // The second argument is the area used when the caller sent no "areaId" extra.
        mAreaId = getIntent().getIntExtra("areaId", 350000);

        assortPinyinList = new AssortPinyinList();
        // Image-loader setup runs in parallel with the network request below; the handler does not
        // wait for it.
        new InitTask().execute();
        // These collections must exist before getExpressCompanyList, because mHandler adds to them
        // when the response arrives.
        names = new ArrayList<>();
        pinyinList = new ArrayList<>();
        mapIcon = new HashMap<>();
        mapId = new HashMap<>();
        getExpressCompanyList();
    }

    @Override
    public void setListener() {
        express_company_list.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView listView, View view, int groupPosition, int childPosition, long l) {
                TextView textView = (TextView) view.findViewById(R.id.tv_company_name);
                // The company is found by the text shown in the row, so the id comes from mapId
                // keyed by that display name.
                String site_id = mapId.get(textView.getText().toString());
                Intent intent = new Intent();
                intent.putExtra("site_name", textView.getText().toString());
                intent.putExtra("site_id", site_id);
                setResult(RESULT_OK, intent);
                // Ends the screen after setting RESULT_OK with extras "site_name" and "site_id"
                // for the activity that started it.
                finish();
                return false;
            }
        });
        //侧边栏移动滑动
        company_assort.setOnTouchAssortListener(new AssortView.OnTouchAssortListener() {
            @Override
            public void onTouchAssortUP() {
            }

            @Override
            public void onTouchAssortListener(String str) {
                if (adapter != null && adapter.getAssort() != null
                        && adapter.getAssort().getHashList() != null) {
                    // The letter's position in the adapter's assort hash list is used as the group
                    // index, which assumes the groups come in that same order.
                    int selectionPosition = adapter.getAssort().getHashList().indexOfKey(str);
                    if (express_company_list != null) {
                        express_company_list.setSelectedGroup(selectionPosition);
                    }
                }
            }
        });

    }


    private void getExpressCompanyList() {
        mUserRepo.loadExpressCompanyList(mAreaId, new BaseCallbackV2<GetExpressCompanyListResult>() {
            @Override
            protected void onSuccess(GetExpressCompanyListResult result) {
                // A null result or a null item list is treated as a failure with the no-data text,
                // not as an empty success.
                if (null != result && null != result.getExpressCompanyItems()) {
                    Message msg = new Message();
                    msg.what = HMSG__SUCCESS;
                    msg.obj = result.getExpressCompanyItems();
                    mHandler.sendMessage(msg);
                } else {
                    Message msg = new Message();
                    msg.what = HMSG__FAIL;
                    msg.obj = "暂无数据";
                    mHandler.sendMessage(msg);
                }
            }

            @Override
            protected void onError(ErrorResult result) {
                Message msg = new Message();
                msg.what = HMSG__FAIL;
                // The error text may be null, which sends the handler into its no-network branch.
                msg.obj = result.getMsg();
                mHandler.sendMessage(msg);
            }
        });
    }

    /**
     * Used only to run initImageLoader on a background thread; its result and progress callbacks
     * are unused.
     */
    class InitTask extends AsyncTask<Void, Integer, Integer> {
        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Integer doInBackground(Void... arg0) {
            initImageLoader();
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {

        }

        @Override
        protected void onPostExecute(Integer count) {

        }
    }
}
