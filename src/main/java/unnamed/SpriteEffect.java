package unnamed;

/**
 * 스프라이트를 이용한 특수 효과 객체
 */
public class SpriteEffect extends GameObject {
	
    /**
     * Type 0 in the sprite record builds a static image sprite, and type 1 builds an animated one.
     */
    private Sprite2 sprite;

    /** 스프라이트 지속시간 */
    private int duration;
    private int elapsed;

    /**
     * 생성자
     */
    public SpriteEffect(ParamBlock param)
    {
		// 부모 호출
		super((byte) 8);
		
		// 기본 파라미터 파싱
		int i = 0;

        byte id;
        int x, y, type;

        // 기본 파라미터 파싱
        id = (Byte) param.getItem(i++);
        x = (Integer) param.getItem(i++);
        y = (Integer) param.getItem(i++);

        // 프레임 처리
        elapsed = 0;
        type = (Integer) param.getItem(i++);
        // -128 marks an endless effect and is stored without scaling.
        if (type != 0xFFFFFF80) duration = GameFacade.scaleByFrameRate(type);
        else duration = type;

        // 수행할 액션 처리
        data = (byte[]) param.getItem(i++);

        // 이펙트에 사용할 스프라이트 레코드 접근
        param = GameFacade.getGarnishEntry(id);
        // 파라미터 해석 시작
        i = 0;

        // 스프라이트 타입 가져옴
        type = ((Byte) param.getItem(i++)).byteValue();

        // 스프라이트 정보 획득
        String filename = (String) param.getItem(i++);

        switch (type)
        {
        case 0:
        {
            byte mask = (Byte) param.getItem(i++);
            sprite = new ImageSprite(filename, x, y, GameFacade.mapFlag(mask));
            return;
        }

        case 1:
        {
            byte mode = (Byte) param.getItem(i++);
            sprite = new AnimatedSprite(filename, x, y, mode);

            break;
        }

        default:
            break;
        }
    }

    /**
     * 객체활성화시 호출되는 함수
     */
    public final void update()
    {
        // 스프라이트 객체 출력
        sprite.onShow();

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
        // 스프라이트 객체 처리
        sprite.onHide();
    }

    /**
     * 반복처리
     */
    public final void render()
    {
        // 스프라이트 출력
        sprite.render(0, 0);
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
