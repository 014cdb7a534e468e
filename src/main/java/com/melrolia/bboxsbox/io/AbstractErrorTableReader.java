/*
 * Marker base type for error-table readers that must be closeable.
 */
package com.melrolia.bboxsbox.io;

import java.io.Closeable;

abstract public class AbstractErrorTableReader implements Closeable {
}
