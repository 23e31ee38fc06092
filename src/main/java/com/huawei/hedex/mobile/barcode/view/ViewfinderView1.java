/*
 * Draws the barcode scanner overlay on top of the camera preview. Each draw shades everything
 * outside the camera manager's framing rect. It then shows either a captured result bitmap over
 * the frame, or red corner marks plus a pulsing horizontal laser line. Nothing is drawn until
 * setCameraManager has supplied a manager that returns both framing rects. While no result bitmap
 * is set, each draw schedules the next redraw of the frame region after 100 ms, which animates the
 * laser. clearResultBitmap switches the view back to that scanning mode.
 */
package com.huawei.hedex.mobile.barcode.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.google.zxing.ResultPoint;
import com.huawei.hedex.mobile.barcode.camera.CameraManager;

import java.util.Collection;
import java.util.HashSet;

public final class ViewfinderView1 extends View
{
    
    /**
     * Laser alpha values, one used per scanning draw. They rise to fully opaque and fall back
     * again, so the line fades in and out over eight redraws, about 800 ms at 100 ms each.
     */
    private static final int[] laserAlphas = new int[] {0, 64, 128, 192, 255, 192, 128, 64};
    
    private CameraManager cameraManager;
    
    private final Paint paint;
    
    private Bitmap resultBitmap;
    
    private final int maskColor;
    
    private final int resultColor;
    
    private final int frameColor;
    
    private final int laserColor;
    
    private final int resultPointColor;
    
    /**
     * Index into laserAlphas. Each scanning draw advances it modulo the table length, so it stays
     * within 0..7.
     */
    private int laserAlphaIndex;

    private Collection<ResultPoint> possibleResultPoints;
    
    // This constructor is used when the class is built from an XML resource.
    public ViewfinderView1(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        
        paint = new Paint();
        Resources resources = getResources();
        // Colors are looked up by resource name in the app's own package at runtime. getIdentifier
        // returns 0 for an unknown name, and getColor then throws Resources.NotFoundException, so
        // construction fails if any of these five colors is absent.
        maskColor = resources.getColor(context.getResources().getIdentifier("viewfinder_mask", "color", context.getPackageName()));
        resultColor = resources.getColor(context.getResources().getIdentifier("result_view", "color", context.getPackageName()));
        frameColor = resources.getColor(context.getResources().getIdentifier("viewfinder_frame", "color", context.getPackageName()));
        laserColor = resources.getColor(context.getResources().getIdentifier("viewfinder_laser", "color", context.getPackageName()));
        resultPointColor = resources.getColor(context.getResources().getIdentifier("possible_result_points", "color", context.getPackageName()));
        laserAlphaIndex = 0;
        possibleResultPoints = new HashSet<ResultPoint>(5);
    }
     
    public void clearResultBitmap()
    {
        // The field is cleared before the bitmap is recycled. The next onDraw then takes the
        // scanning branch instead of drawing a recycled bitmap, and invalidate triggers that draw.
        Bitmap temp = resultBitmap;
        resultBitmap = null;
        if (temp != null) {
            temp.recycle();
        }
        invalidate();
    }
    
    @Override
    public void onDraw(Canvas canvas)
    {
        // Drawing is skipped entirely until a camera manager is set and both of its framing rects
        // are non-null.
        if (cameraManager == null) {
            return; // not ready yet
        }
        Rect frame = cameraManager.getFramingRect();
        Rect previewFrame = cameraManager.getFramingRectInPreview();
        if (frame == null || previewFrame == null) {
            return;
        }
        int width = canvas.getWidth();
        int height = canvas.getHeight();

        // Draw the exterior (i.e. outside the framing rect) darkened
        paint.reset();
        // The shaded area uses resultColor while a result bitmap is shown, and maskColor while
        // scanning.
        paint.setColor(resultBitmap != null ? resultColor : maskColor);
        // There are four strips: the top strip and bottom strip span the full width, and the left
        // and right strips run between frame.top and frame.bottom. Together they cover everything
        // outside the frame without overlapping it.
        canvas.drawRect(0, 0, width, frame.top, paint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom, paint);
        canvas.drawRect(frame.right, frame.top, width, frame.bottom, paint);
        canvas.drawRect(0, frame.bottom, width, height, paint);
        
        if (resultBitmap != null) {
            // Draw the opaque result bitmap over the scanning rectangle
            paint.setAlpha(255);
            // The result bitmap is drawn unscaled, with its top-left corner at the frame's
            // top-left corner.
            canvas.drawBitmap(resultBitmap, frame.left, frame.top, paint);
        } else {
            
            // Draw red corner marks around the framing rect
            Rect lineRect = frame;  
            paint.setColor(Color.RED); 
            // Each corner mark is an L made of a 60x10 bar and a 10x60 bar, flush with the frame
            // edges. For example, with left=100 and top=200, the top-left bars span
            // (100,200)-(160,210) and (100,200)-(110,260).
            canvas.drawRect(lineRect.left, lineRect.top, lineRect.left + 60, lineRect.top + 10, paint); 
            canvas.drawRect(lineRect.left, lineRect.top, lineRect.left + 10, lineRect.top + 60, paint); 
            canvas.drawRect(lineRect.left, lineRect.bottom - 60, lineRect.left + 10, lineRect.bottom, paint); 
            canvas.drawRect(lineRect.left, lineRect.bottom - 10, lineRect.left + 60, lineRect.bottom, paint); 
            canvas.drawRect(lineRect.right - 60, lineRect.top, lineRect.right, lineRect.top + 10, paint); 
            canvas.drawRect(lineRect.right - 10, lineRect.top, lineRect.right, lineRect.top + 60, paint); 
            canvas.drawRect(lineRect.right - 60, lineRect.bottom - 10, lineRect.right, lineRect.bottom, paint); 
            canvas.drawRect(lineRect.right - 10, lineRect.bottom - 60, lineRect.right, lineRect.bottom, paint);
            
            // Draw a pulsing "laser scanner" line through the middle
            paint.setColor(laserColor);
            // The alpha is set after setColor because setColor also overwrites the paint's alpha
            // with the color's own alpha.
            paint.setAlpha(laserAlphas[laserAlphaIndex]);
            laserAlphaIndex = (laserAlphaIndex + 1) % laserAlphas.length;
            // The laser is centred vertically. For example, top=200 and height=300 give
            // middle=350, so the bar runs from y=349 to y=352, inset 2 px on the left and 1 px on
            // the right.
            int middle = frame.height() / 2 + frame.top;
            canvas.drawRect(frame.left + 2, middle - 1, frame.right - 1, middle + 2, paint);
            
            // Request another update of the framing rect after 100 ms
            postInvalidateDelayed(100, frame.left, frame.top, frame.right, frame.bottom);
        }
    }
    
    /**
     * Must be called before anything is drawn; the manager supplies the framing rects on every
     * draw.
     */
    public void setCameraManager(CameraManager cameraManager)
    {
        this.cameraManager = cameraManager;
    }
}
