/*
 * Declares an empty class with no fields, constructors or methods.
 */
package se.evrovik.util;

public class Personnummer {




}
