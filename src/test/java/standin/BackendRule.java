package standin;

import org.junit.rules.ExternalResource;

/** Runs the backend stand-in for each test of the class that holds this rule. */
public class BackendRule extends ExternalResource
{
	public Backend backend;

	@Override
	protected void before() throws Throwable
	{
		// A new backend for each test, so requests received by one test never show in the next.
		backend = Backend.start();
	}

	@Override
	protected void after()
	{
		backend.stop();
	}
}
