/*
 * Fragment that only inflates the FAQ layout and returns it unattached to the container, with no
 * listeners, state or behavior of its own.
 */
package com.valdalix.gtbluetooth.faq;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valdalix.gtbluetooth.R;
import com.valdalix.gtbluetooth.util.BaseFragment;

public class FaqFragment extends BaseFragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_faq, container, false);
    }
}
