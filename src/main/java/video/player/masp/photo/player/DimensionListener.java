/*
 * Callback contract for reporting a new width and height pair.
 */
package video.player.masp.photo.player;

interface DimensionListener {
    void onDimensionChanged(int width, int height);
}
