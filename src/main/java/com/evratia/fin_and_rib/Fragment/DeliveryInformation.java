package com.evratia.fin_and_rib.Fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.evratia.fin_and_rib.R;

/**
 * Tab of the terms screen showing the delivery information; the text is in its layout.
 */
public class DeliveryInformation extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.delivery_information, container, false);
    }
}
