/*
 * An empty public final class with no fields or methods.
 */
package net.dorbevan;

public final class PlaceholderClass {
}
