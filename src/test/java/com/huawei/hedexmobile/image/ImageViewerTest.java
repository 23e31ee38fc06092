/*
 * Opens ImageViewPager from the main screen through ImageManager.openImage, using image files
 * written to emulated external storage. The viewer is then built from the intent that openImage
 * started. One test checks the index text for each page, a double-tap zoom on a 64x48 JPEG, and
 * GIF playback on the second page. The other test taps a photo whose file was never written and
 * checks that the viewer does not finish.
 */
package com.huawei.hedexmobile.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.huawei.hedexmobile.image.show.activity.ImageViewPager;
import com.huawei.hedexmobile.image.show.core.MyZoomImageView;
import com.huawei.support.mobile.AppTestSupport;
import com.huawei.support.mobile.module.web.ui.HWSupportMobileWebContainer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

/** Photos full screen (ImageViewPager): a page per photo, zoom by double tap, GIFs play. */
@RunWith(RobolectricTestRunner.class)
public class ImageViewerTest {

    /** A 1x1 GIF of two frames. */
    private static final byte[] GIF = {'G', 'I', 'F', '8', '9', 'a', 1, 0, 1, 0, (byte) 0x80, 0, 0, -1, -1, -1, 0, 0, 0,
            0x21, (byte) 0xF9, 4, 0, 10, 0, 0, 0, 0x2C, 0, 0, 0, 0, 1, 0, 1, 0, 0, 2, 2, 0x44, 1, 0,
            0x21, (byte) 0xF9, 4, 0, 10, 0, 0, 0, 0x2C, 0, 0, 0, 0, 1, 0, 1, 0, 0, 2, 2, 0x44, 1, 0, 0x3B};

    /**
     * One tap is a DOWN and then an UP at (50,50), with every event time set to 0. The view must
     * be laid out first so that this point lies inside it.
     */
    private static void tap(View view) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, 50, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 50, 50, 0));
    }

    @Test
    public void photosOpenFullScreenZoomAndPlayGifs() throws Exception {
        // The storage must be mounted for getExternalStorageDirectory to hold the files.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File photo = new File(Environment.getExternalStorageDirectory(), "fan.jpg");
        try (OutputStream out = new FileOutputStream(photo)) {
            // The JPEG is a blank 64x48 ARGB bitmap compressed at quality 90.
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        File gif = new File(Environment.getExternalStorageDirectory(), "blink.gif");
        try (OutputStream out = new FileOutputStream(gif)) {
            out.write(GIF);
        }
        HWSupportMobileWebContainer main = AppTestSupport.mainScreen();
        // There are two paths, an empty second list and start index 0, so the viewer opens on the
        // JPEG.
        ImageManager.openImage(main, new ArrayList<String>(Arrays.asList(photo.getPath(), gif.getPath())),
                new ArrayList<String>(), 0);
        Intent intent = shadowOf(main).getNextStartedActivity();
        ImageViewPager viewer = Robolectric.buildActivity(ImageViewPager.class, intent).setup().get();
        ViewPager pages = viewer.findViewById(com.huawei.support.mobile.R.id.viewpager);
        TextView index = viewer.findViewById(com.huawei.support.mobile.R.id.index);
        // The index is 1-based position over total: page 0 of 2 shows 1/2.
        assertEquals("1/2", index.getText().toString());

        MyZoomImageView first = (MyZoomImageView) pages.getChildAt(0);
        assertTrue(first.isSetBitmap());
        // The view gets a 1080x1920 size before it is tapped.
        first.layout(0, 0, 1080, 1920);
        tap(first);
        tap(first);
        // a double tap doubles the scale, the state the view calls ZOOM_OUT
        assertEquals(MyZoomImageView.STATUS_ZOOM_OUT, first.getCurrentStatus());

        // Moving to item 1 updates the index to 2/2.
        pages.setCurrentItem(1);
        assertEquals("2/2", index.getText().toString());
        MyZoomImageView second = (MyZoomImageView) pages.getChildAt(1);
        // GIF playback is not reported at once, so the main looper is run until the second view
        // reports STATUS_GIF or 10 s pass.
        AppTestSupport.waitFor(() -> second.getCurrentStatus() == MyZoomImageView.STATUS_GIF);
    }

    @Test
    public void tapOnAPhotoThatFailedToLoadRetriesAndKeepsTheViewerOpen() {
        HWSupportMobileWebContainer main = AppTestSupport.mainScreen();
        // The path names a file in the cache dir that is never written, so the photo fails to
        // load.
        ImageManager.openImage(main, new ArrayList<String>(Arrays.asList(new File(main.getCacheDir(), "gone.jpg").getPath())),
                new ArrayList<String>(), 0);
        ImageViewPager viewer = Robolectric.buildActivity(ImageViewPager.class, shadowOf(main).getNextStartedActivity())
                .setup().get();
        MyZoomImageView photo = (MyZoomImageView) ((ViewPager) viewer.findViewById(com.huawei.support.mobile.R.id.viewpager))
                .getChildAt(0);
        photo.layout(0, 0, 1080, 1920);
        tap(photo);
        // A simulated second passes on the main looper, so delayed work from the tap runs before
        // the check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(viewer.isFinishing());
    }
}
