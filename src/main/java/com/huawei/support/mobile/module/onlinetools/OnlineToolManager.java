/*
 * Keeps tool entities in the SQLite table onlinetools, where each row holds the tool id, language
 * and type as filter columns and the whole entity serialized as JSON in data; every read rebuilds
 * entities from data and sorts them. initTables creates and seeds the table from the zh and en
 * defaults, or re-syncs the default rows if the table exists, then deletes two ids and calls
 * refreshOnlineTools. refreshOnlineTools posts the app ids and update times of type 1 rows to a
 * server, and the reply goes through handleRefreshResponse, updateLocalTools and saveTools before
 * a message is sent to the main handler. Overloads taking a Context open a database through DBUtil
 * and close it. Overloads taking a SQLiteDatabase leave closing to the caller, except
 * queryToolsByType and queryToolsByLang, which close the database they are given.
 */
package com.huawei.support.mobile.module.onlinetools;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.reflect.TypeToken;
import com.huawei.hedexmobile.image.choose.utils.FileUtil;
import com.huawei.hedexmobile.image.choose.utils.ImageUtil;
import com.huawei.support.mobile.common.constants.AppConstants;
import com.huawei.support.mobile.common.constants.ConfigManager;
import com.huawei.support.mobile.common.entity.OnlineToolEntity;
import com.huawei.support.mobile.common.intf.ImageLoadListener;
import com.huawei.support.mobile.common.utils.AsyncBitmapLoader;
import com.huawei.support.mobile.common.utils.HttpUtils;
import com.huawei.support.mobile.common.utils.JsonParser;
import com.huawei.support.mobile.common.utils.LocaleUtils;
import com.huawei.support.mobile.common.utils.MD5;
import com.huawei.support.mobile.common.utils.NetAndLangUtil;
import com.huawei.support.mobile.db.DBUtil;
import com.huawei.support.mobile.module.web.ui.HWSupportMobileWebContainer;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 在线工具数据管理器
 *
 * 在线工具数据管理器, <br>
 * 负责处理与数据库相关的添加，删除，修改，查询和
 * 与工具列表页面的交互
 */
public class OnlineToolManager
{
    private static final String TAG = OnlineToolManager.class.getSimpleName();

    /**
     * 空的图片加载监听器，不做任何操作
     */
    private static ImageLoadListener emptyImageListener = new ImageLoadListener()
    {
        // Does nothing with the bitmap, because downloadToolImage only needs the loader to fetch
        // the image.
        @Override
        public void imageLoad(Bitmap bitmap)
        {
        }
    };

    /**
     * 将在线工具数据入库
     * @param context 上下文
     * @param tool 在线工具实体类
     * @return 入库返回的id
     */
    public static long insertTool(Context context, OnlineToolEntity tool)
    {
        // Opens its own connection and closes it after the insert, because the SQLiteDatabase
        // overload leaves the connection open.
        SQLiteDatabase db = DBUtil.getDB(context);

        // An empty lang is set to the current locale string before serializing, so both the lang
        // column and the JSON in data carry it, and queryToolsByLang for that locale finds the
        // row. This changes the caller's entity.
        if (TextUtils.isEmpty(tool.getLang()))
        {
            tool.setLang(LocaleUtils.getLocaleString(context));
        }

        long ret = insertTool(db, tool);

        db.close();
        return ret;
    }

    /**
     * 将在线工具数据入库，此接口不负责关闭db，由调用者关闭
     * @param db 传入的db
     * @param tool 在线工具实体类
     * @return 入库返回的id
     */
    public static long insertTool(SQLiteDatabase db, OnlineToolEntity tool)
    {
        // Each insert runs in its own transaction; SQLiteDatabase.insert returns the new row id,
        // or -1 on failure.
        ContentValues cv = toContentValues(tool);
        db.beginTransaction();
        long ret = db.insert("onlinetools", null, cv);
        db.setTransactionSuccessful();
        db.endTransaction();
        return ret;
    }

