/*
 * Holds durationScale, 2π divided by ln 2, about 9.06.
 */
package support;

/**
 * Shared spring constants.
 */
public class SpringConstants{
    public static final float durationScale = (float) (Math.PI * 2 / Math.log(2));
}
