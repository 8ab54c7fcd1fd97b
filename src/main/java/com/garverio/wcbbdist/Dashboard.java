/*
 * Fragment that inflates fragment_dashboard and, once its activity exists, gives both buttons one
 * listener; the clicked view's id picks the next screen, which replaces the content of
 * frame_container in a transaction added to the back stack, so Back returns here.
 */
package com.garverio.wcbbdist;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

// home screen: opens ActivateCustomer or AddDistLogin
public class Dashboard extends Fragment {
    /**
     * Kept from onCreateView, which runs before onActivityCreated, so the buttons can be found
     * there.
     */
    private View view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_dashboard, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        View.OnClickListener open = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any id but activate_customer, here only add_distributor, opens AddDistLogin.
                Fragment fragment = v.getId() == R.id.activate_customer ? new ActivateCustomer() : new AddDistLogin();
                getFragmentManager().beginTransaction()
                        .replace(R.id.frame_container, fragment)
                        .addToBackStack( null )
                        .commit();
            }
        };
        view.findViewById(R.id.activate_customer).setOnClickListener(open);
        view.findViewById(R.id.add_distributor).setOnClickListener(open);
    }
}
