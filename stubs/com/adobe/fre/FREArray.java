// Stand-in for the Adobe AIR runtime's FREArray: an ActionScript Array of FREObjects.
package com.adobe.fre;

public class FREArray extends FREObject
{
	private final FREObject[] items;

	public FREArray(FREObject... items)
	{
		super(null);
		this.items = items;
	}

	public long getLength() throws FREInvalidObjectException, FREWrongThreadException
	{
		return items.length;
	}

	public FREObject getObjectAt(long index) throws FREInvalidObjectException, FREWrongThreadException
	{
		return items[(int) index];
	}
}
