/**
 * Mutable link node with volatile value and state, next, hash and size fields.
 */
public class Node {
	public volatile Object value;

	Object extra;

	Node next;

	int hash;

	public volatile int state = 0;

	public int size;

}
