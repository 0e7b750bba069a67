package app.render;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

@Environment(EnvType.CLIENT)
public class MillisTimer {
    private long lastTime = -1L;

    public MillisTimer() {
        this.lastTime = System.currentTimeMillis();
    }

    public boolean hasTimePassed(double ms) {
        return System.currentTimeMillis() - lastTime >= ms;
    }

    public boolean hasTimePassedOr(boolean or, double ms) {
        return or || hasTimePassed(ms);
    }

    public long getLastTime() {
        return lastTime;
    }

    public void reset() {
        lastTime = System.currentTimeMillis();
    }

    public long getElapsedTime() {
        return System.currentTimeMillis() - lastTime;
    }

    public long getSystemMillis() {
        return System.nanoTime() / 1000000L;
    }

    public void setLastTime(long lastTime) {
        this.lastTime = lastTime;
    }
}
