/*
 * Captures PalList<PulpClip> so Gson can decode favourite-clip pages despite type erasure.
 */
package uk.co.quarator.pulp;

import com.google.gson.reflect.TypeToken;

import uk.co.quarator.pulp.model.PalList;
import uk.co.quarator.pulp.model.PulpClip;

class UserClipsTypeToken extends TypeToken<PalList<PulpClip>>{}
