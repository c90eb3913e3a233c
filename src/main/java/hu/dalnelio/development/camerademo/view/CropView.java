/*
 * Shows a bitmap scaled to fit the space the view is given and lets the user pick a crop rectangle
 * on it. One finger inside the rectangle drags it. Two fingers inside it move the top-left and
 * bottom-right edges separately. On the first measure pass with a real size, onMeasure scales the
 * bitmap, shrinks the view to it and centres a square crop rectangle. onDraw paints the bitmap, a
 * dashed border and a translucent shade outside the selection. cropBitmap cuts the rectangle, in
 * view pixels, out of a bitmap scaled the same way. setBitmap must come before layout and drawing,
 * which use the bitmap unchecked.
 */
package hu.dalnelio.development.camerademo.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.core.view.MotionEventCompat;

import hu.dalnelio.development.camerademo.R;

public class CropView extends View implements View.OnTouchListener
{
    private Paint dashPaint;
    private Paint borderPaint;
    private Paint shadePaint;

    private int viewWidth;
    private int viewHeight;

    /**
     * 4 dp in pixels. It serves as the stroke width, the basis of the dash length, the touch slack
     * around cropRect and the gap between border and shade.
     */
    private float handleMargin;
    /**
     * Scratch rect reused by isInsideCropArea so no rect is allocated on each touch.
     */
    private RectF hitRect;
    /**
     * Crop selection in view pixels. It is not kept inside the view; cropBitmap clamps it when
     * cutting.
     */
    private RectF cropRect;

    /**
     * Last single-finger position, updated after each move so moves are applied as increments.
     */
    private float downX;
    private float downY;
    /**
     * Last positions of the two fingers. X and Y are sorted separately, so X0/Y0 are the smaller
     * coordinates and may come from different fingers.
     */
    private float pointerX0;
    private float pointerY0;
    private float pointerX1;
    private float pointerY1;
    /**
     * dragging is set by a one-finger down inside the area, and scaling by a two-finger down with
     * both points inside. Both are cleared on up or cancel.
     */
    private boolean dragging;
    private boolean scaling;

    /**
     * The shown bitmap, replaced by its scaled copy on the first measure with a real size.
     */
    private Bitmap bitmap;

    public CropView(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        initPaints();
    }

    /**
     * Called from onMeasure, when layout params already exist. It sets them to the scaled bitmap's
     * size.
     */
    private void syncViewToBitmap()
    {
        viewWidth = bitmap.getWidth();
        viewHeight = bitmap.getHeight();

        getLayoutParams().height = viewHeight;
        getLayoutParams().width = viewWidth;

        invalidate();
    }

    /**
     * Hit test with handleMargin of slack on each side: a rect spanning 100..200 accepts x from 96
     * to 204 when handleMargin is 4 px.
     */
    private boolean isInsideCropArea(float x, float y)
    {
        hitRect.left = cropRect.left - handleMargin;
        hitRect.top = cropRect.top - handleMargin;
        hitRect.right = cropRect.right + handleMargin;
        hitRect.bottom = cropRect.bottom + handleMargin;

        return hitRect.contains(x, y);
    }

    /**
     * setBitmap also calls this to reset state. Zeroing viewWidth and viewHeight makes the next
     * onMeasure fit the new bitmap and re-centre cropRect, and both rects are recreated.
     */
    private void initPaints()
    {
        viewWidth = 0;
        viewHeight = 0;

        setOnTouchListener(this);

        handleMargin = dpToPx(4);

        borderPaint = new Paint();
        borderPaint.setColor(ContextCompat.getColor(getContext(), R.color.dark_blue));
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(handleMargin);

        dashPaint = new Paint();
        dashPaint.setColor(ContextCompat.getColor(getContext(), R.color.text));
        dashPaint.setStyle(Paint.Style.STROKE);
        dashPaint.setPathEffect(new DashPathEffect(new float[]{handleMargin * 2, handleMargin * 2}, 0));
        dashPaint.setStrokeWidth(handleMargin);

        shadePaint = new Paint();
        shadePaint.setColor(ContextCompat.getColor(getContext(), R.color.white_transparent));
        // Setting the alpha after setColor replaces the colour's own alpha with 0x85 out of 0xFF.
        shadePaint.setAlpha(0x85);
        shadePaint.setStyle(Paint.Style.FILL);

        cropRect = new RectF();
        hitRect = new RectF();
    }

