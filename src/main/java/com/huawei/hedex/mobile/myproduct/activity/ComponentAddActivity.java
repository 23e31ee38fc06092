/*
 * Implements a form for registering a component by serial number (SN), or for editing an existing
 * component passed in the intent, with a name, a linked product, a photo, a map location and a
 * remark. A typed or scanned SN is checked and sent to ComponentAddBusiness for lookup, and the
 * reply fills the name and product fields. Typing in the product field runs a delayed keyword
 * search in a search mode that takes over the whole screen. Photo, scan and place pickers return
 * through onActivityResult and write into the shared componentEntity, which the save button sends
 * through addComponent or modifyComponent. Every business reply arrives in handleBusinessMessage.
 * onCreate must call initViews, initListeners and loadData in that order, because the loading step
 * sets text that the watchers react to.
 */
package com.huawei.hedex.mobile.myproduct.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnTouchListener;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.huawei.hedex.mobile.HedExBase.Activity.BaseActivity;
import com.huawei.hedex.mobile.HedExBase.Business.BaseBusiness;
import com.huawei.hedex.mobile.HedExBase.messagebus.MessageBus;
import com.huawei.hedex.mobile.HedExBase.messagebus.message.NormalMessage;
import com.huawei.hedex.mobile.HedExBase.router.RouteCenter;
import com.huawei.hedex.mobile.HedExBase.rpc.RTC;
import com.huawei.hedex.mobile.barcode.entity.HW2DCodeEntity;
import com.huawei.hedex.mobile.common.utility.Debug;
import com.huawei.hedex.mobile.common.utility.DeviceUtil;
import com.huawei.hedex.mobile.common.utility.DialogUtil;
import com.huawei.hedex.mobile.common.utility.FileUtil;
import com.huawei.hedex.mobile.common.utility.GlideImage;
import com.huawei.hedex.mobile.common.utility.ImageCompress;
import com.huawei.hedex.mobile.common.utility.StringUtils;
import com.huawei.hedex.mobile.common.utility.ToastUtil;
import com.huawei.hedex.mobile.common.view.CommonTitleBar;
import com.huawei.hedex.mobile.common.view.CommonTitleBarOnClickListener;
import com.huawei.hedex.mobile.common.view.CycleProgressBar;
import com.huawei.hedex.mobile.map.LocationCountry;
import com.huawei.hedex.mobile.map.baidu.BaiduPlaceEntity;
import com.huawei.hedex.mobile.map.baidu.BaiduPlacePicker;
import com.huawei.hedex.mobile.map.google.GooglePlaceEntity;
import com.huawei.hedex.mobile.map.google.GooglePlacePicker;
import com.huawei.hedex.mobile.module.customview.layout.EventLinearlayout;
import com.huawei.hedex.mobile.myproduct.R;
import com.huawei.hedex.mobile.myproduct.adapter.ProductAddAdapter;
import com.huawei.hedex.mobile.myproduct.business.ComponentAddBusiness;
import com.huawei.hedex.mobile.myproduct.commom.CommonCode;
import com.huawei.hedex.mobile.myproduct.commom.DividerItemDecoration;
import com.huawei.hedex.mobile.myproduct.commom.MessageCode;
import com.huawei.hedex.mobile.myproduct.entity.ComponentAddEntity;
import com.huawei.hedex.mobile.myproduct.entity.ComponentInfoEntity;
import com.huawei.hedex.mobile.myproduct.entity.ComponentSnEntity;
import com.huawei.hedex.mobile.myproduct.entity.ProductAddEntity;
import com.huawei.hedex.mobile.myproduct.utils.ImageUploadUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Form state lives in fields that are read and written by the view listeners, the activity-result
 * handlers and handleBusinessMessage. Changing one flag such as interceptEnabled or skipTextWatch
 * therefore usually affects several of these paths at once.
 */
public class ComponentAddActivity extends BaseActivity
{
    private static final String TAG = ComponentAddActivity.class.getSimpleName();

    /**
     * Intent extra key for an initial component name. readIntentExtras URL-decodes the value and
     * writes it into the name field when it is not blank.
     */
    public static final String NAME = "name";

    /**
     * Intent extra key for an initial SN. readIntentExtras URL-decodes a non-blank value, shows
     * it, adds it to snHistory and submits it for lookup at once.
     */
    public static final String SN = "sn";

    /**
     * title
     */
    private CommonTitleBar titleBar;

    /**
     * SN row
     */
    private RelativeLayout snLayout;

    private TextView snNameView;

    private TextView snRequiredView;

    private EditText snEditText;

    private Button snScanButton;

    /**
     * Container for the form below the SN row. While interceptEnabled is true, its intercept hook
     * claims touches so that the mask's touch listener can check and submit a newly typed SN
     * before the user moves on to another field.
     */
    private EventLinearlayout maskLayout;

    /**
     * component name
     */
    private LinearLayout nameLayout;

    /**
     * component name
     */
    private TextView nameLabel;

    /**
     * component name required mark
     */
    private TextView nameRequiredView;

    private EditText nameEditText;

    /**
     * photo
     */
    private RelativeLayout photoLayout;

    /**
     * photo name
     */
    private TextView photoLabel;

    private TextView photoContentView;

    private ImageView photoTakeView;

    private ImageView photoDeleteView;

    private CycleProgressBar imageLoadingBar;

    private LinearLayout productLayout;

    /**
     * product name
     */
    private TextView productLabel;

    /**
     * product name required mark
     */
    private TextView productRequiredView;

    private EditText productEditText;

    /**
     * product list
     */
    private RecyclerView searchListView;

    /**
     * product search result hint
     */
    private TextView searchSelectView;

    /**
     * Built over productList. showProductList also passes each result list to the adapter through
     * setDataList, so the two lists are kept in step.
     */
    private ProductAddAdapter productAdapter;

    /**
     * Current search results. The click listener reads this list by position. It is cleared when
     * the keyword gets too short, matches a chosen product, is cleared by the user or is picked.
     */
    private ArrayList<ProductAddEntity> productList = new ArrayList<ProductAddEntity>();

    /**
     * True while the product field has focus and the other rows are hidden. onBackAction and
     * onRightAction branch on it, and exitSearchMode resets it.
     */
    private boolean searching = false;

    private RelativeLayout gmsLayout;

    private LinearLayout gmsTextLayout;

    private Button locationButton;

    /**
     * One-shot flag. submitSn and edit-mode loading set it so that the next product text change,
     * written by fillFromSn or initData, skips the clear-icon update and the search.
     * onProductTextChanged resets it the first time it sees it.
     */
    private boolean skipTextWatch = false;

    /**
     * Set by initData when the intent carries an existing component. In that case saving calls
     * modifyComponent, updateFieldState locks the SN field, and mask touches pass straight
     * through.
     */
    private boolean existingComponent = false;

    /**
     * Stays true until the first SN is submitted from the mask or from a scan. Any later SN is
     * submitted only after the user confirms it in showSnConfirmDialog.
     */
    private boolean firstSn = true;

    /**
     * Value returned by the mask's intercept hook. Typing into the SN field sets it. A successful
     * lookup, a scan, an SN from the intent, edit mode, an empty SN or a repeated SN clear it, so
     * touches reach the fields again.
     */
    private boolean interceptEnabled = true;

    private RelativeLayout remarkLayout;

    private TextView remarkLabel;

    private EditText remarkEditText;

    private TextView remarkLimitView;

    private LocationCountry locationCountry;

    /**
     * Trimmed product text as last seen by onProductTextChanged. searchRunnable reads it when the
     * delayed search fires, so the search always uses the newest text, not the text at the moment
     * it was scheduled.
     */
    private String productKeyword = "";

    /**
     * Keyword of the last result list shown, or of the last input that was too short. A new
     * keyword equal to it, ignoring case, is not searched again.
     */
    private String lastKeyword = "";

    /**
     * clear icon of the product input
     */
    private Drawable clearIcon;

    private String emptyText = "";

    private String unusedText = "";

    /**
     * Each SN that was submitted or queued for confirmation, oldest first. The last entry is
     * compared with new input to skip duplicate submits. A cancelled confirmation restores the
     * entry before it.
     */
    private List<String> snHistory = new ArrayList<String>();

    private InputMethodManager inputMethodManager;

    private TextView gmsLabel;

    private TextView gmsContentView;

    /**
     * Extra keys under which the place pickers return their place entity, read in onBaiduResult
     * and onGoogleResult.
     */
    private final String baiduPlaceKey = "baidu_picker_place";

    private final String googlePlaceKey = "google_picker_place";

