/*
 * Declares the permission name string for this package's push service.
 */
package com.valtavio.shaxian;

public final class Manifest {
  public static final class permission {
    public static final String shaxian="getui.permission.GetuiService.com.valtavio.shaxian";
  }
}
