/*
 * Starts the plugin through StandInHost and checks that Activator and GeneralPathUtil report the
 * same resource folder and that ${env_var:HOME} resolves to HOME; it then stops and restarts the
 * plugin.
 */
package com.cyralix.venustool;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.io.File;

import org.junit.jupiter.api.Test;

import com.cyralix.venustool.host.StandInHost;

class ActivatorTest {

	@Test
	void startsInHostAndLocatesResources() throws Exception {
		Activator plugin = StandInHost.start();
		assertSame(plugin, Activator.getDefault());
		String resources = new File("stubs/bundles/com.cyralix.resources").getAbsolutePath() + "/";
		assertEquals(resources, Activator.getResourcePath());
		assertEquals(resources, GeneralPathUtil.ResourcePath);
		assertEquals(System.getenv("HOME"), TargetOSInfo.performStringSubstitution("${env_var:HOME}"));

		// After stop, getDefault is null while getInstance still returns the same plugin; the
		// finally restarts it so that later tests find it running.
		plugin.stop(StandInHost.context());
		try {
			assertNull(Activator.getDefault());
			assertSame(plugin, Activator.getInstance());
		} finally {
			plugin.start(StandInHost.context());
		}
	}
}
