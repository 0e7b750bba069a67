/*
 * Registers two key mappings and a client tick-end handler that reacts to them: one key toggles
 * the tuning workbench screen, the other toggles the config screen, which gets the current screen
 * as its parent. `register` sets a flag, so repeat calls add nothing twice.
 */
package punchy.client.tuning;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;

import punchy.client.config.PunchyConfigScreen;
import punchy.client.menu.mc.HandEditorScreen;
import punchy.platform.Services;

public final class TuningEditorKeybinds {
	private static final String CATEGORY = "key.categories.punchy.tuning_editor";

	private static KeyMapping openEditorKey;
	private static KeyMapping openConfigKey;
	private static boolean registered = false;

	private TuningEditorKeybinds() {
	}

	public static void register() {
		if (registered) {
			return;
		}

		openEditorKey = new KeyMapping(
				"key.punchy.tuning.open_editor",
				InputConstants.Type.KEYSYM,
				298,
				CATEGORY
		);

		openConfigKey = new KeyMapping(
				"key.punchy.open_config",
				InputConstants.Type.KEYSYM,
				297,
				CATEGORY
		);

		Services.CLIENT.registerKeyMapping(openEditorKey);
		Services.CLIENT.registerKeyMapping(openConfigKey);
		Services.CLIENT.registerClientTickEnd(TuningEditorKeybinds::onClientTick);

		registered = true;
	}

	private static void onClientTick(Minecraft client) {
		// Also skips ticks that arrive before registration has finished.
		if (client == null || !registered) {
			return;
		}
		// Each pass of the loop toggles the screen, so an even number of passes in one tick ends
		// where it started.
		while (openEditorKey.m_90859_()) {
			// Runs before the switch, while the config screen is still current, so a hand editor
			// beneath it learns it is being left.
			leaveCoveredEditor(client);
			if (client.f_91080_ instanceof TuningWorkbenchScreen) {
				client.m_91152_(null);
			} else {
				client.m_91152_(new TuningWorkbenchScreen());
			}
		}
		while (openConfigKey.m_90859_()) {
			if (client.f_91080_ instanceof PunchyConfigScreen) {
				leaveCoveredEditor(client);
				client.m_91152_(null);
			} else {
				// The config screen returns to the editor it covers.
				if (client.f_91080_ instanceof HandEditorScreen editor) {
					// Tells the editor it is only covered, since the config screen will return to
					// it.
					editor.coveredByChild();
				}
				client.m_91152_(new PunchyConfigScreen(client.f_91080_));
			}
		}
	}

	/** The config screen is left for another screen: the editor it covers is left for good. */
	private static void leaveCoveredEditor(Minecraft client) {
		if (client.f_91080_ instanceof PunchyConfigScreen config && config.parentScreen() instanceof HandEditorScreen editor) {
			editor.leftForGood();
		}
	}
}
