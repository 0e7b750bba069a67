package app.render;

import net.minecraft.class_4587;

public class MatrixTickContext implements Event {
	private class_4587 matrices;
	private float tickDelta;

	public MatrixTickContext(class_4587 matrices, float tickDelta) {
        this.matrices = matrices;
        this.tickDelta = tickDelta;
    }

    public class_4587 getMatrices() {
        return matrices;
    }

    public float getTickDelta() {
        return tickDelta;
    }
}
