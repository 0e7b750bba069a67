package app.render;

public class Timer {

    private long startTime;

    public Timer() {
        startTime = System.currentTimeMillis();
    }

    public long getElapsed() {
        return System.currentTimeMillis() - startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public boolean hasElapsed(long duration) {
        return getElapsed() >= duration;
    }

    public void reset() {
        startTime = System.currentTimeMillis();
    }
}
