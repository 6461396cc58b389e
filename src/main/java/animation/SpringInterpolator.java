package animation;

import android.view.animation.Interpolator;

import physics.MotionState;
import physics.SpringModel;
import support.AnimationLog;
import support.SpringConstants;

import java.util.Objects;

/**
 * VSpring Interpolator calculate new offset based on Spring model
 */
public class SpringInterpolator implements Interpolator {
    private static final String TAG = "SpringInterpolator";
    public SpringModel springModel;
    public MotionState motionState = new MotionState();

    public float startValue = 0, endValue = 1;

    public float invRange = -1;
    public float lastFraction = 0;
    public float minValue = -Float.MAX_VALUE;
    /**
     * Float.MAX_VALUE means no retarget is pending.
     */
    public float retargetValue = Float.MAX_VALUE;
    /**
     * Milliseconds of spring time spread over the whole 0..1 fraction; 0 means not yet estimated.
     */
    public float estimatedDuration = 0;

    public boolean initialized = false;
    public float currentEndValue = Float.MAX_VALUE;
    public boolean lastReversed = false;
    public boolean directionChanged = false;

    /**
     * Constructor for spring interoplator of spring type.
     *
     * @param start        The mStartValue of dynamic to move.
     * @param end          The mEndValue that the dynamic will move to.
     * @param stiffness    The spring's stiffness, duration or tension, depending on the type.
     * @param dampingRatio The spring's dampingRatio, bounce or friction, depending on the type.
     * @param SpringType   The interpolate type of spring: spring (0), duration (1) or rebound (2).
     */
    public SpringInterpolator(float start, float end, float stiffness, float dampingRatio, int SpringType) {
        // The type decides how the two numeric parameters map onto angular frequency and damping
        // ratio.
        switch (SpringType) {
            case 0:
                springModel = new SpringModel();
                mInit(start, end, stiffness, dampingRatio);
                break;
            case 1:
                springModel = new SpringModel();
                mInitDuration(start, end, stiffness, dampingRatio);
                break;
            case 2:
                springModel = new SpringModel();
                mInitRebound(start, end, stiffness, dampingRatio);
                break;
            default:
                throw new IllegalArgumentException("springType must be one of the TYPE_SPRING, TYPE_DURATION, TYPE_REBOUND constants!");
        }
        // Reset so the first getInterpolation call prepares the spring and estimates the duration.
        this.startValue = start;
        this.endValue = end;
        initialized = false;
        estimatedDuration = 0;
    }

    /**
     * init spring for interoplator of spring type.
     *
     * @param startPosition The mStartValue of dynamic to move.
     * @param endPosition   The mEndValue that the dynamic will move to.
     * @param stiffness     The spring's stiffness.
     * @param dampingRatio  The spring's dampingRatio.
     */
    void mInit(float startPosition, float endPosition, float stiffness, float dampingRatio) {
        // Check if the stiffness and dampingRatio of spring is valid.
        if (stiffness <= 0) {
            throw new IllegalArgumentException("Spring stiffness constant must be positive.");
        }
        if (dampingRatio < 0) {
            throw new IllegalArgumentException("Damping ratio must be non-negative");
        }
        // Stiffness is ω², and the damping ratio is used as given.
        springModel.mAngularFrequency = Math.sqrt(stiffness);
        springModel.mDampingRatio = dampingRatio;
        // Cleared so the next prepare() recomputes the roots from the new parameters.
        springModel.mInitialized = false;
        springModel.mDurationLimit = Long.MAX_VALUE;
    }

