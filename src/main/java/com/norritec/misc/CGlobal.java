/*
 * Declares an empty class with no fields or methods.
 */
package com.norritec.misc;

public class CGlobal {
}
