/*
 * Blurs a bitmap by averaging pixels in a sliding window along rows and then along columns, three
 * rounds in turn, on an int ARGB array. Each pass keeps running channel sums and clamps indices at
 * the image edges, so border pixels are repeated. The output is always fully opaque.
 */
package uk.co.quarator.music.ui.components.radio;

import android.graphics.Bitmap;

public final class BlurUtils
{
    /**
     * Channels are masked but not shifted, so sums and averages keep each channel at its own bit
     * position.
     */
    private static final int ALPHA_MASK = 0xff << 24;
    private static final int RED_MASK = 0xff << 16;
    private static final int GREEN_MASK = 0xff << 8;
    private static final int BLUE_MASK = 0xff;

    /**
     * One horizontal box blur pass over the pixels of an image.
     *
     * Repeating horizontal and vertical box blur passes gives a fast
     * approximation of a Gaussian blur.
     *
     * @param blurRadius - radius of the blur
     * @param width - Width of the Image
     * @param height - Height of the Image
     * @param arrayColors - Pixelarray of the Image
     * @param output - receives the blurred pixels
     */
    private static void approxGaussianBlurSingleHorizontalPass(int blurRadius, int width, int height, int[] arrayColors, int[] output) {
        int redSum;
        int greenSum;
        int blueSum;
        int newColor;
        int currentPixel;
        // Number of pixels in the window: radius 3 averages 7 pixels.
        final int divideFactor = (blurRadius << 1) + 1;
        final int widthUpperBound = width - 1;
        for (int y = 0; y < height; y++) {
            redSum = 0;
            greenSum = 0;
            blueSum = 0;
            final int yIndex = y * width;
            for (int x = 0; x < width; x++) {
                if (x == 0) {
                    // Seeds the window at the start of each row, clamping negative indices to the
                    // first pixel; with radius 3 the first pixel is counted four times.
                    for (int tmpX = -blurRadius; tmpX <= blurRadius; tmpX++) {
                        currentPixel = arrayColors[yIndex + (tmpX < 0 ? 0 : tmpX)];
                        // Red is summed still shifted by 16; 15 full-red pixels give 15 ×
                        // 0xff0000, which still fits in an int.
                        redSum += (currentPixel & RED_MASK);
                        greenSum += (currentPixel & GREEN_MASK);
                        blueSum += currentPixel & BLUE_MASK;
                    }
                } else {
                    // Slides the window one pixel: add the pixel entering at x + radius (clamped
                    // to the last column) and take off the one leaving at x - 1 - radius (clamped
                    // to the first), so each output costs the same whatever the radius.
                    int tmpX = x + blurRadius;
                    if (tmpX >= width) tmpX = widthUpperBound;
                    currentPixel = arrayColors[yIndex + tmpX];
                    int tmpIndex = x - 1 - blurRadius;
                    if (tmpIndex < 0) tmpIndex = 0;
                    int testPixel = arrayColors[yIndex + tmpIndex];
                    redSum += (currentPixel & RED_MASK) - (testPixel & RED_MASK);
                    greenSum += (currentPixel & GREEN_MASK) - (testPixel & GREEN_MASK);
                    blueSum += (currentPixel & BLUE_MASK) - (testPixel & BLUE_MASK);
                }

                // Example with radius 3: seven pixels of red 0x10 sum to 7 × 0x100000, and
                // dividing by 7 gives 0x100000 again, red 0x10 in place.
                int redAveraged = redSum / divideFactor;
                int greenAveraged = greenSum / divideFactor;
                int blueAveraged = blueSum / divideFactor;

                // Any bit above a channel's own byte saturates that channel to 0xff; alpha is
                // forced to 0xff, so the source alpha is dropped.
                newColor = ALPHA_MASK |
                        ((redAveraged & ALPHA_MASK) > 0 ? RED_MASK : (redAveraged & RED_MASK)) |
                        ((greenAveraged & RED_MASK) > 0 ? GREEN_MASK : (greenAveraged & GREEN_MASK)) |
                        ((blueAveraged & GREEN_MASK) > 0 ? BLUE_MASK : (blueAveraged & BLUE_MASK));
                output[yIndex + x] = newColor;
            }
        }
    }

