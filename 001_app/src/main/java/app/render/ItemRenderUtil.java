package app.render;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_10444;
import net.minecraft.class_1058;
import net.minecraft.class_11566;
import net.minecraft.class_1747;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_5819;
import net.minecraft.class_811;

import org.joml.Matrix3x2fStack;

public class ItemRenderUtil {
	private static final class_310 client = class_310.method_1551();
	private static final Map<String, CachedSprite> spriteCache = new ConcurrentHashMap<>();
	private static final class_5819 random = class_5819.method_43047();
	private static final int PADDING = 2;

	private static int getGuiScale() {
		int i = (Integer) client.field_1690.method_42474().method_41753();
		if (i == 0) {
			i = client.method_22683().method_4476(0, client.method_1573());
		}
		return i;
	}

	private static float getIconScale() {
		return (float) PADDING / getGuiScale();
	}

	// filter items that shouldnt be drawn
	public static boolean isBlockItem(class_1799 stack) {
		return stack.method_7909() instanceof class_1747;
	}

	public static boolean isExcludedItem(class_1799 stack) {
		return stack.method_7909() == class_1802.field_8574 || stack.method_7909() == class_1802.field_8436
				|| stack.method_7909() == class_1802.field_8150
				|| stack.method_7909() == class_1802.field_8087;
	}

	public static boolean isEnchanted(class_1799 stack) {
		return stack.method_7958();
	}

	public static boolean isNonRenderable(class_1799 stack) {
		return isBlockItem(stack) || isExcludedItem(stack) || isEnchanted(stack);
	}

	public static void renderItem(class_1799 stack, float x, float y, float scale, float alpha) {
		renderItemTinted(stack, x, y, scale, alpha, -1);
	}

	public static void renderItemTinted(class_1799 stack, float x, float y, float scale, float alpha, int tint) {
		if (stack.method_7960() || alpha <= 0.01f || isNonRenderable(stack)) return;

		class_1058 sprite = getSprite(stack);
		if (sprite == null) return;

		int finalColor = applyAlpha(tint, alpha);
		float size = 16f * scale;

		DrawHelper.drawSpriteInternal(sprite, x, y, size, size, finalColor, true);
	}

	public static void renderGuiItem(class_332 ctx, class_1799 stack, float x, float y, float scale, float alpha) {
		if (stack.method_7960() || alpha <= 0.01f) return;

		float iconScale = scale * getIconScale();
		float size = 16f * scale;
		float centerX = x + size / 2f;
		float centerY = y + size / 2f;

		Matrix3x2fStack matrices = ctx.method_51448();
		matrices.pushMatrix();
		matrices.translate(centerX, centerY);
		matrices.scale(iconScale, iconScale);
		matrices.translate(-8f, -8f);

		ctx.method_51427(stack, 0, 0);

		matrices.popMatrix();
	}

	public static void renderGuiItemAlt(class_332 ctx, class_1799 stack, float x, float y, float scale, float alpha) {
		if (stack.method_7960() || alpha <= 0.01f) return;

		float iconScale = scale * getIconScale();
		float size = 16f * scale;
		float centerX = x + size / 2f;
		float centerY = y + size / 2f;

		Matrix3x2fStack matrices = ctx.method_51448();
		matrices.pushMatrix();
		matrices.translate(centerX, centerY);
		matrices.scale(iconScale, iconScale);
		matrices.translate(-8f, -8f);

		ctx.method_51427(stack, 0, 0);

		matrices.popMatrix();
	}

	public static void renderItemCentered(class_1799 stack, float cx, float cy, float scale, float alpha) {
		float size = 16f * scale;
		renderItem(stack, cx - size / 2f, cy - size / 2f, scale, alpha);
	}

	public static void renderGuiItemCentered(class_332 ctx, class_1799 stack, float cx, float cy, float scale, float alpha) {
		float size = 16f * scale;
		renderGuiItemAlt(ctx, stack, cx - size / 2f, cy - size / 2f, scale, alpha);
	}

	private static class_1058 getSprite(class_1799 stack) {
		String key = cacheKey(stack);
		CachedSprite cached = spriteCache.get(key);
		if (cached != null) return cached.sprite;

		try {
			class_10444 state = new class_10444();
			client.method_65386().method_65598(state, stack, class_811.field_4317, client.field_1687, (class_11566) null, 0);
			class_1058 sprite = state.method_65603(random);
			if (sprite == null) return null;
			spriteCache.put(key, new CachedSprite(sprite));
			return sprite;
		} catch (Exception e) {
			return null;
		}
	}

	private static String cacheKey(class_1799 stack) {
		return stack.method_7909().toString() + "_" + stack.method_57353().hashCode();
	}

	private static int applyAlpha(int color, float alpha) {
		int a = (int) (((color >> 24) & 0xFF) * alpha);
		return (a << 24) | (color & 0x00FFFFFF);
	}

	public static void clearCache() {
		spriteCache.clear();
	}

	private record CachedSprite(class_1058 sprite) {}
}
