/*
 * Declares a class with no fields or methods.
 */
package app.tracker;

public class EmptyTracker {

}
