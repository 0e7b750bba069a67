package punchy.client.menu.core;

import java.util.ArrayDeque;
import java.util.Deque;

/**
 * Draws the menu in menu units over a {@link Gfx}: fills, outlines, fitted text and items, with a
 * transform stack, a clip stack and an alpha stack. The whole menu is drawn at {@link #begin}'s zoom.
 */
public final class Painter {

    /** Text flag: draw the text with its right edge at x. */
    public static final int RIGHT = 1;
    /** Text flag: centre the text on x. */
    public static final int CENTER = 2;

    private static final String ELLIPSIS = "...";

    private final Gfx gfx;
    private Theme theme;

    /** Scale and offset from menu units to GUI units, one entry per push. */
    private float scale = 1f;
    private float offX;
    private float offY;
    private final Deque<float[]> transforms = new ArrayDeque<>();
    private final Deque<Rect> clips = new ArrayDeque<>();
    private float alpha = 1f;
    private final Deque<Float> alphas = new ArrayDeque<>();

    public Painter(Gfx gfx, Theme theme) {
        this.gfx = gfx;
        this.theme = theme;
    }

    public Theme theme() {
        return theme;
    }

    public void setTheme(Theme theme) {
        this.theme = theme;
    }

    public Gfx gfx() {
        return gfx;
    }

    /** Starts a frame drawn at {@code zoom} GUI units per menu unit. */
    public void begin(float zoom) {
        transforms.clear();
        clips.clear();
        alphas.clear();
        alpha = 1f;
        scale = zoom;
        offX = 0;
        offY = 0;
        gfx.push();
        gfx.scale(zoom);
    }

    /** Ends the frame, undoing whatever is still pushed. */
    public void end() {
        while (!clips.isEmpty()) clipPop();
        while (!transforms.isEmpty()) pop();
        gfx.pop();
    }

    // ---------- transform ----------

    public void push() {
        transforms.push(new float[] { scale, offX, offY });
        gfx.push();
    }

    public void pop() {
        float[] t = transforms.poll();
        if (t == null) return;
        scale = t[0];
        offX = t[1];
        offY = t[2];
        gfx.pop();
    }

    public void translate(float dx, float dy) {
        offX += dx * scale;
        offY += dy * scale;
        gfx.translate(dx, dy);
    }

    public void scale(float s) {
        scale *= s;
        gfx.scale(s);
    }

    // ---------- alpha ----------

    public void pushAlpha(float a) {
        alphas.push(alpha);
        alpha *= Math.max(0f, Math.min(1f, a));
    }

    public void popAlpha() {
        Float a = alphas.poll();
        alpha = a == null ? 1f : a;
    }

    private int a(int argb) {
        return alpha >= 1f ? argb : Theme.mulAlpha(argb, alpha);
    }

    // ---------- clip ----------

    /** Limits drawing to {@code r} (and to the clip already in force). */
    public void clipPush(Rect r) {
        Rect gui = new Rect(Math.round(offX + r.x() * scale), Math.round(offY + r.y() * scale),
                Math.round(r.w() * scale), Math.round(r.h() * scale));
        Rect top = clips.peek();
        Rect next = top == null ? gui : top.intersect(gui);
        clips.push(next);
        gfx.scissor(next.x(), next.y(), next.right(), next.bottom());
    }

    public void clipPop() {
        if (clips.poll() != null) gfx.unscissor();
    }

    /** Starts a new layer over what is drawn so far. */
    public void layer() {
        gfx.layer();
    }

    // ---------- shapes ----------

    public void fill(int x0, int y0, int x1, int y1, int argb) {
        if (x1 <= x0 || y1 <= y0 || Theme.alpha(argb) == 0) return;
        gfx.fill(x0, y0, x1, y1, a(argb));
    }

    public void fill(Rect r, int argb) {
        fill(r.x(), r.y(), r.right(), r.bottom(), argb);
    }

    /** A frame {@code t} units thick inside the rectangle from (x0, y0) to (x1, y1). */
    public void outline(int x0, int y0, int x1, int y1, int t, int argb) {
        fill(x0, y0, x1, y0 + t, argb);
        fill(x0, y1 - t, x1, y1, argb);
        fill(x0, y0 + t, x0 + t, y1 - t, argb);
        fill(x1 - t, y0 + t, x1, y1 - t, argb);
    }

    public void outline(Rect r, int t, int argb) {
        outline(r.x(), r.y(), r.right(), r.bottom(), t, argb);
    }

    // ---------- text ----------

    public int lineHeight() {
        return gfx.lineHeight();
    }

    public int width(String text, int flags) {
        return text == null || text.isEmpty() ? 0 : gfx.textWidth(text);
    }

    public void text(String text, int x, int y, int argb, int flags) {
        if (text == null || text.isEmpty()) return;
        int tx = x;
        if ((flags & RIGHT) != 0) tx = x - width(text, flags);
        else if ((flags & CENTER) != 0) tx = x - width(text, flags) / 2;
        gfx.text(text, tx, y, a(argb));
    }

    /** Draws {@code text} cut to {@code maxW} with an ellipsis where it does not fit; returns the width drawn. */
    public int textFit(String text, int x, int y, int maxW, int argb, int flags) {
        String fitted = fit(text, maxW);
        text(fitted, x, y, argb, flags);
        return width(fitted, flags);
    }

    /** {@code text} cut to {@code maxW}, with an ellipsis when it was cut. */
    public String fit(String text, int maxW) {
        if (text == null || text.isEmpty() || maxW <= 0) return "";
        if (gfx.textWidth(text) <= maxW) return text;
        int room = maxW - gfx.textWidth(ELLIPSIS);
        if (room <= 0) return "";
        int end = text.length();
        while (end > 0 && gfx.textWidth(text.substring(0, end)) > room) end--;
        return text.substring(0, end).stripTrailing() + ELLIPSIS;
    }

    /** Breaks {@code text} into lines no wider than {@code maxW}, at spaces where it can. */
    public java.util.List<String> wrap(String text, int maxW) {
        java.util.List<String> lines = new java.util.ArrayList<>();
        if (text == null || text.isEmpty()) return lines;
        for (String paragraph : text.split("\n", -1)) {
            StringBuilder line = new StringBuilder();
            for (String word : paragraph.split(" ")) {
                String next = line.isEmpty() ? word : line + " " + word;
                if (!line.isEmpty() && gfx.textWidth(next) > maxW) {
                    lines.add(line.toString());
                    line = new StringBuilder(word);
                } else {
                    line = new StringBuilder(next);
                }
            }
            lines.add(line.toString());
        }
        return lines;
    }

    // ---------- items ----------

    public void item(ItemKey item, int x, int y, int size) {
        if (item == null || alpha <= 0.01f) return;
        gfx.item(item, x, y, size);
    }
}
