/*
 * Keeps the user's email in the SQLite table user_infos in encrypted form, matched to the user id
 * read from shared preferences. Each row stores its own random IV as JSON in encryptIV, and the
 * userId and email in that row are encrypted with that IV through CipherForBarScanner. Finding the
 * user's row therefore means re-encrypting the stored uid with each row's IV and querying for the
 * result. insertUserInfo and updateUserInfo close the database they are given, so a handle cannot
 * be reused after those calls.
 */
package com.huawei.support.mobile.module.cache.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.reflect.TypeToken;
import com.huawei.support.mobile.common.entity.IvPartInfoByte;
import com.huawei.support.mobile.common.utils.JsonParser;
import com.huawei.support.mobile.common.utils.PartManager;
import com.huawei.support.mobile.common.utils.SharedPreUtil;
import com.huawei.support.mobile.module.barscanner.bardatabasehelper.BarDatabaseHelper;
import com.huawei.support.mobile.module.barscanner.entity.CipherForBarScanner;

import java.util.ArrayList;
import java.util.List;

public class UserInfosDao {
    
    /**
     * Returns every row, highest _id first, or null when the database is null or closed. The
     * caller closes the cursor.
     */
    public Cursor queryAll(SQLiteDatabase db) {
        Cursor cursor = null;
        if (db == null || (db != null && !db.isOpen())) {
            return cursor;
        }
        
        cursor = db.query("user_infos", null, null, null, null, null, "_id desc", null);
        return cursor;
    }
    
    /**
     * Returns the rows whose userId column equals the given, already encrypted, value, highest _id
     * first. Returns null for an empty userId or a null or closed database.
     */
    public Cursor queryByUserId(String userId,SQLiteDatabase db) {

        Cursor cursor = null;
        String selection = null;
        String[] selectionArgs = null;
        StringBuilder selectionStateBuffer = new StringBuilder();
        List<String> selectionArgsList = new ArrayList<String>();

        if (!TextUtils.isEmpty(userId)) {

            selectionStateBuffer.append("userId").append(" = ?").append(" and ");
            selectionArgsList.add(userId);
            if (selectionArgsList.size() > 0) {
                selectionStateBuffer.delete(selectionStateBuffer.length() - " and ".length(),
                        selectionStateBuffer.length());
                selection = selectionStateBuffer.toString();
                selectionArgs = selectionArgsList.toArray(new String[selectionArgsList.size()]);
            }
        } else {
            return cursor;
        }

        if (db != null && db.isOpen()) {
            cursor = db.query("user_infos", null, selection, selectionArgs, null, null, "_id desc", null);
        }
        return cursor;
    }
    
    /**
     * Returns the named column of the current user's row, decrypted, or the row id as a decimal
     * string when fieldName is "_id"; fieldName must be a user_infos column. For each stored row,
     * the row's IV encrypts the uid from preferences, that ciphertext is looked up in userId, and
     * a hit is decoded with the same IV JSON. The result comes from the last row whose IV produced
     * a match and stays empty when none does. If any IV fails to parse, the cursor and database
     * are closed and an empty string is returned. The database is opened here and closed before
     * returning.
     */
    public String getDecryptedField( Context ctx,String fieldName) {
        String decryedEmail = "";
        String uid = "";
        String itemInfo = "";
        
        itemInfo = SharedPreUtil.getInstance().getString("local_uid_file", "user_uid", null);
        if (!TextUtils.isEmpty(itemInfo)) {
            uid = itemInfo;
        }
        BarDatabaseHelper helper = new BarDatabaseHelper(ctx);
        SQLiteDatabase db = helper.getDB();
        Cursor infoCursor = queryAll(db);
        if (infoCursor != null && infoCursor.getCount() > 0) {
            int arrivalsPartColumnIndex = infoCursor.getColumnIndex("encryptIV");
            while (infoCursor.moveToNext()) {
                String ivInfoToJson = infoCursor.getString(arrivalsPartColumnIndex);
                IvPartInfoByte ivObj = new IvPartInfoByte();
                ivObj = (IvPartInfoByte) JsonParser.json2Object(ivInfoToJson, new TypeToken<IvPartInfoByte>(){}.getType());
                if (null == ivObj) {
                    infoCursor.close();
                    db.close();
                    return "";
                }
                // Matching relies on the same uid encrypted with the same IV giving the same
                // ciphertext as when the row was written.
                String encryptedUid = CipherForBarScanner.encrypt(ctx, uid, ivObj.getIvPartInfoByte());
                Cursor cursor = queryByUserId(encryptedUid, db);
                if (cursor != null && cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    if ("_id".equals(fieldName)) {
                        decryedEmail = String.valueOf(cursor.getInt(cursor.getColumnIndex(fieldName)));

                    } else {
                        decryedEmail = CipherForBarScanner.decrypt(ctx,
                                cursor.getString(cursor.getColumnIndex(fieldName)), ivInfoToJson);

                    }
                    
                }
                if (cursor != null) {
                    cursor.close();
                }

            }
            
            
        }
        if (infoCursor != null) {
            infoCursor.close();
        }
        if (db != null) {
            db.close();
        }
        return decryedEmail;
    }
    
