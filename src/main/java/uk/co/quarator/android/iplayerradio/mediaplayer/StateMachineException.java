/*
 * Unchecked exception for lifecycle methods called from a disallowed player state.
 */
package uk.co.quarator.android.iplayerradio.mediaplayer;

public class StateMachineException extends IllegalStateException {
	private static final long serialVersionUID = -7293177615740034942L;

	public StateMachineException() {
		
	}

	/**
	 * The message reads, for example, "Attempt to call lifecycle method stop from state IDLE".
	 */
	public StateMachineException(String methodName, MediaPlayerStateWrapper.State currentState) {
		super("Attempt to call lifecycle method " + methodName
				+ " from state " + currentState);
	}
}
