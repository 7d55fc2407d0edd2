/*
 * Stand-in for ExoPlayer r1's bandwidth meter, which no registry serves. The app only hands it to
 * the data sources and the chunk source, and nothing here reads an estimate from it.
 */
package com.google.android.exoplayer.upstream;

public class DefaultBandwidthMeter {
}
