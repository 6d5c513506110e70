// Stand-in for the Adobe AIR runtime's application activity, which runs the game's ActionScript.
// It registers itself as the activity that extension contexts hand out.
package air.com.ixdato.pickapet.chinese;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.adobe.fre.FREContext;

public class AppEntry extends Activity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		FREContext.setRuntimeActivity(this);
		Log.i("AppEntry", "started");
	}
}