    /**
     * Stack of confirmed product choices. onBackAction restores the last entry when search mode is
     * left without saving. onProductTextChanged treats text equal to that entry's name as already
     * chosen.
     */
    private List<ProductAddEntity> selectedProducts = new ArrayList<ProductAddEntity>();

    private ImageCompress imageCompressor;

    /**
     * Passed as both size arguments to ImageCompress in initData.
     */
    private final int maxImageSize = 800;

    /**
     * Product most recently taken from the list, from an SN lookup or from edit-mode data. While
     * the product text equals its name, no new search starts.
     */
    private ProductAddEntity selectedProduct;

    /**
     * Entity sent to the business layer on save. The product id, image and location fields are
     * written as the user picks them. SN, name and remark are copied from the text fields only
     * inside addComponent and modifyComponent.
     */
    private ComponentAddEntity componentEntity;

    private ImageUploadUtils imageUploadUtils;

    /**
     * Created in initData and reused for both the add and the edit success. Its bundle receives
     * the origin code just before it is posted.
     */
    private NormalMessage refreshMessage;

    /**
     * Accepted SN format: one or more ASCII letters, digits, slashes or hyphens and nothing else.
     * "AB-12/3" passes, while "AB 12" and "AB_12" fail because of the space and the underscore.
     */
    private String snPattern = "^[A-Za-z0-9/-]+$";

    private View dividerView;

    /**
     * These texts are chosen in initTexts according to the app name. initData applies modifyTitle
     * in edit mode, so initTexts has to run before it.
     */
    private String snDialogText = "";

    private String modifyTitle = "";

    private String successText = "";

    private String repeatText = "";

    private String errorText = "";

    /**
     * Handles a tap on a search result. The result becomes selectedProduct before its name is
     * written into the field, so the resulting text change matches selectedProduct in
     * onProductTextChanged and hides the list instead of searching again. The save button,
     * disabled by setSearchMode, is enabled again so onRightAction can confirm the choice.
     */
    private ProductAddAdapter.RecyclerViewOnItemClickListener itemClickListener = new ProductAddAdapter.RecyclerViewOnItemClickListener()
    {
        @Override
        public void onItemClick(View view, int position)
        {
            hideKeyboard(productEditText);

            ProductAddEntity addEntity = productList.get(position);

            productKeyword = addEntity.getPbiName();

            if (selectedProduct != null)
            {
                selectedProduct = null;
            }

            selectedProduct = addEntity;

            productEditText.setText(addEntity.getPbiName());
            productEditText.setSelection(productEditText.getText().length());

            // The product id goes onto the entity right away. Leaving search with back later
            // restores it from selectedProducts.
            componentEntity.setPbiid(addEntity.getPbiId());

            productList.clear();
            productAdapter.notifyDataSetChanged();

            hideLoadingDialog();

            searchSelectView.setVisibility(View.GONE);
            productAdapter.notifyDataSetChanged();

            titleBar.getRightBtn().setClickable(true);
            titleBar.getRightBtn().setTextColor(getResources().getColor(R.color.grey_333));
            titleBar.getRightBtn().setAlpha(1.0f);
        }
    };

