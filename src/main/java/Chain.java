/**
 * Doubly linked list node with static helpers. unlink detaches a node by joining its neighbours
 * and clearing its own links. sleepFor pauses the calling thread. sortParallel quicksorts an int
 * key array and makes every swap in a companion object array too, so each object stays beside its
 * key. Runtime failures are rethrown through ErrorWrapper with text naming the call.
 */
class Chain {

	/**
	 * Sleeps for ms milliseconds, and with shouldFibreYield one millisecond more. An interrupt ends
	 * the sleep early and is swallowed, so the thread's interrupted status stays cleared.
	 */
	static final void sleepFor(boolean shouldFibreYield, long ms) {
		try {
			sleepCount++;
			try {
				Thread.sleep(ms);
				if (shouldFibreYield) {
					sleepFor(false, 1L);
				}
			} catch (InterruptedException e) {
				return;
			}
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, new StringBuffer("fb.BA(").append(shouldFibreYield).append(',').append(ms)
					.append(')').toString());
		}
	}

	final void unlink(int i) {
		try {
			unlinkCount++;
			// A null prev marks a node already out of a chain, so a second unlink does nothing;
			// when prev is set, next is dereferenced and must be non-null.
			if (!(prev == null)) {
				if (i != -1343)
					state = -110;
				prev.next = next;
				next.prev = prev;
				prev = null;
				next = null;
			}
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, new StringBuffer("fb.W(").append(i).append(')').toString());
		}
	}

	// Quicksorts keys[lower..upper] in place, moving objects along with it.
	static final void sortParallel(Object[] objects, int upper, int[] keys, int dummy, int lower) {
		try {
			if (upper > lower) {
				// The middle element is the pivot. It is parked at upper while partitioning and
				// then swapped into slot l, where l counts the keys placed left of it.
				int mid = (lower + upper) / 2;
				int l = lower;
				int pivot = keys[mid];
				keys[mid] = keys[upper];
				keys[upper] = pivot;
				Object pivotObject = objects[mid];
				objects[mid] = objects[upper];
				objects[upper] = pivotObject;
				for (int k = lower; k < upper; k++) {
					// A key equal to the pivot goes left only at odd k. With pivot 5, keys[3]=5
					// moves left but keys[4]=5 stays right.
					if (keys[k] < pivot + (k & 1)) {
						int swapKey = keys[k];
						keys[k] = keys[l];
						keys[l] = swapKey;
						Object swapObject = objects[k];
						objects[k] = objects[l];
						objects[l++] = swapObject;
					}
				}
				keys[upper] = keys[l];
				keys[l] = pivot;
				objects[upper] = objects[l];
				objects[l] = pivotObject;
				sortParallel(objects, l - 1, keys, dummy, lower);
				sortParallel(objects, upper, keys, 12607, l + 1);
			}
			sortCount++;
			if (dummy != 12607)
				state = 13;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e,
					new StringBuffer("fb.AA(").append(objects != null ? "{...}" : "null").append(',').append(upper)
							.append(',').append(keys != null ? "{...}" : "null").append(',').append(dummy).append(',')
							.append(lower).append(')').toString());
		}
	}

	public Chain() {
	}

	Chain next;
	Chain prev;
	static int[] scratch;
	static int[] table;
	static int sortCount;
	static int sleepCount;
	static int unlinkCount;
	static int state = 0;
	static int index = 0;
	static int[] sequenceOptions;
}
