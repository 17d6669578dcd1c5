package unnamed;

public class QueuedCommand extends GameObject {

	private byte index;

	public QueuedCommand(ParamBlock params) {
		super((byte) 11);
		int index = 0;
		// The parameter block holds the world index as a Byte in item 0 and the byte array payload
		// in item 1.
		this.index = ((Byte) params.getItem(index++)).byteValue();
		this.data = (byte[]) params.getItem(index);
	}

	/**
	 * Selects the world index and submits this command to the current map.
	 * 
	 * @return -128
	 */
	public final byte start() {
		GameFacade.setWorldFlag(this.index);
		GameFacade.getCurrentMap().replaceUnit(this);
		return -128;
	}
}
