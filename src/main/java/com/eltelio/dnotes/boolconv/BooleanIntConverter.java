/*
 * Maps a boolean to 1 or 0 and back, treating only 1 as true.
 */
package com.eltelio.dnotes.boolconv;

public final class BooleanIntConverter {

  public static final int booleanToInt(final boolean b) {
    return b ? 1 : 0;
  }

  public static final boolean intToBoolean(final int i) {
    return i == 1;
  }

}
