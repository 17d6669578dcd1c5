/*
 * Holds one loaded map: its drawing layers, tile map, player, enemies, NPCs, dialogs, particle
 * emitters, collision triggers, slot groups and HUD, each built from map records fetched through
 * GameFacade. runLoadStep builds it in steps 0 to 12, which must run in order because later steps
 * read what earlier ones made. On each frame, update steps the slot groups and, once every one is
 * finished, moves the layers, actors, camera and triggers. animate then finishes the layers,
 * emitters and HUD, and onRender draws everything. Key handlers offer each key to UnitManager
 * before the player.
 */
package unnamed;

public class Stage extends UnitManager
{
    public PlayerController    player;
    /**
     * One controller per enemy record. removeEnemy nulls entries in place, so any loop over this
     * array must skip nulls.
     */
    public PlayerController2[] enemies;
    /** base layers all stage items build upon */
    private ScaledSprite[]     layers;

    /** stage camera used for positioning and tracking */
    public ScrollController viewport;
    /** stage width */
    public int              width;
    /** stage height */
    public int              height;
    /**
     * tileLayerIndex may be negative to keep the tile map out of every layer. The player and enemy
     * indices are used unchecked and must be valid positions in layers.
     */
    private byte tileLayerIndex, enemyLayerIndex, playerLayerIndex;
    /** layer indices used when adding items and objects */
    public byte itemLayerIndex, objectLayerIndex;
    /**
     * Byte lists read from the data record. linkCollisions resolves deathEvent through findUnit
     * and spawns startEvent through spawnFromData.
     */
    private byte[] startEvent;
    private byte[] deathEvent;
    private int    startOffset;
    /**
     * Static, so the table outlives dispose and reset and is shared by every Stage instance.
     */
    private static short[] tableData;
    /**
     * dispose never clears these two fields, so the limits reach the next initWorld after a reset.
     */
    private Counter maxHealth   = null;
    private Counter maxMana  = null;

    /** stage particle emitters */
    private ParticleEmitter[] shooters;
    /** stage dialogs */
    private UnitDefinition[] dialogs;
    /** stage npcs */
    private MovingSprite[]   npcs;
    /** N stage slots */
    private EffectGroup[]  slots;
    /** stage collision interaction manager */
    private ZoneTrigger[] collideObjects;
    /** the sign shown over the stage */
    private AnimatedDialog sign;
    /** stage tile map implementions */
    public TileMap  world;
    /** stage hud manager */
    public HudPanel hud;

    /**
     * Registers this stage with GameFacade first. reset then leaves only 15 empty slots, and all
     * map content arrives later through runLoadStep.
     */
    public Stage()
    {
        GameFacade.setCurrentMap(this);
        reset();
    }

    private void loadData()
    {
        // Needs steps 0 and 1 done, because the tile map is added to layers and the player built
        // in initWorld is positioned and added to its layer.
        ParamBlock fixedA = (ParamBlock) GameFacade.loadMapRecord( "data" ).getItem( 0 );

        this.startEvent     = (byte[]) fixedA.getItem( 0 );
        this.deathEvent      = (byte[]) fixedA.getItem( 1 );
        this.width                = ((Integer) fixedA.getItem( 2 )).intValue();

        // The tile map is narrower than the stage by GameConstants.screenWidth; the stage width
        // itself is kept unchanged for the spawn-side test below.
        int worldWidth = this.width - GameConstants.screenWidth;
        int stageHeight = ((Integer) fixedA.getItem( 3 )).intValue();

        startOffset = ((Integer) fixedA.getItem( 4 )).intValue();
        this.playerLayerIndex = ((Byte) fixedA.getItem( 5 )).byteValue();

        int spawnX        = ((Integer) fixedA.getItem( 6 )).intValue();
        int spawnY        = ((Integer) fixedA.getItem( 7 )).intValue();

        short u         = ((Short) fixedA.getItem( 8  )).shortValue();
        short v         = ((Short) fixedA.getItem( 9  )).shortValue();

        this.height             = stageHeight;

        this.tileLayerIndex  = ((Byte) fixedA.getItem( 10 )).byteValue();
        this.enemyLayerIndex   = ((Byte) fixedA.getItem( 11 )).byteValue();
        this.itemLayerIndex  = ((Byte) fixedA.getItem( 12 )).byteValue();
        this.objectLayerIndex  = ((Byte) fixedA.getItem( 13 )).byteValue();

        // The three tables go to the tile map unchanged.
        short[] indexTable       = (short[]) fixedA.getItem( 14 );
        short[] tableB         = (short[]) fixedA.getItem( 15 );
        short[] tableC         = (short[]) fixedA.getItem( 16 );

        // load stage block
        world            = new TileMap( this, u, v, worldWidth, stageHeight, indexTable, tableB, tableC );

        if (this.tileLayerIndex >= 0)
            this.layers[ this.tileLayerIndex ].addSlot( world );

        // place and spawn player
        this.player.setPosition(spawnX, spawnY);

        // A spawn point in the right half of the stage turns the player to face -3 (left); with
        // width 1000, spawnX 600 qualifies and spawnX 500 does not.
        if(spawnX > this.width / 2)
            this.player.applyEvent((byte) -3);

        // The player joins the layer named by item 5 of the data record.
        this.layers[ playerLayerIndex ].addSlot( player );
    }
    
