/*
 * Shows the story image files found by StoryUtils in a three-column grid and plays a short
 * staggered greeting animation. onCreateView sizes the grid from the screen width and feeds the
 * path list to StoriesAdapter. It also attaches click, long-click and scroll listeners that all
 * index into that same snapshots list by adapter position. A tap opens the path fullscreen. A long
 * press opens a bottom sheet to create a story, share, add a favorite row to the stories database,
 * or delete the file and restart into CreateStoryActivity. Scrolling hides or shows the host
 * StoriesActivity's bottom navigation by comparing the first visible item with the last one seen.
 */
package com.fa.touch.stories.fragment;

import android.app.Fragment;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.fa.touch.free.R;
import com.fa.touch.future.activity.FutureNativePostingActivity;
import com.fa.touch.future.activity.FutureNativePostingFullscreenActivity;
import com.fa.touch.stories.activity.CreateStoryActivity;
import com.fa.touch.stories.activity.StoriesActivity;
import com.fa.touch.stories.adapter.StoriesAdapter;
import com.fa.touch.stories.util.StoriesDatabaseHelper;
import com.fa.touch.stories.util.StoryUtils;
import com.fa.touch.util.ThemeUtils;
import com.github.rubensousa.bottomsheetbuilder.BottomSheetBuilder;
import com.github.rubensousa.bottomsheetbuilder.adapter.BottomSheetItemClickListener;
import com.google.android.gms.ads.MobileAds;

import es.dmoral.toasty.Toasty;

import java.io.File;
import java.util.ArrayList;

public class SnapshotFragment extends Fragment {

    private SharedPreferences preferences;
    private StoryUtils storyUtils;
    private GridView gridView;
    /**
     * Pixel width of one column, set by configureGrid and handed to the adapter, so configureGrid
     * has to run before the adapter is built.
     */
    private int columnWidth;
    /**
     * Paths in grid order; every listener looks up an item by adapter position here, so this has
     * to be the same list the adapter received.
     */
    private ArrayList<String> snapshots = new ArrayList<String>();
    private StoriesAdapter adapter;
    private CountDownTimer timer;
    /**
     * Last first-visible item seen by onScroll.
     */
    int firstVisiblePosition;
    
    public static SnapshotFragment newInstance() {
        SnapshotFragment fragment = new SnapshotFragment();
        return fragment;
    }

    // Three fixed-width columns with 4dp spacing around and between them
    private void configureGrid() {
        // 4 dp converted to pixels for the screen density, for example 4 px at density 1.0 and 12
        // px at 3.0.
        float DEFAULT_SPACING = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
        // Four gaps (left edge, two between columns, right edge) are subtracted before dividing:
        // 1080 px wide at density 3 gives (1080 - 4 * 12) / 3 = 344 px per column.
        columnWidth = (int) ((storyUtils.getScreenWidth() - (3 + 1) * DEFAULT_SPACING) / 3);
        gridView.setNumColumns(3);
        gridView.setColumnWidth(columnWidth);
        // NO_STRETCH keeps every column at exactly columnWidth instead of spreading leftover
        // pixels across them.
        gridView.setStretchMode(GridView.NO_STRETCH);
        int spacing = (int) DEFAULT_SPACING;
        // The top and side padding equal the gap so the outer edges match the inner spacing; the
        // bottom has none.
        gridView.setPadding(spacing, spacing, spacing, 0);
        gridView.setHorizontalSpacing(spacing);
        gridView.setVerticalSpacing(spacing);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_story_snapshots, container, false);

