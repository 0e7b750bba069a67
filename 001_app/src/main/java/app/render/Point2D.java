/*
 * A mutable pair of double coordinates that extends PointBase and has plain getters and setters
 * for x and y.
 */
package app.render;

public class Point2D extends PointBase {

    private double x;
    private double y;

    public Point2D(double x, double y) {
        super();
        this.x = x;
        this.y = y;
    }

    public double getX() {
        return x;
    }

    public void setX(double x) {
        this.x = x;
    }

    public double getY() {
        return y;
    }

    public void setY(double y) {
        this.y = y;
    }
}
