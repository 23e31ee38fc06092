/*
 * Holds the string identifiers exchanged between the web pages' script bridge and native code, as
 * public static final String fields with no behavior of their own. Most values follow a
 * "module.action" form such as index.getBannerCache, where the text before the dot groups related
 * actions; the call prefix and the download identifiers end in a colon instead. Because these are
 * compile-time constants, Java inlines each value into every class that reads it, so changing one
 * means recompiling those classes and changing the script side, which must send identical text,
 * letter case included.
 */
package com.huawei.hedex.mobile.hedexcommon.constants;

/**
 * 
 * JS交互常量
 * 
 */
public class InterActionConstant {
    
    /**
     * Unlike the dotted action names, this value and the download identifiers further down end in
     * a colon, and any code comparing against them has to keep that trailing character.
     */
    public static final String JS_INF_CALL_NATIVE = "nativeCall:";
    
    /**
     * The module part before the dot is product, shared with the open-product-page entry further
     * down.
     */
    public static final String PRODUCT_REQUEST_DATA = "product.requestProductData";
    
    //Attention相关交互协议  
    public final static String ATTENTION_TOAST = "attention.toast";
    /**
     * The toast and delete entries share the attention module, per the comment above.
     */
    public final static String ATTENTION_DELETE = "attention.delete";
    
    /**
     * Each cache getter's value mirrors its setter's except for the get/set verb, so renaming one
     * side of a pair means renaming the other too.
     */
    public final static String GET_INDEX_BANNER_CACHE = "index.getBannerCache";
    public final static String SET_INDEX_BANNER_CACHE = "index.setBannerCache";
    
    public final static String GET_BULLETIN_CACHE = "index.getBulletinCache";
    public final static String SET_BULLETIN_CACHE = "index.setBulletinCache";
    
    /**
     * The tools module covers this flag query and the insert entry below, while the other entries
     * in this block belong to index or product modules.
     */
    public final static String GET_APK_INSTALLED_FLAG = "tools.getApkInstalledFlag";
    public final static String OPENTOOLSMANAGER = "index.toolsmanager";
    public final static String SHOWFINISHDIALOG = "index.showFinishAppDialog";
    public final static String OPEN_PRODUCTPAGE = "product.openProductPage";
    public final static String OPEN_MYPRODUCT = "hedexmyproduct.myproductlist";
    public final static String BARCODE_SCAN = "index.barcodeScan";
    public final static String INSERTTOOL = "tools.insertTool";
    /**
     * The spelling inside these values is part of the identifier and must match the sending side
     * exactly; correcting it here alone changes the text that is compared.
     */
    public final static String REQRECOMMNDLIST = "index.requestHomeRecommndList";
    public final static String REQRECOMMNDLISTCACHE = "index.requestHomeRecommndListCache";
    public final static String REQHOMEMYFAV = "index.requestHomeMyFav";
    public final static String REQHOMEMYFAVCACHE = "index.requestHomeMyFavCache";
    public final static String QUERYALLLIST = "index.queryAllToolsList";
    

    /**
     * These five download identifiers all use the colon-terminated form rather than module.action.
     */
    public final static String DOWNLOAD_INTF_ADDDOWNLOAD = "addDownload:";
    public final static String DOWNLOAD_INTF_DELALL = "delAllDownloadData:";
    public final static String DOWNLOAD_INTF_DOWNDELETE = "delDownloadData:";
    public final static String DOWNLOAD_INTF_DOWNSTATUECHANGE = "changeDownloadStatus:";
    public final static String DOWNLOAD_INTF_GETDOWNLOADLIST = "getDownloadList:";
    
   /**
    * Holds only the module name with its trailing dot, the exact text that begins the BOMSearch
    * action names below except the add-to-my-product entry, which spells the module with different
    * letter case.
    */
   public final static String REQ_BOMSEARCH = "BOMSearch.";
    public final static String REQ_BOMSEARCH_OPENPROPAGE = "BOMSearch.openProPage";
    public final static String REQ_BOMSEARCH_OPENRESOURCEPAGE = "BOMSearch.openResourcePage";
    public final static String REQ_BOMSEARCH_OPENIKOWNBOX = "BOMSearch.openIKownPage";
    public final static String REQ_BOMSEARCH_OPENFAQPAGE = "BOMSearch.openFAQPage";
    public final static String REQ_BOMSEARCH_OPENDTSPAGE = "BOMSearch.openDTSPage";
    public final static String REQ_BOMSEARCH_SENDEMAIL = "BOMSearch.sendEmail";
    public final static String REQ_BOMSEARCH_PAGEBACK = "BOMSearch.pageBack";
    public final static String REQ_BOMSEARCH_COPYTEXT = "BOMSearch.copyText";
    public final static String REQ_BOMSEARCH_ADDTOMYPRODUCT = "BomSearch.addToMyproduct";
    public final static String REQ_BOMSEARCH_GETBOMCACHE = "BOMSearch.getBOMCache";
    public final static String REQ_BOMSEARCH_CACHEBOMDATA = "BOMSearch.cacheBOMData";
    public final static String REQ_BOMSEARCH_DELETEBOMCACHE = "BOMSearch.deleteBOMCache";
    
