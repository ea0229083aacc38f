// Replacement for the maker's com.onlineicon library (its other-apps list), which cannot be had here.
package com.onlineicon;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Reports a tap on another app to the list server:
 * GET SERVER_URL + "click?package=" + clicked + "&from=" + own package + "&kind=" + kind.
 */
public class Java_Request_clickcounter {

    private final String clickedPackage;
    private final String ownPackage;
    private final String kind;

    public Java_Request_clickcounter(String clickedPackage, String ownPackage, String kind) {
        this.clickedPackage = clickedPackage;
        this.ownPackage = ownPackage;
        this.kind = kind;
    }

    /** Sends the click on a background thread; a failure is dropped. */
    public void execute() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    URL url = new URL(Java_ConstantsBanner.SERVER_URL
                            + "click?package=" + URLEncoder.encode(clickedPackage, "UTF-8")
                            + "&from=" + URLEncoder.encode(ownPackage, "UTF-8")
                            + "&kind=" + URLEncoder.encode(kind, "UTF-8"));
                    HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                    connection.getResponseCode();
                    connection.disconnect();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }
}
