/*
 * Collects the app's error logs and sends them to a server, and supplies the text-file helpers
 * other classes use to write those logs. Daily text logs are appended with WriteTxtFile and read
 * back whole with ReadTxtFile. sendErrorLog posts today's log as a JSON ErrorEntity through an
 * HTTPTask and deletes the file once the server answers HTTP 200. sendErrorLogZip instead zips the
 * pathCons folder, uploads the archive with its MD5, and on success deletes the folder and sets
 * the shared "local_error_log_file" flag to 1. getLogState and sendErrorLog dereference context,
 * so they need the Context constructor.
 */
package com.huawei.support.mobile.module.errorlog.biz;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Log;

import com.huawei.support.mobile.common.constants.AppConstants;
import com.huawei.support.mobile.common.constants.ConfigManager;
import com.huawei.support.mobile.common.entity.ErrorEntity;
import com.huawei.support.mobile.common.intf.ui.HTTPTask;
import com.huawei.support.mobile.common.utils.FileSizeUtil;
import com.huawei.support.mobile.common.utils.FileToZipUtil;
import com.huawei.support.mobile.common.utils.FileUtils;
import com.huawei.support.mobile.common.utils.JsonParser;
import com.huawei.support.mobile.common.utils.MD5;
import com.huawei.support.mobile.common.utils.PostFile;
import com.huawei.support.mobile.common.utils.SharedPreUtil;
import com.huawei.support.mobile.common.utils.TimeUtil;
import com.huawei.support.mobile.module.update.biz.UpdateIntfUtils;
import com.huawei.support.mobile.network.HttpClientComponent;
import com.huawei.support.mobile.network.HttpResult;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.util.HashMap;

import org.apache.http.ParseException;

public class SendErrorLog{
    
    public static final String TAG = "SendErrorLog";
    /**
     * Folder of error files that sendErrorLogZip zips, uploads and deletes after a successful
     * upload.
     */
    private String pathCons = AppConstants.PATH_ERROR1;
    /**
     * Both are set by sendErrorLogZip: zipFile is the source folder, zipErrorPathFile the
     * generated archive.
     */
    File zipFile = null;
    File zipErrorPathFile = null;
    
    private Context context;
    
    FileInputStream fis = null;
    
    public SendErrorLog() {
        
    }
    
    public SendErrorLog(Context context) {
        this.context = context;
    }
    
    /**
     * Returns the whole file decoded as UTF-8, or "" when the path is a directory, cannot be
     * opened, or is larger than 500 * 1024 * 1024 = 524,288,000 bytes. Failures are logged, not
     * thrown; if reading fails partway, the text read so far is returned.
     */
    public static String ReadTxtFile(String path) {
        String content = ""; // 文件内容字符串
        // 打开文件
        File file = new File(path);
        //如果path是传递过来的参数，可以做一个非目录的判断
        if (!file.isDirectory()) {
            InputStream instream=null;
            BufferedReader bReader=null;
            try {
                instream = new FileInputStream(file);
                if (instream != null && file.length() <= 500 * 1024 * 1024) {
                    // 一次读多个字符
                    //InputStreamReader 是字节流通向字符流的桥梁,
                    InputStreamReader inputreader = new InputStreamReader(instream, "utf-8");
                    // 包装类
                     bReader = new BufferedReader(inputreader);
                    char[] tempchars = new char[1024];
                    int charread = 0;
                    // 读入多个字符到字符数组中，charread为一次读取字符数
                    while ((charread = bReader.read(tempchars)) != -1) {
                        // Only charread characters are used, because the last chunk is usually
                        // shorter than the 1024-char buffer.
                        content += new String(tempchars, 0, charread);
                    }
                    instream.close();
                    bReader.close();
                }
            } catch (FileNotFoundException e) {
                Log.e(TAG, "FileNotFoundException");
            } catch (IOException e) {
                Log.e(TAG, "5IOException");
            }finally {
                try {
                    if (instream!=null) {
                        instream.close();
                    }
                    if (bReader != null) {
                        bReader.close();
                    }
                } catch (IOException e) {
                    Log.e(TAG, "6IOException");
                }
                
            }
        }
        return content;
    }
    
