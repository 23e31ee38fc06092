/*
 * Builds the scan-result screen from a parsed BOM response by sending labelled rows, titles and a
 * "no data" marker through NewBomDao.makeANewBomHandler under string tags. setBomResult picks the
 * path from hasHtml; setBomMessage fills model, name and, for evaluation "1", optical parameters
 * plus production time. addClickViewTop adds a blue text line whose click returns a page URL to
 * the calling activity and finishes this one. The static isdirectory flag is shared by these
 * methods, and the last writer wins.
 */
package com.huawei.support.mobile.module.barscanner.entity;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.huawei.support.mobile.common.constants.AppConstants;
import com.huawei.support.mobile.module.barscanner.NewBomActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class NewBomActivityUtilsDao {
    /**
     * Shared across all calls and instances; it stays "" until addClickViewTop, setMessageTitle or
     * setIsdirectory writes it, and getIsdirectory returns whatever was written last.
     */
    private static String isdirectory = "";

    /**
     * 如果body部分数据存在数据    添加蓝色的字体在顶部
     * @param textName          需要添加到顶部的数据
     * @param doAddTopLayout       顶部layout对象
     * @param instance             activity实例
     * @param bodyEntity            数据解析对象
     * @param languageEntity        语言解析对象
     * */
    public static void addClickViewTop(String textName, LinearLayout doAddTopLayout, final Activity instance, final BomBodyEntity bodyEntity, final BomActivityEntity languageEntity){
        // Does nothing unless every argument is non-null and textName is non-empty, so a missing
        // layout or entity silently adds no line.
        if(!TextUtils.isEmpty(textName)&&doAddTopLayout!=null&&instance!=null &&bodyEntity!=null && languageEntity!=null){
            // The line returned here is the view that gets the click listener below; without a
            // document name it is shown but not clickable.
            LinearLayout dineView = NewBomDao.getViewForBlueText(instance, doAddTopLayout, textName);
            if(bodyEntity.getIsdirectory()!=null){
                // Stored in the shared static field; the click listener below uses a copy taken
                // when the view is built, so later calls do not change the URL it opens.
                isdirectory = bodyEntity.getIsdirectory();
            }else{
                isdirectory = "false";
            }

            final String clickIsdirectory = isdirectory;
            // The listener depends on a non-empty document name even when the type is "1" and the
            // URL uses the board id instead.
            if (!TextUtils.isEmpty(bodyEntity.getDocName())) {
                dineView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {

                        Intent intent = new Intent();
                        // Type "1" opens the board detail page keyed by refBoardId; any other
                        // type, null included, opens the document page built from docId, docName,
                        // partNo and the captured isdirectory copy.
                        if("1".equals(bodyEntity.getType())){
                            intent.putExtra("url", "boardSearchDetail.html?boardId="+ bodyEntity.getRefBoardId()+ "&barcode=1&isBomCode="+ bodyEntity.getBomType());
                            intent.putExtra("from", "boardSearchDetail.html");
                        }else{
                            intent.putExtra("url","docContent.html?documentid="+ bodyEntity.getDocId()+ "&documentname="+ bodyEntity.getDocName()+ "&mid=SUP_DOC&directoryid="+
                                            bodyEntity.getPartNo()+ "&barcode=1&isBomCode="+ bodyEntity.getBomType()+"&isdirectory="+ clickIsdirectory);
                            intent.putExtra("from", "index.html");
                        }
                        // The scan SN, entry type, previous page and BOM-click flag are read from
                        // NewBomActivity when clicked, not when the view is built, so they reflect
                        // its state at that moment.
                        intent.putExtra("sn",NewBomActivity.getScanSn());
                        intent.putExtra("enter_type",NewBomActivity.getEnterType());
                        intent.putExtra("lastFrom",NewBomActivity.getFrom());
                        intent.putExtra("isBomClick",NewBomActivity.isBomClick());
                        intent.putExtra("isClickBlueText", 1);
                        // The URL goes back to the starting activity as a result with this code,
                        // and finish closes the screen so the caller can open the page.
                        instance.setResult(AppConstants.STARTACTIVITY_HWWEBCONTAINERACTIVITY, intent);
                        instance.finish();

                    }
                });
            }
        }

    }


    public static String getIsdirectory() {
        return isdirectory;
    }

    /**
     * 设置顶部的数据
     * @param evaluationNumber      评估顶部的标志
     * @param bodyEntity            数据解析的对象
     * @param languageEntity        语言key解析对象
     * */
    public static void setBomMessage(String handlerStr, String evaluationNumber, BomBodyEntity bodyEntity, BomActivityEntity languageEntity, String currentLanguage,String jsonSource) {
        // The model, name and optical rows need both an evaluation flag and pdmInfo; the
        // production time at the end is added even when this block is skipped.
        if(evaluationNumber!=null && bodyEntity.getPdmInfo()!=null){
            if(!TextUtils.isEmpty(bodyEntity.getPdmInfo().getExtenal_Model())) {
                String externalModels = bodyEntity.getPdmInfo().getExtenal_Model();
                // An external model of exactly "Default" is treated as a placeholder, so the row
                // shows the internal model number instead, still under the model-number label.
                if ("Default".equals(externalModels)) {
                    externalModels = bodyEntity.getPdmInfo().getModel_Number();
                }
                NewBomDao.makeANewBomHandler("bomDataAddTopContent", languageEntity.getModelNumber(), externalModels, null);
            }else{
                String model = bodyEntity.getPdmInfo().getModel_Number();
                NewBomDao.makeANewBomHandler("bomDataAddTopContent", languageEntity.getModelNumber(), model, null);
            }

            // "0" shows only the model row and title; "1" also adds the optical parameter rows;
            // any other value shows just the model row.
            if ("0".equals(evaluationNumber)) {
                String retName;    //适配名  新bom名字为英文名 在英文界面，新bom名字为中文名 在中文界面
                String bomIbaNameEn = bodyEntity.getPdmInfo().getEnglish_Name();
                String bomIbaName = bodyEntity.getPdmInfo().getIBA_Name();
                // Only an exact "zh" picks the Chinese name; any other language, null included,
                // picks the English one.
                if ("zh".equals(currentLanguage)) {
                    retName = bomIbaName;
                } else {
                    retName = bomIbaNameEn;
                }
                // An empty name switches to a different tag but still passes the empty or null
                // name; setMessageTitle then gets the same value.
                if (!TextUtils.isEmpty(retName)) {
                    NewBomDao.makeANewBomHandler("bomDataAddTopTitle",retName, "", null);
                } else {
                    NewBomDao.makeANewBomHandler("bomDataTopNoBlueName",retName, "", null);
                }
                setMessageTitle(bodyEntity, languageEntity, retName);
            } else if ("1".equals(evaluationNumber)) {
                String retName; //适配名  新bom名字为英文名 在英文界面，新bom名字为中文名 在中文界面
                String bomIbaNameEn = bodyEntity.getPdmInfo().getEnglish_Name();
                String bomIbaName = bodyEntity.getPdmInfo().getIBA_Name();
                if ("zh".equals(currentLanguage)) {
                    retName = bomIbaName;
                } else {
                    retName = bomIbaNameEn;
                }
                if (!TextUtils.isEmpty(retName)) {
                    NewBomDao.makeANewBomHandler("bomDataAddTopTitle",retName, "", null);
                } else {
                    NewBomDao.makeANewBomHandler("bomDataTopNoBlueName",retName, "", null);
                }
                setMessageTitle(bodyEntity, languageEntity, retName);

                // The package value comes from the raw JSON, not from pdmInfo: body, then pdmInfo,
                // then package are each read as a string and parsed again.
                String packageStr = "";

                try
                {
                    JSONObject item = new JSONObject(jsonSource);
                    packageStr = item.getString("body");
                    item = new JSONObject(packageStr);
                    packageStr = item.getString("pdmInfo");
                    item = new JSONObject(packageStr);
                    packageStr = item.getString("package");
                }
                catch (JSONException e)
                {
                    // Any missing key or bad JSON at any level leaves the package row with an
                    // empty value instead of stopping the other rows.
                    Log.i("BomActivity", "JSONException");
                    packageStr = "";
                }

                NewBomDao.makeANewBomHandler("bomDataAddTopContent", languageEntity.getPackages(), packageStr, null);
                String operatingWavelengthStr = bodyEntity.getPdmInfo().getOperating_Wavelength();
                NewBomDao.makeANewBomHandler("bomDataAddTopContent", languageEntity.getOperating_Wavelength(), operatingWavelengthStr, null);
                String rateStr = bodyEntity.getPdmInfo().getRate();
                NewBomDao.makeANewBomHandler("bomDataAddTopContent", languageEntity.getRate(), rateStr, null);
                String maxOutputOpticalPwrDbmStr = bodyEntity.getPdmInfo().getMaximum_Output_Optical_Power();
                NewBomDao.makeANewBomHandler("bomDataAddTopContent", languageEntity.getMaximum_Output_Optical_Power(), maxOutputOpticalPwrDbmStr, null);
                String minOutputOpticalPwrDbmStr = bodyEntity.getPdmInfo().getMinimum_Output_Optical_Power();
                NewBomDao.makeANewBomHandler("bomDataAddTopContent", languageEntity.getMinimum_Output_Optical_Power(), minOutputOpticalPwrDbmStr, null);
                String rxSensDbmStr = bodyEntity.getPdmInfo().getMaximum_Receiving_Sensitivity();
                NewBomDao.makeANewBomHandler("bomDataAddTopContent",languageEntity.getMaximum_Receiving_Sensitivity(), rxSensDbmStr, null);
                String rxConnectorStr = bodyEntity.getPdmInfo().getOptical_Connector_Type();
                NewBomDao.makeANewBomHandler("bomDataAddTopContent",languageEntity.getOptical_Connector_Type(), rxConnectorStr, null);
                String fiberLinkDistanceKmStr = "";

                //fiber_type  在中文界面 时添加中文
                String zh_fiber = bodyEntity.getPdmInfo().getFiber_Type();
                //fiber_type_en  在英文界面 时添加英文
                String en_fiber = bodyEntity.getPdmInfo().getFiber_Type_EN();
                // The fiber type follows the same "zh" rule as the name: the Chinese field for
                // "zh", the English field for anything else.
                if ("zh".equals(currentLanguage)) {
                    fiberLinkDistanceKmStr = zh_fiber;
                } else {
                    fiberLinkDistanceKmStr = en_fiber;
                }
                NewBomDao.makeANewBomHandler("bomDataAddTopContent", languageEntity.getFiber_Type(), fiberLinkDistanceKmStr, null);

                String fiberLinkDistanceKmStrs = bodyEntity.getPdmInfo().getTransport_Distance();
                NewBomDao.makeANewBomHandler("bomDataAddTopContent", languageEntity.getTransport_Distance(), fiberLinkDistanceKmStrs, null);

                String saturationOpticalPower = bodyEntity.getPdmInfo().getSaturation_Optical_Power();
                NewBomDao.makeANewBomHandler("bomDataAddTopContent", languageEntity.getSaturation_Optical_Power(), saturationOpticalPower, null);
                String extinction_Ratio = bodyEntity.getPdmInfo().getExtinction_Ratio();
                NewBomDao.makeANewBomHandler("bomDataAddTopContent",languageEntity.getExtinction_Ratio(), extinction_Ratio, null);
            }
        }

        // Only two year digits arrive, so "20" is prefixed and a dash goes after the four-digit
        // year; a value "XXYY" becomes "20XX-YY".
        if (!TextUtils.isEmpty(bodyEntity.getProTime())) {
            String procTimeStr = "20" + bodyEntity.getProTime();
            String proTime = new StringBuffer(procTimeStr).insert(4, "-").toString();
            NewBomDao.makeANewBomHandler("bomDataAddTopContent", languageEntity.getProTime(), proTime, null);
        }
    }

    /**
     * 根据hasHtml字段判断如何处理
     * @param bomBodyEntity          数据解析的对象
     * @param languageEntity        语言key解析对象
     * @param source                json字符数据
     * @param state                 状态 判断顶部蓝字是通过什么搜索的
     * */
    public static void setBomResult(BomBodyEntity bomBodyEntity, BomActivityEntity languageEntity, String source, int state) {
        // hasHtml "1", "2" or "3" builds the result and starts the list; any other value, null
        // included, sends only the "bomDataNothing" tag.
        String hasHtml = bomBodyEntity.getHasHtml();
        if (("1".equals(hasHtml)) || ("2".equals(hasHtml)) || ("3".equals(hasHtml))) {
            if (!TextUtils.isEmpty(hasHtml)) {
                String isBomCode;
                if ("3".equals(hasHtml)) {
                    // For "3", the row label is "BOM" only when the activity was entered by BOM;
                    // otherwise it is "SN" and the value is the entity's SN instead of the scanned
                    // code.
                    if ("BOM".equals(NewBomActivity.getEnterType())) {
                        isBomCode = "BOM";
                    } else {
                        isBomCode = "SN";
                    }
                    NewBomDao.makeANewBomHandler("bomDataAddTopContent",isBomCode, "SN".equals(isBomCode) ? bomBodyEntity.getSN() : NewBomActivity.getScanSn(), null);
                    NewBomActivityUtils.setBlueText(bomBodyEntity, languageEntity);
                    NewBomActivityUtils.setBottomKa(bomBodyEntity, languageEntity);
                } else if (("1".equals(hasHtml)) || ("2".equals(hasHtml))) {
                    isBomCode = "";
                    // state 1 takes the label from getBomStr, state 2 from getBomStrCon; any other
                    // state passes an empty label to durWithResultEnds.
                    if (1 == state) {
                        isBomCode = NewBomDao.getBomStr();
                    } else if (2 == state) {
                        isBomCode = NewBomDao.getBomStrCon();
                    }
                    NewBomActivityUtils.durWithResultEnds(bomBodyEntity, source, languageEntity, isBomCode);
                }
            }
            //开启RecycleView
            NewBomActivityUtils.startRecycleView(bomBodyEntity);
        } else {
            NewBomDao.makeANewBomHandler("bomDataNothing","","",null);
        }
    }

    /**
     * @param adirectory   判断是否是文档
     * */
    public static void setIsdirectory(String adirectory){
        isdirectory = adirectory;
    }

    /**
     * Writes the shared isdirectory flag from the entity, using "false" when absent, before
     * building the title link that carries it.
     */
    private static void setMessageTitle(BomBodyEntity bodyEntity, BomActivityEntity languageEntity, String displayTitle) {
        if(bodyEntity !=null && languageEntity!=null){
            if(bodyEntity.getIsdirectory()!=null){
                isdirectory = bodyEntity.getIsdirectory();
            }else{
                isdirectory = "false";
            }
            // Board results (type "1") and results without a document name get an empty link; only
            // documents get a query string, which adds type=4 and isfromEmail=true to the fields
            // used by the click URL.
            if ("1".equals(bodyEntity.getType())) {
                DealWithScanResult.setBOMMessage("", displayTitle, languageEntity.getClick_for_details());
            } else if (!TextUtils.isEmpty(bodyEntity.getDocName())) {
                DealWithScanResult.setBOMMessage(
                        "documentid=" + bodyEntity.getDocId() + "&documentname=" + bodyEntity.getDocName() + "&mid=SUP_DOC&directoryid=" + bodyEntity.getPartNo() + "&barcode=1&isBomCode=" + bodyEntity.getBomType() + "&type=4" + "&isdirectory=" + isdirectory + "&isfromEmail=true",
                        displayTitle,
                        languageEntity.getClick_for_details());
            } else {
                DealWithScanResult.setBOMMessage("", displayTitle, languageEntity.getClick_for_details());
            }
        }

    }

}
