/*
 * Holds the state of a modal confirmation dialog and draws it each frame. setup stores the title,
 * severity and confirm callback, opens the dialog and bumps a sequence counter. render builds an
 * animation id from the caller's context key and that counter. It then draws the backdrop, a
 * centred panel, an icon coloured by severity and two buttons, and registers modal handlers while
 * open. Cancel, a backdrop click and confirm all clear the open flag; confirm also runs the stored
 * callback.
 */
package app.render;

import java.awt.Color;

public final class ConfirmDialog {

    private boolean open;
    private String key;
    private String baseKey;
    private String title;
    private ThemeTone severity = ThemeTone.DANGER;
    private Runnable onConfirm;
    private long sequence;

    public static Runnable onConfirmOf(ConfirmDialog dialog) {
        return dialog.onConfirm;
    }

    public static boolean openOf(ConfirmDialog dialog) {
        return dialog.open;
    }

    public static long sequenceOf(ConfirmDialog dialog) {
        return dialog.sequence;
    }

    public static String keyOf(ConfirmDialog dialog) {
        return dialog.key;
    }

    public static void setKey(ConfirmDialog dialog, String key) {
        dialog.key = key;
    }

    public boolean isOpen() {
        return open;
    }

    public void setup(String baseKey, String key, String title, ThemeTone severity, Runnable onConfirm) {
        this.baseKey = baseKey;
        setKey(this, key);
        this.title = title;
        this.severity = severity;
        this.onConfirm = onConfirm;

        this.open = true;
        // Each opening gets a distinct uid in render, so its animation progress is tracked apart
        // from earlier openings.
        this.sequence = sequenceOf(this) + 1L;
    }

    public void hide() {
        this.open = false;
    }

    public void render(Animator anim, String contextKey, float screenW, float screenH, float parentAlpha) {
        String uid = contextKey + "." + sequence;
        // 弹出动画进度
        float progress = UiStyle.value(anim, uid, open);
        // Once the closing fade is nearly done, nothing is drawn and no handlers are registered.
        if (progress <= 0.01f) return;

        float alpha = parentAlpha * progress;

        // 1. 绘制全屏遮罩 (点击背景关闭)
        GlowRenderer.drawBackground(anim, screenW, screenH, alpha);

        // This is registered only while open, so a dialog that is fading out no longer reacts to
        // backdrop clicks.
        if (openOf(this)) anim.getCache().schedule(Layer.MODAL, this::hide);

        // 2. 绘制对话框面板 (居中)
        float cardWidth = 280f;
        float cardHeight = 96f;
        // At progress 0 the panel sits 6 px below centre and rises to centre at 1; at 0.5 it is 3
        // px low.
        float centerY = screenH / 2f + 6f * (1f - progress); // 上浮动画
        Rect2 bounds = Rect2.centered(screenW / 2f, centerY, cardWidth, cardHeight);

        GlowRenderer.drawPanel(anim, bounds, alpha);

        // 面板区域吞掉指针事件
        if (openOf(this)) anim.getCache().onPointer(bounds, Layer.MODAL,
                (a, x, y) -> {
                });

        // 3. 内容区域
        float centerX = bounds.centerX();

        // A. 图标区
        float iconY = bounds.getY() + 38f;
        // DANGER uses a reddish tone and any other severity uses white; the icon at the next call
        // follows the same split.
        Color themeColor = new Color(severity == ThemeTone.DANGER ? 0xFFFF8B8B : 0xFFFFFFFF, true);

        anim.getRenderer().fillCircle(centerX, iconY, 16f, Animator.fadeColor(themeColor, 0.16f * alpha));
        anim.getRenderer().strokeCircle(centerX, iconY, 16f, 1f, Animator.fadeColor(themeColor, 0.55f * alpha));

        IconRenderer2.drawIcon(anim.getRenderer(),
                severity == ThemeTone.DANGER ? IconType.TRASH : IconType.RESET,
                centerX, iconY, 15f, Animator.fadeColor(themeColor, alpha));

        // B. 按钮区
        float btnY = bounds.bottom() - 16f - 22f;
        // Until the dialog is open and past 0.6 progress, both buttons get a null action, so
        // clicks during the open or close animation do nothing.
        boolean isFinished = open && progress > 0.6f;

        // 取消按钮
        Rect2 cancelRect = new Rect2(centerX - 6f - 22f, btnY, 22f, 22f);
        // 确认按钮
        Rect2 confirmRect = new Rect2(centerX + 6f, btnY, 22f, 22f);

        // Cancel sits 6 px left of centre and confirm 6 px right, each 22 px square.
        ButtonDrawer.drawButton(anim, uid + ".cancel", cancelRect, Layer.MODAL, IconType.CLOSE, alpha,
                isFinished ? this::hide : null);

        ButtonDrawer.drawButton(anim, uid + ".confirm", confirmRect, Layer.MODAL, IconType.CHECK, alpha,
                isFinished ? this::accept : null);
    }

    private void accept() {
        // The flag is cleared before the callback runs, so a callback that calls setup again
        // leaves the dialog open.
        this.open = false;
        if (onConfirmOf(this) != null) {
            onConfirmOf(this).run();
        }
    }
}
