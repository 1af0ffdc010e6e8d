/*
 * Shows a list of YouTube order buttons and hands each click to the host activity's order dialog.
 * Each of the eight buttons passes two things to AudienceActivity.showOrderDialog: a
 * required-information string (one for views, one for subscribers) and the fixed order key from
 * the matching field. The fragment keeps no order state of its own, so all order handling happens
 * in the host.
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

public class YouTubeFragment extends Fragment {

    private SharedPreferences preferences;

  /**
   * Order keys passed unchanged as the second argument to showOrderDialog; each button is tied to
   * exactly one key.
   */
  String ytFollowers1000 = "1000_yt_followers";
  String ytFollowers3000 = "3000_yt_followers";
  String ytViews1000 = "1000_yt_views";
  String ytViews2000 = "2000_yt_views";
  String ytViews5000 = "5000_yt_views";
  String ytViews10000 = "10000_yt_views";
  String ytViews25000 = "25000_yt_views";
  String ytViews50000 = "50000_yt_views";

  /**
   * No argument bundle is set, because every value the fragment needs comes from its fields and
   * resources.
   */
  public static YouTubeFragment newInstance() { return new YouTubeFragment(); }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

    // attachToRoot is false because the fragment framework adds the returned view to the container
    // itself.
    View view = inflater.inflate(R.layout.fragment_audience_yt, container, false);

    // Nothing in this class reads the default preferences loaded here.
    preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());

    // Buttons 32 to 37 map in order to the 1000, 2000, 5000, 10000, 25000 and 50000 view keys.
    Button button32 = (Button) view.findViewById(R.id.button32);
    button32.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ((AudienceActivity)getActivity()).showOrderDialog(getResources().getString(R.string.youtube_views_required_information), ytViews1000);
        }
    });

    Button button33 = (Button) view.findViewById(R.id.button33);
    button33.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ((AudienceActivity)getActivity()).showOrderDialog(getResources().getString(R.string.youtube_views_required_information), ytViews2000);
        }
    });

    Button button34 = (Button) view.findViewById(R.id.button34);
    button34.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ((AudienceActivity)getActivity()).showOrderDialog(getResources().getString(R.string.youtube_views_required_information), ytViews5000);
        }
    });

    Button button35 = (Button) view.findViewById(R.id.button35);
    button35.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ((AudienceActivity)getActivity()).showOrderDialog(getResources().getString(R.string.youtube_views_required_information), ytViews10000);
        }
    });

    Button button36 = (Button) view.findViewById(R.id.button36);
    button36.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ((AudienceActivity)getActivity()).showOrderDialog(getResources().getString(R.string.youtube_views_required_information), ytViews25000);
        }
    });

    Button button37 = (Button) view.findViewById(R.id.button37);
    button37.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ((AudienceActivity)getActivity()).showOrderDialog(getResources().getString(R.string.youtube_views_required_information), ytViews50000);
        }
    });

    //ytsubs
    Button button27 = (Button) view.findViewById(R.id.button27);
    // The subscriber buttons pass the subscriber information string instead of the views one, with
    // the 1000 and 3000 follower keys.
    button27.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
          ((AudienceActivity)getActivity()).showOrderDialog(getResources().getString(R.string.yt_subs_required_information), ytFollowers1000);
      }
    });

    Button button28 = (Button) view.findViewById(R.id.button28);
    button28.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
          ((AudienceActivity)getActivity()).showOrderDialog(getResources().getString(R.string.yt_subs_required_information), ytFollowers3000);
      }
    });

    return view;
  }


}
