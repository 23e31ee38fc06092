/*
 * A mutable bag of fields covering a download (id, url, name, path, size, status), network flags,
 * status and error codes, message text, image-preview positions and page ids. Each field has a
 * plain getter and setter that store and return the value unchanged, with no range checks and no
 * links between fields. Only from has a starting value; every other reference field starts null,
 * every number starts at zero and isInternet starts false.
 */
package com.huawei.support.mobile.common.entity;

/** 
 * 请求补丁包下载列表实体类
 * 
 */
public class RequesDownList extends Entity {
    
    private static final long serialVersionUID = 1L;
    
    /**
     * Numeric identifier set by callers; nothing here generates or checks it for uniqueness.
     */
    private int id;
    
    /** 
     * 下载文件的Url
     */
    private String url;
    
    /** 
     * 文件的名称
     */
    private String name;
    
    /** 
     * 文件的类型
     */
    private int type;
    
    /** 
     * 文件的来源
     */
    private String from = "online";
    
    /** 
     * 下载的完整路径
     */
    private String absolutePath;
    
    /** 
     * 下载状态（0已下载 1下载中 2未下载）
     */
    private int status;
    
    /** 
     * 判断是否有网络
     */
    private boolean isInternet;
    
    /**
     * Held as an int rather than a boolean, so callers must agree on which values mean on or off.
     */
    private int wifi;
    
    /** 
     * 更新多个文件的id
     */
    private int typeid;
    
    /** 
     * 判断是否可用
     */
    private int isAvailable;

	/**
	 * A plain String; no date format is parsed or enforced here.
	 */
	private String lastUpdateTime;

	private int size;

	private String message;

	private int delFile;

	/**
	 * Same name and type as the totalUnfinished field in ResponDownList; this class does not copy
	 * between them itself.
	 */
	private int totalUnfinished;

	private String state;

	private String locale;
	
	/**
	 * A String, not a boolean, so any text a caller sets is kept as is.
	 */
	private String isAlert;
	

	/** 
	 * 状态码("10300501":请配置手机号。"10300502":无需配置手机号。"10300503":升级规则无效。"10300505":出现异常)
	 */
	private int oStatus;
	
	private String errorMsg;
	
	/**
	 * An int that lives beside the errorMsg text; setting one does not change the other.
	 */
	private int errorLog;

	private String typeParameter;

	private String keywords;

	private String cururl;//当前的url

	private String fileType;//文件类型

	private int indexInSameImg;//图片数组的当前位置

	/**
	 * Held as an int; this class gives its values no meaning and runs no clearing itself.
	 */
	private int clearCache;//清除缓存

	private String bigimgarray;//图片预览的数据

	private String jumpPage;//跳转页面一（1/0）版本反馈页面 二（1/0）预览反馈页面 三（1/0）拍照反馈页面

	private int curIdx;//多张图片预览，当前第几张的位置


	/**
	 * pageId and pageAfterLogin are plain ints with no mapping to pages in this class.
	 */
	private int pageId;
	private String documentid;

	private int pageAfterLogin;

	public int getPageAfterLogin() {
		return pageAfterLogin;
	}

	public void setPageAfterLogin(int pageAfterLogin) {
		this.pageAfterLogin = pageAfterLogin;
	}

	public String getDocumentid() {
		return documentid;
	}

	public void setDocumentid(String documentid) {
		this.documentid = documentid;
	}

	public int getPageId() {
		return pageId;
	}

	public void setPageId(int pageId) {
		this.pageId = pageId;
	}

	public String getIsAlert() {
		return isAlert;
	}

	public void setIsAlert(String isAlert) {
		this.isAlert = isAlert;
	}


	public int getCurIdx() {
		return curIdx;
	}

	public void setCurIdx(int curIdx) {
		this.curIdx = curIdx;
	}

	public String getJumpPage() {
		return jumpPage;
	}

