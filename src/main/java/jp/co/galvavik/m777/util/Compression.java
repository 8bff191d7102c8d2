/*
 * Compresses and expands whole byte arrays in memory with java.util.zip's Deflater and Inflater,
 * copying output through a 1024-byte buffer into a ByteArrayOutputStream. The finally blocks end
 * the native zlib state on every exit, including the early returns.
 */
package jp.co.galvavik.m777.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

public final class Compression {

    public static byte[] deflate(final byte[] data) {
        final Deflater deflater = new Deflater();
        deflater.setInput(data);
        // finish() marks all input as given, so deflate keeps emitting output until finished()
        // turns true instead of holding data back for more input.
        deflater.finish();

        final byte[] buffer = new byte[1024];
        final ByteArrayOutputStream bo = new ByteArrayOutputStream();
        try {
            while (!deflater.finished()) {
                final int numWritten = deflater.deflate(buffer);
                bo.write(buffer, 0, numWritten);
            }
            return bo.toByteArray();
        } finally {
            deflater.end();
            try {
				bo.close();
			}
			catch (final IOException e) {
				;
			}
        }
    }

    // returns an empty array if the data is not valid deflate data
    public static byte[] inflate(final byte[] data) {
        final Inflater inflater = new Inflater();
        inflater.setInput(data);

        final byte[] buffer = new byte[1024];
        final ByteArrayOutputStream bo = new ByteArrayOutputStream();
        try {
            while (!inflater.finished()) {
                final int numWritten;
                try {
                    numWritten = inflater.inflate(buffer);
                } catch (final DataFormatException e) {
                    return new byte[0];
                }
                // A step that writes nothing, is not at the end, and needs input or a dictionary
                // means the data is truncated or depends on a dictionary; without this check the
                // loop would spin forever.
                if (numWritten == 0 && !inflater.finished()
                        && (inflater.needsInput() || inflater.needsDictionary())) {
                    return new byte[0];
                }
                bo.write(buffer, 0, numWritten);
            }
            return bo.toByteArray();
        } finally {
            inflater.end();
            try {
				bo.close();
			}
			catch (final IOException e) {
				;
			}
        }
    }
}
