package punchy.client.menu.api;

/** One tab: its page's rows plus how the tab is labelled and found. */
public interface TabBuilder extends ContentBuilder {

    /** The label where space is short. */
    TabBuilder shortLabel(Text label);

    /** The line under the page title. */
    TabBuilder subtitle(Text subtitle);

    /** Extra words the search finds the tab by. */
    TabBuilder keywords(String... words);

    @Override
    TabBuilder section(Text title);
}
