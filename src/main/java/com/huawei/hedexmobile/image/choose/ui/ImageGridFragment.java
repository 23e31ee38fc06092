/*
 * Shows the images of one album bucket in a grid and returns the chosen paths to the calling
 * activity. Its image list is either set by the bucket fragment before this fragment is shown, or
 * loaded in onCreateView from the first bucket the album helper returns. The grid adapter receives
 * the handler, the max count and the history count. On those messages the handler refreshes the
 * grid or shows a limit toast. The done button reads the selected paths from the shared static map
 * and returns them once, guarded by the pending flag the activity set.
 */
package com.huawei.hedexmobile.image.choose.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.GridView;

import com.huawei.hedex.mobile.common.utility.ToastUtil;
import com.huawei.hedex.mobile.common.view.CommonTitleBar;
import com.huawei.hedex.mobile.common.view.CommonTitleBarOnClickListener;
import com.huawei.hedexmobile.image.R;
import com.huawei.hedexmobile.image.choose.adapter.ImageGridAdapter;
import com.huawei.hedexmobile.image.choose.entity.ImageBucketEntity;
import com.huawei.hedexmobile.image.choose.entity.ImageItemEntity;
import com.huawei.hedexmobile.image.choose.utils.AlbumHelper;
import com.huawei.hedexmobile.image.choose.utils.Bimp;

import java.util.ArrayList;
import java.util.List;

/**
 * 缩略图界面 Grid Fragment
 */
public class ImageGridFragment extends Fragment {
    /** 照片返回key */
    public static final String  COMPONENT_CHOOSE_IMG_RESULT = "COMPONENT_CHOOSE_IMG_RESULT";
    /** 更新grid标示 */
    public static final int     MSG_UPDATE_LISTVIEW         = 18;
    /**
     * handler key
     */
    public static final int     MSG_MAX_IMAGE               = 0;
    private ImageGridAdapter    gridAdapter;
    /**
     * Null or empty means no bucket was supplied yet, in which case onCreateView loads one itself.
     */
    private List<ImageItemEntity>      imgList                     = null;
    private GridView            gridView;
    private AlbumHelper         helper;
    private String              title;
    private Context             context                     = null;
    private Button              chooseButton;
    /**
     * Default of 9, replaced by the activity with the caller's limit before the view is built. It
     * is also the number shown in the limit toast.
     */
    private int                 maxPic                      = 9;
    /**
     * Read from the fragment arguments in onCreate and handed to the grid adapter.
     */
    private int                 pictureNumber;
    private PictureBucketFragment pictureBucketFragment;
    private List<ImageBucketEntity> bucketList;

    public ImageGridFragment() {
        super();
    }

