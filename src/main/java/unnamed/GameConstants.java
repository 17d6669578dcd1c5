package unnamed;

/**
 * Shared game constants and lookup tables.
 * Defines event type names, screen dimensions in fixed point, color tables
 * and two numeric lookup tables.
 */
public interface GameConstants {

    // event name

    final String[] eventNames = {
            "event_0_dialog",
            "event_1_special_effect",
            "event_2_change_map",
            "event_3_change_actor_param",
            "event_4_change_item_param",
            "event_5_change_total_event_record",
            "event_6_concurrency",
            "event_7_judge",
            "event_8_draw_base_obj",
            "event_9_draw_rect",
            "event_10_ui",
            "event_11_open_map",
            "event_12_change_window",
            "event_13_lesson",
            "event_14_particle_shooter",
            "event_15_tile_obj",
    };

    // engine settings

    final int screenWidth = GameFacade.toFixed(240);
    final int screenHeight = GameFacade.toFixed(320);
    final int squareSize = GameFacade.toFixed(240);

    // colors

    final int[] borderColors = createBorderColors();

    /**
     * Creates the {@code borderColors} color array.
     */
    private static int[] createBorderColors() {
        // Indices not set here stay 0, which is black in 0xRRGGBB.
        int[] a = new int[5];
        a[1] = 0xd3d3d3;
        a[3] = 0x868686;
        return a;
    }

    final int[] underlineColors = createUnderlineColors();

    /**
     * Creates the {@code underlineColors} color array.
     */
    private static int[] createUnderlineColors() {
        int[] a = new int[3];
        a[1] = 0xd3d3d3;
        return a;
    }

    // lookup tables, 91 entries each

    final byte[] sinTable = {
            0, 1, 3, 5, 6, 8, 10, 12,
            13, 15, 17, 19, 20, 22, 24, 25,
            27, 29, 30, 32, 34, 35, 37, 39,
            40, 42, 43, 45, 46, 48, 50, 51,
            52, 54, 55, 57, 58, 60, 61, 62,
            64, 65, 66, 68, 69, 70, 71, 73,
            74, 75, 76, 77, 78, 79, 80, 81,
            82, 83, 84, 85, 86, 87, 88, 89,
            89, 90, 91, 92, 92, 93, 93, 94,
            95, 95, 96, 96, 97, 97, 97, 98,
            98, 98, 99, 99, 99, 99, 99, 99,
            99, 99, 100
    };

    /**
     * tanTable rises monotonically with steep growth at the end. Its last two entries differ
     * by only 1.
     */
    final short[] tanTable = {
            0, 1, 3, 5, 6, 8, 10, 12,
            14, 15, 17, 19, 21, 23, 24, 26,
            28, 30, 32, 34, 36, 38, 40, 42,
            44, 46, 48, 50, 53, 55, 57, 60,
            62, 64, 67, 70, 72, 75, 78, 80,
            83, 86, 90, 93, 96, 100, 103, 107,
            111, 115, 119, 123, 127, 132, 137, 142,
            148, 153, 160, 166, 173, 180, 188, 196,
            205, 214, 224, 235, 247, 260, 274, 290,
            307, 327, 348, 373, 401, 433, 470, 514,
            567, 631, 711, 814, 951, 1143, 1430, 1908,
            2863, 5728, 5729
    };

}
