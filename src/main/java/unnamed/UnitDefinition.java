/*
 * Reads a unit definition from a ParamBlock row by position, items 0 to 12, and builds its TextBox
 * from the row's texts and effects together with the dialog UI's margins and visible count. Each
 * item must have the type it is cast to, or construction throws ClassCastException.
 */
package unnamed;

public class UnitDefinition {
    public final byte kind;
    public final byte level;
    public final byte flags;
    public final byte speed;
    public final byte range;
    public final byte team;
    public final byte priority;
    public final short cost;
    public final TextBox shape;

    public UnitDefinition(ParamBlock row) {
        String mainText = (String)row.getItem(0);
        int[] mainEffects = (int[]) row.getItem(1);
        String haloSet = (String)row.getItem(2);
        int[] julietEffects = (int[]) row.getItem(3);
        int[] colors = (int[]) row.getItem(4);
        this.kind = ((Byte)row.getItem(5)).byteValue();
        this.level = ((Byte)row.getItem(6)).byteValue();
        this.flags = ((Byte)row.getItem(7)).byteValue();
        this.speed = ((Byte)row.getItem(8)).byteValue();
        this.range = ((Byte)row.getItem(9)).byteValue();
        this.team = ((Byte)row.getItem(10)).byteValue();
        this.priority = ((Byte)row.getItem(11)).byteValue();
        this.cost = ((Short)row.getItem(12)).shortValue();

        // The box is 240 wide minus both margins, so a left margin of 20 leaves a width of 200.
        ParamBlock options = GameFacade.getDialogUi();
        short leftMargin = ((Short)options.getItem(1)).shortValue();
        short topMargin = ((Short)options.getItem(2)).shortValue();
        short visibleCount = ((Short)options.getItem(3)).shortValue();

        // haloSet is split on the '&' char
        shape = new TextBox(mainText, mainEffects, GameFacade.splitText(haloSet), julietEffects, colors, leftMargin, topMargin, 240 - leftMargin*2, visibleCount);
        // The clip reuses the box's own margins, width and visible count.
        shape.setClip(shape.marginLeft, shape.marginTop, shape.maxWidth, shape.visibleCount);
    }
}
