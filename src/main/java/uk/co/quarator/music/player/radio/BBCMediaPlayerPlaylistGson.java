/*
 * Holds a titled playlist with exactly one item of vpid and duration, all set in the constructor.
 * Its private fields have no getters, so only reflective readers such as a JSON serializer see
 * them.
 */
package uk.co.quarator.music.player.radio;

class BBCMediaPlayerPlaylistGson {

    public BBCMediaPlayerPlaylistGson(String vpid, int duration, String title) {
        items = new Item[]{new Item(vpid, duration)};
        this.title = title;
    }

    @SuppressWarnings("unused")
    private Item[] items;

    @SuppressWarnings("unused")
    private String title;

    static class Item {

        public Item(String vpid, int duration) {
            this.vpid = vpid;
            this.duration = duration;
        }

        @SuppressWarnings("unused")
        private final String vpid;

        @SuppressWarnings("unused")
        private final int duration;
    }
}
