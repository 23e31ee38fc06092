/*
 * Migrates push data stored in an older layout into the current one and derives detail-type codes
 * for incoming messages. copyLastPushTime moves the last push time kept per user and language into
 * a HWPushMessageSettings push id; copyOldMessageDoc and copyOldMessageKnow fill a
 * PushMessageEntity from the JSON of an old DocDatabaseEntity record; getDetailTypeFromEntity maps
 * a server type string and payload to a code. All results are built from HWPushMessageSettings
 * constants, so changing a value there changes what these methods store and return.
 */
package com.huawei.support.mobile.module.retrievePushMessage.utils;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.reflect.TypeToken;
import com.huawei.support.mobile.common.utils.JsonParser;
import com.huawei.support.mobile.common.utils.SharedPreUtil;
import com.huawei.support.mobile.module.docupdata.entity.DocDatabaseEntity;
import com.huawei.support.mobile.module.docupdata.entity.DocUpdateInfoEntity;
import com.huawei.support.mobile.module.retrievePushMessage.entity.MessagesEntity;
import com.huawei.support.mobile.module.retrievePushMessage.entity.PushMessageEntity;

import org.json.JSONException;
import org.json.JSONObject;

public class HWPushMessageUtils
{

    /**
     * 获取旧的推送信息，并根据旧的推送信息来设置现有的信息
     */
    public static void copyLastPushTime()
    {
        // The stored user id names the preference file that holds the old push times.
        String uid = SharedPreUtil.getInstance().getString(
                "local_uid_file", "user_uid", null);
        // 历史推送时间会根据语言信息区分
        String language = SharedPreUtil.getInstance().getString(
                "setting", "language", "en");

        // 老版本推送，没有具体按类型区分推送时间，所以统一按语言获取；新版本按类型+语言获取，这里取一个.index=01
        String lastTime = SharedPreUtil.getInstance().getString(uid,
                language, "");
        String lastTimeRetrieve = SharedPreUtil.getInstance().getString(uid,
                language + "01", "");
        Log.i(HWPushMessageUtils.class.getSimpleName(), "---lasttime:"
                + lastTime + "---lastTimeRetrieve:" + lastTimeRetrieve);
        // Runs when at least one old value exists; both old entries are deleted below, so a second
        // call finds them empty and does nothing.
        if (!"".equals(lastTime) || !"".equals(lastTimeRetrieve))
        {
            // A value that fails to parse, including "", keeps its long at 0 and its string is
            // cleared, so a valid number wins the comparison below.
            long lastTimeLong = 0;
            long lastTimeRetrieveLong = 0;
            try
            {
                lastTimeLong = Long.parseLong(lastTime);
            }
            catch (NumberFormatException e)
            {
                lastTime = "";
            }
            try
            {
                lastTimeRetrieveLong = Long.parseLong(lastTimeRetrieve);
            }
            catch (NumberFormatException e)
            {
                lastTimeRetrieve = "";
            }
            // The larger parsed time wins, with ties kept on lastTime; e.g. lastTime "abc" and
            // lastTimeRetrieve "1500" give 0 < 1500, so maxTime is "1500", and if both fail
            // maxTime is "".
            String maxTime = lastTime;
            if (lastTimeLong < lastTimeRetrieveLong)
            {
                maxTime = lastTimeRetrieve;
            }

            // 删除历史的推送时间信息
            SharedPreUtil.getInstance().deleteItem(uid, language);
            // The old entries are removed before the new one is written.
            SharedPreUtil.getInstance().deleteItem(uid, language + "01");

            Log.i(HWPushMessageUtils.class.getSimpleName(), "---lastPushTime:"
                    + maxTime);
            // The new key is uid followed by language, e.g. "u1en"; a null uid concatenates as
            // "null", giving "nullen", so the key is never empty and the write always happens.
            HWPushMessageSettings.setMessagePushId(uid + language, maxTime);

        }

    }

    // 处理老版本Doc 的数据，如果是关注那就是关注内容，反之就是更新内容
    public static void copyOldMessageDoc(DocDatabaseEntity oldMessage,
            PushMessageEntity entity)
    {
        // With a null argument the entity is left untouched.
        if (oldMessage == null || entity == null)
        {
            return;
        }

        // The detail type is set before parsing, so it stays "00" even when the JSON yields no
        // object.
        entity.setDetailType("00");
        DocUpdateInfoEntity docUpdateInfo = (DocUpdateInfoEntity) JsonParser.json2Object(
                oldMessage.getJson(),
                new TypeToken<DocUpdateInfoEntity>()
                {
                }.getType());
        // When the parse yields null, the type id and message type keep whatever the entity
        // already had.
        if (docUpdateInfo != null)
        {
            // 判断此更新信息是更新还是关注
            if (TextUtils.isEmpty(docUpdateInfo.getPbiID())
                    || docUpdateInfo.isIswatchflag())
            {
                // An empty PbiID or a set watch flag files the record as a keep message; otherwise
                // the PbiID becomes the type id with the doc code "00".
                entity.setTypeId(HWPushMessageSettings.messageTypeName_keep);
                entity.setMessageType(HWPushMessageSettings.messageType_keep);

            }
            else
            {
                entity.setTypeId(docUpdateInfo.getPbiID());
                entity.setMessageType(HWPushMessageSettings.messageType_doc);
            }

        }

    }

