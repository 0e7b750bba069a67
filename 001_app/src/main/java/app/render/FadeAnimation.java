package app.render;

public class FadeAnimation implements Calculator {
    public final ElapsedTimer timer = new ElapsedTimer();
    public int duration;
    public double amount;
    public AnimationDirection direction;

    public FadeAnimation() {
        this.direction = AnimationDirection.FORWARDS;
    }

    public void reset() {
        this.timer.reset();
    }

    public void tick() {
    }

    public boolean isFinished() {
        return this.timer.hasExceeded(this.duration);
    }

    public boolean isFinishedIn(AnimationDirection direction) {
        return this.direction == direction && this.isFinished();
    }

    public AnimationDirection getDirection() {
        return this.direction;
    }

    public void setDirection(AnimationDirection direction) {
        if (this.direction != direction) {
            this.direction = direction;
            this.updateTimer();
        }

    }

    public boolean isDirection(AnimationDirection direction) {
        return this.direction == direction;
    }

    private void updateTimer() {
        this.timer.setStartTime(System.currentTimeMillis() - (this.duration - Math.min(this.duration, this.timer.getElapsedMillis())));
    }

    public Double getValue() {
        double result = (1.0 - this.calculation(this.timer.getElapsedMillis())) * this.amount;
        return this.direction == AnimationDirection.FORWARDS ? this.getProgress() : (this.isFinished() ? 0.0 : result);
    }

    public double getProgress() {
        return this.isFinished() ? this.amount : this.calculation(this.timer.getElapsedMillis()) * this.amount;
    }

    public FadeAnimation setDuration(int duration) {
        this.duration = duration;
        return this;
    }

    public FadeAnimation setAmount(double amount) {
        this.amount = amount;
        return this;
    }
}
