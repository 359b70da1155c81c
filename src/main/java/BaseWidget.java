/**
 * Abstract Chain subclass that adds only an int index field.
 */
abstract class BaseWidget extends Chain {

	int index;

	public BaseWidget() {
		/* empty */
	}
}
