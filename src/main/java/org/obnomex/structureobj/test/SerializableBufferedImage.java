/*
 * A BufferedImage of the given width, height and image type that also declares Serializable and
 * adds nothing else.
 */
package org.obnomex.structureobj.test;

import java.awt.image.BufferedImage;
import java.io.Serializable;

/**
 * Extends {@link BufferedImage} by implementing Serializable.
 */
public class SerializableBufferedImage
		extends BufferedImage
		implements Serializable {

	public SerializableBufferedImage(int width, int height, int imageType) {
		super(width, height, imageType);
	}
}
