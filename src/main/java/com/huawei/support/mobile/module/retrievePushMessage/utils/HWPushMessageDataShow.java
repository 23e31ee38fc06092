/*
 * Builds the data the "my messages" web pages show from the t_newpush table, delivers it to a
 * WebView as JSON through javascript: URLs, and migrates rows from the older doc_content_updata
 * table into t_newpush. Every read goes through the shared HWPushMessageDatabase query, which
 * filters on whichever arguments are non-empty and orders by date descending. getEntityFromCursor
 * turns each returned row into a PushMessageEntity. clickOnMyMessage and getMessageListOfType
 * serialize PushMessageTypeEntity objects, unwrap embedded JSON strings and escape the text before
 * calling page functions. DataMigration converts each old row with copyOldMessage and drops the
 * old table once an insert has succeeded.
 */
package com.huawei.support.mobile.module.retrievePushMessage.utils;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import android.webkit.WebView;

import com.huawei.support.mobile.common.intf.ui.HTTPTask;
import com.huawei.support.mobile.common.utils.JsonParser;
import com.huawei.support.mobile.module.docupdata.docdatabasehelper.DocDatabaseHelper;
import com.huawei.support.mobile.module.docupdata.entity.DocDatabaseEntity;
import com.huawei.support.mobile.module.retrievePushMessage.entity.PushMessageEntity;
import com.huawei.support.mobile.module.retrievePushMessage.entity.PushMessageTypeEntity;

import java.util.ArrayList;

/**
 * 显示页面需要的数据
 */
public class HWPushMessageDataShow {
    private static final String TAG = "HWPushMessageDataShow";
    
    /**
     * Monitor that DataMigration holds while it creates and starts its task.
     */
    private static Object lockObject = new Object();
    
    /**
     * Shared query helper for t_newpush, used by every read in this class.
     */
    private static HWPushMessageDatabase test = new HWPushMessageDatabase();
    
    /**
     * Helper that reads the old table and writes converted rows into t_newpush.
     */
    private static HWPushMessageDatabaseUtils databaseControlUtils = new HWPushMessageDatabaseUtils();
    
    /**
     * 将旧的数据表里的数据迁移到新的数据表，迁移成功后删除旧的数据表
     */
    public static void DataMigration(final Context context) {
        // A null context skips the migration without logging anything.
        if (context != null) {
        	synchronized (lockObject) {
        		new HTTPTask() {
        			@Override
        			public String doJob(String param) {
        				// 将旧的文档推送的时间copy到新的文件中(当初是只存了一个时间)
        				HWPushMessageUtils.copyLastPushTime();
        				DocDatabaseHelper dbHelper = new DocDatabaseHelper(context);
        				// The old table and t_newpush are reached through this same handle, so
        				// insertAll below writes into the database that still holds the old table.
        				SQLiteDatabase oldDB = dbHelper.getDB();
        				// Every later early return closes the database before returning; the
        				// returned text is only logged by onPostExecute.
        				if (oldDB == null) {
        					return "db is null";
        				}
        				
        				String tableName = "doc_content_updata";
        				// Checking first keeps the later select and DROP from running against a
        				// table that is already gone, as after a completed migration.
        				boolean isExists = isDataTableExists(oldDB, tableName);
        				if (!isExists) {
        					oldDB.close();
        					return "table is not exists";
        				}
        				
	        			// A null isDoc applies no filter, so every old row is read; the helper
	        			// returns null rather than an empty list when the table has no rows.
	        			ArrayList<DocDatabaseEntity> list = databaseControlUtils.getMessageList(null,oldDB);
	        			if (list == null) {
	        				oldDB.close();
	        				return "no old message";
	        			} else {
	        				ArrayList<PushMessageEntity> entityList = new ArrayList<PushMessageEntity>();
	        				// Null rows are skipped, so copyOldMessage, which dereferences its
	        				// argument, never receives null.
	        				for (DocDatabaseEntity tempEntity : list) {
	        					PushMessageEntity copyedEntity = null;
	        					if (tempEntity != null) {
	        						copyedEntity = copyOldMessage(tempEntity);
	        					}
	        					if (copyedEntity != null) {
	        						entityList.add(copyedEntity);
	        					}
	        				}
	        				// insertAll returns the row id of its last insert, or -1 when no row
	        				// was inserted; rows that matched an existing message are updated and
	        				// leave that value unchanged.
	        				long insertID = databaseControlUtils.insertAll(entityList, context, oldDB);
	        				boolean isAllSuccess = insertID != -1;
	        				// 插入成功后删除旧数据表
	        				if (isAllSuccess) {
	        					oldDB.execSQL("DROP TABLE doc_content_updata");
	        					Log.i(TAG, "delete table doc_content_updata");					
	        				}
	        				oldDB.close();
	        				return "data copy complete";
	        			}
        			}
        			
        			@Override
        			protected void onPostExecute(String result) {
        				// Receives the status string returned by doJob, such as "data copy
        				// complete", and only logs it.
        				Log.i(TAG, result);
        			}
        		}.execute("");
			}
		}
    }
    