    /**
     * Appends strContent plus a newline to the file as UTF-8 bytes, creating the file if it is
     * missing. The path check only logs; writing goes ahead either way. If the parent folder does
     * not exist, createNewFile throws, and the error is only logged.
     */
    public static void WriteTxtFile(String strContent, String strFilePath) {
        
        // 换行符处理
        String strContentR = strContent + "\n";
        // 生成的文件
        boolean ispath = false;
        ispath = FileUtils.isPathValid(strFilePath);
        if (!ispath) {
            Log.i("ispath---", ispath + "");
        }
        File file = new File(strFilePath);
        
        // 写入
        RandomAccessFile raf = null;
        try {
            // 如果文件不存在则新建一个
            if (!file.exists()) {
                file.createNewFile();
            }
            raf = new RandomAccessFile(file, "rw");
            // 跳到文件结尾
            raf.seek(file.length());
            raf.write(strContentR.getBytes("utf-8"));
            raf.close();
        } catch (IOException e) {
            Log.e(TAG, "3IOException");
        }finally {
             try {
                 if (raf != null) {
                     raf.close();
                    }
            } catch (IOException e) {
                Log.e(TAG, "4IOException");
            }
        }
    }

    /**
     * Deletes today's log. The name "TechSupport_" + today + ".log" must match the one
     * WriteErrorLog writes and sendErrorLog reads.
     */
    public static void delFile(){
        String path = AppConstants.PATH + "TechSupport_" + TimeUtil.getStringToday() + ".log";
        new File(path).delete();
    }
    
    /**
     * Reads the "errorLog" int from the private "setting" preferences and returns 0 when it was
     * never stored.
     */
    public int getLogState(){
        SharedPreferences p = context.getSharedPreferences("setting", Context.MODE_PRIVATE);
        int sharedPreLogState = p.getInt("errorLog", 0);//获取日志状态
       return sharedPreLogState;
     }
    

    /* *
     * description 发送错误日志
     */
    public void sendErrorLog() {
                // doJob receives the "" passed at the end of this method, so the param != null
                // branch always builds the report. Its return value is "status:body" when a
                // response came back, and "" when none did or an exception was caught.
                HTTPTask task = new HTTPTask() {

                    @Override
                    public String doJob(String param) {
                        String finalResult = "";
                        try {

                         String url = ConfigManager.getSendErrorUrl();
                          String result = "";
                         if (param != null) {

                           ErrorEntity errorEntity = new ErrorEntity();
                          if (errorEntity != null) {
                          String Version = UpdateIntfUtils.getCurrVersion(context);
                          // A missing or unreadable log reads as "", so an empty report is still
                          // posted.
                          errorEntity.setExceptionContent(ReadTxtFile(AppConstants.PATH + "TechSupport_"+ TimeUtil.getStringToday() + ".log"));
                          // The log text is URL-encoded as UTF-8 before it is placed into the JSON
                          // body.
                          errorEntity.setExceptionContent(URLEncoder.encode(errorEntity.getExceptionContent(), "UTF-8"));
                          errorEntity.setClientVersion(Version);
                          errorEntity.setSystemVersion(android.os.Build.VERSION.RELEASE);
                          result = JsonParser.object2Json(errorEntity);
                         }
                        }
                        
                        HashMap<String, String> headers = new HashMap<String, String>();
                        headers.put("Content-Type", "application/json");
                        headers.put("Connection", "Keep-Alive");
						headers.put("vt", "supportMobile");
                        HttpClientComponent httpComp = new HttpClientComponent();
                        HttpResult httpResult = httpComp.post(url, result, headers, context);
                        if (httpResult != null) {
                         String jsonResult = httpResult.getContent();
                         finalResult = httpResult.getStatusCode() + ":" + jsonResult;
                        // Today's log is deleted only on HTTP 200, so after any other status the
                        // file stays and a later call sends it again, along with anything appended
                        // since.
                        if (HttpURLConnection.HTTP_OK == httpResult.getStatusCode()) {
                            delFile();
                        }
                    }
                    // Reached only when no exception was thrown earlier in the try block, whether
                    // or not a response came back.
                    httpComp.abort();
                } catch (ParseException e) {
                    Log.e(TAG, "ParseException");
                } catch (IOException e) {
                    Log.e(TAG, "2IOException");
                }
                return finalResult;
            }
        };
        task.execute(new String[]{""});
    }

