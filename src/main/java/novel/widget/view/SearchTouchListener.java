/*
 * Forwards every touch on the watched view to the search layout's onSearchTouch and returns false.
 * The event is never consumed here, so the view's own handling, such as clicks, still runs.
 */
package novel.widget.view;

import android.view.MotionEvent;
import android.view.View;

import com.vivo.browser.originoswidget.launcher.view.NovelSearchFrameLayout;

public final class SearchTouchListener implements View.OnTouchListener {
    public final NovelSearchFrameLayout searchLayout;

    public SearchTouchListener(NovelSearchFrameLayout novelSearchFrameLayout) {
        this.searchLayout = novelSearchFrameLayout;
    }

    @Override // android.view.View.OnTouchListener
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        this.searchLayout.onSearchTouch(view, motionEvent);
        return false;
    }
}