    private void moveCropRect(MotionEvent event)
    {
        // The same delta is added to all four edges, so the size stays and only the position
        // changes.
        float dx = event.getX() - downX;
        float dy = event.getY() - downY;

        cropRect.left += dx;
        cropRect.right += dx;

        cropRect.top += dy;
        cropRect.bottom += dy;

        downX = event.getX();
        downY = event.getY();
    }

    private Bitmap scaleBitmap(Bitmap src)
    {
        // Fits inside the view and keeps the aspect ratio. A 2000x1500 bitmap in a 1000x1000 view
        // gives min(0.5, 0.667) = 0.5, so the result is 1000x750.
        float scaleFactor = Math.min(((float) viewWidth / src.getWidth()), ((float) viewHeight / src.getHeight()));
        int dstWidth = Math.round(src.getWidth() * scaleFactor);
        int dstHeight = Math.round(src.getHeight() * scaleFactor);

        // On OutOfMemoryError the unscaled source is returned, so the result can be larger than
        // the view.
        try
        {
            src = Bitmap.createScaledBitmap(src, dstWidth, dstHeight, false);
        }
        catch (OutOfMemoryError e)
        {
            e.printStackTrace();
        }

        return src;
    }

    private void fitBitmap()
    {
        bitmap = scaleBitmap(bitmap);
    }

    private void resizeCropRect(MotionEvent event)
    {
        // With a single pointer, getX(1) has no pointer to read, so nothing is resized.
        if (event.getPointerCount() <= 1)
        {
            return;
        }

        float x0;
        float y0;
        float x1;
        float y1;

        // Each axis is sorted separately, so the left and top edges follow the smaller coordinate
        // even when the fingers cross. ACTION_POINTER_DOWN sorts the same way, so the stored
        // positions match.
        if (event.getX(0) <= event.getX(1))
        {
            x0 = event.getX(0);
            x1 = event.getX(1);
        }
        else
        {
            x0 = event.getX(1);
            x1 = event.getX(0);
        }

        if (event.getY(0) <= event.getY(1))
        {
            y0 = event.getY(0);
            y1 = event.getY(1);
        }
        else
        {
            y0 = event.getY(1);
            y1 = event.getY(0);
        }

        float dx0 = x0 - pointerX0;
        float dy0 = y0 - pointerY0;

        float dx1 = x1 - pointerX1;
        float dy1 = y1 - pointerY1;

        // No edge order or minimum size is enforced here; cropBitmap turns a zero or negative
        // width or height into 1.
        cropRect.left += dx0;
        cropRect.right += dx1;

        cropRect.top += dy0;
        cropRect.bottom += dy1;

        pointerX0 = x0;
        pointerY0 = y0;

        pointerX1 = x1;
        pointerY1 = y1;
    }

    /**
     * The shown bitmap was fitted already, and viewWidth/viewHeight equal its size, so scaleBitmap
     * uses a factor of 1 here.
     */
    public Bitmap getCroppedBitmap()
    {
        return cropBitmap(bitmap);
    }

    /**
     * Scales src with the fit-to-view factor so its pixels line up with cropRect, then clamps the
     * rect to the view. In a 1000x750 view, a rect from (-20,100) to (1050,300) gives x 0, y 100,
     * width 1000 and height 200.
     */
    public Bitmap cropBitmap(Bitmap src)
    {
        Bitmap dst = scaleBitmap(src);

        int srcX = cropRect.left < 0 ? 0 : (int) Math.min(cropRect.left, getWidth() - 1);
        int srcY = cropRect.top < 0 ? 0 : (int) Math.min(cropRect.top, getHeight() - 1);
        int width = (cropRect.right > getWidth() ? getWidth() : (int) cropRect.right) - srcX;
        int height = (cropRect.bottom > getHeight() ? getHeight() : (int) cropRect.bottom) - srcY;

        if (width <= 0)
        {
            width = 1;
        }

        if (height <= 0)
        {
            height = 1;
        }

        dst = Bitmap.createBitmap(dst, srcX, srcY, width, height);

        return dst;
    }

    public int dpToPx(int dp)
    {
        // Uses the physical horizontal dpi divided by 160 rather than the density bucket, so an
        // xdpi of 320 turns 4 dp into 8 px.
        return Math.round(dp * (getContext().getResources().getDisplayMetrics().xdpi / DisplayMetrics.DENSITY_DEFAULT));
    }

    /**
     * Returns the live field, so changes made by the caller move the selection.
     */
    public RectF getRect()
    {
        return cropRect;
    }

    /**
     * The new bitmap is only fitted on the next onMeasure; no layout pass is requested here.
     */
    public void setBitmap(Bitmap bitmap)
    {
        this.bitmap = bitmap;

        initPaints();
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);

