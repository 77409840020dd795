/*
 * Loads the plans for the signed-in user from the server when the view is created and lists them,
 * with an empty-state text when there are none. Tapping a plan that is not active starts a Play
 * billing purchase of its product key. A paid purchase then sends the plan id and an expiry time
 * to the server, and the list is reloaded afterwards to show the new activation. The plans field
 * holds the list the adapter shows, so tap positions index it directly.
 */
package com.galbeto.chatoneplus.fragments;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.billingclient.api.BillingClient;
import com.galbeto.chatoneplus.R;
import com.galbeto.chatoneplus.adapters.PlanListAdapter;
import com.galbeto.chatoneplus.models.ProductModel;
import com.galbeto.chatoneplus.network.NetworkAPI;
import com.galbeto.chatoneplus.network.NetworkConstants;
import com.galbeto.chatoneplus.preferences.PreferenceManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Premium plans: lists the plans with the user's activation, buys an inactive plan through Play
 * billing and, once it is paid, activates it on the server for the plan's duration in days.
 */
public class PremiumServiceFragment extends Fragment implements AdapterView.OnItemClickListener {

    /**
     * One day in milliseconds, 86,400,000, computed in long so days times this stays in long
     * arithmetic.
     */
    private static final long DAY_IN_MILLIS = 24L * 60 * 60 * 1000;

    View rootView;
    ListView lvPlans;
    ProgressBar pbLoader;
    TextView tvNoPlans;
    private Activity activity;
    NetworkAPI networkAPI;
    SharedPreferences pref;
    String userId;
    private BillingClient billingClient;
    /**
     * Replaced together with the adapter on each load, so tap positions match the rows shown.
     */
    private List<ProductModel> plans = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_premium_service, container, false);
        activity = getActivity();

        lvPlans = (ListView) rootView.findViewById(R.id.listViewPlans);
        pbLoader = (ProgressBar) rootView.findViewById(R.id.progressBarPlans);
        tvNoPlans = (TextView) rootView.findViewById(R.id.textViewNoPlans);
        lvPlans.setOnItemClickListener(this);

        pref = PreferenceManager.getInstance(activity);
        userId = pref.getString("user_id", "");
        networkAPI = new NetworkAPI(activity, activity);
        billingClient = new BillingClient(activity);

        // Runs each time the view is created, so coming back to the fragment reloads the plans.
        loadPlans();
        return rootView;
    }

    private void loadPlans() {
        HashMap<String, String> paramsHashMap = new HashMap<String, String>();
        paramsHashMap.put(NetworkConstants.USER_ID, userId);
        networkAPI.getPlans(paramsHashMap, new NetworkAPI.onCompletePLans() {

            @Override
            public void onStart() {
                pbLoader.setVisibility(View.VISIBLE);
                tvNoPlans.setVisibility(View.GONE);
            }

            @Override
            public void onComplete(List<ProductModel> result) {
                pbLoader.setVisibility(View.GONE);
                // A null result is treated as an empty list, which shows the no-plans text.
                plans = result != null ? result : new ArrayList<ProductModel>();
                tvNoPlans.setVisibility(plans.isEmpty() ? View.VISIBLE : View.GONE);
                lvPlans.setAdapter(new PlanListAdapter(activity, plans, R.layout.plan_list_row));
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes plans, the list handed to the adapter by the last load.
        final ProductModel plan = plans.get(position);
        // An active plan is not bought again; the tap only shows a message.
        if (plan.isActivation_status()) {
            Toast.makeText(activity, R.string.plan_already_active, Toast.LENGTH_SHORT).show();
            return;
        }
        // plan is final so the purchase callback can activate the plan that was tapped.
        billingClient.launchPurchase(plan.getProduct_key(), new BillingClient.PurchaseListener() {

            @Override
            public void onPurchaseFinished(String productKey, boolean paid) {
                if (paid) {
                    activatePlan(plan);
                } else {
                    Toast.makeText(activity, R.string.plan_not_paid, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Activates a paid plan until now plus its duration, which the server gives in days.
     */
    private void activatePlan(ProductModel plan) {
        long days;
        try {
            // trim allows padded text, so " 30 " gives 30 days; null or non-numeric text stops
            // here with a message, and nothing is sent.
            days = Long.parseLong(plan.getDuration().trim());
        } catch (NumberFormatException | NullPointerException e) {
            Toast.makeText(activity, R.string.plan_not_activated, Toast.LENGTH_SHORT).show();
            return;
        }
        // Epoch milliseconds; for 30 days this is now plus 2,592,000,000.
        long expiry = System.currentTimeMillis() + days * DAY_IN_MILLIS;

        HashMap<String, String> paramsHashMap = new HashMap<String, String>();
        paramsHashMap.put(NetworkConstants.USER_ID, userId);
        paramsHashMap.put(NetworkConstants.PLANID, plan.getPlanId());
        paramsHashMap.put(NetworkConstants.EXPIRYDATETIME, String.valueOf(expiry));
        networkAPI.updatePlans(paramsHashMap, new NetworkAPI.onCompleteUpdatePlan() {

            @Override
            public void onStart() {
                pbLoader.setVisibility(View.VISIBLE);
            }

            @Override
            public void onComplete(String message) {
                pbLoader.setVisibility(View.GONE);
                // An empty message means the server did not confirm the activation.
                if (message != null && message.length() > 0) {
                    Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(activity, R.string.plan_not_activated, Toast.LENGTH_SHORT).show();
                }
                // Reloads whether or not the server confirmed, so the list shows the activation
                // status the server now holds.
                loadPlans();
            }
        });
    }
}
