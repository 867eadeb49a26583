/*
 * Supplies a fragment pager with three fixed tabs, pairing each position from 0 to 2 with a title
 * from tabTitles and a new refund, privacy or delivery fragment. getCount fixes the page count at
 * 3, so the pager asks getItem and getPageTitle only for those positions. Any other index would
 * make getItem return null and the title lookup throw ArrayIndexOutOfBoundsException.
 */
package com.evratia.fin_and_rib.Adapter;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.evratia.fin_and_rib.CommonPackages.CommonFunctions;
import com.evratia.fin_and_rib.Fragment.DeliveryInformation;
import com.evratia.fin_and_rib.Fragment.PrivacyPolicy;
import com.evratia.fin_and_rib.Fragment.RefundPolicy;

public class TabsPagerAdapter extends FragmentPagerAdapter {

    CommonFunctions commonFunctions = new CommonFunctions();

    Context context;
    private String tabTitles[] = new String[]{"Refund Policy", "Privacy Policy", "Delivery Information"};


    public TabsPagerAdapter(Context context, FragmentManager fm) {
        super(fm);
        this.context = context;

    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Generate title based on item position
        return tabTitles[position];
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return new RefundPolicy();
            case 1:
                return new PrivacyPolicy();
            case 2:
                return new DeliveryInformation();
        }
        return null;
    }

    @Override
    public int getCount() {
        return 3;
    }

}
