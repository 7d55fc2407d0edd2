/*
 * Captures PulpGet<PulpParterExportInfo> so Gson can decode start-export responses despite generic
 * type erasure.
 */
package uk.co.quarator.pulp;

import com.google.gson.reflect.TypeToken;

import uk.co.quarator.pulp.model.PulpParterExportInfo;
import uk.co.quarator.pulp.networkmodel.PulpGet;

class StartExportTypeToken extends TypeToken<PulpGet<PulpParterExportInfo>>{}
