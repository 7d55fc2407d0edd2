/*
 * Kind of media, audio or video; toString returns the label stored with each constant.
 */
package uk.co.quarator.echo.enumerations;

public enum MediaAvType {

	
	AUDIO("audio"), VIDEO("video");
	
	private final String stringValue;
	
	private MediaAvType(final String value){
		stringValue = value;
	}
	
	@Override
	public final String toString(){
		return stringValue;
	}
}
