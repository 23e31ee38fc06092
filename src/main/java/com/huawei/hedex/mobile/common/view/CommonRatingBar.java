/*
 * Draws a row of star images and fills part of it to show a rating value. The constructor reads
 * the XML attributes and decodes the base and fill images into the shared bitmap cache. onMeasure
 * fixes the view size, then generateBitmaps builds one full-row base bitmap and one full-row fill
 * bitmap, and updateClip turns the rating into a clip width. onDraw paints the whole base row and
 * then only the clipRect part of the fill row. When isIndicator is false, touches are mapped to a
 * step count and a rounded rating. Setters that change the rating or the layout recompute the
 * clip.
 */
package com.huawei.hedex.mobile.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.huawei.hedex.mobile.common.R;
import com.huawei.hedex.mobile.common.utility.CacheManager;
import com.huawei.hedex.mobile.common.utility.Debug;
import com.huawei.hedex.mobile.common.utility.ImageUtil;

public class CommonRatingBar extends View {
	private static final String TAG = CommonRatingBar.class.getSimpleName();
	
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * Fraction of a star covered by one step; stepsPerStar is derived from it as (int)(1 /
	 * stepSize), so 0.5 gives 2 steps per star.
	 */
	private float stepSize = 1.0f;
	private int stepsPerStar = 1;
	private float rating = 0;
	/**
	 * Digits after the decimal point in stepSize's string form, used to round ratings set by
	 * touch.
	 */
	private int ratingPrecision = 1;
	private int measuredWidth = 0;
	private int measuredHeight = 0;
	private int itemWidth = 0;
	private int itemHeight = 0;
	private int numStars = 5;
	/**
	 * -1 means the attribute was not set; parseAttrs then replaces it with 40% of itemWidth.
	 */
	private int marginBetween = -1;
	private Matrix scaleMatrix = new Matrix();	
	private boolean isIndicator = true;
	private int baseResId = -1;
	private int fillResId = -1;
	private int orientation = 0;
	private Bitmap baseBitmap = null;
	private Bitmap fillBitmap = null;
	/**
	 * Left and top stay 0; updateClip sets right and bottom, and onDraw uses the rect as both
	 * source and destination.
	 */
	private Rect clipRect = new Rect(0, 0, 0, 0);
	/**
	 * Last step count set by touch, so moves that stay inside the same step cause no recompute.
	 */
	private int stepCount = 0;
	
	public CommonRatingBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		if (null != getLayoutParams()) {
			measuredWidth = getLayoutParams().width;
			measuredHeight = getLayoutParams().height;
			
			Debug.d(TAG, "[CommonRatingBar] view width : " + measuredWidth + " , height : " + measuredHeight);
		}
		// Before layout the view has no size yet; these values are overwritten in onMeasure, and
		// generateBitmaps has fallbacks for a non-positive width.
		measuredWidth = getWidth();
		measuredHeight = getHeight();
		Debug.d(TAG, "[CommonRatingBar] view width : " + measuredWidth + " , height : " + measuredHeight);
		
