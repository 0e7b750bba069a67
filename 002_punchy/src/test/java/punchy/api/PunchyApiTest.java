package punchy.api;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.main.Main;

import org.junit.jupiter.api.Test;

/** Another mod's clip listeners, as the end-of-tick handler feeds them. */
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
        PunchyApi.listenToClips("other", e -> heard.add(e.phase() + " " + e.clip() + " " + e.layer()));

        client.player.setYRot(180); // away from the block ahead, which a click would start mining
        client.tick(); // the crosshair finds the air
        client.options.keyAttack.press();
        client.options.keyAttack.release();
        for (int i = 0; i < 12; i++) {
            client.tick();
        }
        client.player.setYRot(0);

        // Other clips the host's state may play are not this test's.
        assertEquals(List.of("start attack action", "finish attack action"),
                heard.stream().filter(h -> h.contains(" attack ")).toList(), heard.toString());
        assertEquals(1, thrown[0]);
    }
}
