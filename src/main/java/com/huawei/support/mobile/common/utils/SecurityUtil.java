/*
 * Encrypts and decrypts values kept in shared preferences with AES, using key bytes from
 * PartManager and an IV stored as JSON. Both getters read a hex ciphertext and an IV record from
 * preference files, turn the IV JSON into bytes, decrypt with partDecrypt, and parse the plain
 * text as a HttpsUserInfoUser JSON object; they differ only in the preference keys they read.
 * partEncrypt writes UTF-8 bytes out as hex text, and partDecrypt parses hex back to bytes before
 * decoding them as UTF-8.
 */
package com.huawei.support.mobile.common.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.reflect.TypeToken;
import com.huawei.support.mobile.common.entity.HttpsUserInfoUser;
import com.huawei.support.mobile.common.entity.IvPartInfoByte;

import java.io.UnsupportedEncodingException;

public class SecurityUtil {

    /**
     * 
     * 获取部件密钥解密后信息
     * 
     * @param ctx
     *            context
     * @return 返回解密后的信息
     * 
     */
    public static HttpsUserInfoUser getPartDecryptInfo(Context ctx) {
        // The same key bytes are passed to partDecrypt for the account record below.
        byte[] pwd = PartManager.getPart(ctx, 1);
        String strSharedContent = SharedPreUtil.getInstance().getString(
                "local_httpsUserInfo_partmanager",
                "strJo", "");
        String ivPart = SharedPreUtil.getInstance().getString(
                "local_httpsUserInfo_ivpart", "ivPart", "");

        // The new instance is replaced by what json2Object returns; a missing or unparseable IV
        // record ends the method with null.
        IvPartInfoByte ivPartInfo = new IvPartInfoByte();
        ivPartInfo = JsonParser.json2Object(ivPart,
                new TypeToken<IvPartInfoByte>() {
                }.getType());
        if (null == ivPartInfo) {
            return null;
        }
        byte[] ivpart = ivPartInfo.getIvPartInfoByte();
        // If the stored text is empty or the key is null, partDecrypt returns that text unchanged,
        // and it is then handed to the JSON parser as it is.
        String strJo = partDecrypt(strSharedContent, pwd, ivpart);

        HttpsUserInfoUser httpsUserInfoUser = new HttpsUserInfoUser();
        httpsUserInfoUser = JsonParser.json2Object(strJo,
                new TypeToken<HttpsUserInfoUser>() {
                }.getType());
        return httpsUserInfoUser;
    }

    private static final String TAG = "SecurityUtil";

    /**
     * 
     * 获取部件密钥解密后的帐号密码
     * 
     * @param ctx
     *            context
     * @return 返回解密后的帐号密码
     */
    public static HttpsUserInfoUser getPartDecryptNamePsd(Context ctx) {
        // Same steps as getPartDecryptInfo, but it reads "strJoNamePsd" and "ivPartNamePsd", so
        // this record has its own IV separate from the other one.
        byte[] pwd = PartManager.getPart(ctx, 1);
        String strSharedContent = SharedPreUtil.getInstance().getString(
                "local_httpsUserInfo_partmanager",
                "strJoNamePsd", "");
        String ivPart = SharedPreUtil.getInstance().getString(
                "local_httpsUserInfo_ivpart", "ivPartNamePsd", "");

        IvPartInfoByte ivPartInfo = new IvPartInfoByte();
        ivPartInfo = JsonParser.json2Object(ivPart,
                new TypeToken<IvPartInfoByte>() {
                }.getType());
        if (null == ivPartInfo) {
            return null;
        }
        byte[] ivpart = ivPartInfo.getIvPartInfoByte();
        String strJo = partDecrypt(strSharedContent, pwd, ivpart);

        HttpsUserInfoUser httpsUserInfoUser = new HttpsUserInfoUser();
        httpsUserInfoUser = JsonParser.json2Object(strJo,
                new TypeToken<HttpsUserInfoUser>() {
                }.getType());
        return httpsUserInfoUser;
    }

    /**
     * 
     * 针对本地部件密钥，对存储到SharedPreferences的数据进行解密
     * 
     * @param content 需要解密的信息
     * @param partPwd 部件密钥
     * @param partIv partIv
     * @return 返回解密后信息
     */
    public static String partDecrypt(String content, byte[] partPwd,
            byte[] partIv) {
        // The input is returned unchanged when content is empty, the key or IV is null, or
        // AES.decrypt returns null, so the caller may get the hex text back instead of plain text.
        String strUtf8 = content;
        if (!TextUtils.isEmpty(content) && partPwd != null && partIv != null) {
            // content must be hex text, as written by partEncrypt; it is turned back into bytes
            // before decryption with the given key and IV.
            byte[] enData = AES.parseHexStr2Byte(content);

            byte[] utf8 = AES.decrypt(enData, partPwd, partIv);
            if (null != utf8) {
                try {
                    // UTF-8 is a charset every Java platform must support, so the catch below does
                    // not run in practice.
                    strUtf8 = new String(utf8, "utf-8");
                } catch (UnsupportedEncodingException e) {
                    Log.i(TAG, "UnsupportedEncodingException");
                }
            }
        }
        return strUtf8;
    }

    /**
     * 
     * 针对本地部件密钥，对SharedPreferences的数据进行加密
     * 
     * @param content 需要加密的信息
     * @param partPwd 部件密钥
     * @param partIv partIv
     * @return 返回加密后信息
     */
    public static String partEncrypt(String content, byte[] partPwd,
            byte[] partIv) {
        byte[] utf8 = null;
        // The plain text is returned unchanged when inputs are missing, and null when
        // AES.encrypt returns null. Output is hex so it fits a string preference.
        String strEnc = content;
        if (!TextUtils.isEmpty(content) && partPwd != null && partIv != null) {
            try {
                // Because UTF-8 is always supported, utf8 is set before it reaches AES.encrypt.
                utf8 = content.getBytes("utf-8");
            } catch (UnsupportedEncodingException e) {
                Log.i(TAG, "UnsupportedEncodingException");
            }
            byte[] enData = AES.encrypt(utf8, partPwd, partIv);
            strEnc = null != enData ? AES.parseByte2HexStr(enData) : null;
        }
        return strEnc;
    }
}
