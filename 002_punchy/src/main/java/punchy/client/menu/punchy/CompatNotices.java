/*
 * Builds NoticeShell notices for mods CompatScan flagged and for a missing resource pack, and
 * finds Punchy's pack id among the available packs. Each message is a translation key with an
 * English fallback whose %1$s is filled with a mod or pack name. Mod notices carry only a dismiss
 * button; the pack notice offers an enable action when given a callback.
 */
package punchy.client.menu.punchy;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;

import punchy.client.fixes.CompatScan;
import punchy.client.menu.api.Text;
import punchy.client.menu.core.ui.NoticeShell;

/**
 * Builds the mod-compatibility and missing-resource-pack warnings.
 */
public final class CompatNotices {

    static final Text GOT_IT = Text.key("punchy.menu.notice.got_it", "Got it");
    static final Text NOT_NOW = Text.key("punchy.menu.notice.not_now", "Not now");
    static final Text TURN_ON_PACK = Text.key("punchy.menu.notice.turn_on_pack", "Turn on Punchy's pack");

    /**
     * Each key is paired with the _EN fallback below it.
     */
    private static final String MODS_TITLE = "punchy.compatibility_warning.title";
    private static final String MODS_TITLE_EN = "Punchy: compatibility warning";
    private static final String HOLD_MY_ITEMS = "punchy.compatibility_warning.hmi";
    private static final String HOLD_MY_ITEMS_EN = "You are using Punchy together with %1$s. " +
            "Please remove %1$s to prevent duplicate arms from appearing in your game.";
    private static final String LOCOMOTION = "punchy.compatibility_warning.locomotion";
    private static final String LOCOMOTION_EN = "You are using Punchy together with %1$s, another " +
            "first-person animation mod. The two cannot be used together, so please keep only one of them.";
    private static final String PACK_TITLE = "punchy.missing_pack_warning.title";
    private static final String PACK_TITLE_EN = "Punchy: resource pack disabled";
    private static final String PACK = "punchy.compatibility_warning.missing_pack";
    private static final String PACK_EN = "Punchy could not find compatibility files or first-person " +
            "animations in your active resource packs. Enable the built-in %1$s pack or another compatible " +
            "pack in Options > Resource Packs to use the animations.";

    /**
     * Substituted for %1$s in the pack message.
     */
    private static final String PACK_NAME = "Punchy!";

    /// Built-in pack ids the mod might ship under.
    static final List<String> PACK_IDS = List.of("punchy:punchy", "builtin/punchy",
            "mod/punchy:resourcepacks/punchy");

    private CompatNotices() {
    }

    /// One notice per flagged mod.
    public static List<NoticeShell.Notice> forMods(List<CompatScan.Found> found) {
        // One notice per found mod, in input order. An empty input gives an empty list.
        List<NoticeShell.Notice> notices = new ArrayList<>();
        for (CompatScan.Found f : found) {
            // Any family other than HOLD_MY_ITEMS gets the locomotion text.
            Text body = f.family() == CompatScan.Family.HOLD_MY_ITEMS
                    ? Text.key(HOLD_MY_ITEMS, HOLD_MY_ITEMS_EN, f.name())
                    : Text.key(LOCOMOTION, LOCOMOTION_EN, f.name());
            // No action and no second button, so the notice can only be dismissed.
            notices.add(new NoticeShell.Notice(Text.key(MODS_TITLE, MODS_TITLE_EN),
                    body, GOT_IT, null, null));
        }
        return notices;
    }

    /// The missing-resource-pack warning, with an optional enable action.
    public static NoticeShell.Notice missingPack(Runnable turnOn) {
        Text title = Text.key(PACK_TITLE, PACK_TITLE_EN);
        Text body = Text.key(PACK, PACK_EN, PACK_NAME);
        // A null callback gives a plain "Got it" notice. Otherwise the button runs turnOn and "Not
        // now" is offered as the second choice.
        return turnOn == null
                ? new NoticeShell.Notice(title, body, GOT_IT, null, null)
                : new NoticeShell.Notice(title, body, TURN_ON_PACK, turnOn, NOT_NOW);
    }

    /// Finds Punchy's pack in the pack list === its exact known ids first, then any entry
    /// not starting with "file/" that ends in ":punchy" or "/punchy".
    public static String punchyPack(Collection<String> available) {
        // Exact ids are tried first, in PACK_IDS order.
        for (String id : PACK_IDS) {
            if (available.contains(id)) {
                return id;
            }
        }
        for (String id : available) {
            // Matching is case-insensitive, but the id is returned in its original case. Example:
            // "mod/Punchy" matches "/punchy" and is returned as "mod/Punchy"; "file/punchy" is
            // skipped.
            String plain = id.toLowerCase(Locale.ROOT);
            if (plain.startsWith("file/")) {
                continue;
            }
            if (plain.endsWith(":punchy") || plain.endsWith("/punchy")) {
                return id;
            }
        }
        // Null when no available id matches.
        return null;
    }
}
