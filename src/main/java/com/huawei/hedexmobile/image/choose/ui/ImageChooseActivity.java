/*
 * Runs an image picker. It reads the caller's extras into the shared selection state and builds
 * one album helper. It then creates one grid fragment and one bucket fragment that hold references
 * to each other, and shows the bucket list first. Either fragment can finish this activity, so all
 * the wiring in onCreate is done before any fragment is shown.
 */
package com.huawei.hedexmobile.image.choose.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import com.huawei.hedexmobile.image.R;
import com.huawei.hedexmobile.image.choose.utils.AlbumHelper;
import com.huawei.hedexmobile.image.choose.utils.Bimp;

import java.util.List;

/**
 * 照片选择calss
 * 
 */
public class ImageChooseActivity extends FragmentActivity {

   
    private AlbumHelper albumHelper;
    private FragmentManager fragmentManager;
    private ImageGridFragment gridFragment;
    private int historyNumber = 0;
    private PictureBucketFragment bucketFragment;
    private int maxPic = 9;

    /**
     * 读取Intent中的参数
     */
    private void readIntentExtras() {
        Intent intent = this.getIntent();
        albumHelper = new AlbumHelper();
        albumHelper.init(getApplicationContext());
        // Marks a result as still pending and clears the shared static map, so the grid's done
        // button returns once and starts from only the history passed in below.
        Bimp.setResultPending(true);
        Bimp.map.clear();
        if (intent != null) {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                if (extras.containsKey("COMPONENT_CHOOSE_KEEP_HISTORY")) {
                    // Each kept path is stored as both key and value, and the grid's done button
                    // later returns the map's values.
                    List<String> keepHistoryList = (List<String>) extras.get("COMPONENT_CHOOSE_KEEP_HISTORY");
                    if (keepHistoryList != null) {
                        for (String key : keepHistoryList) {
                            Bimp.map.put(key,key);
                        }
                    }
                }
                if (extras.containsKey("COMPONENT_CHOOSE_KEEP_HISTORY_NUMBER")) {
                    // The extra must hold an Integer, since a null or other type fails the cast or
                    // unboxing. It is passed on as the grid's "pictureNumber" argument.
                    historyNumber = (Integer) extras.get("COMPONENT_CHOOSE_KEEP_HISTORY_NUMBER");
                }
                // The default of 9 is kept when the key is absent.
                maxPic = extras.getInt("COMPONENT_CHOOSE_MAX_PIC", maxPic);
            }
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.component_image_choose);
        readIntentExtras();
        gridFragment = new ImageGridFragment();
        Bundle b = new Bundle();
        b.putInt("pictureNumber", historyNumber);
        gridFragment.setArguments(b);
        gridFragment.setMaxPic(maxPic);
        gridFragment.setHelper(albumHelper);
        bucketFragment = new PictureBucketFragment();
        bucketFragment.setHelper(albumHelper);
        bucketFragment.setImageGridFragment(gridFragment);
        gridFragment.setPictureBucketFragment(bucketFragment);
        bucketFragment.setImageGridFragment(gridFragment);
        fragmentManager = getSupportFragmentManager();
        // Only the bucket list is shown at start. The grid fragment created above is shown when a
        // bucket is tapped.
        fragmentManager.beginTransaction().replace(R.id.contentframe, bucketFragment, "test").commit();
    }

}
