/*
 * Shows a score panel as a small state machine: a bordered frame wipes open from the screen
 * centre, a number display counts up to the score, the total is added to the world score, and the
 * frame wipes shut again. Layout values come from the level score UI parameter block read in the
 * constructor. A caller starts the sequence with refresh, then calls update once per frame until
 * it returns true and draw to paint. advanceMode lets the caller skip the count or start closing
 * early.
 */
package unnamed;

public class ScoreScreen {
	private short m_rtt_startx, m_rtt_starty;
	private final short m_padx, m_pady, m_margx, m_margy;
	private final int rtt_delayrate, m_kl;
	private BorderFrame rtt_wipe;
	private NumberDisplay m_pcim;
	private Counter m_score;
	private int m_step, m_incr, _delay;
	/**
	 * Target the counter climbs to; phase 2 also adds this amount to the world score.
	 */
	private int m_si = 20000;
	/**
	 * Phase values: -1 idle after construction, 0 opening wipe, 1 counting, 2 final score shown, 3
	 * closing wipe, 5 finished and not drawn. setMode resets m_step on every change.
	 */
	private byte m_phase;
	private SpriteImage panelImage, numberImage, msgImage;
	private Sprite textBitmap;
	
	public ScoreScreen() {
		_delay = GameFacade.getWorld().score.value;
		
		ParamBlock fixedC = GameFacade.getLevelScoreUi();
		
		this.m_rtt_startx = ((Short) fixedC.getItem(0));
		this.m_rtt_starty = ((Short) fixedC.getItem(1));
		this.m_padx = ((Short) fixedC.getItem(2));
		this.m_pady = ((Short) fixedC.getItem(3));
		this.m_margx = ((Short) fixedC.getItem(4));
		this.m_margy = ((Short) fixedC.getItem(5));
		// Items 6 and 7 are scaled by frame rate. rtt_delayrate is the length of each wipe in
		// update steps, and m_kl is the number of steps the count-up takes.
		this.rtt_delayrate = GameFacade.scaleByFrameRate((((Integer) fixedC.getItem(6))).intValue());
		this.m_kl = GameFacade.scaleByFrameRate((((Integer) fixedC.getItem(7))).intValue());
		
		String msgSrc = (String) fixedC.getItem(8);

		byte bitmapAnim = ((Byte) fixedC.getItem(9)).byteValue();

		this.m_score = new Counter(0);

		this.numberImage = GameFacade.loadImageScaled( "ui_player_score" , 1, 10 );
		this.panelImage = GameFacade.loadImageScaled( "menu_cornor" , 2, 2 );

		this.m_pcim = new NumberDisplay(this.numberImage, (byte) -128, this.m_score );

		// The frame starts at (120,160), the centre of the 240x320 screen, with zero size until
		// update sizes it.
		this.rtt_wipe = new BorderFrame(this.panelImage, GameConstants.borderColors, 3, -0x80000000, 120, 160, 0, 0 );

		this.rtt_wipe.setFilled();

		this.msgImage = GameFacade.loadImage( "level_score" );

		this.textBitmap = GameFacade.loadBitmap( msgSrc );

		this.textBitmap.setSequence( bitmapAnim );

		setMode( (byte) -1 );
	}

	public final void refresh() {
		final String scoreStr   = new Integer( this.m_si ).toString();

		// Centres the digits between both margins: with m_si 20000 (5 digits), a frame width of 10
		// and m_margx 10, cx = (240 - 20 - 50) / 2 = 85.
		final int cx            = ( 240 - ( this.m_margx * 2 ) - ( GameFacade.loadImageScaled( "ui_player_score", 1, 10 ).frameWidth * scoreStr.length() ) ) / 2;

		this.m_pcim.x  = (short) ( this.m_rtt_startx + cx );
		this.m_pcim.y  = (short) ( 320 - this.m_rtt_starty - this.m_pady - this.numberImage.frameHeight);

		setMode( (byte) 0 );
	}

	private void setMode(byte mode) {
		this.m_step = 0;
		this.m_phase = mode;

		switch(m_phase) {
			case -1:
				break;
			case 0:
				this.m_score.value = 0;

				// Integer division spreads the count over m_kl steps, so 20000 / 40 gives 500 per
				// step. A last step that overshoots is corrected when phase 2 snaps the counter.
				this.m_incr = ( this.m_si - this.m_score.value ) / this.m_kl;
				break;
			case 1:
				break;
			case 2:
				// Phase 2 snaps the counter to the final value and adds this score to the world.
				this.m_score.value = this.m_si;
				this.m_pcim.refresh();

				GameFacade.getWorld().addScore(this.m_si);
			default:
				break;
		}
	}

