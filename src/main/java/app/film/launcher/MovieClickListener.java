/*
 * Click handler for a widget controller's movie item. It reports a click event through the shared
 * manager, then opens the film channel from the controller's container.
 */
package app.film.launcher;

import android.view.View;

import java.util.HashMap;

import app.widget.WidgetUtils;

public final class MovieClickListener implements View.OnClickListener {
    public final FilmWidgetViewController item;

    public MovieClickListener(FilmWidgetViewController filmWidgetViewController) {
        this.item = filmWidgetViewController;
    }

    public void onClick(View view) {
        FilmWidgetViewController filmWidgetViewController = this.item;

        HashMap<String, String> messageMap = new HashMap<>();
        messageMap.put("movie_atomic_click", "3");
        // The report is only queued on the executor, so the jump below does not wait for it.
        LauncherConnectManager.getInstance(filmWidgetViewController.context).reportEvent("732|001|01|006", 1, 1, messageMap);
        WidgetUtils.jumpToNovelFilmChannel(filmWidgetViewController.context, filmWidgetViewController.container);
    }
}
