/*
 * A lazily created singleton that builds web page paths by joining a root directory to fixed
 * relative file names. The first getInstance call seeds the root from
 * ConfigManager.getDefaultWebDir(). A later setRootDir changes it for every caller.
 */
package com.huawei.support.mobile.jsupdate;

import com.huawei.support.mobile.common.constants.ConfigManager;
import com.huawei.support.mobile.common.entity.BaseEntity;

public class WebPaths extends BaseEntity<WebPaths> {

    private static WebPaths instance;
    private String rootDir = "";
    private String indexFile = "index.html";
    private String hwServerFile = "page/hwserver.html";
    private String downloadFile = "page/download.html";
    private String favoriteFile = "page/favorite.html";

    private WebPaths() {}

    public static WebPaths getInstance() {
        if (instance == null) {
            instance = new WebPaths();
            instance.setRootDir(ConfigManager.getDefaultWebDir());
        }
        return instance;
    }

    public void setRootDir(String rootDir) {
        this.rootDir = rootDir;
    }

    public String getRootDir() {
        return rootDir;
    }

    /**
     * No separator is inserted, so rootDir must end with one. For example, "/data/web/" gives
     * "/data/web/index.html".
     */
    public String getIndexPath() {
        return rootDir + indexFile;
    }

    public String getHwServerPath() {
        return rootDir + hwServerFile;
    }

    public String getDownloadPath() {
        return rootDir + downloadFile;
    }

    public String getFavoritePath() {
        return rootDir + favoriteFile;
    }
    public String getNewSignInPath(){
        return rootDir + "newSignIn" +".html";
    }
}
