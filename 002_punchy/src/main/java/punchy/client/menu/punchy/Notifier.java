package punchy.client.menu.punchy;

import punchy.client.menu.api.Text;

/** Where the menu's short messages go. */
public interface Notifier {

    /** Drops every message. */
    Notifier NONE = new Notifier() {
        @Override
        public void info(Text message) {
        }

        @Override
        public void undoable(Text message, Text action, Runnable undo) {
        }
    };

    /** A message. */
    void info(Text message);

    /** A message with an action that undoes what it tells of. */
    void undoable(Text message, Text action, Runnable undo);
}
