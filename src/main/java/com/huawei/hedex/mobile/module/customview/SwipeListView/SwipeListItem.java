/*
 * Plain, mutable description of one swipe action, collected into a row through SwipeItem.addItem;
 * nothing here checks the values. Defaults are a 16 sp white title, a width of 0 until setWidth is
 * called, and a null background and image.
 */
package com.huawei.hedex.mobile.module.customview.SwipeListView;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;

/**
 * One swipe action: a column of the given width with a background, and an optional image above an
 * optional title. The title size is in sp.
 */
public class SwipeListItem
{
    /**
     * Kept only so that setTitle(int) can resolve a string resource.
     */
    private Context context;
    
    private String title;
    
    private int titleSize = 16;
    
    private int titleColor = Color.WHITE;
    
    private int width;
    
    private Drawable background;
    
    private Drawable image;
    
    public SwipeListItem(Context context)
    {
        this.context = context;
    }
    
    public String getTitle()
    {
        return title;
    }
    
    public void setTitle(String title)
    {
        this.title = title;
    }
    
    /**
     * The string is resolved once, when this is called, so the title does not follow a later
     * locale change; an unknown id makes getString throw Resources.NotFoundException.
     */
    public void setTitle(int resId)
    {
        this.title = context.getString(resId);
    }
    
    public int getTitleSize()
    {
        return titleSize;
    }
    
    public void setTitleSize(int titleSize)
    {
        this.titleSize = titleSize;
    }
    
    public int getTitleColor()
    {
        return titleColor;
    }
    
    public void setTitleColor(int titleColor)
    {
        this.titleColor = titleColor;
    }
    
    public int getWidth()
    {
        return width;
    }
    
    public void setWidth(int width)
    {
        this.width = width;
    }
    
    public Drawable getBackground()
    {
        return background;
    }
    
    public void setBackground(Drawable background)
    {
        this.background = background;
    }
    
    public Drawable getImage()
    {
        return image;
    }
    
    public void setImage(Drawable image)
    {
        this.image = image;
    }
}