    /**
     * Copies the filter columns out of the entity and stores the full entity as JSON in data;
     * queries match on the columns but rebuild entities only from data.
     */
    private static ContentValues toContentValues(OnlineToolEntity tool)
    {
        ContentValues cv = new ContentValues();
        cv.put("tool_id", tool.getAppId());
        cv.put("lang", tool.getLang());
        cv.put("type", tool.getType());
        cv.put("data", JsonParser.object2Json(tool));
        return cv;
    }

    /**
     * 根据语言，组装响应前台在线工具页面的json字符串
     *
     * @param context 上下文
     * @param lang 语言
     * @param uiAction UI操作
     * @param errorCode 状态，非空时写入state字段
     * @return String json串
     */
    public static String buildToolsResponse(Context context, String lang, int uiAction, String errorCode)
    {
        SQLiteDatabase db = DBUtil.getDB(context);
        // queryToolsByLang closes this connection in its finally block, so it is not closed here.
        List<OnlineToolEntity> tools = queryToolsByLang(db, lang);
        JSONArray array = new JSONArray();
        for (OnlineToolEntity tool : tools)
        {
            try
            {
                // Each entity is serialized and parsed back into a JSONObject so it nests in body
                // as an object rather than a string. An entity that fails to parse is logged and
                // left out.
                array.put(new JSONObject(JsonParser.object2Json(tool)));
            }
            catch (JSONException e)
            {
                Log.e(TAG, "JSONException");
            }
        }

        JSONObject bodyObj = new JSONObject();

        // Stays empty if building the envelope throws a JSONException.
        String ret = "";

        try
        {
            bodyObj.put("body", array);

            bodyObj.put("action", uiAction);

            // With a null or empty errorCode the result has only body and action, for example
            // {"body":[...],"action":uiAction}.
            if (!TextUtils.isEmpty(errorCode))
            {
                bodyObj.put("state", errorCode);
            }

            ret = bodyObj.toString();
        }
        catch (JSONException e)
        {
            Log.e(TAG, "JSONException");
        }

        return ret;
    }

    /**
     * Builds the server check list from appId and lastUpdateTime. For two type 1 tools it gives a
     * JSON array of two such objects. It returns an empty string when the list is empty or no
     * entry qualifies.
     */
    private static String buildCheckListParam(List<OnlineToolEntity> localTools)
    {
        String ret = "";

        if (!localTools.isEmpty())
        {
            JSONArray checkListArray = new JSONArray();

            for (OnlineToolEntity tool : localTools)
            {
                // Type 0 tools are never sent to the server.
                if (tool.getType() != 0)
                {
                    try
                    {
                        JSONObject obj = new JSONObject();
                        obj.put("appId", tool.getAppId());
                        obj.put("lastUpdateTime", tool.getLastUpdateTime());
                        checkListArray.put(obj);
                    }
                    catch (JSONException e)
                    {
                        Log.e(TAG, "JSONException");
                    }
                }

            }
            if (checkListArray.length() != 0)
            {
                ret = checkListArray.toString();
            }
        }

        return ret;
    }

    /**
     * 根据类型查询工具
     * @param context 上下文
     * @param type 工具类型
     * @return 返回一个结果集
     */
    public static List<OnlineToolEntity> queryToolsByType(Context context, int type)
    {
        SQLiteDatabase db = DBUtil.getDB(context);

        // The delegate closes this connection.
        List<OnlineToolEntity> list = queryToolsByType(db, type);

        return list;
    }

    /**
     * 根据语言查询工具
     * @param context 上下文
     * @param lang 所用语言
     * @return 返回一个结果集
     */
    public static List<OnlineToolEntity> queryToolsByLang(Context context, String lang)
    {
        SQLiteDatabase db = DBUtil.getDB(context);

        List<OnlineToolEntity> list = queryToolsByLang(db, lang);
        return list;
    }

