/*
 * Numeric ids for the bindable properties _all, game and robotInfo.
 */
package com.sybevan.kamigamiapp;

public class BR {
  public static final int _all = 0;

  public static final int game = 1;

  public static final int robotInfo = 2;
}
