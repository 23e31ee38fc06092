/*
 * Full-screen activity that pages through images, one MyZoomImageView per entry. onCreate finds
 * the layout and views by resource name, then loadData takes local paths (and optional http URLs)
 * from the intent extras, or else lists the files in the sdcard image directory. It then builds
 * one view per path and attaches the adapter. onPageSelected updates the "n/total" label, moves
 * loading and GIF playback to the new page and preloads bitmaps for its neighbours. An
 * OutOfMemoryError while loading a bitmap clears every view and rebuilds them, keeping
 * currentIndex so the same page is shown again.
 */
package com.huawei.hedexmobile.image.show.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.huawei.hedex.mobile.common.utility.Debug;
import com.huawei.hedexmobile.image.choose.utils.FileUtil;
import com.huawei.hedexmobile.image.choose.utils.ImageUtil;
import com.huawei.hedexmobile.image.show.core.ImageRequstInf;
import com.huawei.hedexmobile.image.show.core.MyZoomImageView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 大图View页面 配合 ViewPager 使用
 */
public class ImageViewPager extends Activity implements ViewPager.OnPageChangeListener {
    /**
     * Log tag; it takes FileUtil's simple name, not this class's.
     */
    private static final String tag =  FileUtil.class.getSimpleName();
    /**
     * Matched to urlList by position; it may be null or shorter than urlList.
     */
    private List<String> httpUrlList;
    /**
     * Local image paths, one per page; the adapter's page count is this list's size.
     */
    private List<String> urlList;
    private LayoutInflater inflater;
    private ViewPager viewPager;
    private TextView indexText;

