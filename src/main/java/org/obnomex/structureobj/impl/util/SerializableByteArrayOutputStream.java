package org.obnomex.structureobj.impl.util;

import java.io.Serializable;

import org.apache.commons.io.output.ByteArrayOutputStream;

/**
 * Extends {@link ByteArrayOutputStream} by implementing Serizlizable.
 *
 */
public class SerializableByteArrayOutputStream
		extends ByteArrayOutputStream
		implements Serializable {

	/**
	 * Constructs this object with the default size
	 */
	public SerializableByteArrayOutputStream() {}
	
	/**
	 * Passes the initial buffer size in bytes to the parent stream.
	 */
	public SerializableByteArrayOutputStream(int size) {
		super(size);
	}
}