    /**
     * Same sliding average as the horizontal pass, but down each column, with pixel (x, y) at
     * index y * width + x.
     */
    private static void approxGaussianBlurSingleVerticalPass(int blurRadius, int width, int height, int[] arrayColors, int[] output) {
        int redSum;
        int greenSum;
        int blueSum;
        int newColor;
        int currentPixel;
        final int divideFactor = (blurRadius << 1) + 1;
        final int heightBounds = height - 1;
        for (int x = 0; x < width; x++) {
            redSum = 0;
            greenSum = 0;
            blueSum = 0;
            for (int y = 0; y < height; y++) {
                if (y == 0) {
                    for (int tmpY = -blurRadius; tmpY <= blurRadius; tmpY++) {
                        // Negative rows are clamped to row 0, so the top pixel is repeated while
                        // the window is seeded.
                        currentPixel = arrayColors[(tmpY < 0 ? 0 : tmpY) * width + x];
                        redSum += (currentPixel & RED_MASK);
                        greenSum += (currentPixel & GREEN_MASK);
                        blueSum += currentPixel & BLUE_MASK;
                    }
                } else {
                    // The row entering the window is clamped to the last row, and the row leaving
                    // is clamped to row 0.
                    int tmpY = y + blurRadius;
                    if (tmpY >= height) tmpY = heightBounds;
                    currentPixel = arrayColors[tmpY * width + x];
                    int tmpIndex = y - 1 - blurRadius;
                    if (tmpIndex < 0) tmpIndex = 0;
                    int testPixel = arrayColors[tmpIndex * width + x];
                    redSum += (currentPixel & RED_MASK) - (testPixel & RED_MASK);
                    greenSum += (currentPixel & GREEN_MASK) - (testPixel & GREEN_MASK);
                    blueSum += (currentPixel & BLUE_MASK) - (testPixel & BLUE_MASK);
                }

                int redAveraged = redSum / divideFactor;
                int greenAveraged = greenSum / divideFactor;
                int blueAveraged = blueSum / divideFactor;
                newColor = ALPHA_MASK |
                        ((redAveraged & ALPHA_MASK) > 0 ? RED_MASK : (redAveraged & RED_MASK)) |
                        ((greenAveraged & RED_MASK) > 0 ? GREEN_MASK : (greenAveraged & GREEN_MASK)) |
                        ((blueAveraged & GREEN_MASK) > 0 ? BLUE_MASK : (blueAveraged & BLUE_MASK));
                output[y * width + x] = newColor;
            }
        }
    }

    /**
     * Returns a new bitmap in the input's config; the input bitmap is only read.
     */
    public static Bitmap approxGaussianBlur2(Bitmap input, int blurRadius)
    {

        int width = input.getWidth();
        int height = input.getHeight();

        // pixel area to be averaged
        int originalPixels[] = new int [width * height];
        // Work buffer: the horizontal pass writes here and the vertical pass reads it back.
        int tmpPixels[] = new int [width * height];
        // A stride equal to the width packs the rows next to each other with no padding.
        input.getPixels(originalPixels, 0, width, 0, 0, width, height);

        // The vertical pass writes back into originalPixels, so after the third round that array
        // holds the final image.
        for (int i = 0; i < 3; i++)
        {
            approxGaussianBlurSingleHorizontalPass(blurRadius, width, height, originalPixels, tmpPixels);
            approxGaussianBlurSingleVerticalPass(blurRadius, width, height, tmpPixels, originalPixels);
        }

        // A bitmap made from an int array is immutable, which is why BlurView copies the result
        // before tinting it.
        return Bitmap.createBitmap(originalPixels, width, height, input.getConfig());
    }

}
