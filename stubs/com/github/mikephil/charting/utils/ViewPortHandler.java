// Plain stand-in written for this project, replacing the unavailable chart library
// com.github.mikephil.charting: only the members the app calls, under the same names.
package com.github.mikephil.charting.utils;

/** Passed to value formatters as their last parameter; holds nothing here. */
public class ViewPortHandler {
}
