/*
 * Lays text out into at most maxLines lines, with an optional suffix, a "..." when text is cut,
 * and an optional image after the last line. Setters store values and post refresh(). refresh()
 * rescales the image to the line height and rebuilds the lines list through layoutLines, which
 * takes unbreakable pieces from readWord. onDraw then draws those lines from the top padding, and
 * centers them vertically when there are fewer lines than maxLines. maxWidth comes from onLayout
 * as content width, or falls back to the screen width. Images pass through the shared cache:
 * preloadDrawable decodes into it and loadBitmap reads from it.
 */
package com.huawei.hedex.mobile.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.huawei.hedex.mobile.common.R;
import com.huawei.hedex.mobile.common.utility.CacheManager;
import com.huawei.hedex.mobile.common.utility.DeviceUtil;
import com.huawei.hedex.mobile.common.utility.ImageUtil;

import java.util.ArrayList;

public class CommonTextView extends View {
	public static enum DrawablePosition {
		NONE, END;
		/**
		 * Maps the attribute value: 0 and 1 give NONE, 2 gives END, and any other value gives
		 * NONE.
		 */
		static DrawablePosition fromInt(final int value) {
			switch (value) {
			case 0:
				return NONE;
			case 1:
				return NONE;
			case 2:
				return END;
			}
			return NONE;
		}
	}
	private static final String TAG = CommonTextView.class.getSimpleName();
	private Bitmap drawableBitmap;
	private int drawableResId = -1;
	/**
	 * Output of layoutLines, one entry per drawn line; onDraw reads it while holding its monitor.
	 */
	private ArrayList<String> lines = new ArrayList<String>(5);
	/**
	 * Width available for text on each line, in pixels; it stays 0 until onLayout or updateText
	 * sets it.
	 */
	private float maxWidth;
	private float textSize = 12.0f;
	private int textColor = Color.BLACK;
	private int maxLines = 1;
	private float lineSpacing = 0;
	private int screenWidth = 480;
	private int paddingLeft = 0;
	private int paddingTop = 0;
	private int paddingRight = 0;
	private int paddingBottom = 0;
	private float ascent = 0;
	private float descent = 0;
	private String text;
	private TextPaint textPaint;
	private float viewHeight;
	private Context context;
	private String suffix;
	private DrawablePosition drawablePosition = DrawablePosition.NONE;
	/**
	 * onDraw only checks the value 2, which turns off vertical centering when there is no image.
	 */
	private int align;
	
	public CommonTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Default padding is set, when the layout sets none, before attributes are read. The padding
		// fields are copied at the end of the constructor, and layout and drawing use those copies.
		int padding = (int) getResources().getDimension(R.dimen.normal_2dp);
		if (getPaddingLeft() == 0 && getPaddingTop() == 0 && getPaddingRight() == 0 && getPaddingBottom() == 0) {
			setPadding(padding, padding, padding, padding);
		}
		// ascent and descent are still 0 here, so prepareDrawable called from parseAttrs keeps the
		// image at its decoded size; updateText rescales it later.
		parseAttrs(attrs);
		
