/*
 * Constructing an instance creates a SparseIntArray and a HashMap and keeps neither.
 */
package app.buffers;

import android.util.SparseIntArray;

import java.util.HashMap;

public class ScratchBuffers {
	public ScratchBuffers() {
		new SparseIntArray();
		new HashMap<String, String>();
	}
}
