package punchy.client.menu.api;

/** Collects a provider's groups. */
public interface MenuBuilder {

    /** The group {@code id}, made on first use; groups sort by {@code order}. */
    GroupBuilder group(String id, Text label, int order);
}
