package ixnolin.util;

import java.io.OutputStream;

/**
 * Drops everything written to it.
 */
public class NullOutputStream extends OutputStream {

	@Override
	public void write(int b) {
	}
}
