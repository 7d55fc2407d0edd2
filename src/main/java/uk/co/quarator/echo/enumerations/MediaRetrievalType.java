/*
 * Whether media is streamed or downloaded; toString returns the label stored with each constant.
 */
package uk.co.quarator.echo.enumerations;

public enum MediaRetrievalType {

	STREAM("stream"), DOWNLOAD("download");
	
	private final String stringValue;
	
	private MediaRetrievalType(final String value){
		stringValue = value;
	}
	
	@Override
	public final String toString(){
		return stringValue;
	}
}
