package com.talrator.billing;

/**
 * Receives the player's answer to the exit question.
 */
public interface ITalraTorExitCallbackListener
{
	/**
	 * User confirmed the exit should come through
	 */
	public void onConfirmExit();

	/**
	 * User has cancelled his action to exit.
	 */
	public void onCancelExit();
}
