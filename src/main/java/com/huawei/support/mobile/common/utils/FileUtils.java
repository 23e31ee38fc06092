/*
 * Finds and opens local or network documents by starting an Android ACTION_VIEW intent. openFile
 * tries three candidates in turn. The first is the path as given. The second is a path rebuilt by
 * checkFileType, which strips a trailing "(n)" copy suffix, URL-encodes the base name and places
 * it under AppConstants.PATH. The third is built from the name text before the last "(". If no
 * candidate exists, openFile shows a localized toast. solveOpenFile gets its intent from
 * getOpenTypeIntent, which falls back to getFileMimeType when no type is given, and it toasts per
 * extension when no activity can handle the intent. The remaining helpers read a text file into a
 * string, test paths against external storage or the data directory, and extract extensions.
 */
package com.huawei.support.mobile.common.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import com.huawei.support.mobile.R;
import com.huawei.support.mobile.common.constants.AppConstants;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class FileUtils {

  private static final String TAG = "FileUtils";


  /**
   * Maps a downloaded file's path to its name under AppConstants.PATH, keeping any "(n)" suffix
   * and adding fileType. For example, "/x/report(3).pdf" with ".pdf" loses its last four
   * characters to become "report(3)". The loop matches i=3 and strips "(3)", leaving "report",
   * which encodes unchanged. The result is PATH + "report(3).pdf".
   */
  public static String checkFileType(String path, String fileType) {
    boolean isExists = false;
    int i = 0;
    String path_in = "";
    String path_out = "";

    // Dropping exactly four characters assumes a dot plus a three-letter extension; a name shorter
    // than four characters makes substring throw.
    File file = new File(path);
    String fileName = file.getName();
    // 去掉文件名末尾的4个字符（扩展名）
    String filePath = fileName.substring(0, fileName.length() - 4);

    // 去掉文件名末尾的"(n)"序号
    for (i = 0; i < 1000; i++) {

      // Only suffixes "(0)" to "(999)" are recognised, and the first i that matches wins; "a(10)"
      // matches at i=10, because "(1)" is not a suffix of it.
      if (filePath.endsWith("(" + i + ")")) {
        // Removes the two parentheses plus the digits of i, so "(3)" removes three characters and
        // "(12)" removes four.
        filePath = filePath.substring(0, filePath.length() - 2 - ("" + i).length());
        isExists = true;
        // 跳出循环
        break;
      }
    }

    // 将名称进行URLEncode编码
    try {
      // URLEncoder writes spaces as "+", so they are turned into "%20", giving "my file" ->
      // "my%20file". If encoding throws, the name becomes empty and only PATH plus the suffix
      // remain.
      filePath = URLEncoder.encode(filePath, "UTF-8");
      filePath = filePath.replace("+", "%20");
    } catch (UnsupportedEncodingException e1) {
      filePath = "";
      Log.e(TAG, "UnsupportedEncodingException");
    } catch (IllegalArgumentException e2) {
      filePath = "";
      Log.e(TAG, "IllegalArgumentException");
    }


    // The 220-character cap counts the encoded name. With "*" the last 220 characters are kept
    // and, when a suffix was found, a bare "." ends the name. Otherwise the first 220 characters
    // are kept before fileType.
    if (isExists) {

      // 用于文件名称过长 ，限制文件名长度在220个字符内
      if (filePath.length() > 220 && "*".equals(fileType)) {
        // 源文件完整路径
        path_in =
            AppConstants.PATH + filePath.substring(filePath.length() - 220, filePath.length())
                + "(" + i + ").";
      } else if (filePath.length() > 220
          && !"*".equals(fileType)) {
        // 源文件完整路径
        path_in =
            AppConstants.PATH + filePath.substring(0, 220) + "(" + i + ")"
                + fileType;
      } else {
        // 源文件完整路径
        path_in = AppConstants.PATH + filePath + "(" + i + ")" + fileType;
      }
      return path_in;
    } else {
      // 用于文件名称过长 ，限制文件名长度在220个字符内
      if (filePath.length() > 220 && "*".equals(fileType)) {
        // 源文件完整路径
        path_out =
            AppConstants.PATH + filePath.substring(filePath.length() - 220, filePath.length());
      } else if (filePath.length() > 220
          && !"*".equals(fileType)) {
        // 目标文件完整路径
        path_out = AppConstants.PATH + filePath.substring(0, 220) + fileType;
      } else {
        // 目标文件完整路径
        path_out = AppConstants.PATH + filePath + fileType;
      }
      return path_out;
    }

  }


  /**
   * 
   * Title : dirHtml <br/>
   * Description : 读取本地HTML文本内容并以字符串返回<br/>
   * Method's Role : <br/>
   * "1 Read HTML local content ;<br/>
   * "2 Returns a string ;<br/>
   * 
   * @return String
   */
  public static String dirHtml(String path, String type) {

    // Returns the whole file as one string: an empty string for a directory or a missing file, and
    // whatever was read before an IOException.
    String dirContent = "";
    File file = new File(path);

    if (!file.isDirectory()) {

      InputStream is = null;
      BufferedReader reader = null;
      InputStreamReader isReader = null;
      try {
        is = new FileInputStream(file);
        // Only the exact string "charset=utf-8" selects UTF-8; any other type, null included,
        // decodes as GBK.
        if ("charset=utf-8".equals(type)) {
          isReader = new InputStreamReader(is, "utf-8");
        } else {
          isReader = new InputStreamReader(is, "GBK");
        }
        reader = new BufferedReader(isReader);

        int length = 0;
        char[] buffer = new char[1024];
        while ((length = reader.read(buffer)) != -1) {
          dirContent += new String(buffer, 0, length);
        }

        if (is != null) {
          is.close();
        }
        if (reader != null) {
          reader.close();
        }
      } catch (FileNotFoundException e) {
        Log.e(TAG, "FileNotFoundException");
      } catch (IOException e) {
        Log.e(TAG, "5IOException");
      } finally {
        // The finally block closes the streams again so they are also released when reading throws
        // part way.
        try {
          if (is != null) {

            is.close();
          }
          if (reader != null) {
            reader.close();
          }
        } catch (IOException e) {
          Log.e(TAG, "6IOException");
        }

      }

    }
    return dirContent;
  }

  /**
   * 
   * Title : getFileMimeType <br/>
   * Description : 根据后缀匹配文件类型<br/>
   * Method's Role : <br/>
   * "1 .根据后缀匹配文件类型<br/>
   * 
   * @return String 文件的类型
   */
  public static String getFileMimeType(String path) {
    String type;
    // 判断是否是该后缀
    if (path.endsWith(".epub")) {
      type = "application/epub+zip";
    } else {
      System.out.println("path :" + path);
      // 取出文件扩展名
      String extension = MimeTypeMap.getFileExtensionFromUrl(path);
      if ("epub".equals(extension)) {
        type = "application/epub+zip";
      } else if (path.endsWith(".mp4")) {
        type = "video/mp4";
      } else if (path.endsWith(".pdf")) {
        type = "application/pdf";
      } else {
        MimeTypeMap mimeTypeMap = MimeTypeMap.getSingleton();
        // 通过扩展名取得mimeType
        type = mimeTypeMap.getMimeTypeFromExtension(extension);
        System.out.println("mimeType :" + type);
      }
      if (TextUtils.isEmpty(type)) {
        type = "*/*";
      }
    }
    return type;
  }

  /**
   * Title : getFileType <br/>
   * Description : 根据传进来的文件名获取该文件的类型<br/>
   * 
   * @return String 返回文件的类型
   */
  public static String getFileType(String name) {
    // Returns the text after the last dot, so "a.tar.gz" gives "gz"; a null or empty name, or one
    // with no dot, gives "".
    String type = "";
    if (!TextUtils.isEmpty(name)) {
      int index = name.lastIndexOf(".");
      if (index != -1) {
        type = name.substring(index + 1);
      }
    }
    return type;
  }


  public void setDanamicListen(DynamicPwd dynamicPwd) {
  }

  public interface DynamicPwd {
    void setStateOnclick(String text);
  }

  /**
   * Title : getOpenTypeIntent <br/>
   * Description : 此方法是自动在local获取文件类型，如果mime类型获取问题，
   * 可以设定手动获取type的方法getOpenTypeIntent(String path, String type,boolean isNetwork)<br/>
   * 
   * @return Intent
   */
  public static Intent getOpenTypeIntent(final String path, final String type) {
    // Same as the three-argument form with isNetwork false, so the path is treated as a local
    // file.
    return getOpenTypeIntent(path, type, false);
  }

  /**
   * Description : 此方法是自动在local获取文件类型，如果mime类型获取问题，
   * 可以设定手动获取type的方法getOpenTypeIntent(String path, String type,boolean isNetwork)<br/>
   *
   * @return Intent
   */
  public static Intent getOpenTypeIntent(final String path, final String type, boolean isNetwork) {

    String mimeType = type;
    String tempPath = path;
    // An empty type means the MIME type is derived from the path's suffix by getFileMimeType.
    if (TextUtils.isEmpty(type)) {
      mimeType = getFileMimeType(tempPath);
    }

    Intent intent = new Intent();
    // FLAG_ACTIVITY_NEW_TASK lets the intent be started from a Context that is not an Activity.
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    intent.setAction(Intent.ACTION_VIEW);
    // A network path is parsed as a URI string as-is, while a local path is wrapped as a file URI.
    intent.setDataAndType(isNetwork                               ?
                          Uri.parse(tempPath)                     :
                          Uri.fromFile(new File(tempPath)), mimeType);
    return intent;
  }

  /**
   * 
   * Title : isFile <br/>
   * Description : 判断传进来的路径是否为文件<br/>
   * Method's Role : <br/>
   * "1 自定义方法：用于判断传入的路径是否是文件路径 。<br/>
   * 
   * @return boolean
   * @param path
   */
  public static boolean isFile(String path) {
    File f = new File(path);
    // True only for a path that exists and is not a directory.
    if (f != null && f.exists() && !f.isDirectory()) {
      return true;
    }

    return false;
  }


  /**
   * 
   * Title : isDirEixt <br/>
   * Description : 判断传进来的文件夹目录是否存在<br/>
   * 
   * @param file
   * @return boolean
   */
  public static boolean isDirEixt(File file) {
    // True for any existing entry, whether file or directory.
    return file.exists();
  }

  /**
   * 
   * Title : isPathValid <br/>
   * Description : 判断文档路径的合法性<br/>
   * Method's Role : <br/>
   * "1 传入相应的路径<br/>
   * "2 获取该路径的规范路径<br/>
   * "3 判断路径的安全性<br/>
   * 
   * @param path
   * @return boolean 路径是否合法
   */
  public static boolean isPathValid(String path) {
    // Canonicalizes the path, which resolves "." and ".." segments. It then requires the result to
    // lie under external storage or the data directory and to pass isSafePath. An empty path, or
    // an IOException while canonicalizing, gives false.
    if (TextUtils.isEmpty(path)) {
      return false;
    } else {

      File file = new File(path);

      try {
        String canonicalPath;
        canonicalPath = file.getCanonicalPath();

        if (isExtenerPath(canonicalPath) || isInterPath(canonicalPath)) { // 判断路径的合法性
          return isSafePath(canonicalPath);

        }
      } catch (IOException e) {
        Log.v(TAG, "IOException e");
      }

    }

    return false;
  }

  /**
   * 
   * Title : isExtenerPath <br/>
   * Description : SDCard 路径合法性判断<br/>
   * 
   * @param path
   * @return boolean SD卡路径 合法性的判断
   */
  public static boolean isExtenerPath(String path) {

    if (TextUtils.isEmpty(path)) {
      return false;
    }
    String sdcardPath = "";
    // 判断SDCard的状态
    if (SdcardUtil.hasSdcard()) {
      sdcardPath = Environment.getExternalStorageDirectory().getAbsolutePath();
    } else {
      sdcardPath = "";
    }
    return !TextUtils.isEmpty(sdcardPath) && path.startsWith(sdcardPath); // 判断路径 是否 有效

  }

  /**
   * 
   * Title : isInterPath <br/>
   * Description : Phone存储路径合法性判断<br/>
   * 
   * @param path
   * @return boolean 完整路径的合法性
   */
  public static boolean isInterPath(String path) {
    if (TextUtils.isEmpty(path)) {
      return false;
    } else {
      String rootDataPath = "";
      try {
        rootDataPath = Environment.getDataDirectory().getCanonicalPath();
      } catch (IOException e) {
        Log.v(TAG, "IOException");
      }

      // A plain string prefix test against the canonical data directory.
      return path.startsWith(rootDataPath);

    }

  }

  private static boolean isSafePath(String path) {
    // Rejects any path containing two consecutive dots, including file names such as "a..b"; an
    // empty path passes.
    return TextUtils.isEmpty(path) || path.indexOf("..") == -1;
  }

  /**
   * 
   * Title : openFile <br/>
   * Description : 打开文件<br/>
   * Method's Role : <br/>
   * "1 自定义方法：根据路径打开不同类型的文件<br/>
   * "2 方法实现：用不同的intent打开文件<br/>
   * 
   * @return void
   */
  public static void openFile(Context ctx, String path) {
    // A null type lets the MIME type be derived from the chosen path later.
    openFile(ctx, path, null);
  }

  public static void openFile(Context ctx, String path, String type) {
    // The marker token is turned back into a double quote before the null checks and every later
    // use of the path.
    String tempPath = path.replace("s0y0h", "\"");
    if (ctx == null) {
      throw new IllegalArgumentException("argument ctx is null.");
    }
    if (tempPath == null) {
      throw new IllegalArgumentException("argument path is null.");
    }

    // 先简单的根据视频的后缀为mp4的方式判断
    // 先简单的根据PDF的后缀为pdf的方式判断
    String extension = MimeTypeMap.getFileExtensionFromUrl(tempPath);
    MimeTypeMap mimeTypeMap = MimeTypeMap.getSingleton();
    String mimeType = mimeTypeMap.getMimeTypeFromExtension(extension);
    String checkedPath = tempPath;
    if (tempPath.endsWith(".mp4")) {
      checkedPath = checkFileType(tempPath, ".mp4");
    } else if (tempPath.endsWith(".pdf")) {
      checkedPath = checkFileType(tempPath, ".pdf");
    } else if ("epub".equals(extension)) {
      checkedPath = checkFileType(tempPath, ".zip");
    } else if (TextUtils.isEmpty(mimeType)) {
      checkedPath = checkFileType(tempPath, "*");
    }
    // 判断该路径是否为文件
    if (isFile(tempPath)) {
      // 打开文件
      solveOpenFile(ctx, tempPath, type, false);
    } else if (isFile(checkedPath)) {
      // 要打开的文件路径
      solveOpenFile(ctx, checkedPath, type, false);
    } else {
      // Last fallback: "report(3).pdf" gives memoryFileName "report" and the candidate PATH +
      // "report.pdf". A name without "(" leaves memoryFileName empty.
      File fileTemp = new File(checkedPath);
      String fileTempName = fileTemp.getName();
      String memoryFileName = "";
      if (fileTempName.contains("(")) {
        memoryFileName = fileTempName.substring(0, fileTempName.lastIndexOf("("));
      }
      String tempPathTemp;
      // Only mp4 and pdf get a third candidate. Every other case yields "", which isFile rejects
      // because an empty File does not exist, so those cases go straight to the toast.
      if (checkedPath.endsWith(".mp4")) {
        tempPathTemp = AppConstants.PATH + memoryFileName + ".mp4";
      } else if (checkedPath.endsWith(".pdf")) {
        tempPathTemp = AppConstants.PATH + memoryFileName + ".pdf";
      } else if ("epub".equals(extension)) {
        tempPathTemp = "";
      } else if (TextUtils.isEmpty(mimeType)) {
        tempPathTemp = "";
      } else {
        tempPathTemp = "";
      }
      if (isFile(tempPathTemp)) {
        solveOpenFile(ctx, tempPathTemp, type, false);
      } else {
        // 参数出了问题，可能被用户删除 -
        String errorMessage =
            "Can't open this file. Path :" + tempPath + ", is not a file path, or file not exists.";
        // The toast language follows the stored preference from LocaleUtils, Chinese for "zh" and
        // English otherwise.
        Toast.makeText(ctx,                                                                       //
                       "zh".equals(LocaleUtils.getLocaleString(ctx)) ? "无法打开此文件：" + tempPath + "，该文件已损坏或者不存在。"
                                                                     :

                                                                     errorMessage,

                       Toast.LENGTH_SHORT).show();
      }

    }

  }

  /**
   * 
   * Title : openNetWorkFile <br/>
   * Description : 打开网络地址<br/>
   * Method's Role : <br/>
   * "1自定义方法：调用以打开文件的intent方法<br/>
   * "2 方法实现：调用以打开文件的intent方法,将ISNETWORK设置为true 打开网络地址<br/>
   * 
   * @param ctx
   * @param path
   */
  public static void openNetWorkFile(Context ctx, String path) {
    openNetWorkFile(ctx, path, null);
  }

  /**
   * No local existence check is made; the path goes to the intent as a parsed URI.
   */
  public static void openNetWorkFile(Context ctx, String path, String type) {
    // 打开文件
    solveOpenFile(ctx, path, type, true);
  }

  /**
   * 
   * Title : openVideoFile <br/>
   * Description : 打开视频文件<br/>
   * Method's Role : <br/>
   * "1 方法实现：用intent打开本地视频文件<br/>
   */
  public static void openVideoFile(Context ctx, String path) {
    openVideoFile(ctx, path, null);
  }

  public static void openVideoFile(Context ctx, String path, String type) {
    if (ctx == null) {
      throw new IllegalArgumentException("argument ctx is null.");
    }
    // Proceeds only for an existing non-directory path; anything else throws
    // IllegalArgumentException.
    if (isFile(path)) {
    } else {
      throw new IllegalArgumentException("open file is null.");
    }
    // 打开文件
    solveOpenFile(ctx, path, type, false);
  }

  /**
   * Title : solveOpenFile <br/>
   * Description : 打开文件<br/>
   * Method's Role : <br/>
   * "1 自定义方法：打开对应的文件<br/>
   * 
   * @param ctx<br/>
   * @param path <br/>
   * @param type 文件类型<br/>
   * @param isNetWork 是否是网络地址<br/>
   */
  public static void solveOpenFile(Context ctx, final String path, String type, boolean isNetWork) {
    // Only ActivityNotFoundException is handled. A missing viewer produces a toast for epub, mp4
    // and pdf paths only; other types are just logged.
    try {
      ctx.startActivity(isNetWork ? getOpenTypeIntent(path, type, true)
          : getOpenTypeIntent(path, type));
    } catch (ActivityNotFoundException e) {
      if (path.endsWith(".epub")) {
        toast(ctx, R.string.no_epub_application, R.string.no_epub_application_en);

      } else if (path.endsWith(".mp4")) {
        toast(ctx, R.string.no_mp4_application, R.string.no_mp4_application_en);
      } else if (path.endsWith(".pdf")) {
        toast(ctx, R.string.no_pdf_application, R.string.no_pdf_application_en);
      }
      Log.e(TAG, "ActivityNotFoundException");
    }
  }

  /**
   * 选择性显示弹出框，根据语言进行显示
   */
  public static void toast(Context ctx, int cRes, int eRes) {
    // Picks the Chinese or English string resource from the stored language, which defaults to
    // "zh".
    if ("zh".equals(LocaleUtils.getLocaleString(ctx))) {
      Toast.makeText(ctx, cRes, Toast.LENGTH_SHORT).show();
    } else {
      Toast.makeText(ctx, eRes, Toast.LENGTH_SHORT).show();
    }
  }

}
