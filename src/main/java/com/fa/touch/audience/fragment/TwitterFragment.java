/*
 * Builds a screen of eighteen buttons in three groups of six: followers, retweets and likes. Each
 * group sends the amounts 1000, 2000, 5000, 10000, 25000 and 50000. Every group has its own
 * information text resource, and each click passes that text and one key field to
 * AudienceActivity.showRequiredInformation. Listeners keep no state and resolve the text when
 * clicked, so the host activity decides everything after the click.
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

public class TwitterFragment extends Fragment {

    /**
     * Takes no arguments, so the fragment rebuilt by the state pager starts the same as a new one.
     */
    public static TwitterFragment newInstance() {
        TwitterFragment fragment = new TwitterFragment();
        return fragment;
    }

    /**
     * Fetched from the host activity's default preferences when the view is created; nothing here
     * reads it back.
     */
    private SharedPreferences preferences;

    /**
     * Follower keys are declared in ascending order and wired to button21 through button26 in the
     * same order.
     */
    String twitterFollowers1000 = "1000_twitter_followers";
    String twitterFollowers2000 = "2000_twitter_followers";
    String twitterFollowers5000 = "5000_twitter_followers";
    String twitterFollowers10000 = "10000_twitter_followers";
    String twitterFollowers25000 = "25000_twitter_followers";
    String twitterFollowers50000 = "50000_twitter_followers";

    /**
     * Retweet and like keys list 10000 first. The buttons still run in ascending amount, because
     * each listener names its field directly.
     */
    String twitterRetweets10000 = "10000_twitter_retweets";
    String twitterRetweets1000 = "1000_twitter_retweets";
    String twitterRetweets2000 = "2000_twitter_retweets";
    String twitterRetweets5000 = "5000_twitter_retweets";
    String twitterRetweets25000 = "25000_twitter_retweets";
    String twitterRetweets50000 = "50000_twitter_retweets";

    String twitterLikes10000 = "10000_twitter_likes";
    String twitterLikes1000 = "1000_twitter_likes";
    String twitterLikes2000 = "2000_twitter_likes";
    String twitterLikes5000 = "5000_twitter_likes";
    String twitterLikes25000 = "25000_twitter_likes";
    String twitterLikes50000 = "50000_twitter_likes";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view to
        // container; true would add it a second time.
        View v = inflater.inflate(R.layout.fragment_audience_twit, container, false);

        preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());

        // Each id must exist in fragment_audience_twit, or findViewById returns null and
        // setOnClickListener throws during view creation.
        Button button_21 = (Button) v.findViewById(R.id.button21);
        // The host must be AudienceActivity, since the cast throws for any other activity.
        // Clicking button21 sends the 1000-follower key with the followers text.
        button_21.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((AudienceActivity) getActivity()).showRequiredInformation(getResources().getString(R.string.twitter_followers_required_information), twitterFollowers1000);
            }
        });

        Button button_22 = (Button) v.findViewById(R.id.button22);
        button_22.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((AudienceActivity) getActivity()).showRequiredInformation(getResources().getString(R.string.twitter_followers_required_information), twitterFollowers2000);
            }
        });

        Button button_23 = (Button) v.findViewById(R.id.button23);
        button_23.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((AudienceActivity) getActivity()).showRequiredInformation(getResources().getString(R.string.twitter_followers_required_information), twitterFollowers5000);
            }
        });

        Button button_24 = (Button) v.findViewById(R.id.button24);
        button_24.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((AudienceActivity) getActivity()).showRequiredInformation(getResources().getString(R.string.twitter_followers_required_information), twitterFollowers10000);
            }
        });

        Button button_25 = (Button) v.findViewById(R.id.button25);
        button_25.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((AudienceActivity) getActivity()).showRequiredInformation(getResources().getString(R.string.twitter_followers_required_information), twitterFollowers25000);
            }
        });

        Button button_26 = (Button) v.findViewById(R.id.button26);
        button_26.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((AudienceActivity) getActivity()).showRequiredInformation(getResources().getString(R.string.twitter_followers_required_information), twitterFollowers50000);
            }
        });

        // The retweet group starts at id button41. Buttons 41 through 46 send 1000 up to 50000
        // with the retweets text.
        Button button_41 = (Button) v.findViewById(R.id.button41);
        button_41.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((AudienceActivity) getActivity()).showRequiredInformation(getResources().getString(R.string.twitter_retweets_required_information), twitterRetweets1000);
            }
        });

        Button button_42 = (Button) v.findViewById(R.id.button42);
        button_42.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((AudienceActivity) getActivity()).showRequiredInformation(getResources().getString(R.string.twitter_retweets_required_information), twitterRetweets2000);
            }
        });

        Button button_43 = (Button) v.findViewById(R.id.button43);
        button_43.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((AudienceActivity) getActivity()).showRequiredInformation(getResources().getString(R.string.twitter_retweets_required_information), twitterRetweets5000);
            }
        });

        Button button_44 = (Button) v.findViewById(R.id.button44);
        button_44.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((AudienceActivity) getActivity()).showRequiredInformation(getResources().getString(R.string.twitter_retweets_required_information), twitterRetweets10000);
            }
        });

        Button button_45 = (Button) v.findViewById(R.id.button45);
        button_45.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((AudienceActivity) getActivity()).showRequiredInformation(getResources().getString(R.string.twitter_retweets_required_information), twitterRetweets25000);
            }
        });

        Button button_46 = (Button) v.findViewById(R.id.button46);
        button_46.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((AudienceActivity) getActivity()).showRequiredInformation(getResources().getString(R.string.twitter_retweets_required_information), twitterRetweets50000);
            }
        });

        // The like group follows at button47. Buttons 47 through 52 send 1000 up to 50000 with the
        // likes text, the same amount ladder as the other two groups.
        Button button_47 = (Button) v.findViewById(R.id.button47);
        button_47.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((AudienceActivity) getActivity()).showRequiredInformation(getResources().getString(R.string.twitter_likes_required_information), twitterLikes1000);
            }
        });

        Button button_48 = (Button) v.findViewById(R.id.button48);
        button_48.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((AudienceActivity) getActivity()).showRequiredInformation(getResources().getString(R.string.twitter_likes_required_information), twitterLikes2000);
            }
        });

        Button button_49 = (Button) v.findViewById(R.id.button49);
        button_49.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((AudienceActivity) getActivity()).showRequiredInformation(getResources().getString(R.string.twitter_likes_required_information), twitterLikes5000);
            }
        });

        Button button_50 = (Button) v.findViewById(R.id.button50);
        button_50.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((AudienceActivity) getActivity()).showRequiredInformation(getResources().getString(R.string.twitter_likes_required_information), twitterLikes10000);
            }
        });

        Button button_51 = (Button) v.findViewById(R.id.button51);
        button_51.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((AudienceActivity) getActivity()).showRequiredInformation(getResources().getString(R.string.twitter_likes_required_information), twitterLikes25000);
            }
        });

        Button button_52 = (Button) v.findViewById(R.id.button52);
        button_52.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((AudienceActivity) getActivity()).showRequiredInformation(getResources().getString(R.string.twitter_likes_required_information), twitterLikes50000);
            }
        });

        // Returns the view with all eighteen listeners attached; changing a group means editing
        // its key fields and its six handlers together.
        return v;
    }
}
