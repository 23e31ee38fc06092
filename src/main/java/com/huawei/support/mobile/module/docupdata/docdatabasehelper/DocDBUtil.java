/*
 * Collects document records for a user and language from the SQLite database, turns them into
 * JSON, and passes the result to a JavaScript function in a WebView page. Both public methods take
 * "docStatus" and "kownStatus" from DocContentDatabaseManager.getByStatus for filters "00" and
 * "01". They serialise rows with JsonParser, wrap them in a Gson JsonObject, turn the quoted
 * nested JSON into real arrays by string replacement, and escape the result for a single-quoted
 * literal. Each closes the database it was given, so it cannot be reused afterwards. A non-empty
 * refresh argument skips only the JavaScript call.
 */
package com.huawei.support.mobile.module.docupdata.docdatabasehelper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebView;

import com.google.gson.JsonObject;
import com.huawei.support.mobile.common.utils.JsonParser;
import com.huawei.support.mobile.common.utils.RetrievePushMessageUtil;
import com.huawei.support.mobile.module.docupdata.entity.DocDatabaseEntity;
import com.huawei.support.mobile.module.retrievePushMessage.sendToJsEntity.sendToJsDBEntity;
import com.huawei.support.mobile.module.update.biz.UpdateIntf;

import java.util.ArrayList;

public class DocDBUtil {

  /**
   * These fields are reassigned at the start of getAllDocMessageFromDatabase, so nothing carries
   * over between calls; list is cleared at the end, list2 is not.
   */
  DocContentDatabaseManager  docContentDatabaseManager = null;
  ArrayList<DocDatabaseEntity> list = null;

  ArrayList<DocDatabaseEntity> list2 = null;


  public void getAllDocMessageFromDatabase(String userId, String lan, SQLiteDatabase db, WebView mWebView, String edit,  String refresh, Context context) {
    docContentDatabaseManager = new DocContentDatabaseManager();




    list = new ArrayList<DocDatabaseEntity>();
    list2 = new ArrayList<DocDatabaseEntity>();
    String res3;
    String res4 = "[]";
    
    UpdateIntf updateIntf = new UpdateIntf();
    
    RetrievePushMessageUtil.getByStatus(userId, lan, "00", db);
    String docStatus = docContentDatabaseManager.getByStatus(userId, lan, "00", db);  
  	String kownStatus = docContentDatabaseManager.getByStatus(userId, lan, "01", db);


    //isDoc不为01的文档都更新isDoc字段
    if (docContentDatabaseManager.getDownloadList(userId, lan, "", db) != null) {  
		boolean boo = list2.addAll(docContentDatabaseManager.getDownloadList(userId, lan, "", db));
		if(boo){
			for(int k = 0; k < list2.size(); k++){			
				String isDoc = list2.get(k).getIsDoc();
				if(!"01".equals(isDoc)){
					String docId = list2.get(k).getDocumentid();
					DocDaoUtils docdoautils = new DocDaoUtils();
					docdoautils.updateIsDoc(docId, db);	
				}
			}
		}
	}

    if (docContentDatabaseManager.getDownloadList(userId, lan, "00", db) != null) {

           boolean boo = list.addAll(docContentDatabaseManager.getDownloadList(userId, lan, "00", db));
           if (boo) {
             
                // Escaped quotes become plain quotes and a quoted object start or end becomes an
                // array bracket: "{\"a\":1}" in quotes turns into [{"a":1}].
                String respjson = JsonParser.object2Json(list);
              
                //去除转义的双引号，并把对象字符串改成数组
                String res = respjson.replace("\\\"", "\"");
                String res1 = res.replace("\"{", "[{");
                String res2 = res1.replace("}\"", "}]");
                
                Log.i("DocContentDatabaseManager", respjson);
               
                
              
               
              JsonObject jObject = new JsonObject();
              jObject.addProperty("body", res2);
              jObject.addProperty("edit", edit);
              jObject.addProperty("docStatus", docStatus);
              jObject.addProperty("kownStatus", kownStatus);
              
              // addProperty stores res2 as a string, so toString quotes and escapes it; the three
              // replaces undo that, e.g. {"body":"[{\"a\":1}]"} becomes {"body":[{"a":1}]}.
              res3 = jObject.toString();
              res4 = res3.replace("\"[", "[");
              res4 = res4.replace("]\"", "]");
              res4 = res4.replace("\\\"", "\"");
               
         }

    } else {
      // With no "00" rows, "docStatus" is reported as "1" and the body is an empty array, whatever
      // getByStatus returned above.
      JsonObject jObject = new JsonObject();
      jObject.addProperty("body", "[]");
      jObject.addProperty("edit", edit);
      jObject.addProperty("docStatus", "1");
      jObject.addProperty("kownStatus", kownStatus);
      
      res3 = jObject.toString();
      res4 = res3.replace("\"[", "[").replace("]\"", "]");

    }

  

    if (TextUtils.isEmpty(refresh)) {
        // escapeJsString escapes quotes, backslashes and line breaks in res4, so the single-quoted
        // argument is not ended early.
        mWebView.loadUrl("javascript: HW.information.getDocManager('" + escapeJsString(res4) + "')");
    }
    list.clear();
    // The caller's database is closed here on every path.
    db.close();

  }

