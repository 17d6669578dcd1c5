/*
 * Builds a scrollable text panel from a UI parameter record and lets the user scroll it with two
 * keys. The constructor reads layout values, loads images and sizes the bordered panel, text box
 * and scroll bar around them. scrollOffset is the one piece of state that changes: pressUp and
 * pressDown move it by scrollSpeed within the range from a computed lower limit up to 0, and
 * onRender uses it to place both the text and the scroll bar. update routes key input to the
 * scroll methods, and pressRightSoft leaves the scene.
 */
package unnamed;

/**
 * 메뉴 화면
 */
public class MenuScreen extends UnitManager {
        private final short x;
        private final short y;
        private final short listY;
        private final short marginX;
        private final short marginY;
        private final byte paddingX;
        private final byte paddingY;
        private final byte scrollSpeed;
        /**
         * Vertical text shift in pixels, always between the pressDown limit and 0; 0 shows the
         * first line and more negative values show later lines.
         */
        private int scrollOffset = 0;
        private SpriteImage backImage;
        private SpriteImage titleImage;
        private SpriteImage wingImage;
        private SpriteImage okImage;
        private BorderFrame panel;
        private TextBox list;
        private ProgressBar scrollBar;

        public MenuScreen()
        {
                int i;
                byte version;
                ParamBlock param;

                // Items are read by position, so this order must match the record layout exactly;
                // a different item type at any slot fails the cast.
                param = GameFacade.getWorld().aboutWindowUi;

                i = 0;
                version = (Byte) param.getItem(i++);
                this.x = (Short) param.getItem(i++);
                this.y = (Short) param.getItem(i++);
                this.listY = (Short) param.getItem(i++);
                this.marginX = (Short) param.getItem(i++);
                this.marginY = (Short) param.getItem(i++);
                this.paddingX = (Byte) param.getItem(i++);
                this.paddingY = (Byte) param.getItem(i++);
                this.scrollSpeed = (Byte) param.getItem(i++);

                // 이미지 로드
                this.backImage = GameFacade.loadImageScaled("menu_back", 1, 1);
                this.titleImage = GameFacade.loadImageScaled("menu_txt", 6, 1);
                this.wingImage = GameFacade.loadImageScaled("wing", 1, 1);
                this.okImage = GameFacade.loadImageScaled("ui_ok", 1, 2);

                // 메뉴 창 설정
                SpriteImage image = GameFacade.loadImageScaled("menu_cornor", 2, 2);

                // Panel width is 240 less the margin on both sides, e.g. marginX 10 gives 220;
                // height leaves room below for the OK image plus a 5-pixel gap.
                int w = 240 - this.marginX * 2;
                int h = 320 - this.marginY - this.okImage.frameHeight - 5;

                this.panel = new BorderFrame(image, GameConstants.borderColors, 3,
                                Integer.MIN_VALUE, this.marginX, this.marginY, w, h);
                this.panel.setFilled();

                // 스크롤되는 텍스트 페인팅
                if (version != 0xFFFFFF80)
                {
                        // 0xFFFFFF80 is the int -128, so the text box is built for every version
                        // byte except -128, which leaves list null and turns off scrolling and
                        // text drawing.
                        this.list = new TextBox(version, this.panel.left + this.paddingX,
                                        this.panel.top + this.paddingY,
                                        this.panel.width - this.paddingX * 2, 10000);
                        // The text box is given a very tall height and then clipped to the panel's
                        // inner height, so lines outside the padded panel area are not drawn.
                        this.list.setClip(this.list.marginLeft, this.list.marginTop,
                                        this.list.maxWidth, this.panel.height - this.paddingY * 2);
                        this.list.skipToEnd();
                } else {
                        this.list = null;
                }

                // 스크롤 바 출력
                this.scrollBar = new ProgressBar(this.panel.left + this.panel.width + 5,
                                this.panel.top, this.panel.height);
        }

        /**
         * 씬을 해제할 때 호출
         */
        public final void dispose()
        {
        }

