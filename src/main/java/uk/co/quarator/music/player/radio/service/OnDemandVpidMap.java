/*
 * Holds an in-memory map from vpid to programme id, filled by putProgrammeId; getProgrammeId
 * throws ProgrammeIdNotFoundException for unknown vpids instead of returning null.
 */
package uk.co.quarator.music.player.radio.service;

import java.util.HashMap;

/**
 * Maps vpids to the programme ids they belong to.
 */
public final class OnDemandVpidMap {
	private HashMap<String, String> vpidToPidMap = new HashMap<String, String>();

	public final String getProgrammeId(final String vpid) throws ProgrammeIdNotFoundException {
		// containsKey is checked rather than a null result, so a vpid stored with a null pid
		// returns null.
		if (!vpidToPidMap.containsKey(vpid)) {
			throw new ProgrammeIdNotFoundException("Programme Id not found for Vpid: " + vpid);
		} else {
			return vpidToPidMap.get(vpid);

		}
	}

	public final void putProgrammeId(final String vpid, final String pid) {
		// A later put for the same vpid replaces the earlier pid.
		vpidToPidMap.put(vpid, pid);
	}

	public final class ProgrammeIdNotFoundException extends Throwable {

		public ProgrammeIdNotFoundException(final String detailMessage) {
			super(detailMessage);
		}
	}
}
