/*
 * Converts between epoch milliseconds and date strings in several formats, and finds the newest
 * entry in document-update and push-message lists. Each getNewest...Entity method first computes
 * the largest timestamp with its matching getNewest...Time method, then scans the list again for
 * the first entry whose time, as text, equals that value. getRecommendCollectTime compares the
 * saved favourite time against AppConstants.ADDFAVTIME and returns "1" or "0".
 */
package com.huawei.support.mobile.common.utils;

import android.util.Log;

import com.huawei.support.mobile.common.constants.AppConstants;
import com.huawei.support.mobile.module.docupdata.entity.DocUpdateInfoEntity;
import com.huawei.support.mobile.module.retrievePushMessage.entity.MessagesEntity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class TimeUtil {

    /**
     * 获取日期转化为字符串
     * @param timeMillis 时间戳
     * @return date 时间字符串
     * 
     */
    public static String getDateToString(long timeMillis) {
        // timeMillis is milliseconds since the epoch. The result uses the default time zone and locale.
        Date date = new Date(timeMillis);// 参数时间戳
        // The pattern puts Chinese unit characters after year, month, day, hour, minute and
        // second, and uses the default time zone and locale.
        SimpleDateFormat format = new SimpleDateFormat(
                "yyyy年MM月dd日HH时mm分ss秒");
        return format.format(date);
    }

    /**
     * 获取字符串转化为日期
     * @param sDate 时间字符串
     * @return date 时间戳
     */
    public static long getStringToDate(String sDate) {
        // Uses the same pattern as getDateToString, so its output parses back here, accurate to
        // the second.
        SimpleDateFormat format = new SimpleDateFormat(
                "yyyy年MM月dd日HH时mm分ss秒");
        // If parsing fails, date keeps this current time, so bad input returns the present moment
        // and not an error value.
        Date date = new Date();
        try {
            // 日期字符串
            date = format.parse(sDate);
        } catch (ParseException e) {
            Log.e("TimeUtil getStringToDate","ParseException");
        }

        // 时间戳
        return date.getTime();
    }

    /**
     * 获取当前日期时间字符串
     * @return 字符串
     */
    public static String getStringToday() {
        Date currentTime = new Date();
        // The pattern gives 14 digits with no separators, year first, so strings of this form sort
        // by time.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss",
                Locale.CHINA);
        String dateString = formatter.format(currentTime);
        return dateString;
    }

    /**
     * 获取文章列表里面的最新更新时间
     * @param list 日期数组
     * @return 最近的时间点
     * 
     */
    public static String getNewestTime(ArrayList<DocUpdateInfoEntity> list) {
        // Starting at 0 means an empty list, or one with no parseable times, gives "0". Text that
        // is not a valid long is logged and skipped, e.g. times "100", "abc", "250" give "250".
        long newestTime = 0;
        for (int i = 0; i < list.size(); i++) {
            if (null != list.get(i) && null != list.get(i).getLastUpdateTime()
                    && !"".equals(list.get(i).getLastUpdateTime())) {
                long LastUpdateTime = 0;
                try {
                    LastUpdateTime = Long.parseLong(list.get(i)
                            .getLastUpdateTime());
                    if (LastUpdateTime > newestTime) {
                        newestTime = LastUpdateTime;
                    }
                } catch (NumberFormatException e) {
                    Log.e("TimeUtil","NumberFormatException");
                }
            }
        }
        
        Log.i("tuopan", "newestTime=" + String.valueOf(newestTime));
        return String.valueOf(newestTime);

    }

    /**
     * 获取更新表格最新一条数据
     * @param list 更新列表
     * @return 最新数据，没有时返回null
     * 
     */
    public static DocUpdateInfoEntity getNewestDocUpdateInfoEntity(
            ArrayList<DocUpdateInfoEntity> list) {
        // Returns the first entry holding the newest time. Matching is by text, so an entry counts
        // only if its time is written the way String.valueOf writes a long, e.g. "250" matches but
        // "0250" does not.
        DocUpdateInfoEntity docUpdateInfoEntity = new DocUpdateInfoEntity();
        String newestTime = getNewestTime(list);
        for (int i = 0; i < list.size(); i++) {
            if (null != list.get(i) && null != list.get(i).getLastUpdateTime()
                    && !"".equals(list.get(i).getLastUpdateTime())) {
                if (newestTime.equals(list.get(i).getLastUpdateTime())) {
                    docUpdateInfoEntity = list.get(i);
                    return docUpdateInfoEntity;
                }
            }
        }

        // No match, including for an empty list, returns null.
        docUpdateInfoEntity = null;
        return docUpdateInfoEntity;

    }

    /**
     * 获取推送消息列表里面的最新时间
     * @param list 推送消息列表
     * @return 字符串
     * 
     */
    public static String getRetriveNewestTime(ArrayList<MessagesEntity> list) {
        long newestTime = 0;
        for (int i = 0; i < list.size(); i++) {
            // Only positive times are compared, so with no positive time the result is "0".
            if (null != list.get(i) && 0 < list.get(i).getTime()) {
                long LastUpdateTime = 0;
                try {
                    LastUpdateTime = list.get(i).getTime();
                    if (LastUpdateTime > newestTime) {
                        newestTime = LastUpdateTime;
                    }
                } catch (NumberFormatException e) {
                    Log.e("TimeUtil","NumberFormatException");
                }
            }
        }
        
        Log.i("tuopan", "newestTime=" + String.valueOf(newestTime));
        return String.valueOf(newestTime);

    }

    /**
     * 获取更新表格最新一条数据
     * @param list 更新列表list
     * @return MessagesEntity实体类，没有时返回null
     */
    public static MessagesEntity getNewestRetriveUpdateInfoEntity(
            ArrayList<MessagesEntity> list) {
        MessagesEntity msgEntity = new MessagesEntity();
        // The newest time is compared as text with each positive time turned into a string, so on
        // a tie the earliest entry in the list wins.
        String newestTime = getRetriveNewestTime(list);
        for (int i = 0; i < list.size(); i++) {
            if (null != list.get(i) && 0 < list.get(i).getTime()) {
                if (newestTime.equals(String.valueOf(list.get(i).getTime()))) {
                    msgEntity = list.get(i);
                    return msgEntity;
                }
            }
        }

        msgEntity = null;
        return msgEntity;

    }

    /**
     * 根据MessagesEntity类里推送字符串时间戳获取推送时间
     * @param timestamp 时间戳字符串
     * @return 返回时间字符串
     * 
     */
    public static String getStringTimeStamp(String timestamp) {
        // timestamp must be a millisecond count as decimal text; parseLong throws
        // NumberFormatException on null or non-numeric input, and nothing in this method catches
        // it.
        Long times = Long.parseLong(timestamp);

        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        Date date = new Date(times);
        return format.format(date);
    }
    
    /**
     * 根据MessagesEntity类里推送字符串时间戳获取推送时间
     * @param timestamp 时间戳字符串
     * @return 返回时间字符串
     * 
     */
    public static String getStringTimeStampOne(String timestamp) {
        String time = "";
        SimpleDateFormat format = null;
        try {
            format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            // The Date(String) constructor parses date text, not a millisecond count as
            // getStringTimeStamp does; input it rejects throws, and both caught exceptions give an
            // empty string.
            Date date = new Date(timestamp);
            time = format.format(date);
        } catch (IllegalArgumentException ile) {
            time = "";
        } catch (NullPointerException e) {
            time = "";
        }
        return time;
    }

    /**
     * 判断用户是否需要获取推荐信息
     * @return 0:不用获取；1:需要获取
     * 
     */
    
    public static String getRecommendCollectTime() {
        
        String result = "0";
        long addFavPreTime = SharedPreUtil.getInstance().getLong(
                "local_shared_file", "recoAddFavTime", 0);
        Log.v("getRecommendCollectTime", "上次推荐收藏产品时间为：" + addFavPreTime);
        // A stored value of 0 means no saved time, so recommendations are fetched. Otherwise "1"
        // is returned only once more than AppConstants.ADDFAVTIME milliseconds have passed since
        // the saved time.
        if (0 == addFavPreTime) {
            result = "1";
        } else if (System.currentTimeMillis() - addFavPreTime > AppConstants.ADDFAVTIME) {
            result = "1";
        } else {
            result = "0";
        }
        return result;
    }
}
