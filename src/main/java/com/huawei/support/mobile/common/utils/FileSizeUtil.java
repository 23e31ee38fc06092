/*
 * Manages a directory of numbered log files: it appends text to a file, sums file sizes
 * recursively, and picks the file whose name carries the smallest or largest number so it can be
 * returned, deleted or used as the current target. The number is the text between the first '_'
 * and the first '.' of each name, parsed as a long, so every entry in a scanned directory must
 * follow that pattern. Each picking method reads the directory with listFiles twice, once to
 * collect numbers and once to find the matching file. The deletion helpers share the flag field,
 * which holds the outcome of the latest delete step.
 */
package com.huawei.support.mobile.common.utils;

import android.util.Log;

import com.huawei.support.mobile.common.constants.AppConstants;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

public class FileSizeUtil {
	/** 随机文件文件大小的变量 */
	double size = 0;
	/**
	 * Length of the last plain file visited by getSize; it is overwritten on each file, so after a
	 * directory scan it holds whichever file was visited last.
	 */
	double fileLen = 0;
	/** 写入文件的流 */
	private BufferedWriter out;
	/** 判断方法是否调用成功 */
	boolean flag=false;
	
	protected static final String TAG = "FileSizeUtil";

	/** 追加文件：使用BufferedWriter类，并使用FileOutputStream(文件,true)构造 */
	public void appendContent(String fileName, String content) {
		// 如果父目录不存在，创建父目录
		String path = AppConstants.PATH_ERROR;
		// The directory created here is AppConstants.PATH_ERROR, not the parent of fileName, so
		// the later open succeeds only when fileName's own directory already exists.
		File f = new File(path);
		if (!f.exists()) {
			boolean b = f.mkdirs();
			if (!b) {
				Log.v(TAG, "b=" + f.mkdirs());
			} else {
				Log.v(TAG,"f.mkdirs()");
			}
		}		
	
		// 如果文件不存在，创建文件
		File file = new File(fileName);
		if (!file.exists()) {
			try {	
				boolean isCreate = file.createNewFile();
				Log.v(TAG,"创建文件成功" +isCreate);
				
		    } catch (IOException e) {
				Log.v(TAG,"IOException");
			}
		}
		try{
			// Opening with append set to true keeps earlier content, and the platform default
			// charset decides the bytes written. The writer is kept in the out field, which the
			// finally block closes a second time after a normal close.
			out = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(
					fileName, true), Charset.defaultCharset()));
			out.write(content);
			out.close();
		} catch (FileNotFoundException e) {
			Log.v(TAG,"FileNotFoundException");
		} catch (IOException e) {
			Log.v(TAG,"IOException");
		} finally { 
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					Log.e(TAG,"IOException");
				}
			}
		}
	}
	
	/**
	 * Sums lengths recursively: a plain file gives its length, a directory gives the sum over its
	 * entries, and a missing path gives 0. Example: a folder with files of 100 and 250 bytes and a
	 * subfolder holding 50 bytes returns 400.0.
	 */
	public double getSize(File file){
		double total = 0;
		
		if (file.exists()) {
			if (file.isFile()) {
				total = file.length();
				fileLen = file.length();
				
			} else {
				File[] flist = file.listFiles();
				for (File ff : flist) {
					total = getSize(ff)+total;
				}
			}
				
		} else {
			Log.v(TAG,"文件或者文件夹不存在，请检查路径是否正确！");
		}
		return total;
	}
	/**
	 * 最早的文件名
	 * @param file 
	 * @return
	 */
	public String earliestFile(File file){
		
		List<Long> listLong=new ArrayList<Long>();//new对象
		String earliestFile=null;
		
		
		if (file.exists()) {
			if (!file.isFile()) {
				File[] flist = file.listFiles();
				if(flist.length==0){
					Log.v(TAG,"文件夹下没有文件");
				}else {
					for (File temp: flist) {
						// A name like "log_42.txt" yields 42; without '_' the digits are taken
						// from index 0, while a name lacking '.' or holding non-digits there
						// throws.
						long file_temp=Long.parseLong(temp.getName().substring(temp.getName().indexOf("_")+1,temp.getName().indexOf(".")));

						
						listLong.add(file_temp);
					}
				}
			}	
		} 
		
		// An empty list means the path is missing, is a plain file, or is an empty directory, and
		// each of these gives null.
		if(listLong.size()<1){
			return null;
		}else {
			long file_minimum = listLong.get(0);
			long file_maximun = listLong.get(0);
			for(int i=0;i<listLong.size();i++){
				if(listLong.get(i)<file_minimum){
					file_minimum=listLong.get(i);
				}
			}
			
			for(int i=0;i<listLong.size();i++){
				if(listLong.get(i)>file_maximun){
					file_maximun=listLong.get(i);
				}
			}
			
			Log.v(TAG,"最小值" + file_minimum);
			Log.v(TAG,"最大值" + file_maximun);
			
			File[] flist = file.listFiles();
			for (File temp: flist) {
				// The match is by number, in listFiles order: the first name whose number equals
				// the minimum is returned.
				if(Long.parseLong(temp.getName().substring(temp.getName().indexOf("_")+1,temp.getName().indexOf(".")))==file_minimum){
					earliestFile=temp.getName().toString();
					break;
				}
			}
		}
		return earliestFile;
	}
	//删除最小值文件
	public boolean delEarliestFile(File file){
		
		List<Long> listLong=new ArrayList<Long>();//new对象
		boolean flag=false;
		
		
		if (file.exists()) {
			if (!file.isFile()) {
				File[] flist = file.listFiles();
				if(flist.length==0){
					Log.v(TAG,"文件夹下没有文件");
					return flag;
				}else {
					for (File temp: flist) {
						long file_temp=Long.parseLong(temp.getName().substring(temp.getName().indexOf("_")+1,temp.getName().indexOf(".")));

						
						listLong.add(file_temp);
					}
				}
			}	
		} 
		
		// False comes back only when no number was collected (missing path, plain file or empty
		// directory); otherwise the result is true.
		if(listLong.size()<1){
			return flag;
		}else {
			long file_minimum = listLong.get(0);
			long file_maximun = listLong.get(0);
			for(int i=0;i<listLong.size();i++){
				
				if(listLong.get(i)<file_minimum){
					file_minimum=listLong.get(i);
				}
			}
			
			for(int i=0;i<listLong.size();i++){
				
				if(listLong.get(i)>file_maximun){
					file_maximun=listLong.get(i);
				}
			}
			
			Log.v(TAG,"最小值" + file_minimum);
			Log.v(TAG,"最大值" + file_maximun);
			
			File[] flist = file.listFiles();
			for (File temp: flist) {
				if(Long.parseLong(temp.getName().substring(temp.getName().indexOf("_")+1,temp.getName().indexOf(".")))==file_minimum){
					// Only the first file carrying the minimum number is deleted; another file
					// with the same number stays.
					temp.delete();
					return true;
				}
			}
		}
		return true;
	}
	/**
	 * 最新的文件
	 * @param file 
	 * @return
	 */
    public File getNewFile(File file){
    	List<Long> listLong=new ArrayList<Long>();//new对象
		
		if (file.exists()) {
			if (!file.isFile()) {
				File[] flist = file.listFiles();
				if(flist.length==0){
					Log.v(TAG,"文件夹下没有文件");
					// An empty directory gets a new file named from today's date under
					// AppConstants.PATH_ERROR, whatever directory was scanned; if creation throws,
					// control falls through and null is returned.
					String date_today = TimeUtil.getStringToday();
					String file_create=AppConstants.PATH_ERROR+"TechSupport_"+date_today+".log";
					File f=new File(file_create);
					
					try{
						f.createNewFile();
						
						Log.v(TAG,"文件夹下没有文件" +"===========" +f);
						
						return f;
						
				    }catch(IOException e){
						Log.v(TAG,"IOException");
					}
					
				}else {
					for (File temp: flist) {
						long file_temp=Long.parseLong(temp.getName().substring(temp.getName().indexOf("_")+1,temp.getName().indexOf(".")));
						
						
						listLong.add(file_temp);
					}
				}
			}	
		} 
		
		if(listLong.size()<1){
			return null;
		}else {
			long file_minimum = listLong.get(0);
			long file_maximun = listLong.get(0);
			for(int i=0;i<listLong.size();i++){
				
				if(listLong.get(i)<file_minimum){
					file_minimum=listLong.get(i);
				}
			}
			
			for(int i=0;i<listLong.size();i++){
				
				if(listLong.get(i)>file_maximun){
					file_maximun=listLong.get(i);
				}
			}
			
			
			File[] flist = file.listFiles();
			for (File temp: flist) {
				// The maximum is matched by containment within the name's number text rather than
				// by equality, taking the first match in listFiles order.
				if(String.valueOf(temp.getName().substring(temp.getName().indexOf("_")+1,temp.getName().indexOf("."))).contains(Long.toString(file_maximun))){
				
					return temp;
				}
			}
		}
		return null;
    }
    
    /**
     * Only a plain file is deleted; directories and missing paths give false, and the result is
     * also stored in the shared flag.
     */
    public boolean deleteFile(String fileName){
    	File file=new File(fileName);
    	if(file.isFile() && file.exists()){
    		flag=file.delete();
    	}else{
    		flag=false;
    	}
    	return flag;
    }
    public boolean deleteDirectory(String dir){
    	// The added separator does not change the File that is built, because File drops a
    	// trailing separator from its path.
    	if(!dir.endsWith(File.separator)){
    		dir=dir+File.separator;
    	}
    	File file=new File(dir);
    	if(!file.exists() || !file.isDirectory()){
    		return false;
    	}
    	// flag starts true so that an empty directory is still removed; each child is deleted,
    	// recursing into subdirectories, and the first failure stops the loop, leaving this
    	// directory and the remaining children in place.
    	flag=true;
    	File[] files=file.listFiles();
    	for(int i=0;i<files.length;i++){
    		if(files[i].isFile()){
    			flag=deleteFile(files[i].getAbsolutePath());
    			if(!flag){
                    break;
    			}
    		}
    		else{
    			flag=deleteDirectory(files[i].getAbsolutePath());
                if(!flag){
                	break;
    			}
    		}
    	}
    	if(!flag){
    		return false;
    	}
    	if(file.delete()){
    		return true;
    	}else{
    		return false;
    	}
    	
    }
}