        canvas.drawBitmap(bitmap, 0, 0, null);

        // A solid border with the dashed stroke drawn over it gives a two-colour dashed edge.
        canvas.drawRect(cropRect, borderPaint);
        canvas.drawRect(cropRect, dashPaint);

        canvas.drawRect(0, 0, getWidth(), getHeight(), borderPaint);
        // Four shade bands cover everything outside cropRect widened by half the stroke: above,
        // left, right and below.
        canvas.drawRect(0, 0, getWidth(), cropRect.top - handleMargin / 2, shadePaint);
        canvas.drawRect(0, cropRect.top - handleMargin / 2, cropRect.left - handleMargin / 2, cropRect.bottom + handleMargin / 2, shadePaint);
        canvas.drawRect(cropRect.right + handleMargin / 2, cropRect.top - handleMargin / 2, getWidth(), cropRect.bottom + handleMargin / 2, shadePaint);
        canvas.drawRect(0, cropRect.bottom + handleMargin / 2, getWidth(), getHeight(), shadePaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Runs once per bitmap. Once a size is taken, later passes keep the super measurement. A
        // zero spec size leaves the fields at 0, so a later pass tries again.
        if (viewWidth == 0 || viewHeight == 0)
        {
            viewHeight = MeasureSpec.getSize(heightMeasureSpec);
            viewWidth = MeasureSpec.getSize(widthMeasureSpec);

            if (viewWidth > 0 && viewHeight > 0)
            {
                fitBitmap();
                syncViewToBitmap();

                // Reports the scaled bitmap's size instead of the spec size.
                setMeasuredDimension(viewWidth, viewHeight);

                // Builds a centred square half the shorter side long. A 1000x750 view gives margin
                // 375, left 312.5 and top 187.5.
                float margin = viewWidth < viewHeight ? (viewWidth / 2) : (viewHeight / 2);
                cropRect.left = (viewWidth - margin) / 2;
                cropRect.right = cropRect.left + margin;
                cropRect.top = (viewHeight - margin) / 2;
                cropRect.bottom = cropRect.top + margin;
            }
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event)
    {
        // Only feeds the debug log below.
        String action = "";

        switch (MotionEventCompat.getActionMasked(event))
        {
            case MotionEvent.ACTION_DOWN:
                action = "ACTION_DOWN";

                // A down outside the widened rect leaves dragging false, so later moves do
                // nothing.
                if (isInsideCropArea(event.getX(), event.getY()))
                {
                    downX = event.getX();
                    downY = event.getY();

                    dragging = true;
                }
                break;

            case MotionEvent.ACTION_POINTER_DOWN:
                action = "ACTION_POINTER_DOWN";

                // Both sorted points must lie inside the widened rect to start resizing; otherwise
                // an ongoing drag continues with the first pointer.
                if (event.getPointerCount() > 1)
                {
                    float x0, y0, x1, y1;

                    if (event.getX(0) <= event.getX(1))
                    {
                        x0 = event.getX(0);
                        x1 = event.getX(1);
                    }
                    else
                    {
                        x0 = event.getX(1);
                        x1 = event.getX(0);
                    }

                    if (event.getY(0) <= event.getY(1))
                    {
                        y0 = event.getY(0);
                        y1 = event.getY(1);
                    }
                    else
                    {
                        y0 = event.getY(1);
                        y1 = event.getY(0);
                    }

                    if (isInsideCropArea(x0, y0) && isInsideCropArea(x1, y1))
                    {
                        pointerX0 = x0;
                        pointerY0 = y0;
                        pointerX1 = x1;
                        pointerY1 = y1;

                        scaling = true;
                    }
                }
                break;

            // Lifting one of two fingers keeps scaling set. With one pointer left, resizeCropRect
            // returns early, so the rect stays put until all fingers are up.
            case MotionEvent.ACTION_POINTER_UP:
                action = "ACTION_POINTER_UP";
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                action = "ACTION_UP";
                scaling = false;
                dragging = false;
                break;

            case MotionEvent.ACTION_MOVE:
                action = "ACTION_MOVE";

                // Scaling takes priority over dragging when both are set.
                if (scaling)
                {
                    resizeCropRect(event);
                }
                else if (dragging)
                {
                    moveCropRect(event);
                }

                invalidate();
                break;

            default:
                // Other actions are consumed without changing any state.
                return true;
        }

        Log.d("MotionEvent***", action);

        // Returning true consumes the event, so the view keeps receiving the rest of the gesture.
        return true;
    }
}