  /**
   * Parameter order differs from getAllDocMessageFromDatabase (WebView before db, refresh before
   * edit). The body comes from RetrievePushMessageUtil.getByStatus for "01"; the "01" download
   * list only chooses between that body and the empty-body branch, where "kownStatus" is forced to
   * "1".
   */
  public void getAllRetrievePushMessageFromDatabase(String userId, String lan, WebView mWebView, SQLiteDatabase db, String refresh, String edit, Context context) {
    ArrayList<sendToJsDBEntity> listPushMessages = new ArrayList<sendToJsDBEntity>();
    String res4;
    DocContentDatabaseManager docContentDatabaseManager = new DocContentDatabaseManager();
   	 
   	UpdateIntf updateIntf = new UpdateIntf(); 
    ArrayList<DocDatabaseEntity> listq = docContentDatabaseManager.getDownloadList(userId, lan, "01", db);
    listPushMessages = RetrievePushMessageUtil.getByStatus(userId, lan, "01", db);
    String docStatus = docContentDatabaseManager.getByStatus(userId, lan, "00", db);    	
	String kownStatus = docContentDatabaseManager.getByStatus(userId, lan, "01", db);
     
  
    if (listq != null) {

             
    	   	   String respjson = JsonParser.object2Json(listPushMessages);
               Log.i("res4", "               " + respjson);    
                //去除转义的双引号，并把对象字符串改成数组
                String res = respjson.replace("\\\"", "\"");
                String res1 = res.replace("\"{", "[{");
                String res2 = res1.replace("}\"", "}]");
                
                Log.i("DocContentDatabaseManager", respjson);
               
                
              JsonObject jObject = new JsonObject();
              jObject.addProperty("body", res2);
              jObject.addProperty("edit", edit);
              jObject.addProperty("docStatus", docStatus);
              jObject.addProperty("kownStatus", kownStatus);
              String res3 = jObject.toString();
              res4 = res3.replace("\"[", "[");
              res4 = res4.replace("]\"", "]");
              res4 = res4.replace("\\\"", "\"");
            
               
         
    } else {
      JsonObject jObject = new JsonObject();
      jObject.addProperty("body", "[]");
      jObject.addProperty("edit", edit);
      jObject.addProperty("docStatus", docStatus);
      jObject.addProperty("kownStatus", "1");
      String res3 = jObject.toString();
      res4 = res3.replace("\"[", "[").replace("]\"", "]");

    }

    if (TextUtils.isEmpty(refresh)) {
        mWebView.loadUrl("javascript: HW.information.getKnowManager('" + escapeJsString(res4) + "')");
    }
    // The caller's database is closed whether or not the JavaScript call ran.
    db.close();
  }

  private static String escapeJsString(String value) {
    StringBuilder sb = new StringBuilder(value.length() + 16);
    for (int i = 0; i < value.length(); i++) {
      char ch = value.charAt(i);
      switch (ch) {
        case '\\': sb.append("\\\\"); break;
        case '\'': sb.append("\\'"); break;
        case '"': sb.append("\\\""); break;
        case '\n': sb.append("\\n"); break;
        case '\r': sb.append("\\r"); break;
        case '<': sb.append("\\u003C"); break;
        case '>': sb.append("\\u003E"); break;
        case '%': sb.append("\\u0025"); break;
        case '\u2028': sb.append("\\u2028"); break;
        case '\u2029': sb.append("\\u2029"); break;
        default: sb.append(ch);
      }
    }
    return sb.toString();
  }


}
