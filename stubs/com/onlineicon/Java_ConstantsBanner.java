// Replacement for the maker's com.onlineicon library (its other-apps list), which cannot be had here.
package com.onlineicon;

/** The other-apps list as last fetched, and where the list server is. */
public class Java_ConstantsBanner {

    /** The address of the other-apps list server (OtherAppsServer), a setting: this machine by default. */
    public static String SERVER_URL = "http://127.0.0.1:8089/";
    /** The package whose other apps are asked for. */
    public static String PACKAGE_NAME;
    /** Packages and app names of the list, at the same indexes. */
    public static String[] apppackagtenamelistbenner;
    public static String[] appnamelistbanner;
}
