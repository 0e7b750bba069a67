package punchy.client.menu.api;

/** Contributes groups, tabs and rows to the menu. */
public interface MenuProvider {

    /** The provider's id. */
    String id();

    /** Adds this provider's groups and tabs. */
    void contribute(MenuBuilder builder, MenuContext context);
}
