// Stand-in for the UXCam session-recording SDK (not served by any registry here). It records
// nothing: the app's calls only set a screen name and a user identity, which this keeps.
package com.uxcam;

public final class UXCam {
    private static volatile String userIdentity;
    private static volatile String screenName;
    private static volatile Object configuration;

    private UXCam() {
    }

    public static void startWithConfiguration(Object config) {
        configuration = config;
    }

    public static void setUserIdentity(String identity) {
        userIdentity = identity;
    }

    public static void tagScreenName(String name) {
        screenName = name;
    }
}
