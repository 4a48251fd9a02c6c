/*
 * Handles WebView file-upload requests for a host activity that forwards calls to it.
 * onShowFileChooser checks storage and camera permissions, stores the page's callback, prepares a
 * camera capture into a new temp image file, and opens a chooser with that camera option and a
 * generic file picker under request code file_req_code. The host must then pass its
 * onActivityResult data to onActivityResultFileUploadWebChrome, which turns the result into URIs,
 * delivers them to the stored callback and clears it. The callback field and the prepared photo
 * path are the state shared between these two calls.
 */
package com.oblaza.osiris.helper;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class FileUpLoaderWebChromeClient {

    /**
     * Set to a file: URI string of the photo target before the chooser opens, and read when the
     * result carries no data.
     */
    private String cam_file_data = null;
    private ValueCallback<Uri> file_data;
    private ValueCallback<Uri[]> file_path;
    /**
     * Request code used to start the chooser and the only code the result handler accepts; the
     * host must route results with this code here.
     */
    public static final int file_req_code = 1;
    private Activity activity;
    /**
     * Code for the permission request made by file_permission, letting the host tell its result
     * apart.
     */
    public static final int permission_req_code = 1001;

    public FileUpLoaderWebChromeClient(Activity activity) {
        this.activity = activity;
    }

    /**
     * From Lollipop on, results go to the multi-URI callback; below it, to the single-URI
     * file_data callback, each cleared after one delivery.
     */
    public void onActivityResultFileUploadWebChrome(int requestCode, int resultCode, Intent intent) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Only a result of the chooser, while its request is pending, is delivered.
            if (requestCode != file_req_code || file_path == null) {
                return;
            }
            if (resultCode == Activity.RESULT_CANCELED)
            {
                // Passing null completes the request; clearing the field delivers it once.
                file_path.onReceiveValue(null);
                file_path = null;
                return;
            }

            // A result code other than OK or CANCELED leaves results null, which still completes
            // the callback.
            Uri[] results = null;
            if (resultCode == Activity.RESULT_OK) {

                ClipData clipData;
                String stringData;

                // A null intent throws inside the try and is treated like an intent with no data.
                try {
                    clipData = intent.getClipData();
                    stringData = intent.getDataString();
                }
                catch (Exception e)
                {
                    clipData = null;
                    stringData = null;
                }

                // No clip data and no data string means the chosen app named no file, so the photo
                // path prepared before launch is reported.
                if (clipData == null && stringData == null && cam_file_data != null) {
                    results = new Uri[]{Uri.parse(cam_file_data)};
                }
                else {

                    // Clip data carries multiple selections and takes precedence over the single
                    // data string.
                    if (clipData != null) {
                        results = new Uri[clipData.getItemCount()];

                        for (int i = 0; i < clipData.getItemCount(); i++) {
                            results[i] = clipData.getItemAt(i).getUri();
                        }

                    } else {
                        results = new Uri[]{Uri.parse(stringData)};
                    }
                }
            }

            // Clearing the field after delivery stops a second result from reaching the same
            // callback.
            file_path.onReceiveValue(results);
            file_path = null;

        } else {
            if (requestCode == file_req_code) {
                if (null == file_data) return;
                Uri result = intent == null || resultCode != Activity.RESULT_OK ? null : intent.getData();
                file_data.onReceiveValue(result);
                file_data = null;
            }
        }

    }

    /**
     * Returns true only when it has taken the callback and launched the chooser; false tells the
     * WebView the callback will not be used, for example while permissions are still being
     * requested.
     */
    public boolean onShowFileChooser(ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {

        if (file_permission() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            file_path = filePathCallback;

            String[] array_string = fileChooserParams.getAcceptTypes();

            // scan the accepted types until a wildcard type is found
            accept_types:
            for (String string_array : array_string) {

                for (String split_string_array : string_array.split(", ?+")) {

                    if (split_string_array.equals("*/*")) {
                        break accept_types;
                    }
                }
            }

            // The camera option is offered only if some app handles ACTION_IMAGE_CAPTURE and the
            // temp file could be made; otherwise takePictureIntent becomes null and cam_file_data
            // is cleared.
            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            if (takePictureIntent.resolveActivity(activity.getPackageManager()) != null) {

                File photoFile = null;

                try {

                    photoFile = create_image();
                    takePictureIntent.putExtra("PhotoPath", cam_file_data);

                } catch (IOException ex) {

                    Log.e("Error", "Image file creation failed", ex);

                }

                if (photoFile != null) {

                    cam_file_data = "file:" + photoFile.getAbsolutePath();
                    // EXTRA_OUTPUT points the camera at the same file whose path was just stored,
                    // so the result handler can report that file.
                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));

                } else {

                    cam_file_data = null;
                    takePictureIntent = null;

                }

            }

            Intent contentSelectionIntent = new Intent(Intent.ACTION_GET_CONTENT);
            contentSelectionIntent.addCategory(Intent.CATEGORY_OPENABLE);
            contentSelectionIntent.setType("*/*");

            Intent[] intentArray;
            if (takePictureIntent != null) {

                intentArray = new Intent[]{takePictureIntent};

            } else {

                intentArray = new Intent[0];

            }

            // The chooser shows the generic picker as its main intent and lists the camera intent,
            // when present, as an extra initial option.
            Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
            chooserIntent.putExtra(Intent.EXTRA_INTENT, contentSelectionIntent);
            chooserIntent.putExtra(Intent.EXTRA_TITLE, "File chooser");
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentArray);
            activity.startActivityForResult(chooserIntent, file_req_code);

            return true;

        } else {
            return false;
        }
    }

    /**
     * From Android M on, asks for both storage-write and camera permissions when either is missing
     * and returns false without waiting for the answer; on older versions it returns true.
     */
    private boolean file_permission() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED)) {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA }, permission_req_code);
            return false;
        } else
            return true;

    }

    @SuppressLint("SimpleDateFormat")
    private File create_image() throws IOException {

        // The prefix is timestamped to the second; createTempFile appends a unique part and .jpg,
        // so two calls in the same second still get different files, and it throws IOException if
        // the Pictures directory cannot be written.
        @SuppressLint("SimpleDateFormat") String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "img_" + timeStamp + "_";
        File storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        return File.createTempFile(imageFileName, ".jpg", storageDir);

    }

    @SuppressLint("SimpleDateFormat")
    private File create_video() throws IOException {

        // Creates an empty .3gp file in the public Pictures directory with a date-based prefix.
        @SuppressLint("SimpleDateFormat") String file_name = new SimpleDateFormat("yyyy_mm_ss").format(new Date());
        String new_name = "file_" + file_name + "_";
        File sd_directory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        return File.createTempFile(new_name, ".3gp", sd_directory);

    }

}