	public void setJumpPage(String jumpPage) {
		this.jumpPage = jumpPage;
	}

	public String getBigimgarray() {
		return bigimgarray;
	}

	public void setBigimgarray(String bigimgarray) {
		this.bigimgarray = bigimgarray;
	}

	public int getClearCache() {
		return clearCache;
	}

	public void setClearCache(int clearCache) {
		this.clearCache = clearCache;
	}

	public int getIndexInSameImg() {
		return indexInSameImg;
	}

	public void setIndexInSameImg(int indexInSameImg) {
		this.indexInSameImg = indexInSameImg;
	}

	public String getFileType() {
		return fileType;
	}

	public void setFileType(String fileType) {
		this.fileType = fileType;
	}

	public String getCururl() {
		return cururl;
	}

	public void setCururl(String cururl) {
		this.cururl = cururl;
	}

	public String getKeywords() {
		return keywords;
	}

	public void setKeywords(String keywords) {
		this.keywords = keywords;
	}

	public String getTypeParameter() {
		return typeParameter;
	}

	public void setTypeParameter(String typeParameter) {
		this.typeParameter = typeParameter;
	}

	public int getErrorLog() {
		return errorLog;
	}

	public void setErrorLog(int errorLog) {
		this.errorLog = errorLog;
	}

	/**
	 * The accessor pair is spelled getoStatus and setoStatus; renaming one without the other
	 * breaks the get/set pairing that bean-style property lookup relies on.
	 */
	public int getoStatus() {
		return oStatus;
	}

	public void setoStatus(int oStatus) {
		this.oStatus = oStatus;
	}
	
	public String getErrorMsg() {
		return errorMsg;
	}

	public void setErrorMsg(String errorMsg) {
		this.errorMsg = errorMsg;
	}
	
    public String getAbsolutePath() {
        return absolutePath;
    }

    /**
     * Returns "online" until setFrom replaces it, since this is the only instance field with an
     * initializer.
     */
    public String getFrom() {
        return from;
    }

    public int getId() {
        return id;
    }

    public String getLastUpdateTime() {
        return lastUpdateTime;
    }

	public int getDelFile() {
		return delFile;
	}

	public void setDelFile(int delFile) {
		this.delFile = delFile;
	}

	public String getName() {
        return name;
    }

    public int getStatus() {
		return status;
	}


	public int getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }
    
    public void setAbsolutePath(String absolutePath) {
        this.absolutePath = absolutePath;
    }
    
    public void setFrom(String from) {
        this.from = from;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setLastUpdateTime(String lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

    public void setName(String name) {
        this.name = name;
    }
    
    /**
     * Stores any int as given; the documented 0, 1 and 2 states are not enforced.
     */
    public void setStatus(int status) {
		this.status = status;
	}


    public void setType(int type) {
        this.type = type;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Boolean getter with the is prefix paired with setInternet, so bean-style lookup sees a
     * property named internet rather than isInternet.
     */
    public boolean isInternet() {
        return isInternet;
    }
    
    public void setInternet(boolean isInternet) {
        this.isInternet = isInternet;
    }
    
    public int getWifi() {
        return wifi;
    }

    public void setWifi(int wifi) {
        this.wifi = wifi;
    }
    
    public int getTypeid() {
        return typeid;
    }

    public void setTypeid(int typeid) {
        this.typeid = typeid;
    }
    
    public int getIsAvailable() {
        return isAvailable;
    }
    
    public void setIsAvailable(int isAvailable) {
        this.isAvailable = isAvailable;
    }

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getLocale() {
		return locale;
	}

	public void setLocale(String locale) {
		this.locale = locale;
	}

	public int getSize() {
		return size;
	}

	public void setSize(int size) {
		this.size = size;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public int getTotalUnfinished() {
		return totalUnfinished;
	}

	public void setTotalUnfinished(int totalUnfinished) {
		this.totalUnfinished = totalUnfinished;
	}

}
