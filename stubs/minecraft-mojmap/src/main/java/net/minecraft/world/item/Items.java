// Stand-in for Minecraft's item constants (registered in BuiltInRegistries.ITEM) (net.minecraft.world.item.Items): only what the mods call, plain state, no game logic.
package net.minecraft.world.item;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.tags.ItemTags;

public final class Items {
    private Items() {}

    public static void bootstrap() {
    }

    public static final Item AIR = register("air", new Item("air"));
    public static final Item ARROW = register("arrow", new Item("arrow"));
    public static final Item CROSSBOW = register("crossbow", new CrossbowItem("crossbow"));
    public static final Item EGG = register("egg", new Item("egg"));
    public static final Item ENDER_EYE = register("ender_eye", new Item("ender_eye"));
    public static final Item ENDER_PEARL = register("ender_pearl", new Item("ender_pearl"));
    public static final Item EXPERIENCE_BOTTLE = register("experience_bottle", new Item("experience_bottle"));
    public static final Item LINGERING_POTION = register("lingering_potion", new Item("lingering_potion"));
    public static final Item PISTON = register("piston", new Item("piston"));
    public static final Item SNOWBALL = register("snowball", new Item("snowball"));
    public static final Item SPLASH_POTION = register("splash_potion", new Item("splash_potion"));
    public static final Item STICKY_PISTON = register("sticky_piston", new Item("sticky_piston"));
    public static final Item BOW = register("bow", new BowItem("bow"));
    public static final Item SHIELD = register("shield", new ShieldItem("shield"));
    public static final Item TRIDENT = register("trident", new TridentItem("trident"));
    public static final Item FISHING_ROD = register("fishing_rod", new FishingRodItem("fishing_rod"));
    public static final Item SPYGLASS = register("spyglass", new SpyglassItem("spyglass"));
    public static final Item FILLED_MAP = register("filled_map", new MapItem("filled_map"));
    public static final Item STICK = register("stick", new Item("stick"));
    public static final Item IRON_PICKAXE = register("iron_pickaxe", new Item("iron_pickaxe", ItemTags.PICKAXES));

    /** Items named only by SRG constants in the mods: each its own item, registered under that name. AIR is f_41852_. */
    public static final Item f_41852_ = AIR;
    public static final Item f_41855_ = register("f_41855_", new Item("f_41855_"));
    public static final Item f_41859_ = register("f_41859_", new Item("f_41859_"));
    public static final Item f_41860_ = register("f_41860_", new Item("f_41860_"));
    public static final Item f_41861_ = register("f_41861_", new Item("f_41861_"));
    public static final Item f_41862_ = register("f_41862_", new Item("f_41862_"));
    public static final Item f_41869_ = register("f_41869_", new Item("f_41869_"));
    public static final Item f_41966_ = register("f_41966_", new Item("f_41966_"));
    public static final Item f_41978_ = register("f_41978_", new Item("f_41978_"));
    public static final Item f_42100_ = register("f_42100_", new Item("f_42100_"));
    public static final Item f_42105_ = register("f_42105_", new Item("f_42105_"));
    public static final Item f_42109_ = register("f_42109_", new Item("f_42109_"));
    public static final Item f_42152_ = register("f_42152_", new Item("f_42152_"));
    public static final Item f_42153_ = register("f_42153_", new Item("f_42153_"));
    public static final Item f_42155_ = register("f_42155_", new Item("f_42155_"));
    public static final Item f_42161_ = register("f_42161_", new Item("f_42161_"));
    public static final Item f_42162_ = register("f_42162_", new Item("f_42162_"));
    public static final Item f_42204_ = register("f_42204_", new Item("f_42204_"));
    public static final Item f_42258_ = register("f_42258_", new Item("f_42258_"));
    public static final Item f_42264_ = register("f_42264_", new Item("f_42264_"));
    public static final Item f_42310_ = register("f_42310_", new Item("f_42310_"));
    public static final Item f_42313_ = register("f_42313_", new Item("f_42313_"));
    public static final Item f_42350_ = register("f_42350_", new Item("f_42350_"));
    public static final Item f_42351_ = register("f_42351_", new Item("f_42351_"));
    public static final Item f_42412_ = register("f_42412_", new Item("f_42412_"));
    public static final Item f_42447_ = register("f_42447_", new Item("f_42447_"));
    public static final Item f_42448_ = register("f_42448_", new Item("f_42448_"));
    public static final Item f_42451_ = register("f_42451_", new Item("f_42451_"));
    public static final Item f_42455_ = register("f_42455_", new Item("f_42455_"));
    public static final Item f_42456_ = register("f_42456_", new Item("f_42456_"));
    public static final Item f_42457_ = register("f_42457_", new Item("f_42457_"));
    public static final Item f_42458_ = register("f_42458_", new Item("f_42458_"));
    public static final Item f_42459_ = register("f_42459_", new Item("f_42459_"));
    public static final Item f_42518_ = register("f_42518_", new Item("f_42518_"));
    public static final Item f_42523_ = register("f_42523_", new Item("f_42523_"));
    public static final Item f_42542_ = register("f_42542_", new Item("f_42542_"));
    public static final Item f_42585_ = register("f_42585_", new Item("f_42585_"));
    public static final Item f_42593_ = register("f_42593_", new Item("f_42593_"));
    public static final Item f_42613_ = register("f_42613_", new Item("f_42613_"));
    public static final Item f_42684_ = register("f_42684_", new Item("f_42684_"));
    public static final Item f_42685_ = register("f_42685_", new Item("f_42685_"));
    public static final Item f_42741_ = register("f_42741_", new Item("f_42741_"));
    public static final Item f_42778_ = register("f_42778_", new Item("f_42778_"));
    public static final Item f_42779_ = register("f_42779_", new Item("f_42779_"));
    public static final Item f_42781_ = register("f_42781_", new Item("f_42781_"));
    public static final Item f_42782_ = register("f_42782_", new Item("f_42782_"));
    public static final Item f_42793_ = register("f_42793_", new Item("f_42793_"));
    public static final Item f_151041_ = register("f_151041_", new Item("f_151041_"));
    public static final Item f_151042_ = register("f_151042_", new Item("f_151042_"));
    public static final Item f_151057_ = register("f_151057_", new Item("f_151057_"));
    public static final Item f_220210_ = register("f_220210_", new Item("f_220210_"));
    public static final Item f_271209_ = register("f_271209_", new Item("f_271209_"));
    public static final Item f_276539_ = register("f_276539_", new Item("f_276539_"));

    private static <T extends Item> T register(String id, T item) {
        return BuiltInRegistries.ITEM.register("minecraft:" + id, item);
    }
}
