/*
 * Deletes chosen subfolders and files under registered directories, at most once per app version
 * code, on a single background thread. Callers register DirectoryInfo entries with addDirectory
 * and then call execute. The queued task compares the version code stored in preferences with the
 * installed one; when they differ it cleans every directory and stores the current code. The
 * directory list and the context are shared between the caller's thread and the worker.
 */
package com.huawei.hedex.mobile.common.utility;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class LogFolderClean
{
    /**
     * There is one worker thread, so queued cleanups run one after another in the order they were
     * submitted.
     */
    private ExecutorService executor = Executors.newSingleThreadExecutor();
    
    /**
     * Read on the worker thread inside cleanTask, so entries should be added through addDirectory
     * before execute is called.
     */
    private ArrayList<DirectoryInfo> directories = new ArrayList<DirectoryInfo>();
    
    /**
     * An inner, non-static class, so instances are created through an outer object, as in
     * cleaner.new DirectoryInfo().
     */
    public class DirectoryInfo
    {
        private String path;
        
        /**
         * When true, subfolders whose names appear in folders are removed along with everything
         * inside them.
         */
        private boolean deleteFolder;
        
        private String[] folders;
        
        /**
         * When true, every plain file directly inside path is removed.
         */
        private boolean deleteFile;
        
        private String[] files;
        
        public String[] getFiles()
        {
            return files;
        }
        
        public String[] getFolders()
        {
            return folders;
        }
        
        public String getPath()
        {
            return path;
        }
        
        public boolean isDeleteFile()
        {
            return deleteFile;
        }
        
        public boolean isDeleteFolder()
        {
            return deleteFolder;
        }
        
        public void setDeleteFile(boolean _deleteFile)
        {
            deleteFile = _deleteFile;
        }
        
        public void setDeleteFolder(boolean _deleteFolder)
        {
            deleteFolder = _deleteFolder;
        }
        
        public void setFiles(String[] _files)
        {
            files = _files;
        }
        
        public void setFolders(String[] _folders)
        {
            folders = _folders;
        }
        
        public void setPath(String _path)
        {
            path = _path;
        }
        
    }
    
    private Context context;
    
    private final String VERSION_FILE_NAME = "appinfo.xml";
    
    private final String VERSION_KEY = "appvesion";
    
    public LogFolderClean(Context _context)
    {
        super();
        context = _context;
    }
    
    /**
     * Children are removed before their directory because File.delete fails on a non-empty
     * directory. If listFiles returns null, the directory is left in place; delete results are not
     * checked.
     */
    private void deleteRecursively(File _file)
    {
        if (_file != null && _file.exists())
        {
            if (_file.isFile())
            {
                _file.delete();
            }
            else
            {
                File[] files = _file.listFiles();
                if (files != null)
                {
                    for (int i = 0; i < files.length; i++)
                    {
                        deleteRecursively(files[i]);
                    }
                    
                    _file.delete();
                }
            }
        }
    }
    
    /**
     * True when the version code stored in preferences equals the installed app's, meaning a
     * cleanup has already run for this version.
     */
    private boolean isVersionUpToDate()
    {
        int oldVersion = PreferenceHelper.getInt(context, VERSION_FILE_NAME, VERSION_KEY);
        int currentVersion = AppUtil.getVersionCode(context);
        
        return oldVersion == currentVersion;
    }
    
    private boolean cleanDirectory(DirectoryInfo info)
    {
        // Returns true when path is missing, isn't a directory or has no entries; otherwise it
        // deletes matching entries one level down and returns false. Example: with folders
        // {"log"}, deleteFolder true and deleteFile false, path/log is removed but path/log.txt
        // and path/cache stay.
        boolean empty = false;
        
        String path = info.getPath();
        
        boolean deleteFolder = info.isDeleteFolder();
        String[] folders = info.getFolders();
        
        boolean deleteFile = info.isDeleteFile();
        String[] files = info.getFiles();
        
        File fileFold = new File(path);
        if (fileFold.exists() && fileFold.isDirectory())
        {
            File[] filesInFolder = fileFold.listFiles();
            if (filesInFolder != null && filesInFolder.length != 0)
            {
                for (int i = 0; i < filesInFolder.length; i++)
                {
                    File subFile = filesInFolder[i];
                    
                    String fileName = subFile.getName();
                    
                    boolean delete = (deleteFolder && subFile.isDirectory() && containsName(fileName, folders));
                    boolean deleteFileTmp = deleteFile && subFile.isFile();
                    
                    if (delete || deleteFileTmp)
                    {
                        deleteRecursively(subFile);
                    }
                    
                }
            }
            else
            {
                empty = true;
            }
        }
        else
        {
            empty = true;
        }
        return empty;
    }
    
    private boolean containsName(String _name, String[] _array)
    {
        boolean contains = false;
        
        // Matching is exact and case-sensitive; an empty name or a null or empty array gives
        // false.
        if (TextUtils.isEmpty(_name) || _array == null || _array.length == 0)
        {
            return contains;
        }
        
        for (int i = 0; i < _array.length; i++)
        {
            if (_name.equals(_array[i]))
            {
                contains = true;
                break;
            }
        }
        return contains;
    }
    
    public void addDirectory(DirectoryInfo _info)
    {
        if (_info != null)
        {
            // DirectoryInfo doesn't override equals, so this check only stops the same object from
            // being added twice.
            if (!directories.contains(_info))
            {
                directories.add(_info);
            }
        }
    }
    
    public void execute()
    {
        // Each call queues another run. A run that finds the stored version already current
        // returns at once.
        executor.execute(cleanTask);
    }
    
    private Runnable cleanTask = new Runnable()
    {
        
        @Override
        public void run()
        {
            boolean result = isVersionUpToDate();
            if (result)
            {
                return;
            }
            
            if (directories.size() == 0)
            {
                // Returns before the version is saved, so a run with no directories doesn't mark
                // this version as cleaned.
                return;
            }
            
            for (DirectoryInfo info : directories)
            {
                cleanDirectory(info);
            }
            
            AppUtil.getVersionCode(context);
            
            // Saving after cleaning makes later runs do nothing until the app's version code
            // changes.
            PreferenceHelper.saveInt(context, VERSION_FILE_NAME, VERSION_KEY, AppUtil.getVersionCode(context));
        }
    };
    
}
