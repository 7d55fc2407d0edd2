package uk.co.quarator.echo.util.cleansing;

import uk.co.quarator.echo.enumerations.ManagedLabel;

/**
 * Performs validation on label values.
 */
public final class LabelValidator {

	/**
	 * Validates a managed label value. For most managed labels this ensures that the value is contained within 
	 * a predefined list of acceptable values; a hashed id only has to be non-blank.
	 * 
	 * @param managedLabel The managed label which will determine the set of acceptable values.
	 * @param value The value which needs to be checked.
	 * @return True if the label value is acceptable, otherwise false (always false for null).
	 */
	public static boolean isValidManagedLabel(final ManagedLabel managedLabel, final String value){
		
		boolean result = false;
		
		if(value != null){

			// managedLabel must not be null when value is non-null, since switching on a null enum
			// throws.
			switch(managedLabel){
				case IPLAYER_STATE:
					// Matches are exact and case-sensitive, so "Free" or " free" are rejected.
					result = (value.equals("purchased") || value.equals("free")) ? true : false;
					break;
				case STORE_ED_TYPE:
					result = (value.equals("archive") || value.equals("standard")) ? true : false;
					break;
				case IPLAYER_AVAIL:
					result = (value.equals("available") || value.equals("not-available")) ? true : false;
					break;
				case STORE_REFERRAL:
					result = (value.equals("iplayer") || value.equals("store")) ? true : false;
					break;
				case BBC_HASHED_ID:
					// A whitespace-only id is rejected.
					result = (value.trim().length() > 0) ? true : false;
					break;
				// BBC_SITE and EVENT_MASTER_BRAND accept any non-null value, including an empty
				// string.
				default:
					result = true;
					break;
			}
		}
		
		return result;
	}	

}
