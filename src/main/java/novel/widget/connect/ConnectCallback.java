/*
 * Single-method callback that BindServiceTask runs once the service binder is usable.
 */
package novel.widget.connect;

public interface ConnectCallback {
    void onResult();
}
