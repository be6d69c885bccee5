/*
 * Holds the app's custom C2D_MESSAGE permission string in a nested permission class.
 */
package com.ixletix.android.campus;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE = "edu.example.mba.campus.permission.C2D_MESSAGE";
  }
}
