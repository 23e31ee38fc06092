package com.huawei.support.mobile.module.web.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.support.mobile.R;
import com.huawei.support.mobile.baseactivity.BaseActivity;
import com.huawei.support.mobile.common.component.viewpager.BasePagerAdapter;
import com.huawei.support.mobile.common.component.viewpager.ImageOriginPager;
import com.huawei.support.mobile.common.component.viewpager.ImageOriginPagerAdapter;
import com.huawei.support.mobile.common.entity.DelectImage;
import com.huawei.support.mobile.common.entity.ShowImagesEntity;
import com.huawei.support.mobile.common.utils.LocaleUtils;

import java.util.ArrayList;
import java.util.List;

public class ShowImageActivity extends BaseActivity implements OnClickListener {
	private ImageOriginPager mViewPager;
	private static final int DELECT_IMAGE = 107;
	/** 删除 **/
	private static final int DELECT = 1;
	/** 更新 **/
	private static final int UPDATE = 0;
	private RelativeLayout rlTitleImage;
	/** 当前的图片路径 **/
	private List<String> items;
	private TextView tvImagenumber;
	ImageOriginPagerAdapter pagerAdapter;
	private ShowImagesEntity showiamges;
	private ImageView ibDelectImage;
	/**
	 * Set true only when initData loads a list and set false when the last image is deleted; while
	 * it is false the delete button does nothing.
	 */
	private boolean DElECTABLE;
	private Dialog selectdelect;
	private TextView delecttitle;
	private Button delectyes;
	private Button delectno;
	private ImageView comeback;

	/**
	 * 更换文件路径
	 */
	private void TranslateFiletoSdcard() {
		miditems = null;
		miditems = new ArrayList<String>();
		for (String t : items) {
			String[] parts = t.split(":");
			parts[1] = parts[1].replace("///", "/");
			miditems.add(parts[1]);
		}
		items = miditems;
	}

	private List<String> miditems;

	private String TranslateSdcardtoFIle(String t) {
		// file:///mnt/sdcard/WebView/1433081379953.jpg
		return "file://" + t;
	}

	public Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Both cases rebuild the 1-based counter, e.g. page index 2 of 5 shows "3/5"; DELECT
			// also tells the adapter that the data changed.
			switch (msg.what) {
			case UPDATE:
				tvImagenumber.setText("" + (mViewPager.getCurrentItem() + 1) + "/" + items.size());
				Log.v("step", System.currentTimeMillis() + "show");
				break;
			case DELECT:
				tvImagenumber.setText("" + (mViewPager.getCurrentItem() + 1) + "/" + items.size());
				pagerAdapter.notifyDataSetChanged();
				break;
			}
		}
	};

	public void initData() {
		Intent bundle = getIntent();
		Bundle b = null;
		if (bundle != null) {
			b = bundle.getExtras();
		}
		// Without extras or a showImages entity, items stays null and deletion stays disabled.
		if (null != b) {
			showiamges = (ShowImagesEntity) b.getSerializable("showImages");
			if (null != showiamges) {
				items = showiamges.pathList;
				TranslateFiletoSdcard();
				DElECTABLE = true;
			}
		}
	}

	@Override
	public void onBackPressed() {
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_yes:
			Message ms = Message.obtain();
			ms.what = DELECT_IMAGE;
			Bundle bu = new Bundle();
			bu.putInt("type", -100);
			bu.putInt("id", -100);
			bu.putInt("total", -100);
			bu.putInt("down", -100);
			bu.putInt("status", -100);
			ms.setData(bu);
			// The path is read before items.remove below, because both use the current pager
			// index.
			String tem = items.get(mViewPager.getCurrentItem());
			DelectImage image = new DelectImage();
			image.path = TranslateSdcardtoFIle(tem);
			ms.obj = image;
			HWSupportMobileWebContainer.getMainHandle().sendMessageDelayed(ms, 0);
			items.remove(mViewPager.getCurrentItem());
			// Deleting the last image finishes the screen instead of refreshing it. Otherwise the
			// counter and adapter refresh wait for the DELECT message on a later pass of the
			// message loop.
			if (items.size() == 0) {
				DElECTABLE = false;
				finish();
			} else {
				Message msg = Message.obtain();
				msg.what = DELECT;
				handler.sendMessageDelayed(msg, 0);
			}
			if (selectdelect.isShowing()) {
				selectdelect.dismiss();
			}
			break;
		case R.id.bt_no:
			if (selectdelect.isShowing()) {
				selectdelect.dismiss();
			}
			break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.show_images);
		Log.v("step", "showimages");
		initData();

		// The confirmation dialog is built once and shown by the delete button; its yes and no
		// buttons route to this activity's onClick.
		selectdelect = new Dialog(this, R.style.ShowImageDialog);
		selectdelect.setContentView(R.layout.image_delect_dialog);
		delecttitle = (TextView) selectdelect.findViewById(R.id.mes);
		delectyes = (Button) selectdelect.findViewById(R.id.bt_yes);
		delectno = (Button) selectdelect.findViewById(R.id.bt_no);
		// 中英文切换
		if ("zh".equals(LocaleUtils.getLocaleString(this))) {
			delecttitle.setText(R.string.delect_image_title);
			delectyes.setText(R.string.button_sure_zh);
			delectno.setText(R.string.button_cancle_zh);
		} else {
			delecttitle.setText(R.string.delect_image_title_en);
			delectyes.setText(R.string.button_sure_en);
			delectno.setText(R.string.button_cancle_en);
		}

		delectyes.setOnClickListener(this);
		delectno.setOnClickListener(this);
		pagerAdapter = new ImageOriginPagerAdapter(this, items);
		// Each page change posts UPDATE, so the counter is refreshed through the handler.
		pagerAdapter.setOnItemChangeListener(new BasePagerAdapter.OnItemChangeListener() {

			@Override
			public void onItemChange(int index) {
				Message msg = Message.obtain();
				msg.what = UPDATE;
				handler.sendMessageDelayed(msg, 0);
			}
		});
		rlTitleImage = (RelativeLayout) findViewById(R.id.rl_imageviewpager_title);
		tvImagenumber = (TextView) rlTitleImage.findViewById(R.id.tv_imagenumber);
		ibDelectImage = (ImageView) rlTitleImage.findViewById(R.id.ib_delete_image);
		comeback = (ImageView) rlTitleImage.findViewById(R.id.iv_comebackone);
		ibDelectImage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (DElECTABLE) {
					selectdelect.show();
				}
			}

		});
		comeback.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mViewPager = (ImageOriginPager) findViewById(R.id.ua_imageviewer_pagerviewer);
		// Keeps one page on each side of the current page loaded.
		mViewPager.setOffscreenPageLimit(1);
		mViewPager.setAdapter(pagerAdapter);
		// The starting page comes from currIdx, a string parsed to an int, and a non-numeric value
		// throws NumberFormatException.
		if (null != showiamges) {
			if (null != showiamges.currIdx)
				mViewPager.setCurrentItem(Integer.parseInt(showiamges.currIdx));
		}
		Log.v("step", System.currentTimeMillis() + "onCreat");
	}

	@Override
	protected void onDestroy() {
		Log.v("step", System.currentTimeMillis() + "");
		if (selectdelect != null) {
			selectdelect.cancel();
			selectdelect = null;
		}
		mViewPager = null;
		if (items != null) {
			items.clear();
			items = null;
		}
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.v("result", "show2");
	}

	@Override
	protected void onStart() {
		super.onStart();
	}
}
