/*
 * Drives a timed animation from an ElapsedTimer. Going forwards, the value follows
 * calculation(elapsed) times amount, up to amount. Going backwards, it follows (1 -
 * calculation(elapsed)) times amount and drops to 0 once finished. Changing direction mirrors the
 * elapsed time, so the value carries on from where it was instead of jumping.
 */
package app.render;

public class Animation2 implements Calculator {
    public final ElapsedTimer timer = new ElapsedTimer();
    public int duration;
    public double amount;
    public Direction direction;

    public Animation2() {
        this.direction = Direction.FORWARDS;
    }

    public void reset() {
        this.timer.reset();
    }

    public void update() {
    }

    public boolean isFinished() {
        return this.timer.hasExceeded(this.duration);
    }

    public boolean isFinishedIn(Direction direction) {
        return this.direction == direction && this.isFinished();
    }

    public Direction getDirection() {
        return this.direction;
    }

    public void setDirection(Direction direction) {
        if (this.direction != direction) {
            this.direction = direction;
            this.updateTimer();
        }

    }

    public boolean isDirection(Direction direction) {
        return this.direction == direction;
    }

    private void updateTimer() {
        // Moves the start so the new elapsed time equals duration minus the old elapsed time,
        // capped at duration. For example, with duration 300 and 100 ms elapsed, the start becomes
        // now minus 200.
        this.timer.setStartTime(System.currentTimeMillis() - (this.duration - Math.min(this.duration, this.timer.getElapsedMillis())));
    }

    public Double getValue() {
        double result = (1.0 - this.calculation(this.timer.getElapsedMillis())) * this.amount;
        return this.direction == Direction.FORWARDS ? this.getProgress() : (this.isFinished() ? 0.0 : result);
    }

    public double getProgress() {
        return this.isFinished() ? this.amount : this.calculation(this.timer.getElapsedMillis()) * this.amount;
    }

    public Animation2 setDuration(int duration) {
        this.duration = duration;
        return this;
    }

    public Animation2 setAmount(double amount) {
        this.amount = amount;
        return this;
    }
}
