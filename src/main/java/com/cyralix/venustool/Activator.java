package com.cyralix.venustool;

import java.io.IOException;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.Platform;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * The activator class controls the plug-in life cycle
 */
public class Activator extends AbstractUIPlugin {
    // The shared instance
    private static Activator plugin;
    private static Activator fgInstance;

    /**
     * The constructor
     */
    public Activator() {
        // Set at construction, before start() runs, so getInstance() can return this while
        // getDefault() is still null; stop() never clears it.
        fgInstance = this;
    }

    /*
     * (non-Javadoc)
     * @see org.eclipse.core.runtime.plugins.Plugin#start(org.osgi.framework.BundleContext)
     */
    public void start(BundleContext context) throws Exception {
        super.start(context);
        plugin = this;
    }

    /*
     * (non-Javadoc)
     * @see org.eclipse.core.runtime.plugins.Plugin#stop(org.osgi.framework.BundleContext)
     */
    public void stop(BundleContext context) throws Exception {
        plugin = null;
        super.stop(context);
    }

    /**
     * Returns the shared instance
     *
     * @return the shared instance
     */
    public static Activator getDefault() {
        return plugin;
    }

    public static Activator getInstance() {
        return fgInstance;
    }

    /**
     * File-system path of the root of the "com.cyralix.resources" bundle. Returns null on any
     * OS other than Windows or Linux, or when the URL lookup throws IOException.
     */
    public static String getResourcePath() {
        String resourcePath = null;
        try {
            // On Windows the URL path starts with a slash before the drive, so the first character
            // is dropped, e.g. "/C:/x/" becomes "C:/x/".
            if (TargetOSInfo.isWindows())
                resourcePath = FileLocator.toFileURL(Platform.getBundle("com.cyralix.resources").getEntry("")).getPath()
                        .substring(1);
            else if (TargetOSInfo.isLinux())
                resourcePath = FileLocator.toFileURL(Platform.getBundle("com.cyralix.resources").getEntry(""))
                        .getPath();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return resourcePath;
    }
}
