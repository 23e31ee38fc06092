/*
 * Shows the scan history kept in the local bar database as a list and lets the user open, delete
 * or clear entries, or send them by email. onCreate sets the context and calls initViews.
 * initViews fills historyItems through loadHistory and binds that same list to HistoryAdapter. The
 * adapter's delete buttons call back into onResult, which removes the entry from the list, the
 * database table and the product data store. Tapping an entry returns its value and type to the
 * calling activity and closes this screen, while the send button turns historyItems into rows in
 * the shared DealWithScanHistory list before sending.
 */
package com.huawei.support.mobile.module.barscanner;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.huawei.hedex.mobile.common.utility.JsonHelper;
import com.huawei.support.mobile.R;
import com.huawei.support.mobile.baseactivity.BaseActivity;
import com.huawei.support.mobile.common.constants.AppConstants;
import com.huawei.support.mobile.common.crash.CrashHandler;
import com.huawei.support.mobile.common.intf.ConfirmCallback;
import com.huawei.support.mobile.common.utils.DialogUtil;
import com.huawei.support.mobile.common.utils.LocaleUtils;
import com.huawei.support.mobile.common.utils.TimeUtil;
import com.huawei.support.mobile.module.barscanner.bardatabasehelper.BarDatabaseHelper;
import com.huawei.support.mobile.module.barscanner.bardatabasehelper.BomDao;
import com.huawei.support.mobile.module.barscanner.documentspolymerization.BarProductDataStore;
import com.huawei.support.mobile.module.barscanner.entity.DealWithScanHistory;
import com.huawei.support.mobile.module.web.ui.HWSupportMobileWebContainer;
import com.tendcloud.tenddata.TCAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * Acts as the click, item-click and long-click listener, and as the ResultCallback that
 * HistoryAdapter casts its context to, so row delete clicks reach onResult here.
 */
public class HistoryActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener,ResultCallback {

	private TextView emptyView;
	private TextView titleView;
	private Button clearButton;
	private String locale;
	/**
	 * One map per database row, in cursor order, with keys snOrbom, type, bomStr, scanTime, sn,
	 * bom, versions, firm and origin; the adapter holds this same list, so removals show after
	 * notifyDataSetChanged.
	 */
	private List<HashMap<String, String>> historyItems;
	private LinearLayout clearLayout;
	private LinearLayout emptyLayout;
	private ListView historyList;
	private HistoryAdapter adapter;
	private Context context;
	private BomDao bomDao;
    private Button sendButton = null;
    /**
     * Static so other classes can reach the send button through getHandler; initViews replaces it
     * on each run, and it stays null until the first run.
     */
    private static ButtonStateHandler handler = null;
    private String hintUnparsed;
    /**
     * Maps stripped sn plus type to that row's LocaleScanTime; its resolveSn key is rewritten for
     * every row, so after loading it holds the last row's value.
     */
    private HashMap<String, String> resolveSnMap;

	private String partNameLabel;
	private String scanTimeLabel;
	/**
	 * Starts empty and is replaced by the from extra, which may be null; the checks put the
	 * literal first, so a null value simply fails them.
	 */
	private String from = "";

    /**
     * Returns null until some instance has run initViews.
     */
    public static ButtonStateHandler getHandler(){
    	return handler;
    }

