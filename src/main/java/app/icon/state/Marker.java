/*
 * Declares an empty class with no fields, methods or constructors.
 */
package app.icon.state;

public class Marker {
}