    /**
     * Moves an email kept in plain form under local_shared_file/userEmailForSendBom into
     * user_infos. The default "hasNotEmail" stands for no stored email and ends the call. The uid
     * and email are encrypted with one new random IV, which is stored as JSON beside them. The
     * preference entry is removed after the insert is attempted. Without a uid, the email stays in
     * preferences.
     */
    public void migrateEmail(Context ctx) {
        String localEnterEmail = "";
        if (null == ctx) {
            return;
        }
        BarDatabaseHelper helper = new BarDatabaseHelper(ctx);
        SQLiteDatabase db = helper.getDB();
        if (null == db) {
            return;
        }
        localEnterEmail = SharedPreUtil.getInstance().getString("local_shared_file", "userEmailForSendBom", "hasNotEmail");
        if ("hasNotEmail".equals(localEnterEmail)) {
            db.close();
            return;
        }
        String uid = SharedPreUtil.getInstance().getString("local_uid_file", "user_uid", null);
        if (!TextUtils.isEmpty(uid)) {
            byte[] ivByte = PartManager.getSecureRandom();
            uid = CipherForBarScanner.encrypt(ctx, uid, ivByte);
            localEnterEmail = CipherForBarScanner.encrypt(ctx, localEnterEmail, ivByte);
            IvPartInfoByte ivObject = new IvPartInfoByte();
            ivObject.setIvPartInfoByte(ivByte);
            String ivInfoToJson = JsonParser.object2Json(ivObject);
            Log.v("UserInfosDao", "用户邮箱加密完成");
            insertUserInfo(db, uid, localEnterEmail,ivInfoToJson);
            SharedPreUtil.getInstance().deleteItem("local_shared_file", "userEmailForSendBom");
        } 
        db.close();
    }
    
    /**
     * Expects userInfos in the order: row _id, encrypted userId, encrypted email, IV JSON. It
     * overwrites the last three on the row with that _id. Fewer than four values close the
     * database and return false. Otherwise the database is closed after the update, and true is
     * returned without checking how many rows changed.
     */
    public boolean updateUserInfo(SQLiteDatabase db,Context ctx,
            String... userInfos) {
        if (userInfos == null || (userInfos != null && userInfos.length < 4)) {
            if (db != null && db.isOpen()) {
                db.close();
            }
            return false;
        }
        String[] whereArgs = new String[] {userInfos[0]};
        ContentValues initValues = new ContentValues();
        initValues.put("userId", userInfos[1]);
        initValues.put("userEnterEmail", userInfos[2]);
        initValues.put("encryptIV", userInfos[3]);
        if (db == null || (db != null && !db.isOpen())) {
            return false;
        }
        db.update("user_infos", initValues, "_id=?", whereArgs);
        db.close();
        return true;
    }
    
    /**
     * Expects userInfos in the order: encrypted userId, encrypted email, IV JSON, bound as
     * parameters of the INSERT. The database is closed after the insert whether it succeeds or
     * fails. An SQLException is logged and gives false.
     */
    public boolean insertUserInfo(SQLiteDatabase db,
            String... userInfos) {
        if (userInfos == null || (userInfos != null && userInfos.length < 3)) {
            if (db != null && db.isOpen()) {
                db.close();
            }
            return false;
        }
        try {
            db.execSQL("INSERT INTO user_infos(userId, userEnterEmail,encryptIV) VALUES(?, ?, ?)",
                    new Object[] {userInfos[0], userInfos[1] , userInfos[2]});
        } catch (SQLException e) {
            Log.e("UserInfosDao", "insert", e);
            if (db != null && db.isOpen()) {
                db.close();
            }
            return false;
        }
        db.close();
        return true;
    }
    
    /**
     * Stores emailAdress for the uid in preferences, encrypting both with a fresh IV. The existing
     * email, decrypted through getDecryptedField, picks the branch: with none, a new row is
     * inserted; otherwise the matching row's _id is fetched and that row is overwritten with the
     * new ciphertexts and IV. The database opened here is closed by insertUserInfo or
     * updateUserInfo, or directly when no uid is stored.
     */
    public void saveUserEmail(Context ctx,String emailAdress) {
        String localEmail = "";
        String itemInfo = "";
        String uid = "";
        if (ctx == null || TextUtils.isEmpty(emailAdress)) {
            return;
        }
        BarDatabaseHelper helper = new BarDatabaseHelper(ctx);
        SQLiteDatabase db = helper.getDB();
        if (null == db) {
            return;
        }
        itemInfo = SharedPreUtil.getInstance().getString("local_uid_file", "user_uid", null);
        if (!TextUtils.isEmpty(itemInfo)) {
            uid = itemInfo;
        } else {
            db.close();
            return;
        }
        localEmail = getDecryptedField(ctx,"userEnterEmail");
        byte[] ivByte = PartManager.getSecureRandom();
        uid = CipherForBarScanner.encrypt(ctx, uid, ivByte);
        emailAdress = CipherForBarScanner.encrypt(ctx, emailAdress, ivByte);
        String ivInfoToJson = "";
        IvPartInfoByte ivObject = new IvPartInfoByte();
        ivObject.setIvPartInfoByte(ivByte);
        ivInfoToJson = JsonParser.object2Json(ivObject);
        if (TextUtils.isEmpty(localEmail)) {
            Log.v("DealWithScanResult", "用户邮箱加密添加到了数据库");
            insertUserInfo(db, uid, emailAdress,ivInfoToJson);
        } else {
            // localEmail is reused to hold the row id, the first value updateUserInfo expects.
            localEmail = getDecryptedField(ctx, "_id");
            updateUserInfo(db, ctx, localEmail,uid, emailAdress,ivInfoToJson);
        }
        
    }
}
