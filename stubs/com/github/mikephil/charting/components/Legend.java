// Plain stand-in written for this project, replacing the unavailable chart library
// com.github.mikephil.charting: only the members the app calls, under the same names.
package com.github.mikephil.charting.components;

/** The legend; the stand-in views never draw it. */
public class Legend extends ComponentBase {
}
