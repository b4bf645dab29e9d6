/*
 * Stand-in for the Eclipse workbench that loads this plug-in. It starts Equinox through Atomos in
 * class-path mode, starts core.runtime and core.variables, installs and starts the data bundles
 * under stubs/bundles/, then does the workbench's part: new Activator() and start(context).
 * The UI bundles stay unresolved; the console view and the workbench are not available here.
 */
package com.cyralix.venustool.host;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.apache.felix.atomos.Atomos;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.launch.Framework;

import com.cyralix.venustool.Activator;

public class StandInHost {
	private static Framework framework;
	private static Activator activator;

	/** Starts the host once per JVM and returns the started plug-in. */
	public static synchronized Activator start() throws Exception {
		if (framework != null) {
			return activator;
		}
		File target = new File("target").getAbsoluteFile();
		Map<String, String> props = new HashMap<>();
		props.put("osgi.install.area", new File(target, "install").toURI().toString());
		props.put("osgi.instance.area", new File(target, "workspace").toURI().toString());
		props.put("org.osgi.framework.storage", new File(target, "osgi-storage").getPath());
		props.put("org.osgi.framework.storage.clean", "onFirstInit");
		Framework started = Atomos.newAtomos().newFramework(props);
		started.start();
		BundleContext context = started.getBundleContext();
		for (Bundle bundle : context.getBundles()) {
			String name = bundle.getSymbolicName();
			if ("org.eclipse.core.runtime".equals(name) || "org.eclipse.core.variables".equals(name)) {
				bundle.start();
			}
		}
		File[] dirs = new File("stubs/bundles").getAbsoluteFile().listFiles(File::isDirectory);
		for (File dir : dirs) {
			context.installBundle("reference:" + dir.toURI()).start();
		}
		framework = started;
		activator = new Activator();
		activator.start(context);
		return activator;
	}

	public static BundleContext context() {
		return framework.getBundleContext();
	}

	public static void main(String[] args) throws Exception {
		Activator plugin = start();
		System.out.println("Plug-in active: " + (Activator.getDefault() == plugin));
		System.out.println("Resource path: " + Activator.getResourcePath());
		plugin.stop(context());
		framework.stop();
		framework.waitForStop(10000);
	}
}
