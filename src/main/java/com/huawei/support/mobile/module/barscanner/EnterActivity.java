/*
 * Lets the user type a serial (SN) or BOM code by hand, with autocomplete suggestions drawn from
 * stored scan history, and hands the code back to the calling activity as a result. onCreate
 * stores the application context and calls initViews, which reads the launch extras, wires every
 * listener, fills both suggestion lists through queryTypeList and, when asked, starts in BOM mode.
 * The snMode flag decides which of the two fields is read; the SN and BOM buttons switch it.
 * submitInput checks the text, sets the result and finishes. Cancel and back set a separate result
 * code only when the launcher was "CaptureActivity".
 */
package com.huawei.support.mobile.module.barscanner;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.huawei.support.mobile.R;
import com.huawei.support.mobile.baseactivity.BaseActivity;
import com.huawei.support.mobile.common.constants.AppConstants;
import com.huawei.support.mobile.common.crash.CrashHandler;
import com.huawei.support.mobile.common.utils.DialogUtil;
import com.huawei.support.mobile.common.utils.LocaleUtils;
import com.huawei.support.mobile.module.barscanner.bardatabasehelper.BarDatabaseHelper;
import com.huawei.support.mobile.module.barscanner.bardatabasehelper.BomDao;
import com.huawei.support.mobile.module.web.ui.HWSupportMobileWebContainer;
import com.tendcloud.tenddata.TCAgent;

import java.util.ArrayList;
import java.util.List;

public class EnterActivity extends BaseActivity implements View.OnClickListener {
	private Button bomButton,snButton;
	private AutoCompleteTextView snInput,bomInput;
	private BomDao bomDao;
	private Button cancelButton,confirmButton;
	private TextView titleText;
	private boolean snMode = true;
	private Resources resources;
	private int whiteColor,redColor;
	/**
	 * Static so queryTypeList can open the database; it is assigned in onCreate before initViews
	 * runs, and queryTypeList depends on that order.
	 */
	private static Context appContext;
	private String inputText="";
	private String fromActivity = "";
	private boolean bomClick = false;
	private String locale;
	
	/**
	 * Reads every row through BomDao.queryAll and keeps the "sn" column of rows whose "type"
	 * equals typeString. A null type becomes "", so it matches neither "SN" nor "BOM". Example:
	 * rows (A1,SN), (B2,BOM), (C3,null) with "SN" give [A1]. If the database cannot be opened, the
	 * list is empty.
	 */
	public List<String> queryTypeList(String typeString) {//SN、BOM
		List<String> list = new ArrayList<String>();
		SQLiteDatabase db = new BarDatabaseHelper(appContext).getDB();
		if (db != null) {
			Cursor pCursor = bomDao.queryAll(db);
			if (null != pCursor) {
				if (pCursor.moveToFirst()) {
					do {
						String sn = pCursor.getString(pCursor.getColumnIndex("sn"));
						String type = pCursor.getString(pCursor.getColumnIndex("type"));
						if (type == null) {
							type = "";
						}
						if (type.equals(typeString)) {
							list.add(sn);
						}
					} while (pCursor.moveToNext());
				}
				// The cursor and the database are both closed before returning, so each call opens
				// its own connection.
				pCursor.close();
			}
			db.close();
		}
		return list;
	}

