/*
 * Lists the splash pages in order; the ordinal of MAX serves as the page count.
 */
package uk.co.quarator.music.ui.coldstart.splash;

enum Pages {
    A, B, C, D, MAX,
}
