/*
 * Two-column picker that chooses a zone and one of its second-level zones, each column a
 * NumberPicker whose values are list indices shown as names. init must run first: it picks the
 * first zone and its first sub-zone, builds the name arrays and configures both pickers. Scrolling
 * either column goes through ValueChangeListener to updateZone. updateZone swaps in the new zone's
 * sub-zone list when needed, refreshes both pickers from the selected entities, and tells the
 * OnZoneChangedListener. Names are Chinese or English depending on the app language read over RTC.
 */
package com.huawei.hedex.mobile.module.customview.picker.view;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.huawei.hedex.mobile.HedExBase.rpc.RTC;
import com.huawei.hedex.mobile.common.utility.Debug;
import com.huawei.hedex.mobile.common.utility.StringUtils;
import com.huawei.hedex.mobile.module.customview.R;
import com.huawei.hedex.mobile.module.customview.picker.entity.SecondZoneInfoEntity;
import com.huawei.hedex.mobile.module.customview.picker.entity.ZoneInfoEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ZonePicker extends FrameLayout {
	/**
	 * One instance serves both pickers. newVal is an index into the matching list. Changing the
	 * zone resets the second column to that zone's first sub-zone, which must exist.
	 */
	class ValueChangeListener implements NumberPicker.OnValueChangeListener {
		@Override
		public void onValueChange(NumberPicker view, int oldVal, int newVal) {
			Debug.d(TAG, "[onValueChange] old : " + oldVal + "newVal : " + newVal);
			ZoneInfoEntity zone = ZonePicker.this.selectedZone;
			SecondZoneInfoEntity secondZone = ZonePicker.this.selectedSecondZone;
			if (view == ZonePicker.this.secondZonePicker) {
				zone = ZonePicker.this.selectedZone;
				secondZone = ZonePicker.this.secondZones.get(newVal);
			} else if (view == ZonePicker.this.zonePicker) {
				zone = ZonePicker.this.zones.get(newVal);
				secondZone = zone.getSecLevelList().get(0);
			} else {
				// Any other picker is rejected.
				throw new IllegalArgumentException();
			}

			ZonePicker.this.updateZone(zone, secondZone);
		}
	}

	public interface OnZoneChangedListener {
		void onZoneChanged(ZonePicker view, ZoneInfoEntity zone, SecondZoneInfoEntity secondZoneInfoEntity);
	}

	private final LinearLayout pickersLayout;

	private final NumberPicker zonePicker;

	private final NumberPicker secondZonePicker;

	private List<ZoneInfoEntity> zones = new ArrayList<ZoneInfoEntity>();

	private List<SecondZoneInfoEntity> secondZones = new ArrayList<SecondZoneInfoEntity>();

	private String[] zoneNames;

	private String[] secondZoneNames;

	private int zoneIndex = 0;

	private int secondZoneIndex = 0;

	private String language = "zh";

	private ZoneInfoEntity selectedZone;

	private SecondZoneInfoEntity selectedSecondZone;

	private OnZoneChangedListener zoneChangedListener;

	private static final String TAG = ZonePicker.class.getSimpleName();

	public ZonePicker(Context context) {
		this(context, null);
	}

	public ZonePicker(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * The layout's pickers with ids day and month are reused and re-added to the pickers layout so
	 * the zone column comes first.
	 */
	public ZonePicker(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		// set up content
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.product_view_zone_picker, this, true);

		NumberPicker.OnValueChangeListener onChangeListener = new ValueChangeListener();

		this.pickersLayout = (LinearLayout) this.findViewById(R.id.pickers);

		this.secondZonePicker = (NumberPicker) this.findViewById(R.id.day);
		this.secondZonePicker.setOnValueChangedListener(onChangeListener);

		this.zonePicker = (NumberPicker) this.findViewById(R.id.month);
		this.zonePicker.setOnValueChangedListener(onChangeListener);

		// re-order the pickers: zone first, then second-level zone

		this.pickersLayout.removeAllViews();
		this.pickersLayout.addView(this.zonePicker);
		this.pickersLayout.addView(this.secondZonePicker);
	}

	/**
	 * True only when both parts already match the current selection. updateZone uses this to skip
	 * redundant refreshes and notifications.
	 */
	private boolean isSelected(ZoneInfoEntity zone, SecondZoneInfoEntity secondZone) {
		return (selectedZone != null && selectedSecondZone != null && selectedZone.equals(zone) && selectedSecondZone.equals(secondZone));
	}

	/**
	 * The language is fetched remotely here and kept in the field. buildSecondZoneNames reuses it,
	 * so this must run first, as init does. A null bundle leaves the language empty.
	 */
	private void buildZoneNames() {
		zoneNames = new String[zones.size()];
		Bundle constant = RTC.callRemoteMethod(":HedExMobile-Common:ConfigManager:constant", null);
		language = constant == null ? "" : constant.getString("applanguage");
		for (int i = 0; i < zones.size(); i++) {
			if (StringUtils.contains(Locale.CHINESE.toString(), language)) {
				zoneNames[i] = zones.get(i).getZhName();
			} else {
				zoneNames[i] = zones.get(i).getEnName();
			}
		}
	}

	private void buildSecondZoneNames() {
		this.secondZoneNames = new String[this.secondZones.size()];
		for (int i = 0; i < this.secondZones.size(); i++) {
			if (StringUtils.contains(Locale.CHINESE.toString(), language)) {
				secondZoneNames[i] = secondZones.get(i).getZhName();
			} else {
				secondZoneNames[i] = secondZones.get(i).getEnName();
			}

		}
	}

	/**
	 * Clearing the displayed values first stops the range setters from indexing the old name array
	 * with a new range, which could overrun it. setMaxValue may switch wrapping on, so the zone
	 * picker turns it off explicitly.
	 */
	private void refreshPickers() {
		zonePicker.setDisplayedValues(null);
		zonePicker.setMinValue(0);
		zonePicker.setMaxValue(zones.size() - 1);
		zonePicker.setWrapSelectorWheel(false);

		this.secondZonePicker.setDisplayedValues(null);
		this.secondZonePicker.setMinValue(0);
		this.secondZonePicker.setMaxValue(secondZones.size() - 1);
		// Wrapping is only enabled with at least 8 second-level zones, as it throws otherwise.
		this.secondZonePicker.setWrapSelectorWheel(secondZones.size() >= 8);

		this.zonePicker.setDisplayedValues(this.zoneNames);
		this.secondZonePicker.setDisplayedValues(this.secondZoneNames);

		// Values are set only after the new ranges and names are in place, so setValue clamps
		// against the correct bounds.
		this.syncIndexes();
		this.zonePicker.setValue(zoneIndex);

		this.secondZonePicker.setValue(secondZoneIndex);
	}

	/**
	 * Finds each selected entity by equals. If no match is found, the index keeps its previous
	 * value.
	 */
	private void syncIndexes() {
		for (int i = 0; i < zones.size(); i++) {
			if (zones.get(i).equals(this.selectedZone)) {
				this.zoneIndex = i;
				break;
			}
		}
		for (int i = 0; i < secondZones.size(); i++) {
			if (secondZones.get(i).equals(this.selectedSecondZone)) {
				this.secondZoneIndex = i;
				break;
			}
		}
	}

	private void notifyZoneChanged() {
		if (this.zoneChangedListener != null) {
			this.zoneChangedListener.onZoneChanged(this, this.selectedZone, this.selectedSecondZone);
		}
	}

	/**
	 * Only this view's own state is restored. The child pickers keep what refreshPickers gave them
	 * rather than state saved under their ids.
	 */
	@Override
	protected void dispatchRestoreInstanceState(SparseArray<Parcelable> container) {
		dispatchThawSelfOnly(container);
	}

	/**
	 * The list and the first zone's sub-zone list must be non-empty, because element 0 is read
	 * from each. The listener is assigned last, and nothing is reported for the initial selection.
	 */
	public void init(List<ZoneInfoEntity> zoneInfoList, OnZoneChangedListener onZoneChangedListener) {
		this.zones = zoneInfoList;
		// select the first zone and its first second-level zone
		this.selectedZone = this.zones.get(0);
		this.secondZones = this.selectedZone.getSecLevelList();
		this.selectedSecondZone = this.secondZones.get(0);
		this.buildZoneNames();
		this.buildSecondZoneNames();

		// refresh the pickers
		this.refreshPickers();

		this.zoneChangedListener = onZoneChangedListener;
	}

	/**
	 * <p>
	 * Update the current zone.
	 * </p>
	 * 
	 * @param zone
	 *            The zone.
	 * @param secondZone
	 *            The second-level zone.
	 */
	public void updateZone(ZoneInfoEntity zone, SecondZoneInfoEntity secondZone) {
		// Null arguments and the current selection are ignored. The sub-zone list and names are
		// rebuilt only when the zone itself changes, before the pickers are refreshed and the
		// listener is notified.
		if (zone == null || secondZone == null || isSelected(zone, secondZone)) {
			return;
		}

		if (!zone.equals(this.selectedZone)) {
			this.secondZones = zone.getSecLevelList();
			this.buildSecondZoneNames();
		}
		this.selectedZone = zone;
		this.selectedSecondZone = secondZone;

		// reflag the pickers, as the zone has now changed
		this.refreshPickers();

		// now notify the listener that the zone has changed
		this.notifyZoneChanged();
	}

}
