/*
 * Handles a tap on one film item. For a real film it reports a click event with the item's slot
 * and film details, then opens that film. When the slot holds no film it opens the film channel.
 */
package app.film.launcher.view;

import android.view.View;

import app.widget.WidgetUtils;
import app.film.launcher.LauncherConnectManager;

import com.vivo.browser.filmwidget.bean.FilmWidgetFilmInfo;

import java.util.HashMap;

public final class FilmClickListener implements View.OnClickListener {
    public final FilmWidgetViewHolder holder;

    public final int position;

    public final FilmWidgetFilmInfo filmInfo;

    public FilmClickListener(FilmWidgetViewHolder holder, int position, FilmWidgetFilmInfo filmInfo) {
        this.holder = holder;
        this.position = position;
        this.filmInfo = filmInfo;
    }

    @Override
    public final void onClick(View view) {
        FilmWidgetViewHolder holder = this.holder;
        int position = this.position;
        FilmWidgetFilmInfo filmInfo = this.filmInfo;
        HashMap<String, String> map = new HashMap<>();
        // Slot index as text; for example position 2 becomes "2".
        map.put("place", String.valueOf(position));
        map.put("movie_atomic_click", "1");
        // Only taps on a real film are reported; an empty slot navigates without sending any
        // event.
        if (filmInfo != null) {
            map.put("video_title", filmInfo.getTitle());
            map.put("video_url", filmInfo.getWebUrl());
            // 上报点击埋点后处理影视点击
            LauncherConnectManager.getInstance(holder.context).reportEvent("732|001|01|006", 1, 1, map);
            WidgetUtils.jumpToFilmPage(holder.context, filmInfo, holder.itemView, 9);
        } else {
            WidgetUtils.jumpToNovelFilmChannel(holder.context, holder.itemView);
        }
    }
}
