// Plain stand-in written for this project, replacing the unavailable chart library
// com.github.mikephil.charting: only the members the app calls, under the same names.
package com.github.mikephil.charting.components;

/** What every chart component has: it can be switched off. */
public abstract class ComponentBase {
    private boolean enabled = true;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
