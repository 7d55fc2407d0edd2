/*
 * Captures PulpGet<PulpResults> so Gson can decode followed-playlist list responses despite
 * erasure.
 */
package uk.co.quarator.pulp;

import com.google.gson.reflect.TypeToken;

import uk.co.quarator.pulp.networkmodel.PulpGet;
import uk.co.quarator.pulp.networkmodel.PulpResults;

class FollowedPlaylistsTypeToken extends TypeToken<PulpGet<PulpResults>>{}
