/*
 * Draws the scanner overlay over the camera preview around the framing rectangle from
 * CameraManager. It shades a mask outside the frame and then draws either a result bitmap inside
 * the frame or the frame border, corner marks, a pulsing laser line and the possible result
 * points. Points come in through addPossibleResultPoint into a set that each draw swaps out, so a
 * point is drawn with radius 6 and then once more with radius 3 on the following draw. A
 * live-frame draw schedules a redraw of just the frame area 100 ms later, which keeps the
 * animation running; showing a result bitmap ends that loop.
 */
package com.huawei.hedex.mobile.barcode.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.google.zxing.ResultPoint;
import com.huawei.hedex.mobile.barcode.camera.CameraManager;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;

/**
 * 这个活动的基本视图，覆盖了在相机顶部的视图， 提供了关于扫描结果的一些可视反馈(特别是可能的结果点)。
 * 
 */
public final class ViewfinderView extends View
{

    /**
     * 扫描线依次使用的透明度
     */
    private static final int[] SCANNER_ALPHA;

    /**
     * The alpha steps rise to 255 and fall back again; index 0 keeps the default 0, so every
     * eighth laser draw is fully transparent.
     */
    static
    {
        int[] alphas = new int[8];
        alphas[1] = 64;
        alphas[2] = 128;
        alphas[3] = 192;
        alphas[4] = 255;
        alphas[5] = 192;
        alphas[6] = 128;
        alphas[7] = 64;

        SCANNER_ALPHA = alphas;
    }

    /**
     * These are the points drawn at full size in the previous draw; they are drawn once more,
     * smaller, and then replaced or set to null.
     */
    private Collection lastPossibleResultPoints;

    private Bitmap resultBitmap;

    /**
     * This is the position in SCANNER_ALPHA; it moves forward by one on each live-frame draw and
     * wraps modulo 8.
     */
    private int scannerAlphaIndex;

    private final int frameColor;

    private final int laserColor;

    private final int maskColor;

    private final int resultColor;

    private final int resultPointColor;

    private final Paint paint;

    /**
     * Collects the points added since the last draw. onDraw swaps in a new set instead of clearing
     * this one, because the old set object becomes lastPossibleResultPoints and must keep its
     * points for the next draw.
     */
    private Collection possibleResultPoints;

    public ViewfinderView(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        this.paint = new Paint();
        Resources resources = getResources();
        // Each colour is found by name in the host package, so every name must exist there;
        // getIdentifier returns 0 for a missing name, and getColor(0) then throws.
        int colorId = context.getResources().getIdentifier("viewfinder_mask", "color", context.getPackageName());
        this.maskColor = resources.getColor(colorId);
        colorId = context.getResources().getIdentifier("result_view", "color", context.getPackageName());
        this.resultColor = resources.getColor(colorId);
        colorId = context.getResources().getIdentifier("viewfinder_frame", "color", context.getPackageName());
        this.frameColor = resources.getColor(colorId);
        colorId = context.getResources().getIdentifier("viewfinder_laser", "color", context.getPackageName());
        this.laserColor = resources.getColor(colorId);
        colorId =
            context.getResources().getIdentifier("possible_result_points", "color",
                context.getPackageName());
        this.resultPointColor = resources.getColor(colorId);
        this.scannerAlphaIndex = 0;
        this.possibleResultPoints = new HashSet(5);
    }

    /**
     * 添加可能结果点
     * 
     * @param point 可能的结果点
     */
    public final void addPossibleResultPoint(ResultPoint point)
    {
        // This only stores the point; it appears on the next redraw, which the delayed invalidate
        // in onDraw provides while no result bitmap is set.
        this.possibleResultPoints.add(point);
    }

    /**
     * 画结果的位图,把预览帧替换为位图
     * 
     * @param bitmap 结果位图
     */
    public final void drawResultBitmap(Bitmap bitmap)
    {
        // While a bitmap is set, onDraw returns after drawing it and queues no delayed redraw, so
        // the laser animation stays stopped until drawViewfinder clears the bitmap.
        this.resultBitmap = bitmap;
        invalidate();
    }

    /**
     * 清除结果位图并刷新界面
     */
    public final void drawViewfinder()
    {
        this.resultBitmap = null;
        invalidate();
    }

