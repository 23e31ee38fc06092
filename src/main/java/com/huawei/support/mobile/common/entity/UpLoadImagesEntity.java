/*
 * Serializable holder of a public list of path strings and a differentiate string.
 */
package com.huawei.support.mobile.common.entity;

import java.io.Serializable;
import java.util.List;

public class UpLoadImagesEntity extends Entity implements Serializable {
    
    private static final long serialVersionUID = 1L;
    
    public List<String> pathList;
    public String       differentiate;
}
