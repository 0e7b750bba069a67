package punchy.client.menu.punchy;

/** Adds the Punchy Moves add-on's line to the debug info. */
final class MovesBridge {

    private MovesBridge() {
    }

    /** {@code info} with a line naming Punchy Moves at {@code version}; null stays null. */
    static String withDebugLine(String info, String version) {
        if (info == null) {
            return null;
        }
        String line = "Punchy Moves " + version + "\n";
        if (info.contains(line)) {
            return info;
        }
        return info + (info.isEmpty() || info.endsWith("\n") ? "" : "\n") + line;
    }
}
