/*
 * Declares an empty class with no fields or methods.
 */
package cn.draritro.charge.entry;

public class PlaceholderCharge {
}
