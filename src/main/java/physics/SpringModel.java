/*
 * Computes where a damped spring is, and how fast it moves, after a given time, using the exact
 * closed-form solution rather than stepping. prepare() must run after mFinalPosition is set: it
 * derives the root or frequency coefficients once and copies them into the mCached fields.
 * computeState() calls prepare() and picks the overdamped, critical or underdamped formula from
 * the cached damping ratio. Changes to mAngularFrequency or mDampingRatio take effect only after
 * mInitialized is set back to false.
 */
package physics;

/**
 * Damped spring model solved in closed form.
 */
public final class SpringModel {
    // Characteristic roots (overdamped) and damped frequency (underdamped)
    public double mOverdampedCoeffA;
    public double mOverdampedCoeffB;
    /**
     * This is ω·√(1−ζ²) in rad/s, assigned only when 0 ≤ ζ < 1.
     */
    public double mUnderdampedCoeff;

    // Values captured by prepare() for computeState()
    public double mCachedAngularFrequency;
    public double mCachedDampingRatio;
    public double mCachedOverdampedCoeffA;
    public double mCachedOverdampedCoeffB;
    public double mCachedUnderdampedCoeff;

    /**
     * ω squared gives 1500.
     */
    public double mAngularFrequency = Math.sqrt(1500);
    public double mDampingRatio = 0.5;
    public double mDefaultAngularFrequency = Math.sqrt(1500);
    public double mDefaultDampingRatio = 0.5;
    /**
     * While true, prepare() skips all work and keeps the cached coefficients.
     */
    public boolean mInitialized = false;

    /**
     * Double.MAX_VALUE means "unset", and prepare() throws while it holds.
     */
    public double mFinalPosition = Double.MAX_VALUE;

    /**
     * Every computeState() call returns this same instance, so a caller's earlier result is
     * overwritten by the next call.
     */
    public final MotionState mResult = new MotionState();
    public boolean mExactStartVelocity = true;

    public long mDurationLimit = Long.MAX_VALUE;

    public double prepare(double x0, double v0) {
        double velocity = v0;

        // On an already prepared model, v0 is returned without the displacement scaling below.
        if (mInitialized) {
            return velocity;
        }
        if (mFinalPosition == Double.MAX_VALUE) {
            throw new IllegalStateException("Error: Final position of the spring must be set before the vspringanimation starts");
        }
        // No coefficients are needed for ζ == 1. A negative ζ leaves the previous coefficients in
        // place.
        if (mDampingRatio > 1) {
            mOverdampedCoeffA = (-mDampingRatio) * mAngularFrequency + Math.sqrt((mDampingRatio * mDampingRatio) - 1) * mAngularFrequency;
            mOverdampedCoeffB = (-mDampingRatio) * mAngularFrequency - Math.sqrt((mDampingRatio * mDampingRatio) - 1) * mAngularFrequency;
        } else if (mDampingRatio >= 0 && mDampingRatio < 1) {
            mUnderdampedCoeff = mAngularFrequency * Math.sqrt(1 - (mDampingRatio * mDampingRatio));
        }
        // computeState reads only these copies.
        mCachedAngularFrequency = mAngularFrequency;
        mCachedDampingRatio = mDampingRatio;
        mCachedOverdampedCoeffA = mOverdampedCoeffA;
        mCachedOverdampedCoeffB = mOverdampedCoeffB;
        mCachedUnderdampedCoeff = mUnderdampedCoeff;
        // If the start velocity is not exact, v0 is taken per unit of displacement. For example,
        // v0=2, x0=4 and final 10 give 12. A zero displacement cannot scale, so it throws.
        if (v0 != 0) {
            double displacement = mFinalPosition - x0;
            if (displacement == 0) {
                if (!mExactStartVelocity) {
                    throw new IllegalStateException("Error: displacement is 0, startVelocity must be precise!");
                }
            } else {
                if (!mExactStartVelocity) {
                    velocity *= displacement;
                }
            }
        }
        mInitialized = true;
        return velocity;
    }