    /**
     * 根据类型查询工具，查询结束后关闭db
     * @param db sqlitedatabase
     * @param type 工具类型
     * @return 返回一个结果集
     */
    public static List<OnlineToolEntity> queryToolsByType(SQLiteDatabase db, int type)
    {
        List<OnlineToolEntity> list = new ArrayList<OnlineToolEntity>();
        Cursor cursor = null;

        try
        {
            // The passed connection is closed in finally even on success, so a caller must not use
            // it after this call.
            db.beginTransaction();
            cursor = db.query("onlinetools", null,
                    "type=? ",
                    new String[]{String.valueOf(type)},
                    null,
                    null,
                    null);
            while (cursor.moveToNext())
            {
                // Only the data column is read; the type column serves only to filter.
                list.add((OnlineToolEntity) JsonParser.json2Object(cursor.getString(cursor
                        .getColumnIndexOrThrow("data")),
                        new TypeToken<OnlineToolEntity>()
                        {
                        }.getType()));
            }
            db.setTransactionSuccessful();
            db.endTransaction();
        }
        finally
        {
            if (db != null)
            {
                db.close();
            }
            if (null != cursor)
            {
                cursor.close();
            }
        }

        // Sorted by OnlineToolEntity's own compareTo, so callers get a stable display order
        // whatever order the rows come back in.
        Collections.sort(list);
        return list;
    }

    /**
     * 根据语言查询工具，查询结束后关闭db
     * @param db sqlitedatabase
     * @param lang 所用语言
     * @return 返回一个结果集
     */
    public static List<OnlineToolEntity> queryToolsByLang(SQLiteDatabase db, String lang)
    {
        List<OnlineToolEntity> list = new ArrayList<OnlineToolEntity>();
        Cursor cursor = null;

        try
        {
            db.beginTransaction();
            // Matches lang exactly, so a locale string that differs from the stored one returns no
            // rows.
            cursor = db.query("onlinetools", null,
                    "lang=? ",
                    new String[]{lang},
                    null,
                    null,
                    null);
            while (cursor.moveToNext())
            {
                list.add((OnlineToolEntity) JsonParser.json2Object(cursor.getString(cursor
                        .getColumnIndexOrThrow("data")),
                        new TypeToken<OnlineToolEntity>()
                        {
                        }.getType()));
            }
            db.setTransactionSuccessful();
            db.endTransaction();
        }
        finally
        {
            if (db != null)
            {
                db.close();
            }
            if (null != cursor)
            {
                cursor.close();
            }
        }

        Collections.sort(list);
        return list;
    }

    /**
     * 初始化表
     * @param context 上下文
     */
    public static void initTables(Context context)
    {
        // A connection is opened only when the table has to be created; tableExists opens and
        // closes its own.
        SQLiteDatabase db = null;
        if (!tableExists(context, "onlinetools"))
        {
            db = DBUtil.getDB(context);
            db.beginTransaction();
            // _id is the only key, so one tool_id can have several rows, one per lang.
            db.execSQL("CREATE TABLE IF NOT EXISTS onlinetools (_id INTEGER PRIMARY KEY AUTOINCREMENT , tool_id TEXT , lang TEXT , type INTEGER , data TEXT )");
            db.setTransactionSuccessful();
            db.endTransaction();

            // saveTools seeds the rows and also writes each default's icon into the image cache.
            List<OnlineToolEntity> defaultToolListCn = ConfigManager.getDefaultOnlineTools("zh");
            saveTools(context, defaultToolListCn);

            List<OnlineToolEntity> defaultToolListEn = ConfigManager.getDefaultOnlineTools("en");
            saveTools(context, defaultToolListEn);
            db.close();
        }
        else
        {
            // With an existing table, the type 0 rows are refreshed from the current defaults
            // instead of being reseeded.
            syncDefaultTools(context);
        }

        // 删除本地工具
        OnlineToolEntity testTool1 = new OnlineToolEntity();
        // This runs in both branches. deleteTool matches only tool_id, so rows with these ids go
        // in every lang.
        testTool1.setAppId("local0011");
        OnlineToolEntity testTool2 = new OnlineToolEntity();
        testTool2.setAppId("local1011");

        deleteTool(context, testTool1);
        deleteTool(context, testTool2);

        // Runs last, once the table exists and holds its defaults. It returns early if there is no
        // network or no type 1 row.
        refreshOnlineTools(context);
    }