        MobileAds.initialize(getActivity(), "ca-app-pub-0000000000000000~0000000000");
        preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());

        gridView = (GridView) view.findViewById(R.id.grid_view);
        storyUtils = new StoryUtils(getActivity());
        // configureGrid reads the screen width through storyUtils, so storyUtils is created first.
        configureGrid();

        snapshots = storyUtils.getFilePaths();
        adapter = new StoriesAdapter(getActivity(), snapshots, columnWidth, gridView);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                Intent intent = new Intent(getActivity(), FutureNativePostingFullscreenActivity.class);
                // The file path is sent under the extra key "intent".
                intent.putExtra("intent", snapshots.get(position));
                startActivity(intent);
            }

        });

        firstVisiblePosition = gridView.getFirstVisiblePosition();
        gridView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // onScroll fires many times per gesture, but the navigation only changes when the
                // first visible item moves. With three columns it moves in steps of three: 0 to 3
                // hides the navigation, and 3 back to 0 shows it.
                final int currentFirstVisibleItem = view.getFirstVisiblePosition();

                if(currentFirstVisibleItem > firstVisiblePosition){
                    ((StoriesActivity) getActivity()).hideBottomNavigation();
                }
                if(currentFirstVisibleItem < firstVisiblePosition){
                    ((StoriesActivity) getActivity()).showBottomNavigation();
                }
                firstVisiblePosition = currentFirstVisibleItem;

            }
        });

        gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, final int position, long id) {

                // The navigation bar is tinted while the sheet is open and set back to black after
                // a choice.
                ThemeUtils.tintNavigationBar(getActivity());
                final BottomSheetBuilder builder = new BottomSheetBuilder(getActivity(), R.style.AppTheme_BottomSheetDialog)
                        .setMode(BottomSheetBuilder.MODE_LIST).setMenu(R.menu.stories_grid_selection);
                builder.setItemClickListener(new BottomSheetItemClickListener() {
                    @Override
                    public void onBottomSheetItemClick(MenuItem item) {
                        switch (item.getItemId()){
                            case R.id.save:
                                Intent intent = new Intent(getActivity(), CreateStoryActivity.class);
                                intent.setAction("com.fa.touch.stories.CreateStory");
                                intent.putExtra("name", snapshots.get(position));
                                getActivity().startActivity(intent);
                                break;
                            case R.id.share:
                                Intent intent2 = new Intent(getActivity(), FutureNativePostingActivity.class);
                                intent2.setAction("com.fa.touch.stories.UploadImage");
                                intent2.putExtra("imageone", snapshots.get(position));
                                getActivity().startActivity(intent2);
                                break;
                            // The path is stored as both values of the favorite, and the helper is
                            // opened and closed just for this insert.
                            case R.id.favorize:
                                StoriesDatabaseHelper databaseHelper = new StoriesDatabaseHelper(getActivity());
                                databaseHelper.open();
                                databaseHelper.insertFavorite(snapshots.get(position), snapshots.get(position));
                                databaseHelper.close();
                                Toasty.success(getActivity(), getResources().getString(R.string.tabs_saved), Toast.LENGTH_SHORT, true).show();
                                break;
                            case R.id.remove:
                                // The file is deleted, and the media scanner is asked to rescan
                                // its URI so media indexes reflect the removal.
                                File file = new File(snapshots.get(position));
                                StoryUtils.deleteFile(file);
                                Uri uri = Uri.fromFile(file);
                                getActivity().sendBroadcast(new Intent(
                                        Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
                                Toasty.success(getActivity(), getResources().getString(R.string.deleted)).show();
                                // The entry is not removed from snapshots; instead
                                // CreateStoryActivity is started with the SnapshotDeleted action
                                // and the current activity is finished.
                                Intent intent3 = new Intent(getActivity(), CreateStoryActivity.class);
                                intent3.setAction("com.fa.touch.stories.SnapshotDeleted");
                                getActivity().startActivity(intent3);
                                getActivity().finish();
                                break;
                        }
                        // setNavigationBarColor exists only from Lollipop on; the bar is reset
                        // after every sheet choice.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            getActivity().getWindow().setNavigationBarColor(Color.parseColor("#000000"));
                        }
                    }
                });
                builder.createDialog().show();
                // Returning true consumes the long press so the click listener does not also fire.
                return true;
            }
        });

        final ImageView greetings = (ImageView) view.findViewById(R.id.Greetings);
        final TextView sera = (TextView) view.findViewById(R.id.textViewSera);
        final TextView seraBelow = (TextView) view.findViewById(R.id.textViewSeraBelow);

        // Fade in the greeting views one after another
        timer = new CountDownTimer(200, 20) {
            @Override
            public void onTick(long l) {
            }

            @Override
            public void onFinish() {
                greetings.setVisibility(View.VISIBLE);
                YoYo.with(Techniques.FadeIn)
                        .duration(500)
                        .interpolate(new AccelerateDecelerateInterpolator())
                        .playOn(greetings);

                // onFinish runs on the thread that started the timer, so this Handler posts the
                // follow-ups there. Timeline from start: greeting at 200 ms, sera at about 500 ms,
                // seraBelow at about 800 ms, each fading over 500 ms so they overlap.
                final Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        sera.setVisibility(View.VISIBLE);
                        YoYo.with(Techniques.FadeIn)
                                .duration(500)
                                .interpolate(new AccelerateDecelerateInterpolator())
                                .playOn(sera);

                        handler.postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                seraBelow.setVisibility(View.VISIBLE);
                                YoYo.with(Techniques.FadeIn)
                                        .duration(500)
                                        .interpolate(new AccelerateDecelerateInterpolator())
                                        .playOn(seraBelow);
                            }

                        }, 300);

                    }
                }, 300);
            }
        }.start();

        return view;
    }
}
