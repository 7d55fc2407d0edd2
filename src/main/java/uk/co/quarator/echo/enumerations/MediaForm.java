/*
 * Short or long media form; toString returns the label stored with each constant.
 */
package uk.co.quarator.echo.enumerations;

public enum MediaForm {

	SHORT("short"), LONG("long");
	
	private final String stringValue;
	
	private MediaForm(final String value){
		stringValue = value;
	}
	
	@Override
	public final String toString(){
		return stringValue;
	}
}
