/*
 * Pairs a short array, whose length size() reports, with an index-addressed item vector.
 */
package unnamed;

import java.util.Vector;

public class ParamBlock {
  public short[] shortValues;
  public Vector items = new Vector();

  public final int size() {
    return shortValues.length;
  }

  public final Object getItem(int index) {
    return items.elementAt(index);
  }
}
