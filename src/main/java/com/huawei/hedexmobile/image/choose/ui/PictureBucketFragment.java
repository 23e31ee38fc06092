/*
 * Lists the album buckets and, on a tap, hands that bucket's images and name to the shared grid
 * fragment and swaps it in. Buckets are loaded from the album helper each time the view is
 * created. Before the list adapter is built, an arrow bitmap is decoded and passed to the bitmap
 * cache. The title bar either closes the activity or returns an empty result.
 */
package com.huawei.hedexmobile.image.choose.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ListView;

import com.huawei.hedex.mobile.common.view.CommonTitleBar;
import com.huawei.hedex.mobile.common.view.CommonTitleBarOnClickListener;
import com.huawei.hedexmobile.image.R;
import com.huawei.hedexmobile.image.choose.adapter.ImageBucketAdapter;
import com.huawei.hedexmobile.image.choose.entity.ImageBucketEntity;
import com.huawei.hedexmobile.image.choose.utils.AlbumHelper;
import com.huawei.hedexmobile.image.choose.utils.BitmapCache;

import java.util.ArrayList;
import java.util.List;

/**
 * 相册文件夹列表 PictureBucketFragment
 * 
 * @see Fragment
 */
public class PictureBucketFragment extends Fragment {

    /** 返回key */
    public static final String            COMPONENT_CHOOSE_IMG_RESULT = "COMPONENT_CHOOSE_IMG_RESULT";
    /**
     * Set in onCreate from the hosting activity and cast to Activity when finishing.
     */
    private Context                       context                     = null;
    private List<ImageBucketEntity>             bucketList;
    private ListView                      listView;
    private ImageBucketAdapter            adapter;
    private AlbumHelper                   helper;
    private ImageGridFragment             imageGridFragment;

    CommonTitleBarOnClickListener titleBarListener = new CommonTitleBarOnClickListener() {
        /*
         * (non-Javadoc)
         * 
         * @see
         * com.huawei.hedex.mobile.common.view.CommonTitleBarOnClickListener#onClick(android.view.View)
         */
        @Override
        public void onClick(View v) {
            // The left button finishes without calling setResult, so the caller gets
            // RESULT_CANCELED. The right button returns an empty list with RESULT_OK.
            if (v.getId() == CommonTitleBar.ID_LEFT_BTN) {
                ((Activity) context).finish();
            } else if (v.getId() == CommonTitleBar.ID_RIGHT_BTN) {
                ArrayList<String> list = new ArrayList<String>();
                returnResult(list);

            }
        }

        @Override
        public void onCheckedChange(CompoundButton compoundButton) {

        }
    };

    /**
     * 加载文件夹
     */
    private void loadBuckets() {
        // Passes false, while the grid fragment's own fallback load passes true.
        bucketList = helper.getImagesBucketList(false);
        // Decoded again on every view creation and handed to BitmapCache before the adapter is
        // built.
        Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.bbs_arrow_right);
        BitmapCache.createPicBimap(bmp);
    }

    /**
     * 初始化listview
     * 
     * @param rootView 根view
     */
    private void initListView(View rootView) {
        // 获取整个标题的大小。
        final Intent intent = getActivity().getIntent();
        int height = 0;
        if (intent != null && intent.hasExtra("titleHeight")) {
            height = intent.getIntExtra("titleHeight", 0);
        }

        listView = (ListView) rootView.findViewById(R.id.image_bucket_listView);
        listView.setDividerHeight(0);
        adapter = new ImageBucketAdapter(context, bucketList);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The list and title are set before the replace because the grid's onCreateView
                // only loads its own bucket when this list is null or empty.
                imageGridFragment.setImgList(bucketList.get(position).getImageList());
                imageGridFragment.setTitle(bucketList.get(position).getBucketName());
                // 进入ImageGridFragment
                FragmentManager fManager = getFragmentManager();
                // Uses replace with no back stack, so the grid's left title button brings this
                // fragment back explicitly.
                fManager.beginTransaction().replace(R.id.contentframe, imageGridFragment, "ImageGridFragment").commit();
            }
        });

        final CommonTitleBar titleBar = (CommonTitleBar) rootView.findViewById(R.id.titleBar);
        // A zero or missing titleHeight extra leaves the layout height unchanged.
        if (0 != height) {
            titleBar.getLayoutParams().height = height;
        }
        titleBar.setOnBtnClickListener(this.titleBarListener);
    }

    /**
     * 返回结果集
     * 
     * @param pictures 参数pictures的值
     */
    private void returnResult(ArrayList<String> pictures) {
        Intent intent = new Intent();
        // Stored with putExtra as a Serializable list under the same key the grid fragment uses.
        intent.putExtra(COMPONENT_CHOOSE_IMG_RESULT, pictures);
        ((Activity) context).setResult(Activity.RESULT_OK, intent);
        ((Activity) context).finish();
    }

    /**
     * 获取helper
     * 
     * @return helper
     */
    public AlbumHelper getHelper() {
        return helper;
    }

    /**
     * 获取imageGridFragment
     * 
     * @return imageGridFragment
     */
    public ImageGridFragment getImageGridFragment() {
        return imageGridFragment;
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.support.v4.app.Fragment#onCreate(android.os.Bundle)
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.support.v4.app.Fragment#onCreateView(android.view.LayoutInflater,
     * android.view.ViewGroup, android.os.Bundle)
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.component_image_bucket, null);
        // loadBuckets must run before initListView, which builds the adapter and click handler
        // from bucketList. The helper must be set beforehand.
        loadBuckets();
        initListView(rootView);
        return rootView;
    }

    /**
     * 设置helper
     * 
     * @param helper 参数将要设置的helper
     */
    public void setHelper(AlbumHelper helper) {
        this.helper = helper;
    }

    /**
     * 设置imageGridFragment
     * 
     * @param imageGridFragment 参数将要设置的imageGridFragment
     */
    public void setImageGridFragment(ImageGridFragment imageGridFragment) {
        // Called by the activity before this fragment is shown. If it is never set, the first item
        // tap fails.
        this.imageGridFragment = imageGridFragment;
    }

}