    /**
     * Builds the player and the HUD. The health and reserve limit counters carry over from the
     * previous load through maxHealth and maxMana, while the current counters always
     * start fresh at those limits.
     */
    private void initWorld()
    {
        UnitActor playerData = new UnitActor();

        // On the first load no anchor is stored, so the limits UnitActor starts with are used as
        // they are.
        if(maxHealth != null)
        {
            playerData.maxHealth  = maxHealth;
            playerData.maxMana = this.maxMana;
        }

        playerData.health  = new Counter( playerData.maxHealth.value );
        playerData.mana = new Counter( playerData.maxMana.value );

        maxHealth  = playerData.maxHealth;
        maxMana = playerData.maxMana;

        playerData.facing = -4;
        this.player       = new PlayerController( playerData );
        this.player.listener = new ObjectRenderer( this.player );
        // The stage serves as the player's bounds.
        this.player.bounds = this;

        this.hud = new HudPanel( playerData.health,
                                   playerData.maxHealth,
                                   playerData.mana,
                                   playerData.maxMana,
                                   playerData.targetQueue,
                                   playerData.score);
    }

    /**
     * Runs as step 4: it follows the player from step 1 and takes its limits from the tile map's
     * viewX and viewY set in step 2. The closing update call is made once here, before the first
     * frame.
     */
    private void spawnViewport()
    {
        this.viewport   = new ScrollController( this );
        this.viewport.setTarget( this.player );
        this.viewport.maxOffset = 0;
        this.viewport.minOffset = this.world.viewX;
        this.viewport.setClamp( GameConstants.screenHeight - this.world.viewY, this.startOffset );
        this.viewport.update();
    }

    /**
     * The player's units are built from deathEvent, and effects are built from startEvent. This
     * needs the categories from step 8 to be loaded already.
     */
    private void linkCollisions()
    {
        player.game.unitList = findUnit(this.deathEvent);

        // A maximum health of -128 in the player's data hides the HUD.
        if ( player.game.maxHealth.value == -128 )
        	hud.hide();
        spawnFromData(this.startEvent);
    }

    private void loadCollideObjects()
    {
        ParamBlock collideObjectEntry = GameFacade.loadMapRecord( "collide_obj" );
        // Cleared first, so a map without a collide_obj record leaves none and updateEntities
        // skips triggers.
        collideObjects           = null;

        if ( collideObjectEntry == null )
            return;

        collideObjects = new ZoneTrigger[collideObjectEntry.size()];

        for ( int a = 0;
              a < collideObjects.length;
              a++ )
        {
            // Each trigger is built from its own entry together with the player it watches.
            collideObjects[a] = new ZoneTrigger((ParamBlock) collideObjectEntry.getItem(a), player);
        }
    }

    private void loadNpcs()
    {
        ParamBlock itemEntry = GameFacade.loadMapRecord( "npc" );
        // Cleared first, so getNpc on a map without npcs finds a null array.
        npcs             = null;

        if ( itemEntry == null )
            return;

        npcs = new MovingSprite[itemEntry.size()];

        for(int a = 0; a < npcs.length; a++) {
            npcs[a] = new MovingSprite(this, (ParamBlock) itemEntry.getItem(a));
            // Each NPC goes on the layer its own record names rather than a fixed index.
            this.layers[npcs[a].layerIndex].addSlot(npcs[a]);
        }
    }

