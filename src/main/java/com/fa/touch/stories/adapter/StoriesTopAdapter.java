/*
 * Lists stories from a cursor, one item_favorites row each. A row shows a cover image, the story
 * name, how many of the five image slots are filled, the date of the first image and a city read
 * from photo GPS data. The cursor supplies the cover file path in "continent" and the story name
 * in "name". The slot paths come from default SharedPreferences under "story1".."story5" plus the
 * name, the same keys the details screen reads. Each bind starts a per-row timer that cycles the
 * row image through the slots, and showLocation reverse-geocodes EXIF coordinates into the row's
 * location text.
 */
package com.fa.touch.stories.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.os.CountDownTimer;
import android.preference.PreferenceManager;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.fa.touch.Touch;
import com.fa.touch.free.R;
import com.facebook.FacebookSdk;

import it.sephiroth.android.library.exif2.ExifInterface;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class StoriesTopAdapter extends CursorAdapter {

    public StoriesTopAdapter(Context context, Cursor cursor) {
        super(context, cursor, 0);
    }

    /**
     * The timer runs 10000 ms and ticks every 20 ms. The ticks are ignored, so only onFinish acts,
     * and it restarts the timer. The result is one slideshow step every ten seconds.
     */
    private void startSlideshow(final ImageView imageView, final String name) {
        // Each row has its own timer and slideIndex, kept in its image view's tag, so a new bind of
        // the row cancels the timer of the story it showed before.
        if (imageView.getTag(R.id.imageView) != null) {
            ((CountDownTimer) imageView.getTag(R.id.imageView)).cancel();
        }
        // The tag key is R.id.imageView, the same key read above, so the next bind of this view
        // can find and cancel this timer.
        imageView.setTag(R.id.imageView, new CountDownTimer(10000, 20) {
            private int slideIndex = 0;

            @Override
            public void onFinish() {
                // The preferences are read on every step, so a slot changed elsewhere appears on
                // the next step without a rebind.
                SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(Touch.getDefaultContext());

                // A step happens only while the view is attached to a window. A detached view,
                // as when the screen is destroyed, neither loads an image nor restarts the timer.
                if (imageView.getWindowToken() != null) {
                    // slideIndex starts at 0, which matches no branch, so the first finish only
                    // advances it to 1. Finishes then show story2, story3, story4, story5 and then
                    // story1, and the loop continues with story2. A slot that is empty falls back
                    // to story1. If story1 is also empty, the image stays as it was.
                    if (slideIndex == 1) {
                        if (!sharedPrefs.getString("story2" + name, "").equals("")) {
                            final Uri contentUri = Uri.fromFile(new File(sharedPrefs.getString("story2" + name, "")));
                            Glide.with(imageView.getContext()).load(contentUri).override(1400, 700).into(imageView);
                        } else {
                            if (!sharedPrefs.getString("story1" + name, "").equals("")) {
                                final Uri contentUri = Uri.fromFile(new File(sharedPrefs.getString("story1" + name, "")));
                                Glide.with(imageView.getContext()).load(contentUri).override(1400, 700).into(imageView);
                            }
                        }
                    } else if (slideIndex == 2) {
                        if (!sharedPrefs.getString("story3" + name, "").equals("")) {
                            final Uri contentUri = Uri.fromFile(new File(sharedPrefs.getString("story3" + name, "")));
                            Glide.with(imageView.getContext()).load(contentUri).override(1400, 700).into(imageView);
                        } else {
                            if (!sharedPrefs.getString("story1" + name, "").equals("")) {
                                final Uri contentUri = Uri.fromFile(new File(sharedPrefs.getString("story1" + name, "")));
                                Glide.with(imageView.getContext()).load(contentUri).override(1400, 700).into(imageView);
                            }
                        }
                    } else if (slideIndex == 3) {
                        if (!sharedPrefs.getString("story4" + name, "").equals("")) {
                            final Uri contentUri = Uri.fromFile(new File(sharedPrefs.getString("story4" + name, "")));
                            Glide.with(imageView.getContext()).load(contentUri).override(1400, 700).into(imageView);
                        } else {
                            if (!sharedPrefs.getString("story1" + name, "").equals("")) {
                                final Uri contentUri = Uri.fromFile(new File(sharedPrefs.getString("story1" + name, "")));
                                Glide.with(imageView.getContext()).load(contentUri).override(1400, 700).into(imageView);
                            }
                        }
                    } else if (slideIndex == 4) {
                        if (!sharedPrefs.getString("story5" + name, "").equals("")) {
                            final Uri contentUri = Uri.fromFile(new File(sharedPrefs.getString("story5" + name, "")));
                            Glide.with(imageView.getContext()).load(contentUri).override(1400, 700).into(imageView);
                        } else {
                            if (!sharedPrefs.getString("story1" + name, "").equals("")) {
                                final Uri contentUri = Uri.fromFile(new File(sharedPrefs.getString("story1" + name, "")));
                                Glide.with(imageView.getContext()).load(contentUri).override(1400, 700).into(imageView);
                            }
                        }
                    } else if (slideIndex == 5) {
                        if (!sharedPrefs.getString("story1" + name, "").equals("")) {
                            final Uri contentUri = Uri.fromFile(new File(sharedPrefs.getString("story1" + name, "")));
                            Glide.with(imageView.getContext()).load(contentUri).override(1400, 700).into(imageView);
                        }

                        // Reset to 0 so that the increment below makes it 1. The next step then
                        // shows story2, and the idle 0 state happens only once, at the start.
                        slideIndex = 0;
                    }

                    slideIndex++;

                    // Restart so the images keep cycling
                    start();
                }
            }

            @Override
            public void onTick(long millisUntilFinished) {
            }
        }.start());
    }

    /**
     * Reads the EXIF data of the image whose path is stored under key, reverse-geocodes its
     * coordinates to one address, puts that address's locality in textHolder and shows
     * imageHolder. With show true, the text is always overwritten. With show false, it is filled
     * only while the text equals "". So bindView's slot 1 call wins, and later slots supply a city
     * only when earlier ones gave none. An IOException is printed and the row keeps its current
     * text.
     */
    public void showLocation(String key, boolean show, TextView textHolder, ImageView imageHolder, TextView date) {
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(Touch.getDefaultContext());
        ExifInterface exif = new ExifInterface();

        try {
            exif.readExif(sharedPrefs.getString(key, ""), ExifInterface.Options.OPTION_ALL);
            Geocoder coder = new Geocoder(Touch.getDefaultContext());
            // null when the image has no GPS tags; the row is then left unchanged.
            double[] locationCoordinates = exif.getLatLongAsDoubles();

            if (locationCoordinates != null) {
                // Geocoder.getFromLocation is a blocking call, and here it runs inside bindView
                // for each filled slot. At most one result is requested.
                List<Address> address = coder.getFromLocation(locationCoordinates[0], locationCoordinates[1], 1);

                boolean resultsFound = false;

                // A null or empty result sets no text, so the location icon stays hidden.
                if (address != null && address.size() > 0) {
                    resultsFound = true;
                }

                if (resultsFound) {
                    Address location = address.get(0);

                    if (!show) {
                        if (textHolder.getText().equals("")) {
                            String city = location.getLocality();
                            textHolder.setText(city);

                            imageHolder.setVisibility(View.VISIBLE);
                        }
                    } else {
                        String city = location.getLocality();
                        textHolder.setText(city);

                        imageHolder.setVisibility(View.VISIBLE);
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads the cover, restarts the row's slideshow and clears the recycled row. It then walks
     * slots 1 to 5 to build the location, the date and the count.
     */
    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        final ImageView imageTwo = (ImageView) view.findViewById(R.id.imageView);
        // The "continent" column holds the cover image's file path, which Glide loads as a file
        // URI.
        final String key = cursor.getString(cursor.getColumnIndexOrThrow("continent"));
        final String name = cursor.getString(cursor.getColumnIndexOrThrow("name"));

        Uri contentUri = Uri.fromFile(new File(key));
        Glide.with(imageTwo.getContext()).load(contentUri).override(1400, 700).into(imageTwo);

        // Each bind starts a new slideshow for this image view, in place of its last one.
        startSlideshow(imageTwo, name);

        final TextView textTwo = (TextView) view.findViewById(R.id.textView);
        if (name != null) {
            textTwo.setText(name);
        }

        TextView location = (TextView) view.findViewById(R.id.locationView);
        ImageView locationImage = (ImageView) view.findViewById(R.id.locationImage);
        TextView date = (TextView) view.findViewById(R.id.timeView);

        ImageView dateImage = (ImageView) view.findViewById(R.id.timeImage);
        // The date icon is always shown, even when no slot sets a date.
        dateImage.setVisibility(View.VISIBLE);
        // A recycled row still shows the last story's date and city until this story sets its own.
        date.setText("");
        location.setText("");
        locationImage.setVisibility(View.GONE);

        // index and count both go up once per filled slot, so they stay equal. index is where the
        // next date goes in array, which keeps file modification dates in slot order. For example,
        // filled slots 1, 3 and 5 give count 3 and array [date1, date3, date5].
        int index = 0;
        int count = 0;

        List<Date> array = new ArrayList<Date>();

        // Only slot 1 sets the date text and calls showLocation with show true. If slot 1 is
        // empty, the date stays blank even when other slots are filled.
        if (!sharedPrefs.getString("story1" + name, "").equals("")) {
            showLocation("story1" + name, true, location, locationImage, date);

            final File imagefromfile = new File(sharedPrefs.getString("story1" + name, ""));
            // File.lastModified returns 0 for a missing file, which would turn into the epoch
            // date.
            final Date firstPost = new Date(imagefromfile.lastModified());

            array.add(0, firstPost);

            index = index + 1;
            count = count + 1;

            // Formatted with the device's short date format, taken from the Facebook SDK's
            // application context.
            date.setText(DateFormat.getDateFormat(FacebookSdk.getApplicationContext()).format(firstPost));
        }

        if (!sharedPrefs.getString("story2" + name, "").equals("")) {
            // Later slots pass show false, so they only fill the city while slot 1 has given none.
            showLocation("story2" + name, false, location, locationImage, date);

            final File imagefromTwoFile = new File(sharedPrefs.getString("story2" + name, ""));
            final Date secondPost = new Date(imagefromTwoFile.lastModified());

            array.add(index, secondPost);

            index = index + 1;
            count = count + 1;
        }

        if (!sharedPrefs.getString("story3" + name, "").equals("")) {
            showLocation("story3" + name, false, location, locationImage, date);

            final File imagefromThreeFile = new File(sharedPrefs.getString("story3" + name, ""));
            final Date thirdPost = new Date(imagefromThreeFile.lastModified());

            array.add(index, thirdPost);

            index = index + 1;
            count = count + 1;
        }

        if (!sharedPrefs.getString("story4" + name, "").equals("")) {
            showLocation("story4" + name, false, location, locationImage, date);

            final File imagefromFourFile = new File(sharedPrefs.getString("story4" + name, ""));
            final Date fourthPost = new Date(imagefromFourFile.lastModified());

            array.add(index, fourthPost);

            index = index + 1;
            count = count + 1;
        }

        if (!sharedPrefs.getString("story5" + name, "").equals("")) {
            showLocation("story5" + name, false, location, locationImage, date);

            final File imagefromFiveFile = new File(sharedPrefs.getString("story5" + name, ""));
            final Date latestPost = new Date(imagefromFiveFile.lastModified());

            array.add(index, latestPost);

            index = index + 1;
            count = count + 1;
        }

        TextView countTextView = (TextView) view.findViewById(R.id.countText);
        // The number of filled slots, for example "3" for slots 1, 3 and 5; "0" when every slot is
        // empty.
        countTextView.setText(Integer.toString(count));

        ImageView imageCountView = (ImageView) view.findViewById(R.id.countImage);
        imageCountView.setVisibility(View.VISIBLE);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        // Uses the same row layout as the favorites adapter, which supplies every view id that
        // bindView looks up.
        return LayoutInflater.from(context).inflate(R.layout.item_favorites, parent, false);
    }
}
