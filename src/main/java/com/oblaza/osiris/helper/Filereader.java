/*
 * Reads the text file DevConfig.json from the device's public Downloads directory and returns its
 * lines joined into one string. Any exception while opening, reading or closing is swallowed, so
 * the caller gets whatever text was read before it, or an empty string if the file could not be
 * opened.
 */
package com.oblaza.osiris.helper;

import android.content.Context;
import android.os.Environment;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;

public class Filereader {
    public static String ReadFromfile(Context context
    ) {
        StringBuilder returnString = new StringBuilder();
        InputStreamReader isr = null;
        BufferedReader input = null;
        try {

            File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath()+"/DevConfig.json");

            isr = new InputStreamReader( new FileInputStream(file));
            input = new BufferedReader(isr);
            String line = "";
            // readLine drops line terminators and nothing is put back between lines, so a file
            // holding "{" and "}" on two lines comes back as "{}".
            while ((line = input.readLine()) != null) {
                returnString.append(line);
            }
        } catch (Exception e) {
            e.getMessage();
        } finally {
            try {
                if (isr != null)
                    isr.close();
                if (input != null)
                    input.close();
            } catch (Exception e) {
                e.getMessage();
            }
        }
        return returnString.toString();
    }
}
