/*
 * Shows one image full screen with fit-to-view, pinch zoom, panning, a double-tap zoom toggle, a
 * loading animation, a failure placeholder and animated GIF frames. The status field picks the
 * drawing routine in onDraw. Touch handlers and load callbacks mostly just change status, scale,
 * pivot and offsets and then invalidate, so each drawing routine finishes the layout work. Images
 * arrive through setmBitmap, through a download via ImageRequstInf handled by
 * MyDownloadImageListener, or as GifRenderTask frames posted through handler onto the view's
 * thread. A single tap schedules a task that finishes the hosting Activity unless a second tap
 * within 300 ms turns it into a double tap; tapping the placeholder reloads instead.
 */
package com.huawei.hedexmobile.image.show.core;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.huawei.hedex.mobile.common.utility.Debug;
import com.huawei.hedex.mobile.common.view.LoadingDialog;
import com.huawei.hedexmobile.image.choose.utils.FileUtil;
import com.huawei.hedexmobile.image.choose.utils.ImageUtil;
import com.huawei.hedexmobile.image.show.activity.ImageViewPager;
import com.huawei.hedexmobile.image.show.core.gifutils.GifFrameReadyCallback;
import com.huawei.hedexmobile.image.show.core.gifutils.GifRenderTask;

import java.io.File;
import java.io.IOException;
import java.util.TimerTask;

public class MyZoomImageView extends View{
	/**
	 * onDraw switches on these values.
	 */
	public static final int STATUS_NULL = -1;//无效状态
	public static final int STATUS_LOADING = 0;//全屏黑色loadding状态
	public static final int STATUS_INIT = 1;//图片初始状态，居中显示
	public static final int STATUS_ZOOM_OUT = 2;//手动缩小的状态，此状态下可任意拖拽图片
	public static final int STATUS_ZOOM_IN = 3;//手动放大的状态，此状态下可任意拖拽图片
	public static final int STATUS_MOVE = 4;//移动状态
	public static final int STATUS_GIF = 5;//gif状态
	public static final float DOUBLE_CLICK_RADIO=2.0f;
	private static final String TAG = MyZoomImageView.class.getSimpleName();
	/**
	 * The starting value 100 matches none of the constants, so onDraw uses its default branch
	 * until layout or a load sets a real state.
	 */
	private int status = 100;
	private Paint paint;
	private Context context;
    private ImageRequstInf imageRequester;
    //上一次触摸坐标
    private float downX = -1;
    private float downY = -1;
    /**
     * 0 means no first tap is pending. A pinch sets it to 1, so the next release is far more than
     * 300 ms past it and only clears it back to 0.
     */
    private long lastClickTime = 0; // 双击判定时间
    private Bitmap currentBitmap; // 当前显示的bitmap

	private Bitmap loadingBitmapOne;
	private Bitmap loadingBitmapTwo;
	private Bitmap loadingBitmapThree;
	private Paint loadingPaint;
	/**
	 * When true, the next double tap multiplies scale by DOUBLE_CLICK_RADIO; each double tap flips
	 * it.
	 */
	private boolean canZoomIn = true; 	// 是否可以放大图片
    /**
     * Set by a widening two-finger gesture so that the next double tap restores the fit view
     * instead of zooming again.
     */
    private boolean pendingReset = false;
	/**
	 * Lets drawGif reset to the fit layout for the first frame only.
	 */
	private boolean needsReset = true;
	/**
	 * Together with the 25 degree step per frame, gives the spin speed of the loading ring.
	 */
	private long refreshDelay = 10;   //loading动画帧率，单位毫秒
	private String httpUrl;                        //图片请求地址
    private String localFilePath; // 本地图片路径
	boolean isLoading = false;
    private int rotationAngle = 0; // 用于旋转
	/**
	 * When true, drawFitImage draws at half the fit scale and a tap reloads instead of zooming.
	 */
	private Boolean showingPlaceholder = false;    // 是否占位图

	/** 图片缩放系数 **/
	private float scale;
	/**
	 * Ratio of the latest scale step; drawZoomedImage uses it to shift the image around the pivot.
	 */
	private float scaleFactor;
	private float minScale;

	/** 移动位置 **/
	private float moveX;
	private float moveY;

	private LoadingDialog loadingDialog;

	/** 控件大小 **/
	private int viewWidth;
	private int viewHeight;
	/**
	 * On-screen size at the current scale; clampTranslation checks pan limits against it.
	 */
	private float scaledWidth;
	private float scaledHeight;

