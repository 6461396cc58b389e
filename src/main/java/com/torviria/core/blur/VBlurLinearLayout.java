/*
 * A LinearLayout that asks VBlurUtils to put a blurred material behind itself and then adjusts its
 * own background, its children and its listeners according to the result. On attach, on a uiMode
 * change and on refreshView it calls setBlurEffect, which picks a standard or customized path;
 * both report through handleBlurResult. On success the layout gets a transparent background and
 * its descendants are tagged and tinted transparent. On failure the descendants are tagged and
 * their tint removed. After the children are drawn it paints a divider strip at the top or bottom
 * edge, whose alpha follows mDividerAlpha and, through setBlurAlpha, the blur alpha. The single
 * mCallback and the mCallbacks list are both told about background, blur-result, blur-alpha and
 * divider-alpha changes.
 */
package com.torviria.core.blur;

import android.annotation.SuppressLint;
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
import android.view.ViewParent;
import android.view.animation.Interpolator;
import android.widget.LinearLayout;

import app.icon.IconResources;
import app.icon.WidgetUtils;
import app.icon.state.Marker;
import app.icon.state.ToggleListener;
import app.icon.state.ToggleState;
import app.blur.AnimationUtils;
import app.blur.BrandUtils;
import app.blur.DebugFlags;
import app.blur.DebugLog;
import app.blur.GlobalThemeUtils;
import app.blur.ReflectionUtils;
import app.blur.ResourceUtils;
import app.blur.StringUtils;
import app.blur.VBlurUtils;
import app.blur.VRomVersionUtils;