	public void initViews() {
        hintUnparsed = getResources().getString(R.string.hint_unparsed);
		Intent intent = getIntent();
		if(intent != null) {
			from = intent.getStringExtra("from");
		}
		CrashHandler.getInstance().init(this);
		locale = LocaleUtils.getLocaleString(this);
        handler = new ButtonStateHandler();
		bomDao = new BomDao();
		// Must run before the adapter is built, because the adapter keeps a reference to the list
		// that loadHistory creates.
		loadHistory();
		historyList = (ListView) findViewById(R.id.history_list);
		adapter = new HistoryAdapter(context, historyItems);
		historyList.setAdapter(adapter);
		titleView = (TextView) findViewById(R.id.textView_history_title);
		emptyView = (TextView) findViewById(R.id.textView_history_nothing);
		clearButton = (Button) findViewById(R.id.btn_history_clear);
        sendButton = (Button) findViewById(R.id.btn_history_send);
		clearLayout = (LinearLayout) findViewById(R.id.ll_history_clear);
		emptyLayout = (LinearLayout) findViewById(R.id.ll_history_nothing);

		clearButton.setOnClickListener(this);
        sendButton.setOnClickListener(this);
		historyList.setOnItemClickListener(this);
		historyList.setOnItemLongClickListener(this);

		// Only the exact string zh picks the Chinese labels; any other locale gets the English
		// ones, including the column labels the email export uses.
		if ("zh".equals(locale)) {
			titleView.setText(getResources().getString(
					R.string.textView_history_title));
            clearButton.setText(getResources().getString(
                    R.string.btn_history_clear));
            sendButton.setText(getResources().getString(
                    R.string.button_send_email));
            emptyView.setText(getResources().getString(
                    R.string.history_nothing));
			partNameLabel = getResources().getString(R.string.part_name);
			scanTimeLabel = getResources().getString(R.string.scanning_time);
		} else {
			titleView.setText(getResources().getString(
					R.string.textView_history_title_en));
			clearButton.setText(getResources().getString(
					R.string.btn_history_clear_en));
			sendButton.setText(getResources().getString(
                    R.string.button_send_email_en));
			emptyView.setText(getResources().getString(
					R.string.history_nothing_en));
            partNameLabel = getResources().getString(R.string.part_name_en);
			scanTimeLabel = getResources().getString(R.string.scanning_time_en);
		}

		// 如果没有历史记录时,清空按钮和列表框不显示,而只显示暂无扫描记录文字.
		if (historyItems.size() < 1) {
			clearLayout.setVisibility(View.GONE);
			historyList.setVisibility(View.GONE);
			emptyLayout.setVisibility(View.VISIBLE);
		}
	}

    @Override
    public void onResult(int position,String snOrbom,String type) {
        // Removal failures are only logged, so the refresh and both deletes below still run when
        // position is out of range.
        try{
            historyItems.remove(position);
        }catch(UnsupportedOperationException e){
            Log.e("HistoryActivity","UnsupportedOperationException");
        }catch (IndexOutOfBoundsException e2){
            Log.e("HistoryActivity","IndexOutOfBoundsException");
        }
        adapter.notifyDataSetChanged();
        if (historyItems.size() < 1) {
            clearLayout.setVisibility(View.GONE);
            historyList.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
        }
        // A new helper and connection are opened and closed for each delete; a null database skips
        // only the table delete, and the product store delete still runs.
        BarDatabaseHelper barDatabaseHelper = new BarDatabaseHelper(context);
        SQLiteDatabase sqLiteDatabase = barDatabaseHelper.getDB();
        if (sqLiteDatabase != null) {
            bomDao.deleteBySnAndType(snOrbom, sqLiteDatabase, type );
            sqLiteDatabase.close();
        }
		BarProductDataStore barProductDataStore = new BarProductDataStore();
		barProductDataStore.deleteByBomAndSn(snOrbom,type,HistoryActivity.this);
    }

