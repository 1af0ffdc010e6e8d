/*
 * Shows a screen of bundle buttons and passes each tap to the host activity. onCreateView inflates
 * the bundles layout, loads the default shared preferences and wires three buttons. Each button
 * calls AudienceActivity.openBundleInformation with a localized requirements text and a fixed
 * bundle key, and the activity handles the rest.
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

public class BundleFragment extends Fragment {

    private SharedPreferences preferences;

    String ytViews1000 = "1000_yt_views";
    String ytViews2000 = "2000_yt_views";
    String ytViews5000 = "5000_yt_views";
    String ytViews10000 = "10000_yt_views";
    String ytViews25000 = "25000_yt_views";
    String ytViews50000 = "50000_yt_views";

    String ytFollowers1000 = "1000_yt_followers";
    String ytFollowers3000 = "3000_yt_followers";


    /**
     * Takes no arguments, so the fragment carries no arguments Bundle; what it shows comes from
     * resources and the host activity.
     */
    public static BundleFragment newInstance() {
        return new BundleFragment();
    }

    /**
     * The casts below assume getActivity() returns a non-null AudienceActivity; hosting this
     * fragment in another activity makes a click throw ClassCastException.
     */
    @SuppressWarnings("ConstantConditions")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the framework adds the returned view to the container
        // itself.
        View view = inflater.inflate(R.layout.fragment_audience_bundles, container, false);

        preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());

        Button igBasicBundle = view.findViewById(R.id.buttonInstagramBasic);
        // Each listener calls getActivity() when clicked rather than capturing it here, so it
        // reaches the fragment's current host.
        igBasicBundle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((AudienceActivity) getActivity()).openBundleInformation(getResources().getString(R.string.instagram_required_information), "ig_basic_bundle");
            }
        });

        // This button passes the YouTube views requirements text, while both Instagram buttons
        // share one text and differ only in their key.
        Button ytBasicBundle = view.findViewById(R.id.buttonYouTubeBasic);
        ytBasicBundle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((AudienceActivity) getActivity()).openBundleInformation(getResources().getString(R.string.youtube_views_required_information), "yt_basic_bundle");
            }
        });

        Button igAdvancedBundle = view.findViewById(R.id.buttonInstagramAdvanced);
        igAdvancedBundle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((AudienceActivity) getActivity()).openBundleInformation(getResources().getString(R.string.instagram_required_information), "ig_advanced_bundle");
            }
        });


        return view;
    }
}
