// Stand-in for the Adobe AIR runtime's FREObject: an ActionScript value of type String, int, Number or
// Boolean. Reading it as another type throws FRETypeMismatchException, as the runtime does.
package com.adobe.fre;

/**
 * Unlike the AIR runtime's FREObject, this stub has no getProperty, setProperty, callMethod or
 * class-name newObject, so only the four plain value types can be made and read.
 */
public class FREObject
{
	private final Object value;

	protected FREObject(Object value)
	{
		this.value = value;
	}

	public static FREObject newObject(String value) throws FREWrongThreadException
	{
		return new FREObject(value);
	}

	public static FREObject newObject(int value) throws FREWrongThreadException
	{
		return new FREObject(value);
	}

	public static FREObject newObject(double value) throws FREWrongThreadException
	{
		return new FREObject(value);
	}

	public static FREObject newObject(boolean value) throws FREWrongThreadException
	{
		return new FREObject(value);
	}

	private <T> T as(Class<T> type) throws FRETypeMismatchException
	{
		if (!type.isInstance(value))
			throw new FRETypeMismatchException("Expected " + type.getSimpleName() + " but the object holds " + (value == null ? "null" : value.getClass().getSimpleName()));
		return type.cast(value);
	}

	public String getAsString() throws FRETypeMismatchException, FREInvalidObjectException, FREWrongThreadException, IllegalStateException
	{
		return as(String.class);
	}

	public int getAsInt() throws FRETypeMismatchException, FREInvalidObjectException, FREWrongThreadException, IllegalStateException
	{
		if (value instanceof Double && (Double) value == Math.rint((Double) value))
			return ((Double) value).intValue();
		return as(Integer.class);
	}

	public double getAsDouble() throws FRETypeMismatchException, FREInvalidObjectException, FREWrongThreadException, IllegalStateException
	{
		if (value instanceof Integer)
			return (Integer) value;
		return as(Double.class);
	}

	public boolean getAsBool() throws FRETypeMismatchException, FREInvalidObjectException, FREWrongThreadException, IllegalStateException
	{
		return as(Boolean.class);
	}

	@Override
	public String toString()
	{
		return String.valueOf(value);
	}
}