    public void loadHistory() {
		// Both collections are recreated, so another call discards earlier results instead of
		// appending to them.
		historyItems = new ArrayList<HashMap<String, String>>();
		resolveSnMap = new HashMap<>();
		BarDatabaseHelper barDatabaseHelper = new BarDatabaseHelper(context);
		SQLiteDatabase sqLiteDatabase = barDatabaseHelper.getDB();
		if (sqLiteDatabase != null) {
			Cursor cursor = bomDao.queryAll(sqLiteDatabase);
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					do {
						HashMap<String, String> item = new HashMap<String, String>();
						String sn = cursor.getString(cursor
								.getColumnIndex("sn"));
						// Strip characters outside the printable ranges
						sn = sn.replaceAll("[^ -~"//
								+ "\u00A0-\u00BE"//
								+ "\u2E80-\uA4CF"//
								+ "\uF900-\uFAFF"//
								+ "\uFE30-\uFE4F"//
								+ "\uFF00-\uFFEF"//
								+ "\u0080-\u009F"//
								+ "\u2000-\u201F"//
								+ "\u2022\u2026\u20AC"//
								+ "\r\n" + "]", "");
						// The stripped value, not the stored one, becomes snOrbom and part of the
						// resolveSnMap key, and onResult later passes it to deleteBySnAndType.
						item.put("snOrbom", sn);
						String type = cursor.getString(cursor
								.getColumnIndex("type"));
						item.put("type", type);
						String bomStr = cursor.getString(cursor
								.getColumnIndex("bomStr"));
						item.put("bomStr",bomStr);

						String scanTime,bom,sn1;
						// An empty bomStr, or one without a body object, gives the unparsed hint
						// as scanTime and empty sn and bom; getView looks for this exact hint to
						// decide whether to show a fallback time.
						if(TextUtils.isEmpty(bomStr)){
							scanTime = getString(R.string.hint_unparsed);
							bom = "";
							sn1 = "";
						}else {
							JSONObject json1 = JsonHelper.getJSONObject(bomStr);
							JSONObject json2 = json1.optJSONObject("body");
							if(json2 != null) {
								String querytime = JsonHelper.optString(json2, "querytime");
								sn1 = JsonHelper.optString(json2, "SN");
								bom = JsonHelper.optString(json2, "bom");
								// A non-empty querytime is formatted by TimeUtil; a missing one
								// gets the same hint as an unparsed row, while the parsed SN and
								// bom are kept.
								if (!TextUtils.isEmpty(querytime)) {
									scanTime = TimeUtil.getStringTimeStampOne(querytime);
								} else {
									scanTime = getString(R.string.hint_unparsed);
								}
							}else {
								scanTime = getString(R.string.hint_unparsed);
								bom = "";
								sn1 = "";
							}
						}
						item.put("scanTime", scanTime);
						item.put("sn", sn1);
						item.put("bom", bom);
						item.put("versions", cursor.getString(cursor.getColumnIndex("versions")));
						item.put("firm",cursor.getString(cursor.getColumnIndex("firm")));
						item.put("origin",cursor.getString(cursor.getColumnIndex("origin")));
                        // Example: sn ABC with type SN gives key ABCSN, the same concatenation
                        // getView uses to look up the fallback time.
                        resolveSnMap.put(sn+type, cursor.getString(cursor.getColumnIndex("LocaleScanTime")));
                        resolveSnMap.put("resolveSn", cursor.getString(cursor.getColumnIndex("resolveSn")));
						historyItems.add(item);
					} while (cursor.moveToNext());
				}
				cursor.close();
			}
			sqLiteDatabase.close();
		}
	}

	public void closingHistoryActivity(View v) {
		// The constant goes in as the result code; an empty intent is returned only when this
		// screen was opened from the capture screen.
		if ("CaptureActivity".equals(from)) {
			Intent intent = new Intent();
			setResult(AppConstants.STARTACTIVITY_CAPTUREACTIVITY,intent);
		}
		finish();
	}

	@Override
	public void onBackPressed() {
		// Gives the same result as closingHistoryActivity, so back and the close control behave
		// alike.
		if("CaptureActivity".equals(from)){
			Intent intent = new Intent();
			setResult(AppConstants.STARTACTIVITY_CAPTUREACTIVITY,intent);
		}
		super.onBackPressed();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_history_clear:
			// Both branches differ only in the confirm text resource; on Yes they empty the list,
			// attach a fresh adapter, show the empty layout, then wipe the database table and all
			// product data.
			if ("zh".equals(locale)) {
				DialogUtil.checkFunction(context,context.getString(R.string.btn_history_clear_tip), new ConfirmCallback() {
					@Override
					public void onResult(Object returnObject) {
						if("Yes".equals((String)returnObject)){
							// 删除历史记录
							historyItems.clear();
							HistoryAdapter adapter = new HistoryAdapter(context,
									historyItems);
							historyList.setAdapter(adapter);
							clearLayout.setVisibility(View.GONE);
							historyList.setVisibility(View.GONE);
							emptyLayout.setVisibility(View.VISIBLE);
							BarDatabaseHelper barDatabaseHelper = new BarDatabaseHelper(
									context);
							SQLiteDatabase sqLiteDatabase = barDatabaseHelper.getDB();
							if (sqLiteDatabase != null) {
								bomDao.deleteAll(sqLiteDatabase);
								sqLiteDatabase.close();
							}
							BarProductDataStore barProductDataStore = new BarProductDataStore();
							barProductDataStore.clearAllProductData(HistoryActivity.this);
						}
					}
				});
			} else {
				//实现clear功能
				DialogUtil.checkFunction(context, context.getString(R.string.btn_history_clear_tip_en), new ConfirmCallback() {
					@Override
					public void onResult(Object returnObject) {
						if("Yes".equals((String)returnObject)){
							// clear history item
							historyItems.clear();
							HistoryAdapter adapter = new HistoryAdapter(context,
									historyItems);
							historyList.setAdapter(adapter);
							clearLayout.setVisibility(View.GONE);
							historyList.setVisibility(View.GONE);
							emptyLayout.setVisibility(View.VISIBLE);
							BarDatabaseHelper barDatabaseHelper = new BarDatabaseHelper(
									context);
							SQLiteDatabase sqLiteDatabase = barDatabaseHelper.getDB();
							if (sqLiteDatabase != null) {
								bomDao.deleteAll(sqLiteDatabase);
								sqLiteDatabase.close();
							}
							BarProductDataStore barProductDataStore = new BarProductDataStore();
							barProductDataStore.clearAllProductData(HistoryActivity.this);
						}
					}
				});
			}
			break;
		case R.id.btn_history_send:
			// The shared list is emptied first so repeated sends do not pile up rows from earlier
			// sends.
			if (DealWithScanHistory.getList() != null) {
				DealWithScanHistory.getList().clear();
			}
			// Header row of seven columns, in the order the content values are added below.
			List<String> title = new ArrayList<String>();
			title.add(scanTimeLabel);
			title.add(partNameLabel);
			title.add("SN(S)");
			title.add("BOM(1P)");
			title.add(getString(R.string.his_versions));
			title.add(getString(R.string.his_firm));
			title.add(getString(R.string.his_origin));
			if (DealWithScanHistory.getList() != null) {
				DealWithScanHistory.getList().add(title);
			}
			// Every item goes into one flat list rather than one list per row; an SN or BOM item
			// adds seven values, and an item of any other type adds five, since both middle
			// columns are skipped.
			List<String> content = new ArrayList<String>();
			for (int i = 0; i < historyItems.size(); i++) {
				if (historyItems.get(i) != null) {
					content.add(historyItems.get(i).get("scanTime"));
					content.add(
							DealWithScanHistory.getContent(
									historyItems.get(i).get("bomStr"), locale));
					// For SN entries the scanned value fills the SN column and the parsed bom
					// fills the BOM column; BOM entries swap these. Double quotes are escaped as
					// backslash-quote in these two columns only.
					if ("SN".equals(historyItems.get(i).get("type"))) {
						content.add(historyItems.get(i).get("snOrbom")
								.replace("\"", "\\\""));
						content.add(historyItems.get(i).get("bom").replace("\"",
								"\\\""));
					} else if ("BOM".equals(historyItems.get(i).get("type"))) {
						content.add(historyItems.get(i).get("sn").replace("\"",
								"\\\""));
						content.add(historyItems.get(i).get("snOrbom")
								.replace("\"", "\\\""));
					}
					content.add(historyItems.get(i).get("versions"));
					content.add(historyItems.get(i).get("firm"));
					content.add(historyItems.get(i).get("origin"));
				}
			}
			if (DealWithScanHistory.getList() != null) {
				DealWithScanHistory.getList().add(content);
			}
			// sendToEmail reads the shared list filled above, so the clear and both adds must
			// happen before it.
			DealWithScanHistory.sendToEmail(HistoryActivity.this);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_bar_scanner_history);
		// Must be set before initViews, because loadHistory and the adapter constructor both use
		// it.
		context = this;
		initViews();
	}

	@Override
	protected void onDestroy() {
		// Clears the shared export list so its rows do not outlive this screen.
		if (DealWithScanHistory.getList() != null) {
			DealWithScanHistory.getList().clear();
		}
		super.onDestroy();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The analytics event is sent only when the global allow flag is on.
		if (HWSupportMobileWebContainer.GetGlobalIsAllow()) {
			TCAgent.onEvent(getApplicationContext(), "ScannerSuccess");
		}
		String snOrBom =  historyItems.get(position).get("snOrbom");
		String type = historyItems.get(position).get("type");
		Intent intent = new Intent();
		intent.putExtra("sn_data", snOrBom);
		intent.putExtra("enter_type",type);
		intent.putExtra("from","HistoryActivity");
		// Returns the entry's stripped value and type to the caller under the scanner result code,
		// then closes.
		setResult(AppConstants.STARTACTIVITY_SCANNERACTIVITY,intent);
		finish();
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		// Returning false leaves the long press unconsumed, so it has no effect here.
		return false;
	}

	/**
	 * Child views of one list row, cached in the row's tag so recycled rows skip the lookups.
	 */
	class ItemViewHolder {
		LinearLayout deleteLayout;
		TextView contentView;
		TextView timeView;

		public ItemViewHolder(View baseView) {
			deleteLayout = (LinearLayout) baseView
					.findViewById(R.id.ll_scanner_history_listitem_delete);
			contentView = (TextView) baseView
					.findViewById(R.id.scanner_history_listitem_content);
			timeView = (TextView) baseView
					.findViewById(R.id.scanner_history_listitem_time);
		}
	}

	public class HistoryAdapter extends BaseAdapter {

		private List<HashMap<String, String>> items;
		private ResultCallback listener;
		private LayoutInflater inflater = null;

		public HistoryAdapter(Context context,
				List<HashMap<String, String>> items) {
			this.items = items;
			inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// The context must implement ResultCallback or this cast throws; the calls in this
			// class pass the activity, which does.
			this.listener = (ResultCallback) context;
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Position doubles as the id because items have no stable key.
			return position;
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ItemViewHolder holder;
			// A recycled row is reused only if it carries a holder tag; otherwise a fresh row is
			// inflated and tagged.
			if (convertView != null && convertView.getTag() != null) {
				holder = (ItemViewHolder) convertView.getTag();
			} else {
				convertView = inflater.inflate(
						R.layout.scanner_history_listitem, null);
				holder = new ItemViewHolder(convertView);
				convertView.setTag(holder);
			}

			final HashMap<String, String> item = items.get(position);
			// The listener is rebound on every call so it captures the current position and item;
			// after a removal, notifyDataSetChanged rebinds rows with their new positions.
			holder.deleteLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					listener.onResult(position,item.get("snOrbom"),item.get("type"));
				}
			});
			String snOrbom = item.get("snOrbom");
			holder.contentView.setText(snOrbom);
			// Example: an item whose bomStr lacked a body shows the hint in red only if origin,
			// firm, versions and resolveSn are all empty; otherwise its LocaleScanTime is shown in
			// gray and written back into scanTime, so the next bind and the email export use that
			// time.
			if (TextUtils.equals(item.get("scanTime"), hintUnparsed)) {
					String resolveSn = resolveSnMap.get("resolveSn");
					if(TextUtils.isEmpty(item.get("origin")) && TextUtils.isEmpty(item.get("firm"))
							&& TextUtils.isEmpty(item.get("versions")) && TextUtils.isEmpty(resolveSn)) {
						holder.timeView.setText(hintUnparsed);
						holder.timeView.setTextColor(Color.RED);
					} else {
						String resolveTime = resolveSnMap.get(item.get("snOrbom")+item.get("type"));
						holder.timeView.setText(resolveTime);
						item.put("scanTime",resolveTime);
						holder.timeView.setTextColor(Color.GRAY);
					}
			} else {
				holder.timeView.setText(item.get("scanTime"));
				holder.timeView.setTextColor(Color.GRAY);
			}
			return convertView;
		}
	}

    public class ButtonStateHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {

            super.handleMessage(msg);
            // A what of 1 enables the send button in light blue, and 0 disables it in gray; any
            // other value changes nothing.
            if(msg.what==1){
                sendButton.setEnabled(true);
                sendButton.setClickable(true);
                sendButton.setTextColor(getResources().getColor(R.color.light_blue));
            } else if (msg.what == 0) {
                sendButton.setEnabled(false);
                sendButton.setClickable(false);
                sendButton.setTextColor(getResources().getColor(R.color.gray));
            }
        }
    }

	@Override
	protected void onPause() {
		super.onPause();
		Log.d("tag", "onPause");
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		Log.d("tag", "onRestart");
	}

}
