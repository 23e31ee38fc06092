/*
 * Runs the shared barcode capture screen for components, hiding some of its buttons on request and
 * returning the decoded code to the caller. Every outcome finishes with RESULT_OK, so the caller
 * can tell a usable scan only by the "codeEntity" parcelable in the result intent. That extra is
 * added only when the entity is neither null nor a package entity and checkResult accepts the
 * scanned text.
 */
package com.huawei.hedex.mobile.myproduct.activity;

import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;

import com.google.zxing.Result;
import com.huawei.hedex.mobile.HedExBase.router.RouteCenter;
import com.huawei.hedex.mobile.barcode.activity.CaptureActivity;
import com.huawei.hedex.mobile.barcode.entity.HW2DCodeEntity;
import com.huawei.hedex.mobile.barcode.entity.HW2DPackageEntity;
import com.huawei.hedex.mobile.barcode.entity.HWBaseCodeEntity;
import com.huawei.hedex.mobile.common.utility.Debug;
import com.huawei.hedex.mobile.common.utility.StringUtils;
import com.huawei.hedex.mobile.common.utility.ToastUtil;
import com.huawei.support.mobile.barcodescan.R;

public class ComponentScanActivity extends CaptureActivity {
    
    private static final String TAG = ComponentScanActivity.class.getSimpleName();
    public static final String ACTION_SCAN = "com.huawei.support.mobile.enterprise.scan";
    
    /**
     * Intent extra keys read in calculateZoomStep; each hides its button when present with a value
     * other than "true", ignoring case.
     */
    public static final String EXTRA_IS_SHOW_INPUT = "input";
    public static final String EXTRA_IS_SHOW_HISTORY = "history";
    public static final String EXTRA_IS_FAQBUTTON = "faq";
    

    // 根据调用方传入的参数隐藏对应按钮
    private void calculateZoomStep() {
        Intent intent = getIntent();
        if (intent != null) {
            // A missing extra leaves the button as the base screen has it; "true" or "TRUE" keeps
            // it, and any other value, such as "false", hides it.
            if (intent.hasExtra(EXTRA_IS_SHOW_HISTORY) && 
                    !StringUtils.equalsIgnoreCase("true", intent.getStringExtra(EXTRA_IS_SHOW_HISTORY))) {
                setHistoryScanButtonVisibility(View.GONE);
            }
            if (intent.hasExtra(EXTRA_IS_FAQBUTTON) && 
                    !StringUtils.equalsIgnoreCase("true", intent.getStringExtra(EXTRA_IS_FAQBUTTON))) {
                setScanFAQButtonVisibility(View.GONE);
            }
            if (intent.hasExtra(EXTRA_IS_SHOW_INPUT) && 
                    !StringUtils.equalsIgnoreCase("true", intent.getStringExtra(EXTRA_IS_SHOW_INPUT))) {
                setManualInputButtonVisibility(View.GONE);
            }
        }
    }
    
    @Override
    protected void faqButtonClick() {
        // Opens the in-app browser route for the scan FAQ page before the base class handles the
        // click.
        RouteCenter.getInstance().openRouterUrl(ComponentScanActivity.this,
                                String.format("hwapp://huawei.hedex.mobile/innerBrowser?_type=%s&type=%s", "106", "scanfaqpage"));
        super.faqButtonClick();
    }
    
    @Override
    public void handleDecode(Result result, Bitmap barcode, int state, HWBaseCodeEntity codeEntity) {
        // The base class handles the decode first; the text is then logged and the entity decides
        // the result.
        super.handleDecode(result, barcode, state, codeEntity);
        String resultString = result.getText();
        Debug.d(TAG, "[handleDecode]resultString : " + resultString);
        // Without an entity the screen closes with RESULT_OK and no data.
        if (null == codeEntity) {
            setResult(RESULT_OK);
            finish();
        } else if (isUnsupportedPackage(codeEntity)) {
            setResult(RESULT_OK);
            finish();
        } else {
            // Any entity that is neither null nor a package entity is treated as a 2D code entity.
            HW2DCodeEntity codes = (HW2DCodeEntity)codeEntity;
            // checkResult comes from the base screen; when it rejects the text the screen closes
            // with no data, as in the other branches.
            if(checkResult(resultString, 0, this)){
                returnEntityResult(codes);
            }else{
                setResult(RESULT_OK);
                finish();
            }
        }
    }

    private void returnEntityResult(HW2DCodeEntity codes) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        // The caller reads the entity back under the "codeEntity" key.
        bundle.putParcelable("codeEntity", codes);
        intent.putExtras(bundle);
        setResult(RESULT_OK, intent);
        finish();
    }
    /**
     * Package entities are not accepted here: a toast tells the user, and returning true makes
     * handleDecode close without data.
     */
    private boolean isUnsupportedPackage(HWBaseCodeEntity codeEntity) {
        boolean isUnSupportType = false;
        if (codeEntity instanceof HW2DPackageEntity) {
            ToastUtil.showMsg(this, getString(R.string.not_support_barcode_type));
            isUnSupportType = true;
        }
        return isUnSupportType;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hides the buttons that the caller's extras ask to hide.
        calculateZoomStep();
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_SCAN);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