	public void initViews() {
		CrashHandler.getInstance().init(this);

		Intent intent = this.getIntent();
		if (intent != null) {
			// A missing "from" extra leaves fromActivity null, and the later
			// "CaptureActivity".equals checks treat that as not launched from capture.
			fromActivity = intent.getStringExtra("from");
			bomClick      = intent.getBooleanExtra("isBomClick", false);
		}

		bomDao = new BomDao();
		bomButton       = (Button) findViewById(R.id.btn_bom);
		snButton        = (Button) findViewById(R.id.btn_sn);
		snInput         = (AutoCompleteTextView) findViewById(R.id.actv_first);
		bomInput        = (AutoCompleteTextView) findViewById(R.id.actv_two);
		titleText       = (TextView) findViewById(R.id.textView_enter_title);
		cancelButton    = (Button) findViewById(R.id.linearLayout_btn_cancel);
		confirmButton   = (Button) findViewById(R.id.linearLayout_btn_confirm);
		cancelButton    = (Button) findViewById(R.id.linearLayout_btn_cancel);
		cancelButton.setOnClickListener(this);
		
		confirmButton = (Button) findViewById(R.id.linearLayout_btn_confirm);
		confirmButton.setOnClickListener(this);
		
		snInput.setOnClickListener(this);
		bomInput.setOnClickListener(this);
		bomButton.setOnClickListener(this);
		snButton.setOnClickListener(this);
		resources = this.getBaseContext().getResources();
		whiteColor = resources.getColor(R.color.white);
		redColor = resources.getColor(R.color.g_red);

		// Suggestions come from a database snapshot taken here; onRestart rebuilds them so rows
		// stored while this screen was stopped also appear.
		ArrayAdapter<String> snAdapter  = new ArrayAdapter<String>(this,
				R.layout.my_autocompletetextview, R.id.my_autocompletetextview, queryTypeList("SN"));
		ArrayAdapter<String> bomAdapter = new ArrayAdapter<String>(this,
				R.layout.my_autocompletetextview, R.id.my_autocompletetextview,queryTypeList("BOM"));
		snInput.setAdapter(snAdapter);
		bomInput.setAdapter(bomAdapter);

		// A dropdown appears only after at least two characters are typed.
		snInput.setThreshold(2);
		bomInput.setThreshold(2);
		locale = LocaleUtils.getLocaleString(this);
		// Only the "zh" locale gets the Chinese strings; every other locale falls back to the
		// English resources.
		if("zh".equals(locale)){
			titleText.setText(R.string.textView_enter_title);
			bomButton.setText(R.string.btn_bom);
			snButton.setText(R.string.btn_sn);
			
			cancelButton.setText(R.string.linearLayout_btn_cancel);
			confirmButton.setText(R.string.linearLayout_btn_confirm);
		}else{
			titleText.setText(R.string.textView_enter_title_en);
			bomButton.setText(R.string.btn_bom_en);
			snButton.setText(R.string.btn_sn_en);
			
			cancelButton.setText(R.string.linearLayout_btn_cancel_en);
			confirmButton.setText(R.string.linearLayout_btn_confirm_en);
		}
		
		// Applies the same visual state as tapping the BOM button, so the screen opens with the
		// BOM field focused and the SN field hidden and cleared.
		if (bomClick) {
			snMode = false;
			snButton.setTextColor(redColor);
			snButton.setBackgroundResource(R.drawable.layout_border_left_white);
			bomButton.setTextColor(whiteColor);
			bomButton.setBackgroundResource(R.drawable.layout_border_right_redh);
			snInput.setText("");
			snInput.setVisibility(View.GONE);
			bomInput.setVisibility(View.VISIBLE);
			bomInput.setFocusable(true);
			bomInput.requestFocus();
			bomInput.setFocusableInTouchMode(true);
			snInput.setCursorVisible(false);
			bomInput.setCursorVisible(true);
		}

		// Enter on key-down submits. Returning false in every branch leaves the key event
		// unconsumed.
		snInput.setOnKeyListener(new View.OnKeyListener(){  

		      public boolean onKey(View v, int keyCode, KeyEvent event) {
		         if(event.getAction() == KeyEvent.ACTION_DOWN){
		            switch(keyCode){
		              case KeyEvent.KEYCODE_ENTER :
						  submitInput();
		                  break;
		              default :
		                  return false;
		            }
		          }
		          return false;
		    }
		});
		
		bomInput.setOnKeyListener(new View.OnKeyListener(){  
		      public boolean onKey(View v, int keyCode, KeyEvent event) {
		         if(event.getAction() == KeyEvent.ACTION_DOWN){
		            switch(keyCode){
		              case KeyEvent.KEYCODE_ENTER:
						  submitInput();
						  break;
		            default :
		                  return false;
		            }
		          }
		          return false;
		    }
		});
	}