    /**
     * timeLapse is in milliseconds. The maths works on the offset from mFinalPosition and adds it
     * back at the end.
     */
    public MotionState computeState(double x0, double v0, long timeLapse) {
        double vel = prepare(x0, v0);
        // For example, 16 ms becomes 0.016 s.
        double elapsedTime = (double) timeLapse / 1000;
        double distanceBetweenInitialPositionAndFinalPosition = x0 - mFinalPosition;
        double newDisplacement;
        double newVel;

        // x(t) = c1·e^(Bt) + c2·e^(At), with c2 = (x0·B − v)/(B − A) and c1 = x0 − c2. At t=0 this
        // gives x0 and velocity c1·B + c2·A = v.
        if (mCachedDampingRatio > 1) {
            double r2PlusVmuld1mr2 = distanceBetweenInitialPositionAndFinalPosition;
            r2PlusVmuld1mr2 -= ((distanceBetweenInitialPositionAndFinalPosition * mCachedOverdampedCoeffB) - vel)
                    / (mCachedOverdampedCoeffB - mCachedOverdampedCoeffA);

            double vmuld1mr2 = ((distanceBetweenInitialPositionAndFinalPosition * mCachedOverdampedCoeffB) - vel)
                    / (mCachedOverdampedCoeffB - mCachedOverdampedCoeffA);

            newDisplacement = (r2PlusVmuld1mr2 * Math.pow(Math.E, mCachedOverdampedCoeffB * elapsedTime))
                    + (vmuld1mr2 * Math.pow(Math.E, mCachedOverdampedCoeffA * elapsedTime));
            newVel = ((r2PlusVmuld1mr2 * mCachedOverdampedCoeffB) * Math.pow(Math.E, mCachedOverdampedCoeffB * elapsedTime))
                    + ((vmuld1mr2 * mCachedOverdampedCoeffA) * Math.pow(Math.E, mCachedOverdampedCoeffA * elapsedTime));
        } else if (mCachedDampingRatio == 1) {
            // x(t) = (x0 + (ω·x0 + v)·t)·e^(−ωt). Its derivative is −ω·x(t) + (ω·x0 + v)·e^(−ωt).
            double r1v = (mCachedAngularFrequency * distanceBetweenInitialPositionAndFinalPosition) + vel;
            double r1vmultt1plusr2 = (r1v * elapsedTime) + distanceBetweenInitialPositionAndFinalPosition;
            newDisplacement = Math.pow(Math.E, -mCachedAngularFrequency * elapsedTime) * (r1vmultt1plusr2);
            double velPart = Math.pow(Math.E, -mCachedAngularFrequency * elapsedTime) * r1v;
            newVel = -newDisplacement * mCachedAngularFrequency + velPart;
        } else {
            // x(t) = e^(−ζωt)·(x0·cos(ωd·t) + (ζω·x0 + v)/ωd·sin(ωd·t)), where ωd is
            // mCachedUnderdampedCoeff.
            double r1v = (mCachedAngularFrequency * mCachedDampingRatio * distanceBetweenInitialPositionAndFinalPosition) + vel;

            double r1, r2, UnderdampedCoeff;
            r1 = r1v * (1.0 / mCachedUnderdampedCoeff);
            r2 = distanceBetweenInitialPositionAndFinalPosition;
            UnderdampedCoeff = mCachedUnderdampedCoeff;
            newDisplacement = (Math.pow(Math.E, -mCachedDampingRatio * mCachedAngularFrequency * elapsedTime) * ((r2 * Math.cos(UnderdampedCoeff * elapsedTime)) + (r1 * Math.sin(UnderdampedCoeff * elapsedTime))));

            double decay, power, realTimePosionchange, realTimeVelchange;
            decay = Math.pow(Math.E, -mCachedDampingRatio * mCachedAngularFrequency * elapsedTime);
            realTimePosionchange = mCachedUnderdampedCoeff * r1 * Math.cos(mCachedUnderdampedCoeff * elapsedTime);
            realTimeVelchange = -mCachedUnderdampedCoeff * r2 * Math.sin(mCachedUnderdampedCoeff * elapsedTime);
            power = -mCachedAngularFrequency * newDisplacement * mCachedDampingRatio;
            // By the product rule, the decay factor times the trigonometric derivative, plus −ζω
            // times the position.
            newVel = decay * (realTimeVelchange + realTimePosionchange) + power;
        }

        // The double result is narrowed to float when stored.
        mResult.position = (float) (newDisplacement + mFinalPosition);
        mResult.velocity = (float) newVel;
        return mResult;
    }
}
