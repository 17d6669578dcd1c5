/*
 * Loads a record through GameFacade.loadRecord and checks that each stored type comes back as the
 * matching Java value: byte, short, int, string, arrays, null and a nested ParamBlock; a name with
 * no record gives null.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class TableLoaderTest {

	@Test
	public void readsEveryTypeWithNestingAndOneRowCountPerItem() throws Exception {
		Game.boot();
		ParamBlock table = GameFacade.loadRecord("test_table");
		assertEquals(9, table.size());
		assertEquals(new Byte((byte) -5), table.getItem(0));
		assertEquals(new Short((short) 300), table.getItem(1));
		assertEquals(new Integer(70000), table.getItem(2));
		assertEquals("two words & more", table.getItem(3));
		assertArrayEquals(new byte[] { 1, -2, 3 }, (byte[]) table.getItem(4));
		// An empty array still comes back as a short[] of length 0 rather than as null.
		assertEquals(0, ((short[]) table.getItem(5)).length);
		assertArrayEquals(new int[] { 100000, -7 }, (int[]) table.getItem(6));
		// Item 7 is stored as null and reads back as null.
		assertNull(table.getItem(7));
		ParamBlock nested = (ParamBlock) table.getItem(8);
		assertEquals(2, nested.size());
		// Nested blocks are read to any depth: item 8 holds a block whose item 1 is itself a
		// block.
		assertEquals("inner", ((ParamBlock) nested.getItem(1)).getItem(0));
	}

	@Test
	public void anAbsentTableIsNull() throws Exception {
		Game.boot();
		assertNull(GameFacade.loadRecord("no_such_table"));
	}
}
