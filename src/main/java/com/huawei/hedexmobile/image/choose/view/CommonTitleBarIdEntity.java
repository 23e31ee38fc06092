/*
 * Lazily created singleton holding the resource ids CommonTitleBar needs. Layout view ids are
 * resolved by name in the constructor from the package of the first Context passed in. The
 * styleable array and attribute indices start empty and are filled through setters, then read by
 * CommonTitleBar.parseAttrs through the matching getters. Only ints are stored, so no Context is
 * kept alive. Resources.getIdentifier returns 0 for any name it cannot find.
 */
package com.huawei.hedexmobile.image.choose.view;

import android.content.Context;

public class CommonTitleBarIdEntity {
    /**
     * View ids resolved by name in the constructor; each stays 0 if the layout has no view with
     * that name.
     */
    private int titleViewId;
    private int mainLayoutId;
    private int leftBtnLayoutId;
    private int rightBtnLayoutId;
    private int leftBtnId;
    private int centerCheckBoxId;
    private int rightBtnId;
    private int extBtnId;
    /**
     * Created by the first getInstace call; every later call returns the same ids whatever Context
     * it passes.
     */
    private static CommonTitleBarIdEntity instance;
    /**
     * Null until setCommonTitleBar is called. The int fields below are positions in this array, as
     * obtainStyledAttributes and the TypedArray getters expect.
     */
    private int[] commonTitleBarStyleable;
    /**
     * All attribute indices default to 0 until their setters run, which would point every lookup
     * at the array's first entry.
     */
    private int titleAttrId;
    private int visibleViewAttrId;
    private int titleGravityAttrId;
    private int leftBtnTextAttrId;
    private int extBtnTextAttrId;
    private int rightBtnTextAttrId;
    private int leftBtnTextColorAttrId;
    private int extBtnTextColorAttrId;
    private int rightBtnTextColorAttrId;
    private int leftBtnBackgroundAttrId;
    private int centerCbBackgroundAttrId;
    private int extBtnBackgroundAttrId;
    private int rightBtnBackgroundAttrId;
    private int rightBtnTextSizeAttrId;

    /**
     * These names must match the ids used in the inflated title bar layout.
     */
    private CommonTitleBarIdEntity(Context context) {
        titleViewId = context.getResources().getIdentifier("tv_title", "id", context.getPackageName());
        mainLayoutId = context.getResources().getIdentifier("ll_titleBar", "id", context.getPackageName());
        leftBtnLayoutId = context.getResources().getIdentifier("ll_left", "id", context.getPackageName());
        rightBtnLayoutId = context.getResources().getIdentifier("ll_right", "id", context.getPackageName());
        leftBtnId = context.getResources().getIdentifier("btn_left", "id", context.getPackageName());
        centerCheckBoxId = context.getResources().getIdentifier("cb_center", "id", context.getPackageName());
        rightBtnId = context.getResources().getIdentifier("btn_right", "id", context.getPackageName());
        extBtnId = context.getResources().getIdentifier("btn_ext", "id", context.getPackageName());
    }

    /**
     * The Context only matters on the first call, because it fixes the package used to resolve
     * ids.
     */
    public static CommonTitleBarIdEntity getInstace(Context context) {
        if (instance == null) {
            instance = new CommonTitleBarIdEntity(context);
        }
        return instance;
    }

    /**
     * Attribute getters return whatever the setters stored; CommonTitleBar.parseAttrs calls one
     * for each attribute it reads.
     */
    public int[] getCommonTitleBar() {
        return commonTitleBarStyleable;
    }

    public int getCommonTitleBar_center_cb_background() {
        return centerCbBackgroundAttrId;
    }

    public int getCommonTitleBar_ext_btn_background() {
        return extBtnBackgroundAttrId;
    }

    public int getCommonTitleBar_ext_btn_text() {
        return extBtnTextAttrId;
    }

    public int getCommonTitleBar_ext_btn_text_color() {
        return extBtnTextColorAttrId;
    }

    public int getCommonTitleBar_left_btn_background() {
        return leftBtnBackgroundAttrId;
    }

    public int getCommonTitleBar_left_btn_text() {
        return leftBtnTextAttrId;
    }

    public int getCommonTitleBar_left_btn_text_color() {
        return leftBtnTextColorAttrId;
    }

    public int getCommonTitleBar_right_btn_background() {
        return rightBtnBackgroundAttrId;
    }

