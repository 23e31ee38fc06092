/*
 * Builds the scan result screen and the email report from a parsed BOM or serial lookup.
 * durWithResultEnds is the main path. It queues top rows through NewBomDao.makeANewBomHandler
 * using the type tags defined here, hands the rest to NewBomActivityUtilsDao, then queues the blue
 * detail link and the bottom product row. addBomViewTop inflates a row directly and copies it into
 * DealWithScanResult, so the email lists the same rows. The labels set by setBomActivityEntity are
 * read by durWithResultEnds, setBlueText and setBottomKa, so it needs to run before them.
 */
package com.huawei.support.mobile.module.barscanner.entity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huawei.support.mobile.R;
import com.huawei.support.mobile.application.BaseApplication;
import com.huawei.support.mobile.common.constants.AppConstants;
import com.huawei.support.mobile.module.barscanner.NewBomActivity;
import com.huawei.support.mobile.module.barscanner.localeresolver.ResultItem;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("InflateParams")
public class NewBomActivityUtils {
    /**
     * Type tags passed as the first argument of NewBomDao.makeANewBomHandler; this class itself
     * uses BOMDATANOADDTOPCONTENT, BOMDATABULETEXT, BOMDATANOBULETEXT, BOMDATAADDBOTTOMTITLE and
     * STARTRECYCLEVIEW.
     */
    public static final String BOMDATANOADDTOPTITLE = "bomDataAddTopTitle";
    public static final String BOMDATANOADDTOPCONTENT = "bomDataAddTopContent";
    public static final String BOMDATATIMEOUT = "bomDataTimeOut";
    public static final String BOMDATANOTHING = "bomDataNothing";
    public static final String BOMDATANOTHINGUPDATE = "bomDataNothingUpdate";
    public static final String BOMDATABULETEXT = "bomDataTopBlueText";
    public static final String BOMDATANOBULETEXT = "bomDataTopNoBlueText";
    public static final String BOMDATANOBULENAME = "bomDataTopNoBlueName";
    public static final String BOMDATABOTTOMBULETEXT = "bomDataBottomBlueText";
    public static final String BOMDATAADDBOTTOMTITLE = "bomDataAddBottomTitle";
    public static final String STARTRECYCLEVIEW = "startRecycleView";
    public static final String LOCALERESOLVER = "localeResolver";
    /**
     * Static list handed out by getListTextView; nothing here adds to it, and addBomViewTop only
     * checks that it is not null.
     */
    private static List<TextView> scanner_textView_item_line_top = new ArrayList<>();

    /**
     * Adds a row only when title, content, container and context are all present; the title gets a
     * trailing colon both on screen and in the email row, e.g. Model and X shows as Model: X.
     */
    public static void addBomViewTop(String message_title, String message_content, LinearLayout scanner_line_top,
                                     Context context) {
        if (isViladToAddView(message_title, message_content, scanner_line_top, context)) {
            LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated with a null parent, so the row takes the container's default layout
            // parameters when addView attaches it.
            View item_top = mInflater.inflate(R.layout.activity_bar_scanner_result_itemt, null);
            TextView scanner_textView_item_title = (TextView) item_top.findViewById(R.id.scanner_textView_item_title);
            TextView scanner_textView_item_content = (TextView) item_top.findViewById(R.id.scanner_textView_item_content);
            scanner_textView_item_title.setText(message_title + ":");
            scanner_textView_item_content.setText(message_content);
            scanner_line_top.addView(item_top);
            // Mirrors the shown row into the email row list, keeping screen and report in step.
            DealWithScanResult.setBOMMessage(message_title + ":", message_content);
        }
    }

