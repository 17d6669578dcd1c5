package unnamed;

/**
 * 도형 그리기 효과
 */
public class ShapeEffect extends GameObject {
	/** 도형 타입 */
	private byte type;
    
    /** 도형 위치와 크기 */
    private short x;
    private short y;
    private short width;
    private short height;

    /** 그리기에 넘기는 값 */
    private int color;

    /** 지속시간 */
    private int duration;
    private int elapsed;

    /**
     * 생성자
     */
    public ShapeEffect(ParamBlock param)
    {
		// 부모 호출
		super((byte) 9);
		
		// 기본 파라미터 파싱
		int i = 0;

        // 파라미터 파싱
        type = (Byte) param.getItem(i++);
        color = (Integer) param.getItem(i++);
        x = (Short) param.getItem(i++);
        y = (Short) param.getItem(i++);
        width = (Short) param.getItem(i++);
        height = (Short) param.getItem(i++);

        // 프레임 처리
        int frame = (Integer) param.getItem(i++);
        // -128 is kept as a marker for an endless effect. Any other value is converted from frames
        // by the frame rate.
        if (frame != 0xFFFFFF80) duration = GameFacade.scaleByFrameRate(frame);
        else duration = frame;

        // 수행할 액션 처리
        data = (byte[]) param.getItem(i++);

        // 경과 시간 초기화
        elapsed = 0;
    }

    /**
     * 객체활성화시 호출되는 함수
     */
    public final void update()
    {
        // 프레임이 없으면?
        if (duration == 0xFFFFFF80)
            return;

        // 프레임이 끝났으면?
        if (elapsed >= duration)
        {
            // 스프라이트 삭제
            GameFacade.getCurrentMap().replaceUnit(this);
            return;
        }

        // 넘겨받은시간 저장
        elapsed++;
    }

    /**
     * 객체화가 해제될때 호출되는 함수
     */
    public final void animate()
    {
    }

    /**
     * 반복처리
     */
    public final void render()
    {
        // 도형 타입별 그리기 처리
        switch (type)
        {
        // Type 0 outlines the rectangle, type 1 fills it, and any other type draws nothing.
        case 0:
            GameFacade.drawRectangle(color, x, y, width, height);
            return;

        case 1:
            GameFacade.fillRectangle(color, x, y, width, height);
            break;

        default:
            break;
        }
    }

    /**
     * 경과 시간 초기화
     */
    public final byte start()
    {
        // 종료 처리
        elapsed = 0;
        return -128;
    }
}
