/*
 * Shows delivery dates as expandable groups, each holding its delivery time slots as children,
 * built from a JSON array whose objects carry a "date" string and a "delivery_time_list" array of
 * objects with a "time" string. The list view asks getGroupCount and getChildrenCount for the
 * shape, then getGroupView and getChildView build each row straight from that array by position.
 * Tapping a time slot writes the group's date and the slot's time to shared preferences under
 * "sp_delivery_date" and "sp_delivery_time", then asks a hosting DeliveryTypeNewActivity to
 * refresh its delivery date and time.
 */
package com.evratia.fin_and_rib.Adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.evratia.fin_and_rib.Activities.DeliveryTypeNewActivity;
import com.evratia.fin_and_rib.CommonPackages.CommonFunctions;
import com.evratia.fin_and_rib.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DeliveryDateTimeExpandableAdapter extends BaseExpandableListAdapter{
    Context context;
    private JSONArray ja_delivery_date_time_container;
    /**
     * Holds the time list of whichever group getChildView bound last; it is overwritten on every
     * child bind, so the click handler reads from the main array instead.
     */
    JSONArray ja_delevery_time_list;
    ExpandableListView ev_container;
    /**
     * Holds the group object from the most recent getGroupView call and is overwritten for each
     * group row drawn.
     */
    JSONObject jo_main_item_container=null;
    /**
     * Static, so every constructor call replaces the one instance shared by all adapters of this
     * class.
     */
    private static CommonFunctions commonFunctions;
    public DeliveryDateTimeExpandableAdapter(Context context, JSONArray ja_delivery_date_time_container, ExpandableListView ev_container) {
        this.context = context;
        this.ja_delivery_date_time_container = ja_delivery_date_time_container;
        this.ev_container=ev_container;
        commonFunctions=new CommonFunctions();
    }

    @Override
    public int getGroupCount() {
        return ja_delivery_date_time_container.length() ;
    }

    @Override
    public int getChildrenCount(int i) {
        int jArray_length=0;
        try {
            // A group entry that is missing or lacks "delivery_time_list" makes getJSONObject or
            // getJSONArray throw; the catch leaves the count at 0, so that group shows no
            // children.
            JSONArray ja_delevery_time_list=ja_delivery_date_time_container.getJSONObject(i).getJSONArray("delivery_time_list");
            jArray_length=ja_delevery_time_list.length();
        } catch (JSONException e) {
            e.printStackTrace();
            Log.e("JSONException : ",""+e.getMessage());
        }
        return jArray_length;
    }

    @Override
    public Object getGroup(int i) {
        // Returns null here and ids of 0 below; the view methods index the JSON array by position
        // directly instead of going through these.
        return null;
    }

    @Override
    public Object getChild(int i, int i1) {
        return null;
    }

    @Override
    public long getGroupId(int i) {
        return 0;
    }

    @Override
    public long getChildId(int i, int i1) {
        return 0;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }


    @Override
    public View getGroupView(int i, boolean b, View view, ViewGroup viewGroup) {
        // A new row is inflated on every call rather than reusing the passed view, so text colour
        // and icon visibility start from the layout defaults each time.
        view=((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.delivery_date_list_item,viewGroup,false);
        TextView tv_date=(TextView) view.findViewById(R.id.tv_date);
        ImageView iv_round_down_icon=(ImageView) view.findViewById(R.id.iv_round_down_icon);
        ImageView iv_round_up_icon=(ImageView)view.findViewById(R.id.iv_round_up_icon);
        try {
            jo_main_item_container=ja_delivery_date_time_container.getJSONObject(i);
            tv_date.setText(jo_main_item_container.getString("date"));
            Log.e("delivery_date",jo_main_item_container.getString("date"));
            JSONArray jArray_delivery_time_list=jo_main_item_container.getJSONArray("delivery_time_list");
            // The arrow icons are only touched when the group has slots; with an empty list they
            // keep whatever visibility the layout gives them.
            if(jArray_delivery_time_list.length()>0)
            {
                iv_round_down_icon.setVisibility(View.VISIBLE);
                iv_round_up_icon.setVisibility(View.VISIBLE);
                // b is the expanded flag: expanded shows the up arrow and tints the date with
                // colorPrimary, collapsed shows the down arrow and keeps the layout's default
                // colour.
                if(b)
                {
                    iv_round_up_icon.setVisibility(View.VISIBLE);
                    iv_round_down_icon.setVisibility(View.GONE);
                    tv_date.setTextColor(context.getResources().getColor(R.color.colorPrimary));                }
                else
                {
                    iv_round_up_icon.setVisibility(View.GONE);
                    iv_round_down_icon.setVisibility(View.VISIBLE);
                }


            }
        } catch (JSONException e) {
            e.printStackTrace();
        }


        return view;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean b, View view, ViewGroup viewGroup) {
        view=((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.delivery_time_list_item,viewGroup,false);
        Animation slide_down = AnimationUtils.loadAnimation(context,
                R.anim.slide_down);
        TextView tv_delivery_time=(TextView) view.findViewById(R.id.tv_delivery_time);
        try {
            // Looked up per child because the group differs from row to row; a JSONException here
            // leaves the row text at its layout default.
            ja_delevery_time_list=ja_delivery_date_time_container.getJSONObject(groupPosition).getJSONArray("delivery_time_list");
            tv_delivery_time.startAnimation(slide_down);
            tv_delivery_time.setText(ja_delevery_time_list.getJSONObject(childPosition).getString("time"));

        } catch (JSONException e) {
            e.printStackTrace();
        }
        tv_delivery_time.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                try {
                    // Indexes by the captured groupPosition and childPosition at click time rather
                    // than using the shared fields, which later binds may have replaced.
                    JSONObject jo_selected_item =ja_delivery_date_time_container.getJSONObject(groupPosition).getJSONArray("delivery_time_list").getJSONObject(childPosition);
                    Log.e("ja_delevery_time_list",""+jo_selected_item);
                    commonFunctions.set_shared_pref_str_func(context,"sp_delivery_date",ja_delivery_date_time_container.getJSONObject(groupPosition).getString("date"));
                    commonFunctions.set_shared_pref_str_func(context,"sp_delivery_time",jo_selected_item.getString("time"));
                    // The activity callback runs only after both preferences are written, and only
                    // when this adapter was built with that activity as its context.
                    if((context instanceof DeliveryTypeNewActivity))
                    {
                        ((DeliveryTypeNewActivity) context).setDeliveryDateTimeFunc();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        return view;
    }

    @Override
    public boolean isChildSelectable(int i, int i1) {
        // Children are not selectable through the list itself; a slot is chosen only through the
        // click listener on its time text.
        return false;
    }

    @Override
    public void onGroupCollapsed(int groupPosition) {
        super.onGroupCollapsed(groupPosition);
    }

    @Override
    public void onGroupExpanded(int groupPosition) {
        super.onGroupExpanded(groupPosition);
    }
}
