/*
 * Callback interface whose one method receives the new open or closed state.
 */
package app.icon.state;

public interface ToggleListener {
    void onStateChanged(boolean isOpen);
}
