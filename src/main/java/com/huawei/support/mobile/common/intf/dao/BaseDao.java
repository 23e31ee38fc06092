package com.huawei.support.mobile.common.intf.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.huawei.support.mobile.common.entity.Entity;

/**
 * 基本数据dao接口Dao(Data Access Object)
 *
 */
public interface BaseDao<E extends Entity> {
    /**
     * 删除对应条件记录
     */
    boolean delete(E e, SQLiteDatabase db);

    /**
     * 插入一条记录
     */
    boolean insert(E e, SQLiteDatabase db);

    /**
     * 查询记录
     */
    Cursor query(E e, SQLiteDatabase db);

    /**
     * 更新记录
     */
    boolean update(E e, SQLiteDatabase db);

}