    /**
     * Image cache and generic cache actions use separate module names, image and cache.
     */
    public final static String IMAGE_ADDIMAGE = "image.addImageDataCache";
    public final static String IMAGE_GETIMAGE = "image.getImageDataCache";
    public final static String REQ_GETACHE = "cache.getCache";
    public final static String REQ_GETDATACACHE = "cache.getDataCache";
    
    /**
     * Belongs to the docContent module, which no other entry here uses.
     */
    public final static String OPEN_IMAGE_VIEW = "docContent.openImage";
    
    //push 推送相关
    public final static String OTHER_SERVICE_OPENPUSH = "otherService.openPushAndTalkingData";
    
    /**
     * The level one and level two list entries each come as a pair whose values differ only in the
     * leading verb, request versus get.
     */
    public final static String PUSHMESSAGE_SETTING_CHANGE = "pushMessage.settingChange";
    public final static String PUSHMESSAGE_GET_SETTING = "pushMessage.getSetting";
    public final static String PUSHMESSAGE_REQUESTFIRSTLIST = "pushMessage.requestLevelOneLists";
    public final static String PUSHMESSAGE_GETLOCALFIRSTLIST = "pushMessage.getLevelOneLists";
    public final static String PUSHMESSAGE_SET_NOTIFYREADED = "pushMessage.setNotifyReaded";
    public final static String PUSHMESSAGE_DELETE_NOTIFY = "pushMessage.deleteNotify";
    
    public final static String PUSHMESSAGE_REQUESTSECONDLIST = "pushMessage.requestLevelTwoLists";
    public final static String PUSHMESSAGE_GETLOCALSECONDLIST = "pushMessage.getLevelTwoLists";
    public final static String PUSHMESSAGE_GETMESSAGEREMIND = "pushMessage.getMessageRemind";
    
    /**
     * These two entries use the other module, while the detail-page help entry below uses
     * MaintenanceDetail with a capital M.
     */
    public final static String OTHER_OPENMAINTENANCEDETAIL = "other.openMaintenanceDetail";
    public final static String OTHER_OPENSOFTAPPLYDETAIL = "other.openAppliProgressDetail";
    
    // maintenancedetail
    public final static String MAINTENANCEDETAIL_OPENHELPPAGE = "MaintenanceDetail.openHelpPage";
    
    // maintenance
    public final static String MAINTENANCE_SENDSCANRESULT = "maintenance.sendScanResult";
    
    // setting
    public final static String SETTING_SETLANGUAGE = "setting.setlanguage";
    /**
     * Grouped with the settings entries, but its value uses the config module; the grouping here
     * has no effect on the text sent.
     */
    public final static String SETTING_CHECKAPPUPDATE = "config.checkAppUpdate";
    public final static String SETTING_GETSIGNINREWARDS = "setting.getSigninRewards";
    
    // log
    public final static String LOG_SYSTEMOUTLOG = "log.systemOutLog";
    
    //traceEvent record
    public final static String REQ_TRACE_EVENT = "recorddata.record";
    
    /**
     * Unlike the ecare.* entries, these bare names and srSpare below carry no module part before a
     * dot.
     */
    public final static String REQ_ECARE_SCAN_COMIT = "srCreate";
    public final static String REQ_ECARE_SUBMIT = "sr";
    public final static String REQ_ECARE_SPARE = "ecare.spare";
    public final static String REQ_ECARE_WORKQUERY = "ecare.workQuery";
    public final static String REQ_ECARE_QUESTIONTICKET = "ecare.questionTicket";
    public final static String REQ_ECARE_QUESTIONTICKET_DETAIL = "ecare.questionTicketMsg";
    public final static String REQ_ECARE_SPARE_DETAIL = "ecare.sparePartsMsg";
    public final static String REQ_ECARE_WORKQUERY_DETAIL = "ecare.workQueryMsg";
    public final static String REQ_ECARE_TIMEZONE = "ecare.timezone";
    public final static String REQ_ECARE_SRSPARE = "srSpare";
    public final static String WARRANTY_QUERY = "";
 

    // 视频文件播放
    public final static String VIDEOPLAY = "video.videoPlay";
    // 查询视频状态
    public final static String VIDEOQUERYSTATE = "video.queryState";
}
