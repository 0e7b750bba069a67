/*
 * Shows a list in chat one page at a time: the header, one line per entry of the page, then a
 * footer with the page number and, where there is one, a clickable previous and next page that
 * run the command again with that page number. A page outside the list shows the nearest page.
 */
package app.render;

import java.util.List;
import java.util.function.Function;

import net.minecraft.class_124;
import net.minecraft.class_2558;
import net.minecraft.class_2561;
import net.minecraft.class_5250;

public final class Paginator<T> {
    private static final int PAGE_SIZE = 8;

    private final List<T> entries;
    private int page = 1;

    public Paginator(List<T> entries) {
        this.entries = entries;
    }

    public int getPageCount() {
        return Math.max(1, (entries.size() + PAGE_SIZE - 1) / PAGE_SIZE);
    }

    public void setPage(int page) {
        this.page = Math.max(1, Math.min(page, getPageCount()));
    }

    public void renderPage(Runnable header, Function<T, class_2561> line, String command) {
        CommandManager manager = CommandManager.getInstance();
        header.run();
        int from = (page - 1) * PAGE_SIZE;
        for (int i = from; i < Math.min(entries.size(), from + PAGE_SIZE); i++) {
            manager.sendToChat(line.apply(entries.get(i)));
        }
        class_5250 footer = class_2561.method_43470("");
        if (page > 1) {
            footer.method_10852(pageLink("<< ", command, page - 1));
        }
        footer.method_10852(class_2561.method_43470("Page " + page + "/" + getPageCount()).method_27692(class_124.field_1080));
        if (page < getPageCount()) {
            footer.method_10852(pageLink(" >>", command, page + 1));
        }
        manager.sendToChat(footer);
    }

    private static class_2561 pageLink(String text, String command, int page) {
        return class_2561.method_43470(text).method_27692(class_124.field_1068)
                .method_27694(style -> style.method_10958(new class_2558.class_10609(command + " " + page)));
    }
}
