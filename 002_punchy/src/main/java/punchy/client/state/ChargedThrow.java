/*
 * Decides whether an item stack gets charged-throw handling, and whether the local player is
 * currently charging one. Tridents, bows, crossbows and shields are always excluded, and an
 * explicit item role can force the answer either way. Without a role, only stacks using the
 * trident animation qualify. Spear roles, real spears and any configured spear-charge animation
 * rule override the default. A per-thread flag makes nested checks that happen during the rule
 * scan return true at once instead of scanning again.
 */
package punchy.client.state;

import java.util.List;
import java.util.Locale;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.tags.ItemTags;
import net.minecraft.world.item.BowItem;
import net.minecraft.world.item.CrossbowItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ShieldItem;
import net.minecraft.world.item.TridentItem;

import punchy.client.api.ItemAsks;
import punchy.client.render.ToolTuning;
import punchy.config.PunchyTuningConfig;

public final class ChargedThrow {
    public static final String ROLE = "thrown_charge";
    /**
     * Per-thread guard, set only while hasSpearChargeRule runs.
     */
    private static final ThreadLocal<Boolean> READING_RULES =
            ThreadLocal.withInitial(() -> Boolean.FALSE);

    private ChargedThrow() {}

    /** Default only for genuine thrown items. A spear role or spear-charge rule
     *  always takes priority, and the rule-scan guard prevents recursion. */
    public static boolean isChargedThrow(ItemStack stack) {
        // Any runtime or linkage error during lookups yields false, so it never propagates to
        // callers.
        try {
            if (stack == null || stack.isEmpty() || hasMachine(stack)) return false;
            // Role is three-valued: FALSE is an explicit opt-out, TRUE names the item, and null
            // defers to the trident-animation check.
            Boolean own = ItemAsks.role(stack, ROLE);
            if (Boolean.FALSE.equals(own)) return false;

            boolean named = Boolean.TRUE.equals(own);
            if (!named && !ThrowUse.tridentAnimation(stack)) return false;
            // Named items that are also consumables are left to the consume handling.
            if (named && ConsumeStateMachine.isConsumeStack(stack)) return false;

            Boolean spearRole = ItemAsks.role(stack, "spear");
            if (Boolean.TRUE.equals(spearRole)) return false;
            // Without an explicit spear role, an item detected as a real spear is still excluded.
            if (spearRole == null && ThrowUse.realSpear(stack)) return false;

            // A nested call during the rule scan answers true without reading the rules again.
            if (READING_RULES.get()) return true;
            READING_RULES.set(Boolean.TRUE);
            try { return !hasSpearChargeRule(stack); }
            finally { READING_RULES.set(Boolean.FALSE); }
        } catch (RuntimeException | LinkageError e) { return false; }
    }

    /**
     * Limited to axes, pickaxes, shovels and hoes that also pass the full charged-throw check.
     */
    public static boolean isThrownTool(ItemStack stack) {
        return stack != null && !stack.isEmpty()
                && (stack.is(ItemTags.AXES) || stack.is(ItemTags.PICKAXES)
                || stack.is(ItemTags.SHOVELS) || stack.is(ItemTags.HOES))
                && isChargedThrow(stack);
    }

    public static boolean isUseActive(Minecraft client) {
        if (client == null || client.player == null || client.options == null) return false;
        LocalPlayer player = client.player;
        // Requires the use key to be down as well as the item being in use.
        return player.isUsingItem() && client.options.keyUse.isDown()
                && isChargedThrow(player.getUseItem());
    }

    private static boolean hasMachine(ItemStack stack) {
        return stack.getItem() instanceof TridentItem
                || stack.getItem() instanceof BowItem
                || stack.getItem() instanceof CrossbowItem
                || stack.getItem() instanceof ShieldItem;
    }

    private static boolean hasSpearChargeRule(ItemStack stack) {
        List<PunchyTuningConfig.CustomAnimationEntry> entries = ToolTuning.getCustomAnimation(stack);
        if (entries == null || entries.isEmpty()) return false;
        for (PunchyTuningConfig.CustomAnimationEntry entry : entries) {
            if (entry == null || entry.type == null || entry.type.isBlank()) continue;
            // Case, underscores, hyphens and spaces are ignored, so "Spear_Charge", "spear-charge"
            // and " spear charge " all match.
            String normalized = entry.type.trim().toLowerCase(Locale.ROOT)
                    .replace("_", "").replace("-", "").replace(" ", "");
            if ("spearcharge".equals(normalized)) return true;
        }
        return false;
    }
}
