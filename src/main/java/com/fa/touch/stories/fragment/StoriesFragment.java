/*
 * Lists story records from the stories database, filters them from a toolbar search view, and
 * sends taps on to detail, create and share screens. onCreateView opens StoriesDatabaseHelper and
 * gives its details cursor to StoriesTopAdapter inside a swing-in animation wrapper. It also
 * installs a filter query provider that runs searchStories on the same helper and turns on the
 * options menu. onCreateOptionsMenu links the search view's text changes to the adapter's filter,
 * so typing swaps in a search cursor. Scroll direction hides or shows the host StoriesActivity's
 * bottom navigation, and onDestroyView closes the cursor and then the helper.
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
import android.support.v7.widget.SearchView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FilterQueryProvider;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.fa.touch.free.R;
import com.fa.touch.future.activity.FutureNativePostingActivity;
import com.fa.touch.stories.activity.CreateStoryActivity;
import com.fa.touch.stories.activity.StoriesActivity;
import com.fa.touch.stories.activity.StoriesDetailsActivity;
import com.fa.touch.stories.adapter.StoriesTopAdapter;
import com.fa.touch.stories.util.StoriesDatabaseHelper;
import com.fa.touch.stories.util.StoryUtils;
import com.fa.touch.util.ThemeUtils;
import com.github.rubensousa.bottomsheetbuilder.BottomSheetBuilder;
import com.github.rubensousa.bottomsheetbuilder.adapter.BottomSheetItemClickListener;
import com.nhaarman.listviewanimations.appearance.simple.SwingBottomInAnimationAdapter;

public class StoriesFragment extends Fragment {

    private SharedPreferences preferences;
    private StoriesDatabaseHelper databaseHelper;
    private StoriesTopAdapter adapter;
    private int firstVisiblePosition;

    public static StoriesFragment newInstance() {
        StoriesFragment fragment = new StoriesFragment();
        return fragment;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Items already in the menu are cleared so that only this fragment's stories_top items
        // remain.
        menu.clear();
        inflater.inflate(R.menu.stories_top, menu);
        MenuItem searchItem = menu.findItem(R.id.action_search);
        // The action view is cast to the support SearchView, so the menu resource has to declare
        // that class for the search item.
        SearchView searchView = (SearchView) searchItem.getActionView();
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false leaves submit handling to the search view's default behaviour.
                return false;
            }
            @Override
            public boolean onQueryTextChange(String newText) {
                // Every text change, including clearing to an empty string, runs the provider set
                // in onCreateView and shows a toast. The adapter is already assigned, because
                // setHasOptionsMenu is called only after it is created.
                adapter.getFilter().filter(newText);
                Toast.makeText(getActivity(), "Searching", Toast.LENGTH_SHORT).show();
                return false;
            }
        });
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // Uses the same layout as the favorites screen, with a list and an empty-state text view.
        View view = inflater.inflate(R.layout.fragment_story_favorites, container, false);
        preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        databaseHelper = new StoriesDatabaseHelper(getActivity());
        databaseHelper.open();
        // The cursor goes to the adapter, which reads it on every bind, and searches reuse this
        // helper, so it stays open until the view is destroyed.
        Cursor cursor = databaseHelper.getDetails();
        String[] from = new String[]{"code", "name", "continent", "region"};
        int[] to = new int[]{R.id.code, R.id.name};
        final ListView listView = (ListView) view.findViewById(R.id.listView);
        adapter = new StoriesTopAdapter(getActivity(), cursor);
        SwingBottomInAnimationAdapter swingBottomInAnimationAdapter = new SwingBottomInAnimationAdapter(adapter);
        swingBottomInAnimationAdapter.setAbsListView(listView);
        listView.setAdapter(swingBottomInAnimationAdapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The item at the position is the cursor on the tapped row; a missing column makes
                // getColumnIndexOrThrow throw.
                Cursor cursor = (Cursor) adapterView.getItemAtPosition(position);
                String code = cursor.getString(cursor.getColumnIndexOrThrow("code"));
                String name = cursor.getString(cursor.getColumnIndexOrThrow("name"));
                String region = cursor.getString(cursor.getColumnIndexOrThrow("region"));
                Intent intent = new Intent(getActivity(), StoriesDetailsActivity.class);
                // Only the name reaches the details screen, under the key "name".
                intent.putExtra("name", name);
                startActivity(intent);
            }
        });

        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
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
                        switch (item.getItemId()) {

                            case R.id.save:
                                // The name is read again from the long-pressed row at click time
                                // and sent under the extra key "name" with the CreateStory
                                // action.
                                Cursor cursor = (Cursor) listView.getItemAtPosition(position);
                                String name = cursor.getString(cursor.getColumnIndexOrThrow("name"));
                                Intent intent = new Intent(getActivity(), CreateStoryActivity.class);
                                intent.setAction("com.fa.touch.stories.CreateStory");
                                intent.putExtra("name", name);
                                getActivity().startActivity(intent);
                                break;
                            case R.id.share:
                                // Sharing rereads the row and sends its name under "imageone" with
                                // the UploadImage action.
                                Cursor cursor2 = (Cursor) listView.getItemAtPosition(position);
                                String name2 = cursor2.getString(cursor2.getColumnIndexOrThrow("name"));
                                Intent intent2 = new Intent(getActivity(), FutureNativePostingActivity.class);
                                intent2.setAction("com.fa.touch.stories.UploadImage");
                                intent2.putExtra("imageone", name2);
                                getActivity().startActivity(intent2);
                                break;
                        }
                        // setNavigationBarColor exists only from Lollipop on; the reset runs for
                        // every choice, handled or not.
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
        // Seeded before the listener is attached so the first scroll-state change has a starting
        // point.
        firstVisiblePosition = listView.getFirstVisiblePosition();
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    Log.i("a", "scrolling stopped...");
                }

                if (view.getId() == listView.getId()) {
                    final int currentFirstVisibleItem = listView
                            .getFirstVisiblePosition();

                    // Example: the first visible row going from 1 to 4 hides the navigation, and 4
                    // back to 2 shows it. The casts assume the host is a StoriesActivity.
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
        listView.setEmptyView(emptyText);
        // Turned on only after the adapter exists, since the menu's search listener uses it.
        setHasOptionsMenu(true);
        adapter.setFilterQueryProvider(new FilterQueryProvider() {
            @Override
            public Cursor runQuery(CharSequence charSequence) {
                // Each filter request gets a new cursor from the still-open helper, and the
                // adapter shows it in place of the current one.
                return databaseHelper.searchStories(charSequence.toString());
            }
        });
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Closes the adapter's current cursor (a search's, if one replaced it) and the helper.
        adapter.changeCursor(null);
        // The helper is closed only after the cursors drawn from it have been released.
        databaseHelper.close();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.takephoto:
                // Taking a photo is handed to StoryUtils with the host activity; the result of
                // super is returned either way.
                StoryUtils.takePhoto(getActivity());
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
