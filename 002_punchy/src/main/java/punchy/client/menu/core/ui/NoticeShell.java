package punchy.client.menu.core.ui;

import punchy.client.menu.api.Text;

/** The menu's notice cards. */
public final class NoticeShell {

    private NoticeShell() {
    }

    /**
     * One card: a title, a body and the button that accepts it, which runs {@code action} when there is one;
     * {@code dismiss}, when given, labels a second button that only closes the card.
     */
    public record Notice(Text title, Text body, Text accept, Runnable action, Text dismiss) {}
}
