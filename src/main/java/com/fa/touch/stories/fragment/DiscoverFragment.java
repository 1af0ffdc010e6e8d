/*
 * Inflates the discover screen, loads the story file paths from StoryUtils into the stories list,
 * and plays a two-stage introduction on one text view. onCreateView fetches the paths, calls
 * prepareData, then calls startIntroAnimation. That method slides the first text in and starts a
 * timer that later swaps in the second text and slides it in again.
 */
package com.fa.touch.stories.fragment;

import android.app.Fragment;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.fa.touch.free.R;
import com.fa.touch.stories.util.StoryUtils;

import java.util.ArrayList;

public class DiscoverFragment extends Fragment {

    private ArrayList<String> stories = new ArrayList<String>();
    private SharedPreferences preferences;
    private CountDownTimer timer;
    private StoryUtils storyUtils;

    public static DiscoverFragment newInstance() {
        DiscoverFragment fragment = new DiscoverFragment();
        return fragment;
    }

    /**
     * The view passed in must be the inflated fragment layout, because the introduction text view
     * is looked up inside it.
     */
    public void startIntroAnimation(View view) {
        final TextView introductionText = (TextView) view.findViewById(R.id.introductionText);
        introductionText.setVisibility(View.VISIBLE);
        YoYo.with(Techniques.SlideInUp).duration(700).playOn(introductionText);

        // After six seconds the introduction switches to its second text
        timer = new CountDownTimer(6000,20){
            @Override
            public void onTick(long l) {
            }

            @Override
            public void onFinish() {
                try {
                    // The second text reuses the same view and the same 700 ms slide-in, so the
                    // entry effect replays on it.
                    introductionText.setText(R.string.stories_discover_introduction2);
                    YoYo.with(Techniques.SlideInUp).duration(700).playOn(introductionText);
                }
                catch (Exception e){
                }
            }
        }.start();
    }

    public void prepareData(){
        
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_story_discover, container, false);

        preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        storyUtils = new StoryUtils(getActivity());
        // The paths returned here replace the empty list the field started with.
        stories = storyUtils.getFilePaths();

        prepareData();
        startIntroAnimation(view);
        return view;
    }

}
