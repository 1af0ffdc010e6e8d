/*
 * Builds a screen of nine buttons, and each click hands the hosting activity a fixed package key
 * plus an information text. The first three buttons send the page-like keys for 1000, 5000 and
 * 10000, sharing one text resource. The other six send post-like keys from 1000 to 50000, sharing
 * a second text resource. Nothing is kept between clicks. Each listener reads its key field and
 * resolves the text at click time, then leaves the rest to
 * AudienceActivity.showRequiredInformation.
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

public class FacebookFragment extends Fragment {

    /**
     * Takes and stores no arguments, so a fragment the state pager rebuilds is identical to the
     * first one.
     */
    public static FacebookFragment newInstance() {
        FacebookFragment fragment = new FacebookFragment();
        return fragment;
    }

    private SharedPreferences preferences;

    /**
     * Each value here is the identifier the host receives as the second argument. Renaming a field
     * changes nothing for the host, but editing a string changes what the host sees.
     */
    String fbpLikes1000 = "1000_fbp_likes";
    String fbpLikes5000 = "5000_fbp_likes";
    String fbpLikes10000 = "10000_fbp_likes";

    String fbpPostLikes1000 = "1000_fbp_post_likes";
    String fbpPostLikes2000 = "2000_fbp_post_likes";
    String fbpPostLikes5000 = "5000_fbp_post_likes";
    String fbpPostLikes10000 = "10000_fbp_post_likes";
    String fbpPostLikes20000 = "20000_fbp_post_likes";
    String fbpPostLikes50000 = "50000_fbp_post_likes";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself; passing true would attach it twice.
        View v = inflater.inflate(R.layout.fragment_audience_fb, container, false);

        // Resolved against the host activity each time the view is created; nothing in this class
        // reads it afterwards.
        preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());

        // Each id must exist in fragment_audience_fb. Otherwise findViewById returns null, and
        // setOnClickListener throws while the view is being built.
        Button button_12 = (Button) v.findViewById(R.id.button12);
        // The cast requires the host to be AudienceActivity, since any other host throws
        // ClassCastException on click. Clicking button12 sends the 1000 page-likes key.
        button_12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((AudienceActivity) getActivity()).showRequiredInformation(getResources().getString(R.string.fbp_likes_required_information), fbpLikes1000);
            }
        });

        Button button_13 = (Button) v.findViewById(R.id.button13);
        button_13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((AudienceActivity) getActivity()).showRequiredInformation(getResources().getString(R.string.fbp_likes_required_information), fbpLikes5000);
            }
        });

        Button button_14 = (Button) v.findViewById(R.id.button14);
        button_14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((AudienceActivity) getActivity()).showRequiredInformation(getResources().getString(R.string.fbp_likes_required_information), fbpLikes10000);
            }
        });

        // From button15 on, the info text switches to the post-likes resource. Buttons 15 through
        // 20 send 1000, 2000, 5000, 10000, 20000 and 50000 in that order.
        Button button_15 = (Button) v.findViewById(R.id.button15);
        button_15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((AudienceActivity) getActivity()).showRequiredInformation(getResources().getString(R.string.fbpp_likes_required_information), fbpPostLikes1000);
            }
        });

        Button button_16 = (Button) v.findViewById(R.id.button16);
        button_16.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((AudienceActivity) getActivity()).showRequiredInformation(getResources().getString(R.string.fbpp_likes_required_information), fbpPostLikes2000);
            }
        });

        Button button_17 = (Button) v.findViewById(R.id.button17);
        button_17.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((AudienceActivity) getActivity()).showRequiredInformation(getResources().getString(R.string.fbpp_likes_required_information), fbpPostLikes5000);
            }
        });

        Button button_18 = (Button) v.findViewById(R.id.button18);
        button_18.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((AudienceActivity) getActivity()).showRequiredInformation(getResources().getString(R.string.fbpp_likes_required_information), fbpPostLikes10000);
            }
        });

        Button button_19 = (Button) v.findViewById(R.id.button19);
        button_19.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((AudienceActivity) getActivity()).showRequiredInformation(getResources().getString(R.string.fbpp_likes_required_information), fbpPostLikes20000);
            }
        });

        Button button_20 = (Button) v.findViewById(R.id.button20);
        button_20.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((AudienceActivity) getActivity()).showRequiredInformation(getResources().getString(R.string.fbpp_likes_required_information), fbpPostLikes50000);
            }
        });

        // Returns the view with all nine listeners attached. A button missing from the layout
        // makes the steps above fail before this point.
        return v;
    }
}
