/*
 * Uploads pictures as multipart POSTs and gathers the server's replies. uploadFile decodes one
 * image file into a bitmap, re-encodes it as JPEG and sends it with cookie and "vt" headers,
 * returning the reply text or "ERROR". uploadimages runs inside an HTTPTask: it turns each stored
 * path string into a local path with TranslatetoSdcard, uploads existing files one at a time,
 * stops at the first failure, and sends a JSON summary of the results to a Handler.
 */
package com.huawei.support.mobile.common.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.google.gson.reflect.TypeToken;
import com.huawei.support.mobile.common.constants.AppConstants;
import com.huawei.support.mobile.common.constants.ConfigManager;
import com.huawei.support.mobile.common.entity.UpLoadImagesEntity;
import com.huawei.support.mobile.common.entity.UploadPicResEntity;
import com.huawei.support.mobile.common.entity.UploadResResultEntity;
import com.huawei.support.mobile.common.intf.ui.HTTPTask;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.UUID;

public class UploadUtil {

    private final static String TAG = "uploadFile";
    /**
     * Applied to both connecting and reading, in milliseconds, so each wait may last up to 60
     * seconds.
     */
    private final static int TIME_OUT = 60000;
    private static final String CHARSET = "utf-8";

    /**
     * 转成jpg格式
     * 
     * @param bm
     * @return
     */
    public static byte[] Bitmap2Bytes(Bitmap bm) {
        // Quality 100 is the highest JPEG setting, and the whole encoded image is held in memory
        // before it is returned.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bm.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        return baos.toByteArray();
    }

