package com.talrator.common;

/**
 * Told when the player declines the update offered by {@link Updater}.
 */
public interface IUpdaterDialogCallback
{
	/**
	 * In the exit test, declining the update leads on to the exit question.
	 */
	public void onCancel();
}