	private Matrix matrix;
    private boolean downloaded = false;
    protected boolean isLoadGifSuccesful = true;

    private double lastPinchDistance;
    private float pivotX;
    private float pivotY;

    /**
     * Cached by drawFitImage; reSetMartix reads these instead of the bitmap.
     */
    int bitmapWidth=0;
    int bitmapHeight=0;
    float scaleX = 0.0f;
    float scaleY = 0.0f;

    float fitScaleX = 0.0f;
    float fitScaleY = 0.0f;

    /**
     * Top-left offset of the image in zoom and move states, kept across draws and cleared by
     * reSetmBitmap. drawFitImage uses its own local offsets and leaves these untouched.
     */
    float translateX = 0.0f;
    float translateY = 0.0f;

	/**
	 * A release within 300 ms of this press counts as a tap in checkDoubleTapWindow.
	 */
	private long lastDownTime = 0;

    private ImageLoadingListener loadingListener;

	/**
	 * When a listener is set, a load failure is reported to it instead of drawing the built-in
	 * placeholder.
	 */
	public interface ImageLoadingListener {
		public void imageLoadSuccess();

		public void imageLoadFial();
	}
	
	public void setImageLoadingListener(ImageLoadingListener listener) {
		this.loadingListener = listener;
	}

	GifRenderTask gifRenderTask;
	
	/**
	 * Stores the bitmap as given and switches to the fit state, so the next draw recomputes scale
	 * for it.
	 */
	public void setmBitmap(Bitmap mBitmap) {
		this.currentBitmap = mBitmap;
		status = STATUS_INIT;
		if (currentBitmap != null) {
			invalidate();
		}
	}
	
	/**
	 * The context must be an Activity, because showLoadingDialog and exitTask cast it to one.
	 */
	public MyZoomImageView(final Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		paint = new Paint();
		matrix = new Matrix();
        loadingDialog = new LoadingDialog(context);
        loadingDialog.setCanceledOnTouchOutside(false);
	}

