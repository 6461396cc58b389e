/*
 * Draws a circular countdown badge. A water vector image is masked to a circle and slid down in
 * proportion to mCountDownDay, then three concentric rings and the number are drawn over it, with
 * the "天" label under the number. onMeasure sizes everything to a square of the padded width and
 * rebuilds the mask and fill bitmaps. onDraw composites the bitmaps in an offscreen layer and then
 * draws the rings and text. setCountDownDay supplies the value and the text color and triggers a
 * redraw.
 */
package com.vivo.browser.drasanix.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.VectorDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RemoteViews;

import app.icon.WidgetUtils;

import com.vivo.browser.novel.widget.R;

@RemoteViews.RemoteView
public class TemperatureView extends View {
    /**
     * Circle mask drawn with DST_IN, so only the fill pixels under its opaque disc survive; it is
     * null until a measure pass sees a width of at least 2.
     */
    private Bitmap mSrc;
    /**
     * Fill image rendered from the water drawable at width by width pixels; onDraw shifts it down
     * according to mCountDownDay.
     */
    private Bitmap mDst;
    private Paint mBackgroundPaint;
    private PorterDuffXfermode mPorterDuffXfermode;
    private float mBigSize, mSmallSize; //字的大小，
    private float mLineWidth; //线的宽度， 第一圈白线的宽度
    private float mHalfLineWidth;
    private int mMoveUp;
    /**
     * Pixels subtracted from the view height before scaling the fill offset, so a count of 0 moves
     * the fill down by height minus 30 rather than the full height.
     */
    private float mBaseLineHigh = 30; // 下沉的bar 值
    private Paint mTextPaint;
    private Paint mDegreeCirPaint;
    private Paint mInnerStrokePaint;
    private Paint mOuterStrokePaint;
    /**
     * onMeasure sets both coordinates to half the padded width, so x and y are always equal.
     */
    private Point mCenterPosition;
    private long mCountDownDay;
    /**
     * Square bounds from (0,0) to (width,width) for the outer ring; the two inner rings are inset
     * from it.
     */
    private RectF mRectF;

    public TemperatureView(Context context) {
        this(context, null);
    }

