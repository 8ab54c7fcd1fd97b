/*
 * A login gate shown before the add-distributor screen. It checks a mobile number and password
 * against the server and, on success, stores the returned user id under "nuserId_tmp" in default
 * SharedPreferences, which ActivateCustomer later sends as distr_id. It then replaces itself with
 * AddDistributor. validate runs before checkExistingUser, so no request is sent for a short mobile
 * number or an empty password. Rejections keep the user here with a Snackbar, and network errors
 * offer a retry.
 */
package com.garverio.wcbbdist;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.material.snackbar.Snackbar;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

// login check before adding a distributor
public class AddDistLogin extends Fragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;
    private View view;

    private String name_tmp;
    private EditText mobile_widget,pass_widget;
    private String mobile_tmp;
    private String pass;
    /**
     * Id of the verified user from the server response; it is also written to preferences so other
     * screens can read it.
     */
    private int nuserId_tmp;
    private String email_tmp;
    private String email;
    private LinearLayout rl;

    private ProgressDialog progressDialog;
    private String getList_login_url = "https://server.example/api/checkAuth_add_distributor.php";
    public int is_active_tmp;

    public AddDistLogin() {

    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment AddDistLogin.
     */
    public static AddDistLogin newInstance(String param1, String param2) {
        AddDistLogin fragment = new AddDistLogin();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_add_dist_login, container, false);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Widgets are looked up here because onCreateView has already stored the inflated view.
        mobile_widget=view.findViewById(R.id.editText5);
        pass_widget=view.findViewById(R.id.editText6);


        Button login=view.findViewById(R.id.button2);
        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Hides the soft keyboard before validating and sending the request.
                InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);

                if (validate())
                    checkExistingUser();
            }
        });

    }
    /**
     * Checks lengths only, stopping at the first failing field and marking it with setError.
     * Example: "98765" (5 characters) fails, while any input of 10 or more characters passes, with
     * no upper bound or digit check. The password only has to be non-empty.
     */
    public boolean validate() {
        if (mobile_widget.getText().length()<10) {
            mobile_widget.setError("Enter your 10 digit Mobile No");
            return false;
        }
        if (pass_widget.getText().length()<1) {
            pass_widget.setError("Enter Password");
            return false;
        }
        return true;
    }
    private void checkExistingUser(){
        // This dialog is dismissed on every path through both listeners.
        progressDialog= ProgressDialog.show(getContext(),"Checking....","Please Wait !", true);

        StringRequest stringRequest=new StringRequest(Request.Method.POST, getList_login_url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("Data", response);
                try {
                    JSONArray reg_array=new JSONArray(response);
                    Log.e("Data", reg_array.toString());
                    // An empty array is treated like rejected credentials.
                    if(reg_array.length()>0)
                    {
                        JSONObject row=reg_array.getJSONObject(0);
                        if(row.getInt("status")>0)
                        {
                            // success case

                            progressDialog.dismiss();
                            nuserId_tmp = row.getInt("nuserId");
                            // apply() saves in the background, but later reads of the same
                            // preferences see the new id at once.
                            PreferenceManager.getDefaultSharedPreferences(getContext()).edit().putInt("nuserId_tmp", nuserId_tmp).apply();

                            String admin_name =  row.getString("name_admin");

                            Toast.makeText(getContext(),"Welcome " + admin_name,Toast.LENGTH_LONG).show();

                            // The swap is added to the back stack, so back returns to this login
                            // screen.
                            Fragment fragment = new AddDistributor();
                            FragmentManager fragmentManager = getFragmentManager();
                            fragmentManager.beginTransaction()
                                    .replace(R.id.frame_container, fragment)
                                    .addToBackStack( null )
                                    .commit();
                        }else{
                            progressDialog.dismiss();
                            Snackbar.make(view,"Invalid Mobile No or Password !", Snackbar.LENGTH_LONG).show();
                        }
                    }else{
                        progressDialog.dismiss();
                        Snackbar.make(view,"Invalid Mobile No or Password !", Snackbar.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    // Catches parse errors and missing keys; it dismisses the dialog here because
                    // the success path dismisses it only inside its branches.
                    e.printStackTrace();
                    progressDialog.dismiss();
                    Snackbar.make(view,"Invalid Server Response !", Snackbar.LENGTH_LONG).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                progressDialog.dismiss();
                // RETRY resends with the current field values without running validate again.
                Snackbar snackbar=Snackbar.make(view,"Connection Time Out", Snackbar.LENGTH_INDEFINITE).setAction("RETRY", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        checkExistingUser();
                    }
                });
                snackbar.setActionTextColor(Color.RED);
                snackbar.show();
            }
        }) {
            @Override
            protected Map<String,String> getParams() {
                // The mobile number is sent as my_id, and both values are trimmed before sending.
                Map<String,String> params=new HashMap<String, String>();
                params.put("my_id",mobile_widget.getText().toString().trim());
                params.put("pass",pass_widget.getText().toString().trim());
                return params;
            }
        };
        // A new request queue is created for every login attempt.
        RequestQueue requestQueue= Volley.newRequestQueue(getContext());
        requestQueue.add(stringRequest);
    }


}
