/*
 * Builds a screen of fifteen buttons in three groups, and each click passes one package key and
 * that group's information text to the hosting activity. Seven follower buttons share one text,
 * five like buttons share a second, and three comment buttons share a third. The listeners hold no
 * state of their own. Each one reads its key field and looks up the string resource when clicked,
 * then calls AudienceActivity.showRequiredInformation, which handles the rest.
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

public class InstagramFragment extends Fragment {
    /**
     * Sets no arguments, so a fragment the state pager recreates behaves like the first one.
     */
    public static InstagramFragment newInstance() {
        InstagramFragment fragment = new InstagramFragment();
        return fragment;
    }

    private SharedPreferences preferences;

    /**
     * The declarations do not follow amount order, with the 10000 key first. The wiring below
     * picks a key by its field, not by its position in this list.
     */
    String instagramFollowers10000 = "10000_instagram_followers";
    String instagramFollowers1000 = "1000_instagram_followers";
    String instagramFollowers2000 = "2000_instagram_followers";
    String instagramFollowers5000 = "5000_instagram_followers";
    String instagramFollowers25000 = "25000_instagram_followers";
    String instagramFollowers50000 = "50000_instagram_followers";
    String instagramFollowers100000 = "100000_instagram_followers";

    String instagramLikes1000 = "1000_instagram_likes";
    String instagramLikes2000 = "2000_instagram_likes";
    String instagramLikes5000 = "5000_instagram_likes";
    String instagramLikes10000 = "10000_instagram_likes";
    String instagramLikes20000 = "20000_instagram_likes";

    /**
     * Comment keys use the same amount-first pattern as the follower and like keys, with a
     * different suffix.
     */
    String instagramComments1000 = "1000_instagram_comments";
    String instagramComments2000 = "2000_instagram_comments";
    String instagramComments5000 = "5000_instagram_comments";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates fragment_audience_insta without attaching it, because the fragment manager adds
        // the returned view to container.
        View v = inflater.inflate(R.layout.fragment_audience_insta, container, false);

        // Default preferences for the host activity, fetched on each view creation and not read
        // elsewhere in this class.
        preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());

        // Variable numbers run one ahead of the ids: button_1 is R.id.button, button_2 is
        // R.id.button1, and so on up to button_12 for R.id.button11. Find the button by its id,
        // not by the variable name.
        Button button_1 = (Button) v.findViewById(R.id.button);

        // The first button sends the 10000-follower key. R.id.button1 through button6 then send
        // 1000, 2000, 5000, 25000, 50000 and 100000.
        button_1.setOnClickListener(new View.OnClickListener() {
            // The host must be AudienceActivity or this cast throws on click. getResources is read
            // at click time, so the text follows the current configuration.
            @Override
            public void onClick(View v) {
                ((AudienceActivity) getActivity()).showRequiredInformation(getResources().getString(R.string.instagram_required_information), instagramFollowers10000);
            }
        });

        Button button_2 = (Button) v.findViewById(R.id.button1);
        button_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((AudienceActivity) getActivity()).showRequiredInformation(getResources().getString(R.string.instagram_required_information), instagramFollowers1000);
            }
        });

        Button button_3 = (Button) v.findViewById(R.id.button2);
        button_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((AudienceActivity) getActivity()).showRequiredInformation(getResources().getString(R.string.instagram_required_information), instagramFollowers2000);
            }
        });

        Button button_4 = (Button) v.findViewById(R.id.button3);
        button_4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((AudienceActivity) getActivity()).showRequiredInformation(getResources().getString(R.string.instagram_required_information), instagramFollowers5000);
            }
        });

        Button button_5 = (Button) v.findViewById(R.id.button4);
        button_5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((AudienceActivity) getActivity()).showRequiredInformation(getResources().getString(R.string.instagram_required_information), instagramFollowers25000);
            }
        });

        Button button_6 = (Button) v.findViewById(R.id.button5);
        button_6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((AudienceActivity) getActivity()).showRequiredInformation(getResources().getString(R.string.instagram_required_information), instagramFollowers50000);
            }
        });

        Button button_7 = (Button) v.findViewById(R.id.button6);
        button_7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((AudienceActivity) getActivity()).showRequiredInformation(getResources().getString(R.string.instagram_required_information), instagramFollowers100000);
            }
        });

        // The like group starts here. R.id.button7 through button11 send 1000, 2000, 5000, 10000
        // and 20000, all with the likes text.
        Button button_8 = (Button) v.findViewById(R.id.button7);
        button_8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((AudienceActivity) getActivity()).showRequiredInformation(getResources().getString(R.string.instagram_likes_required_information), instagramLikes1000);
            }
        });

        Button button_9 = (Button) v.findViewById(R.id.button8);
        button_9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((AudienceActivity) getActivity()).showRequiredInformation(getResources().getString(R.string.instagram_likes_required_information), instagramLikes2000);
            }
        });

        Button button_10 = (Button) v.findViewById(R.id.button9);
        button_10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((AudienceActivity) getActivity()).showRequiredInformation(getResources().getString(R.string.instagram_likes_required_information), instagramLikes5000);
            }
        });

        Button button_11 = (Button) v.findViewById(R.id.button10);
        button_11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((AudienceActivity) getActivity()).showRequiredInformation(getResources().getString(R.string.instagram_likes_required_information), instagramLikes10000);
            }
        });

        Button button_12 = (Button) v.findViewById(R.id.button11);
        button_12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((AudienceActivity) getActivity()).showRequiredInformation(getResources().getString(R.string.instagram_likes_required_information), instagramLikes20000);
            }
        });

        // The comment group uses a third text resource, and its ids jump to button29 through
        // button31 for 1000, 2000 and 5000. Here the variable names match the ids.
        Button button_29 = (Button) v.findViewById(R.id.button29);
        button_29.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((AudienceActivity) getActivity()).showRequiredInformation(getResources().getString(R.string.ig_comments_required_information), instagramComments1000);
            }
        });

        Button button_30 = (Button) v.findViewById(R.id.button30);
        button_30.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((AudienceActivity) getActivity()).showRequiredInformation(getResources().getString(R.string.ig_comments_required_information), instagramComments2000);
            }
        });

        Button button_31 = (Button) v.findViewById(R.id.button31);
        button_31.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((AudienceActivity) getActivity()).showRequiredInformation(getResources().getString(R.string.ig_comments_required_information), instagramComments5000);
            }
        });

        // Returns the inflated view once all fifteen listeners are attached. A missing id makes an
        // earlier lookup return null and throw.
        return v;
    }
}
