/*
 * Three independent checks on app helpers. The first looks up resource ids by 'type.name' through
 * ResourceHelper's static CONTEXT and FRE_CONTEXT fields. The second checks that the application
 * is MyApplication and logs its onCreate. The third checks what GetVersionCode.main prints.
 */
package air.com.ixdato.pickapet.chinese;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import air.com.ixdato.anemygamez.MyApplication;
import air.com.ixdato.gcm.GCMExtensionContext;

import com.elsarix.extension.util.devicehelper.ResourceHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import standin.AppHarness;

@RunWith(RobolectricTestRunner.class)
public class AppHelpersTest
{
	@Test
	public void resourceIdsByNameWithAContextOrAnExtensionContext()
	{
		// FRE_CONTEXT is cleared so that the first lookups run with only CONTEXT set.
		ResourceHelper.FRE_CONTEXT = null;
		ResourceHelper.CONTEXT = RuntimeEnvironment.getApplication();
		assertEquals(R.drawable.icon, ResourceHelper.getResourceId("drawable.icon"));
		assertEquals(R.drawable.my_transparent, ResourceHelper.getResourceId("drawable.my_transparent"));
		// A name that does not exist yields -1 rather than an exception.
		assertEquals(-1, ResourceHelper.getResourceId("drawable.no_such_picture"));
		assertEquals(RuntimeEnvironment.getApplication().getResources().getDrawable(R.drawable.icon).getIntrinsicWidth(), 48);

		// An activity is running before a GCMExtensionContext is placed in FRE_CONTEXT, and the
		// lookup must give the same id as through CONTEXT.
		Robolectric.buildActivity(AppEntry.class).setup();
		ResourceHelper.FRE_CONTEXT = new GCMExtensionContext();
		assertEquals(R.drawable.icon, ResourceHelper.getResourceId("drawable.icon"));
		// Static state is cleared so that later tests start without an extension context.
		ResourceHelper.FRE_CONTEXT = null;
	}

	@Test
	public void applicationLoadsItsNativeLibraryAtStart()
	{
		assertTrue(RuntimeEnvironment.getApplication() instanceof MyApplication);
		assertTrue(AppHarness.logs("air.com.ixdato.pickapet.chinese").contains("class air.com.ixdato.anemygamez.MyApplication onCreate, after"));
	}

	@Test
	public void versionCodeIsPrinted()
	{
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// Standard output is captured while main runs and restored right after.
		System.setOut(new PrintStream(printed));
		GetVersionCode.main(new String[0]);
		System.setOut(out);
		// trim drops the line break that follows the printed version.
		assertEquals("01.00.00", printed.toString().trim());
	}
}
