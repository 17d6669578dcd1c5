package unnamed;

/**
 * Moves its actor by a per-tick offset taken from a frame group, then hands control to the
 * parent's onHide.
 */
public class FrameAnimation extends SpriteActor {

	private int[] frameXs;
    private int[] frameYs;

    public FrameAnimation(Stage world, byte recordId)
    {
        super(world);

        // 파라미터 획득
        ParamBlock param = GameFacade.getParticleEntry(recordId);

        // 파라미터 파싱
        int i = 0;

        // 이미지 로드
        sourceType = (Byte) param.getItem(i++);
        // With a sourceType other than 0 or 1, neither image nor sprite is loaded here.
        switch (sourceType)
        {
        case SOURCE_IMAGE:
            // 이미지 로드
            image = GameFacade.loadImageScaled((String) param.getItem(i++), 1, 1);
            break;

        case SOURCE_BITMAP:
            // Sprite 로드
            sprite = GameFacade.loadBitmap((String) param.getItem(i++));
            break;
        }

        // 프레임을 가져옴
        byte[] frames = (byte[]) param.getItem(i++);
        frameXs = null;
        frameYs = null;

        // 애니메이션 파라미터가 있으면
        if (frames != null)
        {
            // 프레임 그룹 파라미터 획득
            ParamBlock group = GameFacade.getParticlePathEntry(frames[GameFacade.randomRange(0, frames.length)]);
            int j = 0;
            byte groupType = (Byte) group.getItem(j++);
            int[] xs = (int[]) group.getItem(j++);
            int[] ys = (int[]) group.getItem(j++);
            // With a group type other than 0, 1 or 2, frameXs stays null, so the actor only counts
            // ticks.
            switch (groupType)
            {
            case 0: {
                int temp1 = 0, temp2 = 0;

                // 범위 안의 랜덤 좌표 생성
            	frameXs = new int[1];
                frameYs = new int[1];

                // xs and ys each hold a {min, max} range. The result is a single offset that is
                // applied again on every tick.
                temp1 = xs[0];
                temp2 = xs[1];
                frameXs[0] = GameFacade.randomRange(temp1, temp2);
                temp1 = ys[0];
                temp2 = ys[1];
                frameYs[0] = GameFacade.randomRange(temp1, temp2);
                break;
            }

            case 1:
                // 프레임값 복사
            	frameXs = xs;
                frameYs = ys;
                break;
                
            case 2: {
                int temp1 = 0, temp2 = 0;

                // 사인값, 코사인값 좌표
                frameXs = new int[1];
                frameYs = new int[1];

                // 첫 번째 범위에서 랜덤값
                temp1 = GameFacade.randomRange(xs[0], xs[1]);
                // 두 번째 범위에서 랜덤값
                temp2 = GameFacade.randomRange(ys[0], ys[1]);

                // 사인/코사인값 좌표 생성
                frameXs[0] = GameFacade.sinScaled(temp1, temp2);
                frameYs[0] = GameFacade.cosScaled(temp1, temp2);
                break;
            }
            }
        }

        // 애니메이션 정지 모드
        collideMode = (Byte) param.getItem(i++);

        // 스프라이트인 경우
        this.frames = null;
        if (sourceType == SOURCE_BITMAP)
        {
            // 스프라이트 프레임 가져옴
            this.frames = (byte[]) param.getItem(i);
        }
    }

    /**
     * A state of -128 marks the actor as dead, so a removed actor does no further work.
     */
    public final void onHide()
    {
        // 죽었으면
        if (state == -128)
        {
            // 아무것도 하지 않음
            return;
        }

        // 복사 프레임 체크
        if (frameXs != null)
        {
            // 현재 프레임에 대한 처리
            moveX(frameXs[stateTime]);
            // stateTime must stay below frameXs.length, and frameYs must be at least as long as
            // frameXs.
            moveY(frameYs[stateTime]);

            // 배열의 경계 체크
            stateTime++;
            // Past the last index, the actor either removes itself (collideMode 1) or loops back
            // to frame 0.
            if (stateTime > frameXs.length - 1)
            {
                // 한 번만 재생하는 모드이면
                if (collideMode == 1)
                {
                    // 자신을 죽임
                    setState((byte) -128);

                    // 오브젝타 매니저에 알림
                    world.removeSlot(this);
                    // Returns early so that super.onHide does not run on a removed actor.
                    return;
                }

                // 루프 지점으로 재설정
                stateTime = 0;
            }
        } else {
            // Without an offset table, stateTime still advances for the parent.
            stateTime++;
        }

        // 부모 처리
        super.onHide();
    }
}
