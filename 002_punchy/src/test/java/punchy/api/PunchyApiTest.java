package punchy.api;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.main.Main;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.UseAnim;

import org.junit.jupiter.api.Test;

/** Another mod's clip listeners, as the end-of-tick handler feeds them, each start with the reason of the request behind it. */
class PunchyApiTest {

    @Test
    void listenersHearTheAttackClipAndOneThatThrowsIsDropped() {
        Minecraft client = Main.start();
        List<String> heard = new ArrayList<>();
        int[] thrown = {0};
        PunchyApi.listenToClips("broken", e -> {
            thrown[0]++;
            throw new IllegalStateException("broken listener");
        });
        PunchyApi.listenToClips("other", e -> heard.add(e.phase() + " " + e.clip() + " " + e.layer() + " " + e.reason()));

        client.player.setYRot(180); // away from the block ahead, which a click would start mining
        client.tick(); // the crosshair finds the air
        client.options.keyAttack.press();
        client.options.keyAttack.release();
        for (int i = 0; i < 12; i++) {
            client.tick();
        }
        client.player.setYRot(0);

        // Other clips the host's state may play are not this test's. An attack starts without a request: its reason is unknown.
        assertEquals(List.of("start attack action unknown", "finish attack action unknown"),
                heard.stream().filter(h -> h.contains(" attack ")).toList(), heard.toString());
        assertEquals(1, thrown[0]);
    }

    @Test
    void startsCarryTheReasonOfTheRequestThatMadeThem() {
        Minecraft client = Main.start();
        List<String> heard = new ArrayList<>();
        PunchyApi.listenToClips("reasons", e -> heard.add(e.phase() + " " + e.clip() + " " + e.reason()));

        // Eating, then drawing a bow, each with the use key held.
        for (Item item : List.of(new Item("bread", 64, UseAnim.EAT, 32), Items.BOW)) {
            client.player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(item));
            client.options.keyUse.press();
            for (int i = 0; i < 12; i++) {
                client.tick();
            }
            client.options.keyUse.release();
            client.tick();
        }
        client.player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.STICK));

        assertEquals(List.of("start use_eat use", "start use_bow_right two_handed_use"),
                heard.stream().filter(h -> h.startsWith("start use_")).toList(), heard.toString());
    }
}