    /**
     * 保存工具icon
     * @param context 上下文
     * @param drawableId 图片id
     * @param filename 保存图片名称
     * @return 是否成功的标志
     */
    private static boolean saveIconToCache(Context context, int drawableId, String filename)
    {
        // Returns false when drawableId is -1, the filename is empty, or the save fails.
        boolean ret = false;

        if (drawableId != -1 && !TextUtils.isEmpty(filename))
        {
            // 确保缓存目录存在
            File dirCacheFile = new File(AppConstants.APP_IMAGE_CACHE_DIR);
            // Because of short-circuit evaluation, mkdirs is tried only when the directory is
            // missing and FileUtil.isPathValid accepts it.
            if (dirCacheFile.exists()
                    || !FileUtil.isPathValid(AppConstants.APP_IMAGE_CACHE_DIR) ||
                    dirCacheFile.mkdirs())
            {
                // 已存在的本地图片重新生成，其他已存在的图片直接保留
                String cacheFileName = AppConstants.APP_IMAGE_CACHE_DIR + filename;
                if (FileUtil.isPathValid(cacheFileName))
                {
                    File file = new File(cacheFileName);
                    if (file.exists())
                    {
                        // A cached file whose name contains "local" is deleted and rewritten from
                        // the drawable. Any other existing file returns true without decoding.
                        if (filename.contains("local"))
                        {
                            file.delete();
                        }
                        else
                        {
                            return true;
                        }
                    }

                    // 保存图片
                    Bitmap b = BitmapFactory.decodeResource(context.getResources(), drawableId);
                    // The result of ImageUtil.saveBitmap becomes the return value.
                    ret = ImageUtil.saveBitmap(cacheFileName, b, context);
                }
            }
        }
        return ret;
    }

    /**
     * 保存多个工具，如果已存在工具，会被覆盖
     * @param context 上下文
     * @param toolList 工具列表
     * @return 是否成功的标志
     */
    public static boolean saveTools(Context context, List<OnlineToolEntity> toolList)
    {
        // One connection serves the whole loop. The query, update and insert overloads used here
        // don't close it, so it is closed once at the end.
        SQLiteDatabase db = DBUtil.getDB(context);

        for (OnlineToolEntity tool : toolList)
        {
            // queryToolByAppId matches tool_id in any lang, so an existing row in another lang
            // still leads to an update attempt first.
            if (queryToolByAppId(db, tool.getAppId()) != null)
            {
                // The update only matches this lang, so a tool stored only in another lang is
                // inserted as a new row.
                if (updateTool(db, tool) == 0)
                {
                    insertTool(db, tool);
                }
            }
            else
            {
                insertTool(db, tool);
            }

            // Type 1 tools fetch their icon from imgUrl. Other types copy the drawable iconId into
            // the cache as appId.png.
            if (tool.getType() == 1)
            {
                // 下载icon到缓存目录
                downloadToolImage(context, tool);
            }
            else
            {
                // 复制icon到缓存目录
                saveIconToCache(context, tool.getIconId(), tool.getAppId() + ".png");
            }

        }

        db.close();

        // Always true; the results of the inserts and updates are not checked.
        return true;
    }

    /**
     * 删除工具
     * @param context 上下文
     * @param tool 工具实体类
     * @return 删除标志
     */
    public static int deleteTool(Context context, OnlineToolEntity tool)
    {
        // Opens and closes its own connection around the SQLiteDatabase overload.
        SQLiteDatabase db = DBUtil.getDB(context);
        int ret = deleteTool(db, tool);
        db.close();
        return ret;
    }