		this.context = context;
		textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
		textPaint.setTextSize(textSize);
		textPaint.setColor(textColor);
		// ascent is negative, so the code uses Math.abs(ascent) + descent as the line height
		// everywhere.
		ascent = textPaint.ascent();
		descent = textPaint.descent();
		screenWidth = DeviceUtil.getScreenWidth(this.context);
		paddingLeft = getPaddingLeft();
		paddingTop = getPaddingTop();
		paddingRight = getPaddingRight();
		paddingBottom = getPaddingBottom();
	}

	private boolean isAsciiPrintable(char ch) {
		// The space character (32) is excluded, so it ends an ASCII word instead of joining it.
		return ch >= 33 && ch <= 126;
	}

	/**
	 * General punctuation and full-width forms also count, so each such character is laid out as
	 * its own unit.
	 */
	private boolean isCjk(char ch) {
		boolean result = false;
		
		Character.UnicodeBlock unicodeBlock = Character.UnicodeBlock.of(ch);
		if (unicodeBlock == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS
				|| unicodeBlock == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS
				|| unicodeBlock == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A
				|| unicodeBlock == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_B
				|| unicodeBlock == Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION
				|| unicodeBlock == Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS
				|| unicodeBlock == Character.UnicodeBlock.GENERAL_PUNCTUATION) {
			result = true;
		}
		return result;
	}

	private boolean isPunctuation(char ch) {
		return "!)]};:>?.,".contains(String.valueOf(ch))
				|| "！）】｝；：》？。，".contains(String.valueOf(ch));
	}

	private boolean isSpace(char ch) {
		return ch == 32;
	}
	
	private boolean isSymbol(char ch) {
		return "@#$%^&*(-_=+{[\\|</".contains(String.valueOf(ch))
				|| "＠＃￥％＆×（－＝＋｛【＼｜《、".contains(String.valueOf(ch));
	}

	private void layoutLines() {
		this.lines.clear();
		if (!TextUtils.isEmpty(text)) {
			float suffixWidth = 0;
			if (!TextUtils.isEmpty(suffix)) {//measure the suffix width
				suffixWidth = textPaint.measureText(suffix);
			}
			// The ellipsis width is rounded up; a width of 17.2 gives round(17.7) = 18.
			int lastDotsWidth = (int) Math.round(textPaint.measureText("...") + 0.5);
			int drawableWidth = 0;
			if (ImageUtil.isBitmapValid(drawableBitmap)) {
				drawableWidth = drawableBitmap.getWidth();
			}
			// For example, maxWidth 200, two lines, image 16, suffix 30 and ellipsis 18 leave 400
			// - 64 = 336.
			int left = (int) maxWidth * maxLines - drawableWidth
					- (int) suffixWidth - lastDotsWidth;
			//left is the width over all lines that remains for text after the drawable, suffix and ellipsis
			
			float textWidth = textPaint.measureText(text);
			if (maxLines == 1 && textWidth <= left) {//single line and the whole text fits
				this.lines.add(text);
			} else
			{
				int wordWidth = 0;
				
				int curtLineWidth = 0;
				StringBuffer line = new StringBuffer();
				
				char[] textArray = text.toCharArray();
				int i = 0;
				int currentEndIndex = 0;
				int textLen = textArray.length;				
				
				// Each pass builds one line; i carries the text position across lines.
				for (int k = 1; k <= maxLines; ++k) {
					boolean isLastLine = (k == maxLines);
					int everyLineUseFillWidth = (int)maxWidth;
					boolean needAppendEllipsis = false;
					line.delete(0, line.length());
					curtLineWidth = 0;
					// Only the last line reserves room for the image and the suffix.
					if (isLastLine) {
						everyLineUseFillWidth = (int) (everyLineUseFillWidth
								- (drawableWidth + suffixWidth));
						curtLineWidth = 0;
					}
					do {
						String item = this.readWord(textArray, i);						
						wordWidth = (int) textPaint.measureText(item);
						// The word does not fit. On the last line it is cut to the room left
						// before "...". On other lines, a word at the start of a line is split to
						// at least one character so the loop always advances; otherwise the word
						// moves to the next line.
						if (wordWidth + curtLineWidth >= everyLineUseFillWidth) {
							if (isLastLine) {
								int leftRoomWidth = everyLineUseFillWidth
										- curtLineWidth - lastDotsWidth;
								int num = textPaint.breakText(item, true,
										leftRoomWidth, null);
								item = (num > 0 ? item.substring(0, num) : "") + "...";
								line.append(item);
								i += item.length();
							} else if (curtLineWidth == 0) {
								int num = textPaint.breakText(item, true, everyLineUseFillWidth, null);
								num = num > 0 ? num : 1;
								line.append(item.substring(0, num));
								i += num;
								currentEndIndex = i;
							}
							break;
						}
						
						// On the last line, when more text follows and this word plus the ellipsis
						// would overflow, the word is cut and the line ends with "...".
						if (isLastLine
								&& i + item.length() < textLen
								&& wordWidth + curtLineWidth + lastDotsWidth > everyLineUseFillWidth) {
							int leftRoomWidth = everyLineUseFillWidth
									- curtLineWidth - lastDotsWidth;
							int num = textPaint.breakText(item, true,
									leftRoomWidth, null);
							num = num > 0 ? num : 0;
							item = item.substring(0, num) + "...";
							wordWidth = (int) textPaint.measureText(item);
							needAppendEllipsis = true;
						}
						
						line.append(item);
						curtLineWidth += wordWidth;
						
						i += item.length();
						currentEndIndex = i;
						if (needAppendEllipsis) {
							break;
						}
					} while ((curtLineWidth < everyLineUseFillWidth && i < textLen));
					lines.add(line.toString());
					if (currentEndIndex >= textLen) {
						break;
					}
				}
				// The suffix joins the last line if it fits within maxWidth, otherwise it takes
				// its own line if one is free, and otherwise it is left out.
				if (suffixWidth > 0) {
					float usedWidth = textPaint.measureText(lines.get(lines
							.size() - 1)) + suffixWidth;
					if (usedWidth > maxWidth) {
						if (lines.size() < maxLines) {
							lines.add(suffix);
						}
					} else {
						lines.set(lines.size() - 1, lines.get(lines.size() - 1)
								+ suffix);
					}
				}
			}
		}
	}

	// Reads the next piece of text that should stay together on one line.
	private String readWord(char[] textArray, int start) {
		// An out-of-range start gives "", which measures as zero width.
		if(null == textArray || 0 >= textArray.length || 0 > start || start >= textArray.length) {
			return "";
		}
		
		StringBuffer word = new StringBuffer();
		char ch = ' ';
		char next = ' ';
		// A CJK character ends the piece, taking one following punctuation mark with it ("文。"
		// stays together). Printable ASCII runs until a space or CJK character comes next, taking
		// one trailing punctuation mark. A space ends the piece as a piece of its own. Other
		// characters are appended and the scan continues.
		for (int i = start; i < textArray.length; i++) {
			ch = textArray[i];			
			word.append(ch);
			if(isCjk(ch)) {//ch is a CJK character
				if((i + 1) < textArray.length && isPunctuation(textArray[i + 1])) {
					word.append(textArray[i+1]);
				}
				break;
			} else if(isAsciiPrintable(ch)) {//ch is printable ASCII
				if((i + 1) >= textArray.length) {
					break;
				}
				next = textArray[i + 1];
				if(isSpace(next) || isCjk(next)) {
					break;
				}
				if(isPunctuation(next)) {
					word.append(next);
					break;
				}
			} else if(isSymbol(ch) || isPunctuation(ch) || isSpace(ch)) {
				break;
			}
		}
		
		word.trimToSize();
		
		return word.toString();
	}

	private Bitmap loadBitmap(int resId) {
		// Returns only what is already cached; the image is decoded by preloadDrawable.
		return CacheManager.getCacheBitmap(resId);
	}

	private void postRefresh() {
		
		// Deferring to the message queue lets layout finish first; each call posts its own
		// refresh.
		post(new Runnable() {
					
			@Override
			public void run() {
				refresh();
			}
		});
		
	}
	
	private void preloadDrawable(int resId) {
		// Reads the drawableResId field, which callers set before calling this.
		if (-1 != drawableResId && !ImageUtil.isBitmapValid(CacheManager.getCacheBitmap(drawableResId))) {
			Bitmap drawableBitmap = BitmapFactory.decodeResource(getResources(), drawableResId);
			if (ImageUtil.isBitmapValid(drawableBitmap)) {
				CacheManager.addCacheBitmap(drawableResId, drawableBitmap);
			}
		}
	}
	
	private void parseAttrs(AttributeSet attrs) {
		TypedArray attrArray = getContext().obtainStyledAttributes(attrs,
				R.styleable.CommonTextView, 0, 0);
		textSize = attrArray.getDimension(
				R.styleable.CommonTextView_textSize, textSize);
		textColor = attrArray.getColor(R.styleable.CommonTextView_textColor,
				textColor);
		lineSpacing = attrArray.getDimension(
				R.styleable.CommonTextView_lineSpace, lineSpacing);
		maxLines = attrArray.getInt(R.styleable.CommonTextView_maxLines,
				maxLines);
		drawablePosition = DrawablePosition.fromInt(attrArray
				.getInt(R.styleable.CommonTextView_drawablePosition, 0));
		drawableResId = attrArray.getResourceId(
				R.styleable.CommonTextView_drawable, drawableResId);
		align = attrArray.getInt(R.styleable.CommonTextView_align, align);
		
		attrArray.recycle();
		
		preloadDrawable(drawableResId);
		
		prepareDrawable(false);
	}

	private void prepareDrawable(boolean reload) {
		if (reload || (drawablePosition != DrawablePosition.NONE && !ImageUtil.isBitmapValid(drawableBitmap))) {
			drawableBitmap = loadBitmap(drawableResId);
			if (ImageUtil.isBitmapValid(drawableBitmap)) {
				// The image is scaled to 90% of the line height and keeps its aspect ratio; a
				// 40x20 image with line height 35 becomes 62x31.
				int targetHeight = (int) ((int) (Math.abs(ascent) + descent) * 0.9);
				float factor = (float) drawableBitmap.getWidth() / drawableBitmap.getHeight();
				int targetWidth = (int)(targetHeight * factor);
				if (targetHeight > 0) {
					drawableBitmap = Bitmap.createScaledBitmap(drawableBitmap,
							targetWidth, targetHeight, false);
				}
			}
		}
	}
	
	private void refresh() {
		this.updateText();
		invalidate();
	}
	
	private void updateText() {
		if (!TextUtils.isEmpty(text)) {
			// Reloading from the cache scales the cached original each time, not the previously
			// scaled copy.
			prepareDrawable(true);
			if (maxWidth <= 0) {
				maxWidth = screenWidth;
			}
			
			this.layoutLines();
		} else {
			this.lines.clear();
		}
	}

	public int getMaxLines() {
		return maxLines;
	}

	public String getText() {
		return text;
	}

	public int getTextColor() {
		return textColor;
	}

	public float getTextSize() {
		return textSize;
	}
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float lineHeight = Math.abs(ascent) + descent;
		// Nothing is drawn until both the content width and the height are known.
		if (maxWidth <= 0 || viewHeight <= 0) {
			return;
		}
		
		super.onDraw(canvas);

		canvas.save();
		synchronized (this.lines) {
			if (this.lines.isEmpty()) {
				canvas.restore();
				return;
			}

			int verticalCenterOffset = this.paddingTop;
			int lastTextLineLen = (int) textPaint.measureText(lines
					.get(lines.size() - 1));

			// With fewer lines than maxLines, the text is moved down by half the height of the
			// unused lines. With line height 35, spacing 5, three allowed lines and one used: (2 *
			// 40 - 5) / 2 = 37.5, truncated to 37.
			if (this.lines.size() < this.maxLines) {
				int extraBlankLines = this.maxLines - this.lines.size();
				if (this.drawablePosition == DrawablePosition.NONE) {
					if (this.align != 2) {
						verticalCenterOffset += (extraBlankLines
								* (lineSpacing + lineHeight) - lineSpacing) / 2.0f;
					}
				} else if (ImageUtil.isBitmapValid(drawableBitmap)
						&& drawableBitmap.getWidth() + lastTextLineLen < maxWidth) {
					verticalCenterOffset += (extraBlankLines
							* (lineSpacing + lineHeight) - lineSpacing) / 2.0f;
				} else {
					// The image does not fit after the last line and will wrap to the next line,
					// so one fewer blank line counts toward centering.
					extraBlankLines -= 1;
					if (extraBlankLines > 0) {
						verticalCenterOffset += ((extraBlankLines
								* (lineSpacing + lineHeight) - lineSpacing) / 2.0f);
					}
				}
			}

			for (int i = 0; i < this.lines.size(); ++i) {
				int leftoffset = this.paddingLeft;
				// Baseline of line i: the top offset plus i line pitches plus the ascent.
				int height = (int) (verticalCenterOffset + i * (lineSpacing + lineHeight) + Math
						.abs(ascent));
				canvas.drawText(lines.get(i), leftoffset, height, textPaint);

				if (i == lines.size() - 1) {
					int lastLineLength = (int) textPaint.measureText(lines
							.get(i));
					if (drawablePosition == DrawablePosition.END
							&& ImageUtil.isBitmapValid(drawableBitmap)) {
						int left = leftoffset + lastLineLength;
						// Top edge of the image, placed relative to the line top by the difference
						// between the ascent and the image height, plus lineSpacing.
						int bottom = (int) (height
								- Math.abs(ascent)
								- (Math.abs(ascent) - drawableBitmap
										.getHeight()) + lineSpacing);
						// If the image does not fit in the remaining width and another line is
						// allowed, it moves to the start of the next line.
						if ((maxWidth - left) < drawableBitmap.getWidth()
								&& (i + 1) < maxLines) {
							left = this.paddingLeft;
							bottom = (int) (bottom + (lineSpacing + lineHeight));
						}
						
						canvas.drawBitmap(drawableBitmap, left, bottom, textPaint);
					}
				}
			}
		}
		canvas.restore();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// On a size change the content width becomes maxWidth, and a refresh is posted so the
		// lines are laid out again for that width.
		if (changed) {
			int newMaxWidth = getWidth() - getPaddingLeft() - getPaddingRight();
			if (newMaxWidth > 0) {
				viewHeight = getHeight() - getPaddingTop() - getPaddingBottom();
				if (maxWidth != newMaxWidth) {
					maxWidth = newMaxWidth;
				}
				postRefresh();
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// When the parent gives a height of 0, the height is derived from maxLines; line height
		// 35, spacing 5 and three lines give 115 plus the top and bottom padding, passed as
		// AT_MOST.
		viewHeight = MeasureSpec.getSize(heightMeasureSpec);
		if (viewHeight <= 0) {
			float lineHeight = Math.abs(ascent) + descent;
			float linesWithSpacing = (lineHeight + lineSpacing) * maxLines
					- lineSpacing;
			viewHeight = (int) (linesWithSpacing + paddingBottom + paddingTop);
			heightMeasureSpec = MeasureSpec.makeMeasureSpec((int) viewHeight,
					MeasureSpec.AT_MOST);
		}

		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		postRefresh();
	}

	public void setMaxLines(int maxLines) {
		// Values below 1 are clamped to 1.
		this.maxLines = maxLines >= 1 ? maxLines : 1;
		postRefresh();
	}

	public void setText(String text) {
		// Clears any image: the resource id -1 with position NONE.
		this.setTextWithDrawable(text, -1, DrawablePosition.NONE);
	}

	public void setTextColor(int textColor) {
		this.textColor = textColor;
		textPaint.setColor(textColor);
		// Only a redraw is needed, because the color does not affect line breaking.
		invalidate();
	}

	public void setTextSize(float textSize) {
		this.textSize = textSize;
		textPaint.setTextSize(textSize);
		// The line height and the text widths depend on the size, so ascent and descent are read
		// again and the layout is redone.
		ascent = textPaint.ascent();
		descent = textPaint.descent();
		postRefresh();
	}

	public void setTextWithDrawable(String text, int drawableId,
			DrawablePosition drawablePos) {
		this.setTextWithDrawable(text, drawableId, "" ,drawablePos);
	}
	
	public void setTextWithDrawable(String text, int drawableId, String postfix, 
			DrawablePosition drawablePos) {
		this.text = text;
		this.suffix = postfix;
		this.drawablePosition = drawablePos;
		this.drawableResId = drawableId;

		preloadDrawable(drawableId);
		
		postRefresh();
	}
}
