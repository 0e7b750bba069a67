package punchy.client.menu.punchy;

/** One option of a mix slot: the id it is chosen by and its label. */
public record MixOption(String id, String label) {}
