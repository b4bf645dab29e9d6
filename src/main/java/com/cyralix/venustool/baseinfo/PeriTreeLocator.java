/*
 * Lets callers decide how a path string is turned into an InputStream.
 */
package com.cyralix.venustool.baseinfo;

import java.io.InputStream;

/**
 * Opens the resource at the given path as a stream.
 */
public interface PeriTreeLocator {
    InputStream open(String classPath);
}
