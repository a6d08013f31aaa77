/*
 * Holds data-binding property ids; _all (0) stands for every bindable property.
 */
package com.belmera.demo;

public class BR {
  public static final int _all = 0;
}
