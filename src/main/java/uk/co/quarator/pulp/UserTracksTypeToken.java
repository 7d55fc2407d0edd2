/*
 * Captures PalList<PulpTrack> so Gson can decode favourite-track pages despite type erasure.
 */
package uk.co.quarator.pulp;

import com.google.gson.reflect.TypeToken;

import uk.co.quarator.pulp.model.PalList;
import uk.co.quarator.pulp.model.PulpTrack;

class UserTracksTypeToken extends TypeToken<PalList<PulpTrack>>{}
