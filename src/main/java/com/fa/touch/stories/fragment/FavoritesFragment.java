/*
 * Shows the favorites stored in the stories database as an animated list and sends taps on to
 * other activities. onCreateView opens StoriesDatabaseHelper and hands its favorites cursor to
 * StoriesFavoritesAdapter, wrapped in a swing-in animation adapter. It then wires click,
 * long-click and scroll listeners that read rows back through that adapter. A tap opens the
 * fullscreen posting activity, and a long press opens a bottom sheet to create a story from the
 * row or share it. Scrolling hides or shows the host StoriesActivity's bottom navigation, and
 * onDestroyView releases the cursor and then the helper.
 */
package com.fa.touch.stories.fragment;

import android.app.Fragment;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.fa.touch.free.R;
import com.fa.touch.future.activity.FutureNativePostingActivity;
import com.fa.touch.future.activity.FutureNativePostingFullscreenActivity;
import com.fa.touch.stories.activity.CreateStoryActivity;
import com.fa.touch.stories.activity.StoriesActivity;
import com.fa.touch.stories.adapter.StoriesFavoritesAdapter;
import com.fa.touch.stories.util.StoriesDatabaseHelper;
import com.fa.touch.util.ThemeUtils;
import com.github.rubensousa.bottomsheetbuilder.BottomSheetBuilder;
import com.github.rubensousa.bottomsheetbuilder.adapter.BottomSheetItemClickListener;
import com.nhaarman.listviewanimations.appearance.simple.SwingBottomInAnimationAdapter;

public class FavoritesFragment extends Fragment {

    private SharedPreferences preferences;
    private StoriesDatabaseHelper databaseHelper;
    private StoriesFavoritesAdapter adapter;
    /**
     * Last first-visible row seen by the scroll listener; comparing the current row against it
     * gives the scroll direction.
     */
    private int firstVisiblePosition;

    public static FavoritesFragment newInstance() {
        FavoritesFragment fragment = new FavoritesFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_story_favorites, container, false);
        preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        databaseHelper = new StoriesDatabaseHelper(getActivity());
        // The helper is opened before querying, and the cursor goes to the adapter, which reads it
        // on every bind, so the helper is left open until the view is destroyed.
        databaseHelper.open();
        Cursor cursor = databaseHelper.getFavorites();
        String[] from = new String[] {"code","name","continent","region"};
        int[] to = new int[] {R.id.code, R.id.name};
        final ListView listView = (ListView) view.findViewById(R.id.listView);
        adapter = new StoriesFavoritesAdapter(getActivity(), cursor);
        // The animation wrapper is told which list it animates before it becomes that list's
        // adapter.
        SwingBottomInAnimationAdapter swingBottomInAnimationAdapter = new SwingBottomInAnimationAdapter(adapter);
        swingBottomInAnimationAdapter.setAbsListView(listView);
        listView.setAdapter(swingBottomInAnimationAdapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The item at the position is cast to a Cursor on the tapped row, and
                // getColumnIndexOrThrow throws if the favorites query has no such column.
                Cursor cursor = (Cursor) adapterView.getItemAtPosition(position);
                String code = cursor.getString(cursor.getColumnIndexOrThrow("code"));
                String name = cursor.getString(cursor.getColumnIndexOrThrow("name"));
                Intent intent = new Intent(getActivity(), FutureNativePostingFullscreenActivity.class);
                // Only the favorite's name is passed on, under the extra key "intent".
                intent.putExtra("intent", name);
                startActivity(intent);
            }
        });

        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, final int position, long id) {
                // The navigation bar is tinted while the sheet is open; the item-click handler
                // below sets it back to black.
                ThemeUtils.tintNavigationBar(getActivity());
                final BottomSheetBuilder builder = new BottomSheetBuilder(getActivity(), R.style.AppTheme_BottomSheetDialog)
                        .setMode(BottomSheetBuilder.MODE_LIST).setMenu(R.menu.stories_grid_selection);
                builder.setItemClickListener(new BottomSheetItemClickListener() {
                    @Override
                    public void onBottomSheetItemClick(MenuItem item) {
                        switch (item.getItemId()){

                            case R.id.save:
                                // The row is read when a sheet item is chosen, not when the long
                                // press happened.
                                Cursor cursor = (Cursor) listView.getItemAtPosition(position);
                                String name = cursor.getString(cursor.getColumnIndexOrThrow("name"));
                                Intent intent = new Intent(getActivity(), CreateStoryActivity.class);
                                intent.setAction("com.fa.touch.stories.CreateStory");
                                intent.putExtra("name", name);
                                getActivity().startActivity(intent);
                                break;
                            case R.id.share:
                                Cursor cursor2 = (Cursor) listView.getItemAtPosition(position);
                                String name2 = cursor2.getString(cursor2.getColumnIndexOrThrow("name"));
                                Intent intent2 = new Intent(getActivity(), FutureNativePostingActivity.class);
                                intent2.setAction("com.fa.touch.stories.UploadImage");
                                // Sharing sends the name under the key "imageone" with the
                                // UploadImage action.
                                intent2.putExtra("imageone", name2);
                                getActivity().startActivity(intent2);
                                break;
                        }
                        // setNavigationBarColor exists only from Lollipop on; the reset runs after
                        // every sheet choice, including ids the switch does not handle.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            getActivity().getWindow().setNavigationBarColor(Color.parseColor("#000000"));
                        }
                    }
                });
                builder.createDialog().show();
                // Returning true consumes the long press so the plain click listener does not also
                // fire.
                return true;
            }
        });
        // Seeded before the listener is attached, so the first scroll-state change compares
        // against the starting position.
        firstVisiblePosition = listView.getFirstVisiblePosition();
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    Log.i("a", "scrolling stopped...");
                }

                // Direction is sampled only when the scroll state changes, not on every scroll
                // frame.
                if (view.getId() == listView.getId()) {
                    final int currentFirstVisibleItem = listView
                            .getFirstVisiblePosition();

                    // Example: a first visible row of 2 moving to 5 hides the navigation, 5 moving
                    // back to 3 shows it, and an unchanged row leaves it as it is. The casts
                    // assume the host activity is a StoriesActivity.
                    if (currentFirstVisibleItem > firstVisiblePosition) {
                        ((StoriesActivity) getActivity()).hideBottomNavigation();
                    } else if (currentFirstVisibleItem < firstVisiblePosition) {
                        ((StoriesActivity) getActivity()).showBottomNavigation();
                    }

                    firstVisiblePosition = currentFirstVisibleItem;

                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
        TextView emptyText = (TextView) view.findViewById(R.id.textView);
        // The text view takes the list's place whenever the adapter has no rows.
        listView.setEmptyView(emptyText);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The adapter's cursor is released before the helper it came from is closed.
        adapter.changeCursor(null);
        databaseHelper.close();
    }
}
