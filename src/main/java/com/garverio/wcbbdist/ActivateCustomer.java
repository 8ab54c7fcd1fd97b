/*
 * Lets a signed-in distributor look up a member by ID, view their name, mobile, point balance and
 * activation status, then pick an activation option and submit it. A radio button switches between
 * customer mode and distributor mode, and each mode has its own status spinner. search_customer
 * fills ref_cust_id and current_active_status from the server. The save button checks those values
 * against the chosen option before save_activation posts them. Both requests send the distributor
 * id stored under "nuserId_tmp" in default SharedPreferences, and a successful save replaces this
 * screen with Dashboard; a search must succeed before any save is accepted.
 */
package com.garverio.wcbbdist;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.garverio.wcbbdist.model.ActiveChoice;
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ActivateCustomer extends Fragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;
    private View view;
    private Button searchBtn;
    private Spinner customer_spinner, dist_spinner;
    private TextView cust_name,cust_mobile,pv_balance,activation_status;
    private Button saveBtn;
    private EditText searchText;
    private RadioButton is_distr,is_cust;
    /**
     * Parallel lists: the spinner adapter is built from custChoiceList_str, so spinner position i
     * maps to the ActiveChoice at index i in custChoiceList, and the two must always be filled
     * together in the same order.
     */
    private ArrayList<ActiveChoice> custChoiceList=new ArrayList<>();
    private ArrayList<String>custChoiceList_str=new ArrayList<>();
    /**
     * Same parallel pairing as the customer lists, used by dist_spinner.
     */
    private ArrayList<ActiveChoice> distChoiceList=new ArrayList<>();
    private ArrayList<String>distChoiceList_str=new ArrayList<>();

    /**
     * 1 means customer mode and 0 means distributor mode; the radio listener sets it, both
     * requests send it, and save uses it to decide which spinner option to validate.
     */
    int is_cust_flag=1;
    /**
     * Id of the member found by the last successful search, or -1 when there is none; save is
     * refused while it is negative, and it is reset on each new search, on each mode switch and on
     * an unparsable search response.
     */
    private int ref_cust_id=-1;

    private String getList_reg_url = "https://server.example/api/search_customer.php";
    private String getList_save_url = "https://server.example/api/save_3_party_activation.php";

    private ProgressDialog progressDialog;

    public ActivateCustomer() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment ActivateCustomer.
     */
    public static ActivateCustomer newInstance(String param1, String param2) {
        ActivateCustomer fragment = new ActivateCustomer();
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

    /**
     * The inflated view is kept in a field because onActivityCreated looks up every widget through
     * it and all Snackbars are anchored on it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_activate_customer, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        customer_spinner = view.findViewById(R.id.customer_spinner);
        customer_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Choosing a customer status clears the distributor option, so only the option of
                // the mode just used holds a real id; position 0 is the "-Select Status-"
                // placeholder with id -1, which save rejects.
                cust_status_option=custChoiceList.get(i).getNchoiceId();
                dist_status_option=-1;
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        dist_spinner = view.findViewById(R.id.dist_spinner);
        dist_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Mirror of the customer spinner: choosing a distributor status clears the
                // customer option.
                dist_status_option=distChoiceList.get(i).getNchoiceId();
                cust_status_option=-1;
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });


        // The lists are cleared before refilling so that recreating the view does not duplicate
        // entries; customer options are the placeholder (-1), 3 and 4.
        custChoiceList.clear();
        custChoiceList_str.clear();
        ActiveChoice activeChoice= new ActiveChoice();
        activeChoice.setNchoiceId(-1);
        activeChoice.setChoiceName("-Select Status-");
        custChoiceList.add(activeChoice);
        custChoiceList_str.add("-Select Status-");

        ActiveChoice activeChoice2= new ActiveChoice();
        activeChoice2.setNchoiceId(3);
        activeChoice2.setChoiceName("Active+Reactive");
        custChoiceList.add(activeChoice2);
        custChoiceList_str.add("Active+Reactive");

        ActiveChoice activeChoice3= new ActiveChoice();
        activeChoice3.setNchoiceId(4);
        activeChoice3.setChoiceName("Direct Referral Active");
        custChoiceList.add(activeChoice3);
        custChoiceList_str.add("Direct Referral Active");

        ArrayAdapter<String> adapter =
                new ArrayAdapter<String>(getContext(),
                        android.R.layout.simple_spinner_item,custChoiceList_str);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        customer_spinner.setAdapter(adapter);

        // Distributor options are only the placeholder (-1) and 1.
        distChoiceList.clear();
        distChoiceList_str.clear();
        ActiveChoice activeChoice4= new ActiveChoice();
        activeChoice4.setNchoiceId(-1);
        activeChoice4.setChoiceName("-Select Status-");
        distChoiceList.add(activeChoice4);
        distChoiceList_str.add("-Select Status-");

        ActiveChoice activeChoice5= new ActiveChoice();
        activeChoice5.setNchoiceId(1);
        activeChoice5.setChoiceName("Active");
        distChoiceList.add(activeChoice5);
        distChoiceList_str.add("Active");

        ArrayAdapter<String> adapter1 =
                new ArrayAdapter<String>(getContext(),
                        android.R.layout.simple_spinner_item,distChoiceList_str);
        adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        dist_spinner.setAdapter(adapter1);


        is_distr = view.findViewById(R.id.radioButton);
        is_cust= view.findViewById(R.id.radioButton2);
        // Only is_cust has a listener: checked means customer mode, unchecked means distributor
        // mode; either way ref_cust_id is reset, so a member must be searched again, because the
        // search request carries the mode flag.
        is_cust.setOnCheckedChangeListener( new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if(b){
                    is_cust_flag=1;ref_cust_id=-1;
                    customer_spinner.setVisibility(View.VISIBLE);
                    dist_spinner.setVisibility(View.GONE);
                }else{
                    is_cust_flag=0;ref_cust_id=-1;
                    customer_spinner.setVisibility(View.GONE);
                    dist_spinner.setVisibility(View.VISIBLE);
                }
            }
        } );

        searchText=view.findViewById(R.id.editText2);

        searchBtn=view.findViewById(R.id.button);
        searchBtn.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the previous result and id before searching, so a failed or rejected
                // search cannot leave an earlier member selectable for save.
                cust_name.setText("");
                cust_mobile.setText("");
                ref_cust_id=-1;

                // Input that is empty or only whitespace is rejected without sending a request.
                if(searchText.getText().toString().trim().length()>0)
                {
                    search_customer();
                }else{
                    searchText.setError("Enter Valid WCBB Id");
                    Snackbar.make(view,"Enter Valid WCBB Id", Snackbar.LENGTH_LONG).show();
                }
            }
        } );

        // These are assigned after the listeners are attached but before any click can run, so the
        // callbacks always find them set.
        cust_name=view.findViewById(R.id.textView311) ;
        cust_mobile=view.findViewById(R.id.textView31);
        pv_balance = view.findViewById(R.id.textView33);
        activation_status=view.findViewById(R.id.textView411);


        saveBtn=view.findViewById(R.id.button6);
        saveBtn.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    // Checks run in order: a member must have been found, a status must be chosen
                    // for the current mode, and only then are the mode-specific rules compared
                    // with current_active_status.
                    if(ref_cust_id<0 )
                    {
                        Snackbar.make(view,"Search Customer/Distributor to Active", Snackbar.LENGTH_LONG).show();
                    }else if ((is_cust_flag==1 ? cust_status_option : dist_status_option)<0 ) {
                        Snackbar.make(view, "Select Activation Status.", Snackbar.LENGTH_LONG).show();
                    }else{
                        if (is_cust_flag==1){
                            // current_active_status uses 0 = Inactive, 1 = Active, 2 = Re-Active,
                            // matching the label built in search_customer. Example: an Active
                            // customer (1) with option 3 is stopped by the "Select Reactive" rule.
                            // Option 4 passes only when the status is neither 0 nor 1, e.g. 2.
                            // Option 3 on an Inactive customer (0) matches no rule and is saved.
                            if (current_active_status == 0 && cust_status_option <=0) {
                                Snackbar.make(view, "Customer is already Inactive ! Select Correct Activation Status.", Snackbar.LENGTH_LONG).show();
                            } else if (current_active_status == 0 && cust_status_option ==2) {
                                Snackbar.make(view, "Customer is currently Inactive ! Please make customer Active before doing Re-Active.", Snackbar.LENGTH_LONG).show();
                            } else if (current_active_status == 1 && cust_status_option ==1) {
                                Snackbar.make(view, "Customer is already Active ! Select Correct Activation Status.", Snackbar.LENGTH_LONG).show();
                            } else if (current_active_status == 1 && cust_status_option ==3) {
                                Snackbar.make(view, "Customer is already Active ! Select Reactive Activation Status.", Snackbar.LENGTH_LONG).show();
                            } else if ((current_active_status == 0 || current_active_status == 1) && cust_status_option ==4) {
                                Snackbar.make(view, "Customer should be Re-Active to recharge with this option!", Snackbar.LENGTH_LONG).show();
                            }else {
                                save_activation();
                            }
                        }else {
                            // Distributor mode blocks only choosing Active (1) for a member
                            // already Active; every other combination is saved.
                            if (current_active_status == 1 && dist_status_option ==1) {
                                Snackbar.make(view, "Customer is already Active !", Snackbar.LENGTH_LONG).show();
                            }else {
                                save_activation();
                            }
                        }
                    }
            }
        } );

    }

    /**
     * Ids of the chosen spinner options, with -1 meaning none. current_active_status comes from
     * the last successful search and starts at 0. After a failed search it keeps its old value,
     * but save is still blocked because ref_cust_id is -1.
     */
    int cust_status_option=-1;
    int dist_status_option=-1;
    int current_active_status=0;
    private void search_customer(){
        // Indeterminate, non-cancelable-by-design dialog; it is dismissed on the error path and at
        // the start of the success path, before parsing.
        progressDialog= ProgressDialog.show(getContext(),"Searching....","Please Wait !", true);

        StringRequest stringRequest=new StringRequest(Request.Method.POST, getList_reg_url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("Data", response);
                try {

                    progressDialog.dismiss();
                    // Expects a JSON array and reads only its first object; a parse failure, an
                    // empty array or a missing key throws into the catch below, which clears
                    // ref_cust_id so nothing half-parsed can be saved.
                    JSONArray reg_array=new JSONArray(response);
                    Log.e("Data", response);
                    JSONObject row=reg_array.getJSONObject(0);
                    // status > 0 means the member was found, 0 means the ID does not exist, and
                    // any negative value means the searching distributor is not active.
                    if(row.getInt("status")>0)
                    {
                        // success case
                        ref_cust_id = row.getInt("nuserId");
                        cust_name.setText(row.getString("dist_name"));
                        cust_mobile.setText(row.getString("mobile"));
                        // Stored for the save checks, which compare it with the chosen option.
                        current_active_status =  row.getInt("active_status");
                        String tmp="";
                        // The label joins the state and a suffix, e.g. active_status 1 with
                        // is_direct_status 1 gives "Active + Direct Referral-Active"; an
                        // active_status outside 0–2 shows only the suffix, or nothing.
                        if(row.getInt("is_direct_status")==1)
                        {
                            tmp=" + Direct Referral-Active";
                        }
                        if(row.getInt("active_status") == 0){
                            tmp = "Inactive" + tmp;

                        }else if(row.getInt("active_status") == 1){
                            tmp = "Active" + tmp;
                        }else if(row.getInt("active_status") == 2){
                            tmp = "Re-Active" + tmp;
                        }

                        activation_status.setText(tmp);
                        pv_balance.setText(row.getString("pv_bal"));

                    }else if(row.getInt("status")==0)
                    {
                        // id not found
                        pv_balance.setText(row.getString("pv_bal"));
                        Snackbar.make(view,"WCBB ID not Found...", Snackbar.LENGTH_LONG).show();
                    }else{
                        // inactive case
                        pv_balance.setText("");
                        // In this branch and the not-found branch ref_cust_id stays -1 from the
                        // button click, so save remains blocked.
                        Snackbar.make(view,"You are not active. Please contact administrator to get active and use this function", Snackbar.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ref_cust_id=-1;
                    Snackbar.make(view,"Invalid Server Response !", Snackbar.LENGTH_LONG).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                progressDialog.dismiss();
                // The Snackbar stays until acted on; RETRY calls search_customer again, which
                // reads the search field afresh when the request is built.
                Snackbar snackbar= Snackbar.make(view,"Connection Time Out", Snackbar.LENGTH_INDEFINITE).setAction("RETRY", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        search_customer();
                    }
                });
                snackbar.setActionTextColor(Color.RED);
                snackbar.show();
            }
        }) {
            @Override
            protected Map<String,String> getParams() {
                // Volley calls getParams when it builds the request body, so the field values and
                // preference are read at send time, not when search_customer is called.
                Map<String,String> params= new HashMap<>();
                SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getContext());
                // Gives -1 when no login has stored an id, and that -1 is sent as distr_id.
                int nuserId= sharedPreferences.getInt("nuserId_tmp", -1);

                params.put("wcbbId",searchText.getText().toString().trim());
                params.put("is_cust_flag",""+is_cust_flag);
                params.put("distr_id",""+nuserId);

                return params;
            }
        };
        // A new request queue is created on every call.
        RequestQueue requestQueue= Volley.newRequestQueue(getContext());
        requestQueue.add(stringRequest);
    }

    /**
     * Posts the found member id, the mode and both option ids; on success it navigates to
     * Dashboard, otherwise it reports the outcome with a Snackbar.
     */
    private void save_activation(){
        progressDialog= ProgressDialog.show(getContext(),"Saving....","Please Wait !", true);

        StringRequest stringRequest=new StringRequest(Request.Method.POST, getList_save_url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("Data", response);
                try {

                    progressDialog.dismiss();
                    JSONArray reg_array=new JSONArray(response);
                    Log.e("Data", response);
                    JSONObject row=reg_array.getJSONObject(0);
                    // Any positive status counts as success; every other status is reported as
                    // insufficient balance.
                    if(row.getInt("status")>0)
                    {
                        // success case
                        Snackbar.make(view,"Activation Done Successfully !", Snackbar.LENGTH_LONG).show();
                        // The swap is added to the back stack, so pressing back returns to this
                        // screen.
                        Dashboard fragment = new Dashboard();
                        FragmentManager fragmentManager = getFragmentManager();
                        fragmentManager.beginTransaction()
                                .replace(R.id.frame_container, fragment)
                                .addToBackStack( null )
                                .commit();
                    }else
                    {
                        // activation refused
                        Snackbar.make(view,"Insufficient Balance !", Snackbar.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Snackbar.make(view,"Invalid Server Response !", Snackbar.LENGTH_LONG).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                progressDialog.dismiss();
                Snackbar snackbar= Snackbar.make(view,"Connection Time Out", Snackbar.LENGTH_INDEFINITE).setAction("RETRY", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        save_activation();
                    }
                });
                snackbar.setActionTextColor(Color.RED);
                snackbar.show();
            }
        }) {
            @Override
            protected Map<String,String> getParams() {
                Map<String,String> params= new HashMap<>();
                SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getContext());
                int nuserId= sharedPreferences.getInt("nuserId_tmp", -1);

                // Both option fields are always sent, and the server gets is_cust_flag to tell
                // which of them applies.
                params.put("ref_cust_id",""+ref_cust_id);
                params.put("is_cust_flag",""+is_cust_flag);
                params.put("distr_id",""+nuserId);
                params.put("cust_status_option",""+cust_status_option);
                params.put("dist_status_option",""+dist_status_option);

                return params;
            }
        };
        RequestQueue requestQueue = Volley.newRequestQueue(getContext());
        // 30-second timeout with zero retries, so Volley never resends a save by itself; the RETRY
        // Snackbar action is the only way a save is sent again.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                30000,0,DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(stringRequest);
    }
}
