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
     * Index 0 stays 0, fully transparent, so the laser pulses 0, 64, 128, 192, 255, 192, 128, 64.
     * At one step per 100 ms redraw, a full cycle takes about 0.8 s.
     */
    static
    {
        int[] arrayOfInt = new int[8];
        arrayOfInt[1] = 64;
        arrayOfInt[2] = 128;
        arrayOfInt[3] = 192;
        arrayOfInt[4] = 255;
        arrayOfInt[5] = 192;
        arrayOfInt[6] = 128;
        arrayOfInt[7] = 64;

        SCANNER_ALPHA = arrayOfInt;
    }

    /**
     * Points from the previous frame, drawn faded; null when that frame had none.
     */
    private Collection lastPossibleResultPoints;

    private Bitmap resultBitmap;

    private int scannerAlphaIndex;

    private final int frameColor;

    private final int laserColor;

    private final int maskColor;

    private final int resultColor;

    private final int resultPointColor;

    private final Paint paint;

    /**
     * Points gathered since the last draw; replaced by a fresh set each time it is drawn.
     */
    private Collection possibleResultPoints;

    public ViewfinderView(Context paramContext, AttributeSet paramAttributeSet)
    {
        super(paramContext, paramAttributeSet);

        this.paint = new Paint();
        Resources localResources = getResources();
        int i = paramContext.getResources().getIdentifier("viewfinder_mask", "color", paramContext.getPackageName());
        this.maskColor = localResources.getColor(i);
        i = paramContext.getResources().getIdentifier("result_view", "color", paramContext.getPackageName());
        this.resultColor = localResources.getColor(i);
        i = paramContext.getResources().getIdentifier("viewfinder_frame", "color", paramContext.getPackageName());
        this.frameColor = localResources.getColor(i);
        i = paramContext.getResources().getIdentifier("viewfinder_laser", "color", paramContext.getPackageName());
        this.laserColor = localResources.getColor(i);
        i =
            paramContext.getResources().getIdentifier("possible_result_points", "color",
                paramContext.getPackageName());
        this.resultPointColor = localResources.getColor(i);
        this.scannerAlphaIndex = 0;
        this.possibleResultPoints = new HashSet(5);
    }

    /**
     * 添加可能结果点
     * 
     * @param paramResultPoint 可能的结果点
     */
    public final void addPossibleResultPoint(ResultPoint paramResultPoint)
    {
        this.possibleResultPoints.add(paramResultPoint);
    }

    /**
     * 画结果的位图,把预览帧替换为位图
     * 
     * @param paramBitmap 结果位图
     */
    public final void drawResultBitmap(Bitmap paramBitmap)
    {
        this.resultBitmap = paramBitmap;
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

    /**
     * While scanning, this schedules its own redraw of the frame area every 100 ms. Redraws stop
     * when there is no framing rect or once a result bitmap is shown, until something else
     * invalidates the view.
     */
    @Override
    public final void onDraw(Canvas paramCanvas)
    {
        // With no framing rect nothing is drawn and no redraw is scheduled.
        Rect localRect = CameraManager.get().getFramingOfRect();
        if (null == localRect)
        {
            return;
        }

        int j = paramCanvas.getWidth();
        int k = paramCanvas.getHeight();

        this.paint.reset();
        Paint localPaint = this.paint;
        int i;
        // The mask uses resultColor while a result bitmap is shown, and maskColor while scanning.
        if (this.resultBitmap != null)
        {
            i = this.resultColor;
        }
        else
        {
            i = this.maskColor;
        }

        localPaint.setColor(i);

        // Four strips cover everything outside the frame: full-width strips above and below, plus
        // left and right strips beside it. The +1 treats right and bottom as inside the frame. For
        // a frame spanning x 100 to 300, the side strips cover 0 to 100 and 301 to the canvas
        // width.
        float f1 = 0F;
        float f2 = 0F;
        float f3 = j;
        float f4 = localRect.top;
        Paint localPaint1 = this.paint;
        paramCanvas.drawRect(f1, f2, f3, f4, localPaint1);

        float f5 = 0F;
        float f6 = localRect.top;
        float f7 = localRect.left;
        float f8 = localRect.bottom + 1;
        Paint localPaint2 = this.paint;
        paramCanvas.drawRect(f5, f6, f7, f8, localPaint2);

        float f9 = localRect.right + 1;
        float f10 = localRect.top;
        float f11 = j;
        float f12 = localRect.bottom + 1;
        Paint localPaint3 = this.paint;
        paramCanvas.drawRect(f9, f10, f11, f12, localPaint3);

        float f13 = 0F;
        float f14 = localRect.bottom + 1;
        float f15 = j;
        float f16 = k;
        Paint localPaint4 = this.paint;
        paramCanvas.drawRect(f13, f14, f15, f16, localPaint4);

        if (this.resultBitmap != null)
        {
            // Full alpha so the bitmap is drawn opaque. Returning here skips the redraw request,
            // so the result stays static.
            this.paint.setAlpha(255);
            Bitmap localBitmap = this.resultBitmap;
            float f17 = localRect.left;
            float f18 = localRect.top;
            Paint localPaint5 = this.paint;
            paramCanvas.drawBitmap(localBitmap, f17, f18, localPaint5);
            return;
        }

        // Frame border, two pixels thick on each side.
        this.paint.setColor(this.frameColor);

        float f19 = localRect.left;
        float f20 = localRect.top;
        float f21 = localRect.right + 1;
        float f22 = localRect.top + 2;
        Paint localPaint6 = this.paint;
        paramCanvas.drawRect(f19, f20, f21, f22, localPaint6);

        paramCanvas.drawRect(localRect.left, localRect.top + 2, localRect.left + 2, localRect.bottom - 1, this.paint);

        paramCanvas.drawRect(localRect.right - 1, localRect.top, localRect.right + 1, localRect.bottom - 1, this.paint);

        paramCanvas.drawRect(localRect.left, localRect.bottom - 1, localRect.right + 1, localRect.bottom + 1,
            this.paint);

        // -65536 is the ARGB int 0xFFFF0000, opaque red.
        this.paint.setColor(-65536);
        // Corner brackets are 60 px long and 10 px thick, drawn inside the frame in raw pixels,
        // not scaled by density.
        paramCanvas.drawRect(localRect.left, localRect.top, localRect.left + 60, localRect.top + 10, this.paint);

        paramCanvas.drawRect(localRect.left, localRect.top, localRect.left + 10, localRect.top + 60, this.paint);

        paramCanvas.drawRect(localRect.left, localRect.bottom - 60, localRect.left + 10, localRect.bottom, this.paint);

        paramCanvas.drawRect(localRect.left, localRect.bottom - 10, localRect.left + 60, localRect.bottom, this.paint);

        paramCanvas.drawRect(localRect.right - 60, localRect.top, localRect.right, localRect.top + 10, this.paint);

        paramCanvas.drawRect(localRect.right - 10, localRect.top, localRect.right, localRect.top + 60, this.paint);

        paramCanvas.drawRect(localRect.right - 60, localRect.bottom - 10, localRect.right, localRect.bottom,
            this.paint);

        paramCanvas.drawRect(localRect.right - 10, localRect.bottom - 60, localRect.right, localRect.bottom,
            this.paint);
        this.paint.setColor(this.laserColor);
        // Alpha must be set after setColor, because setColor also replaces the alpha with the
        // colour's own.
        this.paint.setAlpha(SCANNER_ALPHA[this.scannerAlphaIndex]);
        // The modulo wraps the index back to 0 after 7.
        this.scannerAlphaIndex = ((1 + this.scannerAlphaIndex) % SCANNER_ALPHA.length);
        // The laser is 3 px tall, centred vertically. With top 100 and height 200, m is 200 and
        // the line spans y 199 to 202.
        int m = localRect.height() / 2 + localRect.top;
        paramCanvas.drawRect(localRect.left + 2, m - 1, localRect.right - 1, 2 + m, this.paint);

        Collection localCollection1 = this.possibleResultPoints;
        Collection localCollection2 = this.lastPossibleResultPoints;
        // With no new points, the last set is dropped, so faded points linger for only one frame.
        if (localCollection1.isEmpty())
        {
            this.lastPossibleResultPoints = null;
        }
        else
        {
            // Swap sets: new points collect in a fresh set while the current one becomes next
            // frame's faded set.
            this.possibleResultPoints = new HashSet(5);
            this.lastPossibleResultPoints = localCollection1;
            this.paint.setAlpha(255);
            this.paint.setColor(this.resultPointColor);

            Iterator localIterator1 = localCollection1.iterator();
            while (localIterator1.hasNext())
            {
                ResultPoint localResultPoint2 = (ResultPoint)localIterator1.next();
                // Point coordinates are relative to the frame, hence the left/top offset. Current
                // points get radius 6 at full alpha; previous ones get radius 3 at half alpha.
                paramCanvas.drawCircle(localRect.left + localResultPoint2.getX(), localRect.top
                    + localResultPoint2.getY(), 6F, this.paint);
            }

        }
        if (localCollection2 != null)
        {
            this.paint.setAlpha(127);
            this.paint.setColor(this.resultPointColor);
            Iterator localIterator2 = localCollection2.iterator();
            while (localIterator2.hasNext())
            {
                ResultPoint localResultPoint1 = (ResultPoint)localIterator2.next();
                paramCanvas.drawCircle(localRect.left + localResultPoint1.getX(), localRect.top
                    + localResultPoint1.getY(), 3F, this.paint);
            }

        }

        // 只重新申请矩形框的扫描
        postInvalidateDelayed(100L, localRect.left, localRect.top, localRect.right, localRect.bottom);
    }
}