    private void loadItems()
    {
        // Runs as step 9, after the categories, because findUnit resolves each record's behaviour
        // list.
        ParamBlock effectEntry = GameFacade.loadMapRecord( "item" );

        if(effectEntry == null)
            return;

        final int count = effectEntry.size();
        effects = new SpriteAnimation[count];

        SpriteAnimation fx2;

        for ( int a = 0, b;
              a < count;
              a++ )
        {
            ParamBlock b7           = (ParamBlock) effectEntry.getItem( a );

            byte mode           = ((Byte) b7.getItem( 0 )).byteValue();
            byte layer           = ((Byte) b7.getItem( 1 )).byteValue();

            int x       = ((Integer) b7.getItem( 2 )).intValue();
            int y       = ((Integer) b7.getItem( 3 )).intValue();

            byte num       = ((Byte) b7.getItem( 4 )).byteValue();
            int gap       = ((Integer) b7.getItem( 5 )).intValue();
            GameObject behaviour = findUnit( (byte[]) b7.getItem( 6 ) );

            // Places num+1 copies gap apart on x: x 100, num 2 and gap 16 give copies at 100, 116
            // and 132. All copies share one behaviour object.
            for ( b = 0; b < num+1; b++ )
            {
                fx2 = new SpriteAnimation( mode, layer, x + ( b * gap ), y, behaviour );
                addEffect(fx2);
            }
        }
    }

    private void loadDialogs()
    {
        ParamBlock b7 = GameFacade.loadMapRecord( "dialog" );
        dialogs       = null;

        if ( b7 == null )
            return;

        dialogs = new UnitDefinition[b7.size()];

        for ( int a = 0;
              a < dialogs.length;
              a++ )
        {
            dialogs[a] = new UnitDefinition( (ParamBlock) b7.getItem( a ) );
        }
    }

    private void loadAllCategories()
    {
        // Drops every unit reference, then loads one category per name in
        // GameConstants.eventNames, using the name's position as the type.
        for ( int a = 0; a < units.length; a++ )
            units[a] = null;

        for ( byte a = 0;
              a < GameConstants.eventNames.length;
              a++ )
            loadCategory( a );
    }

    private void loadCategory( byte type )
    {
        ParamBlock paramEntry = null;
        // Reset first, so a category missing from this map reads as null instead of keeping the
        // previous map's units.
        unitsByType[type] = null;
            
        paramEntry = GameFacade.loadMapRecord( GameConstants.eventNames[type] );

        if ( paramEntry == null )
            return;

        final int count = paramEntry.size();

        unitsByType[type] = new GameObject[count];

        // The case order must match the order of GameConstants.eventNames. An index with no case
        // leaves an array of nulls of the record's size.
        switch ( type )
        {
            case 0:
                for(int a = 0; a < count; a++)
                    unitsByType[type][a] = new ButtonControl((ParamBlock) paramEntry.getItem(a));
                break;

            case 1:
                for(int a = 0; a < count; a++)
                    unitsByType[type][a] = new TimedAction((ParamBlock) paramEntry.getItem(a));
                break;

            case 2:
                for(int a = 0; a < count; a++)
                    unitsByType[type][a] = new PayloadAction((ParamBlock) paramEntry.getItem(a));
                break;

            case 3:
                for(int a = 0; a < count; a++)
                    unitsByType[type][a] = new ObjectStateAction((ParamBlock) paramEntry.getItem(a));
                break;

            case 4:
                for(int a = 0; a < count; a++)
                    unitsByType[type][a] = new SlotSelectAction((ParamBlock) paramEntry.getItem(a));
                break;

            case 5:
                for(int a = 0; a < count; a++)
                    unitsByType[type][a] = new ResourceAction((ParamBlock) paramEntry.getItem(a));
                break;

            case 6:
                for(int a = 0; a < count; a++)
                    unitsByType[type][a] = new PairListAction((ParamBlock) paramEntry.getItem(a));
                break;

            case 7:
                for(int a = 0; a < count; a++)
                    unitsByType[type][a] = new EventDispatcher((ParamBlock) paramEntry.getItem(a));
                break;

            case 8:
                for(int a = 0; a < count; a++)
                    unitsByType[type][a] = new SpriteEffect((ParamBlock) paramEntry.getItem(a));
                break;

            case 9:
                for(int a = 0; a < count; a++)
                    unitsByType[type][a] = new ShapeEffect((ParamBlock) paramEntry.getItem(a));
                break;

            case 10:
                for(int a = 0; a < count; a++)
                    unitsByType[type][a] = new DualModeTask((ParamBlock) paramEntry.getItem(a));
                break;

            case 11:
                for(int a = 0; a < count; a++)
                    unitsByType[type][a] = new QueuedCommand((ParamBlock) paramEntry.getItem(a));
                break;

            case 12:
                for(int a = 0; a < count; a++)
                    unitsByType[type][a] = new ChangeSceneEvent((ParamBlock) paramEntry.getItem(a));
                break;

            case 13:
                for(int a = 0; a < count; a++)
                    unitsByType[type][a] = new InputTrigger((ParamBlock) paramEntry.getItem(a));
                break;

            case 14:
                for(int a = 0; a < count; a++)
                    unitsByType[type][a] = new FlagCommand((ParamBlock) paramEntry.getItem(a));
                break;

            case 15:
                for(int a = 0; a < count; a++)
                    unitsByType[type][a] = new EventCommand((ParamBlock) paramEntry.getItem(a));
                break;
        }
    }

