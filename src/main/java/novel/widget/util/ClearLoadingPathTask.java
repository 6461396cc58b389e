/*
 * Runnable that clears one path's entry in NovelWidgetUtils.loadingPaths, so the path can be
 * loaded again.
 */
package novel.widget.util;

public final class ClearLoadingPathTask implements Runnable {
    public final String path;

    public ClearLoadingPathTask(String path) {
        this.path = path;
    }

    @Override
    public final void run() {
        String path = this.path;
        NovelWidgetUtils.loadingPaths.remove(path);
    }
}
