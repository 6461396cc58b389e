/*
 * Runnable that removes a single path from NovelWidgetUtils.loadingPaths, which lets that path be
 * requested again later.
 */
package novel.widget.util;

public final class ClearLoadingPathRunnable implements Runnable {
    public final String path;

    public ClearLoadingPathRunnable(String path) {
        this.path = path;
    }

    @Override
    public final void run() {
        String path = this.path;
        NovelWidgetUtils.loadingPaths.remove(path);
    }
}