    /**
     * 旧的数据转成新的数据
     */
    public static PushMessageEntity copyOldMessage(DocDatabaseEntity oldEntity) {
        // Maps one old row to the new schema; the argument must be non-null.
        PushMessageEntity tempEntity = new PushMessageEntity();
        tempEntity.setUserid(oldEntity.getUserid());
        tempEntity.setLang(oldEntity.getLang());
        tempEntity.setStatus(oldEntity.getStatus());
        tempEntity.setPushid(oldEntity.getPushid());
        // 旧数据库中读出来的Status，是点击过的，应该是这个pushMessage的状态touched
        tempEntity.setTouched(oldEntity.getStatus());
        // The old last update time, not the old date column, becomes the new date that the display
        // queries sort on.
        tempEntity.setDate(oldEntity.getLastUpdateTime());
        tempEntity.setJson(oldEntity.getJson());
        // Every migrated row gets messageFrom "02", the source value the display queries in this
        // class filter on.
        tempEntity.setMessageFrom("02");
        String isDoc = oldEntity.getIsDoc();
        // Any value other than "01", including null, is handled as a document message.
        if ("01".equals(isDoc)) {
            // 对知识推送的数据做处理
            HWPushMessageUtils.copyOldMessageKnow(oldEntity, tempEntity);
        } else {
            // 对文档推送的数据做处理
            HWPushMessageUtils.copyOldMessageDoc(oldEntity, tempEntity);
        }
        return tempEntity;
    }
    
    /**
     * 我的消息中的图标小红点的显示
     */
    public static void clickOnMyMessage(WebView webView, String lang, String userNumber, SQLiteDatabase db) {
        // When there are no type ids, getTypeId has already sent an empty type list and a cleared
        // red dot, and returns the single entry "null", so the loop below queries typeId "null".
        ArrayList<String> typeList = getTypeId(lang, userNumber, db, webView);
        
        ArrayList<PushMessageTypeEntity> messageTypeList = new ArrayList<PushMessageTypeEntity>();
        
        for (String typeId : typeList) {
            // Limit "0,1" means offset 0, one row: the newest message of this type from source
            // "02", or null when the type has none.
            ArrayList<PushMessageEntity> list = getNeweastMessageOfType(lang, userNumber, typeId, "0,1", "02", db);
            if (list != null) {
                if (list.get(0) != null) {
                    PushMessageEntity tempEntity = list.get(0);
                    // Counts this type's rows whose touched column is "0"; three such rows give
                    // messageNum "3" and status "1", none give "0" and "0".
                    int totallistsize = touchedCountByTpye(lang, userNumber, typeId, "02", db);
                    
                    PushMessageTypeEntity parameter = new PushMessageTypeEntity();
                    
                    parameter.setDate(tempEntity.getDate());
                    parameter.setMessageType(tempEntity.getMessageType());
                    parameter.setJson(tempEntity.getJson());
                    parameter.setStatus(totallistsize > 0 ? "1" : "0");
                    parameter.setMessageNum(totallistsize + "");
                    parameter.setDetailType(tempEntity.getDetailType());
                    
                    messageTypeList.add(parameter);
                }
            }
        }
        PushMessageTypeEntity param = new PushMessageTypeEntity();
        param.setMessageTypeList(messageTypeList);
        String string = JsonParser.object2Json(param);
        // Removing the quotes around values that start with "{" or end with "}" makes
        // string-valued JSON fields such as json appear as nested objects in the text the page
        // receives.
        string = string.replace("\"{", "{");
        string = string.replace("}\"", "}");
        
        // Without a WebView the list is built but not delivered; the payload is escaped so it
        // stays inside the single-quoted argument of the page function.
        if (webView != null) {
            // 加载js接口
            webView.loadUrl("javascript:HW.myInformation.getMessageTypes('" + escapeForJsString(string) + "')");
            // 统计信息中total
            int total = touchedCountByTpye(lang, userNumber, null, null, db);
            // The total passes null typeId and null source, so the red dot reflects untouched rows
            // of every type and every messageFrom value for this user and language.
            if (total > 0) {
                webView.loadUrl("javascript: HW.NativeJs.showMyMessageRed('1')");
            } else {
                webView.loadUrl("javascript: HW.NativeJs.showMyMessageRed('0')");
            }
        }
    }
    