    private void loadShooters()
    {
        // Releases the previous map's emitters before the array is replaced.
        if ( shooters != null )
        {
            for ( int a = 0; a < shooters.length; a++ )
            {
                if ( shooters[a] != null )
                {
                    shooters[a].release();
                    shooters[a] = null;
                }
            }
        }

        // Always 30 slots. The record's entries fill from index 0, each emitter is built with its
        // own index, and the rest stay null.
        shooters = new ParticleEmitter[30];

        for ( int a = 0;
              a < shooters.length;
              a++ )
            shooters[a] = null;

        ParamBlock shooterDataEntry = null;

        if ( ( shooterDataEntry = GameFacade.loadMapRecord( "particle_shooter" ) ) == null )
            return;

        final int count = shooterDataEntry.size();

        for ( int a = 0;
              a < count;
              a++ )
            shooters[a] = new ParticleEmitter( (byte) a );
    }

    public final ParticleEmitter getShooter( int index )
    {
        // Null for a slot that is unused or cleared by removeShooter.
        return shooters[index];
    }

    private void loadLayers()
    {
        byte type;
        // Read without a null check, so every map must have a layer record. Item 0 of each entry
        // is not read.
        ParamBlock layerEntry = GameFacade.loadMapRecord( "layer" );

        layers = new ScaledSprite[layerEntry.size()];

        for ( int a = 0;
              a < layers.length;
              a++ )
        {
            short width = ((Short) ((ParamBlock) layerEntry.getItem(a)).getItem(1)).shortValue();
            type = ((Byte) ((ParamBlock) layerEntry.getItem(a)).getItem(2)).byteValue();
            int scrollX = ((Integer) ((ParamBlock) layerEntry.getItem(a)).getItem(3)).intValue();
            int scrollY = ((Integer) ((ParamBlock) layerEntry.getItem(a)).getItem(4)).intValue();
            short horizontalOffset = ((Short) ((ParamBlock) layerEntry.getItem(a)).getItem(5)).shortValue();
            byte verticalOffset = ((Byte) ((ParamBlock) layerEntry.getItem(a)).getItem(6)).byteValue();

            // Only type 0 builds a layer. Any other type leaves its entry null, and the loops
            // elsewhere in this class call into every entry.
            switch (type) {
                case 0:
                    this.layers[a] = new ScaledSprite(width, scrollX, scrollY, horizontalOffset, verticalOffset);
                    break;
                default:
                    break;
            }
        }
    }

    private void loadGarnish()
    {
        // Each entry names a shared garnish definition by id (kind, image source, a byte option
        // and speed) and gives its own layer, position, repeat count and spacing.
        ParamBlock displayDataEntry = GameFacade.loadMapRecord( "garnish" );
        ParamBlock displayData         = null;

        if ( displayDataEntry == null )
            return;

        final int count = displayDataEntry.size();

        for ( int a = 0;
              a < count;
              a++ )
        {
            byte garnishId      = ((Byte) ((ParamBlock) displayDataEntry.getItem( a )).getItem(0)).byteValue();

            displayData            = GameFacade.getGarnishEntry( garnishId );
            byte kind      = ((Byte) displayData.getItem(0)).byteValue();
            String imgSrc        = (String) displayData.getItem(1);

            byte layer      = ((Byte) ((ParamBlock) displayDataEntry.getItem(a)).getItem(1)).byteValue();

            int srcX       = ((Integer) ((ParamBlock) displayDataEntry.getItem(a)).getItem(2)).intValue();
            int srcY       = ((Integer) ((ParamBlock) displayDataEntry.getItem(a)).getItem(3)).intValue();

            byte count1       = ((Byte) ((ParamBlock) displayDataEntry.getItem(a)).getItem(4)).byteValue();
            int spacing       = ((Integer) ((ParamBlock) displayDataEntry.getItem(a)).getItem(5)).intValue();

            AnimatedSprite d5 = null;
            ImageSprite d6 = null;

            // The x position is spaced per copy, and y is the same for every copy.
            int dstX = srcX;

            for ( int b = 0, dstY;
                  b < count1+1;
                  b++ )
            {
                // vertical position scaled by the layer's parallax percentage
                dstY = srcY + ( ( ( this.world.viewY - GameConstants.screenHeight ) * this.layers[layer].width ) / 100 );

                // Example for dstY: srcY 40, viewY 400, screenHeight 320 and a layer width of 50
                // give 40 + 80 * 50 / 100 = 80. Kinds other than 0 and 1 add nothing.
                switch ( kind )
                {
                    case 0:
                        // Kind 0 is a still image that also takes a horizontal speed, and kind 1
                        // is an AnimatedSprite built from the source name.
                        d6              = new ImageSprite( GameFacade.loadImage( imgSrc ), dstX + ( b * spacing ), dstY, GameFacade.mapFlag(((Byte) displayData.getItem(2)).byteValue()));
                        d6.speedX = ((Integer)displayData.getItem(3)).intValue();
    
                        this.layers[layer].addSlot( d6 );
                        break;

                    case 1:
                        d5 = new AnimatedSprite( imgSrc, dstX + ( b * spacing ), dstY, ((Byte) displayData.getItem(2)).byteValue() );
                        this.layers[layer].addSlot( d5 );
                        break;
                }
            }
        }
    }

