package uk.co.quarator.music.ui.components.radio;

public class Colors {

    public static final int RED_MASK = 0xff << 16;
    public static final int GREEN_MASK = 0xff << 8;
    public static final int BLUE_MASK = 0xff;

    /**
     * Multiplies the red, green and blue channels of a colour by its alpha,
     * so it only has to be calculated once rather than every time the view is drawn.
     * The alpha channel of the result is left empty.
     *
     * @param colour Java style ARGB color
     * @return Precalculated colour
     */
    public static int precalculateAlpha(int colour) {
        // The unsigned shift keeps alpha in 0..255. For 0xe0101010, alpha is 224 and each channel
        // 16 * 224 >>> 8 = 14, giving 0x000e0e0e. Overflowed products are recovered by the
        // unsigned shift.
        int alpha = colour >>> 24;
        int divCol = alpha * (colour & RED_MASK) >>> 8;
        int divGreen = alpha * (colour & GREEN_MASK) >>> 8;
        int divBlue = alpha * (colour & BLUE_MASK) >>> 8;
        return ((divCol & RED_MASK) | (divGreen & GREEN_MASK) | (divBlue & BLUE_MASK));
    }

}
