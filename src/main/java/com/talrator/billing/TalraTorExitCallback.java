/*
 * Fans exit decisions out to a list of listeners, whatever the source of the decision. It hands
 * out adapters for GameInterface.GameExitCallback, ExitCallBack and its own listener interface.
 * Each adapter's cancel or confirm call is relayed to every registered listener, in the order they
 * were added.
 */
package com.talrator.billing;

import cn.cmgame.billing.api.GameInterface;
import cn.play.dserv.ExitCallBack;

import java.util.ArrayList;

public class TalraTorExitCallback
{
	/**
	 * Starts with the constructor's listener. Later ones come through addListener, which skips any
	 * listener already present by equals.
	 */
	private ArrayList<ITalraTorExitCallbackListener> listeners;
	public TalraTorExitCallback(ITalraTorExitCallbackListener listener)
	{
		listeners = new ArrayList<ITalraTorExitCallbackListener>();
		listeners.add(listener);
	}
	
	private void addUniqueListener(ITalraTorExitCallbackListener listener)
	{
		if(!listeners.contains(listener)){
			listeners.add(listener);
		}
	}
	
	public void addListener(ITalraTorExitCallbackListener listener){
		addUniqueListener(listener);
	}
	
	/**
	 * Each call returns a new adapter object, but all adapters share this instance's listener
	 * list, so a listener added after the adapter was handed out is still reached.
	 */
	protected GameInterface.GameExitCallback getChinaMobileCallback()
	{
		 return new GameInterface.GameExitCallback() 
		{
            public void onCancelExit() 
            {
                launchOnCancelExit();
            }
            public void onConfirmExit() 
            {
                launchOnConfirmExit();
            }
		};
	}
	public ITalraTorExitCallbackListener getTalraTorCallback()
	{
		return new ITalraTorExitCallbackListener()
		{
			@Override
			public void onCancelExit() 
			{
				launchOnCancelExit();
			}
			@Override
			public void onConfirmExit() 
			{
				launchOnConfirmExit();
			}
		};
	}
	
	public ExitCallBack getTelecomExitCallback()
	{
		return new ExitCallBack()
		{
			@Override
			public void cancel()
			{
				launchOnCancelExit();
			}
			@Override
			public void exit()
			{
				launchOnConfirmExit();
			}
		};
	}
	
	/**
	 * Listeners are called synchronously on the caller's thread, in insertion order. A listener
	 * that throws stops the rest from being notified.
	 */
	protected void launchOnCancelExit()
	{
		for(ITalraTorExitCallbackListener l : listeners)
		{
			l.onCancelExit();
		}
	}
	
	protected void launchOnConfirmExit()
	{
		for(ITalraTorExitCallbackListener l : listeners)
		{
			l.onConfirmExit();
		}
	}
}
