package novel.widget.model;

import com.vivo.browser.originoswidget.WidgetNovelInfo;

/**
 * Plain mutable holder that pairs a novel's info with its play status and checks neither field for
 * null.
 */
public class NovelWidgetData {
    public WidgetNovelInfo novelInfo;
    public NovelPlayStatus status;

    public NovelWidgetData(WidgetNovelInfo novelInfo, NovelPlayStatus status) {
        this.novelInfo = novelInfo;
        this.status = status;
    }
}