    /**
     * 通过游标获取entity
     */
    public static PushMessageEntity getEntityFromCursor(Cursor cursor) {
        // Reads by column position, matching the t_newpush column order returned by a query with a
        // null projection: id, userid, json, lang, date, pushid, touched, typeId, status,
        // detailType, messageType, messageFrom. A null column leaves that field at its default.
        PushMessageEntity tempEntity = new PushMessageEntity();
        tempEntity.setId(cursor.getLong(0));
        if (!cursor.isNull(1)) {
            tempEntity.setUserid(cursor.getString(1));
        }
        if (!cursor.isNull(2)) {
            tempEntity.setJson(cursor.getString(2));
        }
        if (!cursor.isNull(3)) {
            tempEntity.setLang(cursor.getString(3));
        }
        if (!cursor.isNull(4)) {
            tempEntity.setDate(cursor.getString(4));
        }
        if (!cursor.isNull(5)) {
            tempEntity.setPushid(cursor.getString(5));
        }
        if (!cursor.isNull(6)) {
            tempEntity.setTouched(cursor.getString(6));
        }
        if (!cursor.isNull(7)) {
            tempEntity.setTypeId(cursor.getString(7));
        }
        if (!cursor.isNull(8)) {
            tempEntity.setStatus(cursor.getString(8));
        }
        if (!cursor.isNull(9)) {
            tempEntity.setDetailType(cursor.getString(9));
        }
        if (!cursor.isNull(10)) {
            tempEntity.setMessageType(cursor.getString(10));
        }
        if (!cursor.isNull(11)) {
            tempEntity.setMessageFrom(cursor.getString(11));
        }
        return tempEntity;
    }
    
    /**
     * 获取我的消息其中typeId是相同的pushMessage为一个列表 根据typeId、页数，userNumber，lang获取该类别下的所有的Entity
     */
    public static void getMessageListOfType(String typeId, String pageNum, String userNumber, String lang,
            SQLiteDatabase db, WebView webView) {
        // pagenum默认为1
        int cur = 1;
        // A null or non-numeric pageNum keeps page 1.
        try {
            cur = Integer.parseInt(pageNum);
        } catch (NumberFormatException e) {
            Log.e(TAG, "NumberFormatException: pageIndex转换失败");
        }
        // Pages hold 20 rows; page 3 gives index 40 and limit "40,20", SQLite's offset,count form,
        // that is rows 41 to 60 in date-descending order.
        int index = (cur - 1) * 20;
        String limit = index + ",20";
        ArrayList<PushMessageEntity> tempList = getNeweastMessageOfType(lang, userNumber, typeId, limit, "02", db);
        // A page with no rows, including one past the last page, sends an empty list with
        // totalcount "0" rather than the type's real total.
        if (tempList == null) {
            // 加载js接口，传空列表
            webView.loadUrl("javascript:HW.information.getInitRequest('" + "{\"list\": []," + "\"totalcount\": \"0\"}"
                    + "')");
        } else {
            ArrayList<PushMessageTypeEntity> list = new ArrayList<PushMessageTypeEntity>();
            for (PushMessageEntity messageEntity : tempList) {
                if (messageEntity != null) {
                    PushMessageTypeEntity parameter = new PushMessageTypeEntity();
                    parameter.setTypeId(messageEntity.getTypeId());
                    parameter.setDate(messageEntity.getDate());
                    parameter.setDetailType(messageEntity.getDetailType());
                    parameter.setJson(messageEntity.getJson());
                    parameter.setPushid(messageEntity.getPushid());
                    parameter.setStatus(messageEntity.getStatus());
                    
                    list.add(parameter);
                }
            }
            // 查询该类别下的全部数据，用于统计总数
            ArrayList<PushMessageEntity> alllist = getNeweastMessageOfType(lang, userNumber, typeId, null, "02", db);
            
            // The total is the number of rows the unlimited query returned; null means none,
            // giving "0".
            if (alllist == null) {
                alllist = new ArrayList<PushMessageEntity>();
            }
            
            PushMessageTypeEntity parameter = new PushMessageTypeEntity();
            
            parameter.setTotalcount(alllist.size() + "");
            parameter.setList(list);
            String parameterString = JsonParser.object2Json(parameter);
            // Same unwrapping of embedded JSON strings as in clickOnMyMessage.
            parameterString = parameterString.replace("\"{", "{");
            parameterString = parameterString.replace("}\"", "}");
            // 加载js接口
            webView.loadUrl("javascript:HW.information.getInitRequest('" + escapeForJsString(parameterString) + "')");
        }
    }
    