    private void loadEnemies()
    {
        this.enemies = null;

        ParamBlock enemyEntry = GameFacade.loadMapRecord( "enemy" );

        if ( enemyEntry == null )
            return;

        this.enemies = new PlayerController2[enemyEntry.size()];

        for ( int a = 0;
              a < this.enemies.length;
              a++ )
        {
            ParamBlock enemyParams  = (ParamBlock) enemyEntry.getItem( a );
            byte mode   = ((Byte) enemyParams.getItem( 0 )).byteValue();
            // The first byte fixes the unit's mode at construction, and item 6 is applied
            // separately through setMode.
            UnitData parent     = new UnitData(mode);
            byte direction     = ((Byte) enemyParams.getItem( 1 )).byteValue();
            int x = ((Integer) enemyParams.getItem(2)).intValue();
            int y = ((Integer) enemyParams.getItem(3)).intValue();
            parent.phase2 = ((Integer) enemyParams.getItem(4)).intValue();
            parent.mode2 = ((Integer) enemyParams.getItem(5)).intValue();
            parent.setMode(((Byte) enemyParams.getItem(6)).byteValue());
            parent.unitList = findUnit( (byte[]) enemyParams.getItem( 7 ) );

            // A mode-1 enemy links its health counters to the HUD boss display, which needs the
            // HUD from step 1.
            if(parent.mode == 1) {
                this.hud.setBossHealth(parent.health, parent.maxHealth);
            }
            this.enemies[a] = new PlayerController2(parent, direction);
            this.enemies[a].setPosition(x, y);
            this.enemies[a].game.actor = null;
            this.enemies[a].bounds = this;

            // Every enemy is drawn on the one enemy layer.
            this.layers[ this.enemyLayerIndex ].addSlot( this.enemies[a] );
        }
    }

    public final void reset()
    {
        // dispose runs first so the old map's emitters and layers are released before the fresh,
        // empty 15-entry slot array is made.
        dispose();

        slots = new EffectGroup[15];
    	for ( int a = 0; a < slots.length; a++ )
    		slots[a] = null;
    }

    /**
     * Steps must run in ascending order from 0, since each reads fields earlier ones set: layers
     * from 0, player and HUD from 1, tile map from 2 and categories from 8. An index outside 0 to
     * 12 does nothing.
     */
    public final void runLoadStep( int index )
    {
        switch(index) {
            case 0:
                loadLayers();
                break;

            case 1:
                initWorld();
                break;

            case 2:
                loadData();
                break;

            case 3:
                loadGarnish();
                break;

            case 4:
                spawnViewport();
                break;

            case 5:
                loadShooters();
                break;

            case 6:
                loadNpcs();
                break;

            case 7:
                loadDialogs();
                break;

            case 8:
                loadAllCategories();
                break;

            case 9:
                loadItems();
                break;

            case 10:
                loadEnemies();
                break;

            case 11:
                loadCollideObjects();
                break;

            case 12:
                linkCollisions();
                break;
        }
    }

