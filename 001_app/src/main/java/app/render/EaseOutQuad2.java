package app.render;

public class EaseOutQuad2 extends FadeAnimation {

    @Override
    public double calculation(double a) {
        double x = a / this.duration;
        return 1.d - ((x - 1.d) * (x - 1.d));
    }
}
