/*
 * Stand-in for Firebase Performance's app-start tracing (a service not on these machines): the launcher
 * reports its start times, and nothing records them.
 */
package com.google.firebase.perf.metrics;

public class AppStartTrace {

    public static void setLauncherActivityOnCreateTime(String activity) {
    }

    public static void setLauncherActivityOnStartTime(String activity) {
    }

    public static void setLauncherActivityOnResumeTime(String activity) {
    }
}