    /**
     * 删除工具，需要外部关闭db
     * @param db sqlitedatabase
     * @param tool 工具实体类
     * @return 删除标志
     */
    public static int deleteTool(SQLiteDatabase db, OnlineToolEntity tool)
    {
        db.beginTransaction();
        // Deletes every row with this tool_id in all langs and returns how many were removed.
        int ret = db.delete("onlinetools", "tool_id=?", new String[] {tool.getAppId()});
        db.setTransactionSuccessful();
        db.endTransaction();
        return ret;
    }

    /**
     * 根据应用id查询工具
     * @param db sqlitedatabase
     * @param appId 应用id
     * @return 查询到对应工具的实体类或为null
     */
    private static OnlineToolEntity queryToolByAppId(SQLiteDatabase db, String appId)
    {
        // Leaves the connection open because saveTools reuses it. It returns the entity from the
        // first matching row of any lang, or null.
        Cursor cursor = null;
        OnlineToolEntity tool = null;
        try
        {
            db.beginTransaction();
            cursor = db.query("onlinetools", null,
                    "tool_id=? ",
                    new String[] {appId},
                    null,
                    null,
                    null);
            if (cursor.moveToFirst())
            {
                tool = (OnlineToolEntity) JsonParser.json2Object(cursor.getString(cursor
                        .getColumnIndexOrThrow("data")),
                        new TypeToken<OnlineToolEntity>()
                        {
                        }.getType());
            }
            db.setTransactionSuccessful();
            db.endTransaction();
        }
        finally
        {
            if (null != cursor)
            {
                cursor.close();
            }
        }

        return tool;
    }

    /**
     * 更新所有的在线工具的信息
     * @param context 上下文
     */
    public static void refreshOnlineTools(Context context)
    {
        // Without a network connection nothing is requested and local data stays as it is.
        if (NetAndLangUtil.getCurrentNetType(context) != NetAndLangUtil.NETWORK_TYPE_NONE)
        {
            // Only type 1 rows, from every lang, are checked with the server.
            List<OnlineToolEntity> localTools = queryToolsByType(context, 1);

            // 如果都没有在线工具，则不需要请求更新
            if (localTools.size() == 0)
            {
                return;
            }

            String checkListTemp = buildCheckListParam(localTools);
            String checkList = checkListTemp;
            try
            {
                // The JSON is URL-encoded because it goes into a query string. If encoding fails,
                // the raw string is used.
                checkList = URLEncoder.encode(checkListTemp, "UTF-8");
            }
            catch (UnsupportedEncodingException e)
            {
                Log.e(TAG, "UnsupportedEncodingException");
            }

            String params = "checkList=" + checkList;

            // The result looks like the configured refresh URL followed by &checkList=%5B%7B...,
            // the encoded array.
            String urlparam = ConfigManager.getRefreshOnlineToolsUrl() + "&" + params;

            String temlizeCookies = ConfigManager.getLocalCookies();

            // The request body is empty and the local cookies are sent; the reply is handled in
            // respData through handleRefreshResponse.
            new HttpUtils()
            {
                @Override
                public void respData(String responseStr)
                {
                    handleRefreshResponse(context, responseStr);
                }
            }.post(urlparam, "", context, temlizeCookies);
        }
    }