	/**
	 * Skips ahead on request: counting jumps straight to the final score, and the final score
	 * starts the closing wipe. Other phases ignore the call, and the result is always -128.
	 */
	public final byte advanceMode() {
		 switch ( this.m_phase ) {
		 	case 1:
		 		setMode( (byte) 2 );
		 		break;
			case 2:
				setMode( (byte) 3 );
				break;
		 	default:
		 		break;
		 }
		return -128;
	}

	public final boolean update() {
		switch ( this.m_phase ) {
			case 0:
				// The half-size grows linearly from one panel frame to the screen edge minus the
				// start offsets. With a frame width of 16 and m_rtt_startx 8, cw is 96, and
				// halfway bw = 48 + 16 = 64, giving left 56 and width 128. On the step after the
				// last, phase 1 begins and the early return skips the m_step increment.
				if(this.m_step <= this.rtt_delayrate) {
					final int cw = 120 - this.panelImage.frameWidth - this.m_rtt_startx;
					final int ch            = 160 - this.panelImage.frameHeight - this.m_rtt_starty;

					final int bw            = ( cw * this.m_step / this.rtt_delayrate ) + this.panelImage.frameWidth;
					final int bh            = ( ch * this.m_step / this.rtt_delayrate ) + this.panelImage.frameHeight;

					this.rtt_wipe.left   = 120 - bw;
					this.rtt_wipe.top   = 160 - bh;
					this.rtt_wipe.width   = bw * 2;
					this.rtt_wipe.height  = bh * 2;
				}
				else {
					setMode( (byte) 1 );
					return false;
				}
				break;

			case 1:
				if(this.m_score.value <= m_si) {
					this.m_score.add(this.m_incr);
					this.m_pcim.updateIfChanged();

					// Phase 2 follows at once, on the step the counter reaches or passes the
					// target.
					if(this.m_score.value >= this.m_si) {
						setMode( (byte) 2 );
						return false;
					}
				}
				break;

			case 3:
				// Runs the opening wipe in reverse: it starts at the full panel and shrinks to two
				// panel frames around the centre, and true is returned only when it ends.
				if(this.m_step <= this.rtt_delayrate) {
					final int cw = 120 - this.panelImage.frameWidth - this.m_rtt_startx;
					final int ch = 160 - this.panelImage.frameHeight - this.m_rtt_starty;

					final int bw            = ( cw * this.m_step / this.rtt_delayrate ) + this.m_rtt_startx;
					final int bh            = ( ch * this.m_step / this.rtt_delayrate ) + this.m_rtt_starty;

					this.rtt_wipe.left   = bw;
					this.rtt_wipe.top   = bh;
					this.rtt_wipe.width   = 240 - ( bw * 2 );
					this.rtt_wipe.height  = 320 - ( bh * 2 );
				}
				else {
					setMode( (byte) 5 );
					return true;
				}
				break;

			default:
				break;
		}

		this.m_step++;

		return false;
	}

	public final void updateSprites() {
		this.textBitmap.updateFromClock();
	}

	public final void draw() {
		// Phases -1, 0 and 3 paint only the frame.
		if ( this.m_phase == 5 )
			return;

		this.rtt_wipe.draw();		

		if ( this.m_phase == 1 || this.m_phase == 2 ) {
			GameFacade.drawCanvas( this.msgImage, this.rtt_wipe.left + ( this.rtt_wipe.width - this.msgImage.frameWidth ) / 2, ( this.rtt_wipe.top + this.m_padx ) );

			String scoreStr = String.valueOf( this.m_si );

			int totalScoreWidth = scoreStr.length() * this.numberImage.frameWidth;

			this.m_pcim.draw( totalScoreWidth, 0 );
		}

		// In the final-score phase the animated text sits at the frame's bottom-right corner,
		// inset by the margins.
		if ( this.m_phase == 2 ) {
			GameFacade.drawBitmap( this.textBitmap, ( ( this.rtt_wipe.left + this.rtt_wipe.width ) - this.m_margx ), ( ( this.rtt_wipe.top + this.rtt_wipe.height ) - this.m_margy ) );
		}
	}
}
