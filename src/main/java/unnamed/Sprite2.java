package unnamed;

/**
 * 물체(캐릭터 또는 아이템 등)
 */
public abstract class Sprite2 {
	/**
	 * 물체의 좌표정보
	 */
	public int x, y;
	
	/**
	 * 물체의 크기
	 */
	public int width, height;
	
	/**
	 * 물체의 오프셋
	 */
	public int offsetX, offsetY;
	
	/**
	 * 물체의 z포지션
	 */
	public int z;
	
    /**
     * 물체 출력레이어
     */
    public byte layer;

    /**
     * 물체 소속 레벨
     */
    public ScaledSprite          world           = null;
	
    /**
     * 물체의 해제 루틴
     */
    public void dispose() { }

    /**
     * 물체의 X축을 변경
     * 
     * @param value 물체의 가감할 x축 좌표
     */
    public final void moveX(int value)
    {
    	x += value;
    }
	
    /**
     * 물체의 Y축을 변경
     * 
     * @param value 물체의 가감할 y축 좌표
     */
    public final void moveY(int value)
    {
    	y += value;
    }
	
    /**
     * 물체의 X축 오프셋을 변경
     * 
     * @param value 물체의  가감할 x축 좌표
     */
    public final void adjustOffsetX(int value)
    {
    	offsetX += value;
    }
	
    /**
     * 물체의 Y축 오프셋을 변경
     * 
     * @param value 물체의  가감할 y축 좌표
     */
    public final void adjustOffsetY(int value)
    {
    	offsetY += value;
    }
	
	/**
	 * 물체의 x축 좌표정보를 받아냄
	 * 
	 * @return 물체의 x축 좌표
	 */
	public int getX() { return x; }

	/**
	 * 물체의 y축 좌표정보를 받아냄
	 * 
	 * @return 물체의 y축 좌표
	 */
	public int getY() { return y; }

	/**
	 * 물체의 너비를 받아냄
	 * 
	 * @return 물체의 너비
	 */
	public int getWidth() { return width; }

	/**
	 * 물체의 높이를 알아냄
	 * 
	 * @return 물체의 높이
	 */
	public int getHeight() { return height; }	

	/**
	 * 물체가 레벨 가장자리를 벗어나면 반대편으로 이동
	 * 
	 * @param dx 물체의 x축에 더해 검사할 값
	 * @param dy 사용되지 않음
	 */
	public void wrapHorizontal(int dx, int dy)
	{
		// Horizontal only. The object is shifted by one full level width, which keeps its position
		// within the span.
		int position;

		// 현재 좌표에 dx만큼을 더해 가장자리 검사
		if ((position = x + dx) < -getWidth())
		{
			// 오른쪽 끝으로 이동
			moveX(world.width);
			return;
		}

		// This fires when the right edge passes the level width. For example, with width 240, x+dx
		// 230 and object width 20, it shifts x by -240.
		if (position + getWidth() > world.width)
		{
			// 왼쪽 끝으로 이동
			moveX(-world.width);
		}
	}

	/* 객체의 활성화가 될 경우 호출 */
	public void onShow() { }

	/* 객체의 비활성화가 될 경우 호출 */
	public void onHide() { }

	/**
	 * 물체를 그림
	 * 
	 * @param dx 스프라이트 X축 조절자
	 * @param dy 스프라이트 Y축 조절자
	 */
	public abstract void render(int dx, int dy);
}
