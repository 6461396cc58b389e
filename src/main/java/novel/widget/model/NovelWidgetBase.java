/*
 * Wraps one novel's info for a widget page, along with its selection flag, play status and
 * image-cache flag. Each getter and toJsonObject reads novelInfo and falls back to an empty
 * string, 0 or false when it is null, so callers need no null checks. Equality and hashing depend
 * on novelInfo alone.
 */
package novel.widget.model;

import novel.widget.util.NovelWidgetLogger;

import com.vivo.browser.originoswidget.WidgetNovelInfo;

import java.util.Objects;

import org.json.JSONObject;

public class NovelWidgetBase {
    public WidgetNovelInfo novelInfo;
    /**
     * Marked transient, so Java serialization and Gson both skip it; it holds view state only.
     */
    public transient boolean isViewpageSelect = false;
    public NovelPlayStatus currentStatus = NovelPlayStatus.INIT_STATUS;
    /**
     * SetImageBitmapTask sets this to true once the cover bitmap is shown and cached.
     */
    public boolean imageCached;

    // Convert data to JSONObject, null on failure
    public JSONObject toJsonObject() {
        JSONObject jsonObject = null;

        try {
            jsonObject = new JSONObject();
            // A missing novelInfo still yields all five keys, with empty strings and bookType 0.
            jsonObject.put("bookId", novelInfo != null ? novelInfo.getBookId() : "");
            jsonObject.put("title", getTitle());
            jsonObject.put("cover", novelInfo != null ? novelInfo.getNovelCoverUrl() : "");
            jsonObject.put("bookType", getBookType());
            jsonObject.put("author", novelInfo != null ? novelInfo.getAuthor() : "");
        }catch (Exception e) {
            NovelWidgetLogger.logErrorThrowable("NovelWidgetBase", "toJsonObject error", e);
            jsonObject = null;
        }

        return jsonObject;
    }

    // Getters for basic properties
    public String getCover() {
         return novelInfo != null ? novelInfo.getNovelCoverUrl() : "";

    }

    public String getTitle() {
         return novelInfo != null ? novelInfo.getNovelCustomTitle() : "";

    }

    public int getBookType() {
        return novelInfo != null ? novelInfo.getBookType() : 0;
    }

    /**
     * True only when novelInfo exists and reports no listen support.
     */
    public boolean isOngoing() {
        return novelInfo != null && !novelInfo.isSupportListen();
    }

    public boolean isPlaying() {
        return novelInfo != null && novelInfo.isRecommend();
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || NovelWidgetBase.class != obj.getClass()) {
            return false;
        }
        NovelWidgetBase that = (NovelWidgetBase) obj;
        // Only novelInfo is compared, so status and selection never matter; two wrappers with null
        // novelInfo are unequal unless they are the same object.
        return novelInfo == null ? false : novelInfo.equals(that.novelInfo);
    }

    public boolean isOffline() {
        return novelInfo != null ? novelInfo.isUpdate() : false;
    }
    @Override
    public int hashCode() {
        return Objects.hash(novelInfo);
    }

    @Override
    public String toString() {
        return "NovelWidgetBase{" +
                "novelInfo=" + novelInfo +
                ", isViewpageSelect=" + isViewpageSelect +
                ", mCurrentStatus=" + currentStatus +
                '}';
    }
}
