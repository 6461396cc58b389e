/*
 * Event carrying the path of an image that was just shown and cached.
 */
package novel.widget.model;

public class ImagePathEvent {
    public String path;

    public ImagePathEvent(String path) {
        this.path = path;
    }
}
