/*
 * Declares an empty public class with no fields or methods.
 */
package com.galnelin.sdk.cardCos.ewallet2;

public class ReservedPlaceholder {
}