    /**
     * 更新本地在线工具数据
     * @param context 上下文
     * @param tools 传入的工具实体列表
     */
    private static void updateLocalTools(Context context, List<OnlineToolEntity> tools)
    {
        // Remote tools are matched to local type 1 rows by appId, ignoring case. Remote tools
        // without a local match are dropped, and local rows with no remote entry are not saved.
        List<OnlineToolEntity> localTools = queryToolsByType(context, 1);

        List<OnlineToolEntity> needSaveTools = new ArrayList<OnlineToolEntity>();

        for (OnlineToolEntity remoteTool : tools)
        {
            for (OnlineToolEntity localTool : localTools)
            {
                if (remoteTool.getAppId().equalsIgnoreCase(localTool.getAppId()))
                {
                    String name = remoteTool.getName();
                    try
                    {
                        URLEncoder.encode(name, "UTF-8");
                    }
                    catch (UnsupportedEncodingException e)
                    {
                        Log.e(TAG, "UnsupportedEncodingException");
                    }

                    // Remote fields are copied onto the local entity, so its lang and type stay
                    // the same and saveTools updates the row for that lang.
                    localTool.setName(remoteTool.getName());
                    localTool.setDesc(remoteTool.getDesc());
                    String remoteURL = remoteTool.getImgUrl();
                    // A relative image path becomes absolute, for example "/img/a.png" becomes the
                    // host URL plus "/supappserver/img/a.png". Values that start with "http",
                    // including https, are kept.
                    if (!TextUtils.isEmpty(remoteURL) && !remoteURL.startsWith("http"))
                    {
                        remoteURL = ConfigManager.getHostHttpUrl() + "/supappserver" + remoteURL;
                    }
                    localTool.setImgUrl(remoteURL);
                    localTool.setTopicUrl(remoteTool.getTopicUrl());
                    localTool.setLastUpdateTime(remoteTool.getLastUpdateTime());
                    // 下载图片
                    downloadToolImage(context, remoteTool);
                    needSaveTools.add(localTool);
                    // Only the first local match, in sorted order, is updated for each remote
                    // tool. Rows with the same appId in other langs are left as they are.
                    break;
                }
            }
        }

        // 一次性入库更新
        saveTools(context, needSaveTools);

        // 通知ui更新
        HWSupportMobileWebContainer.getMainHandle().sendEmptyMessage(AppConstants.MSG_REFRESH_ONLINETOOLS_DATA);
    }

    /**
     * 更新工具
     * @param db sqlitedatabase
     * @param tool 工具实体类
     * @return 更新标志
     */
    private static int updateTool(SQLiteDatabase db, OnlineToolEntity tool)
    {
        ContentValues cv = toContentValues(tool);
        db.beginTransaction();
        // The match is on tool_id and lang, so rows of the same id in other langs keep their data.
        String lang = tool.getLang();
        // lang=? never matches a NULL column, so a null lang uses IS NULL instead. The update
        // returns the number of rows changed; saveTools inserts when it is 0.
        int ret = lang == null
                ? db.update("onlinetools", cv,
                        "tool_id=? AND lang IS NULL", new String[] {tool.getAppId()})
                : db.update("onlinetools", cv,
                        "tool_id=? AND lang=?", new String[] {tool.getAppId(), lang});
        db.setTransactionSuccessful();
        db.endTransaction();
        return ret;
    }

    /**
     * 同步默认工具
     * @param context 上下文
     */
    private static void syncDefaultTools(Context context)
    {
        // Type 0 rows of every lang are read. Each gets a new topic URL and is then replaced by
        // the config default with the same appId, if one exists.
        List<OnlineToolEntity> tools = queryToolsByType(context, 0);

        List<OnlineToolEntity> defaultToolsCn = ConfigManager.getDefaultOnlineTools("zh");
        List<OnlineToolEntity> defaultToolsEn = ConfigManager.getDefaultOnlineTools("en");

        for (int i = 0; i < tools.size(); i++)
        {
            OnlineToolEntity tool = tools.get(i);

            tool.setTopicUrl(ConfigManager.getOnlineToolTopicUrl(tool));

            // Only lang "zh", ignoring case, uses the zh defaults; any other lang, null included,
            // is checked against the en list. A replaced entry loses the topic URL set just above,
            // and an unmatched entry keeps its stored data with the new topic URL.
            if ("zh".equalsIgnoreCase(tool.getLang()))
            {
                for (OnlineToolEntity defaultTool : defaultToolsCn)
                {
                    if (tool.getAppId().equalsIgnoreCase(defaultTool.getAppId()))
                    {

                        tools.set(i, defaultTool);
                        break;
                    }
                }
            }
            else
            {
                for (OnlineToolEntity defaultTool : defaultToolsEn)
                {
                    if (tool.getAppId().equalsIgnoreCase(defaultTool.getAppId()))
                    {
                        tools.set(i, defaultTool);
                        break;
                    }
                }

            }
        }

        for (OnlineToolEntity onlineToolEntity : tools)
        {
            // Non-local icons already in the cache return early here, and saveTools below calls
            // saveIconToCache again for each non-type-1 entry.
            saveIconToCache(context, onlineToolEntity.getIconId(),
                    onlineToolEntity.getAppId() + ".png");
        }

        // Writes the entries back; each one updates the row with its tool_id and lang, or is
        // inserted if none matches.
        saveTools(context, tools);
    }

