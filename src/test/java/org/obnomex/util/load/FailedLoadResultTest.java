package org.obnomex.util.load;

import java.util.ArrayList;
import java.util.List;

import junit.framework.TestCase;

/**
 * A failure reported through LoadResultHelper.failed counts as an error of the load (it makes
 * StructureLoader drop the entry and LoadRunner restore backed-up tables); a warning does not.
 */
public class FailedLoadResultTest extends TestCase {

	public void testFailedIsAnErrorAndWarnIsNot() {
		List results = new ArrayList();
		// A warning may come without an exception.
		new LoadResultHelper(FailedLoadResultTest.class, results, "9XYZ").warn(null, "only a warning");
		assertFalse(DataLoaderUtil.hasErrors(results));
		new LoadResultHelper(FailedLoadResultTest.class, results, "9XYZ").failed(new RuntimeException("x"), "it failed");
		assertTrue(DataLoaderUtil.hasErrors(results));
		// The error message is the text given to failed, not the text of the exception.
		assertEquals("it failed", DataLoaderUtil.getErrorMessage(results));
	}
}
