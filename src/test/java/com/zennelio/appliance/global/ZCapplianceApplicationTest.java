/*
 * Checks that the app object Robolectric creates from the manifest registers itself as the
 * singleton, leaves a non-empty share-icon file at its path and installs the global
 * uncaught-exception handler.
 */
package com.zennelio.appliance.global;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ZCapplianceApplicationTest {

	@Test
	public void theManifestsApplicationIsCreatedAndSetsItselfUp() {
		assertSame(RuntimeEnvironment.getApplication(), ZCapplianceApplication.getInstance());
		assertTrue(new File(Constant.SHARE_ICON_SD_PATH).length() > 0);
		assertSame(GlobalExceptionHandler.getInstance(), Thread.getDefaultUncaughtExceptionHandler());
	}
}
