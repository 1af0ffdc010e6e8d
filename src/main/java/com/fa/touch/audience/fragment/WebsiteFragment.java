/*
 * Builds a three-button screen where each click sends one website key, for 1000, 5000 or 10000,
 * plus a single shared information text to the hosting AudienceActivity. The keys are fixed
 * fields, and the text is resolved at click time.
 */
package com.fa.touch.audience.fragment;

import android.app.Fragment;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.fa.touch.audience.activity.AudienceActivity;
import com.fa.touch.free.R;

public class WebsiteFragment extends Fragment {

    /**
     * Sets no arguments, so the state pager can recreate the fragment with no saved input.
     */
    public static WebsiteFragment newInstance() {
        WebsiteFragment fragment = new WebsiteFragment();
        return fragment;
    }

    private SharedPreferences preferences;

    /**
     * The keys end in "_wt", unlike the other screens' keys. The host receives exactly these
     * strings.
     */
    String websiteTraffic1000 = "1000_wt";
    String websiteTraffic5000 = "5000_wt";
    String websiteTraffic10000 = "10000_wt";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Not attached here, because the fragment manager adds the returned view to container.
        View v = inflater.inflate(R.layout.fragment_audience_www, container, false);

        preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());

        // Ids button38, button39 and button40 map in order to 1000, 5000 and 10000, all with the
        // website text.
        Button button_38 = (Button) v.findViewById(R.id.button38);
        // The click throws ClassCastException unless the host is AudienceActivity.
        button_38.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((AudienceActivity) getActivity()).showRequiredInformation(getResources().getString(R.string.website_traffic_required_information), websiteTraffic1000);
            }
        });

        Button button_39 = (Button) v.findViewById(R.id.button39);
        button_39.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((AudienceActivity) getActivity()).showRequiredInformation(getResources().getString(R.string.website_traffic_required_information), websiteTraffic5000);
            }
        });

        Button button_40 = (Button) v.findViewById(R.id.button40);
        button_40.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((AudienceActivity) getActivity()).showRequiredInformation(getResources().getString(R.string.website_traffic_required_information), websiteTraffic10000);
            }
        });

        return v;
    }
}
