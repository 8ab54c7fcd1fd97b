/*
 * Fragment that only inflates fragment_add_distributor, passing false so the fragment manager, not
 * the inflater, attaches the view to the container.
 */
package com.garverio.wcbbdist;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

// screen shown after a good login in AddDistLogin
public class AddDistributor extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_add_distributor, container, false);
    }
}
