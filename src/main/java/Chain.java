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

	/**
	 * Detaches this node from its neighbours. A node whose prev is null counts as unlinked, so a
	 * second call does nothing.
	 */
	final void unlink(int i) {
		try {
			unlinkCount++;
			if (!(prev == null)) {
				if (i != -1343)
					state = -110;
				// Assumes next is non-null whenever prev is; a linked node always has both
				// neighbours.
				prev.next = next;
				next.prev = prev;
				prev = null;
				next = null;
			}
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, new StringBuffer("fb.W(").append(i).append(')').toString());
		}
	}

	// Quicksorts is[lower..upper] in place, moving obs along with it.
	static final void sortParallel(Object[] obs, int upper, int[] is, int dummy, int lower) {
		try {
			if (upper > lower) {
				int mid = (lower + upper) / 2;
				int l = lower;
				int ii = is[mid];
				is[mid] = is[upper];
				is[upper] = ii;
				Object object = obs[mid];
				obs[mid] = obs[upper];
				obs[upper] = object;
				for (int k = lower; k < upper; k++) {
					// Adding k & 1 makes the test strict on even k and non-strict on odd k. Keys
					// equal to the pivot are split between both sides, so a run of equal keys does
					// not always recurse on one side.
					if (is[k] < ii + (k & 1)) {
						int l_0_ = is[k];
						is[k] = is[l];
						is[l] = l_0_;
						Object object_1_ = obs[k];
						obs[k] = obs[l];
						obs[l++] = object_1_;
					}
				}
				is[upper] = is[l];
				// l is the pivot's final slot: everything left of it is smaller, everything right
				// of it is not.
				is[l] = ii;
				obs[upper] = obs[l];
				obs[l] = object;
				sortParallel(obs, l + -1, is, dummy, lower);
				sortParallel(obs, upper, is, 12607, l + 1);
			}
			sortCount++;
			if (dummy != 12607)
				state = 13;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e,
					new StringBuffer("fb.AA(").append(obs != null ? "{...}" : "null").append(',').append(upper)
							.append(',').append(is != null ? "{...}" : "null").append(',').append(dummy).append(',')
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