    /**
     * 下载图片
     * @param context 上下文
     * @param tool 工具实体类
     * @return 图片地址非空时为true
     */
    private static boolean downloadToolImage(Context context, OnlineToolEntity tool)
    {
        // Returns true whenever imgUrl is non-empty, whether or not a download is started or
        // succeeds.
        boolean ret = false;

        if (!TextUtils.isEmpty(tool.getImgUrl()))
        {
            ret = true;

            // The cache file is named by the MD5 of the image URL, so a download starts only when
            // no file with that name exists.
            File imageFile = new File(
                    AppConstants.APP_IMAGE_CACHE_DIR + MD5.getMD5Str(tool.getImgUrl()) + ".png");

            if (!imageFile.exists())
            {
                // 异步下载图片
                AsyncBitmapLoader asyncImageLoader = new AsyncBitmapLoader();
                // The loaded bitmap goes to the no-op listener, so nothing waits on the download
                // or reacts to it.
                asyncImageLoader.loadBitmap(context, null, tool.getImgUrl(), emptyImageListener);
            }
        }

        return ret;
    }

    /**
     * 判断表是否存在
     * @param context 上下文
     * @param tableName 表名称
     * @return 是否存在的标志
     */
    private static boolean tableExists(Context context, String tableName)
    {
        boolean isExistTable = false;
        SQLiteDatabase db = DBUtil.getDB(context);
        db.beginTransaction();
        // sqlite_master lists every schema object, so any object with this name, not only a table,
        // counts as existing.
        Cursor cursor = db.query("sqlite_master", null, "name=?",
                new String[] {tableName}, null, null, null);

        if (cursor.getCount() > 0)
        {
            isExistTable = true;
        }

        db.setTransactionSuccessful();
        db.endTransaction();
        cursor.close();
        db.close();

        return isExistTable;
    }

    /**
     * 处理刷新回执
     * @param context 上下文
     * @param responseStr 回执数据
     */
    private static void handleRefreshResponse(Context context, String responseStr)
    {
        // An empty reply is ignored and local data stays unchanged.
        if (!TextUtils.isEmpty(responseStr))
        {
            try
            {
                JSONObject jsonObject = new JSONObject(responseStr);

                // A missing head throws a JSONException, which is logged. A missing errorcode
                // gives an empty string, so nothing is updated.
                String errorcode = jsonObject.getJSONObject("head").optString("errorcode");
                if ("0".equalsIgnoreCase(errorcode))
                {
                    JSONObject bodyJson = jsonObject.getJSONObject("body");

                    JSONArray array = bodyJson.optJSONArray("list");

                    List<OnlineToolEntity> tools = new ArrayList<OnlineToolEntity>(array.length());

                    for (int i = 0; i < array.length(); i++)
                    {
                        // Each list element is turned back into its JSON text and parsed by
                        // OnlineToolEntity.parseFromJson.
                        OnlineToolEntity tool = OnlineToolEntity
                                .parseFromJson(array.get(i).toString());
                        tools.add(tool);
                    }

                    // Local data is updated only when errorcode is "0".
                    updateLocalTools(context, tools);
                }
            }
            catch (JSONException e)
            {
                Log.e(TAG, "JSONException");
            }
        }
    }
}
