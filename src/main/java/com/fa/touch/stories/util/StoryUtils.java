package com.fa.touch.stories.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Locale;

/**
 * The snapshots: pictures in the Shoot folder on external storage, where the shoot screens save
 * them. Also the camera capture, file copy and delete used by the stories and shoot screens.
 */
public class StoryUtils {

    /**
     * StoriesActivity recreates itself when a result with this request code comes back.
     */
    public static final int TAKE_PHOTO_REQUEST = 2;

    private Context context;

    public StoryUtils(Context context) {
        this.context = context;
    }

    private static File getShootFolder() {
        return new File(Environment.getExternalStorageDirectory() + File.separator + "Shoot");
    }

    // Screen width in pixels
    public int getScreenWidth() {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * Paths of the pictures (.jpg, .jpeg, .png) in the Shoot folder; empty while the folder does
     * not exist.
     */
    public ArrayList<String> getFilePaths() {
        ArrayList<String> filePaths = new ArrayList<String>();
        File[] files = getShootFolder().listFiles();
        if (files != null) {
            for (File file : files) {
                String name = file.getName().toLowerCase(Locale.ROOT);
                if (file.isFile() && (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png"))) {
                    filePaths.add(file.getAbsolutePath());
                }
            }
        }
        return filePaths;
    }

    /**
     * Opens the camera app; the picture it takes is written into the Shoot folder. The result
     * comes back to the activity under TAKE_PHOTO_REQUEST.
     */
    public static void takePhoto(Activity activity) {
        File folder = getShootFolder();
        folder.mkdirs();
        File photo = new File(folder, "IMG_" + System.currentTimeMillis() + ".jpg");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photo));
        activity.startActivityForResult(intent, TAKE_PHOTO_REQUEST);
    }

    public static boolean deleteFile(File file) {
        return file.delete();
    }

    public static void copyFile(File source, File destination) throws IOException {
        InputStream in = new FileInputStream(source);
        try {
            OutputStream out = new FileOutputStream(destination);
            try {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) > 0) {
                    out.write(buffer, 0, read);
                }
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
    }
}