    /**
     * Runs synchronously on the caller's thread, with the upload included; sendErrorLogZipBack
     * wraps it in an HTTPTask. The language suffix is "zh" only when the stored "language" setting
     * equals "zh" in any case. Any other value, or null, gives "en", so the URL becomes the base
     * URL + "en".
     */
    public void sendErrorLogZip() {
        String language = "zh";
        if("zh".equalsIgnoreCase(SharedPreUtil.getInstance().getString("setting", "language", null))){
            language = "zh";
        }else{
            language = "en";
        }
        File fld = new File(pathCons);
        String errlog = ConfigManager.getSendErrorLogUrl()+language;
        Log.v(TAG, "===============日志地址=============="+errlog);
                // 此处处理去文件转flow 
                if (!fld.exists() || fld.listFiles().length == 0) {
                    Log.v(TAG, "===============日志文件或者文件夹不存在==============");
                } else {
                    // The archive is then looked for at AppConstants.PATH_ERROR +
                    // "ErrorReport.zip". The existence check below skips the upload if either the
                    // folder or that archive is missing.
                    FileToZipUtil.fileToZip(pathCons, pathCons,"ErrorReport");

                    final String fs = AppConstants.PATH_ERROR+"ErrorReport.zip";
                    zipFile = new File(pathCons);
                    zipErrorPathFile = new File(fs);
                    String zipMD5 =  MD5.md5(zipErrorPathFile);
                    Log.v(TAG, "===============zip生成MD5码 MD5码为=============="+zipMD5);
                    if (!zipFile.exists() || !zipErrorPathFile.exists()) {
                        Log.v(TAG, "===============zip不存在==============");
                    } else {
                        Log.v(TAG, "===============zip创建成功==============");
                        
                        
                        PostFile pf = new PostFile();
						// Sends the archive to the language-specific URL together with its MD5
						// digest; the result decides whether local logs are removed.
						boolean isErrorLogUploadSuccess = pf.uploadFile(errlog, fs, zipMD5);
						
                        if (isErrorLogUploadSuccess) {
                                FileSizeUtil fileSize = new FileSizeUtil();
                                fileSize.deleteDirectory(pathCons);
                                //updating global flag on log file detection and upload. If 1 then no log will be present locally.
                                //Flag updated to 1 on successful upload.
                                int flag = 1;
                                SharedPreUtil.getInstance().addOrModifyInt("local_error_log_file",flag);
                                // If the folder survived the first delete, the delete is tried
                                // once more and the flag is set again.
                                if (zipFile.exists()) {
                                    fileSize.deleteDirectory(pathCons);
                                    //Here the file is not deleted and the flag is updated again to set to 1 event if file is not deleted
                                    int flag1 = 1;
                                    SharedPreUtil.getInstance().addOrModifyInt("local_error_log_file",flag1);
                                } else {
                                        Log.v(TAG, "删除ERRORLOG成功");
                                }
                                    
                        }else{
                            Log.v(TAG, "日志上传失败");  
                        }
                    }
                    
                }
    }
    

    /* *
     * description 发送错误日志
     */
    public void sendErrorLogZipBack() {
                // Moves the zip-and-upload work into HTTPTask's doJob instead of running it
                // directly in the caller. The task always returns "".
                HTTPTask task = new HTTPTask() {

                    @Override
                    public String doJob(String param) {
                        sendErrorLogZip();
                        return "";
                   }
                };
                task.execute(new String[]{""});
    }
}
