/*
 * Wraps one film item view: it looks up its child views once at construction, and bindFilm fills
 * the cover image from the shared bitmap cache, falling back to a default drawable.
 */
package app.film.launcher.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import novel.widget.util.NovelWidgetUtils;

import com.vivo.browser.filmwidget.bean.FilmWidgetFilmInfo;
import com.vivo.browser.novel.widget.R;

public class FilmWidgetViewHolder {
    public final View itemView;
    public final Context context;
    public final View imageLayout;
    public final ImageView image;
    public final TextView title;
    public final View noDataView;
    public final ImageView addIcon;

    public FilmWidgetViewHolder(View itemView) {
        this.itemView = itemView;
        this.context = itemView.getContext();
        this.imageLayout = itemView.findViewById(R.id.item_img_layout);
        this.image = itemView.findViewById(R.id.item_img);
        this.title = itemView.findViewById(R.id.item_title);
        this.noDataView = itemView.findViewById(R.id.item_no_data);
        this.addIcon = itemView.findViewById(R.id.item_add_icon);
    }

    public void bindFilm(final FilmWidgetFilmInfo filmInfo) {
        // A null film leaves the previous image in place.
        if (filmInfo == null) {
            return;
        }
        String url = filmInfo.getCoverUrl();
        // Nothing is loaded here; a missing cover stays on the placeholder until the bitmap is
        // cached under this URL and bindFilm runs again.
        Bitmap bitmap = url == null ? null : NovelWidgetUtils.largeBitmapCache.get(url);
        if (bitmap == null) {
            image.setImageDrawable(this.itemView.getResources().getDrawable(R.drawable.novel_widget_book_default));
        } else {
            image.setImageBitmap(bitmap);
        }
    }
}
