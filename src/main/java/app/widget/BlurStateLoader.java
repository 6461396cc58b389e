/*
 * Reads the blur-state setting on a pool thread, then on BlurManager's handler updates
 * showRealTimeBlur and redraws.
 */
package app.widget;

public class BlurStateLoader extends ThreadPoolUtil.ResultCallback<Integer> {

    public final BlurManager blurManager;

    /**
     * 执行任务
     *
     * @return 计算结果
     */
    @Override
    public Integer load() {
        return blurManager.getSecureInt(BlurManager.BLUR_STATE, 0);
    }

    /**
     * 获取结果后执行
     *
     * @param result 计算结果
     */
    @Override
    public void apply(Integer result) {
        // Skips the update once unregisterRelatedListener has cleared the root view.
        if (blurManager.rootView == null) {
            return;
        }
        blurManager.showRealTimeBlur = result == 0 ? false : blurManager.checkSupportSpace();
        blurManager.dealRealTimeBlurring();
    }

    public BlurStateLoader(BlurManager blurManager) {
        this.blurManager = blurManager;
    }

}
