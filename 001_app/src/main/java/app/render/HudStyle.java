/*
 * Exposes a ShadowPreset's opacity, blur and vertical offset through static getters, plus a fixed
 * white text color.
 */
package app.render;

import java.awt.Color;

/**
 * HUD 스타일의 시각적 설정 값을 제공합니다.
 */
public class HudStyle {
    
    public static float getOpacity(ShadowPreset preset) {
        return preset.opacity;
    }
    
    public static float getBlur(ShadowPreset preset) {
        return preset.blur;
    }
    
    public static Color getTextColor() {
        return Color.WHITE;
    }
    
    public static float getOffsetY(ShadowPreset preset) {
        return preset.offsetY;
    }
}
