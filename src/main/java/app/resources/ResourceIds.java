/*
 * Holds one shared integer, read and written statically; the class is never instantiated.
 */
package app.resources;

public abstract class ResourceIds {

	/**
	 * Not final, so any reassignment changes the value for every later reader.
	 */
	public static int resourceBaseId = 2130903040;
}