    public TemperatureView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TemperatureView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * 初始化
     */
    private void init() {
        //字的大小
        mBigSize = WidgetUtils.dpToPx(getContext(), 15);
        mSmallSize = WidgetUtils.dpToPx(getContext(), 6);
        // stroke width
        mLineWidth = WidgetUtils.dpToPx(getContext(), 3.34f);
        mMoveUp = WidgetUtils.dpToPx(getContext(), 2);
        // onDraw insets the white ring's centre line by this amount so its whole stroke lies
        // inside the outer ring.
        mHalfLineWidth = mLineWidth / 2.0f;
        // view center point
        mCenterPosition = new Point();
        // Text paint
        mTextPaint = new Paint();
        mTextPaint.setAntiAlias(true);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setColor(Color.BLACK);
        mRectF = new RectF();
        // First circle
        mDegreeCirPaint = new Paint();
        mDegreeCirPaint.setAntiAlias(true);
        mDegreeCirPaint.setStyle(Paint.Style.STROKE);
        mDegreeCirPaint.setStrokeWidth(mLineWidth);
        mDegreeCirPaint.setColor(Color.WHITE);
        mDegreeCirPaint.setStrokeCap(Paint.Cap.ROUND);
        // Outer stroke
        mOuterStrokePaint = new Paint();
        mOuterStrokePaint.setAntiAlias(true);
        mOuterStrokePaint.setStyle(Paint.Style.STROKE);
        mOuterStrokePaint.setStrokeWidth(WidgetUtils.dpToPx(getContext(), 0.34f));
        mOuterStrokePaint.setColor(WidgetUtils.getResColor(getContext(),
                R.color.widget_drasanix_count_down_stoke_color));
        mOuterStrokePaint.setStrokeCap(Paint.Cap.ROUND);
        mInnerStrokePaint = new Paint();
        mInnerStrokePaint.setAntiAlias(true);
        mInnerStrokePaint.setStyle(Paint.Style.STROKE);
        mInnerStrokePaint.setStrokeWidth(WidgetUtils.dpToPx(getContext(), 0.34f));
        mInnerStrokePaint.setColor(WidgetUtils.getResColor(getContext(),
                R.color.widget_drasanix_count_down_stoke_color));
        mInnerStrokePaint.setStrokeCap(Paint.Cap.ROUND);

        mBackgroundPaint = new Paint();
        // DST_IN keeps the layer pixels already drawn (the fill) only where the bitmap drawn next
        // is opaque.
        mPorterDuffXfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);
    }

    /**
     * Renders the water drawable into a new ARGB bitmap twice the centre coordinates in size;
     * onMeasure passes width/2 for both, so a width of 120 gives 120x120. A new bitmap is
     * allocated on every call.
     */
    private Bitmap makeDst(Point position) {
        VectorDrawable vdc = (VectorDrawable) getResources().getDrawable(R.drawable.water);
        Bitmap bitmap = Bitmap.createBitmap(position.x * 2, position.y * 2, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bitmap);
        vdc.setBounds(0, 0, position.x * 2, position.y * 2);
        vdc.draw(c);
        return bitmap;
    }

    /**
     * Builds the mask: an opaque disc of radius position.x centred at position, on a transparent
     * bitmap one pixel taller than requested; for width 120 the bitmap is 120x121 and the disc
     * spans 0..120 on both axes.
     */
    public static Bitmap makeSrc(int width, int height, Point position) {
        Bitmap bm = Bitmap.createBitmap(width, height + 1, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bm);
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        c.drawCircle(position.x, position.y, position.x, p);
        return bm;
    }

    /**
     * 传入数据
     *
     * @param countDownDay 倒计时高考天数
     * @param textColor    字体颜色
     */
    public void setCountDownDay(long countDownDay, int textColor) {
        // The fill offset and the text both read this value, and invalidate redraws them together.
        mCountDownDay = countDownDay;
        mTextPaint.setColor(textColor);
        invalidate();
    }


    /**
     * 绘制天文字
     *
     * @param canvas
     */
    private void drawTemperatureText(Canvas canvas) {
        mTextPaint.setTextSize(mBigSize);
        mTextPaint.setFakeBoldText(true);
        // The number's baseline sits half the big text size below centre, raised by the ring width
        // and mMoveUp, so the digits sit near the middle of the ring.
        canvas.drawText(String.valueOf(mCountDownDay), mCenterPosition.x,
                mCenterPosition.y + mBigSize / 2f - mLineWidth - mMoveUp, mTextPaint);
        // Fake bold set above stays on, so the label is bold too; the sizes are reset on every
        // draw because both lines share one paint.
        mTextPaint.setTextSize(mSmallSize);
        // This baseline is mBigSize/2 below the number's baseline, which puts the label just under
        // the digits.
        canvas.drawText("天", mCenterPosition.x, mCenterPosition.y + mBigSize - mLineWidth - mMoveUp, mTextPaint);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        {
            int height = getHeight();
            if (mDst != null && mSrc != null) {
                // The offscreen layer limits DST_IN to the fill and mask; without it the mask
                // would also erase whatever the parent drew beneath this view.
                int saveCount = canvas.saveLayer(0, 0, getWidth(), getHeight(), null, Canvas.ALL_SAVE_FLAG);
                {
                    // save/restore limits the translation to the fill, so the mask is drawn
                    // unshifted.
                    canvas.save();
                    // Share of the fill pushed below: a count of 99 gives 0 (fill at the top) and
                    // 0 gives 1. With height 100 and count 33, carry is about 0.667 and the fill
                    // moves down (100 - 30) * 0.667 ≈ 46.7 px.
                    float  carry = 1f - mCountDownDay / 99f;
                    canvas.translate(0, (height - mBaseLineHigh) * carry);
                    canvas.drawBitmap(mDst, 0, 0, mBackgroundPaint);
                    canvas.restore();
                    mBackgroundPaint.setXfermode(mPorterDuffXfermode);
                    canvas.drawBitmap(mSrc, 0, 0, mBackgroundPaint);
                    // The same paint draws the unmasked fill on the next frame, so the mode is
                    // cleared.
                    mBackgroundPaint.setXfermode(null);
                }
                // Rings and text come after the layer is restored, so they are never masked and
                // still appear when the bitmaps are null.
                canvas.restoreToCount(saveCount);
            }
            // Outer stroke
            canvas.drawArc(mRectF.left, mRectF.top, mRectF.right, mRectF.bottom, 0, 360, false, mOuterStrokePaint);
            // First circle
            canvas.drawArc(mRectF.left + mHalfLineWidth, mRectF.top + mHalfLineWidth, mRectF.right - mHalfLineWidth,
                    mRectF.bottom - mHalfLineWidth, 0, 360, false, mDegreeCirPaint);
            // Second circle
            canvas.drawArc(mRectF.left + mLineWidth, mRectF.top + mLineWidth, mRectF.right - mLineWidth,
                    mRectF.bottom - mLineWidth, 0, 360, false, mInnerStrokePaint);
            // Temperature character
            drawTemperatureText(canvas);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Only the width is used and the height spec is ignored; a 140 px width with 10 px padding
        // on each side gives width 120 and centre (60,60).
        int width = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        mCenterPosition.x = width / 2;
        //上下 相等
        mCenterPosition.y = width / 2;
        mRectF.set(0, 0, width, width);
        // A width of 1 would give a centre of 0 and a zero-sized fill bitmap, which
        // Bitmap.createBitmap rejects, so both bitmaps are cleared and onDraw skips the fill.
        if (width < 2) {
            mSrc = null;
            mDst = null;
            return;
        }
        // create mask
        mSrc = makeSrc(width, width, mCenterPosition);
        mDst = makeDst(mCenterPosition);
    }
}
