package app.render;

@FunctionalInterface
public interface Easing2 {
    double ease(double progress);
}
