/*
 * Builds a bordered text panel from a sign entry, centred in a 240 by 320 area, and slides it
 * vertically along a table of per-step offsets. The constructor reads the shared layout values
 * first, then the entry's text and face data, and sizes both the panel and its surrounding frame
 * from them. advance shifts frame and panel together by the current step and re-clips the panel.
 * draw paints both and, once the step index has run past the table, pins it at the last entry and
 * asks the current map to close the sign.
 */
package unnamed;

public class AnimatedDialog {
   private short[] scrollSteps;
   private short lineSpacing;
   private short paddingX;
   private short paddingY;
   private SpriteImage cornerFrame;
   private TextBox textPanel;
   private BorderFrame frame;
   private int stepIndex = 0;

   /**
    * Reads four values in a fixed order: paddingX, paddingY, lineSpacing, then the scroll step
    * table; the order must match the UI block's layout.
    */
   private void loadParams() {
      ParamBlock resource = GameFacade.getSignUi();
      int i = 0;
      this.paddingX = ((Short)resource.getItem(i++)).shortValue();
      this.paddingY = ((Short)resource.getItem(i++)).shortValue();
      this.lineSpacing = ((Short)resource.getItem(i++)).shortValue();
      this.scrollSteps = (short[])resource.getItem(i++);
   }

   public AnimatedDialog(byte id) {
      this.loadParams();
      ParamBlock resource = GameFacade.getSignEntry(id);
      int i = 0;
      String text = (String)resource.getItem(i++);
      int[] fontTypes = (int[])resource.getItem(i++);
      String[] faceNames = GameFacade.splitText((String)resource.getItem(i++));
      int[] faceIndices = (int[])resource.getItem(i++);
      int[] faceAlignments = (int[])resource.getItem(i++);
      // The wrap width is 240 less twice the combined padding; for example paddingX 8 and paddingY
      // 4 give 240 - 24 = 216.
      String[] linesOfText = GameFacade.wrapText(text, 240 - (this.paddingX + this.paddingY) * 2);
      int left = this.paddingX + this.paddingY;
      int totalTextHeight = GameFacade.getTextHeight() * linesOfText.length;
      // A single line is centred horizontally instead of using the padded left edge; a 100-wide
      // line gives left (240 - 100) / 2 = 70.
      if(linesOfText.length == 1) {
         left = (240 - GameFacade.measureText(linesOfText[0])) / 2;
      }

      // Width 240 - 2 * left keeps the panel symmetric, and top (320 - totalTextHeight) / 2
      // centres it vertically.
      this.textPanel = new TextBox(text, fontTypes, faceNames, faceIndices, faceAlignments, left, (320 - totalTextHeight) / 2, 240 - left * 2, totalTextHeight);
      this.textPanel.setClip(this.textPanel.marginLeft, this.textPanel.marginTop, this.textPanel.maxWidth, this.textPanel.visibleCount);
      this.textPanel.skipToEnd();
      this.cornerFrame = GameFacade.loadImageScaled("menu_cornor", 2, 2);
      // The frame encloses the panel, reaching paddingY beyond it on each side and lineSpacing
      // above and below.
      this.frame = new BorderFrame(this.cornerFrame, GameConstants.borderColors, 3, -2147483648, this.textPanel.marginLeft - this.paddingY, this.textPanel.marginTop - this.lineSpacing, this.textPanel.maxWidth + this.paddingY * 2, this.textPanel.visibleCount + this.lineSpacing * 2);
      this.frame.setFilled();
   }

   public final void advance() {
      // Frame and panel move by the same step so the border stays around the text; the clip is set
      // again because it was fixed to the old top.
      this.frame.top += this.scrollSteps[this.stepIndex];
      this.textPanel.marginTop += this.scrollSteps[this.stepIndex];
      this.textPanel.setClip(this.textPanel.marginLeft, this.textPanel.marginTop, this.textPanel.maxWidth, this.textPanel.visibleCount);
      ++this.stepIndex;
   }

   public final void draw() {
      this.frame.draw();
      this.textPanel.paint(0, 0, 0, 0);
      // Clamping the index here means a later advance reuses the last step.
      if(this.stepIndex > this.scrollSteps.length - 1) {
         this.stepIndex = this.scrollSteps.length - 1;
         GameFacade.getCurrentMap().closeSign();
      }

   }
}