    /**
     * Draws the source onto a new bitmap of the same size and config, filled first with color -1,
     * which is opaque white. A zero-size source or an OutOfMemoryError leaves the result null, and
     * the failure placeholder is then shown.
     */
    private Bitmap copyBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        //创建与原图同尺寸的空Bitmap，原图无配置时使用RGB_565
        Bitmap copyBitmap = null;
        Config config = Config.RGB_565;
        if (bitmap.getConfig() != null){
            config = bitmap.getConfig();
        }
        if (bitmap.getWidth() > 0 && bitmap.getHeight() > 0){
            try{
                copyBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), config);
            } catch (OutOfMemoryError e){
                handleOutOfMemory();
            }
        }
        if (copyBitmap == null) {
            showLoadFailedPlaceholder();
        }else {
            Canvas canvas = new Canvas();
            canvas.setBitmap(copyBitmap);
            canvas.drawColor(-1);
            Matrix matrix = new Matrix();
            //将原来的Bitmap画到空的Bitmap中
            canvas.drawBitmap(bitmap, matrix, null);
        }
        return copyBitmap;
    }
    // 按手势捏合的比例伸缩图片
    private void scaleByPinch(double dis) {
        if (((status == STATUS_ZOOM_OUT) && (scale < minScale * 4)) || (status == STATUS_ZOOM_IN)) {
            // 进行缩放
            scaleFactor = (float) (dis / lastPinchDistance);
            scale = scale * scaleFactor;
            if (scale > minScale * 4) {
                scale = minScale * 4;
            } else {
                if (scale < minScale / 2) {
                    scale = minScale / 2;
                }
                canZoomIn = true;
            }
            invalidate();
            lastPinchDistance = dis;
        }
	}

    // 将图片等比例缩放至最合适的宽高
	private void drawFitImage(Canvas canvas) {
		if(isBitmapValid(currentBitmap)) {
			matrix.reset();
			// 计算出需要显示的位图的宽高
			bitmapWidth = currentBitmap.getWidth();
			bitmapHeight = currentBitmap.getHeight();
            fitScaleX = (float) viewWidth / bitmapWidth;
            fitScaleY = (float) viewHeight / bitmapHeight;
            // 优先缩放适应短边
            minScale = fitScaleX > fitScaleY ? fitScaleY : fitScaleX;
            scale = minScale;
			matrix.postScale(scale, scale);
			scaledWidth = (int) (bitmapWidth * scale);
			scaledHeight = (int) (bitmapHeight * scale);
            float translateX = (viewWidth - scaledWidth) / 2;
            float translateY = (viewHeight - scaledHeight) / 2;
			matrix.postTranslate(translateX, translateY);
			// 如果是占位图，那么最适合居中显示
			if (showingPlaceholder) {
				matrix.reset();
				scale = scale / 2;
				matrix.postScale(scale, scale);
				float tranX = (viewWidth - (bitmapWidth * scale)) / 2;
				float tranY = (viewHeight - (bitmapHeight * scale)) / 2;
				matrix.postTranslate(tranX, tranY);
			}
			canvas.drawBitmap(currentBitmap, matrix, null);
		}
	}

	/**
	 * Called on release. The first tap records its time. A second tap within 300 ms cancels the
	 * pending exit and toggles zoom around the touch point. If the image was already zoomed,
	 * status goes back to INIT, and drawFitImage restores the fit scale whatever value scale
	 * holds.
	 */
	private void handleTouchUp(MotionEvent event) {
		downX = -1;
		downY = -1;
        // 检测双击操作
        if (checkDoubleTapWindow()) {
            if (lastClickTime == 0) {
                lastClickTime = System.currentTimeMillis();
            } else {
                // 双击判定
                if (System.currentTimeMillis() - lastClickTime < 300) {
                    handler.removeCallbacks(exitTask);
                    lastClickTime = 0;
                    status = canZoomIn ? STATUS_ZOOM_OUT : STATUS_ZOOM_IN;
                    scaleFactor = canZoomIn ? DOUBLE_CLICK_RADIO : 0.5f;
                    // 用户已对图片进行过缩放操作，需要将图片进行缩放还原
                    if (pendingReset || minScale != scale) {
                        canZoomIn = false;
                        pendingReset = false;
                        status = STATUS_INIT;
                    }
                    // Example: zoomed at scale 1.5 with minScale 0.5, canZoomIn has been forced
                    // false, so scale becomes 0.75 and the flag then flips to true for the next
                    // double tap.
                    scale = canZoomIn ? scale * DOUBLE_CLICK_RADIO : scale / DOUBLE_CLICK_RADIO;
                    // 放大缩小按钮切换
                    canZoomIn = (canZoomIn == true) ? false : true;
                    pivotX = event.getX();
                    pivotY = event.getY();
                    if(scale > minScale * 4) {
                        scale = minScale * 4;
                    } else if(scale < minScale) {
                        scale = minScale;
                        reSetmBitmap();
                    }
                    invalidate();
                } else {
                    // A slow second release opens a new window only when none is pending;
                    // otherwise it clears the pending tap.
                    if (lastClickTime == 0 && !pendingReset) {
                        lastClickTime = System.currentTimeMillis();
                    } else {
                        lastClickTime = 0;
                    }
                    // 如果已缩放比例小于最小比例，那么缩放回来
                    if (scale < minScale){
                        scale = minScale;
                        invalidate();
                    }
                }
            }
            //一秒后恢复单击标记
            handler.sendEmptyMessageDelayed(0, 1000);
        }
	}
    /**
     * Does nothing once exitTask has cleared the dialog or the Activity is finishing.
     */
    private void showLoadingDialog(boolean isShow){
        if (loadingDialog == null || ((Activity) context).isFinishing()){
            return;
        }
        if (isShow){
            loadingDialog.show();
        }else {
            if (loadingDialog.isShowing()){
                loadingDialog.dismiss();
            }
        }
    }
    /**
     * True only for http or https schemes, in any letter case; null or empty input gives false.
     */
    private boolean isHttpUrl(String url){
        boolean isHttpUrl=false;
        if(!TextUtils.isEmpty(url)){
            Uri uri=Uri.parse(url);
            String urlScheme=uri.getScheme();
            if(!TextUtils.isEmpty(urlScheme)&&(urlScheme.equalsIgnoreCase("http")||urlScheme.equalsIgnoreCase("https"))){
                isHttpUrl=true;
            }
        }
        return  isHttpUrl;
    }
    /**
     * Removes a cached file that failed GIF decoding so that a new download can replace it;
     * localFilePath must already be set through setUrl.
     */
    private void deleteLocalFile(){
        File file=new File(localFilePath);
        if(file.isFile()){
            file.delete();
        }
    }
    /**
     * On the first frame, reSetmBitmap switches status to INIT, so the next draw fits the frame
     * and leaves the fit transform in matrix. Later frames are drawn with that matrix.
     */
    private synchronized void  drawGif(Canvas canvas){
        if (needsReset) {
            needsReset = false;
            reSetmBitmap();
        }
        showLoadingDialog(false);
        canvas.drawBitmap(currentBitmap, matrix, null);
    }
	/**
	 * 处理手势移动
	 * @param event
	 */
	private void handleTouchMove(MotionEvent event) {
		if (event.getPointerCount() == 2) {
			computeMidpoint(event);
			double dis = getPointerDistance(event);
			status = dis > lastPinchDistance ? STATUS_ZOOM_OUT : STATUS_ZOOM_IN;
			scaleByPinch(dis);
            if (status == STATUS_ZOOM_IN) {
                pendingReset = false;
            }else {
                pendingReset = true;
            }
            isTap = false;
            lastClickTime = 1;
		} else if (event.getPointerCount() == 1) {
			status = STATUS_MOVE;
			float currentX = event.getX();
			float currentY = event.getY();
			if (downX == -1 && downY == -1) {
				downX = currentX;
				downY = currentY;
			}
			moveX = currentX - downX;
			moveY = currentY - downY;
            if (!(Math.abs(moveX) < 5 && Math.abs(moveY) < 5)){
                isTap = false;
            }
			clampTranslation();
			invalidate();
			downX = currentX;
			downY = currentY;
		} else {
			reSetmBitmap();
		}
	}
	/**
	 * 计算手势两指移动的距离
	 * @param event
	 * @return
	 */
	private double getPointerDistance(MotionEvent event) {
		float x = Math.abs(event.getX(0) - event.getX(1));
		float y = Math.abs(event.getY(0) - event.getY(1));
		return Math.sqrt(x * x + y * y);
	}


    // 根据imageView大小，将loading动画展示在中心
	private void drawLoadingAnimation(Canvas canvas) {
        showLoadingDialog(true);
		if(ImageUtil.isBitmapValid(loadingBitmapOne)) {
			// 因为bitmap的坐标是左上角开始的，所以要减去高宽一半
			float loadingX = (float) (getWidth() / 2.0);
			float loadingY = (float) (getHeight() / 2.0);
			float loading_one_centerX = loadingX - (float) (loadingBitmapOne.getWidth() / 2.0);
			float loading_one_centerY = loadingY - (float) (loadingBitmapOne.getHeight() / 2.0);
			// 通过canvas.save(),canvas.restore()来保护Canvas状态
			// 在调用这两个方法的过程中对Canvas做旋转、移动或是缩放，可以只影响被保存的图片或是路径，而不会影响后续的图形
			canvas.save();
			matrix.postTranslate(loading_one_centerX, loading_one_centerY);
			canvas.drawBitmap(loadingBitmapOne, matrix, loadingPaint);
			matrix.reset();
			canvas.restore();
			// loading
			float loading_two_centerX = loadingX - (float) (loadingBitmapTwo.getWidth() / 2.0);
			float loading_two_centerY = loadingY - (float) (loadingBitmapTwo.getHeight() / 2.0);
			canvas.save();
			matrix.postTranslate(loading_two_centerX, loading_two_centerY);
			canvas.drawBitmap(loadingBitmapTwo, matrix, loadingPaint);
			matrix.reset();
			canvas.restore();
			// 旋转的loading
			float loading_three_centerX = (float) (loadingBitmapThree.getWidth() / 2.0);
			float loading_three_centerY = (float) (loadingBitmapThree.getHeight() / 2.0);
			float mx = loadingX - (float) (loadingBitmapThree.getWidth() / 2.0);
			float my = loadingY - (float) (loadingBitmapThree.getHeight() / 2.0);
			canvas.save();
			// 各偏移参照物为屏幕左上角
			matrix.postRotate(rotationAngle, loading_three_centerX, loading_three_centerY);
			matrix.postTranslate(mx, my);
			canvas.drawBitmap(loadingBitmapThree, matrix, loadingPaint);
			matrix.reset();
			canvas.restore();
			// Example: angle 350 becomes 375, which wraps to 15.
			rotationAngle += 25;
			rotationAngle = rotationAngle % 360;
			postInvalidateDelayed(refreshDelay);
		}
	}

    // 主要判断的逻辑包括双击判断，及主动点击后的加载高清大图的逻辑操作
	private boolean checkDoubleTapWindow() {
        boolean isTapCenter = false;
		if (scale < minScale) {
			reSetMartix();
		}
		// 判断双击的条件
        if((int)(System.currentTimeMillis() - lastDownTime) < 300){
            if (isTap) {
                handler.postDelayed(exitTask, 300);
            }
            if(showingPlaceholder) {
                isTapCenter = true;
                handler.removeCallbacks(exitTask);
                reloadImage();
            }
        }
        if(isTapCenter) {
            return false;
        }
        return true;
	}

    /**
     * Creates missing parent folders and the file itself, only logging failures. It returns the
     * same File even if creation failed, and null when the file or its parent is null.
     */
    public static File createFile(File file) {
        if (file != null) {
            if (file.getParentFile() != null) {
                if (!file.getParentFile().exists()) {
                    if (!file.getParentFile().mkdirs()) {
                        Log.d(TAG, "file make dir " + file.getParentFile().getPath() + " failed.");
                    }
                }
                try {
                    file.createNewFile();
                } catch (IOException e) {
                    Debug.e(TAG, "IOException");
                }
                return file;
            }
        }
        return null;
    }
	/**
	 * Trims moveX and moveY so that no image edge moves inside the view. Example: viewWidth 1080,
	 * scaledWidth 2000, translateX -900 and moveX -50 would leave a gap at the right, so moveX
	 * becomes (1080-2000)+900 = -20. Hitting a horizontal edge lets the parent intercept touches
	 * again.
	 */
	private void clampTranslation() {
        if (translateX + moveX > 0) {
            moveX = -translateX;
            getParent().requestDisallowInterceptTouchEvent(false);
            // X轴移动的距离如果小于初始化小于图片宽度的距离是，只能向左移（移动到图片位于右边框）
        } else if ((viewWidth -(translateX + moveX)) > scaledWidth) {
            moveX = 0;
            moveX = (viewWidth - scaledWidth) - translateX;
            getParent().requestDisallowInterceptTouchEvent(false);
        }

        // Y轴移动的距离如果超过初始化超出图片宽度只能向右移（移动到图片位于左边框）
        if (translateY + moveY > 0) {
            moveY = -translateY;
            // Y轴如果小于初始化小于图片高度的距离是，只能向左移（移动到图片位于右边框）
        } else if ((viewHeight - (translateY + moveY)) > scaledHeight) {
            moveY = viewHeight - scaledHeight - translateY;
        }
	}
    // 该状态为移动大图，而非初始化产生的移动,handleeTouchMove手势移动会使用
	private void drawMovingImage(Canvas canvas) {
		matrix.reset();
		// 进行边界检查，保证图片四边不出现空白
        translateX += moveX;
        translateY += moveY;
        float scaleWidth = currentBitmap.getWidth() * scale;
        float scaleHeight = currentBitmap.getHeight() * scale;
        if(scaleWidth < viewWidth) {
            translateX = (viewWidth - scaleWidth) / 2;
        }
        if(scaleHeight < viewHeight) {
            translateY = (viewHeight - scaleHeight) / 2;
        }
        matrix.postScale(scale, scale);
        matrix.postTranslate(translateX, translateY);
        if(scale <= minScale) {
            reSetMartix();
        }
        canvas.drawBitmap(currentBitmap, matrix, null);
	}
	// 只选取前两个手指计算中心点
	private void computeMidpoint(MotionEvent event) {
		float x = event.getX(0);
		float y = event.getY(0);
		float x1 = event.getX(1);
		float y1 = event.getY(1);
		pivotX = (x + x1)/2;
		pivotY = (y + y1)/2;
	}

	// 图片加载失败，显示失败占位图
	private void showLoadFailedPlaceholder() {
        if(loadingListener != null){
            loadingListener.imageLoadFial();
        }else {
            if(!isBitmapValid(currentBitmap)) {
                int loadFailIcon = context.getResources().getIdentifier("load_fail", "drawable",
                        context.getPackageName());
                Options opt = new Options();
                opt.inPreferredConfig = Bitmap.Config.RGB_565;
                opt.inSampleSize = 2;
                opt.inScaled = true;
                currentBitmap = BitmapFactory.decodeResource(getResources(), loadFailIcon, opt);
                currentBitmap =  copyBitmap(currentBitmap);
                status = STATUS_INIT;
                showingPlaceholder = true;
                invalidate();
            }
        }
    }
	// 按缩放比例伸缩图片，该状态出现于手工操作产生的放大或者缩小
	private void drawZoomedImage(Canvas canvas) {
		matrix.reset();
		// 对图片进行缩放处理
        matrix.postScale(scale, scale);
        // 计算移动位移，以pivot中点进行矩阵偏移
        float scaleWidth = currentBitmap.getWidth() * scale;
        float scaleHeight = currentBitmap.getHeight() * scale;
        // 缩放之后进行边界检查，防止出现空白
        if(scaleWidth < viewWidth) {
            translateX = (viewWidth - scaleWidth) / 2;
        } else {
            translateX = translateX + pivotX * (1 - scaleFactor);
            if(translateX > 0) {
                translateX = 0;
            } else if((viewWidth - translateX) > scaleWidth) {
                translateX = viewWidth - scaleWidth;
            }
        }
        if(scaleHeight < viewHeight) {
            translateY = (viewHeight - scaleHeight) / 2;
        } else {
            translateY = translateY + pivotY * (1 - scaleFactor);
            if(translateY > 0) {
                translateY = 0;
            } else if((viewHeight - translateY) > scaleHeight) {
                translateY = viewHeight - scaleHeight;
            }
        }
        matrix.postTranslate(translateX, translateY);
        scaledWidth = scaleWidth;
        scaledHeight = scaleHeight;
        canvas.drawBitmap(this.currentBitmap, matrix, null);
	}

	private void reloadImage() {
		startLoadingImg();
	}

    /**
     * Only acts when hosted in ImageViewPager, asking it to clear its lists and reinitialise.
     */
    private void handleOutOfMemory() {
        if(context instanceof ImageViewPager) {
            ((ImageViewPager) context).clearnAllLIstAndReInit();
        }
    }
	/**
	 * Renders the drawable at its intrinsic size into an ARGB_8888 bitmap; returns null on
	 * OutOfMemoryError.
	 */
	public Bitmap drawableToBitmap(Drawable drawable) {
        Bitmap bitmap = null;
        try {
            bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(),
                    Config.ARGB_8888);
        } catch (OutOfMemoryError outOfMemoryError) {
            Debug.e(TAG, outOfMemoryError);
            return null;
        }
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
		drawable.draw(canvas);
		return bitmap;

	}
	public int getCurrentStatus(){
		return status;
	}
	public String getHttpUrl(){
		return httpUrl;
	}
	public String getlocalUrl() {
        return localFilePath;
    }
	public boolean isBitmapValid(Bitmap bitmap) {
        return bitmap != null && !bitmap.isRecycled();
    }
    /**
     * desc:设置的图片是否已经回收
     */
	public boolean isSetBitmap(){
		return currentBitmap != null && !currentBitmap.isRecycled();
	}
	/**
	 * Draws only when a valid bitmap exists or the loading animation is active. The default
	 * branch, hit after a cancel sets STATUS_NULL or before any state is set, draws with whatever
	 * transform matrix holds.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (isBitmapValid(currentBitmap)||status == STATUS_LOADING) {
			switch (status) {
				case STATUS_LOADING:
					drawLoadingAnimation(canvas);
					break;
				case STATUS_INIT:
					drawFitImage(canvas);
					break;
				case STATUS_ZOOM_IN:
					drawZoomedImage(canvas);
					break;
				case STATUS_ZOOM_OUT:
					drawZoomedImage(canvas);
					break;
				case STATUS_MOVE:
					drawMovingImage(canvas);
					break;
	            case STATUS_GIF:
	                drawGif(canvas);
	                break;
				default:
                    showLoadingDialog(false);
					canvas.drawBitmap(currentBitmap, matrix, paint);
			}
		}
	}
	/**
	 * Caches the view size only when the bounds changed, and returns to the fit state so scale is
	 * recomputed for the new size.
	 */
	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// 获取viewWidth,viewHeight宽高，设置初始状态
		if(changed) {
			viewWidth = getWidth();
			viewHeight = getHeight();
			if(isBitmapValid(currentBitmap)) {
				status = STATUS_INIT;
			}
			invalidate();
		}
	}
	/**
	 * While loading, touches go to the default View handling and the parent may intercept;
	 * otherwise the event is always consumed.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean result = true;
		if(status == STATUS_LOADING){
			getParent().requestDisallowInterceptTouchEvent(false);
			result = super.onTouchEvent(event);
		}else{
	        switch (event.getActionMasked()) {
	            case MotionEvent.ACTION_DOWN:
	                lastDownTime = System.currentTimeMillis();
	                getParent().requestDisallowInterceptTouchEvent(true);
                    isTap = true;
	                break;
	            case MotionEvent.ACTION_UP:
	            	handleTouchUp(event);
	                break;
	            case MotionEvent.ACTION_CANCEL:
	            	status = STATUS_NULL;
	                // 请ParentView中断对Touch操作的拦截
	                getParent().requestDisallowInterceptTouchEvent(true);
	                downX = -1;
	                downY = -1;
	                if(scale < minScale) {
	                	reSetmBitmap();
					}
	                break;
	            // 多点
	            case MotionEvent.ACTION_POINTER_DOWN:
	                // 只处理两点的情况
	                if (event.getPointerCount() == 2) {
	                    // Seeds the reference distance so that the first two-finger move yields a
	                    // ratio near 1.
	                    lastPinchDistance = getPointerDistance(event);
	                }
	                break;
	            case MotionEvent.ACTION_POINTER_UP:
	                if(scale < minScale) {
	                	reSetmBitmap();
					}
	                break;
	            case MotionEvent.ACTION_MOVE:
	            	handleTouchMove(event);
	                break;
	            default:
	            	reSetmBitmap();
	                break;
	        }
		}
        return result;
    }

    /**
     * Shows a copy of the frame and switches to the GIF state. If the copy fails, copyBitmap has
     * already shown the failure placeholder.
     */
    public void putGifBitmap(Bitmap bitmap){
        currentBitmap = copyBitmap(bitmap);
        status = STATUS_GIF;
        if(currentBitmap != null){
            invalidate();
        }
    }

    /**
     * Rebuilds the fit transform from the cached bitmap size and sets scale back to the fit value,
     * without changing status.
     */
    public void reSetMartix() {
		matrix.reset();
        // 计算出需要显示的位图的宽高
        fitScaleX = (float) viewWidth / bitmapWidth;
        fitScaleY = (float) viewHeight / bitmapHeight;
        // 优先缩放适应短边
        minScale = fitScaleX > fitScaleY ? fitScaleY : fitScaleX;
        scale = minScale;
        matrix.postScale(scale, scale);
        scaledWidth = (int) (bitmapWidth * scale);
        scaledHeight = (int) (bitmapHeight * scale);
        float tranX = (viewWidth - scaledWidth) / 2;
        float tranY = (viewHeight - scaledHeight) / 2;
        matrix.postTranslate(tranX, tranY);
	}
	/**
	 * Returns to the fit state and clears the pan offsets; the fit itself is computed on the next
	 * draw.
	 */
	public void reSetmBitmap(){
		status = STATUS_INIT;
		translateX = 0;
		translateY = 0;
		invalidate();
	}
	/**
	 * After this, onDraw draws nothing until a new bitmap arrives, unless status is LOADING.
	 */
	public void release(){
		if(currentBitmap != null && !currentBitmap.isRecycled()) {
			currentBitmap.recycle();
			currentBitmap = null;
		}
		if(null != paint)
			paint.reset();
		destroyDrawingCache();
	}
	public void setHttpUrl(String url) {
		this.httpUrl = url;
	}
	
	public void setImageRequstInf(ImageRequstInf imageRequester){
		this.imageRequester = imageRequester;
	}
	public void setLoading(boolean loading, String url){
		this.httpUrl = url;
		invalidate();
	}
	
	/**
	 * Local path where downloads are saved, which GIF decoding reads from and which is deleted
	 * after a decode failure.
	 */
	public void setUrl(String url) {
		this.localFilePath = url;
	}
	/**
	 * Bound to the looper of the thread that creates the view. Messages with what STATUS_GIF carry
	 * a frame to show. Every message, including the delayed empty one from handleTouchUp, re-arms
	 * tap detection.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(msg.what==STATUS_GIF){
				putGifBitmap((Bitmap)msg.obj);
			}
			isTap = true;
		};
	};
    private boolean isTap = true;
    /**
     * Run through handler.postDelayed as a Runnable. It stops GIF rendering, clears the dialog so
     * showLoadingDialog no longer acts, and finishes the Activity.
     */
    private TimerTask exitTask = new TimerTask() {
        @Override
        public void run() {
            if(gifRenderTask!=null){
                gifRenderTask.stop();
            }
            loadingDialog=null;
    		((Activity)context).finish();
        }
    };
	/**
	 * Decodes the GIF at localFilePath unless an earlier decode failed. Frames are posted through
	 * handler onto the view's thread. A failed decode deletes the file and downloads again;
	 * setting isLoadGifSuccesful to false lets startLoadingImg get past its early return.
	 */
	public void startGifExecute() {
		reSetmBitmap();
		if(isLoadGifSuccesful){
			gifRenderTask=new GifRenderTask(localFilePath, new GifFrameReadyCallback() {
				
				@Override
				public void onFrameReady(Bitmap bitmap, boolean isSuccess) {
					if(isSuccess) {
						if(bitmap != null) {
							handler.obtainMessage(STATUS_GIF, bitmap).sendToTarget();
							isLoadGifSuccesful = isSuccess;
						} else {
							handleOutOfMemory();
						}
					}else{
						isLoadGifSuccesful=isSuccess;
						//说明是坏的gif图片,先把坏文件删除。
						deleteLocalFile();
						//然后重新下载图片
						startLoadingImg();
					}
					
				}
			});
		}
	}
	/**
	 * 加载网络图片
	 */
    public void startLoadingImg(){
    	if(isLoadGifSuccesful && isBitmapValid(currentBitmap) && !showingPlaceholder){
    		return;
    	}else{
            // 不是网络地址则显示加载失败占位图
    		if(!isHttpUrl(httpUrl)) {
                showLoadFailedPlaceholder();
            }else{
                if(imageRequester!=null){
					imageRequester.request(httpUrl, new MyDownloadImageListener(this));
                }
            }
    	}
    }
	/**
	 * Static nested class that reaches the view only through the reference it is given.
	 */
	private static class MyDownloadImageListener implements DownloadImageListener {
		MyZoomImageView zoomView;
		long startTime;
		public MyDownloadImageListener(MyZoomImageView view) {
			zoomView=view;
		}
		/**
		 * Writes the bytes to localFilePath, logging write errors only. If a GIF renderer exists,
		 * it keeps a copy of the current image, stops that renderer and starts a new one on the
		 * downloaded bytes. A valid bitmap clears the placeholder state, returns to the fit view
		 * and notifies the listener; otherwise the failure placeholder is shown.
		 */
		private void handleDownloaded(Bitmap downLoadedBitmap,byte[] buffer) {
            //隐藏掉loadingDialog
            zoomView.showLoadingDialog(false);
            zoomView.currentBitmap = downLoadedBitmap;
            try {
                FileUtil.byteToFile(buffer,zoomView.localFilePath);
            } catch (IOException e) {
                Debug.e(TAG, "IOException");
            }
            if (zoomView.isBitmapValid(zoomView.currentBitmap)) {
                //如果是gif图
                if (zoomView.gifRenderTask != null) {
                    // 先取得当前图片的副本
                    zoomView.currentBitmap = zoomView.copyBitmap(zoomView.currentBitmap);
                    zoomView.gifRenderTask.stop();
                    zoomView.gifRenderTask = new GifRenderTask(buffer, new GifFrameReadyCallback() {

                        @Override
                        public void onFrameReady(Bitmap bitmap,boolean isSuccess) {
                            if (isSuccess && bitmap != null) {
                                zoomView.handler.obtainMessage(STATUS_GIF, bitmap).sendToTarget();
                            }
                            else if (isSuccess && bitmap == null) {
                                zoomView.handleOutOfMemory();
                            }
                        }
                    });
                }
                zoomView.showingPlaceholder = false;
                zoomView.downloaded = true;
                zoomView.status = STATUS_INIT;
                zoomView.invalidate();
                if (zoomView.loadingListener != null) {
                    zoomView.loadingListener.imageLoadSuccess();
                }
            } else {
                zoomView.showLoadFailedPlaceholder();
            }
		}
		/**
		 * Leaves the loading state first so the spinner stops rescheduling, then shows the failure
		 * placeholder.
		 */
		@Override
		public void onError() {
            zoomView.showLoadingDialog(false);
			if (zoomView.status == STATUS_LOADING) {
				zoomView.status = STATUS_INIT;
				zoomView.invalidate();
			}
			zoomView.showLoadFailedPlaceholder();
		}
		@Override
		public void onFinished(Bitmap downLoadedBitmap, byte[] buffer) {
			handleDownloaded(downLoadedBitmap,buffer);
		}
		/**
		 * The dialog appears on every progress call, but the full-screen animation starts only
		 * after 3000 ms since onStart and only while no download has finished.
		 */
		@Override
		public void onProgress() {
			//尚未下载完成且超过3秒时显示loading动画
            zoomView.showLoadingDialog(true);
            if (!zoomView.downloaded) {
                if ((System.currentTimeMillis() - startTime) > 3000) {
                    zoomView.status = STATUS_LOADING;
                    zoomView.invalidate();
                }
            }			
		}
		@Override
		public void onStart() {
			startTime = System.currentTimeMillis();
		}
	}
	/**
	 * Stops frame delivery if a GIF renderer exists.
	 */
	public void stopGifExecute() {
		if(gifRenderTask!=null)
			gifRenderTask.stop();
	}

}