    /** nullify slot entries */
    public final void clearSlotEntries()
    {
        // Nulls the entries without releasing them and keeps the array itself.
        if(slots != null)
        {
            for ( int a = 0; a < slots.length; a++ )
                if ( slots[a] != null )
                    slots[a] = null;

            return;
        }
    }

    private void releaseSlots()
    {
        clearSlotEntries();
        slots = null;
    }

    public final void dispose()
    {
        // Slots and all object references are dropped first, then the manager's effects and units,
        // the emitters and the layers are released. maxHealth, maxMana and tableData are left
        // unchanged.
        releaseSlots();

        this.sign = null;
        this.player     = null;
        this.viewport   = null;
        this.world      = null;
        this.hud        = null;
        slots           = null;
        collideObjects  = null;
        npcs            = null;
        this.enemies    = null;
        this.dialogs    = null;

        clearEffects();
        clearShooters();
        clearUnits();
        clearLayers();
    }

    private void clearShooters()
    {
        if ( shooters != null )
        {
            for ( int a = 0; a < shooters.length; a++ )
                if ( shooters[a] != null )
                {
                    shooters[a].release();
                    shooters[a] = null;
                }
            shooters = null;
            return;
        }
    }

    private void clearLayers()
    {
        if ( layers != null )
        {
            // Each layer is released before the array is dropped.
            for ( int a = 0; a < layers.length; a++ )
                if ( layers[a] != null )
                {
                    layers[a].release();
                    layers[a] = null;
                }
        }

        layers = null;
    }

    /** get an npc */
    public final MovingSprite getNpc( int index )
    {
        // The index is not checked, and a map without an npc record leaves npcs null.
        return npcs[index];
    }

    public final void setTable( short[] table )
    {
        tableData = table;
    }

    public final short[] getTable()
    {
        return tableData;
    }

    public final void showSign( byte index )
    {
        this.sign = new AnimatedDialog( index );
    }

    /**
     * Changes to the map {ids[0], ids[1]} the way a change_map event does: this stage is torn
     * down and the engine loads the new one.
     */
    public final void changeMap( byte[] ids )
    {
        // Slots are cleared, then reset disposes the rest of the stage before the new load is
        // requested with both ids widened to short.
        clearSlotEntries();
        reset();
        GameFacade.setSceneState( (byte) 2 );
        GameFacade.loadMap( new short[] { ids[0], ids[1] } );
    }

    public final void closeSign()
    {
        this.sign = null;
    }

    public final void removeCollideObject( ZoneTrigger collide )
    {
        if ( collide == null )
            return;

    	// Only the first matching entry is nulled, and the array keeps its length.
    	for ( int a = 0; a< collideObjects.length; a++ )
    		if ( collideObjects[a] == collide )
    		{
    			collideObjects[a] = null;
    			return;
    		}
    }

    /**
     * A slot already present is ignored; otherwise the first free entry takes it. When all 15
     * entries are in use the slot is not stored.
     */
    public final void addSlot( EffectGroup slot )
    {
        for ( int a = 0; a < slots.length; a++ )
            if ( slots[a] != null )
    	    if ( slots[a] == slot )
    		    return;
                    
    	for ( int a = 0; a < slots.length; a++ )
    	{
    		if ( slots[a] == null )
    		{
    			slots[a] = slot;
    			return;
    		}
    	}
    }

    /**
     * Clears every entry that holds this slot.
     */
    public final void removeSlot(EffectGroup slot) {
        for ( int a = 0; a < slots.length; a++ )
            if ( slots[a] != null )
                if ( slots[a] == slot )
                    slots[a] = null;
    }

    /**
     * Returns the first slot of the given type, or null when none matches.
     */
    public final EffectGroup findSlot(byte type)
    {
        for ( int a = 0; a < slots.length; a++ )
        {
            if ( slots[a] != null )
                if ( slots[a].type == type )
                {
                    return slots[a];
                }
        }
        return null;
    }

    public final void removeSlotType( byte type )
    {
        for ( int a = 0; a < slots.length; a++ )
            if ( slots[a] != null )
                if ( slots[a].type == type )
                    slots[a] = null;
    }

    /**
     * get a dialog block
     * 
     * @param dialog dialog id
     */
    public final UnitDefinition getDialog( int dialog )
    {
        // Null when the map has no dialog record. The index itself is not checked.
        if ( dialogs == null )
            return null;

        return dialogs[dialog];
    }

    public final ScaledSprite getLayer( int index )
    {
        return layers[index];
    }

    public final int getLayerCount()
    {
        return layers.length;
    }

