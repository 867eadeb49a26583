package com.evratia.fin_and_rib.CommonPackages;

import android.content.Context;

import java.io.File;

/**
 * Files kept in the app's own storage. captured_camera_profile_image is the saved profile photo
 * that HomeActivity shows in the drawer header when the file exists.
 */
public class FilePathVariables {

    public File captured_camera_profile_image;

    public FilePathVariables(Context context) {
        captured_camera_profile_image = new File(context.getFilesDir(), "captured_camera_profile_image.jpg");
    }
}
