package app.render;

/**
 * Событие со смещением по X и Y
 */

public final class Offset extends CancellableEvent {

    private float offsetX; // Смещение по X
    private float offsetY; // Смещение по Y

    /**
     * Создаёт событие смещения
     * 
     * @param offsetX начальное смещение по X
     * @param offsetY начальное смещение по Y
     */
    public Offset(float offsetX, float offsetY) {
        this.offsetX = offsetX;
        this.offsetY = offsetY;
    }

    /**
     * Получает смещение по X
     * 
     * @return смещение по X
     */
    public float getOffsetX() {
        return offsetX;
    }

    /**
     * Устанавливает смещение по X
     * 
     * @param offsetX новое смещение
     */
    public void setOffsetX(float offsetX) {
        this.offsetX = offsetX;
    }

    /**
     * Получает смещение по Y
     * 
     * @return смещение по Y
     */
    public float getOffsetY() {
        return offsetY;
    }

    /**
     * Устанавливает смещение по Y
     * 
     * @param offsetY новое смещение
     */
    public void setOffsetY(float offsetY) {
        this.offsetY = offsetY;
    }
}
