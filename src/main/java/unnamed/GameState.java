/*
 * Loads the game's data tables and UI layouts through GameFacade by record name, keeps the
 * player's progress, and turns that progress into a byte record and back. init loads every table
 * and then calls resetState, which reads the starting maxHealth, maxMana and skill ids from
 * personTable, so resetState can only run once the tables are loaded. Progress consists of score,
 * maxHealth, maxMana, skillIds, 14 flag bytes and 100 flag ints. save writes these in a fixed
 * order and load reads them back in that order into the existing score counter. Each get...Entry
 * method returns one row of a loaded table, cast to ParamBlock.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class GameState {

    private ParamBlock lightTable;
    private ParamBlock lightPutTable;
    private ParamBlock specialEffectTable;
    /**
     * Item 0 of the person record; resetState reads its items 7, 8 and 13.
     */
    public ParamBlock personTable;
    private ParamBlock itemTable;
    private ParamBlock enemyTable;
    private ParamBlock moveTable;
    private ParamBlock moveCtrlTable;
    private ParamBlock skillConditionTable;
    private ParamBlock weaponTable;
    private ParamBlock normalBulletTable;
    private ParamBlock bodyBulletTable;
    private ParamBlock skillTable;
    private ParamBlock playerFlagTable;
    private ParamBlock garnishTable;
    private ParamBlock signTable;
    private ParamBlock particleTable;
    private ParamBlock particlePathTable;
    private ParamBlock npcTable;
    /**
     * This field and the other ...Ui fields each hold item 0 of a UI record.
     */
    public ParamBlock signUi;
    private String[] dialogHeads;
    private String[] dialogNames;
    /**
     * Only set to 0 and logged, both in resetState.
     */
    private int initCount;
    public Counter score;
    public short maxHealth;
    public short maxMana;
    public byte mode;
    public byte musicSetting;
    /**
     * 100 ints after resetState, indexed directly by getFlagValue and setFlagValue; load may
     * change the length to whatever the record holds.
     */
    private int[] flagValues;
    /**
     * 14 bytes in which only the value 1 counts as set; setFlag writes 1, and only resetState and
     * load put other values back.
     */
    private byte[] flags;
    public byte[] skillIds;
    public ParamBlock levelScoreUi;
    public ParamBlock mapUi;
    public ParamBlock playUi;
    public ParamBlock dialogUi;
    public ParamBlock aboutWindowUi;
    public ParamBlock settingWindowUi;
    public ParamBlock helpWindowUi;
    public ParamBlock mainMenuWindowUi;
    public ParamBlock loadingWindowUi;

    public final void init() {
        loadTables();
    }

    private void loadTables() {
        lightTable = GameFacade.loadRecord("total_light");
        lightPutTable = GameFacade.loadRecord("total_light_put");
        specialEffectTable = GameFacade.loadRecord("total_special_effect");
        // Only item 0 of the person record is kept.
        personTable = (ParamBlock) GameFacade.loadRecord("person").getItem(0);
        itemTable = GameFacade.loadRecord("total_item");
        enemyTable = GameFacade.loadRecord("total_enemy");
        moveTable = GameFacade.loadRecord("total_move");
        moveCtrlTable = GameFacade.loadRecord("total_move_ctrl");
        skillConditionTable = GameFacade.loadRecord("total_skill_condition");
        weaponTable = GameFacade.loadRecord("total_weapon");
        normalBulletTable = GameFacade.loadRecord("total_normal_bullet");
        bodyBulletTable = GameFacade.loadRecord("total_body_bullet");
        skillTable = GameFacade.loadRecord("total_skill");
        playerFlagTable = GameFacade.loadRecord("player_flag");
        garnishTable = GameFacade.loadRecord("total_garnish");
        signTable = GameFacade.loadRecord("total_sign");
        particleTable = GameFacade.loadRecord("total_particle");
        particlePathTable = GameFacade.loadRecord("total_particle_path");
        npcTable = GameFacade.loadRecord("total_npc");
        levelScoreUi = (ParamBlock) GameFacade.loadUiRecord("ui_level_score").getItem(0);
        signUi = (ParamBlock) GameFacade.loadUiRecord("ui_sign").getItem(0);
        mapUi = (ParamBlock) GameFacade.loadUiRecord("ui_map").getItem(0);
        playUi = (ParamBlock) GameFacade.loadUiRecord("ui_play_ui").getItem(0);
        dialogUi = (ParamBlock) GameFacade.loadUiRecord("ui_dialog").getItem(0);
        aboutWindowUi = (ParamBlock) GameFacade.loadUiRecord("ui_about_window").getItem(0);
        settingWindowUi = (ParamBlock) GameFacade.loadUiRecord("ui_setting_window").getItem(0);
        helpWindowUi = (ParamBlock) GameFacade.loadUiRecord("ui_help_window").getItem(0);
        mainMenuWindowUi = (ParamBlock) GameFacade.loadUiRecord("ui_main_menu_window").getItem(0);
        loadingWindowUi = (ParamBlock) GameFacade.loadUiRecord("ui_loading_window").getItem(0);
        GameFacade.loadUiRecord("ui_gaming_menu_window").getItem(0);
        ParamBlock headTable;
        // Each dialog head entry is a block whose item 0 is the string; the count comes from
        // size.
        int headCount = (headTable = GameFacade.loadRecord("total_dialog_head")).size();
        this.dialogHeads = new String[headCount];
        for (int i = 0; i < headCount; i++) {
            this.dialogHeads[i] = (String) ((ParamBlock) headTable.getItem(i)).getItem(0);
        }

        ParamBlock nameTable;
        // Built the same way as dialogHeads; getDialogName indexes this array.
        int nameCount = (nameTable = GameFacade.loadRecord("total_dialog_name")).size();
        this.dialogNames = new String[nameCount];
        for (int i = 0; i < nameCount; i++) {
            this.dialogNames[i] = (String) ((ParamBlock) nameTable.getItem(i)).getItem(0);
        }
        // Runs last, after personTable is assigned, because resetState reads from it.
        resetState();
    }

    public final void resetState() {
        this.initCount = 0;
        this.score = new Counter(0);
        // Items 7 and 8 must be Short and item 13 a byte[], otherwise these casts throw
        // ClassCastException.
        this.maxHealth = (Short) this.personTable.getItem(7);
        this.maxMana = (Short) this.personTable.getItem(8);
        this.skillIds = (byte[]) this.personTable.getItem(13);
        this.flagValues = new int[100];
        for (int i = 0; i < this.flagValues.length; i++) {
            this.flagValues[i] = 0;
        }
        this.flags = new byte[14];
        for (int i = 0; i < this.flags.length; i++) {
            // Flag 1 is the only one that starts set.
            if (i == 1) {
                this.flags[i] = 1;
            } else {
                this.flags[i] = 0;
            }
        }
        // Logs " init data " followed by initCount, which is always 0 at this point.
        GameFacade.logMessage(new StringBuffer(" init data ").append(this.initCount).toString());
    }

    public final int getFlagValue(int index) {
        return this.flagValues[index];
    }

    public final void setFlagValue(int index, int value) {
        this.flagValues[index] = value;
    }

    public final void setFlag(int index) {
        this.flags[index] = 1;
    }

    /**
     * Only the exact value 1 counts as set; any other byte restored by load counts as not set.
     */
    public final boolean isFlagSet(int index) {
        if (this.flags[index] == 1) {
            return true;
        }
        return false;
    }

    /**
     * The 999999 cap applies only here, not in setScore or load. With a score of 999990, adding 20
     * gives 1000010, which is cut to 999999; negative amounts have no lower limit.
     */
    public final void addScore(int amount) {
        this.score.add(amount);
        if (this.score.value > 999999) {
            this.score.value = 999999;
        }
    }

    public final void setScore(int value) {
        this.score.value = value;
    }

    public final ParamBlock getLightEntry(int index) {
        return (ParamBlock) this.lightTable.getItem(index);
    }

    public final ParamBlock getGarnishEntry(int index) {
        return (ParamBlock) this.garnishTable.getItem(index);
    }

    public final ParamBlock getSignEntry(int index) {
        return (ParamBlock) this.signTable.getItem(index);
    }

    public final ParamBlock getSpecialEffectEntry(int index) {
        return (ParamBlock) this.specialEffectTable.getItem(index);
    }

    public final ParamBlock getLightPutEntry(int index) {
        return (ParamBlock) this.lightPutTable.getItem(index);
    }

    public final ParamBlock getItemEntry(int index) {
        return (ParamBlock) this.itemTable.getItem(index);
    }

    public final ParamBlock getEnemyEntry(int index) {
        return (ParamBlock) this.enemyTable.getItem(index);
    }

    public final ParamBlock getMoveEntry(int index) {
        return (ParamBlock) this.moveTable.getItem(index);
    }

    public final ParamBlock getMoveCtrlEntry(int index) {
        return (ParamBlock) this.moveCtrlTable.getItem(index);
    }

    public final ParamBlock getSkillConditionEntry(int index) {
        return (ParamBlock) this.skillConditionTable.getItem(index);
    }

    public final ParamBlock getParticleEntry(int index) {
        return (ParamBlock) this.particleTable.getItem(index);
    }

    public final ParamBlock getNpcEntry(int index) {
        return (ParamBlock) this.npcTable.getItem(index);
    }

    public final ParamBlock getParticlePathEntry(int index) {
        return (ParamBlock) this.particlePathTable.getItem(index);
    }

    public final ParamBlock getWeaponEntry(int index) {
        return (ParamBlock) this.weaponTable.getItem(index);
    }

    public final ParamBlock getPlayerFlagEntry(int index) {
        return (ParamBlock) this.playerFlagTable.getItem(index);
    }

    public final ParamBlock getNormalBulletEntry(int index) {
        return (ParamBlock) this.normalBulletTable.getItem(index);
    }

    public final ParamBlock getBodyBulletEntry(int index) {
        return (ParamBlock) this.bodyBulletTable.getItem(index);
    }

    public final ParamBlock getSkillEntry(int index) {
        return (ParamBlock) this.skillTable.getItem(index);
    }

    public final String getDialogHead(int index) {
        return this.dialogHeads[index];
    }

    public final String getDialogName(int index) {
        return this.dialogNames[index];
    }

    /**
     * Record layout: int score, short maxHealth, short maxMana, then three byte-length-prefixed arrays:
     * skillIds bytes, flag bytes, flag values as ints. load must read in this same order.
     */
    public final void save() {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        DataOutputStream output = new DataOutputStream(buffer);
        try {
            output.writeInt(this.score.value);
            output.writeShort(this.maxHealth);
            output.writeShort(this.maxMana);
            // Each length is written as one byte and load reads it back with the signed readByte,
            // so an array must have fewer than 128 entries for its length to come back; the 14
            // flags and 100 values fit.
            output.writeByte(this.skillIds.length);
            for (int i = 0; i < this.skillIds.length; i++) {
                output.writeByte(this.skillIds[i]);
            }

            output.writeByte(this.flags.length);
            for (int i = 0; i < this.flags.length; i++) {
                output.writeByte(this.flags[i]);
            }

            output.writeByte(this.flagValues.length);
            for (int i = 0; i < this.flagValues.length; i++) {
                output.writeInt(this.flagValues[i]);
            }
            // load reads index 0 of GameFacade.getRmsStore() back.
            GameFacade.storeRecord(0, buffer.toByteArray());
            return;
        } catch (IOException ex) {
            // On IOException nothing is stored and the error only goes to the stack trace.
            ex.printStackTrace();
            return;
        }
    }

    public final boolean load() {
        // Returns false only when the store holds no records.
        if (GameFacade.getRmsStore().size() < 1) {
            return false;
        }
        ByteArrayInputStream buffer = new ByteArrayInputStream(GameFacade.getRmsStore().read(0));
        DataInputStream input = new DataInputStream(buffer);
        try {
            // Cleared first so that a read which stops before reaching them leaves 0 instead of
            // earlier values.
            this.maxHealth = 0;
            this.maxMana = 0;
            // Writes into the existing score Counter, which resetState creates, so load must come
            // after init.
            this.score.value = input.readInt();
            this.maxHealth = input.readShort();
            this.maxMana = input.readShort();
            // Arrays are rebuilt at the lengths stored in the record, not at the sizes resetState
            // uses.
            this.skillIds = new byte[input.readByte()];
            for (int i = 0; i < this.skillIds.length; i++) {
                this.skillIds[i] = input.readByte();
            }

            this.flags = new byte[input.readByte()];
            for (int i = 0; i < this.flags.length; i++) {
                this.flags[i] = input.readByte();
            }

            this.flagValues = new int[input.readByte()];
            for (int i = 0; i < this.flagValues.length; i++) {
                this.flagValues[i] = input.readInt();
            }
            return true;
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        return true;
    }
}
