/*
 * Looks up Android resource ids by name through reflection on the app's generated R class, whose
 * nested classes (such as R$drawable) hold the ids as static fields. Each lookup loads
 * "<package>.R", walks its nested classes and matches the part of each class name after '$'
 * against the requested subclass. The single lookup returns -1 and the array lookup returns null
 * when reflection throws, while listResources only writes what it finds to the log.
 */
package com.elsarix.extension.util.devicehelper;

import android.util.Log;

import java.lang.reflect.Array;
import java.lang.reflect.Field;

public class Resources
{

	private static String TAG = "HelperResources";

	
    /**
     * Resource helper: used to find resources by their string name
     * @param _packageName
     * @param _subClass
     * @param _fieldName
     * @return int Resource Id
     */
    public static int getResourceIdByName( String _packageName, String _subClass, String _fieldName )
    {
        // Stays 0 when no nested class name matches _subClass, because the loop then ends without
        // assigning.
        int res = 0;
        try
        {
        for ( int n=0; n < Class.forName( _packageName+".R" ).getClasses().length; n++ )
        {
              // A nested class name has the form package.R$subclass, so index 1 after splitting on
              // '$' is the subclass part, e.g. "drawable" for R$drawable.
              if ( Class.forName( _packageName+".R" ).getClasses()[n].getName().split("\\$")[1].equals( _subClass ) )
                    {
                          if ( null != Class.forName( _packageName+".R" ).getClasses()[n] )
                          res = Class.forName( _packageName+".R" ).getClasses()[n]
                                                                                .getField( _fieldName )
                                                                                .getInt( Class.forName( _packageName+".R" ).getClasses()[n] );
                          // Reached only after the field was read; a missing field throws
                          // NoSuchFieldException into the catch instead.
                          break;
                    }
              }
        }
        catch ( Exception e )
        {
              Log.d(TAG, e.getMessage() );
              // Any reflection failure, such as no R class in the package or no such field, yields
              // -1 instead of an exception.
              res = -1;
        }
        return res;
    }
    
    
    /**
     * Resource helper: used to find resource arrays by their string name
     * @param _packageName
     * @param _subClass
     * @param _fieldName
     * @return int[] Resource Ids
     */
    public static int[] getResourceIdsByName( String _packageName, String _subClass, String _fieldName )
    {
        int[] res = null;
        try
        {
        for ( int n=0; n < Class.forName( _packageName+".R" ).getClasses().length; n++ )
        {
              if ( Class.forName( _packageName+".R" ).getClasses()[n].getName().split("\\$")[1].equals( _subClass ) )
                    {
                          if ( null != Class.forName( _packageName+".R" ).getClasses()[n] )
            			  {
                        	  // The field is read as a plain Object so the array can be copied
                        	  // element by element; a field that is not an array makes
                        	  // Array.getLength throw, which ends in null.
                        	  Object _array = Class.forName( _packageName+".R" ).getClasses()[n]
                                                                       					  .getField( _fieldName )
                                                                       					  .get( Class.forName( _packageName+".R" ).getClasses()[n] );
                        	  res = new int[Array.getLength(_array)];
                        	  for (int i = 0; i < res.length; ++i) 
                        	  {
                        	      // Array.getInt converts each element in turn; e.g. a field
                        	      // holding {5, 7} gives res = [5, 7].
                        	      res[i] = Array.getInt(_array, i);
                        	  }
                        	  
            			  }
                          break;
                    }
              }
        }
        catch ( Exception e )
        {
              Log.d(TAG, e.getMessage() );
              res = null;
        }
        return res;
    }
    
    
    
    public static void listResources( String _packageName )
    {
    	Log.d("listResources", _packageName);
    	try
        {
	        Log.d("listResources", Class.forName( _packageName+".R" ) + ", " + Class.forName( _packageName+".R" ).getClasses() );
	        for ( int n=0; n < Class.forName( _packageName+".R" ).getClasses().length; n++ )
	        {
	              Field fields[]= Class.forName( _packageName+".R" ).getClasses()[n].getFields();
	            	  
	              for (int i=0; i<fields.length; ++i)
	              {
	            	  // Logs one line per public field: the nested class name, "::" and the field
	            	  // name, e.g. pkg.R$drawable::logo.
	            	  Log.d(TAG, Class.forName( _packageName+".R").getClasses()[n].getName() + "::"+ fields[i].getName() );
	              }
	        }
        }
        catch ( Exception e )
        {
              Log.d(TAG, e.getMessage() );
        }
    	
    }

}