    @Override
    public final void onDraw(Canvas canvas)
    {
        // Without a framing rectangle nothing is drawn and no further redraw is scheduled.
        Rect frame = CameraManager.get().getFramingOfRect();
        if (null == frame)
        {
            return;
        }

        int width = canvas.getWidth();
        int height = canvas.getHeight();

        this.paint.reset();
        int color;
        // The mask uses resultColor while a result bitmap is shown and maskColor while scanning.
        if (this.resultBitmap != null)
        {
            color = this.resultColor;
        }
        else
        {
            color = this.maskColor;
        }

        this.paint.setColor(color);

        // Four rectangles cover everything outside the frame: a full-width top band, left and
        // right strips level with the frame, and a full-width bottom band. The +1 offsets treat
        // right and bottom as inclusive, so a frame with left 100 and right 300 leaves columns 100
        // to 300 unshaded.
        canvas.drawRect(0F, 0F, width, frame.top, this.paint);

        canvas.drawRect(0F, frame.top, frame.left, frame.bottom + 1, this.paint);

        canvas.drawRect(frame.right + 1, frame.top, width, frame.bottom + 1, this.paint);

        canvas.drawRect(0F, frame.bottom + 1, width, height, this.paint);

        if (this.resultBitmap != null)
        {
            // Alpha is set after the colour, so the bitmap is drawn opaque whatever alpha the mask
            // colour has; it is placed unscaled at the frame's top-left corner.
            this.paint.setAlpha(255);
            canvas.drawBitmap(this.resultBitmap, frame.left, frame.top, this.paint);
            return;
        }

        // The border is made of 2-pixel lines along each edge, again with right and bottom counted
        // as inclusive.
        this.paint.setColor(this.frameColor);

        canvas.drawRect(frame.left, frame.top, frame.right + 1, frame.top + 2, this.paint);

        canvas.drawRect(frame.left, frame.top + 2, frame.left + 2, frame.bottom - 1, this.paint);

        canvas.drawRect(frame.right - 1, frame.top, frame.right + 1, frame.bottom - 1, this.paint);

        canvas.drawRect(frame.left, frame.bottom - 1, frame.right + 1, frame.bottom + 1,
            this.paint);

        // Eight bars, each 60 px long and 10 px thick, form an L inside every corner of the frame.
        this.paint.setColor(-65536);
        canvas.drawRect(frame.left, frame.top, frame.left + 60, frame.top + 10, this.paint);

        canvas.drawRect(frame.left, frame.top, frame.left + 10, frame.top + 60, this.paint);

        canvas.drawRect(frame.left, frame.bottom - 60, frame.left + 10, frame.bottom, this.paint);

        canvas.drawRect(frame.left, frame.bottom - 10, frame.left + 60, frame.bottom, this.paint);

        canvas.drawRect(frame.right - 60, frame.top, frame.right, frame.top + 10, this.paint);

        canvas.drawRect(frame.right - 10, frame.top, frame.right, frame.top + 60, this.paint);

        canvas.drawRect(frame.right - 60, frame.bottom - 10, frame.right, frame.bottom,
            this.paint);

        canvas.drawRect(frame.right - 10, frame.bottom - 60, frame.right, frame.bottom,
            this.paint);
        this.paint.setColor(this.laserColor);
        // setAlpha must follow setColor because setColor also replaces the alpha. The alpha is
        // read before the index moves, so a draw at index 4 uses 255 and moves to 5, and index 7
        // wraps to 0.
        this.paint.setAlpha(SCANNER_ALPHA[this.scannerAlphaIndex]);
        this.scannerAlphaIndex = ((1 + this.scannerAlphaIndex) % SCANNER_ALPHA.length);
        // The laser is 3 px tall, centred vertically. With top 100 and height 200, middle is 200 and
        // the line spans y 199 to 202.
        int middle = frame.height() / 2 + frame.top;
        // The line runs from left + 2 to right - 1, which keeps it inside the border.
        canvas.drawRect(frame.left + 2, middle - 1, frame.right - 1, 2 + middle, this.paint);

        Collection currentPoints = this.possibleResultPoints;
        Collection lastPoints = this.lastPossibleResultPoints;
        // When the set is empty, the previous points are still drawn below from the local copy and
        // are then forgotten.
        if (currentPoints.isEmpty())
        {
            this.lastPossibleResultPoints = null;
        }
        else
        {
            this.possibleResultPoints = new HashSet(5);
            this.lastPossibleResultPoints = currentPoints;
            this.paint.setAlpha(255);
            this.paint.setColor(this.resultPointColor);

            Iterator iterator = currentPoints.iterator();
            while (iterator.hasNext())
            {
                ResultPoint point = (ResultPoint)iterator.next();
                // Point coordinates are offsets from the frame's top-left corner, so frame.left
                // and frame.top are added before drawing.
                canvas.drawCircle(frame.left + point.getX(), frame.top
                    + point.getY(), 6F, this.paint);
            }

        }
        if (lastPoints != null)
        {
            this.paint.setAlpha(127);
            this.paint.setColor(this.resultPointColor);
            Iterator iterator = lastPoints.iterator();
            while (iterator.hasNext())
            {
                ResultPoint point = (ResultPoint)iterator.next();
                canvas.drawCircle(frame.left + point.getX(), frame.top
                    + point.getY(), 3F, this.paint);
            }

        }

        // 只重新申请矩形框的扫描
        postInvalidateDelayed(100L, frame.left, frame.top, frame.right, frame.bottom);
    }
}