    public final void addEffect( SpriteAnimation effect )
    {
        // Each effect is registered with the manager and also drawn on the enemy layer.
        super.addEffect( effect );
        this.layers[ this.enemyLayerIndex ].addSlot( effect );
    }

    public final void addObject( Sprite2 object )
    {
        this.layers[ this.objectLayerIndex ].addSlot( object );
    }

    public final void addItem( Sprite2 item )
    {
        if ( item == null )
            return;

        this.layers[ this.itemLayerIndex ].addSlot( item );
    }

    public final void addToLayer( Sprite2 renderable, int index )
    {
        this.layers[ index ].addSlot( renderable );
    }

    public final void removeItem( Sprite2 item )
    {
        if ( item == null )
            return;

        // Removed from whichever container its world field names, so the item need not be on the
        // item layer.
        if ( item.world != null )
            item.world.removeSlot( item );
    }

    public final void removeEnemy( ActorBase2 enemy )
    {
        // Nulls every matching entry and takes the enemy off the enemy layer, keeping the array's
        // length.
        if ( enemy == null || this.enemies == null )
            return;

        for ( int a = 0; a < this.enemies.length; a++ )
        {
            if ( this.enemies[a] == enemy )
            {
                this.enemies[a] = null;
                this.layers[ this.enemyLayerIndex ].removeSlot( enemy );
            }
        }
    }

    public final void removeShooter( ParticleEmitter shooter )
    {
        if ( shooter == null )
            return;

        // Only the slot is cleared; the emitter is not released here.
        for ( int a = 0; a < shooters.length; a++ )
            if ( shooters[a] == shooter )
                shooters[a] = null;
    }

    /** key handlers */
    public final byte pressUp()
    {
        // Each key handler lets UnitManager act first. Any result other than -128 means the key
        // was used there and is passed up unchanged; otherwise the key goes to the player and -128
        // is returned.
        byte result = super.pressUp();

        if(result != -128)
            return result;

        this.player.pressUp();

        return -128;
    }

    public final byte pressDown()
    {
        byte result = super.pressDown();

        if(result != -128)
            return result;

        this.player.pressDown();

        return -128;
    }

    public final byte pressLeft()
    {
        byte result = super.pressLeft();

        if(result != -128)
            return result;

        this.player.pressLeft();

        return -128;
    }

    public final byte pressRight()
    {
        byte result = super.pressRight();

        if(result != -128)
            return result;

        this.player.pressRight();

        return -128;
    }

    public final byte pressKey1()
    {
        byte result = super.pressKey1();

        if(result != -128)
            return result;

        this.player.pressKey1();

        return -128;
    }

    public final byte pressKey3()
    {
        byte result = super.pressKey3();

        if(result != -128)
            return result;

        this.player.pressKey3();

        return -128;
    }

    public final byte pressKey7()
    {
        byte result = super.pressKey7();

        if(result != -128)
            return result;

        this.player.pressKey7();

        return -128;
    }

    public final byte pressKey9()
    {
        byte result = super.pressKey9();

        if(result != -128)
            return result;

        this.player.pressKey9();

        return -128;
    }

    /**
     * Key 0, like the right soft key and the up and down releases, reaches only UnitManager.
     */
    public final byte pressKey0()
    {
        byte result = super.pressKey0();

        if(result != -128)
            return result;

        return -128;
    }

    public final byte pressFire()
    {
        byte b = super.pressFire();

        if ( b != -128 )
            return b;

        // Fire returns the player's own result instead of -128.
        return player.pressFire();
    }

    public final byte pressLeftSoft()
    {
        byte result = super.pressLeftSoft();

        if(result != -128)
            return result;

        // The pause menu does not open once the player's health is zero or below.
        if(player != null && player.game.health.value <= 0)
            return -128;

        // The HUD from step 1 must exist by now.
        this.hud.openPauseMenu();

        return -128;
    }

    public final byte pressRightSoft()
    {
        byte result = super.pressRightSoft();

        if(result != -128)
            return result;

        return -128;
    }

    public final byte releaseUp()
    {
        byte result = super.releaseUp();

        if(result != -128)
            return result;

        return -128;
    }

    public final byte releaseDown()
    {
        byte result = super.releaseDown();

        if(result != -128)
            return result;

        return -128;
    }

    public final byte releaseLeft()
    {
        byte result = super.releaseLeft();

        if(result != -128)
            return result;

        this.player.releaseLeft();

        return -128;
    }

    public final byte releaseRight()
    {
        byte result = super.releaseRight();

        if(result != -128)
            return result;

        this.player.releaseRight();

        return -128;
    }

