/*
 * Declares an empty public class with no fields or methods.
 */
package com.galvimex.data.mathes;

public class Round_$$ExternalSynthetic0 {
}
