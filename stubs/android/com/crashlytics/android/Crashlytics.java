/*
 * Stand-in for the crash-reporting service's Crashlytics kit, which can't be had here: a plain
 * kit object for Fabric.with, doing nothing.
 */
package com.crashlytics.android;

public class Crashlytics {
}
