/*
 * Turns JSON strings from the web layer into favorite records and back, with the FavoriteDao
 * singleton doing all storage. addFavorite parses a RequesDownList and stamps it with an id, the
 * current time and a name from getUniqueName. It then inserts the record and updates its id.
 * deleteFavorite deletes each requested id and reports the failures as JSON, and
 * getFavoriteEntities wraps one page of records plus the total count in a ResponseEntity. The
 * class holds no state, so its methods can be called in any order.
 */
package com.huawei.support.mobile.module.favorite.biz;

import android.content.Context;
import android.util.Log;

import com.google.gson.reflect.TypeToken;
import com.huawei.support.mobile.common.entity.FavoriteEntity;
import com.huawei.support.mobile.common.entity.RequesDownList;
import com.huawei.support.mobile.common.entity.ResponseEntity;
import com.huawei.support.mobile.common.utils.JsonParser;
import com.huawei.support.mobile.module.favorite.dao.FavoriteDao;

import java.util.ArrayList;
import java.util.List;

public class ManageFavoriteDao {

    public static final String TAG = "ManageFavoriteDad";

    /**
     * Null or empty input, and JSON that parses to null, are ignored without error.
     */
    public void addFavorite(Context context, String param) {
        if(param != null && !"".equals(param)){
            RequesDownList requesDownList = (RequesDownList) JsonParser.json2Object(param,new TypeToken<RequesDownList>(){}.getType());
            if(requesDownList != null){
                int id = FavoriteDao.getInstance().getMaxId(context);
                FavoriteEntity pureFavoritePage = new FavoriteEntity();
                pureFavoritePage.setId(id);
                pureFavoritePage.setDate(System.currentTimeMillis());
                pureFavoritePage.setUrl(requesDownList.getUrl());
                pureFavoritePage.setName(FavoriteDao.getInstance().getUniqueName(context, requesDownList.getName()));
                // An insert result of -1 means the row was not written, so updateId is skipped;
                // otherwise the returned row id is passed to updateId.
                long insId = FavoriteDao.getInstance().insert(context, pureFavoritePage);
                if(insId != -1){
                    FavoriteDao.getInstance().updateId((int) insId,context);
                    Log.v(TAG, "添加成功");
                }
            }
        }
    }
    public String deleteFavorite(Context context, String idList){
        // For a request with ids 3 and 7 where only 7 fails, the reply carries rcode -1 and an
        // error list holding one entry with id 7. When every deletion succeeds, the list is empty
        // and rcode is 0.
        ResponseEntity<RequesDownList> responseEntity = (ResponseEntity<RequesDownList>) JsonParser.json2Object(idList,new TypeToken<ResponseEntity<RequesDownList>>(){}.getType());
        RequesDownList[] ids = responseEntity == null ? null : responseEntity.getIdList();
        ResponseEntity<RequesDownList> idErr = new ResponseEntity<RequesDownList>();
        List<RequesDownList> failedIds = new ArrayList<RequesDownList>();
        String result="";
        // Unparseable input or an empty id array returns the empty string instead of a JSON reply.
        if(ids == null || ids.length ==0){
        }else {
            for (int i = 0; i < ids.length; i++) {
                boolean isDel = FavoriteDao.getInstance().deleteById(context, ids[i].getId());
                if(!isDel){
                RequesDownList idStatu = new RequesDownList();
                idStatu.setId(ids[i].getId());
                failedIds.add(idStatu);
            }
        }
            if(failedIds.size()>0){
                idErr.setErrorMsg(failedIds);
                idErr.setRcode(-1);
                result = JsonParser.object2Json(idErr);
            }else {
                idErr.setErrorMsg(failedIds);
                idErr.setRcode(0);
                result = JsonParser.object2Json(idErr);
            }
        }
        return result;
    }
    public String getFavoriteEntities(Context context,int start,int count){
        String result = null;
        // The total is the whole table count, not the page size, so the page may hold fewer
        // entries than totalSize.
        int num = FavoriteDao.getInstance().getCount(context);
        List<FavoriteEntity> favoriteEntities = FavoriteDao.getInstance().queryFavorites(context,start,count);
        FavoriteEntity[] se = null;
        if(favoriteEntities != null){
            se = new FavoriteEntity[favoriteEntities.size()];
            for (int i = 0; i < favoriteEntities.size(); i++) {
                se[i] = favoriteEntities.get(i);
            }
        }
        ResponseEntity<FavoriteEntity> responseEntity = new ResponseEntity<FavoriteEntity>();
        responseEntity.setRcode(0);
        responseEntity.setDataList(se);
        responseEntity.setTotalSize(num);
        // When the query yields null the method returns null; an empty list still produces JSON
        // with an empty dataList.
        if(favoriteEntities != null){
            result = JsonParser.object2Json(responseEntity);
        }
        return result;
    }
}