    /**
     * Views in the same order as urlList; the adapter hands them out by position.
     */
    private List<MyZoomImageView> zoomViews = new ArrayList<MyZoomImageView>();
    private MyAdapter adapter;
    /**
     * Page to show after loading, kept up to date by onPageSelected so a rebuild reopens the same
     * page.
     */
    private int currentIndex = 0;
    /**
     * Once true, loadData keeps currentIndex instead of taking imageIndex from the extras.
     */
    private boolean reinitializing = false;
    /**
     * Page whose bitmap and GIF are active; it is reset before another page takes over.
     */
    private int selectedPage = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getResources().getIdentifier("hedexmoible_image_activity_image_view", "layout", getPackageName()));
        initViews();
        // initViews must run first, because loadData uses the inflater, label and pager it sets.
        loadData();
    }

    private void loadData() {
        Intent intent = getIntent();
        if (intent != null) {
            if (intent.hasExtra("urlList")) {
                Bundle bundle = intent.getExtras();
                if (bundle == null) {
                    return;
                }

                urlList = bundle.getStringArrayList("urlList");
                httpUrlList = bundle.getStringArrayList("httpUrlList");
                // getInt gives 0 when the key is absent, so the first page is shown.
                int index = bundle.getInt("imageIndex");

                if (!reinitializing) {
                    currentIndex = index;
                    bundle.remove("imageIndex");
                }

            } else {
                // no URLs passed: show the images stored in the local image directory
                urlList = new ArrayList<String>();
                // listFiles returns null when the directory can't be listed, hence the check
                // before iterating.
                File imageDirectory = FileUtil.mkDirAbsoultePath(FileUtil.getSdcardPath() + "/image");
                if (imageDirectory != null && imageDirectory.listFiles() != null) {
                    for (File file : imageDirectory.listFiles()) {
                        if (file != null)
                            try {
                                urlList.add(file.getCanonicalPath());
                            } catch (IOException e) {
                                Debug.e(tag, e.getMessage());
                            }
                    }
                }

            }

            if (urlList != null) {
                int layoutValue = getResources().getIdentifier("hedexmoible_image_zoom_image_item", "layout", getPackageName());
                int index = 0;
                for (String url : urlList) {
                    MyZoomImageView zoomView;
                    // Inflated with no parent, so the layout's root element must be a
                    // MyZoomImageView.
                    zoomView = (MyZoomImageView) inflater.inflate(layoutValue, null);
                    zoomView.setImageRequstInf(createImageRequest());
                    zoomView.setUrl(url);
                    // For example, with three paths and two http URLs, the third view gets no http
                    // URL.
                    if (httpUrlList != null && httpUrlList.size() > index) {
                        zoomView.setHttpUrl(httpUrlList.get(index));
                    }
                    zoomViews.add(zoomView);

                    // Only the page to be shown is loaded here; onPageSelected loads its
                    // neighbours.
                    if (currentIndex == index) {
                        loadBitmap(currentIndex);
                        zoomView.startLoadingImg();
                    }
                    index++;
                }
                // For example, currentIndex 2 of five images shows "3/5".
                indexText.setText((currentIndex + 1) + "/" + urlList.size());
            }

            // The adapter is created once; a rebuild reuses it and only notifies it.
            if (adapter == null) {
                adapter = new MyAdapter();
                viewPager.setAdapter(adapter);
            }

            adapter.notifyDataSetChanged();
            viewPager.setCurrentItem(currentIndex);

            // set the selected page to current page
            onPageSelected(currentIndex);
        }
    }

    /**
     * Loader for the pictures' http urls; subclasses may supply their own.
     */
    protected ImageRequstInf createImageRequest() {
        return new ImageRequst();
    }

    /**
     * Indexes outside the list are ignored, so the neighbours of the first and last page are
     * skipped safely; views that already hold a bitmap are left alone.
     */
    private void loadBitmap(int index) {
        if (index < zoomViews.size() && index >= 0) {
            MyZoomImageView zoomView = zoomViews.get(index);
            if (!zoomView.isSetBitmap()) {
                String localPath = zoomView.getlocalUrl();
                try {
                    zoomView.setmBitmap(ImageUtil.getBitmapSamle(this, localPath));
                } catch (OutOfMemoryError e) {
                    // clean all MyZoomImageViews and start re-init.
                    clearnAllLIstAndReInit();
                }
            }
        }
    }

    private void initViews() {
        int indexId = getResources().getIdentifier("index", "id", getPackageName());
        int viewPagerId = getResources().getIdentifier("viewpager", "id", getPackageName());

        inflater = LayoutInflater.from(this);
        indexText = (TextView) findViewById(indexId);
        viewPager = (ViewPager) findViewById(viewPagerId);
        viewPager.setOnPageChangeListener(this);

    }

    /**
     * Empties the views and notifies the adapter before rebuilding, so the pager drops its old
     * pages before loadData recreates them.
     */
    public void clearnAllLIstAndReInit() {
        reinitializing = true;
        zoomViews.clear();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        initViews();
        loadData();
    }

    /**
     * Each page is a prebuilt view from zoomViews, and that same view is the key object, so
     * isViewFromObject checks identity.
     */
    private class MyAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return urlList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(zoomViews.get(position));
            return zoomViews.get(position);
        }

        /**
         * The bitmap is reset, the GIF stopped and the view released before it is removed, so
         * off-screen pages stop holding image data.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            zoomViews.get(position).reSetmBitmap();
            zoomViews.get(position).stopGifExecute();
            zoomViews.get(position).release();
            container.removeView(zoomViews.get(position));
        }
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    public void onPageSelected(int index) {
        indexText.setText((index + 1) + "/" + urlList.size());

        if (zoomViews != null && zoomViews.size() > 0) {
            // reset selected page's bmp, and stop executing GIF
            zoomViews.get(selectedPage).reSetmBitmap();
            zoomViews.get(selectedPage).stopGifExecute();
            // update the selected page
            selectedPage = index;
            currentIndex = index; // for getting the correct index when re-init.
            // start GIF for selected page
            zoomViews.get(selectedPage).reSetmBitmap();
            zoomViews.get(selectedPage).startLoadingImg();
            zoomViews.get(selectedPage).startGifExecute();
            // bitmaps for the neighbouring pages
            loadBitmap(index - 1);
            loadBitmap(index + 1);
        }
    }

    @Override
    public void finish() {
        super.finish();
        // The check skips the call when the view list is empty or shorter than selectedPage.
        if (selectedPage < zoomViews.size()) {
            zoomViews.get(selectedPage).stopGifExecute();
        }
    }

}
