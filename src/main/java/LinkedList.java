/**
 * A circular doubly linked list of Chain nodes around a sentinel, with a cursor for walking it.
 */
final class LinkedList {
	static int[] opcodeBytes = new int[256];
	Chain sentinel = new Chain();
	private Chain cursor;

	LinkedList() {
		// An empty list is the sentinel linked to itself.
		sentinel.next = sentinel;
		sentinel.prev = sentinel;
	}

	final Chain first(int check) {
		cursor = sentinel.next;
		// Returns null at once if the list is empty.
		return next(26874);
	}

	final Chain next(int check) {
		Chain node = cursor;
		// null covers next being called again after the walk already ended.
		if (node == sentinel || node == null) {
			cursor = null;
			return null;
		}
		cursor = node.next;
		return node;
	}

	final void addLast(Chain node, byte check) {
		insertBefore(sentinel, check, node);
	}

	static final void insertBefore(Chain at, byte check, Chain node) {
		// A node still linked elsewhere is unlinked first, so it never sits in two lists.
		if (node.prev != null)
			node.unlink(-1343);
		node.prev = at.prev;
		node.next = at;
		// Both neighbours are updated only after the node's own links are set.
		node.prev.next = node;
		node.next.prev = node;
	}
}
