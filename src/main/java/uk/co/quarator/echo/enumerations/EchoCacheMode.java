package uk.co.quarator.echo.enumerations;

/**
 * Enum mapping the available values which determine how ECHO caches hits when it
 * finds itself unable to report directly to the remote data collector. 
 */
public enum EchoCacheMode {
	
	/** 
	 * Only cache those label-sets that are deemed to be from an 
	 * offline device.
	 */
	 OFFLINE("offline"),
	
	/** 
	 * Cache all hits when online-status is unknown. 
	 */
	 ALL("all"),
	
	/** 
	 * Cache all hits when online-status is unknown except for 
	 * hits relating to audio/video streaming consumption. 
	 */
	 NON_AV("non-av");
	
	 private final String stringValue;

	private EchoCacheMode(final String value){
		stringValue = value;
	}

	/**
	 * Converts the echo cache mode enum to a descriptive String value.
	 * 
	 * @return The enum value as a String.
	 */
	@Override
	public final String toString(){
		return stringValue;
	}
	
	/**
	 * Converts the string to the corresponding EchoCacheMode, ignoring case.
	 * 
	 * @return The value of the string as an <code>EchoCacheMode</code>.
	 */
	 public static EchoCacheMode fromString(final String value){
		
		// Null is rejected explicitly so the caller gets a clear message instead of a bare
		// dereference error.
		if(value == null) throw new NullPointerException("Cannot map null to Enum type.");
		
		// Matches the string value, not the constant name: "Non-Av" maps to NON_AV, but "NON_AV"
		// matches nothing.
		for(EchoCacheMode mode : EchoCacheMode.values()){
			if(value.equalsIgnoreCase(mode.stringValue)){
				return mode;
			}
		}
		
		// Unmatched strings always throw, whether or not debug mode is on.
		throw new IllegalArgumentException("Provided string does not map to enum type."); 
	}
}
