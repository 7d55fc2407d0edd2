/*
 * Stand-in for the Crashlytics kit, which no registry serves: the app only hands it to Fabric.
 */
package com.crashlytics.android;

public class Crashlytics {
}
