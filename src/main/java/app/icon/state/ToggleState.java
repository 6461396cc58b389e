package app.icon.state;

/**
 * Holds a single public flag that starts false, meaning disabled, until a caller sets it.
 */
public class ToggleState {
    /**
     * true 启用状态
     * false 禁用状态
     */
    public boolean enabled = false;
}
