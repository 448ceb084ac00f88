/*
 * Stand-in written for this project: replaces the listener of the date picker library
 * com.bigkoo.pickerview (Android-PickerView), which no registry serves here.
 */
package com.bigkoo.pickerview.listener;

import android.view.View;

import java.util.Date;

public interface OnTimeSelectListener {
    /** Called with the chosen date when the picker's confirm button is clicked; v is that button. */
    void onTimeSelect(Date date, View v);
}