    /**
     * The click closes the activity with result code 16 and the scan extras. With pbiid 123 and
     * name X the url is "productHomePage.html?termid=PBI1-123&productname=X&mid=SUP_DOC". The name
     * is percent-encoded.
     */
    public static void addClickViewBottom(String click_content, LinearLayout scanner_line_bottom,
                                          final Activity context, final BomBodyEntity bomBodyEntity, final BomActivityEntity bomActivityEntity) {
        // The view comes from NewBomDao; only the click handler is attached here.
        LinearLayout scanner_textView_item_click =
                NewBomDao.getViewForBlueText(context, scanner_line_bottom, click_content);
        scanner_textView_item_click.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("from", "index.html");
                // Product info is read when the user clicks, not when the link is built, so the
                // values current at that moment go into the url.
                intent.putExtra("url", "productHomePage.html?termid=PBI1-"
                        + bomBodyEntity.getProductInfo().getPbiid() + "&productname="
                        + Uri.encode(bomBodyEntity.getProductInfo().getPbiname()) + "&mid=SUP_DOC");
                intent.putExtra("sn", NewBomActivity.getScanSn());
                intent.putExtra("enter_type", NewBomActivity.getEnterType());
                intent.putExtra("lastFrom", NewBomActivity.getFrom());
                intent.putExtra("isBomClick", NewBomActivity.isBomClick());
                intent.putExtra("isClickBlueText", 1);
                // setResult must precede finish so the intent is delivered as this activity's
                // result.
                context.setResult(AppConstants.STARTACTIVITY_HWWEBCONTAINERACTIVITY, intent);
                context.finish();

            }
        });
    }

    /**
     * A null result does nothing; otherwise all work happens in
     * NewBomActivityUtilsDao.setBomResult.
     */
    public static void addViewBomResult(final BomBodyEntity resultBean, final String bom_number,
                                        final BomActivityEntity bomActivityEntity, int result_status) {
        if (resultBean != null)
            NewBomActivityUtilsDao.setBomResult(resultBean, bomActivityEntity, bom_number, result_status);
    }

    private static boolean isViladToAddView(String message_title, String message_content,
                                            LinearLayout scanner_line_top, Context context) {
        // False when any input is empty or null, which stops addBomViewTop from adding anything.
        if (TextUtils.isEmpty(message_title) || TextUtils.isEmpty(message_content) || scanner_line_top == null || context == null || scanner_textView_item_line_top == null) {
            return false;
        }
        return true;
    }

    /**
     * With pdm info, rows are queued in this order: the BOM label and code, then an SN row for a
     * non-BOM entry that has a serial, then the revision, then resolver rows. Without pdm info no
     * top rows are queued and bom_number stays empty.
     */
    public static void durWithResultEnds(BomBodyEntity resultBean, String wuliBean, BomActivityEntity bomActivityEntity,
                                         String enter_type) {
        String bom_number = "";
        if (resultBean.getPdmInfo() != null) {
            bom_number = resultBean.getBom();
            NewBomDao.makeANewBomHandler(BOMDATANOADDTOPCONTENT, bomActivityEntity.getBom(), bom_number, null);
            // The serial replaces bom_number, so setBomMessage below receives the serial rather
            // than the BOM code.
            if (!"BOM".equals(NewBomActivity.getEnterType()) && !TextUtils.isEmpty(resultBean.getSN())) {
                bom_number = resultBean.getSN();
                NewBomDao.makeANewBomHandler(BOMDATANOADDTOPCONTENT, "SN", bom_number, null);
            }
            // isAddVision runs first, so the revision row comes before the resolver rows; when
            // that row is added, the resolver's versions row is skipped so the version is not
            // shown twice.
            addLocaleReResult(isAddVision(resultBean));
        }
        // Runs whether or not pdm info exists, as do the two calls after it.
        NewBomActivityUtilsDao.setBomMessage(bom_number, resultBean.getBomType(), resultBean, bomActivityEntity,
                wuliBean, enter_type);
        setBlueText(resultBean, bomActivityEntity);
        setBottomKa(resultBean, bomActivityEntity);
    }

    /**
     * True only when a revision is present, and in that case it also queues the revision row,
     * labelled with the versions string.
     */
    private static boolean isAddVision(BomBodyEntity resultBean) {
        boolean result = false;
        String generation = resultBean.getREVISION();
        if (TextUtils.isEmpty(generation)) {
            result = false;
        } else {
            NewBomDao.makeANewBomHandler(BOMDATANOADDTOPCONTENT, BaseApplication.getContext().getString(R.string.versions),
                    generation, null);
            result = true;
        }
        return result;
    }

    public static List<TextView> getListTextView() {
        return scanner_textView_item_line_top;
    }

    private static void addLocaleReResult(boolean isNeedVersion) {
        ArrayList<ResultItem> results = NewBomActivity.getResolverResults();
        if (results != null && results.size() > 0) {
            for (int i = 0; i < results.size(); i++) {
                ResultItem resultItem = results.get(i);
                String valueName = resultItem.getNote();
                // Resolver rows noted code or resolveSn are always skipped, ignoring case; a
                // versions row is skipped only when isNeedVersion is true. With notes code, model
                // and versions and isNeedVersion true, only model is queued.
                if (!"code".equalsIgnoreCase(valueName) && !"resolveSn".equalsIgnoreCase(valueName)
                        && (!isNeedVersion || !"versions".equalsIgnoreCase(valueName))) {
                    NewBomDao.makeANewBomHandler(BOMDATANOADDTOPCONTENT, resultItem.getKey(), resultItem.getValue(),
                            null);
                }
            }
        }
    }

    /**
     * A document name queues the blue link, labelled with the click-for-details text, if label
     * source is present; with no document name the no-link marker is queued with empty strings; a
     * document name with a null label source queues nothing.
     */
    public static void setBlueText(BomBodyEntity resultBean, BomActivityEntity bomActivityEntity) {
        if (!TextUtils.isEmpty(resultBean.getDocName())) {
            if (bomActivityEntity != null) NewBomDao.makeANewBomHandler(BOMDATABULETEXT, bomActivityEntity.getClick_for_details(), "", resultBean);
        } else {
            NewBomDao.makeANewBomHandler(BOMDATANOBULETEXT, "", "", null);
        }
    }

    /**
     * Only the exact value zh picks the Chinese strings; every other value, null included, picks
     * the _en ones. Both branches set the same 24 labels.
     */
    public static void setBomActivityEntity(Context context, String temp, BomActivityEntity bomActivityEntity) {
        if ("zh".equals(temp)) {
            bomActivityEntity.setCodeNotFoundh(context.getString(R.string.scanner_nothing));
            bomActivityEntity.setTimedOut(context.getString(R.string.scanner_nonet));
            bomActivityEntity.setProductDocument(context.getString(R.string.scanner_docname));
            bomActivityEntity.setBom(context.getString(R.string.scanner_bom));
            bomActivityEntity.setProduct(context.getString(R.string.scanner_product));
            bomActivityEntity.setModelNumber(context.getString(R.string.scanner_model));
            bomActivityEntity.setEnglishName(context.getString(R.string.scanner_name));
            bomActivityEntity.setPackages(context.getString(R.string.scanner_package));
            bomActivityEntity.setOperating_Wavelength(context.getString(R.string.scanner_operating_wavelength));
            bomActivityEntity.setRate(context.getString(R.string.scanner_rate));
            bomActivityEntity.setMaximum_Output_Optical_Power(context.getString(R.string.maximum_output_optical_power));
            bomActivityEntity.setMinimum_Output_Optical_Power(context.getString(R.string.minimum_output_optical_power));
            bomActivityEntity.setMaximum_Receiving_Sensitivity(context.getString(R.string.maximum_receiving_sensitivity));
            bomActivityEntity.setOptical_Connector_Type(context.getString(R.string.optical_connector_type));
            bomActivityEntity.setFiber_Type(context.getString(R.string.fiber_type));
            bomActivityEntity.setTransport_Distance(context.getString(R.string.transport_distance));
            bomActivityEntity.setSaturation_Optical_Power(context.getString(R.string.saturation_optical_power));
            bomActivityEntity.setExtinction_Ratio(context.getString(R.string.extinction_ratio));
            bomActivityEntity.setClick_for_details(context.getString(R.string.part_details));
            bomActivityEntity.setClick_for_moreDetails(context.getString(R.string.click_for_details));
            bomActivityEntity.setREVISION(context.getString(R.string.REVISION));
            bomActivityEntity.setProTime(context.getString(R.string.proTime));
            bomActivityEntity.setProductMainIndex(context.getString(R.string.enterHomeProducts));
            bomActivityEntity.setTheCorrespondingProduct(context.getString(R.string.theCorrespondingProduct));
        } else {
            bomActivityEntity.setCodeNotFoundh(context.getString(R.string.scanner_nothing_en));
            bomActivityEntity.setTimedOut(context.getString(R.string.scanner_nonet_en));
            bomActivityEntity.setProductDocument(context.getString(R.string.scanner_docname_en));
            bomActivityEntity.setBom(context.getString(R.string.scanner_bom_en));
            bomActivityEntity.setProduct(context.getString(R.string.scanner_product_en));
            bomActivityEntity.setModelNumber(context.getString(R.string.scanner_model_en));
            bomActivityEntity.setEnglishName(context.getString(R.string.scanner_name_en));
            bomActivityEntity.setPackages(context.getString(R.string.scanner_package_en));
            bomActivityEntity.setOperating_Wavelength(context.getString(R.string.scanner_operating_wavelength_en));
            bomActivityEntity.setRate(context.getString(R.string.scanner_rate_en));
            bomActivityEntity
                    .setMaximum_Output_Optical_Power(context.getString(R.string.maximum_output_optical_power_en));
            bomActivityEntity
                    .setMinimum_Output_Optical_Power(context.getString(R.string.minimum_output_optical_power_en));
            bomActivityEntity
                    .setMaximum_Receiving_Sensitivity(context.getString(R.string.maximum_receiving_sensitivity_en));
            bomActivityEntity.setOptical_Connector_Type(context.getString(R.string.optical_connector_type_en));
            bomActivityEntity.setFiber_Type(context.getString(R.string.fiber_type_en));
            bomActivityEntity.setTransport_Distance(context.getString(R.string.transport_distance_en));
            bomActivityEntity.setSaturation_Optical_Power(context.getString(R.string.saturation_optical_power_en));
            bomActivityEntity.setExtinction_Ratio(context.getString(R.string.extinction_ratio_en));
            bomActivityEntity.setClick_for_details(context.getString(R.string.part_details_en));
            bomActivityEntity.setClick_for_moreDetails(context.getString(R.string.click_for_details_en));
            bomActivityEntity.setREVISION(context.getString(R.string.REVISION_en));
            bomActivityEntity.setProTime(context.getString(R.string.proTime_en));
            bomActivityEntity.setProductMainIndex(context.getString(R.string.enterHomeProducts_en));
            bomActivityEntity.setTheCorrespondingProduct(context.getString(R.string.theCorrespondingProduct_en));
        }
    }

    public static void setBottomKa(BomBodyEntity resultBean, final BomActivityEntity bomActivityEntity) {
        // Needs product info with both a name and an id, plus the label source. It then queues the
        // bottom product row and adds an email row pairing the corresponding-product label with
        // the product name.
        if (resultBean.getProductInfo() != null && resultBean.getProductInfo().getPbiname() != null && resultBean.getProductInfo().getPbiid() != null && bomActivityEntity != null) {
            NewBomDao.makeANewBomHandler(BOMDATAADDBOTTOMTITLE, resultBean.getProductInfo().getPbiname(), bomActivityEntity.getProductMainIndex(), resultBean);
            DealWithScanResult.setBOMMessage(bomActivityEntity.getTheCorrespondingProduct(), resultBean.getProductInfo().getPbiname());
        }
    }

    /**
     * Queues the start signal for the list view carrying only the result; both text arguments are
     * null.
     */
    public static void startRecycleView(BomBodyEntity resultBean) {
            NewBomDao.makeANewBomHandler(STARTRECYCLEVIEW, null, null, resultBean);
    }
}
