/*
 * Mutable position and velocity pair exchanged by the spring calculations.
 */
package physics;

public class MotionState {
    public float position;
    public float velocity;
}
