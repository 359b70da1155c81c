/*
 * Declares five operations on indexed int values and one that takes an AWT Component; two of them
 * may throw checked exceptions.
 */
import java.awt.Component;

public interface ValueHandler {

	int lookupValue(int index, boolean flag);

	void setValue(int index, int value);

	void drawComponent(boolean init, Component target, boolean reset, int mode) throws Exception;

	void fillValues(int dirty, int[] values);

	void adjustValue(int index, int delta);

	void setRange(int index, int min, int max) throws Exception;
}
