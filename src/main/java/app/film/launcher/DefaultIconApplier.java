/*
 * Main-thread fallback that puts the bundled default icon resource into the loader's image view
 * when the browser icon could not be read.
 */
package app.film.launcher;

import app.icon.WidgetUtils;
import com.vivo.browser.novel.widget.R;

public class DefaultIconApplier implements Runnable{
    public final BrowserIconLoader loader;

    public DefaultIconApplier(BrowserIconLoader loader){
        this.loader = loader;
    }

    @Override
    public void run() {
        loader.imageView.setImageDrawable(WidgetUtils.getResDrawable(loader.viewController.context, R.drawable.widget_drasanix_hot_topics_icon));
    }
}
