// Replacement for the maker's com.onlineicon library (its other-apps list), which cannot be had here.
package com.onlineicon;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Fetches the other apps of Java_ConstantsBanner.PACKAGE_NAME from the list server:
 * GET SERVER_URL + "apps?package=" + package answers one "package TAB name" line per app.
 * Runs the network call, so it must be used off the main thread.
 */
public class Java_URLsearchBanner {

    private boolean fetched;
    private String[] packages;
    private String[] names;

    /** The packages of the list, or null when it could not be fetched. */
    public String[] get_app_packagename_listbanner_icon() {
        fetch();
        return packages;
    }

    /** The app names of the list, at the packages' indexes, or null when it could not be fetched. */
    public String[] get_app_packagename_listbanner() {
        fetch();
        return names;
    }

    private void fetch() {
        if (fetched) {
            return;
        }
        fetched = true;
        try {
            URL url = new URL(Java_ConstantsBanner.SERVER_URL + "apps?package="
                    + URLEncoder.encode(Java_ConstantsBanner.PACKAGE_NAME, "UTF-8"));
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return;
            }
            List<String> packageList = new ArrayList<String>();
            List<String> nameList = new ArrayList<String>();
            BufferedReader in = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
            try {
                String line;
                while ((line = in.readLine()) != null) {
                    String[] fields = line.split("\t");
                    if (fields.length == 2) {
                        packageList.add(fields[0]);
                        nameList.add(fields[1]);
                    }
                }
            } finally {
                in.close();
            }
            packages = packageList.toArray(new String[0]);
            names = nameList.toArray(new String[0]);
        } catch (IOException e) {
            packages = null;
            names = null;
        }
    }
}