    /**
     * Passed to the grid adapter and bound to the looper of the thread that built the fragment. It
     * uses gridAdapter and context, so messages must not arrive before onCreate and onCreateView
     * have set them.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (msg == null) {
                return;
            }
            switch (msg.what) {
            case MSG_UPDATE_LISTVIEW:
                gridAdapter.notifyDataSetChanged();
                break;
            case MSG_MAX_IMAGE:
                String tipFormat = getResources().getString(R.string.choose_max_image_tip);
                // Example: with maxPic 9, the format's placeholder is filled with 9.
                String tip = String.format(tipFormat, maxPic);
                ToastUtil.showMsg(context, tip);
                break;
            default:
                break;
            }
        }
    };

    CommonTitleBarOnClickListener titleBarListener = new CommonTitleBarOnClickListener() {
        @Override
        public void onClick(View v) {
            // The right title button returns an empty list with RESULT_OK and finishes, ignoring
            // any selection made in the grid.
            if (v.getId() == CommonTitleBar.ID_RIGHT_BTN) {
                ArrayList<String> list = new ArrayList<String>();
                returnResult(list);
            } else if (v.getId() == CommonTitleBar.ID_LEFT_BTN) {
                // 进入PictureBucketFragment
                FragmentManager fManager = getFragmentManager();
                // Swaps the bucket list back in with replace rather than a back stack, so the same
                // bucket fragment instance rebuilds its view.
                fManager.beginTransaction().replace(R.id.contentframe, pictureBucketFragment, "PictureBucketFragment")
                        .commit();
            }
        }

        @Override
        public void onCheckedChange(CompoundButton compoundButton) {
            // do nothing
        }
    };

    /**
     * 初始化图片列表
     * 
     * @param rootView 根view
     */
    private void initImageList(View rootView) {
        ImageBucketEntity listImageEntity;
        // Skips the reload when the bucket fragment already supplied images. If the supplied list
        // is empty, this falls back to the first bucket of the helper's list instead.
        if (imgList == null || imgList.size() == 0) {
            bucketList = helper.getImagesBucketList(true);
            if (bucketList != null && bucketList.size() > 0) {
                listImageEntity = bucketList.get(0);
                imgList = listImageEntity.getImageList();
                title = listImageEntity.getBucketName();
            }
        }
        // Example: when the helper returns no buckets, imgList becomes a new empty list, the title
        // becomes "photo", and the no-data view replaces the grid.
        if (imgList == null || imgList.size() == 0) {
            // A non-null list is needed because the grid adapter is built from it in initGridView.
            imgList = new ArrayList<ImageItemEntity>();
            title = "photo";
            rootView.findViewById(R.id.grid_img_none_data).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.image_gridView).setVisibility(View.GONE);
        } else {
            rootView.findViewById(R.id.grid_img_none_data).setVisibility(View.GONE);
            rootView.findViewById(R.id.image_gridView).setVisibility(View.VISIBLE);
        }
    }

    /**
     * 返回照片路径
     * 
     * @param pictures 参数pictures的值
     */
    private void returnResult(ArrayList<String> pictures) {
        Intent intent = new Intent();
        // The bucket fragment writes its result under the same key, so the caller reads one extra
        // whichever screen finished.
        intent.putStringArrayListExtra(COMPONENT_CHOOSE_IMG_RESULT, pictures);
        ((Activity) context).setResult(Activity.RESULT_OK, intent);
        ((Activity) context).finish();
    }

    /**
     * 初始化gridview
     * 
     * @param rootView 根view
     */
    private void initGridView(View rootView) {
        // 获取整个标题的大小。
        final Intent intent = getActivity().getIntent();
        int height = 0;
        // A zero or missing titleHeight extra keeps the title bar's layout height.
        if (intent != null && intent.hasExtra("titleHeight")) {
            height = intent.getIntExtra("titleHeight", 0);
        }

        CommonTitleBar titleBar = (CommonTitleBar) rootView.findViewById(R.id.titleBar);
        titleBar.setOnBtnClickListener(this.titleBarListener);
        if (0 != height) {
            titleBar.getLayoutParams().height = height;
        }

        gridView = (GridView) rootView.findViewById(R.id.image_gridView);
        // 设置gridview的按下状态的图片
        gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));

        // 初始化适配器
        gridAdapter = new ImageGridAdapter(context, imgList, handler, maxPic, rootView, pictureNumber);

        gridView.setAdapter(gridAdapter);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int arg2, long arg3) {
                // Only refreshes the grid and changes no selection itself.
                gridAdapter.notifyDataSetChanged();
            }
        });
        chooseButton = (Button) rootView.findViewById(R.id.limited_choose_img_num);
        chooseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<String> list = new ArrayList<String>();
                // Collects every path in the shared map, including the history paths the caller
                // passed in.
                for (String key : Bimp.map.values()) {
                    list.add(key);
                }
                // The flag is cleared before returning, so a second tap before the activity closes
                // returns nothing again.
                if (Bimp.isResultPending()) {
                    Bimp.setResultPending(false);
                    returnResult(list);

                }
            }
        });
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
     * 获取imgList
     * 
     * @return imgList
     */
    public List<ImageItemEntity> getImgList() {
        return imgList;
    }

    /**
     * 获取maxPic
     * 
     * @return maxPic
     */
    public int getMaxPic() {
        return maxPic;
    }

    /**
     * 获取pictureBucketFragment
     * 
     * @return pictureBucketFragment
     */
    public PictureBucketFragment getPictureBucketFragment() {
        return pictureBucketFragment;
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.support.v4.app.Fragment#onCreate(android.os.Bundle)
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Throws if the fragment was created without arguments. A missing "pictureNumber" key
        // yields 0.
        pictureNumber = getArguments().getInt("pictureNumber");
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
        View rootView = inflater.inflate(R.layout.component_image_grid, null);
        // initImageList must run first because the grid adapter is built from its list. The helper
        // must already be set, since initImageList may query it.
        initImageList(rootView);
        initGridView(rootView);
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
     * 设置imgList
     * 
     * @param imgList 参数将要设置的imgList
     */
    public void setImgList(List<ImageItemEntity> imgList) {
        // Called by the bucket fragment before it shows this fragment. An empty list makes
        // onCreateView load the helper's first bucket instead.
        this.imgList = imgList;
    }

    /**
     * 设置maxPic
     * 
     * @param maxPic 参数将要设置的maxPic
     */
    public void setMaxPic(int maxPic) {
        // Only takes effect if called before onCreateView, where the value is handed to the
        // adapter.
        this.maxPic = maxPic;
    }

    /**
     * 设置pictureBucketFragment
     * 
     * @param pictureBucketFragment 参数将要设置的pictureBucketFragment
     */
    public void setPictureBucketFragment(PictureBucketFragment pictureBucketFragment) {
        this.pictureBucketFragment = pictureBucketFragment;
    }

    /**
     * 设置title
     * 
     * @param title 参数将要设置的title
     */
    public void setTitle(String title) {
        this.title = title;
    }

}
