/*
 * Helpers over content-service model objects: choosing an image id for a wanted type, and reading
 * track counts and state from a partner export.
 */
package uk.co.quarator.music.ui.utils;

import java.util.List;

import uk.co.quarator.pulp.model.PulpClip;
import uk.co.quarator.pulp.model.PulpImage;
import uk.co.quarator.pulp.model.PulpParterExportInfo;

public class PulpUtils {

    public static final String ARTWORK_WIDE = "artwork_wide";

    /**
     * Returns id + "." + format of the first image whose type equals type. It falls back to the
     * first image when type is null or nothing matches, and returns null for a null or empty list.
     * Every image checked needs a non-null type.
     */
    public static String imagePid(String type, List<PulpImage> images) {
        String pid = null;
        if (images != null && images.size() > 0) {
            if (type != null) {
                for (PulpImage image : images) {
                    if (image.getType().equals(type)) {
                        pid = image.getId() + "." + image.getFormat();
                        break;
                    }
                }
            }
            if (pid == null) {
                PulpImage image = images.get(0);
                pid = image.getId() + "." + image.getFormat();
            }
        }

        return pid;
    }

    public static boolean hasWarnings(PulpClip pulpClip) {
        return !pulpClip.getWarnings().isEmpty();
    }

    /**
     * Each count is 0 when the tracks info or its list is null.
     */
    public static int pending(PulpParterExportInfo export) {
        return export.getTracksInfo() != null && export.getTracksInfo().getPending() != null ? export.getTracksInfo().getPending().size() : 0;
    }

    public static int done(PulpParterExportInfo export) {
        return export.getTracksInfo() != null && export.getTracksInfo().getDone() != null ? export.getTracksInfo().getDone().size() : 0;
    }

    public static int failed(PulpParterExportInfo export) {
        return export.getTracksInfo() != null && export.getTracksInfo().getFailed() != null ? export.getTracksInfo().getFailed().size() : 0;
    }

    /**
     * Status is compared ignoring case, so "Started" counts as in progress, while a null status
     * does not.
     */
    public static boolean exportInProgress(PulpParterExportInfo export) {
        return (export.getStatus() != null && (export.getStatus().equalsIgnoreCase("created")
                || export.getStatus().equalsIgnoreCase("started")
                || export.getStatus().equalsIgnoreCase("pending")));
    }
}