    /**
     * 将字符串中会结束单引号字面量或被URL解码的字符转为js的unicode转义
     */
    private static String escapeForJsString(String value) {
        // Null yields an empty string, so the page receives an empty argument.
        if (value == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if (c == '\'' || c == '%' || c == '\n' || c == '\r' || c == 0x2028 || c == 0x2029) {
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }
    
    /**
     * 通过传入参数获得按时间倒序排列的信息列表
     */
    public static ArrayList<PushMessageEntity> getNeweastMessageOfType(String lang, String userNumber, String typeId,
            String Limit, String fromMessage, SQLiteDatabase db) {
        ArrayList<PushMessageEntity> list = null;
        // Status and pushid are not filtered and a null Limit returns every row; the result is
        // null, never an empty list, when nothing matches or the database is closed.
        Cursor temp = test.queryBySelection(lang, userNumber, typeId, null, null, Limit, fromMessage, db);
        if (temp != null && temp.getCount() > 0) {
            list = new ArrayList<PushMessageEntity>();
            temp.moveToFirst();
            // The do-while after moveToFirst relies on the positive row count checked above.
            do {
                PushMessageEntity tempEntity = getEntityFromCursor(temp);
                list.add(tempEntity);
            } while (temp.moveToNext());
        }
        // The cursor is closed whether or not rows were found.
        if (temp != null) {
            temp.close();
        }
        return list;
    }
    
    /**
     * 获取数据库中不同的typeId
     */
    private static ArrayList<String> getTypeId(String lang, String userNumber, SQLiteDatabase db, WebView webView) {
        // 先查所有的typeId
        ArrayList<String> typeList = databaseControlUtils.queryTypeIds("typeId", "02", lang, userNumber, db);
        // queryTypeIds returns null for a null user number or when the user has no rows from
        // source "02"; webView must be non-null on this path because it is called directly.
        if (typeList == null) {
            // 加载js接口
            webView.loadUrl("javascript:HW.myInformation.getMessageTypes('" + "{\"messageTypeList\": []}" + "')");
            webView.loadUrl("javascript: HW.NativeJs.showMyMessageRed('" + "0" + "')");
            typeList = new ArrayList<String>();
            // The literal "null" makes the caller's loop run once.
            typeList.add("null");
        }
        return typeList;
    }
    
    /**
     * 判断数据库表是否存在
     */
    public static boolean isDataTableExists(SQLiteDatabase oldDB, String tableName) {
        // Starts true and is cleared on a null cursor, a missing result row or a count of zero; a
        // present table is listed once in sqlite_master, so its count is 1.
        boolean isExists = true;
        Cursor cursor = oldDB.rawQuery("select count(*) from sqlite_master where type ='table' and name =?;",
                new String[] {tableName});
        if (cursor != null) {
            if (cursor.moveToNext()) {
                int count = cursor.getInt(0);
                if (count <= 0) {
                    isExists = false;
                }
            } else {
                isExists = false;
            }
            cursor.close();
        } else {
            isExists = false;
        }
        Log.i(TAG, tableName + " isExists:" + isExists);
        return isExists;
    }
    
    /**
     * 根据typeId获取类型下未点击的推送消息数量
     */
    public static int touchedCountByTpye(String lang, String userNumber, String typeId, String fromMessage,
            SQLiteDatabase db) {
        // Status "0" filters touched = "0", so this counts rows not yet touched; a null typeId or
        // fromMessage drops that filter. The count is the cursor's row count, so every matching
        // row is queried.
        Cursor temp = test.queryBySelection(lang, userNumber, typeId, "0", null, null, fromMessage, db);
        int totallistsize = 0;
        if (temp != null && temp.getCount() > 0) {
            totallistsize = temp.getCount();
            temp.close();
        } else {
            if (temp != null) {
                temp.close();
            }
        }
        return totallistsize;
    }
    
}
