/*
 * Immutable set of four corner radii, always ordered top-left, top-right, bottom-left,
 * bottom-right in both constructors and in the of factory. The shared presets use unit or zero
 * radii, and multiply returns a scaled copy instead of changing an instance, so one preset can be
 * reused anywhere.
 */
package app.render;

/** Value type describing corner rounding - one radius per corner. */
public class CornerRadii {
    public static final CornerRadii ONE = new CornerRadii(1.0F);
    public static final CornerRadii ZERO = new CornerRadii(0.0F);
    /**
     * Presets use 1.0 as a unit radius on the named side, which multiply then scales, e.g.
     * TOP.multiply(4) gives 4, 4, 0, 0.
     */
    public static final CornerRadii TOP = new CornerRadii(1.0F, 1.0F, 0.0F, 0.0F);
    public static final CornerRadii BOTTOM = new CornerRadii(0.0F, 0.0F, 1.0F, 1.0F);
    /**
     * LEFT and RIGHT follow the tl, tr, bl, br argument order, so LEFT sets the first and third
     * values.
     */
    public static final CornerRadii LEFT = new CornerRadii(1.0F, 0.0F, 1.0F, 0.0F);
    public static final CornerRadii RIGHT = new CornerRadii(0.0F, 1.0F, 0.0F, 1.0F);
    private final float topLeft;
    private final float topRight;
    private final float bottomLeft;
    private final float bottomRight;

    public CornerRadii(float v) {
        this(v, v, v, v);
    }

    public CornerRadii(float tl, float tr, float bl, float br) {
        this.topLeft = tl;
        this.topRight = tr;
        this.bottomLeft = bl;
        this.bottomRight = br;
    }

    public static CornerRadii of(float tl, float tr, float bl, float br) {
        return new CornerRadii(tl, tr, bl, br);
    }

    public static CornerRadii uniform(float v) {
        return new CornerRadii(v);
    }

    public static CornerRadii none() {
        return new CornerRadii(0.0F);
    }

    public float getTopLeft() {
        return this.topLeft;
    }

    public float getTopRight() {
        return this.topRight;
    }

    public float getBottomLeft() {
        return this.bottomLeft;
    }

    public float getBottomRight() {
        return this.bottomRight;
    }

    /**
     * Largest of the four radii, e.g. radii 2, 5, 0, 1 give 5.
     */
    public float getMax() {
        return Math.max(Math.max(this.topLeft, this.topRight), Math.max(this.bottomLeft, this.bottomRight));
    }

    /**
     * True only when some radius is strictly positive, so zero, negative or NaN radii all count as
     * no rounding.
     */
    public boolean hasAny() {
        return this.topLeft > 0.0F || this.topRight > 0.0F || this.bottomLeft > 0.0F || this.bottomRight > 0.0F;
    }

    /**
     * Uses exact float equality across all four corners; a NaN in any corner makes this false, and
     * toString then prints the long per-corner form.
     */
    public boolean isUniform() {
        return this.topLeft == this.topRight && this.topRight == this.bottomLeft && this.bottomLeft == this.bottomRight;
    }

    public CornerRadii multiply(float factor) {
        return new CornerRadii(this.topLeft * factor, this.topRight * factor, this.bottomLeft * factor, this.bottomRight * factor);
    }

    @Override
    public String toString() {
        return this.isUniform() ? "Round{" + this.topLeft + "}" : "Round{tl=" + this.topLeft + ", tr=" + this.topRight + ", bl=" + this.bottomLeft + ", br=" + this.bottomRight + "}";
    }
}
