/*
 * main turns its argument and launch.graphicsMode into the system properties that LaunchApp reads,
 * runs only LaunchApp.launch through JUnitCore, prints any failures and exits with 0 on success or
 * 1 on failure.
 */
package com.ob.obsmarthouse.tools;

import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/** main(): runs {@link LaunchApp} (a Robolectric sandbox) outside surefire. Args: [activity fqcn]. */
public class Launcher {
    public static void main(String[] args) {
        // An empty first argument is ignored, and LaunchApp then falls back to the launcher
        // activity.
        if (args.length > 0 && !args[0].isEmpty()) System.setProperty("launch.activity", args[0]);
        String gm = System.getProperty("launch.graphicsMode", "");
        // launch.graphicsMode wins. Otherwise an already set robolectric.graphicsMode is kept, and
        // only when none is set is the mode chosen from the platform.
        if (!gm.isEmpty()) {
            System.setProperty("robolectric.graphicsMode", gm);
        } else if (System.getProperty("robolectric.graphicsMode") == null) {
            // nativeruntime-dist-compat 1.0.19 ships native code for linux/x86_64, mac and windows/x86_64 only
            String os = System.getProperty("os.name").toLowerCase(), arch = System.getProperty("os.arch");
            boolean x86 = arch.equals("amd64") || arch.equals("x86_64");
            // For example, linux with amd64 gives NATIVE, linux with aarch64 gives LEGACY, and mac
            // gives NATIVE on any architecture.
            boolean nativeOk = os.contains("mac") || (x86 && (os.contains("linux") || os.contains("windows")));
            System.setProperty("robolectric.graphicsMode", nativeOk ? "NATIVE" : "LEGACY");
        }
        Result r = new JUnitCore().run(Request.method(LaunchApp.class, "launch"));
        for (Failure f : r.getFailures()) {
            System.err.println(f.getTestHeader());
            f.getException().printStackTrace();
        }
        // System.exit ends the JVM even if threads started during the run are still alive.
        System.exit(r.wasSuccessful() ? 0 : 1);
    }
}
