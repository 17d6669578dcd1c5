/*
 * Builds a team 1 unit from the world's personTable row, reading items by position and converting
 * times and speeds with GameFacade helpers. Health and mana limits come from the world rather than
 * the row. startFrame, speedX, speedY, moveDelay and cost are static, so each construction
 * overwrites them for every instance.
 */
package unnamed;

public class UnitActor extends GameContext {

	private final int slotCount;

	public final int rank;

	public final int[] spriteFrames;

	public final byte spriteSet;

	public final int duration;

	public final byte[] soundData;

	public final short spawnX;

	public final int spawnY;

	public static short startFrame;

	public static int speedX;

	public static int speedY;

	public static int moveDelay;

	public final int baseDamage;

	public final int radius;

	public final int attackRange;

	public final int cooldown;

	public static int cost;

	public int currentHp;

	public int currentMana;

	public boolean visible2;

	public boolean dead;

	public int stunTimer;

	public Counter targetQueue;

	public boolean attacking;

	public boolean hasTarget;

	public boolean active;

	public boolean stunned;

	public int[] slotStates;

	public long lastTick;

	public Sprite stunBitmap;

	public Sprite bodyBitmap;

	public MonsterSprite[] shadowSlots;

	public UnitActor() {
		team = 1;
		stunBitmap = GameFacade.loadBitmap("stun");
		ParamBlock row = GameFacade.getWorld().personTable;
		playerState = GameFacade.loadBitmap((String)row.getItem(0));
		bodyBitmap = GameFacade.loadBitmap((String)row.getItem(1));
		baseDamage = ((Integer)row.getItem(2)).intValue();
		radius = ((Short)row.getItem(3)).shortValue();
		attackRange = ((Integer)row.getItem(4)).intValue();
		cooldown = ((Integer)row.getItem(5)).intValue();
		cost = ((Integer)row.getItem(6)).intValue();
		spawnX = GameFacade.getWorld().maxHealth;
		spawnY = GameFacade.toFixed(GameFacade.getWorld().maxMana);
		startFrame = ((Short)row.getItem(9)).shortValue();
		UnitActor.speedX = GameFacade.toFixed(((Short)row.getItem(10)).shortValue());
		UnitActor.speedY = GameFacade.toFixed(((Short)row.getItem(11)).shortValue());
		// Item 12 is scaled by 100 and divided by 16, the frame count of one second at 60 ms per
		// frame; an item 12 of 8 gives 800 / 16 = 50.
		UnitActor.moveDelay = GameFacade.toFixed(((Short)row.getItem(12)).shortValue()) / GameFacade.scaleByFrameRate(1000);
		buildAbilityList(GameFacade.getWorld().skillIds);
		spriteFrames = (int[]) row.getItem(14);
		spriteSet = ((Byte)row.getItem(15)).byteValue();
		soundData = (byte[]) row.getItem(16);
		// Millisecond values become frame counts, so 3000 gives 50.
		duration = GameFacade.scaleByFrameRate(((Integer)row.getItem(17)).intValue());
		stunTime = GameFacade.scaleByFrameRate(((Integer)row.getItem(18)).intValue());
		slotCount = ((Byte)row.getItem(19)).byteValue();
		rank = ((Integer)row.getItem(20)).intValue();
		setMovements((byte[]) row.getItem(21));
		setAnimations((byte[]) row.getItem(22));
		stunned = false;
		active = true;
		actor = null;
		velocityX = 0;
		slotStates = new int[slotCount];
		// -128 marks every slot as empty.
		for (int index = 0; index < slotStates.length; index++) {
			slotStates[index] = -128;
		}
		lastTick = 0;
		currentHp = 100;
		currentMana = 100;
		visible2 = false;
		// The health and mana counters start at the world's limits, with mana in fixed point.
		maxHealth = new Counter(spawnX);
		maxMana = new Counter(spawnY);
		score = GameFacade.getWorld().score;
		targetQueue = new Counter(0);
		dead = false;
		stunTimer = 0;
		initSlots();
	}

	private void buildAbilityList(byte[] ids) {
		// One ActionController per id, each with stage set to 100; an empty id array leaves no
		// actions.
		actions = new ActionController[ids.length];
		for (int index = 0; index < actions.length; index++) {
			actions[index] = new ActionController(ids[index]);
			actions[index].stage = 100;
		}
	}

	private void initSlots() {
		// One MonsterSprite per frame of the shadow bitmap, each with state -128, the free-slot
		// marker that spawnFromPool looks for.
		shadowSlots = new MonsterSprite[GameFacade.loadBitmap("shadow").getFrameCount()];
		for (int index = 0; index < shadowSlots.length; index++) {
			shadowSlots[index] = new MonsterSprite((byte) 0);
			shadowSlots[index].state = -128;
		}
	}
}