		// Attributes are read first so that the image ids and sizes are known before any measure
		// pass.
		parseAttrs(attrs);
		setOrientation(0);
	}

	private void generateBitmaps() {
		Debug.d(TAG, "[generateBitmap] ");
		int generateWidth = measuredWidth;
		int generateHeight = itemHeight;
		// An image that is not in the cache gives no bitmap, and the validity checks below skip it.
		Bitmap baseSource = CacheManager.getCacheBitmap(baseResId);
		Bitmap base = ImageUtil.isBitmapValid(baseSource)
				? Bitmap.createScaledBitmap(baseSource, itemWidth, itemHeight, false) : null;
		// Without a measured width, the row is sized to numStars scaled stars with no margins, or
		// else to the view's current size.
		if (generateWidth <= 0) {
			if (ImageUtil.isBitmapValid(base)) {
				int width = base.getWidth();
				generateWidth = width * numStars;
				generateHeight = base.getHeight();
			} else {
				generateWidth = getWidth();
				generateHeight = getHeight();
			}
		}
		if (generateWidth > 0 && generateHeight > 0) {
			if (ImageUtil.isBitmapValid(base)) {
				baseBitmap = Bitmap.createBitmap(generateWidth, generateHeight, Bitmap.Config.ARGB_8888);
				Canvas canvas = new Canvas(baseBitmap);
				for (int i = 0; i < numStars; i++) {
					// Star i is drawn at itemWidth * i + marginBetween * (i + 0.5); with itemWidth
					// 20 and margin 8, stars start at 4, 32 and 60, so each slot is 28 wide with
					// half a margin on each side.
					canvas.drawBitmap(base, (itemWidth * i) + (int)(marginBetween * (i + 0.5)), 0, paint);
				}
			}
			Bitmap fillSource = CacheManager.getCacheBitmap(fillResId);
			Bitmap fill = ImageUtil.isBitmapValid(fillSource)
					? Bitmap.createScaledBitmap(fillSource, itemWidth, itemHeight, false) : null;
			if (ImageUtil.isBitmapValid(fill)) {
				fillBitmap = Bitmap.createBitmap(generateWidth, generateHeight, Bitmap.Config.ARGB_8888);
				Canvas canvas = new Canvas(fillBitmap);
				for (int i = 0; i < numStars; i++) {
					canvas.drawBitmap(fill, (itemWidth * i) + (int)(marginBetween * (i + 0.5)), 0, paint);
				}
			}
			
		}
	}
	
	private void parseAttrs(AttributeSet attrs) {
		Debug.d(TAG, "[parseAttrs]");
		TypedArray attrArray = getContext().obtainStyledAttributes(attrs,
				R.styleable.CommonRatingBar, 0, 0);
		isIndicator = attrArray.getBoolean(R.styleable.CommonRatingBar_isIndicator, isIndicator);
		setStepSize(attrArray.getFloat(R.styleable.CommonRatingBar_step_size,
				stepSize));
		// setRating only posts the clip update, so it can run before the sizes and bitmaps below
		// exist.
		setRating(attrArray.getFloat(R.styleable.CommonRatingBar_rating,
				rating));
		itemWidth = (int) attrArray.getDimension(R.styleable.CommonRatingBar_item_width, itemWidth);
		itemHeight = (int) attrArray.getDimension(R.styleable.CommonRatingBar_item_height, itemHeight);
		marginBetween = (int) attrArray.getDimension(R.styleable.CommonRatingBar_margin_between_star, marginBetween);
		// Sizes are read before this check because the default margin depends on itemWidth; for
		// example, itemWidth 50 gives a margin of 20.
		if (-1 == marginBetween) {
			marginBetween = (int) (itemWidth * 0.4);
		}
		
		numStars = attrArray.getInt(R.styleable.CommonRatingBar_numstart, numStars);
		baseResId = attrArray.getResourceId(R.styleable.CommonRatingBar_progress_base, baseResId);
		fillResId = attrArray.getResourceId(R.styleable.CommonRatingBar_progress_fill, fillResId);
		attrArray.recycle();
		
		// The image is decoded only when the cache has no valid copy, so several bars using the
		// same resource share one decode.
		if (-1 != baseResId && !ImageUtil.isBitmapValid(CacheManager.getCacheBitmap(baseResId))) {
			Bitmap baseBitmap = BitmapFactory.decodeResource(getResources(), baseResId);
			if (ImageUtil.isBitmapValid(baseBitmap)) {
				float scale = (float)itemHeight / (float)baseBitmap.getHeight();
				Debug.d(TAG, "[parseAttrs] scale : " + scale);
				scaleMatrix.setScale(scale, scale);
				CacheManager.addCacheBitmap(baseResId, baseBitmap);
			}
		}
		if (-1 != fillResId && !ImageUtil.isBitmapValid(CacheManager.getCacheBitmap(fillResId))) {
			Bitmap fillBitmap = BitmapFactory.decodeResource(getResources(), fillResId);
			CacheManager.addCacheBitmap(fillResId, fillBitmap);
		}
	}
	
	private void updateRatingFromTouch(MotionEvent event) {
		int touchX = (int)event.getX();
		// Touches left of 0 or right of the measured row width are ignored.
		if (touchX < 0 || touchX > measuredWidth) {
			return;
		}
		// Total number of steps in the bar; 5 stars with a step size of 0.5 give 10.
		int totalStars = (int)(numStars / stepSize);
		int startX = touchX;
		int onStarIndex = 1;
		int subStars = 0;
		int starCount = 0;
		
		// Finds the first slot whose right edge reaches touchX. With slot width 28 and touchX 40,
		// this stops at index 2 because 56 is at least 40.
		while ((itemWidth + marginBetween) * onStarIndex - startX < 0) {
			onStarIndex++;
		}
		if ((itemWidth + marginBetween) * onStarIndex == startX) {
			starCount = onStarIndex * stepsPerStar;
		} else {
			int checkIndex = onStarIndex - 1;
			startX = startX - (itemWidth + marginBetween) * checkIndex;
			// The half margin at the slot's left is skipped. Continuing the example: 40 - 28 = 12,
			// and 12 - 4 = 8 pixels into the star.
			float subOffset = (float)(startX - (marginBetween * 0.5));
			if (subOffset > 0) {
				subStars = (int)((subOffset / itemWidth) * stepsPerStar);
				double curStars = (subOffset / itemWidth) * stepsPerStar;
				// A partial step is rounded up once it passes a tenth of a step, but never past a
				// whole star. In the example, 8 / 20 * 2 = 0.8, so subStars becomes 1 and
				// starCount becomes 1 * 2 + 1 = 3.
				if (curStars - subStars > 0.1) {
					subStars += 1;
					if (subStars > stepsPerStar) {
						subStars = stepsPerStar;
					}
				}
			} 
			starCount =  checkIndex * stepsPerStar + subStars;
		}
		
		if (starCount != stepCount) {
			stepCount = starCount;
			rating = (starCount / (float)totalStars) * numStars;
			// Rounds to ratingPrecision decimals; 3 / 10 * 5 = 1.5 stays 1.5 at precision 1, and
			// small float noise is removed.
			double exp = Math.pow(10, ratingPrecision);
			long pow = Math.round(exp);
			rating = ((float)Math.round(rating * pow)) / pow;
			if (rating < 0) {
				rating = 0f;
			}
			if (rating > numStars) {
				rating = numStars;
			}
			updateClip();
		}
	}
	
	public int getNumStarts() {
		return numStars;
	}
	
	public float getRating() {
		return rating;
	}
	
	public float getStepSize() {
		return stepSize;
	}
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
	}
	
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);		
		if (ImageUtil.isBitmapValid(baseBitmap)) {
			Debug.d(TAG, "[onDraw] draw base bitmap");
			canvas.save();
			canvas.drawBitmap(baseBitmap, 0, 0, paint);
			canvas.restore();
		}		
		if (ImageUtil.isBitmapValid(fillBitmap)) {
			Debug.d(TAG, "[onDraw] draw fill bitmap");
			canvas.save();			
			// Source and destination are the same rect, so the left part of the fill row is drawn
			// unscaled over the base row.
			canvas.drawBitmap(fillBitmap, clipRect, clipRect, paint);
			canvas.restore();
		}
	}
	
	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		Debug.d(TAG, "[onLayout] " + changed + "," + left + ","
				+ top + "," + right + ","
				+ bottom);		
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {		
		// Ignores the parent's specs and always reports an exact size; 5 stars with itemWidth 20
		// and margin 8 give a width of 140.
		measuredWidth = (itemWidth + marginBetween) * numStars;
		measuredHeight = itemHeight;
		widthMeasureSpec = MeasureSpec.makeMeasureSpec(measuredWidth,
				MeasureSpec.EXACTLY);
		heightMeasureSpec = MeasureSpec.makeMeasureSpec(measuredHeight,
				MeasureSpec.EXACTLY);
		
		Debug.d(TAG, "[onMeasure] measure width : " + MeasureSpec.toString(widthMeasureSpec));
		Debug.d(TAG, "[onMeasure] measure height : " + MeasureSpec.toString(heightMeasureSpec));
		
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		
		// Bitmaps are rebuilt on every measure pass, after measuredWidth is known, and the clip is
		// then recomputed against them.
		generateBitmaps();
		updateClip();
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isIndicator) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_MOVE:
				updateRatingFromTouch(event);
				break;
			default:
				break;
			}
		}
		// Returns true in every case, so the view consumes the gesture and keeps receiving MOVE
		// events even when it is only an indicator.
		return true;
	}

	public void setNumStarts(int numStarts) {
		this.numStars = numStarts;
		stepsPerStar = (int) (1.0f / stepSize);
		generateBitmaps();
		updateClip();
		// The view's width follows numStars, so it is measured again and the bitmaps rebuilt.
		requestLayout();
	}
	
	public void setOrientation(int orientation) {
		if (this.orientation != orientation) {
			this.orientation = orientation;
		}
	}
	
	public void setRating(float rating) {
		this.rating = rating;
		// The clip is computed later on the UI thread; updateClip does nothing until both row
		// bitmaps exist.
		post(new Runnable() {
			
			@Override
			public void run() {
				updateClip();
			}
		});
	}
	
	public void setStepSize(float stepSize) {
		this.stepSize = stepSize;
		// Precision comes from the float's text: 0.5 gives "0.5" and precision 1, 0.25 gives
		// precision 2, and 1.0 gives "1.0" and precision 1.
		String numberString = String.valueOf(stepSize);
		if (!TextUtils.isEmpty(numberString)) {
			int i = numberString.lastIndexOf(".");
			if (i != -1) {
				ratingPrecision = numberString.length()- (i+1);
			}
		}
		
		Debug.d(TAG, "[setStepSize] ratingPrecision : " + ratingPrecision);
		
		stepsPerStar = (int) (1.0f / stepSize);		
		updateClip();
	}
	
	private void updateClip() {
		if (ImageUtil.isBitmapValid(baseBitmap) && ImageUtil.isBitmapValid(fillBitmap)) {
			int clipRight = 0;
			int intRating = (int)rating;
			// Whole stars take full slots, and a partial star adds half a margin plus whole steps.
			// With rating 1.5, itemWidth 20, margin 8 and stepSize 0.5: 28 + 4 + (20 / 2) * 1 =
			// 42, which is half of the star that starts at 32.
			clipRight += intRating * (itemWidth + marginBetween);
			float remainRating = rating - intRating;
			if (remainRating > 0) {
				clipRight = (int)(clipRight + marginBetween * 0.5);
				float stepRate = remainRating / stepSize;
				int intStep = (int)stepRate;
				if (stepRate - intStep > 0.1) {
					intStep += 1;
				}	
				clipRight += (itemWidth / stepsPerStar) * intStep; 
			}
			Debug.d(TAG, "[onDraw] rating : " + rating + 
					" , right : " + clipRight +
					" , bitmap width : " + fillBitmap.getWidth());
			// An out-of-range right edge leaves the previous clip in place.
			if (clipRight <= fillBitmap.getWidth() && clipRight >= 0) {
				clipRect.right = clipRight;
				clipRect.bottom = fillBitmap.getHeight();
				postInvalidate();
			}
		}
	}
}