	/**
	 * Reads the field that matches snMode. Input that is empty or, per DialogUtil, made only of
	 * spaces and line breaks is rejected with a localized toast. Anything else becomes the
	 * activity result: enter_type "SN" or "BOM", the text as sn_data, isBomClick true only in BOM
	 * mode, and from "EnterActivity".
	 */
	public void submitInput() {
		DialogUtil dialogUtils = new DialogUtil();
		if(snMode){
			inputText = snInput.getText().toString();
		}else{
			inputText = bomInput.getText().toString();
		}

		if (inputText!=null && !"".equals(inputText) && !dialogUtils.getIsAllSpaceandEnter(inputText)) {
			// The analytics event is sent only while the global allow flag is on.
			if(HWSupportMobileWebContainer.GetGlobalIsAllow()){
				TCAgent.onEvent(getApplicationContext(), "ScannerSuccess");
			}

			Intent textIntent = new Intent();
			if(snMode){//SN
				textIntent.putExtra("enter_type", "SN");//  SN/BOM
			}else{
				textIntent.putExtra("enter_type", "BOM");//  SN/BOM
			}
			textIntent.putExtra("sn_data", inputText);  //返回数据
			if(snMode){
				textIntent.putExtra("isBomClick", false);
			}else{
				textIntent.putExtra("isBomClick", true);
			}
			textIntent.putExtra("from", "EnterActivity");

			// The result code is STARTACTIVITY_SCANNERACTIVITY whichever mode was used; callers
			// tell the modes apart by the enter_type extra.
			setResult(AppConstants.STARTACTIVITY_SCANNERACTIVITY,textIntent);
			finish();
		}else{
			if("zh".equals(locale)){
				Toast.makeText(this, R.string.nullenter_tip,
						Toast.LENGTH_LONG).show();
			}else{
				Toast.makeText(this, R.string.nullenter_tip_en,
						Toast.LENGTH_LONG).show();
			}
			// The rejected-input path clears only the SN field, whatever mode is active.
			snInput.setText("");
		}
	}

	/**
	 * Sets the STARTACTIVITY_CAPTUREACTIVITY result with an empty intent only when the launcher
	 * was "CaptureActivity"; otherwise the activity finishes without setting a result.
	 */
	public void closingEnterActivity(View v) {
		if("CaptureActivity".equals(fromActivity)){
			setResult(AppConstants.STARTACTIVITY_CAPTUREACTIVITY, new Intent());
		}
		this.finish();
	}

	@Override
	public void onBackPressed() {
		// Mirrors closingEnterActivity, so back and cancel report the same result to the caller.
		if("CaptureActivity".equals(fromActivity)){
			setResult(AppConstants.STARTACTIVITY_CAPTUREACTIVITY, new Intent());
		}
		super.onBackPressed();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// SN mode: the SN button gets white text on the red left background and the BOM button red
		// text on white. The BOM field is cleared and hidden, and focus and the cursor move to the
		// SN field.
		case R.id.btn_sn:
			snMode = true;
			snButton.setTextColor(whiteColor);
			snButton.setBackgroundResource(R.drawable.layout_border_left_redh);
			bomButton.setTextColor(redColor);
			bomButton.setBackgroundResource(R.drawable.layout_border_right_white);
			snInput.setVisibility(View.VISIBLE);
			bomInput.setText("");
			bomInput.setVisibility(View.GONE);
			snInput.setFocusable(true);
			snInput.requestFocus();
			snInput.setFocusableInTouchMode(true);
			snInput.setCursorVisible(true);
			bomInput.setCursorVisible(false);
			break;
		// BOM mode is the exact mirror of the SN branch above.
		case R.id.btn_bom:
			snMode = false;
			snButton.setTextColor(redColor);
			snButton.setBackgroundResource(R.drawable.layout_border_left_white);
			bomButton.setTextColor(whiteColor);
			bomButton.setBackgroundResource(R.drawable.layout_border_right_redh);
			snInput.setText("");
			snInput.setVisibility(View.GONE);
			bomInput.setVisibility(View.VISIBLE);
			bomInput.setFocusable(true);
			bomInput.requestFocus();
			bomInput.setFocusableInTouchMode(true);
			snInput.setCursorVisible(false);
			bomInput.setCursorVisible(true);
			break;
		case R.id.linearLayout_btn_cancel:
			// The view passed in is a throwaway; closingEnterActivity only checks fromActivity.
			closingEnterActivity(new View(this.getBaseContext()));
			break;
		case R.id.linearLayout_btn_confirm:
			submitInput();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The no-title feature has to be requested before setContentView, or the platform throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_bar_scanner_enter);

		// Must come before initViews, because initViews calls queryTypeList, which opens the
		// database with appContext.
		appContext = getApplicationContext();
		initViews();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onRestart() {
		// Requeries both lists on each return to this screen; these adapters use the platform
		// one-line dropdown layout rather than the custom row layout from initViews.
		ArrayAdapter<String> SnAdapter = new ArrayAdapter<String>(
				this,
				android.R.layout.simple_dropdown_item_1line,
				queryTypeList("SN"));
		ArrayAdapter<String> bomAdapter = new ArrayAdapter<String>(
				this,
				android.R.layout.simple_dropdown_item_1line,
				queryTypeList("BOM"));
		snInput.setAdapter(SnAdapter);
		bomInput.setAdapter(bomAdapter);
		super.onRestart();
	}
}
