// Stand-in for the ad service's banner sizes, which are not rebuilt here.
package ads;

public class AdDimensions {
    public static final AdDimensions BANNER = new AdDimensions(320, 50);

    public final int width;
    public final int height;

    public AdDimensions(int width, int height) {
        this.width = width;
        this.height = height;
    }

    @Override
    public String toString() {
        return width + "x" + height;
    }
}