    /**
     * init duration for interoplator of spring type.
     *
     * @param startPosition The mStartValue of dynamic to move.
     * @param saddleHeight  duration of spring.
     * @param bounce        The spring's bounce.
     */
    void mInitDuration(float startPosition, float endPosition, float saddleHeight, float bounce) {
        // Check whether the duration and bounce of spring is valid.
        if (saddleHeight <= 0) {
            throw new IllegalArgumentException("Spring duration constant must be positive.");
        }
        // Check of bounce has to be greater than 0.
        if (bounce < 0) {
            throw new IllegalArgumentException("Spring bounce must be non-negative");
        }
        // Bounce 0 gives a ratio of 1 and bounce 1 gives 0.5, so a non-negative bounce keeps the
        // ratio in (0, 1].
        springModel.mDampingRatio = (1 / (1 + bounce));
        if ((float) springModel.mDampingRatio > 1.0f) {
            throw new IllegalArgumentException("duration convert to spring, param dampingRatio must not be greater than 1!");
        } else if ((float) springModel.mDampingRatio == 1.0f) {
            springModel.mAngularFrequency = (SpringConstants.durationScale / saddleHeight);
        } else {
            // ω is chosen so the envelope e^(−ζωT) falls to 0.001·√(1−ζ²)/ζ at T = saddleHeight.
            // For ζ=0.5 and T=1: ln(0.5/0.000866) is about 6.358, so ω is about 12.72.
            double tlogValue = (float) Math.sqrt(1 - (float) springModel.mDampingRatio * (float) springModel.mDampingRatio) * 0.001;
            springModel.mAngularFrequency = (float) (Math.log((float) springModel.mDampingRatio / tlogValue) / ((float) springModel.mDampingRatio * saddleHeight));
        }
        springModel.mInitialized = false;
        springModel.mDurationLimit = Long.MAX_VALUE;
    }

    /**
     * init spring for interoplator of spring type.
     *
     * @param startPosition The mStartValue of dynamic to move.
     * @param endPosition   The mEndValue that the dynamic will move to.
     * @param tension       The rebound's tension.
     * @param friction      The rebound's friction.
     */
    void mInitRebound(float startPosition, float endPosition, float tension, float friction) {
        // Check if the tension and friction of spring is valid.
        if (tension <= 0) {
            throw new IllegalArgumentException("Rebound tension constant must be positive.");
        }
        if (friction < 0) {
            throw new IllegalArgumentException("Rebound friction must be non-negative");
        }
        // Tension is ω², and friction maps to ζ = friction/(2√tension). Tension 100 with friction
        // 10 gives ω 10 and ζ 0.5.
        springModel.mAngularFrequency = (float) Math.sqrt(tension);
        springModel.mDampingRatio = friction / ((float) Math.sqrt(tension) * 2.0f);
        springModel.mInitialized = false;
        springModel.mDurationLimit = Long.MAX_VALUE;
    }