        // 키를 위로 눌렀을 때
        public final byte pressUp()
        {
                // 위로 스크롤할 수 있으면
                if (scrollOffset < 0)
                {
                        // pressUp needs no null check on list because only pressDown can make the
                        // offset negative, and it returns early without a list.
                        scrollOffset += scrollSpeed;

                        // 범위를 넘었으면
                        if (scrollOffset > 0)
                        {
                                scrollOffset = 0;
                        }
                }

                return -128;
        }

        // 키를 아래로 눌렀을때
        public final byte pressDown()
        {
                // 텍스트가 없으면 스크롤하지 않음
                if (list == null)
                {
                        // Each input handler returns -128 whether or not it scrolled.
                        return -128;
                }

                // 스크롤 경계 체크
                int limit = -(list.getLineCount() * GameFacade.getTextHeight()
                                - (panel.height - paddingY * 2));

                // 스크롤 해야하면
                if (scrollOffset > limit)
                {
                        // 스크롤 넘버 증가
                        scrollOffset -= scrollSpeed;

                        // 범위를 넘었으면
                        if (scrollOffset < limit)
                        {
                                // 넘어간 값을 원위치로
                                scrollOffset = limit;
                        }
                }

                // Limit example: 30 lines at text height 12 give 360 pixels; a panel height of 200
                // with paddingY 10 shows 180, so the limit is -180. If the text is shorter than
                // the visible area the limit is positive, 0 is never above it, and nothing
                // scrolls.
                return -128;
        }

        // 엔진 특수 키 작동설정
        public final byte pressRightSoft()
        {
                // Removes this screen from the scene stack.
                GameFacade.popScene();

                return -128;
        }

        /**
         * 방향키에 대한 입력처리
         */
        public final byte update()
        {
                // Key -1 scrolls up and -2 scrolls down; if -1 is held, -2 is ignored that frame.
                if (GameFacade.isKeyPressed(-1))
                {
                        pressUp();
                } else if (GameFacade.isKeyPressed(-2))
                {
                        pressDown();
                }

                return -128;
        }

        /**
         * 비 방향키에 대한 입력처리
         */
        public final byte animate()
        {
                return -128;
        }

        /**
         * 화면에 대한 렌더링 함수
         */
        public final void onRender()
        {
                // 배경 출력
                GameFacade.drawCanvas(backImage, 0, 0);
                GameFacade.drawCanvasScaled(backImage, 0,
                                backImage.frameWidth, 0, 2);

                // 타이틀 글자 출력
                GameFacade.drawCanvasScaled(titleImage, 4, x, y, 0);

                // 밑줄 그리기
                for (int i = 0; i < GameConstants.underlineColors.length; i++)
                        GameFacade.fillRectangle(GameConstants.underlineColors[i], 0, listY + i,
                                        x + titleImage.frameWidth + 5, 1);
                // The wing image sits where the underline ends, with its bottom 3 pixels below the
                // last underline row.
                GameFacade.drawCanvas(wingImage, x + titleImage.frameWidth + 5,
                                listY + GameConstants.underlineColors.length - wingImage.frameHeight + 3);

                // 메뉴 창 그림
                panel.draw();

                // 스크롤바 출력
                if (list != null)
                {
                        // The bar gets the offset, the visible inner height and the full text
                        // height, the same values pressDown uses for its limit.
                        scrollBar.drawProgress(scrollOffset, panel.height - paddingY * 2,
                                        list.getLineCount() * GameFacade.getTextHeight());
                }

                // 텍스트를 출력
                if (list != null)
                {
                        // The panel is drawn first so the text is painted on top of it, shifted up
                        // by the negative offset.
                        list.paint(0, scrollOffset, 0, 0);
                }

                // OK 버튼 출력
                GameFacade.drawCanvasScaled(
                                okImage,
                                1,
                                240 - 5 - okImage.frameWidth,
                                320 - 5 - okImage.frameHeight,
                                0);
        }
}
