/*
 * Top-level zone record holding enName, termId and zhName plus secLevelList, a list of
 * SecondZoneInfoEntity children. It is parsed from JSON and serialized through the inherited
 * BaseEntity methods. Equality and hashing use termId alone, ignoring case, so neither the names
 * nor the child list affect identity. The child list starts empty and is exposed directly through
 * its getter and setter.
 */
package com.huawei.hedex.mobile.module.customview.picker.entity;

import android.text.TextUtils;

import com.huawei.hedex.mobile.HedExBase.Entity.BaseEntity;
import com.huawei.hedex.mobile.common.utility.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 地区服务端返回信息实体类
 * 
 */
public class ZoneInfoEntity extends BaseEntity<ZoneInfoEntity> {
    /** 
     * 英文名称 
     */
    private String                       enName;

    /**
     * 编号 
     */
    private String                       termId;

    /** 
     * 中文名称 
     */
    private String                       zhName;

    /** 
     * 二级列表
     */
    private List<SecondZoneInfoEntity>  secLevelList = new ArrayList<SecondZoneInfoEntity>();

    /**
     * 构造方法
     */
    public ZoneInfoEntity() {
      
    }

    /**
     * 从Json串中解析实体信息
     * 
     * @param info Json串
     * @return 实体
     */
    public static ZoneInfoEntity parseFromJson(String info) {
        // A null or empty string gives null. Otherwise a throwaway instance runs the inherited
        // parse for this class, which fills the children too if the inherited parser maps them.
        return TextUtils.isEmpty(info) ? null : new ZoneInfoEntity().parseFromJson(info, ZoneInfoEntity.class);
    }

    /**
     * 从Json对象中解析实体信息
     * 
     * @param object Json对象
     * @return 实体
     */
    public static ZoneInfoEntity parseFromJson(JSONObject object) {
        // The JSONObject is converted back to a string and reuses the string parser.
        return object == null ? null : parseFromJson(object.toString());
    }

    /**
     * 转Json串
     * 
     * @return Json串
     */
    public String asString() {
        // Serializes this instance, including its child list, through the inherited method.
        return asString(this);
    }

    @Override
    public boolean equals(Object obj) {
        boolean isEquals = false;
        if (obj != null && obj instanceof ZoneInfoEntity) {
            // Only termId is compared, without case, so two zones with different children but the
            // same id are equal.
            isEquals = StringUtils.equalsIgnoreCase(this.termId, ((ZoneInfoEntity) obj).getTermId());
        }
        return isEquals;
    }

    /**
     * @return enName
     */
    public String getEnName() {
        return enName;
    }

    /**
     * @return secLevelList
     */
    public List<SecondZoneInfoEntity> getSecLevelList() {
        // Returns the stored list itself, so callers can add children to it directly. It is empty
        // until filled or replaced.
        return secLevelList;
    }

    /**
     * @return termId
     */
    public String getTermId() {
        return termId;
    }

    /**
     * @return zhName
     */
    public String getZhName() {
        return zhName;
    }

    @Override
    public int hashCode() {
        int hash = 0;
        if (termId != null) {
            for (int i = 0; i < termId.length(); i++) {
                // Upper then lower case folding keeps hashCode consistent with the
                // case-insensitive equals. For example, "a1" and "A1" both give 31*97+49 = 3056,
                // and a null termId gives 0.
                hash = 31 * hash + Character.toLowerCase(Character.toUpperCase(termId.charAt(i)));
            }
        }
        return hash;
    }

    /**
     * @param enName 要设置的 enName
     */
    public void setEnName(String enName) {
        this.enName = enName;
    }

    /**
     * @param secLevelList 要设置的 secLevelList
     */
    public void setSecLevelList(List<SecondZoneInfoEntity> secLevelList) {
        // Stores the given reference as it is. Passing null makes getSecLevelList return null
        // afterwards.
        this.secLevelList = secLevelList;
    }

    /**
     * @param termId 要设置的 termId
     */
    public void setTermId(String termId) {
        this.termId = termId;
    }

    /**
     * @param zhName 要设置的 zhName
     */
    public void setZhName(String zhName) {
        this.zhName = zhName;
    }

   
}
