/*
 * Lists ProductModel plans, one row each. An inactive plan shows its name and the text "Get
 * Featured". An active plan shows "Active" as the title, moves its name into the amount field,
 * highlights the row background and shows its expiration. Rows are reused, but the child views are
 * looked up again on every call. The constructor casts its context to Activity and reads "user_id"
 * from the shared preferences.
 */
package com.galbeto.chatoneplus.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galbeto.chatoneplus.R;
import com.galbeto.chatoneplus.models.ProductModel;
import com.galbeto.chatoneplus.network.NetworkAPI;
import com.galbeto.chatoneplus.preferences.PreferenceManager;

import java.util.List;

public class PlanListAdapter extends BaseAdapter {
    Context context;
    List<ProductModel> list;
    private int resource;
    SharedPreferences pref;
    SharedPreferences.Editor editor;

    NetworkAPI networkApi;
    String userId;

    /**
     * The context must be an Activity, or the NetworkAPI cast throws. userId falls back to an
     * empty string when no "user_id" is stored.
     */
    public PlanListAdapter(Context context, List<ProductModel> list, int resource) {
        this.context = context;
        this.resource = resource;
        this.list = list;

        pref = PreferenceManager.getInstance(context);
        editor = pref.edit();
        networkApi = new NetworkAPI(context, (Activity) context);
        userId = pref.getString("user_id", "");
    }


    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View row, ViewGroup parent) {

        // Only inflate when no recycled row is offered. A recycled row keeps its background and
        // texts until they are set again below.
        if (row == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            row = inflater.inflate(resource, parent, false);
        }

        TextView planName = (TextView) row.findViewById(R.id.plan_name);
        TextView planAmount = (TextView) row.findViewById(R.id.plan_amount);
        TextView planValidity = (TextView) row.findViewById(R.id.plan_validity);
        LinearLayout realtive = (LinearLayout) row.findViewById(R.id.relparent);
        // Only the active branch sets planAmount and the background. An inactive plan's row keeps
        // whatever those views last held.
        if (list != null) {
            if (!list.get(position).isActivation_status()) {
                planName.setText(list.get(position).getName());
                planValidity.setText("Get Featured");

            } else {
                planName.setText("Active");
                // View.setBackground exists from API 16 (JELLY_BEAN). Older devices get a plain
                // background colour instead.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    realtive.setBackground(context.getResources().getDrawable(R.drawable.active_plan_bg));
                } else {
                    realtive.setBackgroundColor(context.getResources().getColor(R.color.bg_color));
                }
                planAmount.setText(list.get(position).getName());

                // The expiration is concatenated as it is, so a null value shows as "Expire on
                // null".
                planValidity.setText("Expire on " + list.get(position).getExpiration());
            }
        }


        return row;

    }


}
