/*
 * Stores product search history in one SQLite table and reads it back as
 * ProductSearchHistoryEntity objects. Each public method opens the database with getDB, runs one
 * insert, update, delete or query, and then calls closeDB, so callers need no open or close step
 * of their own. toContentValues maps entity fields to columns for insert and update, and toEntity
 * maps columns back to fields for the query.
 */
package com.huawei.hedex.mobile.myproduct.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.huawei.hedex.mobile.common.utility.Debug;
import com.huawei.hedex.mobile.myproduct.entity.ProductSearchHistoryEntity;
import com.huawei.hedex.mobile.myproduct.model.db.DBConstants;
import com.huawei.hedex.mobile.myproduct.model.db.DBHelper;

import java.util.ArrayList;

/**
 * 类说明
 * 产品搜索历史数据库Model类
 * 
 */
public class ProductSearchHistoryModel extends DBHelper{

    public ProductSearchHistoryModel(Context context)
    {
        super(context, "");
    }

    /**
     * 将ProductSearchHistoryEntity转成数据库可用的ContentValues
     * @param productHis
     * @return 转换后的ContentValues
     */
    private ContentValues toContentValues(ProductSearchHistoryEntity productHis)
    {
        // The id is left out, so an insert lets the AUTOINCREMENT key assign a new one and an
        // update never rewrites a row's key.
        ContentValues values = new ContentValues();
        values.put(DBConstants.TableMyProduct.COLUMN_NAME, productHis.getName());
        values.put(DBConstants.TableMyProduct.COLUMN_LAST_TIME, productHis.getLastTime());
        return values;
    }

    /**
     * 将必要信息转Entity类
     * @param cursor
     * @return Entity类
     */
    private ProductSearchHistoryEntity toEntity(Cursor cursor)
    {
        ProductSearchHistoryEntity productHis = new ProductSearchHistoryEntity();
        // Column indexes are looked up by name, which works because the query selects every
        // column.
        productHis.setId(cursor.getInt(cursor.getColumnIndex(DBConstants.TableMyProduct._ID)));
        productHis.setLastTime(cursor.getString(cursor.getColumnIndex(DBConstants.TableMyProduct.COLUMN_LAST_TIME)));
        productHis.setName(cursor.getString(cursor.getColumnIndex(DBConstants.TableMyProduct.COLUMN_NAME)));
        return productHis;
    }

    /**
     * 删除一条搜索记录
     * @param productHis
     */
    public void deleteHistory(ProductSearchHistoryEntity productHis)
    {
        // Rows are matched by id, so the entity must carry an id read back through
        // queryHistroyList, since insertHistory never writes one into it.
        getDB().delete(DBConstants.TableMyProduct.TABLE_NAME,
                DBConstants.TableMyProduct._ID + "=?", new String[] {String.valueOf(productHis.getId())});
        closeDB();
    }

    /**
     * 插入一条搜索记录
     * @param productHis
     */
    public void insertHistory(ProductSearchHistoryEntity productHis)
    {
        getDB().insert(DBConstants.TableMyProduct.TABLE_NAME, null, toContentValues(productHis));
        closeDB();
    }

    /**
     * 查找所有搜索记录
     * @return 历史记录数组
     */
    public ArrayList<ProductSearchHistoryEntity> queryHistroyList()
    {
        ArrayList<ProductSearchHistoryEntity> histories = new ArrayList<ProductSearchHistoryEntity>();
        SQLiteDatabase db = getDB();
        Cursor cursor = null;
        try
        {
            // Null columns select every column. last_time is TEXT, so the descending order
            // compares text, and "9" comes before "10".
            cursor = db.query(DBConstants.TableMyProduct.TABLE_NAME
                    , null
                    , null
                    , null
                    , null
                    , null
                    , "last_time desc"); //排序
            while (cursor.moveToNext())
            {
                ProductSearchHistoryEntity productHis = toEntity(cursor);
                histories.add(productHis);
            }
            // The finally block still runs after this return, closing the cursor and then the
            // database.
            return histories;
        }
        catch (SQLException e)
        {
            Debug.e("queryHistroyList", e.getMessage());
        }
        finally
        {
            if (cursor != null) {
                cursor.close(); 
            }
            closeDB();
        }
        // Reached only after a logged SQLException, so callers get null on failure but an empty
        // list when the table has no rows.
        return null;
    }

    /**
     * 更新一条搜索记录
     * @param productHis
     */
    public void updateHistory(ProductSearchHistoryEntity productHis)
    {
        // Matches by name rather than id, so every row with that name gets the new name and
        // last_time, and nothing changes if no row has it.
        getDB().update(DBConstants.TableMyProduct.TABLE_NAME, toContentValues(productHis),
                DBConstants.TableMyProduct.COLUMN_NAME + "=?",
                new String[] {String.valueOf(productHis.getName())});
        closeDB();
    }
}
