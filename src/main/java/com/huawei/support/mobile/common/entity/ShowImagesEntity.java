/*
 * Public list of image URL strings plus the current position, kept as a String rather than an int.
 */
package com.huawei.support.mobile.common.entity;

import java.io.Serializable;
import java.util.List;

/** 
 * 图片预览
 *
 */
public class ShowImagesEntity extends Entity implements Serializable {
    
    private static final long serialVersionUID = 1L;
    
    public List<String> pathList;//图片的url
    
    public String currIdx;//第几个图片
}
