/*
 * Cover-style page animation for ViewPager2. Each page is scaled, faded, raised and shifted
 * according to how far its left edge sits from the centred position. The page closest to the
 * centre is kept in mCenterView.
 */
package novel.widget.control;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager2.widget.ViewPager2;

import com.vivo.browser.novel.widget.R;

/**
 * @Description: 封面翻页动画
 */
public class CoverPageTransformer implements ViewPager2.PageTransformer {

    public View mCenterView;
    public float mScale = 1.f;

    @Override
    public void transformPage(View page, float position) {
        // Pages more than four positions away are hidden and skipped.
        if (Math.abs(position) > 4) {
            page.setVisibility(View.GONE);
            return;
        } else {
            page.setVisibility(View.VISIBLE);
        }
        float pageWidth = (float) page.getMeasuredWidth();
        float parentWidth = (float) ((ViewGroup) page.getParent()).getMeasuredWidth();

        // This is the offset from centre as a fraction of half the summed widths. With a parent of
        // 1000 and a page of 600, the centred left is 200, so a left of 800 gives 600/800 = 0.75
        // and a scale of 1 - 0.225 = 0.775.
        float leftInScreen = (((float) page.getLeft() - (parentWidth - pageWidth) / 2) / (
                (parentWidth + pageWidth) / 2));

        mScale = 1 - 0.3f * Math.abs(leftInScreen);
        // 缩放过小时直接置为0
        if (mScale < 0.7f) {
            mScale = 0f;
        }

        //上次处于中心的view，现在不再居中
        if (mCenterView == page) {
            // The view is cleared first and set again just below, so a page that moves off centre
            // stops being the centre view.
            mCenterView = null;
        }

        //居中
        if (Math.abs(leftInScreen) < 0.1f) {
            mCenterView = page;
        }

        //默认view的中心为transformX动画的中心，针对非居中的view，中心应该为其View的right的那一侧
        float transformCenter = pageWidth / 2;
        //判断item是否为展示的两张中的非居中item，若是，计算其view新的中心为其view的right那一侧
        if ((parentWidth - pageWidth) / 2 < pageWidth) {
            transformCenter = (float) ((pageWidth - (parentWidth - pageWidth) / 2
                    + page.getResources().getDimension(R.dimen.novel_widget_translationX))
                    / Math.pow(0.7f, 3));
        }

        // Elevation and alpha follow the scale, so the larger, more central page draws above its
        // neighbours.
        page.setElevation(mScale);
        page.setPivotX(pageWidth / 2);
        page.setPivotY(page.getMeasuredHeight() / 2);    // 缩放考虑的Y轴中心点是竖直中线，必须设置
        page.setScaleX(mScale);
        page.setScaleY(mScale);
        page.setTranslationX((float) (Math.pow(leftInScreen, 3) * -transformCenter));
        page.setAlpha(mScale);

    }
}