    /**
     * 上传单个文件
     * 
     * @param file
     *            需要上传的文件
     * @param actionUrl
     *            请求的url
     * @return 返回响应的内容
     */
    public static String uploadFile(File file, String localPath,
            String actionUrl, Context context) {
        String result = null;
        // Each call makes a new random boundary, used both in the Content-Type header and in the
        // body delimiters.
        String BOUNDARY = UUID.randomUUID().toString();
        String PREFIX = "--", LINE_END = "\r\n";
        String CONTENT_TYPE = "multipart/form-data";
        // 内容类型
        
        Log.v("step",file.getName());
        
        DataOutputStream outStream = null;
        InputStream in = null;

        // The name in the part header comes from file, while the pixels come from localPath;
        // uploadimages passes the same path for both.
        String fileName = file.getName();// 原文件名
        Bitmap bitmap = null;
        try {
            URL url = new URL(actionUrl);

            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setReadTimeout(TIME_OUT);
            conn.setConnectTimeout(TIME_OUT);
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Charset", CHARSET);
            conn.setRequestProperty("connection", "keep-alive");
            conn.setRequestProperty("Content-Type", CONTENT_TYPE + ";boundary="
                    + BOUNDARY);
            conn.setRequestProperty("vt", "supportMobile");
            conn.setRequestProperty("cookie", ConfigManager.getLocalCookies());
            // Opening the output stream connects, so every request property has to be set above
            // this line.
            outStream = new DataOutputStream(conn.getOutputStream());

            StringBuffer sb = new StringBuffer();
            sb.append(PREFIX).append(BOUNDARY).append(LINE_END);
            sb.append(
                    "Content-Disposition: form-data; name=\"file\"; filename=\""
                            + fileName + "\"" + LINE_END);
            sb.append("Content-Type: application/octet-stream; charset=" + CHARSET + "" + LINE_END);
            sb.append(LINE_END);

            outStream.write(sb.toString().getBytes(CHARSET));

            
            // The image is decoded and re-encoded rather than copied byte for byte, so the server
            // receives JPEG whatever the source format. A file that does not decode as an image
            // gives "ERROR" and no reply is read.
            bitmap = BitmapFactory.decodeFile(localPath);
            if (bitmap!=null) {
                outStream.write(Bitmap2Bytes(bitmap));
                outStream.write(LINE_END.getBytes(CHARSET));
                outStream.write((PREFIX + BOUNDARY + PREFIX + LINE_END)
                        .getBytes(CHARSET));
                outStream.flush();
                
                // Reading the response code completes the request; only 200 counts as success, and
                // any other code gives "ERROR".
                int res = conn.getResponseCode();
                Log.e(TAG, "response code:" + res);
                if (res == 200) {
                    Log.e(TAG, "request success");
                    in = conn.getInputStream();

                    int ch;
                    ByteArrayOutputStream sb2 = new ByteArrayOutputStream();
                    // Bytes are collected first and decoded as UTF-8 only at the end, so
                    // multi-byte characters are never split across reads.
                    while ((ch = in.read()) != -1) {
                        sb2.write(ch);

                    }
                    result = sb2.toString(CHARSET);
                    Log.e(TAG, "result : ");
                } else {
                    Log.e(TAG, "request error");
                    result = "ERROR";
                }
                outStream.close();
            } else {
                Log.e(TAG, "create image error");
                result = "ERROR";
            }
            if (in != null) {
                in.close();
            }

        } catch (MalformedURLException e) {
            result = "ERROR";
            Log.e(TAG, "上传文件失败:");
        } catch (IOException e) {
            result = "ERROR";
            Log.e(TAG, "上传文件失败:");
        } finally {
            // The bitmap is recycled on every path, success or failure, to free its pixel memory.
            if (null != bitmap && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
            
            try {
                if (outStream != null) {
                    outStream.close();
                }
                if (in != null) {
                    in.close();
                }
            } catch (IOException e) {
                Log.e(TAG, "关闭文件流失败:");
            }
        }
        return result;
    }

    /**
     * 将url转化成本地地址
     * 
     * @param urlStr
     * @return
     */
    private String TranslatetoSdcard(String urlStr) {
        String[] urlTemp = urlStr.split(":");
        String rootPath = urlTemp[1].replace("///", "/");
        return rootPath;
    }

    /**
     * 多个图片上传
     * 
     * @param context
     * @param mHandler
     * @param url
     *            :传给上传任务的参数
     * @param upLoadUrl
     *            :上传的地址
     */
    public void uploadimages(final Context context, final Handler mHandler,
            final String url, final String lan, final String upLoadUrl,
            final UpLoadImagesEntity uploadimages) {

        // Uploads each path in pathList in order inside an HTTPTask, then sends the JSON summary
        // to mHandler with what = AppConstants.UPLOAD_IMAGES.
        new HTTPTask() {

            @Override
            public String doJob(String param) {
                // True means a failure. It becomes rcode 1 in the result.
                boolean uploadFailed = false;// 状态标示
                // The JSON array is built by hand, with each successful upload serialized by
                // JsonParser.object2Json.
                StringBuilder resultArray = new StringBuilder();
                resultArray.append("[");
                int i = 0;
                int fileNumber = uploadimages.pathList.size();
                for (String picPath : uploadimages.pathList) {

                    i++;
                    String localPath = TranslatetoSdcard(picPath);
                    File picFile = new File(localPath);
                    UploadPicResEntity mUploadPicResEntity = new UploadPicResEntity();
                    // Paths whose file does not exist are skipped without marking a failure, so
                    // the result can hold fewer entries than pathList.
                    if (picFile.exists()) {
                        String result = uploadFile(picFile, localPath, upLoadUrl,
                                context);
                        if (!"ERROR"
                                .equalsIgnoreCase(result)) {
                            UploadResResultEntity mEntity = JsonParser
                                    .json2Object(
                                            result,
                                            new TypeToken<UploadResResultEntity>() {
                                            }.getType());
                            // An upload counts as successful only if the reply parses,
                            // head.errorcode is "0" and body is present; any other reply marks a
                            // failure and stops the loop, so the remaining files are not sent.
                            if (null != mEntity && null != mEntity.head
                                    && null != mEntity.head.errorcode
                                    && "0".equalsIgnoreCase(mEntity.head.errorcode)
                                    && null != mEntity.body) {
                                // 上传成功
                               
                                mUploadPicResEntity.setPath(picPath);
                                mUploadPicResEntity.setAttachId(mEntity.body
                                        .getAttachId());
                                mUploadPicResEntity.setName(mEntity.body
                                        .getName());
                                mUploadPicResEntity.setLang(lan);
                                // Every entry except the first appended one is preceded by ",".
                                if (resultArray.length() > 1) {
                                    resultArray.append(",");
                                }
                                resultArray.append(JsonParser.object2Json(
                                      mUploadPicResEntity).toString());
                            } else {
                                uploadFailed = true;// 状态标示，
                                                        // 上传失败，break执行return代码进行后续错误提示
                                break;
                            }
                        } else {
                            uploadFailed = true;// 状态标示， 上传失败，break执行return代码进行后续错误提示
                            break;
                        }
                    }
                }
                resultArray.append("]");
                // Entries uploaded before a failure stay in the result; e.g. with three paths
                // where the second fails, rcode is 1 and the array holds one entry.
                return "{\"rcode\":" + (uploadFailed ? 1 : 0)
                        + ",\"result\":" + resultArray + "}";
            };

            @Override
            protected void onPostExecute(String result) {
                Message msg = Message.obtain();
                msg.what = AppConstants.UPLOAD_IMAGES;
                Bundle bundle = new Bundle();
                // Every Bundle field is set to -100, so receivers take the upload summary from
                // msg.obj.
                bundle.putInt("type", -100);
                bundle.putInt("id", -100);
                bundle.putInt("total", -100);
                bundle.putInt("down", -100);
                bundle.putInt("status", -100);
                msg.setData(bundle);
                msg.obj = result;
                mHandler.sendMessage(msg);
            };

        }.execute(url);

    }

}
