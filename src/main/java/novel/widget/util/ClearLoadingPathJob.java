/*
 * Runnable that drops one path from NovelWidgetUtils.loadingPaths, so a later request can load it
 * again.
 */
package novel.widget.util;

public final class ClearLoadingPathJob implements Runnable {
    public final String path;

    public ClearLoadingPathJob(String path) {
        this.path = path;
    }

    @Override
    public final void run() {
        String path = this.path;
        NovelWidgetUtils.loadingPaths.remove(path);
    }
}
