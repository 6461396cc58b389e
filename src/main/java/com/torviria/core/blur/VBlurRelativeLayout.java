/*
 * A RelativeLayout that asks VBlurUtils to put a blurred material behind itself and, when that
 * succeeds, makes its own background transparent and tints its children's backgrounds transparent
 * so the blur shows through. Blurring runs on attach, on a uiMode change and on setBlurEnabled.
 * The ToggleListener callback stores the result, and addView later uses it to treat new children
 * the same way. A divider along the top or bottom edge is laid out in onMeasure and drawn over the
 * children in dispatchDraw, with a Paint or with a global-theme drawable. The blur alpha is kept
 * in a field, copied onto children as a view tag and pushed to registered listeners, and by
 * default it also drives the divider alpha.
 */
package com.torviria.core.blur;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.RelativeLayout;

import app.icon.IconResources;
import app.blur.VBlurUtils;
import app.blur.GlobalThemeUtils;
import app.blur.DebugFlags;
import app.blur.DebugLog;
import app.blur.ReflectionUtils;
import app.blur.ResourceUtils;
import app.blur.VRomVersionUtils;
import app.blur.AnimationUtils;
import app.icon.state.ToggleListener;
import app.icon.state.ToggleState;

import com.vivo.browser.novel.widget.R;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class VBlurRelativeLayout extends RelativeLayout {
    /**
     * Means the layout joins no shared material group; only a different id makes the blur callback
     * assign a group.
     */
    private static final int DEFAULT_NO_SHARE_GROUP_ID = -1;
    private static final String TAG = "VBlurRelativeLayoutBase";
    /**
     * Last value given to setBlurAlpha, starting at 0; it is applied to the material after a
     * successful blur and copied onto children as a tag.
     */
    private float mBlurAlpha;
    private boolean mBlurEnabled;
    private int mBlurShareGroupId;
    /**
     * Result from the latest blur callback; addView reads it to decide whether a new child gets a
     * transparent tint.
     */
    private boolean mIsBlurSuccess;
    /**
     * Created once in the constructor and passed to every setBlurEffect call; getBlurParams
     * returns this same instance.
     */
    private ToggleState vBlurParams;

    private int mMaterial; // 材质
    private int mMaterialNightMode = 0;
    private Context mContext;
    private boolean mIsGlobalTheme;
    /**
     * Child-to-background snapshot taken on attach so restoreBackground can put backgrounds back;
     * it is cleared on both attach and detach.
     */
    private Map<View, Drawable> mChildrenBackground;
    /**
     * The uiMode last seen; onConfigurationChanged redoes the blur only when the incoming mode
     * differs.
     */
    private int mCurrentUiMode = -1;
    // also clear materials and backgrounds of nested child groups
    private boolean mNeedClearAllChildBackground;

    private boolean mShowDivider;
    private boolean isDividerBottom;
    private int mDividerColor;
    private int mDividerColorResId;
    private int mDividerHeightResId;
    private int mDividerHeight;
    /**
     * The four divider coordinates form a rectangle in this view's own space and are recomputed on
     * every measure pass.
     */
    private int mDividerStartX;
    private int mDividerStartY;
    private int mDividerEndX;
    private int mDividerEndY;
    private Paint mDividerPaint;
    private Drawable mGlobalThemeDividerDrawable = null;
    private float mDividerAlpha = 0f;   // 默认只有底层模糊时，分割线拖动还是不可见。稍微有些拖动时需要手动调用setDividerAlpha()来改变这个值
    private int mCustomDividerColor;    // 自定义的颜色值，0表示无自定义颜色
    /**
     * A copy-on-write list lets listeners be added or removed while
     * notifyOnBlurAlphaChangedListeners is iterating.
     */
    private final List<OnBlurAlphaChangedListener> mOnBlurAlphaChangedListeners = new CopyOnWriteArrayList<>();
    /**
     * Passed unchanged to setBlurEffect; setBlurSource only affects the next blurBackground call.
     */
    private int mBlurSource = 1;

    public VBlurRelativeLayout(Context context) {
        this(context, null);
    }

    public VBlurRelativeLayout(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public VBlurRelativeLayout(Context context, AttributeSet attributeSet, int defStyleAttr) {
        this(context, attributeSet, defStyleAttr, 0);
    }

    public VBlurRelativeLayout(Context context, AttributeSet attributeSet, int defStyleAttr,
                               int defStyleRes) {
        super(context, attributeSet, defStyleAttr, defStyleRes);
        mChildrenBackground = new HashMap<>();
        // Material 2 is used for every blur until setMaterial changes it.
        mMaterial = 2;
        mNeedClearAllChildBackground = false;
        mMaterialNightMode = 0;
        isDividerBottom = true;
        mDividerAlpha = 0f;
        mContext = context;
        // Starts enabled only when the context allows blur and the global view switch is on;
        // setBlurEnabled can later override this flag either way.
        mBlurEnabled = VBlurUtils.isBlurAllowed(getContext()) && VBlurUtils.sGlobalViewBlurEnabled;
        // Snapshot of the starting mode, so a configuration change that keeps the same uiMode does
        // nothing.
        mCurrentUiMode = context.getResources().getConfiguration().uiMode;
        mIsGlobalTheme = GlobalThemeUtils.isGlobalThemeAvailable(context);
        // empty listener; makes the layout clickable
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        };
        // touches AnimationUtils so that it is initialized
        Interpolator interpolator = AnimationUtils.standardInterpolator;
        // As a clickable view, the layout consumes touch events that land on it instead of letting
        // them fall through to views behind it.
        setOnClickListener(clickListener);
        TypedArray typedArray = context.obtainStyledAttributes(attributeSet, IconResources.checkIconIds, defStyleAttr, 0);
        // Index 0 of the styled attributes holds the share group id; if it is absent,
        // DEFAULT_NO_SHARE_GROUP_ID keeps the layout out of any group.
        mBlurShareGroupId = typedArray.getInteger(0, DEFAULT_NO_SHARE_GROUP_ID);
        typedArray.recycle();
        vBlurParams = new ToggleState();
        // Must run after mContext and mIsGlobalTheme are set, because initDividerParams reads
        // both.
        initDividerParams();
    }

    /**
     * Non-ViewGroup input returns at once. When clearChildBackGround is true, each child gets the
     * clear-material tag, loses its own blur effect and gets a transparent tint; when false, the
     * tint is reset to null. Children whose VBlurLayoutParams set ignoreBlur to 1 are skipped
     * entirely, including their subtree.
     */
    private void clearChildMaterialAndBackground(View view, boolean clearChildBackGround) {
        if (!(view instanceof ViewGroup)) {
            return;
        }
        ViewGroup viewGroup = (ViewGroup) view;
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            View childAt = viewGroup.getChildAt(i);
            if (clearChildBackGround) {
                AnimationUtils.setViewTag(childAt, R.id.tag_child_view_clear_material, true);
                VBlurUtils.clearBlurEffect(childAt);
            }
            boolean ignoreBlurLayoutParams = false;
            ViewGroup.LayoutParams layoutParams = childAt.getLayoutParams();
            if (layoutParams instanceof VBlurLayoutParams) {
                // 1: the child ignores blur
                ignoreBlurLayoutParams = ((VBlurLayoutParams) layoutParams).ignoreBlur == 1;
            }
            if (ignoreBlurLayoutParams) {
                DebugLog.logDebug(TAG, "child: " + childAt + " ignore blur");
            } else {
                // SRC_IN with a transparent tint draws every background pixel as transparent,
                // hiding the background without removing it; a null tint shows the background as
                // drawn.
                ColorStateList tint = clearChildBackGround ? ColorStateList.valueOf(Color.TRANSPARENT) : null;
                Interpolator interpolator = AnimationUtils.standardInterpolator;
                // This is a reference comparison, so with a null target the tint and mode are left
                // alone when the child already has no tint list.
                if (childAt.getBackgroundTintList() != tint) {
                    childAt.setBackgroundTintList(tint);
                    childAt.setBackgroundTintMode(PorterDuff.Mode.SRC_IN);
                }
                // Every non-ignored child gets the current blur alpha as a tag, whether or not the
                // blur succeeded.
                AnimationUtils.setViewTag(childAt, R.id.tag_child_view_material_blur_alpha, mBlurAlpha);
                // Nested groups are visited only after setNeedClearAllChildBackground(true);
                // otherwise only direct children are handled.
                if (mNeedClearAllChildBackground && (childAt instanceof ViewGroup)) {
                    clearChildMaterialAndBackground(viewGroup.getChildAt(i), clearChildBackGround);
                }
            }
        }
    }

    /**
     * Picks the default divider color and height resources, or the alternate pair when the merged
     * version is at least 15.0. Under a global theme it also looks up a divider drawable by name;
     * any failure leaves it null, so dispatchDraw falls back to the paint.
     */
    private void initDividerParams() {
        int dividerColorResId = R.color.torviria_vblur_linearlayout_divider_color_rom13_0;
        this.mDividerColorResId = dividerColorResId;
        this.mDividerHeightResId = R.dimen.torviria_vblur_linearlayout_divider_height_rom13_0;

        Context context = this.mContext;
        if (VRomVersionUtils.getMergedRomVersion(context) >= 15.0f) {
            this.mDividerColorResId = R.color.torviria_vblur_linearlayout_divider_color_rom15_0;
            this.mDividerHeightResId = R.dimen.torviria_vblur_linearlayout_divider_height_rom15_0;
        }
        if (this.mIsGlobalTheme) {
            int identifier = GlobalThemeUtils.getResourceIdentifier(context, "vigour_linear_view_divider_light", "drawable", "vivo");
            Drawable drawable = null;
            if (context != null) {
                try {
                    if (ResourceUtils.isValidResId(identifier)) {
                        drawable = context.getDrawable(identifier);
                    }
                } catch (Exception e) {
                }
            }
            this.mGlobalThemeDividerDrawable = drawable;
        }
        // Color and height are resolved once here; onConfigurationChanged re-resolves only the
        // color.
        mDividerColor = ResourceUtils.getColor2(mContext, mDividerColorResId);
        mDividerHeight = ResourceUtils.getDimensionPixelSize2(mContext, mDividerHeightResId);
        mDividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mDividerPaint.setStrokeWidth(mDividerHeight);
        mDividerPaint.setStyle(Paint.Style.FILL);
        mDividerPaint.setColor(mDividerColor);
        // The paint starts fully transparent, matching mDividerAlpha of 0, so the divider stays
        // invisible until setDividerAlpha or setBlurAlpha raises it.
        mDividerPaint.setAlpha(0);
    }

    /**
     * Requests the blur with the current material, night mode, source and enabled flag. The
     * callback records the result. On success it applies mBlurAlpha to the material, joins the
     * share group if one is set and swaps the layout's own background for transparent. In either
     * case it then sets the children to match the result.
     */
    public void blurBackground() {
        StringBuilder sb = new StringBuilder();
        sb.append("BlurRelativeLayout-blurBackground-blurEnabled:").append(mBlurEnabled).append(",global blur enabled:").append(VBlurUtils.isBlurAllowed(getContext())).append(",view blur enabled:").append(VBlurUtils.sGlobalViewBlurEnabled);
        DebugLog.logDebug(TAG, sb.toString());
        VBlurUtils.setBlurEffect(this, mMaterial, vBlurParams, false, mBlurEnabled,
                GlobalThemeUtils.isGlobalThemeAvailable(mContext), false, mMaterialNightMode, mBlurSource, new ToggleListener() {
                    @Override
                    public void onStateChanged(boolean success) {
                        mIsBlurSuccess = success;
                        DebugLog.logDebug(TAG, "blurBackground-result:" + mIsBlurSuccess);
                        if (mIsBlurSuccess) {
                            VBlurUtils.setMaterialAlpha(VBlurRelativeLayout.this, mBlurAlpha);
                            if (mBlurShareGroupId != DEFAULT_NO_SHARE_GROUP_ID) {
                                // Force-update is turned off before the group id is set; both
                                // steps run only when an id other than -1 came from the attribute
                                // or setMaterialGroupId.
                                VBlurUtils.setMaterialForceUpdateBg(VBlurRelativeLayout.this, false);
                                VBlurUtils.setMaterialGroupID(VBlurRelativeLayout.this, mBlurShareGroupId);
                            }
                        }
                        if (mIsBlurSuccess) {
                            VBlurRelativeLayout.this.setBackground(new ColorDrawable(Color.TRANSPARENT));
                        }
                        // Passing the result means a failed blur resets child tints to null,
                        // undoing an earlier successful pass.
                        clearChildMaterialAndBackground(VBlurRelativeLayout.this, mIsBlurSuccess);
                    }
                });
    }

    private void notifyOnBlurAlphaChangedListeners(float f) {
        Iterator<OnBlurAlphaChangedListener> it = this.mOnBlurAlphaChangedListeners.iterator();
        while (it.hasNext()) {
            OnBlurAlphaChangedListener next = it.next();
            if (next != null) {
                next.onBlurAlphaChanged(f);
            }
        }
    }

    private void preSetNoBlurTag(View view) {
        if (!(view instanceof ViewGroup)) {
            return;
        }
        ViewGroup viewGroup = (ViewGroup) view;
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            View childAt = viewGroup.getChildAt(i);
            AnimationUtils.setViewTag(childAt, R.id.tag_child_view_clear_material, true);
            if (mNeedClearAllChildBackground && (childAt instanceof ViewGroup)) {
                preSetNoBlurTag(viewGroup.getChildAt(i));
            }
        }
    }

    /**
     * Null and duplicate listeners are ignored, so each listener is notified once per change.
     */
    public void addOnBlurAlphaChangedListener(OnBlurAlphaChangedListener onBlurAlphaChangedListener) {
        if (onBlurAlphaChangedListener == null) {
            return;
        }
        if (!this.mOnBlurAlphaChangedListeners.contains(onBlurAlphaChangedListener)) {
            this.mOnBlurAlphaChangedListeners.add(onBlurAlphaChangedListener);
        }
    }

    @Override
    public void addView(View view, int i, ViewGroup.LayoutParams layoutParams) {
        // A new child is handled before it is attached, using the last known result; before any
        // callback that result is false, so the child's tint is reset to null.
        clearChildMaterialAndBackground(view, mIsBlurSuccess);
        super.addView(view, i, layoutParams);
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        // The divider is drawn after the children so it sits on top of them.
        super.dispatchDraw(canvas);
        ReflectionUtils.setCanvasNightMode(canvas, 0);    // 关闭canvas的夜间模式
        if (mShowDivider) {
            // The paint path is used when there is no global theme or the theme drawable could not
            // be loaded.
            if (!mIsGlobalTheme || mGlobalThemeDividerDrawable == null) {
                canvas.drawRect(mDividerStartX, mDividerStartY, mDividerEndX, mDividerEndY, mDividerPaint);
            } else {
                mGlobalThemeDividerDrawable.setBounds(mDividerStartX, mDividerStartY, mDividerEndX, mDividerEndY);
                // The theme drawable takes its alpha straight from mDividerAlpha: 0.5 gives (int)
                // 127.5 = 127.
                mGlobalThemeDividerDrawable.setAlpha((int) (mDividerAlpha * 255));
                mGlobalThemeDividerDrawable.draw(canvas);
            }

        }
    }

    /**
     * Children inflated from XML get VBlurLayoutParams so their ignoreBlur attribute is read;
     * children added from code with other params types are never treated as ignoring blur.
     */
    @Override
    public VBlurRelativeLayout.VBlurLayoutParams generateLayoutParams(AttributeSet attributeSet) {
        return new VBlurRelativeLayout.VBlurLayoutParams(this.getContext(), attributeSet);
    }

    public float getBlurAlpha() {
        return mBlurAlpha;
    }

    public ToggleState getBlurParams() {
        if (vBlurParams != null) {
            return vBlurParams;
        }
        return null;
    }

    public boolean getBlurResult() {
        return mIsBlurSuccess;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The snapshot is rebuilt on each attach from the children present at that moment, before
        // blurBackground changes anything.
        mChildrenBackground.clear();
        for (int i = 0; i < this.getChildCount(); i++) {
            View childAt = this.getChildAt(i);
            mChildrenBackground.put(childAt, childAt.getBackground());
        }
        blurBackground();
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        DebugLog.logDebug(TAG, "onConfigurationChanged");
        int i = configuration.uiMode;
        // Only a real uiMode change reloads the divider color and redoes the blur; other
        // configuration changes do nothing here.
        if (i != this.mCurrentUiMode) {
            this.mCurrentUiMode = i;
            this.mDividerColor = ResourceUtils.getColor2(this.mContext, this.mDividerColorResId);
            // A custom color of 0 means none is set, so the resource color is used.
            int dividerColor = mCustomDividerColor != 0 ? mCustomDividerColor : this.mDividerColor;
            mDividerPaint.setColor(dividerColor);
            // The paint alpha scales the color's own alpha: a color alpha of 51 with mDividerAlpha
            // 0.5 gives 25.
            mDividerPaint.setAlpha((int) (Color.alpha(dividerColor) * this.mDividerAlpha));
            if (mGlobalThemeDividerDrawable != null) {
                mGlobalThemeDividerDrawable.setAlpha((int) (this.mDividerAlpha * 255));
            }
            // The old effect is cleared first so the blur is rebuilt with the new mode's
            // resources.
            VBlurUtils.clearBlurEffect(this);
            blurBackground();
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mChildrenBackground.clear();
        // Listeners are dropped on detach, so callers must add them again after a re-attach.
        mOnBlurAlphaChangedListeners.clear();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        mDividerStartX = 0;
        mDividerEndX = getMeasuredWidth();
        if (isDividerBottom) {
            // For example, a measured height of 120 and a divider height of 2 give a rectangle
            // from y 118 to 120.
            mDividerStartY = getMeasuredHeight() - mDividerHeight;
            mDividerEndY = getMeasuredHeight();
        } else {
            mDividerStartY = 0;
            mDividerEndY = mDividerHeight;
        }

    }

    public void removeOnBlurAlphaChangedListener(OnBlurAlphaChangedListener onBlurAlphaChangedListener) {
        if (onBlurAlphaChangedListener == null) {
            return;
        }
        if (this.mOnBlurAlphaChangedListeners.contains(onBlurAlphaChangedListener)) {
            this.mOnBlurAlphaChangedListeners.remove(onBlurAlphaChangedListener);
        }
    }

    /**
     * A child added after the last attach has no map entry, so get returns null and its background
     * is removed.
     */
    public void restoreBackground() {
        for (int i = 0; i < this.getChildCount(); i++) {
            View childAt = this.getChildAt(i);
            childAt.setBackground(mChildrenBackground.get(childAt));
        }
    }

    public void setBlurAlpha(float f) {
        setBlurAlpha(f, true);
    }

    /**
     * Stores the alpha, optionally drives the divider, notifies listeners and then tags direct
     * children only. The material alpha on this view is applied only in the blur callback.
     */
    public void setBlurAlpha(float f, boolean needSetDividerAlpha) {
        mBlurAlpha = f;
        if (needSetDividerAlpha) {
            setDividerAlpha(f);
        }
        notifyOnBlurAlphaChangedListeners(f);

        for (int i = 0; i < this.getChildCount(); i++) {
            AnimationUtils.setViewTag(this.getChildAt(i), R.id.tag_child_view_material_blur_alpha, this.mBlurAlpha);
        }
    }

    public void setBlurEnabled(boolean blurEnabled) {
        DebugLog.logDebug(TAG, "setBlurEnabled:" + blurEnabled);
        mBlurEnabled = blurEnabled;
        // The blur is re-requested right away, even when the flag is unchanged.
        blurBackground();
    }

    public void setBlurSource(int blurSource) {
        mBlurSource = blurSource;
    }

    /**
     * The paint alpha is scaled by the current mDividerAlpha, so a new color does not reveal a
     * hidden divider.
     */
    public void setCustomDividerColor(int dividerColor) {
        this.mCustomDividerColor = dividerColor;
        mDividerPaint.setColor(this.mCustomDividerColor);
        mDividerPaint.setAlpha((int) (Color.alpha(this.mCustomDividerColor) * this.mDividerAlpha));
        this.invalidate();
    }

    public void setDividerAlpha(float divederAlpha) {
        // Clamps to the range 0 to 1: 1.4 becomes 1 and -0.2 becomes 0. An unchanged value returns
        // without a redraw.
        float alpha = Math.min(1.0F, Math.max(divederAlpha, 0.0F));
        if (DebugFlags.debugEnabled) {
            DebugLog.logDebug(TAG, "setDividerAlpha-alpha: " + alpha + ",mDividerAlpha:" + mDividerAlpha);
        }
        if (alpha == mDividerAlpha) {
            return;
        }
        this.mDividerAlpha = alpha;
        int dividerColor = mCustomDividerColor != 0 ? this.mCustomDividerColor : this.mDividerColor;
        int albhaInt = Color.alpha(dividerColor);
        // For example, a color alpha of 255 with alpha 0.3 gives (int) 76.5 = 76.
        mDividerPaint.setAlpha((int) (albhaInt * alpha));
        this.invalidate();
    }

    public void setDividerBottom(boolean dividerBottom) {
        // The rectangle is recomputed in onMeasure, so the new edge applies at the next measure
        // pass.
        isDividerBottom = dividerBottom;
        invalidate();
    }

    public void setDividerHeight(int dividerHeight) {
        // requestLayout triggers onMeasure, which rebuilds the rectangle from the new height.
        mDividerHeight = dividerHeight;
        requestLayout();
        invalidate();
    }

    /**
     * Material, group id and night mode are only stored; they take effect at the next
     * blurBackground.
     */
    public void setMaterial(int i) {
        mMaterial = i;
    }

    public void setMaterialGroupId(int i) {
        mBlurShareGroupId = i;
    }

    public void setMaterialNightMode(int i) {
        this.mMaterialNightMode = i;
    }

    /**
     * Affects only later passes of clearChildMaterialAndBackground and preSetNoBlurTag.
     */
    public void setNeedClearAllChildBackground(boolean z) {
        this.mNeedClearAllChildBackground = z;
    }

    public void showDivider(boolean z) {
        this.mShowDivider = z;
        // Each direct child is tagged false whatever value was passed.
        for (int i = 0; i < this.getChildCount(); i++) {
            AnimationUtils.setViewTag(this.getChildAt(i), R.id.tag_child_view_show_divider, false);
        }
    }

    /**
     * Reads ignoreBlur from index 0 of the styled attributes with default 0; only the value 1
     * makes the parent skip the child.
     */
    public static class VBlurLayoutParams extends RelativeLayout.LayoutParams {
        public int ignoreBlur;

        public VBlurLayoutParams(Context context, AttributeSet attributeSet) {
            super(context, attributeSet);
            TypedArray typedArray = context.obtainStyledAttributes(attributeSet, IconResources.arrowIconIds);
            ignoreBlur = typedArray.getInt(0, 0);
            typedArray.recycle();
        }
    }

    /**
     * Receives every value passed to setBlurAlpha, before the children are tagged.
     */
    public interface OnBlurAlphaChangedListener {
        void onBlurAlphaChanged(float blurAlpha);
    }

}
