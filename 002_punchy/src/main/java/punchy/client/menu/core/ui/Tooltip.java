package punchy.client.menu.core.ui;

import java.util.ArrayList;
import java.util.List;

import punchy.client.menu.core.Painter;
import punchy.client.menu.core.Rect;

/** The box of text shown by a widget the pointer rests on. */
public final class Tooltip {

    /** How long the pointer rests before a tooltip shows, in milliseconds. */
    static final long DELAY_MS = 450;
    static final int MAX_W = 200;
    static final int PAD = 4;

    /** A tooltip's text: a title line (may be null) and further lines. */
    public record Content(String title, List<String> lines) {
        public Content {
            lines = lines == null ? List.of() : List.copyOf(lines);
        }

        public static Content of(String title, String... lines) {
            List<String> out = new ArrayList<>();
            for (String line : lines) {
                if (line != null && !line.isBlank()) out.add(line);
            }
            return new Content(title, out);
        }

        public boolean isEmpty() {
            return (title == null || title.isBlank()) && lines.isEmpty();
        }
    }

    private Tooltip() {
    }

    /** Draws {@code content} beside the point (mx, my), kept inside {@code canvas}. */
    static void draw(Painter p, Content content, int mx, int my, Rect canvas) {
        if (content == null || content.isEmpty()) return;
        List<String> wrapped = new ArrayList<>();
        List<Boolean> titles = new ArrayList<>();
        if (content.title() != null && !content.title().isBlank()) {
            for (String l : p.wrap(content.title(), MAX_W)) {
                wrapped.add(l);
                titles.add(true);
            }
        }
        for (String line : content.lines()) {
            for (String l : p.wrap(line, MAX_W)) {
                wrapped.add(l);
                titles.add(false);
            }
        }
        int w = 0;
        for (String l : wrapped) w = Math.max(w, p.width(l, 0));
        int lh = p.lineHeight() + 1;
        int bw = w + PAD * 2;
        int bh = wrapped.size() * lh + PAD * 2 - 1;
        int x = mx + 10;
        int y = my + 6;
        if (x + bw > canvas.right()) x = Math.max(canvas.x(), mx - 6 - bw);
        if (y + bh > canvas.bottom()) y = Math.max(canvas.y(), canvas.bottom() - bh);
        p.layer();
        p.fill(x, y, x + bw, y + bh, 0xF0101112);
        p.outline(x, y, x + bw, y + bh, 1, p.theme().border());
        for (int i = 0; i < wrapped.size(); i++) {
            p.text(wrapped.get(i), x + PAD, y + PAD + i * lh, titles.get(i) ? p.theme().text() : p.theme().text2(), 0);
        }
    }
}
