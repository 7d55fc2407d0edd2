/*
 * Formats durations as zero-padded clock strings and rough minute counts, and converts seconds to
 * milliseconds.
 */
package uk.co.quarator.music.player.radio.util;

public final class Times {
    /**
     * Takes each unit modulo the next one up, so hours wrap at 24, and leaves hours out when they
     * are zero. Example: 3,725,000 ms gives 1 h, 2 min, 5 s, which is "01:02:05"; 125,000 ms gives
     * "02:05".
     */
    public static String millisecondsToHoursMinsSecsString(long milliseconds) {
        int seconds = (int) (milliseconds / 1000) % 60;
        int minutes = (int) ((milliseconds / (1000 * 60)) % 60);
        int hours = (int) ((milliseconds / (1000 * 60 * 60)) % 24);
        String hoursString = hours > 0 ? String.format("%02d", hours) + ":" : "";
        String minutesString = String.format("%02d", minutes);
        String secondsString = String.format("%02d", seconds);
        return hoursString + minutesString + ":" + secondsString;
    }

    /**
     * Minutes are not capped at 60: 3,725,000 ms gives 3725 s, which splits into 62 min and 5 s,
     * so the result is "62:05".
     */
    public static String millisecondsToTimeString(long milliseconds) {
        int seconds = (int) (milliseconds / 1000);
        int minutes = seconds / 60;
        seconds = seconds - minutes * 60;
        return String.format("%02d", minutes) + ":" + String.format("%02d", seconds);

    }

    public static String secondsToTimeString(int totalSeconds) {
        return millisecondsToTimeString(totalSeconds * 1000);
    }

    /**
     * Always adds one to the whole minutes, so 59 s gives "1 mins" and 60 s gives "2 mins".
     */
    public static String secondsToMinsString(int totalSeconds) {
        int minutes = (totalSeconds / 60) + 1;
        return minutes + " mins";
    }

    public static long convertSecondsToMillis(long seconds) {
        return seconds * 1000;
    }
}