    private void tickShooters()
    {
        if(shooters == null)
            return;

        for(int a = 0; a < shooters.length; a++)
        {
            if(shooters[a] != null)
                shooters[a].update();
        }
    }

    private boolean allSlotsDone()
    {
        boolean finishedSlots = true;
        // Steps every slot, even after one is found unfinished. The result is true when no
        // remaining slot is unfinished, including when every entry is empty.
        for ( int a = 0; a < slots.length; a++ )
        {
            if ( slots[a] != null )
            {
                slots[a].step();

                boolean isFinished;

                // The entry is read again because the step may have cleared it.
                if ( slots[a] != null && ! ( isFinished = slots[a].finished ) )
                    finishedSlots = false;
            }
        }
        return finishedSlots;
    }

    public final void resetMotion( ActorBase2 motion )
    {
        // Null is ignored, so entries emptied by removeEnemy pass through.
        if ( motion == null )
            return;

        // speed takes this frame's horizontal move, then x and y take the current position, so
        // they hold the last frame's position.
        motion.speed = motion.offsetX - motion.x;
        motion.x = motion.offsetX;
        motion.y = motion.offsetY;
    }

    /** scroll viewport */
    public final void updateViewport()
    {
        this.viewport.updateMotion();
    }

    public final byte updateEntities()
    {
        // Layers move first, so the motion recorded next reflects this frame's movement, and the
        // camera follows after that.
        for ( int a = 0; a < layers.length; a++ ) {
            this.layers[a].update();
		}

        if ( this.enemies != null )
            for ( int a = 0; a < this.enemies.length; a++ )
                resetMotion( this.enemies[a] );

        resetMotion( this.player );

        updateViewport();

        byte state = -128;

        // returns the last collide object result, or early on 1 or 2
        if(collideObjects != null)
        {
            // A result of 1 or 2 stops the loop. Otherwise the last non-null trigger's result is
            // returned, or -128 when none ran.
            for(int i = 0; i < collideObjects.length; i++)
            {
                if(collideObjects[i] != null && ((state = this.collideObjects[i].tryExecute()) == 1 || state == 2))
                    return state;
            }

            return state;
        }

        return state;
    }

    public final void hideNotify()
    {
    	// Hiding the app acts as a left soft key press, which opens the pause menu unless
    	// UnitManager takes the key or the player has no health left.
    	pressLeftSoft();
    }

    public final void showNotify()
    {
        // Showing the app acts as a right soft key press, which reaches only UnitManager.
        pressRightSoft();
    }

    public final byte update()
    {
        byte state = -128;
        boolean allDone = false;

        // Layers, actors, camera and triggers advance only on frames where every slot group is
        // finished; while any group runs, the world holds still.
        if ( ( allDone = allSlotsDone() ) )
        {
            if ( this.layers != null )
                if ( ( state = updateEntities() ) == 1 || state == 2 )
                    return state;
        }	

        // The sign advances on every frame, whether the slots are finished or not.
        if ( this.sign != null )
    	    this.sign.advance();
        // Trigger results other than 1 and 2 are not passed on.
        return -128;
    }

    public final byte animate() {
    	if(this.layers != null) {
    		// A child may run an event that tears the stage down (the player death event), so layers
    		// is checked again on every pass.
    		for(int a = 0; this.layers != null && a < this.layers.length; a++) {
                ScaledSprite layer = this.layers[a];
    			layer.finish();
			}
		}

        // Emitters and the HUD update after the layers even when the loop above stopped early.
        tickShooters();

        if(this.hud != null)
            this.hud.update();

        return -128;
    }

    public final void onRender() {
        // Nothing is drawn before step 4 creates the camera, or after dispose.
        if(this.viewport == null)
            return;
        
        // The camera's right and bottom edges position every layer and are passed to each slot
        // group's paint.
        final int x = this.viewport.getRight();
        final int y = this.viewport.getBottom();

        // Clears the 240x320 screen before drawing layers, then slot groups, then the HUD, then
        // the sign on top.
        GameFacade.fillRectangle( 0, 0, 0, 240, 320 );

        if ( this.layers != null )
        {
            for ( int a = 0; a < this.layers.length; a++ )
            {
                this.layers[a].setPosition( x, y );
            }
        }

        if ( this.slots != null )
        {
        	for ( int a = 0; a < this.slots.length; a++ )
        		if ( this.slots[a] != null )
                    slots[a].paint( x, y );
        }

        if(this.hud != null)
            hud.draw();

        if(this.sign != null)
            this.sign.draw();
    }
}
