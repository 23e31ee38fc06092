/*
 * Feeds a drag-enabled grid of online tools, each shown with an icon, a decoded title and a delete
 * button. The adapter keeps its own copy of the tool list. Dragging reorders that copy through
 * onItemMoved, and tapping a delete button removes the entry and reports it to the
 * OnToolRemovedListener given at construction. Icon and text sizes must be set before views are
 * first created, because only createView applies them. Icons come from bundled assets, a cached
 * file or a download, chosen by the entity's type.
 */
package com.huawei.support.mobile.module.onlinetools;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.huawei.hedex.mobile.common.utility.DeviceUtil;
import com.huawei.hedexmobile.image.choose.utils.ImageUtil;
import com.huawei.support.mobile.R;
import com.huawei.support.mobile.common.component.draggridview.OnItemMoveListener;
import com.huawei.support.mobile.common.constants.AppConstants;
import com.huawei.support.mobile.common.entity.OnlineToolEntity;
import com.huawei.support.mobile.common.intf.ImageLoadListener;
import com.huawei.support.mobile.common.utils.AsyncBitmapLoader;
import com.huawei.support.mobile.common.utils.BitmapUtils;
import com.huawei.support.mobile.common.utils.FileUtils;
import com.huawei.support.mobile.common.utils.MD5;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

public class OnlineToolsGridAdapter extends BaseAdapter implements OnItemMoveListener
{
    private Context context;
    
    /**
     * setTools copies into this list, and getTools hands out this same list, so callers see
     * reorders and removals.
     */
    private List<OnlineToolEntity> tools = new ArrayList<OnlineToolEntity>();
    
    private boolean showMoreItem = true;
    
    private OnToolRemovedListener removeListener;
    
    /**
     * -1 means unset; createView then keeps the layout's own sizes.
     */
    private int iconSize = -1;
    
    private int textSize = -1;
    
    public OnlineToolsGridAdapter(Context mContext, OnToolRemovedListener removeListener)
    {
        this.context = mContext;
        this.removeListener = removeListener;
    }
    
    public List<OnlineToolEntity> getTools()
    {
        return tools;
    }
    
    public void setIconSize(int size)
    {
        // Scales size by screen density into pixels, dropping any fraction through the int cast;
        // for example 48 at density 2.0 gives 96.
        this.iconSize = (int) (size * DeviceUtil.getScreenDensity(context));
    }
    
    @Override
    public void onItemMoved(int fromPosition, int toPosition)
    {
        // The entity is taken out at fromPosition and put back at toPosition, which shifts the
        // items between them by one; moving 0 to 2 in [A,B,C] gives [B,C,A].
        if (toPosition < tools.size())
        {
            OnlineToolEntity t = tools.remove(fromPosition);
            tools.add(toPosition, t);
            notifyDataSetChanged();
        }
    }
    
    public void setTools(List<OnlineToolEntity> tools)
    {
        // Clearing and then adding keeps the same list object, so a list returned earlier by
        // getTools stays current; no notifyDataSetChanged is sent here.
        this.tools.clear();
        this.tools.addAll(tools);
    }
    
    public void setShowMoreItem(boolean showMoreItem)
    {
        this.showMoreItem = showMoreItem;
    }
    
    public void setTextSize(int textSize){
        this.textSize = textSize;
    }
    
    @Override
    public int getCount()
    {
        return tools.size();
    }
    
    @Override
    public Object getItem(int position)
    {
        return tools.get(position);
    }
    
    @Override
    public long getItemId(int position)
    {
        return position;
    }
    
    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        ViewHolder viewHolder = null;
        final OnlineToolEntity entity = tools.get(position);
        
        // A recycled view carries its ViewHolder in its tag, so view lookups run only when a view
        // is inflated.
        if (convertView == null)
        {
            viewHolder = new ViewHolder();
            convertView = viewHolder.createView();
            convertView.setTag(viewHolder);
        }
        else
        {
            viewHolder = (ViewHolder)convertView.getTag();
        }
        
        // The listener is replaced on every bind so that it captures this call's position;
        // otherwise a recycled view would delete the item it showed before.
        viewHolder.deleteImg.setOnClickListener(new OnClickListener()
        {
            
            @Override
            public void onClick(View v)
            {
                // The size check guards against a click that arrives after the list has shrunk.
                // The tool is removed and the grid refreshed before the listener is told.
                if (tools.size() > position)
                {
                    OnlineToolEntity tool = tools.remove(position);
                    notifyDataSetChanged();
                    if (null != removeListener)
                    {
                        removeListener.onToolRemoved(tool);
                    }
                }
            }
        });
        
        Log.i("OnlineToolsAdapter", "[getView] entity " + position + " : " + entity.asString());
        viewHolder.bind(entity);
        viewHolder.setTitle(entity.getName());
        // With showMoreItem false, the final position is the "More" entry and gets no delete
        // button. Every other item sets its button visible, which also resets a recycled view.
        if (position == (tools.size() - 1) && !showMoreItem)
        {
            viewHolder.deleteImg.setVisibility(View.GONE);
        }
        else
        {
            viewHolder.deleteImg.setVisibility(View.VISIBLE);
        }
        
