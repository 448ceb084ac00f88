package com.valdalix.gtbluetooth.util;

import android.support.v4.app.Fragment;

/**
 * Common base of the app's tab fragments (home, settings, FAQ).
 */
public class BaseFragment extends Fragment {
}