    /**
     * Receives the result of the country lookup started in startLocation. Inside China it wires
     * both the place text and the location button to the Baidu picker with request code 3, and
     * elsewhere to the Google picker with request code 4. Neither view has a click listener until
     * this callback runs. Each click first checks the network and only shows a toast when offline.
     */
    private LocationCountry.CountryCallback countryCallback = new LocationCountry.CountryCallback()
    {
        @Override
        public void countryCallback(boolean isInChina)
        {
            if (isInChina)
            {
                gmsTextLayout.setOnClickListener(new OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        if (!isNetworkAvailable())
                        {
                            ToastUtil.toastShort(ComponentAddActivity.this,
                                    getString(R.string.product_network_error));
                            return;
                        }

                        Intent baiduIntent = new Intent();
                        baiduIntent.setClass(ComponentAddActivity.this, BaiduPlacePicker.class);

                        // Request code 3 must match the Baidu case in onActivityResult, and code 4
                        // below must match the Google case.
                        startActivityForResult(baiduIntent, 3);
                    }
                });

                locationButton.setOnClickListener(new OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        if (!isNetworkAvailable())
                        {
                            ToastUtil.toastShort(ComponentAddActivity.this,
                                    getString(R.string.product_network_error));
                            return;
                        }

                        Intent baiduIntent = new Intent();
                        baiduIntent.setClass(ComponentAddActivity.this, BaiduPlacePicker.class);

                        startActivityForResult(baiduIntent, 3);
                    }
                });
            }
            else
            {
                gmsTextLayout.setOnClickListener(new OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        if (!isNetworkAvailable())
                        {
                            ToastUtil.toastShort(ComponentAddActivity.this,
                                    getString(R.string.product_network_error));
                            return;
                        }

                        Intent googleIntent = new Intent();
                        googleIntent.setClass(ComponentAddActivity.this, GooglePlacePicker.class);

                        startActivityForResult(googleIntent, 4);
                    }
                });

                locationButton.setOnClickListener(new OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        if (!isNetworkAvailable())
                        {
                            ToastUtil.toastShort(ComponentAddActivity.this,
                                    getString(R.string.product_network_error));
                            return;
                        }

                        Intent googleIntent = new Intent();
                        googleIntent.setClass(ComponentAddActivity.this, GooglePlacePicker.class);

                        startActivityForResult(googleIntent, 4);
                    }
                });

            }

        }
    };

    /**
     * Looks up each view of the layout and sets up the product result list with a divider, a
     * linear layout manager and the adapter. It must run before initListeners and loadData, which
     * use these fields.
     */
    private void initViews()
    {

        titleBar = (CommonTitleBar)findViewById(R.id.component_titlebar);

        snLayout = (RelativeLayout)findViewById(R.id.component_sn);
        snNameView = (TextView)findViewById(R.id.component_sn_name);
        snRequiredView = (TextView)findViewById(R.id.component_sn_required);
        snEditText = (EditText)findViewById(R.id.component_sn_content);
        snScanButton = (Button)findViewById(R.id.component_sn_scan);

        maskLayout = (EventLinearlayout)findViewById(R.id.component_mask);
        nameLayout = (LinearLayout)findViewById(R.id.component_name);
        nameLabel = (TextView)findViewById(R.id.component_name_add);
        nameRequiredView = (TextView)findViewById(R.id.component_name_required);
        nameEditText = (EditText)findViewById(R.id.component_name_content);

        photoLayout = (RelativeLayout)findViewById(R.id.component_photo);
        photoLabel = (TextView)findViewById(R.id.component_photo_name);
        photoContentView = (TextView)findViewById(R.id.component_photo_content);
        photoTakeView = (ImageView)findViewById(R.id.component_photo_take);
        photoDeleteView = (ImageView)findViewById(R.id.component_photo_delete);
        imageLoadingBar = (CycleProgressBar)findViewById(R.id.image_loading);

        productLayout = (LinearLayout)findViewById(R.id.component_product);
        productLabel = (TextView)findViewById(R.id.component_product_name);
        productRequiredView = (TextView)findViewById(R.id.component_product_name_required);
        productEditText = (EditText)findViewById(R.id.component_product_content);

        dividerView = findViewById(R.id.component_divider);

        gmsLayout = (RelativeLayout)findViewById(R.id.component_gms);
        gmsTextLayout = (LinearLayout)findViewById(R.id.component_gms_text);
        gmsLabel = (TextView)findViewById(R.id.component_gms_name);
        gmsContentView = (TextView)findViewById(R.id.component_gms_content);
        locationButton = (Button)findViewById(R.id.component_gms_location);

        remarkLayout = (RelativeLayout)findViewById(R.id.component_remark);
        remarkLabel = (TextView)findViewById(R.id.component_remark_name);
        remarkEditText = (EditText)findViewById(R.id.component_remark_content);
        remarkLimitView = (TextView)findViewById(R.id.component_remark_limit);
        remarkLimitView.setVisibility(View.GONE);

        searchSelectView = (TextView)findViewById(R.id.prodcut_search_select);
        searchListView = (RecyclerView)findViewById(R.id.product_search_list_recyclerview);
        final DividerItemDecoration itemDecoration = new DividerItemDecoration(getResources().getColor(R.color.grey_d1));
        searchListView.addItemDecoration(itemDecoration);

        productAdapter = new ProductAddAdapter(this, productList, itemClickListener);
        searchListView.setLayoutManager(new LinearLayoutManager(this));
        searchListView.setAdapter(productAdapter);

        // The product field's right-hand compound drawable becomes the clear icon, with a drawable
        // resource as the fallback. Bounds are set here because setCompoundDrawables, used later
        // to show and hide the icon, only draws drawables whose bounds are already set.
        clearIcon = productEditText.getCompoundDrawables()[2];
        if (clearIcon == null)
        {
            clearIcon = getResources().getDrawable(R.drawable.delete);
        }
        clearIcon.setBounds(0, 0, clearIcon.getIntrinsicWidth(), clearIcon.getIntrinsicHeight());
    }

    /**
     * The camera path comes from imageUploadUtils when the capture was not cancelled. The upload
     * happens only when that path is non-empty.
     */
    private void onPhotoResult(int photoResult, Intent photoData)
    {
        // A cancelled capture only hides the spinner. Any other result still reads the camera
        // path, but only RESULT_OK shows the spinner and removes the placeholder background.
        if (photoResult == RESULT_CANCELED)
        {
            imageLoadingBar.setVisibility(View.GONE);
            return;
        }

        String filePath = imageUploadUtils.getCameraImagePath();

        if (photoResult == RESULT_OK)
        {
            imageLoadingBar.setVisibility(View.VISIBLE);
            photoTakeView.setBackgroundDrawable(null);
        }

        if (!TextUtils.isEmpty(filePath))
        {
            photoContentView.setText(getString(R.string.component_modify_photo_hint));
            uploadImage(filePath);
        }
    }

    /**
     * Stores the place picked on the Baidu map. Its name becomes the address, its address becomes
     * the location, and the field slot receives a JSON string with the map type, the BD09
     * coordinate system and the coordinates. A JSONException is only logged, so the field then
     * holds whatever keys were added before it. A missing intent, extras or entity leaves
     * everything unchanged.
     */
    private void onBaiduResult(Intent baiduData)
    {
        if (baiduData == null || baiduData.getExtras() == null)
        {
            return;
        }

        BaiduPlaceEntity baiduEntity = baiduData.getParcelableExtra(baiduPlaceKey);

        if (baiduEntity != null)
        {
            componentEntity.setAddress(baiduEntity.getName());
            componentEntity.setLocation(baiduEntity.getAddress());
            JSONObject jsonObject = new JSONObject();

            try
            {
                jsonObject.put("osType", "android");
                jsonObject.put("mapType", "baidu_map");
                jsonObject.put("csType", "BD09");
                jsonObject.put("latitude", baiduEntity.getLatitude());
                jsonObject.put("longitude", baiduEntity.getLongitude());
            }
            catch (JSONException e)
            {
                Debug.e(TAG, e);
            }

            componentEntity.setField(jsonObject.toString());

            gmsContentView.setText(baiduEntity.getName());
            gmsContentView.setTextColor(getResources().getColor(R.color.grey_333));
        }
    }

    /**
     * Applies a successful SN lookup. interceptEnabled is cleared so that later touches reach the
     * form. If the reply names neither a device nor a product, a failure toast appears, but
     * fillFromSn still runs and then empties the product field.
     */
    private void onSnInfoResult(Message msg)
    {
        hideAllKeyboards();
        Bundle bundle = msg.getData();
        ComponentSnEntity entity = bundle.getParcelable("component_sn_info");

        interceptEnabled = false;

        if (entity != null)
        {
            String devName = entity.getDeviceName();
            entity.getPbiId();
            String pbiName = entity.getPbiName();

            if (TextUtils.isEmpty(devName) && TextUtils.isEmpty(pbiName))
            {
                ToastUtil.toastShort(this, getString(R.string.component_sn_add_fail));
            }

            fillFromSn(entity);
        }
    }

    /**
     * On finger up, treats a touch inside the right drawable area as a tap on the clear icon. The
     * area runs from width minus the total right padding to width minus the plain right padding.
     * With a width of 500, total padding 80 and padding 20, x must lie between 420 and 480. A hit
     * hides the hint and the list and empties both the field and the results.
     */
    private void handleClearTouch(final MotionEvent event)
    {
        if (event.getAction() == MotionEvent.ACTION_UP)
        {
            if (productEditText.getCompoundDrawables()[2] != null)
            {
                boolean touchable =
                        event.getX() > productEditText.getWidth() - productEditText.getTotalPaddingRight()
                                && event.getX() < productEditText.getWidth() - productEditText.getPaddingRight();

                if (touchable)
                {
                    searchSelectView.setVisibility(View.GONE);
                    searchListView.setVisibility(View.GONE);

                    productEditText.setText("");
                    productList.clear();
                    productAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * The left title button goes back, and the right one saves or confirms. onBackPressed clicks
     * the left button, so the hardware back key and the title button share onBackAction.
     */
    private void onTitleClick(View v)
    {
        if (v.getId() == CommonTitleBar.ID_LEFT_BTN)
        {
            onBackAction();
        }
        else if (v.getId() == CommonTitleBar.ID_RIGHT_BTN)
        {
            onRightAction();
        }
    }

    /**
     * Copies a lookup reply into the form. A non-empty device name fills the name field. A
     * non-empty product name fills the product field, becomes selectedProduct, is pushed onto
     * selectedProducts and has its id set on componentEntity; because submitSn set skipTextWatch,
     * this text change does not start a search. An empty product name clears the field and removes
     * the previous selection from the stack. The save button is checked last.
     */
    private void fillFromSn(ComponentSnEntity entity)
    {
        String devName = entity.getDeviceName();
        String pbiId = entity.getPbiId();
        String pbiName = entity.getPbiName();

        ProductAddEntity temp = new ProductAddEntity();

        if (!TextUtils.isEmpty(devName))
        {
            nameEditText.setText(devName);
            nameEditText.setSelection(devName.length());
            nameEditText.setTextColor(getResources().getColor(R.color.grey_333));
        }

        if (!TextUtils.isEmpty(pbiName))
        {
            productEditText.setText(pbiName);
            productEditText.setSelection(pbiName.length());

            productEditText.setTextColor(getResources().getColor(R.color.grey_333));

            temp.setPbiName(pbiName);
            temp.setPbiId(pbiId);

            productKeyword = entity.getPbiName();

            if (selectedProduct != null)
            {
                selectedProduct = null;
            }

            selectedProduct = temp;

            selectedProducts.add(selectedProduct);

            componentEntity.setPbiid(pbiId);
        }
        else
        {
            productEditText.setText("");
            if (selectedProduct != null)
            {
                selectedProducts.remove(selectedProduct);
                selectedProduct = null;
            }
        }

        updateSaveButton();
    }

    /**
     * Each SN edit refreshes which fields are enabled and whether saving is allowed. A non-empty
     * SN also arms the mask, so the next touch outside the SN row checks and submits it. setText
     * triggers this method as well, so callers that set the SN from code clear interceptEnabled
     * afterwards.
     */
    private void onSnTextChanged(CharSequence s)
    {
        updateFieldState();
        updateSaveButton();

        if (s.length() > 0)
        {
            snEditText.setTextColor(getResources().getColor(R.color.grey_333));
            interceptEnabled = true;
        }
    }

    /**
     * Asks before replacing an SN once one has been submitted. Confirm submits the new SN. Cancel
     * puts the previous history entry back into the field and removes the new one. Index size-2
     * exists because the SN that made firstSn false was already in snHistory, and the new SN is
     * appended before this dialog opens.
     */
    private void showSnConfirmDialog(final String sn)
    {
        DialogUtil.showDialog(ComponentAddActivity.this, snDialogText, new DialogUtil.DialogCallback()
        {
            @Override
            public void Canceled()
            {
                int index = snHistory.size();

                snEditText.setText(snHistory.get(index - 2));
                snEditText.setSelection(snHistory.get(index - 2).length());
                snHistory.remove(index - 1);
            }

            @Override
            public void confirm()
            {
                submitSn(sn);
            }
        }, true);
    }

    /**
     * Called from the product field's focus listener. Gaining focus hides the other rows, shows
     * the result list, disables save until a result is picked, searches the current text at once
     * without the 600 ms delay, and shows the clear icon for non-empty text. Losing focus only
     * removes the clear icon. exitSearchMode restores the rows, and its requestFocus on the SN
     * field is what triggers this branch.
     */
    private void setSearchMode(boolean flag)
    {
        if (flag)
        {
            searching = true;
            snLayout.setVisibility(View.GONE);
            nameLayout.setVisibility(View.GONE);
            photoLayout.setVisibility(View.GONE);
            dividerView.setVisibility(View.GONE);
            gmsLayout.setVisibility(View.GONE);
            remarkLayout.setVisibility(View.GONE);
            searchListView.setVisibility(View.VISIBLE);

            titleBar.getRightBtn().setClickable(false);
            titleBar.getRightBtn().setTextColor(getResources().getColor(R.color.grey_333));
            titleBar.getRightBtn().setAlpha(0.5f);

            searchProducts(productEditText.getText().toString());

            if (productEditText.getText().length() > 0)
            {
                productEditText.setCompoundDrawables(productEditText.getCompoundDrawables()[0],
                        productEditText.getCompoundDrawables()[1],
                        clearIcon,
                        productEditText.getCompoundDrawables()[3]);
            }
        }
        else
        {
            productEditText.setCompoundDrawables(productEditText.getCompoundDrawables()[0],
                    productEditText.getCompoundDrawables()[1],
                    null,
                    productEditText.getCompoundDrawables()[3]);
        }
    }

    /**
     * Attaches the listeners of the form. This must happen before loadData so that text written
     * during loading passes through the watchers and updates the field state and the save button.
     */
    private void initListeners()
    {
        titleBar.setOnBtnClickListener(new CommonTitleBarOnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                onTitleClick(v);
            }

            @Override
            public void onCheckedChange(CompoundButton arg0)
            {

            }
        });

        snScanButton.setOnClickListener(new OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                openScan();

            }
        });

        snEditText.addTextChangedListener(new TextWatcher()
        {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                onSnTextChanged(s);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {

            }

            @Override
            public void afterTextChanged(final Editable s)
            {

            }
        });

        // The Done action hides the keyboard and returns false, so the event is not consumed and
        // the default editor handling still runs.
        snEditText.setImeOptions(EditorInfo.IME_ACTION_DONE);
        snEditText.setOnEditorActionListener(new OnEditorActionListener()
        {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
            {
                hideKeyboard(snEditText);

                return false;
            }
        });

        // The mask claims the touch stream whenever interceptEnabled is true, sending it to the
        // touch listener below instead of the tapped field.
        maskLayout.setmIEventListener(new EventLinearlayout.IEventListener()
        {
            /**
             *  dispatchTouchEvent
             *
             * @param event
             * @return false
             */
            @Override
            public boolean dispatchTouchEvent(MotionEvent event)
            {
                return false;
            }

            /**
             * onInterceptTouchEvent
             *
             * @param event
             * @return whether the mask intercepts touches
             */
            @Override
            public boolean onInterceptTouchEvent(MotionEvent event)
            {
                return interceptEnabled;
            }
        });

        // Acts on ACTION_DOWN only. In edit mode, with an empty SN, or when the SN equals the last
        // history entry ignoring case, it disarms the mask and lets the touch through. An SN that
        // fails snPattern is wiped with a toast, and the touch is consumed. Otherwise the SN is
        // appended to snHistory and submitted directly the first time, or after confirmation
        // later. The touch is consumed, and the mask stays armed until a successful lookup clears
        // it.
        maskLayout.setOnTouchListener(new View.OnTouchListener()
        {

            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                boolean ret = false;

                if (event.getAction() == MotionEvent.ACTION_DOWN)
                {
                    String sn = snEditText.getText().toString().trim();

                    if (existingComponent)
                    {
                        interceptEnabled = false;

                        return ret;
                    }

                    if (TextUtils.isEmpty(sn))
                    {
                        interceptEnabled = false;

                        return ret;
                    }

                    Pattern pattern = Pattern.compile(snPattern);
                    Matcher matcher = pattern.matcher(sn);
                    if (!matcher.matches())
                    {
                        // Clearing the field fires onSnTextChanged with empty text, which disables
                        // the other fields again through updateFieldState.
                        snEditText.setText("");
                        ToastUtil.toastLong(ComponentAddActivity.this,
                                getString(R.string.component_sn_input_invalid));
                        interceptEnabled = true;
                        ret = true;

                        return ret;
                    }

                    if (snHistory != null && snHistory.size() > 0)
                    {
                        int index = snHistory.size();
                        if (sn.equalsIgnoreCase(snHistory.get(index - 1)))
                        {
                            interceptEnabled = false;

                            return ret;
                        }
                    }

                    snHistory.add(sn);

                    if (!firstSn)
                    {
                        showSnConfirmDialog(sn);
                        interceptEnabled = true;
                        ret = true;
                    }
                    else
                    {
                        firstSn = false;
                        submitSn(sn);
                        interceptEnabled = true;
                        ret = true;
                    }
                }

                return ret;
            }
        });

        nameEditText.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                onNameTextChanged(s);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {

            }

            @Override
            public void afterTextChanged(Editable s)
            {

            }
        });

        // The photo text and the photo icon open the same dialog. updateFieldState disables both
        // while no SN is entered.
        photoContentView.setOnClickListener(new OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                hideAllKeyboards();
                showPhotoDialog();
            }
        });

        photoTakeView.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                hideAllKeyboards();
                showPhotoDialog();
            }
        });

        // Deleting the photo clears both the path and the id on componentEntity and puts the
        // add-photo bitmap back, so the next save carries no image.
        photoDeleteView.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                componentEntity.setImagePath("");
                componentEntity.setImageId("");

                BitmapDrawable defaultImage =
                        (BitmapDrawable)getResources().getDrawable(R.drawable.component_photo_add);

                photoTakeView.setImageBitmap(defaultImage.getBitmap());
                photoDeleteView.setVisibility(View.GONE);
            }
        });

        productEditText.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                onProductTextChanged(s);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {

            }

            @Override
            public void afterTextChanged(Editable s)
            {

            }
        });

        // Focus on the product field enters search mode. Focus is lost when exitSearchMode moves
        // it to the SN field.
        productEditText.setOnFocusChangeListener(new OnFocusChangeListener()
        {

            @Override
            public void onFocusChange(View v, boolean hasFocus)
            {
                setSearchMode(hasFocus);
            }
        });

        productEditText.setImeOptions(EditorInfo.IME_ACTION_DONE);
        productEditText.setOnEditorActionListener(new OnEditorActionListener()
        {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
            {
                hideKeyboard(productEditText);

                return false;
            }
        });

        // handleClearTouch inspects every touch first. The return value, and so whether the touch
        // is consumed, comes from the activity's onTouchEvent.
        productEditText.setOnTouchListener(new View.OnTouchListener()
        {

            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                handleClearTouch(event);

                return onTouchEvent(event);
            }
        });

        remarkEditText.addTextChangedListener(new TextWatcher()
        {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                onRemarkTextChanged(s);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {

            }

            @Override
            public void afterTextChanged(Editable s)
            {

            }
        });

        // While a finger is down on the remark field, parent views are asked not to intercept, so
        // a surrounding scroll container does not take the gesture. Up or cancel lifts this.
        // Returning false keeps the normal EditText handling.
        remarkEditText.setOnTouchListener(new OnTouchListener()
        {

            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                if (event.getAction() == MotionEvent.ACTION_DOWN)
                {
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                }

                else if (event.getAction() == MotionEvent.ACTION_UP)
                {
                    v.getParent().requestDisallowInterceptTouchEvent(false);
                }
                else if (event.getAction() == MotionEvent.ACTION_CANCEL)
                {
                    v.getParent().requestDisallowInterceptTouchEvent(false);
                }
                return false;
            }
        });

        // Any change in the scroll state of the result list hides the keyboard, so more results
        // are visible while browsing.
        searchListView.addOnScrollListener(new RecyclerView.OnScrollListener()
        {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState)
            {
                hideKeyboard(productEditText);

                super.onScrollStateChanged(recyclerView, newState);
            }
        });

    }

    /**
     * Works like onBaiduResult but takes the Google picker's entity and records google_map with
     * the WGS84 coordinate system.
     */
    private void onGoogleResult(Intent googleData)
    {

        if (googleData == null || googleData.getExtras() == null)
        {
            return;
        }

        GooglePlaceEntity googleEntity = googleData.getParcelableExtra(googlePlaceKey);

        if (googleEntity != null)
        {
            componentEntity.setAddress(googleEntity.getName());
            componentEntity.setLocation(googleEntity.getAddress());
            JSONObject jsonObject = new JSONObject();

            try
            {
                jsonObject.put("osType", "android");
                jsonObject.put("mapType", "google_map");
                jsonObject.put("csType", "WGS84");
                jsonObject.put("latitude", googleEntity.getLatitude());
                jsonObject.put("longitude", googleEntity.getLongitude());
            }
            catch (JSONException e)
            {
                Debug.e(TAG, e);
            }

            componentEntity.setField(jsonObject.toString());

            gmsContentView.setText(googleEntity.getName());
            gmsContentView.setTextColor(getResources().getColor(R.color.grey_333));

        }
    }

    /**
     * Shows a search reply. lastKeyword takes the keyword current when the reply arrives, so
     * retyping it does not search again. An empty or missing list hides the list and shows the
     * no-result hint. Otherwise the select hint and the list appear, scrolled to the top. Both
     * productList, which the click listener reads by position, and the adapter's data list receive
     * the entries.
     */
    private void showProductList(Message msg)
    {
        lastKeyword = productKeyword;

        searchSelectView.setVisibility(View.VISIBLE);

        Bundle bundle = msg.getData();

        ArrayList<ProductAddEntity> entities = bundle.getParcelableArrayList("product_add_list");

        productList.clear();

        if (entities == null || entities.size() == 0)
        {
            entities = new ArrayList<ProductAddEntity>();
            searchListView.setVisibility(View.GONE);
            searchSelectView.setText(getString(R.string.product_add_no_result));
        }
        else
        {
            searchListView.setVisibility(View.VISIBLE);
            searchSelectView.setText(getString(R.string.product_add_select));
        }

        searchListView.scrollToPosition(0);
        productList.addAll(entities);

        productAdapter.setDataList(entities);
        productAdapter.notifyDataSetChanged();
    }

    /**
     * Hides the soft keyboard for the window of the given view. Any view in the same window works,
     * so hideAllKeyboards only repeats this once per field.
     */
    private void hideKeyboard(View editText)
    {
        inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    private void onNameTextChanged(CharSequence s)
    {
        updateFieldState();
        updateSaveButton();

        if (s.length() > 0)
        {
            nameEditText.setTextColor(getResources().getColor(R.color.grey_333));
        }
    }

    /**
     * Sends an SN to the business layer for lookup behind a loading dialog; the reply arrives in
     * handleBusinessMessage. When offline it only shows a toast and leaves skipTextWatch
     * unchanged. skipTextWatch is set so that the product text fillFromSn writes from the reply
     * does not start a search.
     */
    private void submitSn(String sn)
    {
        if (!isNetworkAvailable())
        {
            hideLoadingDialog();
            ToastUtil.toastShort(ComponentAddActivity.this,
                    getString(R.string.product_network_error));
            return;
        }

        skipTextWatch = true;

        showLoadingDialog("");

        Message message = new Message();
        message.what = ComponentAddBusiness.MSG_COMPONENT_SN_RESOLVE_BUSINESS;
        message.getData().putString("sn", sn);
        sendMessageToBusiness(message);
    }

    /**
     * In search mode, back drops the current search. The product field returns to the last
     * confirmed choice in selectedProducts, with its id restored on componentEntity, or is emptied
     * if there is none, and the form is shown again. Outside search mode, it hides the keyboards
     * and closes the activity 300 ms later through the activity handler rather than at once.
     */
    private void onBackAction()
    {
        if (searching)
        {
            if (selectedProducts != null && selectedProducts.size() > 0)
            {
                int index = selectedProducts.size();
                selectedProduct = selectedProducts.get(index - 1);
                componentEntity.setPbiid(selectedProduct.getPbiId());
                productEditText.setText(selectedProducts.get(index - 1).getPbiName());
                productEditText.setCompoundDrawables(productEditText.getCompoundDrawables()[0],
                        productEditText.getCompoundDrawables()[1],
                        null,
                        productEditText.getCompoundDrawables()[3]);
            }
            else
            {
                productEditText.setText("");
            }

            updateSaveButton();

            hideKeyboard(productEditText);
            exitSearchMode();
        }
        else
        {
            hideAllKeyboards();

            getActivityHandler().postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    ComponentAddActivity.this.finish();
                }
            }, 300);
        }
    }

    /**
     * Takes the SN from a scanned code. A missing code entity or an empty SN shows an unsupported
     * toast. Otherwise the SN is written, added to snHistory and submitted or confirmed like a
     * typed SN, but without the pattern or duplicate checks. interceptEnabled is cleared last
     * because setText has just armed it through onSnTextChanged.
     */
    private void onScanResult(Intent scanData)
    {
        if (scanData == null || scanData.getExtras() == null)
        {
            return;
        }

        HW2DCodeEntity codeEntity = scanData.getParcelableExtra("codeEntity");

        if (codeEntity != null)
        {
            String sn = codeEntity.getSn();

            if (TextUtils.isEmpty(sn))
            {
                ToastUtil.toastShort(this, getString(R.string.component_sn_not_support));
            }
            else
            {
                snEditText.setText(sn);

                snHistory.add(sn);

                if (!firstSn)
                {
                    showSnConfirmDialog(sn);
                }
                else
                {
                    firstSn = false;
                    submitSn(sn);
                }

                interceptEnabled = false;
            }

        }
        else
        {
            ToastUtil.toastShort(this, getString(R.string.component_sn_not_support));
        }
    }

    /**
     * Tells other screens over the MessageBus that data changed, using the shared refresh message
     * with the add origin code. It then posts a second message by name, returns RESULT_OK to the
     * caller and closes.
     */
    private void onAddSuccess(Message msg)
    {
        Bundle bundle = new Bundle();
        bundle.putInt("from", MessageCode.MSG_REFRESH_FROM_COMPONENT_ADD);
        refreshMessage.setBundle(bundle);
        MessageBus.getInstance().postNormalMessage(refreshMessage);

        ToastUtil.toastShort(ComponentAddActivity.this, successText);

        NormalMessage addMessage = new NormalMessage("nativePostToJs:index_requestAddedProducts");
        MessageBus.getInstance().postNormalMessage(addMessage);
        setResult(RESULT_OK);
        finish();
    }

    /**
     * Delays the product search until typing pauses. Any pending search is cancelled and the
     * keyword updated before the skipTextWatch check, so even a skipped change cancels an older
     * search. Text shorter than 2 characters clears the results. Text matching selectedProduct or
     * the last confirmed choice, or equal to lastKeyword, all ignoring case, stops here. Anything
     * else is searched 600 ms later. Typing "A" clears, "AB" schedules a search, and "ABC" within
     * 600 ms cancels that and schedules "ABC".
     */
    private void onProductTextChanged(CharSequence s)
    {
        if (searchRunnable != null)
        {
            getActivityHandler().removeCallbacks(searchRunnable);
        }

        productKeyword = s.toString().trim();

        if (skipTextWatch)
        {
            skipTextWatch = false;
            return;
        }

        if (productKeyword.length() > 0)
        {
            // The clear icon is shown for any non-empty text, even when the text is too short to
            // search.
            productEditText.setCompoundDrawables(productEditText.getCompoundDrawables()[0],
                    productEditText.getCompoundDrawables()[1],
                    clearIcon,
                    productEditText.getCompoundDrawables()[3]);
        }
        else
        {
            productEditText.setCompoundDrawables(productEditText.getCompoundDrawables()[0],
                    productEditText.getCompoundDrawables()[1],
                    null,
                    productEditText.getCompoundDrawables()[3]);
        }

        if (StringUtils.isBlank(productKeyword) || productKeyword.length() < 2)
        {
            lastKeyword = productKeyword;

            searchSelectView.setVisibility(View.GONE);

            hideLoadingDialog();

            productList.clear();
            productAdapter.notifyDataSetChanged();

            return;
        }

        if (selectedProduct != null
                && productKeyword.equalsIgnoreCase(selectedProduct.getPbiName()))
        {
            searchSelectView.setVisibility(View.GONE);
            searchListView.setVisibility(View.GONE);
            hideLoadingDialog();
            productList.clear();
            productAdapter.notifyDataSetChanged();

            return;
        }

        if (selectedProducts != null && selectedProducts.size() > 0)
        {
            int index = selectedProducts.size();
            if (selectedProducts.get(index - 1).getPbiName() != null
                    && productKeyword.equalsIgnoreCase(selectedProducts.get(index - 1).getPbiName()))
            {
                return;
            }
        }

        if (lastKeyword.equalsIgnoreCase(productKeyword))
        {
            return;
        }

        getActivityHandler().postDelayed(searchRunnable, 600);

    }

    /**
     * Requests product matches for a keyword. Empty text only clears the results. When offline,
     * the hint row shows the network error instead. setSearchMode calls this directly, and
     * searchRunnable calls it after the delay.
     */
    private void searchProducts(String s)
    {
        if (TextUtils.isEmpty(s))
        {
            hideLoadingDialog();
            productList.clear();
            productAdapter.notifyDataSetChanged();
            return;
        }

        if (!isNetworkAvailable())
        {
            searchSelectView.setVisibility(View.VISIBLE);
            searchSelectView.setText(getString(R.string.product_network_error));
            hideLoadingDialog();
            productList.clear();
            productAdapter.notifyDataSetChanged();
            return;
        }

        Message message = new Message();
        message.what = ComponentAddBusiness.MSG_PRODUCT_ASSOCIATION_BUSINESS;
        message.getData().putCharSequence("keyword", s);
        sendMessageToBusiness(message);
    }

    /**
     * In search mode, the right button confirms: selectedProduct is pushed onto the selection
     * stack and the form returns. Outside search mode it saves, as an edit for an existing
     * component or as a new component.
     */
    private void onRightAction()
    {
        if (searching)
        {
            selectedProducts.add(selectedProduct);

            exitSearchMode();

            updateSaveButton();
        }
        else if (existingComponent)
        {
            modifyComponent();

            hideAllKeyboards();
        }
        else
        {
            addComponent();
            hideAllKeyboards();
        }
    }

    /**
     * Uses only the first path of the returned list. A missing intent, bundle or list, or an empty
     * path, changes nothing.
     */
    private void onChooseImageResult(Intent photoData)
    {
        if (photoData == null)
        {
            return;
        }

        Bundle bundle = photoData.getExtras();

        if (bundle == null)
        {
            return;
        }

        ArrayList<String> imagePathList = bundle.getStringArrayList("COMPONENT_CHOOSE_IMG_RESULT");
        if (imagePathList == null || imagePathList.size() == 0)
        {
            return;
        }

        String imgPath = imagePathList.get(0);

        if (!TextUtils.isEmpty(imgPath))
        {
            imageLoadingBar.setVisibility(View.VISIBLE);
            photoTakeView.setBackgroundDrawable(null);

            photoContentView.setText(getString(R.string.component_modify_photo_hint));

            uploadImage(imgPath);
        }

    }

    /**
     * Same steps as onAddSuccess but with the edit origin code, and without the second bus
     * message.
     */
    private void onModifySuccess(Message msg)
    {
        Bundle bundle = new Bundle();
        bundle.putInt("from", MessageCode.MSG_REFRESH_FROM_COMPONENT_EDIT);
        refreshMessage.setBundle(bundle);
        MessageBus.getInstance().postNormalMessage(refreshMessage);

        ToastUtil.toastShort(ComponentAddActivity.this, getString(R.string.component_modify_success));

        setResult(RESULT_OK);
        finish();
    }

    /**
     * Shows the remaining characters out of 250. Ten characters give "240/250". The counter is
     * visible only while the remark is not empty.
     */
    private void onRemarkTextChanged(CharSequence s)
    {
        remarkLimitView.setText((250 - s.length()) + "/250");

        if (s.length() > 0)
        {
            remarkLimitView.setVisibility(View.VISIBLE);
            remarkEditText.setTextColor(getResources().getColor(R.color.grey_333));
        }
        else
        {
            remarkLimitView.setVisibility(View.GONE);
        }
    }

    /**
     * Compresses the chosen image through ImageCompress. The callback hides the spinner and
     * ignores invalid or empty paths. Otherwise it posts message code 6 with the path to the
     * activity handler, where handleBusinessMessage shows it as the thumbnail. It then records the
     * path and clears the image id, so the new path travels in componentEntity when the form is
     * saved.
     */
    private void uploadImage(String srcFilePath)
    {
        imageCompressor.compress(srcFilePath, new ImageCompress.IimageCompressSuccful()
        {
            @Override
            public void successful(String filePath)
            {
                imageLoadingBar.setVisibility(View.GONE);

                if (!FileUtil.isPathValid(filePath))
                {
                    return;
                }

                if (!TextUtils.isEmpty(filePath))
                {
                    Message msg = new Message();
                    msg.what = 6;
                    msg.getData().putString("filePath", filePath);
                    getActivityHandler().sendMessage(msg);

                    componentEntity.setImagePath(filePath);
                    componentEntity.setImageId("");
                }
            }
        });
    }

    /**
     * Static route check. It asks the login module through RTC whether a user is logged in, and a
     * null reply counts as not logged in. If not logged in, it returns route info for the login
     * page with no bundle, animations or flags. It returns null when the route may open this
     * activity.
     */
    public static RouteCenter.RouteInfo doorKeeper(Context context, Intent intent)
    {
        Bundle remoteRtnBundle = RTC.callRemoteMethod(":HedExMobile-Login:LoginManager:isLogin", null);

        boolean needLogin = (remoteRtnBundle == null) ? true : !remoteRtnBundle.getBoolean("isLogin");

        if (needLogin)
        {
            // redirect to the login page
            RouteCenter.RouteInfo info = new RouteCenter.RouteInfo();
            info.url = "hwapp://huawei.hedex.mobile/login";
            info.animations = null;
            info.requestCode = -1;
            info.intentFlags = 0;
            info.bundle = null;
            return info;
        }
        else
        {
            return null;
        }
    }

    /**
     * Opens the scan screen with its options passed as string extras. "faq" is "true" only when
     * the app name is enterprise, ignoring case. Request code 5 must match the scan case in
     * onActivityResult.
     */
    private void openScan()
    {
        hideAllKeyboards();
        Intent scanIntent = new Intent();

        scanIntent.putExtra("history", "false");

        if (CommonCode.getAppName().equalsIgnoreCase("enterprise"))
        {
            scanIntent.putExtra("faq", "true");
        }
        else
        {
            scanIntent.putExtra("faq", "false");
        }

        scanIntent.putExtra("input", "false");
        scanIntent.setClass(ComponentAddActivity.this, ComponentScanActivity.class);
        startActivityForResult(scanIntent, 5);
    }

    private void showPhotoDialog()
    {
        imageUploadUtils.showAlertDialog(this);
    }

    /**
     * The order matters. initTexts supplies modifyTitle before initData may need it. initData
     * creates componentEntity and sets existingComponent, which updateSaveButton and
     * updateFieldState read. readIntentExtras runs last, so its SN submit sees the fully set-up
     * form.
     */
    private void loadData()
    {
        initTexts();
        initData();
        updateSaveButton();
        updateFieldState();
        startLocation();
        readIntentExtras();
    }

    /**
     * Prefills the SN and name from the intent. A non-blank SN is recorded and submitted at once.
     * interceptEnabled is cleared after the submit because setText has just armed it through
     * onSnTextChanged.
     */
    private void readIntentExtras()
    {
        // component SN passed in the intent
        String sn = StringUtils.urlDecode(getIntent().getStringExtra(ComponentAddActivity.SN));

        // component name passed in the intent
        String name = StringUtils.urlDecode(getIntent().getStringExtra(ComponentAddActivity.NAME));

        if (StringUtils.isNoBlank(sn))
        {
            snEditText.setText(sn);
        }

        if (StringUtils.isNoBlank(name))
        {
            nameEditText.setText(name);
        }

        if (StringUtils.isNoBlank(sn))
        {
            snHistory.add(sn);
            submitSn(sn);
            interceptEnabled = false;
        }
    }

    /**
     * Creates the helpers and the entity. If the intent carries a ComponentInfoEntity, switches to
     * edit mode: all of its values are copied into componentEntity and into the views, the product
     * is seeded as the current and confirmed selection so no search starts, and the title and save
     * texts change to the edit variants.
     */
    private void initData()
    {
        componentEntity = new ComponentAddEntity();
        refreshMessage = new NormalMessage("refresh_data");
        imageUploadUtils = new ImageUploadUtils();
        imageCompressor = new ImageCompress(this, maxImageSize, maxImageSize);
        inputMethodManager = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);

        Intent intent = getIntent();

        if (intent == null || intent.getExtras() == null)
        {
            return;
        }

        ComponentInfoEntity componentInfoEntity =
                intent.getParcelableExtra("componentEntity");

        if (componentInfoEntity != null)
        {
            existingComponent = true;
            // Set before the product field is filled, so that text change is not searched.
            skipTextWatch = true;

            String sn = componentInfoEntity.getDeviceSN();
            String deviceId = componentInfoEntity.getDeviceId();
            String name = componentInfoEntity.getDeviceName();
            String imagePath = componentInfoEntity.getImageUrl();
            String imageId = componentInfoEntity.getImageId();
            String pbiId = componentInfoEntity.getPbiId();
            String pbiName = componentInfoEntity.getPbiName();
            String location = componentInfoEntity.getLocation();
            String address = componentInfoEntity.getAddress();
            String remark = componentInfoEntity.getDeviceNote();
            String field = componentInfoEntity.getComponentFiledInfos();

            componentEntity.setSn(sn);
            componentEntity.setDeviceId(deviceId);
            componentEntity.setDeviceName(name);
            componentEntity.setImagePath(imagePath);
            componentEntity.setImageId(imageId);
            componentEntity.setPbiid(pbiId);
            componentEntity.setPbiName(pbiName);
            componentEntity.setLocation(location);
            componentEntity.setAddress(address);
            componentEntity.setNote(remark);
            componentEntity.setField(field);

            // setText arms the mask through onSnTextChanged, so it is disarmed right after.
            if (!TextUtils.isEmpty(sn))
            {
                snEditText.setText(sn);
                snEditText.setSelection(sn.length());

                interceptEnabled = false;
            }

            if (!TextUtils.isEmpty(name))
            {
                nameEditText.setText(name);
                nameEditText.setSelection(name.length());
            }

            if (!TextUtils.isEmpty(pbiName))
            {
                productEditText.setText(pbiName);
                productEditText.setSelection(pbiName.length());

                ProductAddEntity temp = new ProductAddEntity();
                temp.setPbiName(pbiName);
                temp.setPbiId(pbiId);

                if (selectedProduct != null)
                {
                    selectedProduct = null;
                }

                selectedProduct = temp;

                selectedProducts.add(selectedProduct);
            }

            if (!TextUtils.isEmpty(address))
            {
                gmsContentView.setText(address);
                gmsContentView.setTextColor(getResources().getColor(R.color.grey_333));
            }
            else
            {
                gmsContentView.setText(getString(R.string.component_add_gms_hint));
                gmsContentView.setTextColor(getResources().getColor(R.color.grey_aaa));
            }

            if (!TextUtils.isEmpty(remark))
            {
                remarkEditText.setText(remark);
                remarkEditText.setSelection(remark.length());
            }

            // A stored image is loaded from the host given by CommonCode.getHost() joined with the
            // stored path, with the add-photo bitmap as the placeholder, and the delete icon is
            // shown.
            if (!TextUtils.isEmpty(imagePath))
            {
                BitmapDrawable defaultImage =
                        (BitmapDrawable)getResources().getDrawable(R.drawable.component_photo_add);

                photoTakeView.setBackgroundDrawable(null);

                GlideImage.showImage(this, photoTakeView, CommonCode.getHost() + imagePath,
                        defaultImage.getBitmap());

                photoDeleteView.setVisibility(View.VISIBLE);
                photoContentView.setText(getString(R.string.component_modify_photo_hint));
            }
            else
            {
                photoContentView.setText(getString(R.string.component_add_photo_hint));
            }

            titleBar.getTitleTv().setText(modifyTitle);
            titleBar.getRightBtn().setText(getString(R.string.component_modify_save));
        }

    }

    /**
     * Chooses the title, labels and messages for the enterprise app name (exact, case-sensitive
     * match) or the carrier set for any other value.
     */
    private void initTexts()
    {
        if ("enterprise".equals(CommonCode.getAppName()))
        {
            titleBar.getTitleTv().setText(R.string.component_add_title);
            nameLabel.setText(R.string.component_add_component_name);
            photoLabel.setText(R.string.component_add_photo);
            snDialogText = getString(R.string.component_add_sn_dialog);
            successText = getString(R.string.component_add_success);
            repeatText = getString(R.string.component_add_repeat);
            errorText = getString(R.string.component_add_error);
            modifyTitle = getString(R.string.component_modify_title);
        }
        else
        {
            titleBar.getTitleTv().setText(R.string.component_add_title_carrier);
            nameLabel.setText(R.string.component_add_component_name_carrier);
            photoLabel.setText(R.string.component_add_photo_carrier);
            snDialogText = getString(R.string.component_add_sn_dialog_carrier);
            successText = getString(R.string.component_add_success_carrier);
            repeatText = getString(R.string.component_add_repeat_carrier);
            errorText = getString(R.string.component_add_error_carrier);
            modifyTitle = getString(R.string.component_modify_title_carrier);
        }
    }

    /**
     * Enables save only when SN, name and product are all non-empty after trimming. A name of "
     * " trims to "" and keeps save disabled at half opacity.
     */
    private void updateSaveButton()
    {
        if (!(snEditText.getText().toString().trim().length() > 0
                && nameEditText.getText().toString().trim().length() > 0
                && productEditText.getText().toString().trim().length() > 0))
        {
            titleBar.getRightBtn().setClickable(false);
            titleBar.getRightBtn().setTextColor(getResources().getColor(R.color.grey_333));
            titleBar.getRightBtn().setAlpha(0.5f);
        }
        else
        {
            titleBar.getRightBtn().setClickable(true);
            titleBar.getRightBtn().setTextColor(getResources().getColor(R.color.grey_333));
            titleBar.getRightBtn().setAlpha(1.0f);
        }
    }

    /**
     * With an empty SN, every other input is disabled and greyed, so nothing can be filled before
     * an SN exists. With an SN, they are enabled and recoloured. Edit mode additionally locks and
     * greys the SN field and hides the scan button.
     */
    private void updateFieldState()
    {
        if (snEditText.getText().toString().length() <= 0)
        {
            nameEditText.setClickable(false);
            nameEditText.setEnabled(false);

            photoTakeView.setClickable(false);
            photoTakeView.setEnabled(false);

            photoContentView.setClickable(false);
            photoContentView.setEnabled(false);

            productEditText.setClickable(false);
            productEditText.setEnabled(false);

            locationButton.setClickable(false);
            locationButton.setEnabled(false);

            gmsTextLayout.setClickable(false);
            gmsTextLayout.setEnabled(false);

            remarkEditText.setClickable(false);
            remarkEditText.setEnabled(false);

            nameLabel.setTextColor(getResources().getColor(R.color.grey_aaa));
            nameRequiredView.setTextColor(getResources().getColor(R.color.grey_aaa));
            nameEditText.setTextColor(getResources().getColor(R.color.grey_aaa));

            photoLabel.setTextColor(getResources().getColor(R.color.grey_aaa));
            photoContentView.setTextColor(getResources().getColor(R.color.grey_aaa));

            productLabel.setTextColor(getResources().getColor(R.color.grey_aaa));
            productRequiredView.setTextColor(getResources().getColor(R.color.grey_aaa));
            productEditText.setTextColor(getResources().getColor(R.color.grey_aaa));

            gmsLabel.setTextColor(getResources().getColor(R.color.grey_aaa));
            gmsContentView.setTextColor(getResources().getColor(R.color.grey_aaa));

            remarkLabel.setTextColor(getResources().getColor(R.color.grey_aaa));
            remarkEditText.setTextColor(getResources().getColor(R.color.grey_aaa));

            photoTakeView.setAlpha(0.5f);
            locationButton.setBackgroundResource(R.drawable.component_location_grey);
        }
        else
        {
            nameEditText.setClickable(true);
            nameEditText.setEnabled(true);

            photoTakeView.setClickable(true);
            photoTakeView.setEnabled(true);

            photoContentView.setClickable(true);
            photoContentView.setEnabled(true);

            productEditText.setClickable(true);
            productEditText.setEnabled(true);

            locationButton.setClickable(true);
            locationButton.setEnabled(true);

            gmsTextLayout.setClickable(true);
            gmsTextLayout.setEnabled(true);

            remarkEditText.setClickable(true);
            remarkEditText.setEnabled(true);

            nameLabel.setTextColor(getResources().getColor(R.color.grey_555));
            nameRequiredView.setTextColor(getResources().getColor(R.color.red_dc));
            nameEditText.setTextColor(getResources().getColor(R.color.grey_333));

            photoLabel.setTextColor(getResources().getColor(R.color.grey_555));
            photoContentView.setTextColor(getResources().getColor(R.color.grey_aaa));

            productLabel.setTextColor(getResources().getColor(R.color.grey_555));
            productRequiredView.setTextColor(getResources().getColor(R.color.red_dc));
            productEditText.setTextColor(getResources().getColor(R.color.grey_333));

            gmsLabel.setTextColor(getResources().getColor(R.color.grey_555));
            // The place text stays grey until a location has been stored on componentEntity.
            if (!TextUtils.isEmpty(componentEntity.getLocation()))
            {
                gmsContentView.setTextColor(getResources().getColor(R.color.grey_333));
            }
            else
            {
                gmsContentView.setTextColor(getResources().getColor(R.color.grey_aaa));

            }

            remarkLabel.setTextColor(getResources().getColor(R.color.grey_555));
            remarkEditText.setTextColor(getResources().getColor(R.color.grey_333));

            photoTakeView.setAlpha(1.0f);
            locationButton.setBackgroundResource(R.drawable.component_location_blue);

            if (existingComponent)
            {
                snEditText.setClickable(false);
                snEditText.setEnabled(false);
                snEditText.setTextColor(getResources().getColor(R.color.grey_aaa));
                snNameView.setTextColor(getResources().getColor(R.color.grey_aaa));
                snRequiredView.setTextColor(getResources().getColor(R.color.grey_aaa));
                snEditText.setTextColor(getResources().getColor(R.color.grey_aaa));
                snScanButton.setVisibility(View.GONE);
            }

        }
    }

    /**
     * Shows the form rows again and hides the search views. Moving focus to the SN field takes it
     * from the product field, whose focus listener then removes the clear icon.
     */
    private void exitSearchMode()
    {
        searching = false;
        snLayout.setVisibility(View.VISIBLE);
        nameLayout.setVisibility(View.VISIBLE);
        photoLayout.setVisibility(View.VISIBLE);
        dividerView.setVisibility(View.VISIBLE);
        gmsLayout.setVisibility(View.VISIBLE);
        remarkLayout.setVisibility(View.VISIBLE);
        searchSelectView.setVisibility(View.GONE);
        searchListView.setVisibility(View.GONE);
        snEditText.requestFocus();
    }

    /**
     * Starts the country lookup that countryCallback answers. onDestroy stops it, which relies on
     * this having run during loadData.
     */
    private void startLocation()
    {
        locationCountry = new LocationCountry(getApplicationContext());
        locationCountry.isInChina(countryCallback);
    }

    /**
     * Saves a new component. It needs the network and rejects a name or remark for which
     * CommonCode.isContainMeme is true. The trimmed SN, name and remark are copied in just before
     * sending, and the other fields were set by the pickers. The reply arrives as an add success,
     * repeat or error code.
     */
    private void addComponent()
    {
        if (!isNetworkAvailable())
        {
            hideLoadingDialog();
            ToastUtil.toastShort(this, getString(R.string.product_network_error));
            return;
        }

        if (CommonCode.isContainMeme(nameEditText.getText().toString())
                || CommonCode.isContainMeme(remarkEditText.getText().toString()))
        {
            ToastUtil.showMsg(this, getString(R.string.not_support_meme));
            return;
        }

        showLoadingDialog("");

        componentEntity.setSn(snEditText.getText().toString().trim());
        componentEntity.setDeviceName(nameEditText.getText().toString().trim());
        componentEntity.setNote(remarkEditText.getText().toString().trim());

        Message msg = new Message();
        msg.what = ComponentAddBusiness.MSG_COMPONENT_ADD_BUSINESS;
        msg.getData().putParcelable("entity", componentEntity);
        sendMessageToBusiness(msg);
    }

    /**
     * Same as addComponent but with the modify message code. The entity keeps the device id set by
     * initData, and the reply arrives as a modify success or error.
     */
    private void modifyComponent()
    {
        if (!isNetworkAvailable())
        {
            hideLoadingDialog();
            ToastUtil.toastShort(this, getString(R.string.product_network_error));
            return;
        }

        if (CommonCode.isContainMeme(nameEditText.getText().toString())
                || CommonCode.isContainMeme(remarkEditText.getText().toString()))
        {
            ToastUtil.showMsg(this, getString(R.string.not_support_meme));
            return;
        }

        showLoadingDialog("");

        componentEntity.setSn(snEditText.getText().toString().trim());
        componentEntity.setDeviceName(nameEditText.getText().toString().trim());
        componentEntity.setNote(remarkEditText.getText().toString().trim());

        Message msg = new Message();
        msg.what = ComponentAddBusiness.MSG_COMPONENT_MODIFY_BUSINESS;
        msg.getData().putParcelable("entity", componentEntity);
        sendMessageToBusiness(msg);

    }

    private boolean isNetworkAvailable()
    {
        return DeviceUtil.isNetworkConnected(ComponentAddActivity.this);
    }

    /**
     * Hides the keyboards and opens the login route. handleBusinessMessage calls this when the
     * business layer reports that no user is logged in.
     */
    private void goLogin()
    {
        hideAllKeyboards();

        RouteCenter.getInstance().openRouterUrl(this, "hwapp://huawei.hedex.mobile/login", 0);
    }

    private void hideAllKeyboards()
    {
        hideKeyboard(snEditText);
        hideKeyboard(nameEditText);
        hideKeyboard(productEditText);
        hideKeyboard(remarkEditText);
    }

    /**
     * Delayed search posted by onProductTextChanged. It reads productKeyword when it runs, so only
     * the latest text is searched.
     */
    private Runnable searchRunnable = new Runnable()
    {
        @Override
        public void run()
        {
            showLoadingDialog("");
            searchProducts(productKeyword);
        }
    };

    /**
     * Supplies the ComponentAddBusiness instance whose message codes this activity sends and
     * handles.
     */
    @Override
    protected BaseBusiness creaseBusiness(Bundle savedInstanceState)
    {
        return new ComponentAddBusiness();
    }

    /**
     * Every message first hides the loading dialog, then is dispatched by code. Failures, repeats
     * and errors only show a toast, and the success codes hand the message to their handler.
     */
    @Override
    public void handleBusinessMessage(Message msg)
    {
        hideLoadingDialog();
        super.handleBusinessMessage(msg);
        switch (msg.what)
        {
            case ComponentAddBusiness.MSG_NOT_LOGIN:
                goLogin();
                break;
            // Code 6 is the message uploadImage posts with the compressed file path. The file is
            // shown as the thumbnail, and the delete icon appears.
            case 6:
                String fileName = msg.getData().getString("filePath");
                BitmapDrawable defaultImage =
                        (BitmapDrawable)getResources().getDrawable(R.drawable.component_photo_add);

                File f = new File(fileName);
                GlideImage.showImage(this, photoTakeView, f, defaultImage.getBitmap());

                photoDeleteView.setVisibility(View.VISIBLE);
                break;
            case ComponentAddBusiness.MSG_COMPONENT_SN_RESOLVE_FAIL:
                ToastUtil.toastShort(ComponentAddActivity.this, getString(R.string.component_sn_add_fail));
                break;
            case ComponentAddBusiness.MSG_COMPONENT_SN_RESOLVE_SUCCESS:
                onSnInfoResult(msg);
                break;
            case ComponentAddBusiness.MSG_COMPONENT_SN_RESOLVE_REPEAT:
                ToastUtil.toastShort(ComponentAddActivity.this, getString(R.string.component_sn_add_repeat));
                break;
            case ComponentAddBusiness.MSG_PRODUCT_ASSOCIATION_REQUEST_LIST:
                showProductList(msg);
                break;
            case ComponentAddBusiness.MSG_PRODUCT_ASSOCIATION_REQUEST_FAIL:
                ToastUtil.toastShort(ComponentAddActivity.this, getString(R.string.product_add_no_result));
                break;
            case ComponentAddBusiness.MSG_COMPONENT_ADD_SUCCESS:
                onAddSuccess(msg);
                break;
            case ComponentAddBusiness.MSG_COMPONENT_ADD_REPEAT:
                ToastUtil.toastShort(ComponentAddActivity.this, repeatText);
                break;
            case ComponentAddBusiness.MSG_COMPONENT_ADD_ERROR:
                ToastUtil.toastShort(ComponentAddActivity.this, errorText);
                break;
            case ComponentAddBusiness.MSG_COMPONENT_MODIFY_SUCCESS:
                onModifySuccess(msg);
                break;
            case ComponentAddBusiness.MSG_COMPONENT_MODIFY_ERROR:
                ToastUtil.toastShort(ComponentAddActivity.this, getString(R.string.component_modify_error));
                break;
            default:
                break;
        }
    }

    /**
     * Routes picker and scan results by request code. Codes 3, 4 and 5 must match those used in
     * countryCallback and openScan, and the photo codes come from ImageUploadUtils.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode)
        {
            // 百度地图
            case 3:
                onBaiduResult(data);
                break;
            // Google地图
            case 4:
                onGoogleResult(data);
                break;
            // 二维码扫码
            case 5:
                onScanResult(data);
                break;
            // 拍照
            case ImageUploadUtils.INPUTRESULT_CAMERA:
                onPhotoResult(resultCode, data);
                break;
            // 选择照片
            case ImageUploadUtils.INPUTRESULT_CHOOSER:
                onChooseImageResult(data);
                break;
            default:
                break;
        }
    }

    /**
     * Sends the hardware back key through the title bar's left button, so it follows the same path
     * as onBackAction.
     */
    @Override
    public void onBackPressed()
    {
        titleBar.getLeftBtn().performClick();
    }

    /**
     * Sets the layout and a transparent window background, then runs the three setup steps in the
     * order their dependencies need.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_component_add);

        getWindow().getDecorView().setBackgroundColor(getResources().getColor(R.color.transparent));

        initViews();

        initListeners();

        loadData();
    }

    /**
     * Stops the location lookup started by startLocation in loadData.
     */
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        locationCountry.stopLocation();
    }
}