        // The appId "-1" marks the "More" entry, whose container is made transparent.
        if ("-1".equalsIgnoreCase(entity.getAppId()))
        {
            convertView.findViewById(R.id.item_container).setBackgroundColor(Color.TRANSPARENT);

        }
        return convertView;
    }
    
    class ViewHolder
    {
        public ImageView deleteImg;
        
        public ImageView iconImg;
        
        public TextView nameTv;
        
        public View itemContainer;

        public View createView()
        {
            View convertView = LayoutInflater.from(context).inflate(R.layout.online_tool_item_grid, null);
            deleteImg = (ImageView)convertView.findViewById(R.id.delete_img);
            iconImg = (ImageView)convertView.findViewById(R.id.icon_img);
            nameTv = (TextView)convertView.findViewById(R.id.name_tv);
            itemContainer = convertView.findViewById(R.id.item_container);
            
            // The sizes are read only at inflation, so changing them later affects only views
            // inflated after that.
            if(textSize != -1){
                nameTv.setTextSize(textSize);
            }
            
            if(iconSize != -1){
                iconImg.getLayoutParams().height = iconSize;
                iconImg.getLayoutParams().width = iconSize;
                // The item is three icons tall. The delete badge is a third of the icon above 100
                // px and half of it at or below 100 px; 150 gives 50, and 96 gives 48.
                itemContainer.getLayoutParams().height = iconSize*3;
                if(iconSize > 100){
                    deleteImg.getLayoutParams().width = iconSize / 3;
                    deleteImg.getLayoutParams().height = iconSize / 3;
                }else{
                    deleteImg.getLayoutParams().width = iconSize / 2;
                    deleteImg.getLayoutParams().height = iconSize / 2;
                }
            }
            
            return convertView;
        }
        
        /**
         * [数据绑定]
         * 
         * @param entity
         */
        public void bind(final OnlineToolEntity entity)
        {
            String url = entity.getImgUrl();
            // Clearing the tag first stops a download started for this view's previous entity from
            // setting its bitmap here.
            iconImg.setTag(null);
            
            // Type 0 icons come from assets, or from the built-in "More" drawable; type 1 icons
            // come from a cached file or a download; any other type leaves the previous image in
            // place.
            if (entity.getType() == 0)
            {
                if ("-1".equalsIgnoreCase(entity.getAppId()))
                {
                    iconImg.setImageResource(R.drawable.icon_online_tool_more);
                }
                else
                {
                    Log.i("OnlineToolsAdapter", "[getView] get bitmap from assets.");
                    String ICON_FOLDER = "publiv_ver1.0.1.0";
                    int pos = url.indexOf(ICON_FOLDER);
                    // A URL that already contains the folder name is cut to start at that name;
                    // otherwise the folder name and a separator are put in front of the URL.
                    String path = pos > -1 ? url.substring(pos) : ICON_FOLDER + File.separator + url;
                    Bitmap bitmap = BitmapUtils.getBitmapFromAssets(context, path);
                    iconImg.setImageBitmap(bitmap);
                }
            }
            else if (entity.getType() == 1)
            {
                String iconPath = entity.getIconPath();
                if (TextUtils.isEmpty(iconPath))
                {
                    // With no stored path, the cache file is named by the MD5 of the image URL
                    // plus ".png".
                    iconPath = AppConstants.APP_IMAGE_CACHE_DIR + MD5.getMD5Str(entity.getImgUrl()) + ".png";
                }
                if (FileUtils.isFile(iconPath))
                {
                    entity.setIconPath(iconPath);
                    Bitmap bitmap = ImageUtil.getBitmap(iconPath);
                    if (ImageUtil.isBitmapValid(bitmap))
                    {
                        iconImg.setImageBitmap(bitmap);
                    }
                }
                else if (url.startsWith("http"))
                {
                    // The tag records which URL this view now expects, so the callback can ignore
                    // a result meant for an earlier binding of a recycled view.
                    iconImg.setTag(url);
                    AsyncBitmapLoader asyncBitmapLoader = new AsyncBitmapLoader();
                    asyncBitmapLoader.loadBitmap(context,
                        null,
                        entity.getImgUrl(),
                        new ImageLoadListener()
                        {
                            
                            @Override
                            public void imageLoad(Bitmap bitmap)
                            {
                                // The bitmap is used only if the view still expects this entity's
                                // URL and the bitmap is valid; notifyDataSetChanged then rebinds
                                // the grid.
                                if (entity.getImgUrl().equalsIgnoreCase(String.valueOf(iconImg.getTag())) && ImageUtil.isBitmapValid(bitmap))
                                {
                                    iconImg.setImageBitmap(bitmap);
                                    notifyDataSetChanged();
                                }
                            }
                        });
                }
            }
        }
        
        /**
         * [标题设置]
         * 
         * @param title
         */
        public void setTitle(String title)
        {
            try
            {
                // Titles may be URL-encoded; if decoding throws, the raw title is shown unchanged.
                title = URLDecoder.decode(title, "UTF-8");
            }
            catch (UnsupportedEncodingException e)
            {
                Log.e("OnlineToolsAdapter", "UnsupportedEncodingException");
            }
            catch (IllegalArgumentException e)
            {
                Log.e("OnlineToolsAdapter", "IllegalArgumentException");
            }
            nameTv.setText(title);
        }
    }
}