    /**
     * The current interpolated value for the given fraction.
     *
     * @param input A value between 0 and 1.0 indicating our current point
     *              in the animation where 0 represents the start and 1.0 represents
     *              the end
     * @return The interpolation value associated with the given fraction input.
     */
    @Override
    public float getInterpolation(float input) {
        float offset;

        // Moving backwards between the endpoints reverses the spring
        boolean isReverse = (input <= 0.0f || input >= 1.0f) ? false : (input < lastFraction);

        // Fractions at or beyond either end always count as forward.
        directionChanged = (isReverse != lastReversed);
        lastReversed = isReverse;
        // A direction change restarts the spring from the opposite endpoint with zero velocity.
        if (!initialized || directionChanged) {
            if (startValue == 0 && endValue == 0) {
                throw new IllegalArgumentException("Spring start value and end value are disable.");
            }
            AnimationLog.logDebug(TAG, "initInterpolation: mStartValue" + startValue
                    + ", mEndValue:" + endValue + ", mStartVelocity:" + 0.0f
                    + ", mLastReverse:" + lastReversed + ", mDirectionChanged:" + directionChanged);

            if (isReverse) {
                motionState.position = endValue;
                currentEndValue = startValue;
            } else {
                motionState.position = startValue;
                currentEndValue = endValue;
            }
            if (directionChanged) {
                retargetValue = currentEndValue;
            }
            motionState.velocity = 0;
            springModel.mExactStartVelocity = true;
            // Must be set before prepare(), which throws while the target is unset.
            springModel.mFinalPosition = currentEndValue;
            // With a zero velocity prepare() returns 0, and once mInitialized is true it skips
            // recomputing the roots.
            motionState.velocity = (float) springModel.prepare(startValue, 0);
            invRange = 1f / (endValue - startValue);
            // init interpolation, lastFraction needs to initialize
            lastFraction = input;
            // calculate estimatedDuration
            if (estimatedDuration == 0) {
                if (springModel != null) {
                    float mDampingRatio, mAngularFrequency;
                    mDampingRatio = (float) springModel.mDampingRatio;
                    mAngularFrequency = (float) springModel.mAngularFrequency;
                    if (mDampingRatio <= 0 || mAngularFrequency <= 0) {
                        AnimationLog.logError(TAG, "Uninitialized spring model");
                        estimatedDuration = 0;
                    } else if (mDampingRatio < 1) {
                        // Time for the envelope to fall to √(1−ζ²)/1000, in milliseconds. For
                        // ζ=0.5 and ω≈38.73: ln(1154.7)/19.365 is about 0.364 s, so about 364 ms.
                        estimatedDuration = (float) (Math.log(1000.0f / (float) Math.sqrt(1 - mDampingRatio * mDampingRatio))
                                / (mDampingRatio * mAngularFrequency)) * 1000.0f;
                    } else if (mDampingRatio == 1) {
                        // Critically damped: 9.232803/ω seconds, in milliseconds; ω≈38.73 gives
                        // about 238 ms.
                        estimatedDuration = (9.232803f / mAngularFrequency * 1000);
                    } else {
                        // Overdamped: time for the slower decay term e^(−ωt/(ζ+√(ζ²−1))) to fall
                        // to 1/1000, in milliseconds.
                        estimatedDuration = (float) (Math.log(1000.0)
                                * (mDampingRatio + Math.sqrt((double) mDampingRatio * mDampingRatio - 1))
                                / mAngularFrequency) * 1000.0f;
                    }
                } else {
                    AnimationLog.logError(TAG, "error, estimateDuration is 0");
                    estimatedDuration = 0;
                }
            }
            initialized = true;
        }

        // Interpolate case of spring
        long lapseTime = (long) (Math.abs(input - lastFraction) * estimatedDuration);
        lastFraction = input;

        Objects.requireNonNull(springModel);
        // Settled spring: snap to the final position
        if (Math.abs(motionState.velocity) < 0.0
                && Math.abs(motionState.position - (float) springModel.mFinalPosition) < 0.0) {
            motionState.position = (float) springModel.mFinalPosition;
            motionState.velocity = 0;
        } else {
            if (retargetValue != Float.MAX_VALUE) {
                // Half the lapse runs toward the old target, then the target switches and the
                // other half runs toward the new one.
                MotionState tempmMotionState =
                        springModel.computeState(motionState.position, motionState.velocity, lapseTime / 2);
                springModel.mFinalPosition = retargetValue;
                retargetValue = Float.MAX_VALUE;
                motionState = springModel.computeState(tempmMotionState.position, tempmMotionState.velocity, lapseTime / 2);
            } else {
                motionState = springModel.computeState(motionState.position, motionState.velocity, lapseTime);
            }
            motionState.position = Math.min(motionState.position, Float.MAX_VALUE);
            // Clamped from below by minValue, which defaults to -Float.MAX_VALUE.
            motionState.position = Math.max(motionState.position, minValue);
        }

        // when animation finished or canceled, interpolator reset state for reuse
        if (input <= 0.0f || input >= 1.0f) {
            initialized = false;
            offset = isReverse ? (input >= 1.0f ? endValue : startValue) : (input <= 0.0f ? startValue : endValue);
            AnimationLog.logDebug(TAG, "fraction: " + input + ", Endpoints actual value =" + offset);
        } else {
            offset = motionState.position;
            AnimationLog.logDebug(TAG, "fraction: " + input + ", actual value =" + offset);
        }
        return offset;
    }
}
