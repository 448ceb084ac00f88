// Plain stand-in written for this project, replacing the unavailable chart library
// com.github.mikephil.charting: only the members the app calls, under the same names.
package com.github.mikephil.charting.components;

/** The description text; the stand-in views never draw it. */
public class Description extends ComponentBase {
}