    // 处理Know的，需要分成 收到回复和采纳回复
    public static void copyOldMessageKnow(DocDatabaseEntity oldMessage,
            PushMessageEntity entity)
    {
        if (oldMessage == null || entity == null)
        {
            return;
        }
        // 设置类型为社区
        entity.setTypeId(HWPushMessageSettings.messageTypeName_know);
        // Type id and message type are set before parsing, so they hold even when the JSON yields
        // no object.
        entity.setMessageType(HWPushMessageSettings.messageType_know);

        // 获取该条社区信息
        MessagesEntity messageEntity = (MessagesEntity) JsonParser.json2Object(
                oldMessage.getJson(),
                new TypeToken<MessagesEntity>()
                {
                }.getType());

        // Types other than add-answer and accept-answer leave the detail type as it was.
        if (messageEntity != null)
        {
            if ("add-answer".equals(messageEntity.getType()))
            {// 收到回复
                entity.setDetailType(HWPushMessageSettings.answer_know);
            }

            else if ("accept-answer".equals(messageEntity.getType()))
            {// 回复被采纳
                entity.setDetailType(HWPushMessageSettings.accept_know);
            }
        }

    }
    
    /**
     * 根据类型获得小的分类
     */
    public static String getDetailTypeFromEntity(String type, String str)
    {
        // "00" is returned for an unrecognised type and for any value a branch below does not
        // match.
        String back = HWPushMessageSettings.answer_know;
        // 处理关注信息
        if (HWPushMessageSettings.messageType_doc_s.equalsIgnoreCase(type)
                || HWPushMessageSettings.messageType_keep_s.equalsIgnoreCase(type))
        {
            // For these types str is a plain flag: "2" gives "00", "1" gives "01", anything else
            // the default "00".
            if ("2".equals(str))
            {
                back = HWPushMessageSettings.update_doc;
            }
            else if ("1".equals(str))
            {
                back = HWPushMessageSettings.messageFromNotification;
            }

        }
        // 处理反馈信息
        else if (HWPushMessageSettings.messageType_feedback_s.equalsIgnoreCase(type))
        {
            JSONObject jsonObject;
            // Defaults to "0" so that a payload that fails to parse or lacks the keys still yields
            // "00"; the nested object is read under the key "detial" exactly as spelled.
            String replySource = "0";
            try
            {
                jsonObject = new JSONObject(str);
                JSONObject detail = (JSONObject) jsonObject.get("detial");
                replySource = detail.getString("replysource");
            }
            catch (JSONException e)
            {
            }

            // A replySource other than "0" or "1" also ends at the default "00".
            if ("1".equals(replySource))
            {
                back = HWPushMessageSettings.messageFromNotification;
            }
            else if ("0".equals(replySource))
            {
                back = HWPushMessageSettings.answer_know;
            }
        }

        // 处理社区的消息
        else if (HWPushMessageSettings.messageType_know_s.equalsIgnoreCase(type))
        {
            JSONObject jsonObject;
            // Defaults to "0", which matches no branch below and so gives "00"; e.g.
            // {"messageType":"5"} gives "01", "1" or "2" gives "02", and "3", "6" and "7" give the
            // literal codes "03", "04" and "05".
            String messageType = "0";
            try
            {
                jsonObject = new JSONObject(str);
                messageType = jsonObject.getString("messageType");
            }
            catch (JSONException e)
            {
            }
            
            if ("1".equals(messageType) || "2".equals(messageType))
            {
                back = HWPushMessageSettings.messageFromUpdate;
            }
            else if ("3".equals(messageType))
            {
                back = "03";
            }
            else if ("4".equals(messageType))
            {
                back = HWPushMessageSettings.answer_know;
            }
            else if ("5".equals(messageType))
            {
                back = HWPushMessageSettings.accept_know;
            }
            else if ("6".equals(messageType))
            {
                back = "04";
            }
            else if ("7".equals(messageType))
            {
                back = "05";
            }
        }

        return back;
    }

}
