/*
 * Scales ViewPager2 pages between 0.6 and 1.0 by position, pivoting each shrinking page on the
 * side facing the centre page so neighbours shrink toward it. Alpha also drops with distance.
 */
package novel.widget.control;

import android.view.View;

import androidx.viewpager2.widget.ViewPager2;

/**
 * @Description: 主题和非激活页的缩放动画
 */

public class ScalePageTransformer implements ViewPager2.PageTransformer {

    private static final float DEFAULT_SMALL_RATIO = 0.60f; // 非激活页面的缩小大小
    private static final float DEFAULT_BIG_RATIO = 1.0f; // 激活页面的放大大小

    public ScalePageTransformer() {
    }

    @Override
    public void transformPage(View page, float position) {
        int pageWidth = page.getWidth();

        page.setPivotY((float) page.getHeight() / 2);
        page.setPivotX((float) pageWidth / 2);

        if (position < -1) {
            page.setScaleX(DEFAULT_SMALL_RATIO);
            page.setScaleY(DEFAULT_SMALL_RATIO);
            page.setPivotX(pageWidth);
        } else if (position <= 1) { // a页滑动至b页 ； a页从 0.0 ~ -1 ；b页从1 ~ 0.0
            if (position < 0) {    // [-1,0]
                //变大，小到大
                float scaleFactor = DEFAULT_SMALL_RATIO
                        + (DEFAULT_BIG_RATIO - DEFAULT_SMALL_RATIO) * (
                        1.0f + position);
                page.setScaleX(scaleFactor);
                page.setScaleY(scaleFactor);
                page.setPivotX(pageWidth * (0.5f + 0.5f * (-position)));
            } else {    // (0,1]
                //变小，大到小
                float scaleFactor = DEFAULT_SMALL_RATIO
                        + (DEFAULT_BIG_RATIO - DEFAULT_SMALL_RATIO) * (
                        1.0f - position);
                page.setScaleX(scaleFactor);
                page.setScaleY(scaleFactor);
                page.setPivotX(pageWidth * (0.5f * (1 - position)));
            }
        } else {
            page.setPivotX(0);
            page.setScaleX(DEFAULT_SMALL_RATIO);
            page.setScaleY(DEFAULT_SMALL_RATIO);
        }
        // 控制透明度
        float absP = Math.abs(position);
        // Alpha is 1.0 at position 0 and 0.8 at ±1, and keeps falling beyond that: position 2
        // gives 0.6.
        float alphaF = 0.8f + 0.2f * (1 - absP);
        page.setAlpha(alphaF);
    }


}
