/*
 * Full-screen swipeable image preview whose pages show either an in-memory Bitmap or a picture
 * loaded with Glide from a URL or a local file. Callers start it through the showImage overloads,
 * which pass the image list through the static transData field instead of the Intent. refresh
 * consumes that list, builds the pager adapter and sets a "position/total" counter that
 * onPageSelected keeps in sync. Leaving with back or the header back button hands the current list
 * back through transData and returns RESULT_OK with KEY_DONE false, and activity results carrying
 * data reload the pager.
 */
package com.dralero.ctsm.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dralero.ctsm.R;
import com.dralero.ctsm.base.BaseActivity;
import com.dralero.ctsm.bean.Image;
import com.github.chrisbanes.photoview.PhotoView;

import java.io.File;
import java.util.ArrayList;

public class ShowImagesActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {
    public static final String BUNDLE_KEY_PHOTOS = "bundle_key_photos";
    public static final String BUNDLE_KEY_INITPOS = "bundle_key_init_pos";
    public static final String KEY_RESULT_LIST = "key_result_list";
    public static final String KEY_DONE = "key_done";
    private ArrayList<Image> mPhotos = new ArrayList<>();
    private TextView mTvCount;
    private ViewPager mViewPager;
    private DraweePagerAdapter mAdapter;

    /**
     * Static hand-off between the caller and this activity in both directions; refresh reads it
     * once and clears it to null.
     */
    public static ArrayList<Image> transData = new ArrayList<>();

    /**
     * pos picks the starting page and code is the request code the caller receives;
     * isExpressDetail false makes the header show the retake label.
     */
    public static void showImage(Activity context, ArrayList<Image> mPath, int pos, int code, boolean isExpressDetail) {
        Intent intent = new Intent(context, ShowImagesActivity.class);
        transData = mPath;
        intent.putExtra("isExpressDetail", isExpressDetail);
        intent.putExtra(BUNDLE_KEY_INITPOS, pos);
        context.startActivityForResult(intent, code);
    }

    /**
     * Single-bitmap preview, started as not an express detail so the retake label appears.
     */
    public static void showImage(Activity activity, Bitmap bitMap, int code) {
        ArrayList<Image> mPath = new ArrayList<>();
        Image photo = new Image();
        photo.bitmap = bitMap;
        mPath.add(photo);
        showImage(activity, mPath, 0, code, false);
    }

    /**
     * Single path or URL preview with request code 0 and no retake label.
     */
    public static void showImage(Activity context, String first) {
        ArrayList<Image> mPath = new ArrayList<>();
        Image photo = new Image();
        photo.path = first;
        mPath.add(photo);
        showImage(context, mPath, 0, 0, true);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        handleFinishSelected(false);
        super.onBackPressed();
    }

    @Override
    public void initComponent() {
        setTitle("图片预览");
        // A missing extra counts as true, so the retake label is shown only when a caller passes
        // false explicitly.
        boolean isExpressDetail = getIntent().getBooleanExtra("isExpressDetail", true);
        if (!isExpressDetail) {
            setRightBtnText("重拍");
        }
        // The listener is set in both cases and opens the retake screen with request code 11; its
        // result arrives in onActivityResult.
        setRighBtnOnclickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ExpressRemakePhotoActivity.start(ShowImagesActivity.this, 11, null);
            }
        });
        findViewById(R.id.tv_header_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleFinishSelected(false);
                finish();
            }
        });
        Intent intent = getIntent();
        mTvCount = (TextView) findViewById(R.id.tv_count);
        mViewPager = (ViewPager) findViewById(R.id.view_pager);
        mViewPager.addOnPageChangeListener(this);
        refresh(intent);
    }


    @Override
    public void setListener() {

    }

    @Override
    public void doNet() {

    }

    @Override
    public void onDestroy() {
        mViewPager.removeOnPageChangeListener(this);
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        refresh(intent);
    }

    private void refresh(Intent intent) {
        // Photos sent as a Parcelable extra win; otherwise the static list is taken and cleared so
        // a later refresh cannot reuse it.
        mPhotos = intent.getParcelableArrayListExtra(BUNDLE_KEY_PHOTOS);
        if (mPhotos == null) {
            if (transData != null) {
                mPhotos = transData;
                transData = null;
            }
        }
        mTvCount.setText("1/" + mPhotos.size());
        mAdapter = new DraweePagerAdapter(mPhotos);
        mViewPager.setAdapter(mAdapter);
        int index = intent.getIntExtra(BUNDLE_KEY_INITPOS, 0);
        // Clamps an index beyond the list, e.g. 7 with 3 images becomes 2.
        index = index > mAdapter.getCount() ? mAdapter.getCount() - 1 : index;
        mViewPager.setCurrentItem(index);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_right) {
            handleFinishSelected(true);
            finish();
        }
    }


    private void handleFinishSelected(boolean done) {
        // Publishes the list back to the caller through the static field, since the result Intent
        // only carries the done flag.
        transData = mPhotos;
        Intent intent = new Intent();
        intent.putExtra(KEY_DONE, done);
        setResult(RESULT_OK, intent);
    }


    private Image getCurrentPhoto() {
        if (mPhotos != null && mPhotos.size() > 0) {
            if (mViewPager.getCurrentItem() < mPhotos.size()) {
                return mPhotos.get(mViewPager.getCurrentItem());
            }
        }
        return null;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Positions are zero-based, so page 0 of 4 reads "1/4".
        mTvCount.setText((position + 1) + "/" + mPhotos.size());
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public int getContentViewResource() {
        return R.layout.activity_image_preview;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            // Any result carrying data reloads the pager from it, through the same extra-or-static
            // fallback as the launch Intent.
            refresh(data);
        }
    }

    /**
     * Pager adapter that builds a zoomable PhotoView per page and returns that view itself as the
     * page key.
     */
    public class DraweePagerAdapter extends PagerAdapter {
        private static final String TAG = "ImagePreview";
        private ArrayList<Image> images = new ArrayList<>();

        public DraweePagerAdapter(ArrayList<Image> images) {
            this.images = images;
        }

        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            PhotoView photoView = new PhotoView(container.getContext());
            // A set bitmap takes priority; otherwise a path starting with "http" is loaded as a
            // URL and anything else as a local file.
            if (null != images.get(position).bitmap) {
                photoView.setImageBitmap(images.get(position).bitmap);
            } else
                if (images.get(position).path.startsWith("http")) {
                Glide.with(ShowImagesActivity.this)
                        .load(images.get(position).path)
                        .into(photoView);
            } else {
                Glide.with(ShowImagesActivity.this)
                        .load(new File(images.get(position).path))
                        .into(photoView);
            }
            // An exception while attaching is only printed, and the view is still returned as the
            // page.
            try {
                container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return photoView;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The identity check works because instantiateItem returns the view it added.
            return view == object;
        }
    }
}
