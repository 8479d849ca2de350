/*
 * Holds the single binding id, _all, which is 0 and names every bound property.
 */
package com.example.laidianapp;

public class BR {
  public static final int _all = 0;
}
