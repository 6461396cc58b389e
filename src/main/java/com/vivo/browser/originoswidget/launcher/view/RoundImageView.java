/*
 * Draws its drawable scaled into the padded content area and clipped to a rounded rectangle,
 * replacing ImageView's own drawing. The drawable is turned into a bitmap once and wrapped in a
 * BitmapShader. onDraw reuses that shader until the drawable instance changes; each frame it only
 * recomputes the scale matrix and draws a rounded rect with it.
 */
package com.vivo.browser.originoswidget.launcher.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import app.novel.widget.aidl.WidgetIcons;

public class RoundImageView extends ImageView {


	private final Paint mPaint;
	private final Matrix mMatrix;
	private Bitmap mCachedBitmap;
	private Drawable mLastDrawable;
	private BitmapShader mBitmapShader;

	private final int mRadius;

	public RoundImageView(Context context) {
		this(context, null);
	}

	public RoundImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RoundImageView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		TypedArray tp = context.obtainStyledAttributes(attrs, WidgetIcons.ICON_IDS);
		// The corner radius is the first attribute in WidgetIcons.ICON_IDS, in pixels. It defaults
		// to 0, which gives square corners.
		mRadius = tp.getDimensionPixelOffset(0, 0);
		tp.recycle();
		mMatrix = new Matrix();
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
	}

	private Bitmap drawableToBitmap(Drawable drawable) {
		// A BitmapDrawable hands back its own bitmap; any other drawable is rendered once into a
		// new ARGB_8888 bitmap.
		if (drawable instanceof BitmapDrawable) {
			return ((BitmapDrawable) drawable).getBitmap();
		}

		// Drawables without an intrinsic size, such as a plain colour, fall back to the view's
		// current size.
		int width = (drawable.getIntrinsicWidth() > 0) ? drawable.getIntrinsicWidth() : getWidth();
		int height = (drawable.getIntrinsicHeight() > 0) ? drawable.getIntrinsicHeight() : getHeight();
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, width, height);
		drawable.draw(canvas);
		return bitmap;
	}

	@Override
	public void onDraw(Canvas canvas) {
		if (getDrawable() == null) {
			return;
		}
		// The cache is keyed on the drawable instance, so a non-bitmap drawable changed in place
		// keeps its old render until a different drawable is set.
		if (mLastDrawable != getDrawable()
				|| mCachedBitmap == null
				|| mBitmapShader == null) {
			mCachedBitmap = drawableToBitmap(getDrawable());
			mLastDrawable = getDrawable();
			mBitmapShader = new BitmapShader(mCachedBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		}
		final int width = getWidth() - getPaddingLeft() - getPaddingRight();
		final int height = getHeight() - getPaddingBottom() - getPaddingTop();
		// Each axis is scaled on its own, so the aspect ratio is not kept: a 50x50 bitmap in a
		// 200x100 content area is scaled 4 by 2.
		final float scaleX = width * 1f / mCachedBitmap.getWidth();
		final float scaleY = height * 1f / mCachedBitmap.getHeight();
		mMatrix.setScale(scaleX, scaleY);
		// The translation is applied after scaling, so the image shifts by the padding and lines
		// up with the rectangle drawn below.
		mMatrix.postTranslate(getPaddingLeft(), getPaddingTop());
		mBitmapShader.setLocalMatrix(mMatrix);
		mPaint.setShader(mBitmapShader);
		RectF rectF = new RectF(getPaddingLeft(), getPaddingTop(), width + getPaddingLeft(), height + getPaddingTop());
		canvas.drawRoundRect(rectF, mRadius, mRadius, mPaint);
	}
}
