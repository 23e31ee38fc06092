/*
 * Builds the pages of an ImageOriginPager from a list of image file paths, one ImageZoomView page
 * per path. Each page's bitmap is read from disk when the page is created. Whenever a page becomes
 * current, its zoom view is handed to the pager, so the pager's touch checks consult the visible
 * image.
 */
package com.huawei.support.mobile.common.component.viewpager;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.huawei.support.mobile.R;
import com.huawei.support.mobile.common.component.imagezoom.ImageZoomView;
import com.huawei.support.mobile.common.utils.BitmapUtils;

import java.io.File;
import java.util.List;

public class ImageOriginPagerAdapter extends BasePagerAdapter {
    private LayoutInflater inflater;

    public ImageOriginPagerAdapter(Context c, List<String> list) {
        super(c, list);
        inflater = LayoutInflater.from(c);
    }

    /**
     * Falls back to the launcher icon when the path is not an existing regular file, so a missing
     * path or a directory still yields a page.
     */
    private Bitmap loadBitmap(String url) {
        Bitmap bitmap;
        File file = new File(url);
        if (!file.isFile()) {
            Log.v("getLoacalBitmap", "url =" + url);
            bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher);
        } else {
            bitmap = BitmapUtils.getimage(context, url);
        }
        return bitmap;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes ViewPager treat every page as gone after notifyDataSetChanged, so
        // all live pages are rebuilt through instantiateItem.
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View imageLayout = inflater.inflate(R.layout.ua_imageviewer_origin_item, container, false);
        ImageZoomView imageZoomView = (ImageZoomView) imageLayout
                .findViewById(R.id.iv_ua_imageviewer_origin_item);

        imageZoomView.setImageBitmap(loadBitmap(urls.get(position)));

        container.addView(imageLayout, 0);
        return imageLayout;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        // The cast ties this adapter to ImageOriginPager; any other container throws
        // ClassCastException.
        super.setPrimaryItem(container, position, object);
        ((ImageOriginPager) container).imageZoomView = ((ImageZoomView) (((View) object)
                .findViewById(R.id.iv_ua_imageviewer_origin_item)));
    }

}