    public int getCommonTitleBar_right_btn_text() {
        return rightBtnTextAttrId;
    }

    public int getCommonTitleBar_right_btn_text_color() {
        return rightBtnTextColorAttrId;
    }

    public int getCommonTitleBar_right_btn_text_size() {
        return rightBtnTextSizeAttrId;
    }

    public int getCommonTitleBar_title() {
        return titleAttrId;
    }

    public int getCommonTitleBar_title_gravity() {
        return titleGravityAttrId;
    }

    public int getCommonTitleBar_visible_view() {
        return visibleViewAttrId;
    }

    /**
     * View id getters return the values resolved in the constructor; CommonTitleBar uses them with
     * findViewById and to recognize clicks on the left layout.
     */
    public int getID_TITLE() {
        return titleViewId;
    }

    public int getID_MAIN_LAYOUT() {
        return mainLayoutId;
    }

    public int getID_LEFT_BTN_LAYOUT() {
        return leftBtnLayoutId;
    }

    public int getID_RIGHT_BTN_LAYOUT() {
        return rightBtnLayoutId;
    }

    public int getID_LEFT_BTN() {
        return leftBtnId;
    }

    public int getID_CENTER_CB() {
        return centerCheckBoxId;
    }

    public int getID_RIGHT_BTN() {
        return rightBtnId;
    }

    public int getID_EXT_BTN() {
        return extBtnId;
    }

    /**
     * Setters store the styleable array and attribute indices. Because the instance is shared,
     * they must run before any CommonTitleBar is inflated from XML and they affect every bar
     * created afterwards.
     */
    public void setCommonTitleBar(int[] commonTitleBar) {
        this.commonTitleBarStyleable = commonTitleBar;
    }

    public void setCommonTitleBar_center_cb_background(int commonTitleBar_center_cb_background) {
        this.centerCbBackgroundAttrId = commonTitleBar_center_cb_background;
    }

    public void setCommonTitleBar_ext_btn_background(int commonTitleBar_ext_btn_background) {
        this.extBtnBackgroundAttrId = commonTitleBar_ext_btn_background;
    }

    public void setCommonTitleBar_ext_btn_text(int commonTitleBar_ext_btn_text) {
        this.extBtnTextAttrId = commonTitleBar_ext_btn_text;
    }

    public void setCommonTitleBar_ext_btn_text_color(int commonTitleBar_ext_btn_text_color) {
        this.extBtnTextColorAttrId = commonTitleBar_ext_btn_text_color;
    }

    public void setCommonTitleBar_left_btn_background(int commonTitleBar_left_btn_background) {
        this.leftBtnBackgroundAttrId = commonTitleBar_left_btn_background;
    }

    public void setCommonTitleBar_left_btn_text(int commonTitleBar_left_btn_text) {
        this.leftBtnTextAttrId = commonTitleBar_left_btn_text;
    }

    public void setCommonTitleBar_left_btn_text_color(int commonTitleBar_left_btn_text_color) {
        this.leftBtnTextColorAttrId = commonTitleBar_left_btn_text_color;
    }

    public void setCommonTitleBar_right_btn_background(int commonTitleBar_right_btn_background) {
        this.rightBtnBackgroundAttrId = commonTitleBar_right_btn_background;
    }

    public void setCommonTitleBar_right_btn_text(int commonTitleBar_right_btn_text) {
        this.rightBtnTextAttrId = commonTitleBar_right_btn_text;
    }

    public void setCommonTitleBar_right_btn_text_color(int commonTitleBar_right_btn_text_color) {
        this.rightBtnTextColorAttrId = commonTitleBar_right_btn_text_color;
    }

    public void setCommonTitleBar_right_btn_text_size(int commonTitleBar_right_btn_text_size) {
        this.rightBtnTextSizeAttrId = commonTitleBar_right_btn_text_size;
    }

    public void setCommonTitleBar_title(int commonTitleBar_title) {
        this.titleAttrId = commonTitleBar_title;
    }

    public void setCommonTitleBar_title_gravity(int commonTitleBar_title_gravity) {
        this.titleGravityAttrId = commonTitleBar_title_gravity;
    }

    public void setCommonTitleBar_visible_view(int commonTitleBar_visible_view) {
        this.visibleViewAttrId = commonTitleBar_visible_view;
    }

}
