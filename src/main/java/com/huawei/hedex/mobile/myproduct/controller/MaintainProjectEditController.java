/*
 * Shows a bottom-anchored dialog of maintenance-cycle buttons and reports the chosen cycle to a
 * caller-supplied listener. The caller builds the controller with the current cycle label, then
 * calls showCycleSelect, which stores the listener, builds the dialog, colours the button whose
 * label matches that cycle and wires every button to one shared click listener. A click on a cycle
 * button sends its label and number to the listener, and then the dialog closes.
 */
package com.huawei.hedex.mobile.myproduct.controller;

import android.app.AlertDialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.huawei.hedex.mobile.myproduct.R;

public class MaintainProjectEditController {
    /**
     * Used both to build the dialog and to look up the cycle labels and the highlight colour.
     */
    private Context context;

    /**
     * Set on each showCycleSelect call and read by the click listener; a null here means clicks
     * neither report nor dismiss.
     */
    private CycleSelectListener cycleListener;

    /**
     * Replaced on every showCycleSelect call, so the click listener dismisses only the most
     * recently shown dialog.
     */
    private AlertDialog cycleDialog;

    /**
     * Assigned only in the constructor, so every later showCycleSelect highlights this value even
     * after a different choice was reported.
     */
    private String cycle = "";


    public MaintainProjectEditController(Context context, String cycle) {
        this.context = context;
        this.cycle = cycle;
    }

    /**
     * Shows the bottom dialog for choosing a maintenance cycle and highlights the current one.
     */
    public void showCycleSelect(CycleSelectListener listener) {
        cycleListener = listener;
        // The dialog is shown before its window content is replaced, because show() is when the
        // alert builds its own layout, and content set earlier would be overwritten.
        cycleDialog = new AlertDialog.Builder(context).create();
        cycleDialog.show();
        cycleDialog.setCanceledOnTouchOutside(true);
        Window window = cycleDialog.getWindow();
        window.setContentView(R.layout.maintain_cycle_select_layout);
        window.setGravity(Gravity.BOTTOM);
        // Full width and wrapped height, together with bottom gravity, make the dialog sit as a
        // strip along the bottom of the screen.
        window.setLayout(android.view.WindowManager.LayoutParams.FILL_PARENT,
                android.view.WindowManager.LayoutParams.WRAP_CONTENT);
        Button btn_month = (Button) window.findViewById(R.id.one_month);
        Button btn_seanson = (Button) window.findViewById(R.id.three_month);
        Button btn_halfyear = (Button) window.findViewById(R.id.six_month);
        Button btn_year = (Button) window.findViewById(R.id.tweleve_month);
        Button btn_no = (Button) window.findViewById(R.id.no_month);
        Button btn_cancel = (Button) window.findViewById(R.id.btn_cancel);

        // Matching ignores case and compares against the localized labels, so a cycle saved as
        // "Half Year" still matches "half year". When no label matches, no button is highlighted.
        if (cycle.equalsIgnoreCase(context.getString(R.string.one_month))) {
            btn_month.setTextColor(context.getResources().getColor(R.color.blue_16d));
        } else if (cycle.equalsIgnoreCase(context.getString(R.string.one_season))) {
            btn_seanson.setTextColor(context.getResources().getColor(R.color.blue_16d));
        } else if (cycle.equalsIgnoreCase(context.getString(R.string.half_year))) {
            btn_halfyear.setTextColor(context.getResources().getColor(R.color.blue_16d));
        } else if (cycle.equalsIgnoreCase(context.getString(R.string.one_year))) {
            btn_year.setTextColor(context.getResources().getColor(R.color.blue_16d));
        } else if (cycle.equalsIgnoreCase(context.getString(R.string.not_remaind))) {
            btn_no.setTextColor(context.getResources().getColor(R.color.blue_16d));
        }
        // All six buttons share one listener, which tells them apart by view id.
        btn_month.setOnClickListener(clickListener);
        btn_seanson.setOnClickListener(clickListener);
        btn_halfyear.setOnClickListener(clickListener);
        btn_year.setOnClickListener(clickListener);
        btn_no.setOnClickListener(clickListener);
        btn_cancel.setOnClickListener(clickListener);
    }

    /**
     * 保养间隔时间选择
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int id = view.getId();
            if (cycleListener != null) {
                if (id == R.id.one_month) {
                    cycleListener.onSelect(context.getString(R.string.one_month), 1);
                } else if (id == R.id.three_month) {
                    cycleListener.onSelect(context.getString(R.string.one_season), 3);
                } else if (id == R.id.six_month) {
                    cycleListener.onSelect(context.getString(R.string.half_year), 6);
                } else if (id == R.id.tweleve_month) {
                    cycleListener.onSelect(context.getString(R.string.one_year), 12);
                } else if (id == R.id.no_month) {
                    cycleListener.onSelect(context.getString(R.string.not_remaind), 0);
                }
                // Dismissal runs for every button, cancel included, but only inside the listener
                // null check.
                cycleDialog.dismiss();
            }
        }
    };

    /**
     * The cycle parameter is the localized label shown on the button, and cycleValue is the number
     * paired with it in the click listener.
     */
    public interface CycleSelectListener {
        public void onSelect(String cycle, int cycleValue);
    }

}
