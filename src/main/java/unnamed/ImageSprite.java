package unnamed;

/**
 * A static image that can drift horizontally through speedX.
 */
public class ImageSprite extends Sprite2 {
	private SpriteImage image; 
    private byte flip;

    // 그릴 때마다 x축에 더해지는 이동량
    public int speedX;

    public ImageSprite(SpriteImage image, int x, int y, byte flip)
    {
        // 이미지 저장
        this.image = image;

        // 뒤집기 모드 저장
        this.flip = flip;

        // 좌표 정보 저장
        this.x = x;
        this.y = y;

        // 이미지 크기 정보 저장
        this.width = this.image.scaledWidth;
        this.height = this.image.scaledHeight;

        // 이동량 초기화
        this.speedX = 0;
    }
    
    public ImageSprite(String filename, int x, int y, byte flip)
    {
        // 이미지 저장
        this.image = GameFacade.loadImage(filename);

        // 뒤집기 모드 저장
        this.flip = flip;

        // 좌표 정보 저장
        this.x = x;
        this.y = y;

        // 이미지 크기 정보 저장
        this.width = this.image.scaledWidth;
        this.height = this.image.scaledHeight;

        // 이동량 초기화
        this.speedX = 0;
    }

    /* Rendering */
    public final void render(int dx, int dy)
    {
        // 물체의 움직임 수행
        moveX(this.speedX);

        // 물체의 가시상태 검사
        if (!GameFacade.checkBounds(this, dx, dy)) return;

        // 고정 소수점을 보통 형태로 변환
        int _x = GameFacade.fromFixed(dx + x);
        // x, y and dx are fixed-point values and are converted only at draw time.
        int _y = GameFacade.fromFixed(dy + y);

        // 물체 그리기
        GameFacade.drawCanvasAt(image, _x, _y, flip);
    }
}
