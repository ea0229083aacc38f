// Replacement for the maker's com.onlineicon library (its other-apps list), which cannot be had here.
package com.onlineicon;

import java.util.ArrayList;

/** The other apps that the home strip shows, names and packages at the same indexes. */
public class Java_Grid_Utils {

    public static ArrayList<String> namearr = new ArrayList<String>();
    public static ArrayList<String> packArr = new ArrayList<String>();
    /** True once a fetch was started in this process. */
    public static boolean load;
    /** True when the last fetch left any app to show. */
    public static boolean packageisLoad;
}
