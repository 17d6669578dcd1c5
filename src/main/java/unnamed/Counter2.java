package unnamed;

/**
 * 카운터 클래스
 */
public class Counter2 {
	/**
	 * 카운트 값
	 */
	public int count;
	
	/**
	 * 생성자
	 */
	public Counter2() {
		// 변수 초기화
		count = 0;
	}
}
