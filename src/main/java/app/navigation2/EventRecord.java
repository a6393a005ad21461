/*
 * Empty abstract base class that declares no fields or methods.
 */
package app.navigation2;

public abstract class EventRecord {
}
