package app.render;

import net.minecraft.class_3675;
import net.minecraft.class_437;

// 키 입력 이벤트
public record KeyInputEvent(class_437 screen, class_3675.class_307 type, int key, int action) implements PositionProvider {}
