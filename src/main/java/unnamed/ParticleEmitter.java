package unnamed;

/**
 * A particle shooter of the stage (entry of the map's "particle_shooter" record). While enabled it
 * puts a new FrameAnimation particle on its layer every period, at a random point of its box; the
 * particle removes itself when done.
 */
public class ParticleEmitter
{
    /** switched by event_14 (FlagCommand) */
    public boolean enabled;

    /** total_particle id of the particles */
    private final byte particleId;
    private final byte layer;
    /** spawn box, fixed point */
    private final int x, y, width, height;
    /** frames between two particles */
    private final int period;
    private int timer;

    /**
     * Items: 0 Byte particle id, 1 Byte layer, 2-5 Integer x, y, width, height of the spawn box,
     * 6 Integer period in ms, 7 Byte 0 = off until an event turns it on.
     */
    public ParticleEmitter( byte index )
    {
        // Items are read in the order listed above, so the record layout must match the i++
        // sequence.
        ParamBlock params = (ParamBlock) GameFacade.loadMapRecord( "particle_shooter" ).getItem( index );
        int i = 0;

        particleId = ((Byte) params.getItem( i++ )).byteValue();
        layer      = ((Byte) params.getItem( i++ )).byteValue();
        x          = ((Integer) params.getItem( i++ )).intValue();
        y          = ((Integer) params.getItem( i++ )).intValue();
        width      = ((Integer) params.getItem( i++ )).intValue();
        height     = ((Integer) params.getItem( i++ )).intValue();
        period     = GameFacade.scaleByFrameRate( ((Integer) params.getItem( i++ )).intValue() );
        enabled    = ((Byte) params.getItem( i++ )).byteValue() != 0;
        // From 0, the first particle comes after period enabled frames; a period of 1 or less
        // emits every frame.
        timer      = 0;
    }

    public final void update()
    {
        if ( !enabled )
            return;

        // The count only runs while enabled; release keeps it, so a re-enabled emitter resumes
        // from there.
        if ( ++timer < period )
            return;

        timer = 0;

        Stage stage = GameFacade.getCurrentMap();
        FrameAnimation particle = new FrameAnimation( stage, particleId );
        // randomRange(0, width) gives 0 to width - 1, so a zero-width box puts every particle on
        // x.
        particle.setPosition( x + GameFacade.randomRange( 0, width ), y + GameFacade.randomRange( 0, height ) );
        stage.addToLayer( particle, layer );
    }

    /** stops emitting; particles already shot stay on their layer until they end */
    public final void release()
    {
        enabled = false;
    }
}
