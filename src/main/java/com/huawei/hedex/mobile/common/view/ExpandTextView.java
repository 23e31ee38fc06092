/*
 * TextView that shows a content string cut to a set number of lines, ending in "..." when it is
 * cut. It can also colour a search word red, ignoring case. setContent stores the content and,
 * once the width is known, getContent adds break points and finds where the text must be cut. A
 * break point is a space, or a hyphen and spaces inside a split word. A layout listener reruns
 * setContent when the width changes. getText returns the full stored content rather than the text
 * on screen.
 */
package com.huawei.hedex.mobile.common.view;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/**
 * TextView which can expand to full by setting content.
 *
 */
public class ExpandTextView extends TextView {
    /**
     * Usable text width in px (view width minus horizontal padding); it is 0 until the first
     * layout, which makes setContent wait.
     */
    private int availableWidth;
    /**
     * Line limit used when cutting; only setLines changes it.
     */
    private int maxLines = 2;
    private boolean ellipsized = false;
    private String content;
    private String displayedText;
    boolean expanded = true;
    private String highlight = null;

    public ExpandTextView(Context context) {
        super(context);
        initLayoutListener();
    }

    public ExpandTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayoutListener();
    }

    public ExpandTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initLayoutListener();
    }

    private void initLayoutListener() {
        addOnLayoutChangeListener(new OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop,
                    int oldRight, int oldBottom) {
                int width = right - left;
                // availableWidth holds the width minus padding, so with horizontal padding this
                // test passes on every layout and the content is reapplied each time.
                if (width > 0 && width != availableWidth) {
                    availableWidth = width - getPaddingLeft() - getPaddingRight();
                    if (content != null) {
                        setContent(content, highlight);
                    }
                }
            }

        });
        getMeasuredWidth();
    }

    private boolean isLetter(char letter) {
        if (('A' <= letter && letter <= 'Z') || ('a' <= letter && letter <= 'z')) {
            return true;
        }
        return false;
    }

    /**
     * For each of up to maxLines lines, finds the first prefix whose measured width reaches
     * availableWidth. Example at 10 px per char and width 100: count is 10. If text[9] and
     * text[10] are letters, the line keeps 8 chars plus "-  " and the rest starts at index 8.
     * Otherwise it keeps 9 chars plus a space and resumes at 9. The joined text is then ellipsized
     * to maxLines times the width.
     */
    public String getContent(String text) {
        int count = 1;
        ellipsized = false;
        displayedText = text;
        StringBuilder lineBuilder = new StringBuilder();

        for (int i = 0; i < maxLines; i++) {
            count = 1;
            char[] a = text.toCharArray();
            TextPaint paint = getPaint();
            // measure the number of characters for one line.
            for (; count < a.length; count++) {
                String line = text.substring(0, count);
                float width = paint.measureText(line, 0, line.length());
                if (width >= availableWidth) {
                    break;
                }
            }

            // The remaining text fits on this line, so no further break is needed.
            if (count == 0 || (count + 1) >= text.length()) {
                break;
            }

            char nextLetter = text.charAt(count);
            char currentLetter = text.charAt(count - 1);
            // If the word is too long...
            if ((isLetter(currentLetter) && isLetter(nextLetter))) {
                lineBuilder.append(text.substring(0, count - 2) + "-  ");
                text = text.substring(count - 2);
                continue;
            }

            lineBuilder.append(text.substring(0, count - 1) + " ");
            text = text.substring(count - 1);
        }
        text = lineBuilder.append(text).toString();

        // set the text into builder;
        final String str = text;
        // The callback runs within this call. If end <= start nothing was cut, so displayedText
        // keeps the original input, and setContent then replaces the setText(str) made here.
        // Otherwise displayedText becomes the broken text up to one character before the cut, and
        // ellipsized is set.
        TextUtils.ellipsize(text, getPaint(), availableWidth * maxLines, TextUtils.TruncateAt.END, true,
                new TextUtils.EllipsizeCallback() {
                    @Override
                    public void ellipsized(int start, int end) {

                        if (end <= start) {
                            setText(str);
                            return;
                        }

                        StringBuilder builder = new StringBuilder(str.substring(0, start - 1));

                        ellipsized = true;

                        displayedText = builder.toString();
                    }

                });
        return displayedText;
    }

    /**
     * Returns the full content rather than the shortened text on screen, or an empty string before
     * setContent.
     */
    @Override
    public String getText() {
        return content == null ? "" : content;
    }

    /**
     * Needs a non-null highlight. Matches are found ignoring case and without overlap, and each is
     * painted red: "aaa" with "aa" colours only positions 0-2. An empty highlight colours nothing.
     */
    public void setColorText(String text) {
        SpannableStringBuilder style = new SpannableStringBuilder(text);

        String word1 = text.toLowerCase();
        String word2 = highlight.toLowerCase();

        int lastPosition = 0;
        while (!word2.isEmpty() && (lastPosition = word1.indexOf(word2, lastPosition)) != -1) {
            style.setSpan(new ForegroundColorSpan(Color.RED), lastPosition, lastPosition + word2.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            lastPosition = lastPosition + word2.length();
        }
        setText(style);
    }

    public void setContent(String content, String highlight) {
        this.content = content;
        this.highlight = highlight;
        // Both values are stored before this check, so the layout listener can apply them once the
        // width is known.
        if (availableWidth == 0 || TextUtils.isEmpty(content)) {
            return;
        }

        getContent(content);

        if (this.highlight == null) {
            setText(displayedText);
        } else {
            setColorText(displayedText);
        }

        if (ellipsized) {
            // Added after the text is set, so the dots fall outside any highlight span.
            append("...");
        }
    }

    /**
     * Also updates maxLines, but content already shown is not cut again until setContent runs.
     */
    @Override
    public void setLines(int lines) {
        super.setLines(lines);
        maxLines = lines;
    }

}
