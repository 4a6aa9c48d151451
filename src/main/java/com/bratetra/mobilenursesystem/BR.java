/*
 * Declares only the data binding id _all, with the value zero.
 */
package com.bratetra.mobilenursesystem;

public class BR {
  public static final int _all = 0;
}
