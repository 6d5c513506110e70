// Stand-in for the Adobe AIR runtime's FREExtension: the entry point the runtime loads from an ANE.
package com.adobe.fre;

public interface FREExtension
{
	void initialize();

	FREContext createContext(String extId);

	void dispose();
}
