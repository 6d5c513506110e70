package com.elsarix.extension.util.devicehelper;

import android.content.Context;

import com.adobe.fre.FREContext;

/**
 * Resolves Android resource ids either through the AIR native extension context or, when none is
 * set, by reflection on the app's generated R class.
 */
public class ResourceHelper
{
	public static FREContext 	FRE_CONTEXT;	
	public static Context		CONTEXT;
	
	
	/**
	 * FRE_CONTEXT wins when both are set; with neither set the CONTEXT branch throws a
	 * NullPointerException.
	 */
	private static String getPackageName()
	{
		if (FRE_CONTEXT != null)
		{
			return FRE_CONTEXT.getActivity().getPackageName();
		}
		else
		{
			return CONTEXT.getPackageName();
		}
	}

	
	
	/**
	 * Get resource id from reference string. Without an FRE context the reference
	 * is expected in the form "subclass.field", eg drawable.logo
	 * 
	 * @param _reference
	 * @return resource id
	 */
	public static int getResourceId( String _reference )
	{
		int resourceId = -1;

		if (FRE_CONTEXT != null)
		{
			resourceId = FRE_CONTEXT.getResourceId( _reference );			
		}
		else
		{
			// A reference without a dot gives a one-element array, so reading the second part
			// throws ArrayIndexOutOfBoundsException.
			String _fieldParts[] = _reference.split("\\.");
			resourceId = Resources.getResourceIdByName(getPackageName(), _fieldParts[0], _fieldParts[1] );						
		}	
		return resourceId;
	}
	
	
	/**
	 * Get resource ids from reference string
	 * @param _reference
	 * @return resource ids
	 */
	public static int[] getResourceIds( String _reference )
	{
		int[] resourceIds;
		
		if (FRE_CONTEXT != null)
		{
			// Through the FRE context only a single id is looked up, wrapped in a one-element
			// array.
			resourceIds = new int[] { FRE_CONTEXT.getResourceId( _reference ) };
		}
		else
		{
			String _fieldParts[] = _reference.split("\\.");
			resourceIds = Resources.getResourceIdsByName(getPackageName(), _fieldParts[0], _fieldParts[1] );
		}
		return resourceIds;
	}
	
	
}
