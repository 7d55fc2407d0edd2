/*
 * Captures PulpGet<PulpParterExportInfo> so Gson can decode export-progress responses despite
 * generic type erasure.
 */
package uk.co.quarator.pulp;

import com.google.gson.reflect.TypeToken;

import uk.co.quarator.pulp.model.PulpParterExportInfo;
import uk.co.quarator.pulp.networkmodel.PulpGet;

class ExportProgressTypeToken extends TypeToken<PulpGet<PulpParterExportInfo>>{}
