/*
 * Captures the generic type PulpGet<PulpExport3rdParty> so Gson can decode export-partner
 * responses despite erasure.
 */
package uk.co.quarator.pulp;

import com.google.gson.reflect.TypeToken;

import uk.co.quarator.pulp.model.PulpExport3rdParty;
import uk.co.quarator.pulp.networkmodel.PulpGet;

class ExportPartnersTypeToken extends TypeToken<PulpGet<PulpExport3rdParty>>{}
