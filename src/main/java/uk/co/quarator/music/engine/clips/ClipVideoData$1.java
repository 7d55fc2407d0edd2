/*
 * Declares an empty package-private class with no fields or methods.
 */
package uk.co.quarator.music.engine.clips;

class ClipVideoData$1 {}
