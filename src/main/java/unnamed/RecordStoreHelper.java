/*
 * Wraps one RMS record store, opened or created by name in the constructor, and addresses its
 * records by zero-based index. RMS record IDs start at 1, so write and read add one to the index
 * and index 0 maps to record 1. Store exceptions are printed and then dropped, so callers see no
 * error.
 */
package unnamed;

import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreFullException;
import javax.microedition.rms.RecordStoreNotFoundException;
import javax.microedition.rms.RecordStoreNotOpenException;

public class RecordStoreHelper {
	private RecordStore store;
	private String storeName;

	public RecordStoreHelper(String name) {
		open(name);
	}

	private final void open(String name) {
		try {
			storeName = name;
			store = RecordStore.openRecordStore(storeName, true, RecordStore.AUTHMODE_PRIVATE, true);
		} catch (RecordStoreFullException e) {
			e.printStackTrace();
		} catch (RecordStoreNotFoundException e) {
			e.printStackTrace();
		} catch (RecordStoreException e) {
			e.printStackTrace();
		}
	}

	public final void append2(byte[] data) {
		try {
			store.addRecord(data, 0, data.length);
		} catch (RecordStoreNotOpenException e) {
			e.printStackTrace();
		} catch (RecordStoreException e) {
			e.printStackTrace();
		}
	}

	/**
	 * When the store holds fewer records than index + 1, the data is appended instead and takes
	 * the store's next ID; write(0, data) on an empty store creates record 1.
	 */
	public final void write(int index, byte[] data) {
		index++;
		try {
			if (size() < index) {
				append2(data);
				return;
			}

			store.setRecord(index, data, 0, data.length);
		} catch (RecordStoreNotOpenException e) {
			e.printStackTrace();
		} catch (InvalidRecordIDException e) {
			e.printStackTrace();
		} catch (RecordStoreException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns 0 when the store is not open.
	 */
	public final int size() {
		try {
			return store.getNumRecords();
		} catch (RecordStoreNotOpenException e) {
			e.printStackTrace();
			return 0;
		}
	}

	public final byte[] read(int index) {
		index++;
		// An index beyond the record count prints the count and returns null, as does any store
		// exception.
		if (size() < index) {
			System.out.println("getRecordNum < index length == " + size());
			return null;
		}
		try {
			return store.getRecord(index);
		} catch (RecordStoreNotOpenException e) {
			e.printStackTrace();
		} catch (InvalidRecordIDException e) {
			e.printStackTrace();
		} catch (RecordStoreException e) {
			e.printStackTrace();
		}
		return null;
	}

}
