/*
 * Window states, each carrying a descriptive label returned by toString and a shorter code
 * returned by getCSString; NORMAL and RESIZED share the code "norm".
 */
package uk.co.quarator.echo.enumerations;

public enum WindowState{
	NORMAL("normal", "norm"),
	FULL("full", "full"),
	MINIMISED("minimised", "min"),
	MAXIMISED("maximised", "max"),
	RESIZED("resized", "norm");

	private final String stringValue;
	private final String csValue;

	private WindowState(String value, String csValue){
		stringValue = value;
		this.csValue = csValue;
	}

	@Override
	public final String toString(){
		return stringValue;
	}

	public final String getCSString(){ return csValue; }
}