import com.vivo.browser.novel.widget.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class VBlurLinearLayout extends LinearLayout {
    private static final String TAG = "VBlurLinearLayout";
    /**
     * Starts at 0 and is pushed to the material, to the listeners and to every direct child's
     * blur-alpha tag whenever it changes.
     */
    private float mBlurAlpha;
    private boolean mBlurEnabled;
    /**
     * Read from attribute index 0 with a default of 0, and handed unchanged to both blur paths.
     */
    private int mBlurSource;
    /**
     * Lone listener set by setBlurResultCallback; each notification reaches it before the entries
     * of mCallbacks.
     */
    private BlurResultCallback mCallback;
    private Context mContext;
    private int mCustomDividerColor;
    private int mDividerColor;
    private int mDividerColorResId;
    private Paint mDividerPaint;
    /**
     * Written only by handleBlurResult, so it stays false until the first blur result arrives.
     */
    private boolean mIsBlurSuccessful;
    private boolean mIsGlobalTheme;
    private boolean mShowDivider;
    /**
     * Passed to VBlurUtils only by blurBackground; the customized path ignores it.
     */
    private int mMaterial = 2;
    private int mMaterialNightMode = 0;
    /**
     * Snapshot of direct children's backgrounds, keyed by view; filled on attach, emptied on
     * detach, read by restoreBackground.
     */
    private Map<View, Drawable> childrenBackground = new HashMap<>();
    /**
     * The four divider coordinates are recomputed on every dispatchDraw from the measured size, so
     * their stored values matter only inside one draw.
     */
    private int mDividerStartX = 0;
    private int mDividerStartY = 0;
    private int mDividerEndX = 0;
    private int mDividerEndY = 0;
    private int mDividerHeight = 0;
    private int mDividerHeightResId = 0;
    /**
     * Last uiMode seen; onConfigurationChanged compares against it to decide whether to recolor
     * and re-blur.
     */
    private int mCurrentUiMode = -1;
    private int mCurrentBlurMode = 0;
    /**
     * When true, isClearInnerChildBackground returns true for every view, so clearing recurses
     * through the whole subtree.
     */
    private boolean mNeedClearAllChildBackground = false;
    /**
     * Extra listeners; addBlurResultCallback keeps out duplicates, and the notify loops skip null
     * entries.
     */
    private List<BlurResultCallback> mCallbacks = new ArrayList<>();
    private boolean isDividerBottom = true;
    private Drawable mGlobalThemeDividerDrawable = null;
    /**
     * Kept within 0 to 1 by setDividerAlpha; the starting value of 0 matches the paint's starting
     * alpha, so the divider is invisible until an alpha is set.
     */
    private float mDividerAlpha = 0.0f;
    private boolean mNeedCustomMaterial = false;
    private boolean mUseGradientBlur = false;
    private Marker mVBlurMaterialGradientParam = null;
    /**
     * A value of -1 means no group; setMaterialGroupId then skips the VBlurUtils calls.
     */
    private int materialGroupId = -1;
    /**
     * When true, every configuration change re-resolves the divider color and re-applies the blur,
     * even if uiMode is unchanged.
     */
    private boolean mJudgeNightModeBySettings = false;
    /**
     * Shared parameter object: blurBackground copies mUseGradientBlur into it, and getBlurParams
     * hands out this same instance.
     */
    private ToggleState vBlurParams = null;

    /**
     * Only onBlurResult is abstract, so a listener can ignore background and alpha changes.
     */
    public interface BlurResultCallback {
        default void onBackgroundChanged() {
        }

        void onBlurResult(boolean success);

        default void onBlurAlphaChanged() {
        }

        default void onDividerAlphaChanged() {
        }
    }

    public VBlurLinearLayout(Context context) {
        this(context, null);
    }

    public VBlurLinearLayout(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    /**
     * Resolves the blur switches and theme state, reads attributes, and then sets up the divider;
     * initDividerParams has to run after mIsGlobalTheme is set because it reads that flag.
     */
    public VBlurLinearLayout(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        this.mContext = context;
        // Blur starts enabled only if the platform allows it for this context and the global
        // view-blur flag is also on; setBlurEnabled can change it later.
        this.mBlurEnabled = VBlurUtils.isBlurAllowed(getContext()) && VBlurUtils.sGlobalViewBlurEnabled;
        this.mCurrentUiMode = context.getResources().getConfiguration().uiMode;
        this.mCurrentBlurMode = VBlurUtils.getSystemBlurSwitchByConfig(this.mContext);
        this.mIsGlobalTheme = GlobalThemeUtils.isGlobalThemeAvailable(context);
        // Index 1 holds the material group id (default -1) and index 0 holds the blur source
        // (default 0); the array is recycled right after reading.
        TypedArray obtainStyledAttributes = context.obtainStyledAttributes(attributeSet, IconResources.primaryIconIds);
        this.materialGroupId = obtainStyledAttributes.getResourceId(1, -1);
        this.mBlurSource = obtainStyledAttributes.getInt(0, 0);
        obtainStyledAttributes.recycle();
        // Empty listener so that clicks are consumed by this layout
        View.OnClickListener emptyClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        };
        Interpolator interpolator = AnimationUtils.standardInterpolator;
        setOnClickListener(emptyClickListener);
        this.vBlurParams = new ToggleState();
        initDividerParams();
    }

    /**
     * Chooses one of two color and height resource pairs for the divider, loads the optional
     * global-theme divider drawable, and builds the paint with alpha 0.
     */
    private void initDividerParams() {
        int useRom15Style;
        this.mDividerColorResId = R.color.torviria_vblur_linearlayout_divider_color_rom13_0;
        this.mDividerHeightResId = R.dimen.torviria_vblur_linearlayout_divider_height_rom13_0;
        Context context = this.mContext;
        // The newer resource pair is used at once when the build is not overseas and the merged
        // ROM version is at least 15; otherwise a brand check and the OS name decide. For example,
        // a domestic build reporting 14.0 falls into this branch.
        if (ReflectionUtils.isOverSeas() || !(VRomVersionUtils.getMergedRomVersion(context) >= 15.0f)) {
            // The brand flag is a lazily filled static, so it is computed once per process.
            if (BrandUtils.sIsVivo == null) {
                BrandUtils.sIsVivo = StringUtils.isSameNonBlank("EX", "Demestic");
            }
            if (!BrandUtils.sIsVivo) {
                useRom15Style = 0;
            } else {
                String osName = VRomVersionUtils.getOsName();
                // The newer style is used only when the OS name matches one of two names and the
                // ROM version is above that name's threshold (6 for the first, 15 for the second);
                // any other name gives the older style.
                useRom15Style = StringUtils.equalsIgnoreCase2("vos", osName) ? VRomVersionUtils.getMergedRomVersion(context) > 6.0f ? 1 : 0 : StringUtils.equalsIgnoreCase2("funtouch", osName) && VRomVersionUtils.getMergedRomVersion(context) > 15.0f ? 1 : 0;
            }
        } else {
            useRom15Style = 1;
        }
        if (useRom15Style != 0) {
            this.mDividerColorResId = R.color.torviria_vblur_linearlayout_divider_color_rom15_0;
            this.mDividerHeightResId = R.dimen.torviria_vblur_linearlayout_divider_height_rom15_0;
        }
        // A theme divider drawable is looked up by name; an invalid id or a failed load leaves it
        // null, and dispatchDraw then paints the rectangle.
        if (this.mIsGlobalTheme) {
            Context themeContext = this.mContext;
            int dividerResId = GlobalThemeUtils.getResourceIdentifier(themeContext, "vigour_linear_view_divider_light", "drawable", "vivo");
            Drawable drawable = null;
            if (themeContext != null) {
                try {
                    if (ResourceUtils.isValidResId(dividerResId)) {
                        drawable = themeContext.getDrawable(dividerResId);
                    }
                } catch (Exception e) {
                    // Missing theme drawable: fall back to the painted divider
                }
            }
            this.mGlobalThemeDividerDrawable = drawable;
        }
        this.mDividerColor = ResourceUtils.getColor2(this.mContext, this.mDividerColorResId);
        this.mDividerHeight = ResourceUtils.getDimensionPixelSize2(this.mContext, this.mDividerHeightResId);
        // The paint starts fully transparent, so nothing shows until setDividerAlpha or a recolor
        // raises the alpha.
        this.mDividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.mDividerPaint.setStrokeWidth(this.mDividerHeight);
        this.mDividerPaint.setStyle(Paint.Style.FILL);
        this.mDividerPaint.setColor(this.mDividerColor);
        this.mDividerPaint.setAlpha(0);
    }

    /**
     * Records each direct child's background before the blur is applied, so restoreBackground can
     * put those drawables back later. A child added after attach has no entry, and
     * restoreBackground would set its background to null.
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        this.childrenBackground.clear();
        for (int i = 0; i < getChildCount(); i++) {
            View childAt = getChildAt(i);
            this.childrenBackground.put(childAt, childAt.getBackground());
        }
        setBlurEffect();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        this.childrenBackground.clear();
    }

    /**
     * Tags the incoming view's own children, not the view itself, before it joins the hierarchy.
     */
    @Override
    public void addView(View view, int index, ViewGroup.LayoutParams layoutParams) {
        preSetNoBlurTag(view);
        super.addView(view, index, layoutParams);
    }

    public void refreshPreSetNoBlurTag(View view) {
        preSetNoBlurTag(view);
    }

    /**
     * Tags every descendant without keepBackground as material-cleared. It descends into a child
     * group only when isClearInnerChildBackground allows it, and that check walks up from the
     * child through its current parents.
     */
    private void preSetNoBlurTag(View view) {
        if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                View childAt = viewGroup.getChildAt(i);
                if (!isKeepBackground(childAt)) {
                    AnimationUtils.setViewTag(childAt, R.id.tag_child_view_clear_material, true);
                    if ((childAt instanceof ViewGroup) && isClearInnerChildBackground(childAt)) {
                        preSetNoBlurTag(viewGroup.getChildAt(i));
                    }
                }
            }
        }
    }

    /**
     * Draws the divider after super so it sits on top of the children. The canvas night mode is
     * set before drawing.
     */
    @Override
    public void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        ReflectionUtils.setCanvasNightMode(canvas, 0);
        if (this.mShowDivider) {
            this.mDividerStartX = 0;
            this.mDividerEndX = getMeasuredWidth();
            // With a measured height of 100 and a divider height of 2, the bottom strip covers y
            // 98 to 100 and the top strip covers y 0 to 2.
            if (this.isDividerBottom) {
                this.mDividerStartY = getMeasuredHeight() - this.mDividerHeight;
                this.mDividerEndY = getMeasuredHeight();
            } else {
                this.mDividerStartY = 0;
                this.mDividerEndY = this.mDividerHeight;
            }
            // The theme drawable takes precedence and ends the method; its alpha is set here from
            // mDividerAlpha, so 0.5 gives 127.
            if (this.mIsGlobalTheme && this.mGlobalThemeDividerDrawable != null) {
                this.mGlobalThemeDividerDrawable.setBounds(this.mDividerStartX, this.mDividerStartY, this.mDividerEndX, this.mDividerEndY);
                this.mGlobalThemeDividerDrawable.setAlpha((int) (this.mDividerAlpha * 255.0f));
                this.mGlobalThemeDividerDrawable.draw(canvas);
                return;
            }
            canvas.drawRect(this.mDividerStartX, this.mDividerStartY, this.mDividerEndX, this.mDividerEndY, this.mDividerPaint);
        }
    }

    /**
     * Gives every XML child BlurLayoutParams, so keepBackground and clearDepth can be read from
     * child attributes.
     */
    @Override
    public BlurLayoutParams generateLayoutParams(AttributeSet attributeSet) {
        return new BlurLayoutParams(getContext(), attributeSet);
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        if (DebugFlags.debugEnabled) {
            DebugLog.logDebug(TAG, "BlurLinearLayout-blurBackground-blurEnabled:" + this.mBlurEnabled + ",global blur enabled:" + VBlurUtils.isBlurAllowed(getContext()) + ",view blur enabled:" + VBlurUtils.sGlobalViewBlurEnabled);
        }
        int uiMode = configuration.uiMode;
        // The work runs only on a real uiMode change or when settings-based night mode is on;
        // other configuration changes leave the blur untouched.
        if (uiMode != this.mCurrentUiMode || this.mJudgeNightModeBySettings) {
            this.mCurrentUiMode = uiMode;
            // setColor replaces the paint's alpha, so setAlpha must follow it. The alpha is the
            // divider alpha times the color's own alpha: a color alpha of 128 and a divider alpha
            // of 0.5 give 64. A non-zero custom color overrides the resource color.
            this.mDividerColor = ResourceUtils.getColor2(this.mContext, this.mDividerColorResId);
            int customDividerColor = this.mCustomDividerColor;
            int alpha = Color.alpha(customDividerColor != 0 ? customDividerColor : this.mDividerColor);
            float dividerAlpha = this.mDividerAlpha;
            float colorAlpha = alpha;
            this.mDividerPaint.setColor(customDividerColor != 0 ? customDividerColor : this.mDividerColor);
            this.mDividerPaint.setAlpha((int) (dividerAlpha * colorAlpha));
            Drawable drawable = this.mGlobalThemeDividerDrawable;
            if (drawable != null) {
                drawable.setAlpha((int) (255.0f * dividerAlpha));
            }
            // The old effect is cleared before the blur is applied again, so it is rebuilt with
            // the new mode.
            VBlurUtils.clearBlurEffect(this);
            setBlurEffect();
        }
    }

    public void addBlurResultCallback(BlurResultCallback blurResultCallback) {
        addBlurResultCallback(false, blurResultCallback);
    }

    /**
     * A listener already in the list is ignored, compared with equals. With notifyImmediately the
     * new listener gets divider alpha, blur alpha, the current result and then a background
     * change, in that order. A null listener is still added, and the notify loops skip it.
     */
    public void addBlurResultCallback(boolean notifyImmediately, BlurResultCallback blurResultCallback) {
        if (this.mCallbacks.contains(blurResultCallback)) {
            return;
        }
        this.mCallbacks.add(blurResultCallback);
        if (blurResultCallback != null && notifyImmediately) {
            blurResultCallback.onDividerAlphaChanged();
            blurResultCallback.onBlurAlphaChanged();
            blurResultCallback.onBlurResult(isBlurSuccess());
            getBackground();
            blurResultCallback.onBackgroundChanged();
        }
    }

    /**
     * Tells listeners the background changed; they get no argument and must read the layout's
     * state themselves.
     */
    private void invokeBackgroundDrawable(Drawable drawable) {
        BlurResultCallback blurResultCallback = this.mCallback;
        if (blurResultCallback != null) {
            blurResultCallback.onBackgroundChanged();
        }
        // Size and item are re-read each pass through the WidgetUtils helpers, and null slots are
        // skipped.
        for (int i = 0; i < WidgetUtils.sizeOf(this.mCallbacks); i++) {
            if (((BlurResultCallback) WidgetUtils.getListItemSafe(this.mCallbacks, i)) != null) {
                this.mCallbacks.get(i).onBackgroundChanged();
            }
        }
    }

    /**
     * Reports a blur outcome to the single callback and then to each non-null list entry.
     */
    private void invokeCallbackBlurResult(boolean success) {
        BlurResultCallback blurResultCallback = this.mCallback;
        if (blurResultCallback != null) {
            blurResultCallback.onBlurResult(success);
        }
        for (int i = 0; i < WidgetUtils.sizeOf(this.mCallbacks); i++) {
            if (((BlurResultCallback) WidgetUtils.getListItemSafe(this.mCallbacks, i)) != null) {
                this.mCallbacks.get(i).onBlurResult(success);
            }
        }
    }

    /**
     * Tells listeners the blur alpha changed; they read the value through getBlurAlpha.
     */
    private void invokeCallbackBlurAlpha(float blurAlpha) {
        BlurResultCallback blurResultCallback = this.mCallback;
        if (blurResultCallback != null) {
            blurResultCallback.onBlurAlphaChanged();
        }
        for (int i = 0; i < WidgetUtils.sizeOf(this.mCallbacks); i++) {
            if (((BlurResultCallback) WidgetUtils.getListItemSafe(this.mCallbacks, i)) != null) {
                this.mCallbacks.get(i).onBlurAlphaChanged();
            }
        }
    }

    /**
     * Tells listeners the divider alpha changed; they read the value through getDividerAlpha.
     */
    private void invokeCallbackDividerAlpha(float dividerAlpha) {
        BlurResultCallback blurResultCallback = this.mCallback;
        if (blurResultCallback != null) {
            blurResultCallback.onDividerAlphaChanged();
        }
        for (int i = 0; i < WidgetUtils.sizeOf(this.mCallbacks); i++) {
            if (((BlurResultCallback) WidgetUtils.getListItemSafe(this.mCallbacks, i)) != null) {
                this.mCallbacks.get(i).onDividerAlphaChanged();
            }
        }
    }

    /**
     * Standard path: passes the material, the night-mode setting, the enabled flag, the theme
     * state and the blur source to VBlurUtils, and sends the asynchronous result to
     * handleBlurResult.
     */
    public void blurBackground() {
        if (DebugFlags.debugEnabled) {
            DebugLog.logDebug(TAG, "BlurLinearLayout-blurBackground-blurEnabled:" + this.mBlurEnabled + ",global blur enabled:" + (VBlurUtils.isSpaceSystemSupported() && VBlurUtils.sGlobalBlurEnabled) + ",view blur enabled:" + VBlurUtils.sGlobalViewBlurEnabled);
        }
        // The gradient flag is copied just before each call, so setUseGradientBlur takes effect on
        // the next blur.
        this.vBlurParams.enabled = this.mUseGradientBlur;
        if (this.mVBlurMaterialGradientParam != null) {
            Objects.requireNonNull(this.vBlurParams);
        }
        VBlurUtils.setBlurEffect(this, this.mMaterial, this.vBlurParams, false, this.mBlurEnabled, GlobalThemeUtils.isGlobalThemeAvailable(this.mContext), false, this.mMaterialNightMode, this.mBlurSource, new ToggleListener() {
            @Override
            public void onStateChanged(boolean success) {
                if (DebugFlags.debugEnabled) {
                    DebugLog.logDebug(VBlurLinearLayout.TAG, "blurBackground-result:" + success + ",blurAlpha:" + VBlurLinearLayout.this.mBlurAlpha);
                }
                VBlurLinearLayout.this.handleBlurResult(success);
            }
        });
    }

    /**
     * Customized path: passes the shared vBlurParams instead of mMaterial and mMaterialNightMode,
     * and sends the result through the same handler.
     */
    public void blurBackgroundCustomized() {
        VBlurUtils.setBlurEffectCustomized(this, getBlurParams(), this.mBlurEnabled, GlobalThemeUtils.isGlobalThemeAvailable(this.mContext), false, this.mBlurSource, new ToggleListener() {
            @Override
            public void onStateChanged(boolean success) {
                if (DebugFlags.debugEnabled) {
                    DebugLog.logDebug(VBlurLinearLayout.TAG, "blurBackgroundCustomized-result:" + success + ",blurAlpha:" + VBlurLinearLayout.this.mBlurAlpha);
                }
                VBlurLinearLayout.this.handleBlurResult(success);
            }
        });
    }

    /**
     * Returns the live instance, so changes a caller makes to it are used by the next blur.
     */
    public ToggleState getBlurParams() {
        if (DebugFlags.debugEnabled) {
            DebugLog.logDebug(TAG, "getBlurParams");
        }
        return this.vBlurParams;
    }

    // Gradient blur parameters are not applied by this layout
    public void setGradientBlurParams(Marker marker) {
    }

    /**
     * This flag and the material, night-mode and source setters below only store values. They take
     * effect on the next setBlurEffect, which runs on attach, on a qualifying configuration
     * change, on refreshView or on setBlurEnabled.
     */
    public void setNeedCustomMaterial(boolean needCustomMaterial) {
        this.mNeedCustomMaterial = needCustomMaterial;
    }

    public void setUseGradientBlur(boolean useGradientBlur) {
        this.mUseGradientBlur = useGradientBlur;
    }

    /**
     * Chooses between the customized and standard blur paths using mNeedCustomMaterial.
     */
    public void setBlurEffect() {
        if (DebugFlags.debugEnabled) {
            DebugLog.logDebug(TAG, "setBlurEffect-mNeedCustomMaterial:" + this.mNeedCustomMaterial);
        }
        if (this.mNeedCustomMaterial) {
            blurBackgroundCustomized();
        } else {
            blurBackground();
        }
    }

    public void setMaterial(int material) {
        this.mMaterial = material;
    }

    /**
     * Unlike the other setters, this one applies the blur again at once.
     */
    public void setBlurEnabled(boolean blurEnabled) {
        if (DebugFlags.debugEnabled) {
            DebugLog.logDebug(TAG, "setBlurEnabled:" + blurEnabled);
        }
        this.mBlurEnabled = blurEnabled;
        setBlurEffect();
    }

    public void setMaterialNightMode(int materialNightMode) {
        this.mMaterialNightMode = materialNightMode;
    }

    public void setJudgeNightModeBySettings(boolean judgeNightModeBySettings) {
        this.mJudgeNightModeBySettings = judgeNightModeBySettings;
    }

    public void setBlurSource(int blurSource) {
        this.mBlurSource = blurSource;
    }

    /**
     * Only BlurLayoutParams can ask to keep a background; any other params type returns false.
     */
    private boolean isKeepBackground(View view) {
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        if (layoutParams instanceof BlurLayoutParams) {
            return ((BlurLayoutParams) layoutParams).keepBackground;
        }
        return false;
    }

    // Looks up to five levels upwards for BlurLayoutParams and compares the found depth with its clear depth
    private boolean isClearInnerChildBackground(View view) {
        int foundDepth;
        // The force-all flag short-circuits the depth search.
        if (this.mNeedClearAllChildBackground) {
            return true;
        }
        ViewGroup.LayoutParams layoutParams = null;
        int notFound = -1;
        View currentView = view;
        int depth = 1;
        while (true) {
            if (depth > 5) {
                foundDepth = notFound;
                break;
            }
            layoutParams = currentView.getLayoutParams();
            if (layoutParams instanceof BlurLayoutParams) {
                foundDepth = depth;
                break;
            }
            ViewParent parent = currentView.getParent();
            if (!(parent instanceof View)) {
                foundDepth = notFound;
                break;
            }
            currentView = (View) parent;
            depth++;
        }
        if (foundDepth < 0) {
            return false;
        }
        if (!(layoutParams instanceof BlurLayoutParams)) {
            return false;
        }
        BlurLayoutParams blurLayoutParams = (BlurLayoutParams) layoutParams;
        int clearDepth = blurLayoutParams.clearDepth;
        if (clearDepth == 0) {
            return false;
        }
        // Depth 1 is the view itself. If the view's own BlurLayoutParams has clearDepth 2, then 1
        // ≤ 2 gives true; if the params are found two parents up (depth 3), the result is false. A
        // negative clearDepth means no limit, and zero means never.
        return clearDepth < 0 || foundDepth <= blurLayoutParams.clearDepth;
    }

    /**
     * After a blur result, walks the descendants. On success it marks each child as
     * material-cleared, clears that child's own blur, and tints its background transparent with
     * SRC_IN so the drawable draws nothing. On failure it removes the mark and the tint. Every
     * processed child's tag gets the current blur alpha.
     */
    private void clearChildMaterialAndBackground(View view, boolean clearMaterial) {
        if (!(view instanceof ViewGroup)) {
            return;
        }
        ViewGroup viewGroup = (ViewGroup) view;
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            View childAt = viewGroup.getChildAt(i);
            if (!isKeepBackground(childAt)) {
                if (clearMaterial) {
                    AnimationUtils.setViewTag(childAt, R.id.tag_child_view_clear_material, true);
                    VBlurUtils.clearBlurEffect(childAt);
                } else {
                    AnimationUtils.setViewTag(childAt, R.id.tag_child_view_clear_material, false);
                }
                ColorStateList tintList = clearMaterial ? ColorStateList.valueOf(0) : null;
                Interpolator interpolator = AnimationUtils.standardInterpolator;
                // The tint is set only when the current list is a different object from the
                // target, so a child without a tint is left alone on the failure path.
                if (childAt != null && childAt.getBackgroundTintList() != tintList) {
                    childAt.setBackgroundTintList(tintList);
                    childAt.setBackgroundTintMode(PorterDuff.Mode.SRC_IN);
                }
                AnimationUtils.setViewTag(childAt, R.id.tag_child_view_material_blur_alpha, Float.valueOf(this.mBlurAlpha));
            }
            // The recursion check sits outside the keepBackground test, so a kept child's own
            // descendants can still be cleared.
            if ((childAt instanceof ViewGroup) && isClearInnerChildBackground(childAt)) {
                clearChildMaterialAndBackground(childAt, clearMaterial);
            }
        }
    }

    /**
     * The id is always stored, so getMaterialGroupId reports it even when it is -1 and the
     * VBlurUtils calls are skipped.
     */
    public void setMaterialGroupId(int groupId) {
        this.materialGroupId = groupId;
        if (groupId == -1) {
            return;
        }
        VBlurUtils.setMaterialGroupID(this, groupId);
        VBlurUtils.setMaterialForceUpdateBg(this, false);
    }

    public int getMaterialGroupId() {
        return this.materialGroupId;
    }

    /**
     * An unchanged value does nothing. A new value updates the material and the listeners, drives
     * the divider alpha (clamped there to 0 to 1), and updates each direct child's tag.
     */
    public void setBlurAlpha(float blurAlpha) {
        if (this.mBlurAlpha == blurAlpha) {
            return;
        }
        if (DebugFlags.debugEnabled) {
            DebugLog.logDebug(TAG, "setBlurAlpha:" + blurAlpha);
        }
        this.mBlurAlpha = blurAlpha;
        VBlurUtils.setMaterialAlpha(this, this.mBlurAlpha);
        invokeCallbackBlurAlpha(this.mBlurAlpha);
        setDividerAlpha(this.mBlurAlpha);
        for (int i = 0; i < getChildCount(); i++) {
            AnimationUtils.setViewTag(getChildAt(i), R.id.tag_child_view_material_blur_alpha, Float.valueOf(this.mBlurAlpha));
        }
    }

    public void setBlurAlphaAndMaterialAlpha(float blurAlpha) {
        setBlurAlphaAndMaterialAlpha(blurAlpha, true);
    }

    public void setBlurAlphaAndMaterialAlpha(float blurAlpha, boolean updateDivider) {
        setBlurAlphaAndMaterialAlpha(blurAlpha, false, updateDivider);
    }

    /**
     * The divider is updated before the equality check, so it changes even when the blur alpha is
     * the same. force skips that check. The group id is re-applied after the new alpha.
     */
    public void setBlurAlphaAndMaterialAlpha(float blurAlpha, boolean force, boolean updateDivider) {
        if (updateDivider) {
            setDividerAlpha(blurAlpha);
        }
        if (!force && this.mBlurAlpha == blurAlpha) {
            return;
        }
        this.mBlurAlpha = blurAlpha;
        VBlurUtils.setMaterialAlpha(this, this.mBlurAlpha);
        invokeCallbackBlurAlpha(this.mBlurAlpha);
        setMaterialGroupId(this.materialGroupId);
        for (int i = 0; i < getChildCount(); i++) {
            AnimationUtils.setViewTag(getChildAt(i), R.id.tag_child_view_material_blur_alpha, Float.valueOf(this.mBlurAlpha));
        }
    }

    public float getBlurAlpha() {
        return this.mBlurAlpha;
    }

    /**
     * Replaces any earlier single callback; listeners in mCallbacks are not affected.
     */
    public void setBlurResultCallback(BlurResultCallback blurResultCallback) {
        this.mCallback = blurResultCallback;
    }

    public void setNeedClearAllChildBackground(boolean needClearAllChildBackground) {
        this.mNeedClearAllChildBackground = needClearAllChildBackground;
    }

    /**
     * Only the strip height in dispatchDraw uses this value; it takes effect on the next draw.
     */
    public void setDividerHeight(int dividerHeight) {
        this.mDividerHeight = dividerHeight;
        requestLayout();
        invalidate();
    }

    public int getDividerHeight() {
        return this.mDividerHeight;
    }

    public void setDividerBottom(boolean dividerBottom) {
        this.isDividerBottom = dividerBottom;
        invalidate();
    }

    public boolean isShowDivider() {
        return this.mShowDivider;
    }

    /**
     * Each direct child gets a false show-divider tag whatever the argument; the invalidate makes
     * dispatchDraw draw or skip the strip.
     */
    public void showDivider(boolean showDivider) {
        this.mShowDivider = showDivider;
        for (int i = 0; i < getChildCount(); i++) {
            AnimationUtils.setViewTag(getChildAt(i), R.id.tag_child_view_show_divider, false);
        }
        invalidate();
    }

    public void setDividerAlpha(float alpha) {
        // Clamped to 0 to 1: 1.4 becomes 1.0 and -0.2 becomes 0. A clamped value equal to the
        // stored one returns early without notifying anyone.
        float min = Math.min(1.0f, Math.max(alpha, 0.0f));
        if (min == this.mDividerAlpha) {
            return;
        }
        if (DebugFlags.debugEnabled) {
            DebugLog.logDebug(TAG, "setDividerAlpha-alpha: " + min + ",mDividerAlpha:" + this.mDividerAlpha);
        }
        this.mDividerAlpha = min;
        int customDividerColor = this.mCustomDividerColor;
        int colorAlphaInt = Color.alpha(customDividerColor == 0 ? this.mDividerColor : customDividerColor);
        float dividerAlpha = this.mDividerAlpha;
        float colorAlpha = colorAlphaInt;
        // The paint alpha is the divider alpha times the color alpha: 0.3 with an opaque color
        // gives (int) 76.5 = 76. The theme drawable's alpha is applied later in dispatchDraw.
        this.mDividerPaint.setAlpha((int) (dividerAlpha * colorAlpha));
        invalidate();
        invokeCallbackDividerAlpha(this.mDividerAlpha);
    }

    public float getDividerAlpha() {
        return this.mDividerAlpha;
    }

    /**
     * Zero elsewhere means no custom color, but here it sets a transparent paint; the resource
     * color comes back only on the next recolor in onConfigurationChanged or refreshView.
     */
    public void setCustomDividerColor(int customDividerColor) {
        this.mCustomDividerColor = customDividerColor;
        this.mDividerPaint.setColor(customDividerColor);
        this.mDividerPaint.setAlpha((int) (Color.alpha(this.mCustomDividerColor) * this.mDividerAlpha));
        invalidate();
    }

    public boolean isBlurSuccess() {
        return this.mIsBlurSuccessful;
    }

    /**
     * Stores the outcome. On success it pushes the alpha and sets a transparent ColorDrawable
     * background, which goes through the setBackgroundDrawable override and notifies listeners. On
     * failure the background is left as it is. Children are updated before the result is sent to
     * listeners.
     */
    private void handleBlurResult(boolean success) {
        this.mIsBlurSuccessful = success;
        if (this.mIsBlurSuccessful) {
            VBlurUtils.setMaterialAlpha(this, this.mBlurAlpha);
            invokeCallbackBlurAlpha(this.mBlurAlpha);
            setBackground(new ColorDrawable(0));
        }
        clearChildMaterialAndBackground(this, this.mIsBlurSuccessful);
        invokeCallbackBlurResult(success);
    }

    /**
     * Listeners are notified after super, so they see the new background.
     */
    @Override
    public void setBackgroundColor(int color) {
        super.setBackgroundColor(color);
        invokeBackgroundDrawable(getBackground());
    }

    @Override
    public void setBackgroundDrawable(Drawable drawable) {
        super.setBackgroundDrawable(drawable);
        invokeBackgroundDrawable(drawable);
    }

    /**
     * Performs the same recolor and re-blur as onConfigurationChanged, but without the uiMode
     * check and without touching the theme drawable's alpha.
     */
    public void refreshView() {
        this.mDividerColor = ResourceUtils.getColor2(this.mContext, this.mDividerColorResId);
        int customDividerColor = this.mCustomDividerColor;
        int alpha = Color.alpha(customDividerColor != 0 ? customDividerColor : this.mDividerColor);
        float dividerAlpha = this.mDividerAlpha;
        float colorAlpha = alpha;
        this.mDividerPaint.setColor(customDividerColor != 0 ? customDividerColor : this.mDividerColor);
        this.mDividerPaint.setAlpha((int) (dividerAlpha * colorAlpha));
        VBlurUtils.clearBlurEffect(this);
        setBlurEffect();
    }

    /**
     * Puts back the backgrounds recorded at attach on the direct children; nested descendants are
     * not touched.
     */
    public void restoreBackground() {
        for (int i = 0; i < getChildCount(); i++) {
            View childAt = getChildAt(i);
            childAt.setBackground(this.childrenBackground.get(childAt));
        }
    }

    /**
     * Per-child options read from XML: keepBackground (index 0, default false) exempts the child
     * from clearing, and clearDepth (index 1, default 0) limits how far clearing recurses.
     */
    public static class BlurLayoutParams extends LinearLayout.LayoutParams {
        public boolean keepBackground;
        public int clearDepth;

        @SuppressLint({"CustomViewStyleable"})
        public BlurLayoutParams(Context context, AttributeSet attributeSet) {
            super(context, attributeSet);
            TypedArray obtainStyledAttributes = context.obtainStyledAttributes(attributeSet, IconResources.secondaryIconIds);
            this.keepBackground = obtainStyledAttributes.getBoolean(0, false);
            this.clearDepth = obtainStyledAttributes.getInt(1, 0);
            obtainStyledAttributes.recycle();
        }
    }
}
