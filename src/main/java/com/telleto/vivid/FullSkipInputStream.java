/*
 * Makes skip advance the full requested count unless the stream ends first.
 */
package com.telleto.vivid;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

public class FullSkipInputStream extends FilterInputStream {
	public FullSkipInputStream(InputStream in) {
		super(in);
	}

	@Override
	public long skip(long size) throws IOException {
		long toDo = size;
		while (toDo > 0) {
			long halfWay = in.skip(toDo);
			// A zero skip does not mean end of stream; reading one byte tells the two apart.
			if (halfWay == 0) {
				if (read() < 0)
					return (size - toDo);
				// Nothing was skipped, so one byte was read instead.
				halfWay = 1;
			}
			toDo -= halfWay;
		}

		return size - toDo;
	}
}
