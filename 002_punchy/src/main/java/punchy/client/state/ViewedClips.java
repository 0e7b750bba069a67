package punchy.client.state;

import net.minecraft.client.Minecraft;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.MaceItem;
import net.minecraft.world.item.TridentItem;

import punchy.client.animation.PunchyAnimationManager;
import punchy.client.animation.data.AnimationClip;
import punchy.config.PunchyTuningConfig;

/**
 * Resolves which clip plays for an event: a swing, a grab, a hold, a release
 * or a drink.
 *
 * <p>Stateless : safe to call every frame.</p>
 */
public final class ViewedClips {

	private ViewedClips() {}

	/**
	 * The start clip, loop clip and end clip of a drink or eat sequence.
	 */
	public record Sequence(AnimationClip start, AnimationClip loop, AnimationClip end) {
		// Empty only when none of the three phases resolved.
		public boolean isEmpty() {
			return start == null && loop == null && end == null;
		}
	}

	/**
	 * The clip that plays for a swing.
	 *
	 * <p>The item's own {@code attack} mapping first, then the handed
	 * {@code attack} clips. A plain {@code attack} result is replaced by the
	 * handed special ({@code attack_mace}, {@code attack_trident},
	 * {@code attack_spear}) when the item has one.</p>
	 */
	public static AnimationClip attack(ItemStack stack, InteractionHand hand, boolean rightArm) {
		AnimationClip clip = custom(stack, "attack", hand);
		if (clip == null) {
			clip = handed("attack", stack, hand, rightArm);
		}

		if (clip != null && PunchyAnimationManager.isClipNamed(clip, "attack")) {
			String special = stack.getItem() instanceof MaceItem
					? "attack_mace"
					: stack.getItem() instanceof TridentItem
					? "attack_trident"
					: SpearStateMachine.isSpearStack(stack) ? "attack_spear" : null;

			AnimationClip better = special == null ? null : handed(special, stack, hand, rightArm);
			if (better != null) {
				clip = better;
			}
		}
		return clip;
	}

	/**
	 * The grab-out clip (or grab-in when {@code in}).
	 *
	 * <p>The item's own mapping first, then the handed clips.</p>
	 */
	public static AnimationClip equip(boolean in, ItemStack stack, InteractionHand hand, boolean rightArm) {
		String type = in ? "hand_in" : "hand_out";
		AnimationClip clip = stack != null && !stack.isEmpty() ? custom(stack, type, hand) : null;
		return clip != null ? clip : handed(type, stack, hand, rightArm);
	}

	/** The hold clip of an item with use. */
	public static AnimationClip use(String type, ItemStack stack, InteractionHand hand, boolean rightArm) {
		AnimationClip clip = custom(stack, type, hand);
		return clip != null ? clip : handed(type, stack, hand, rightArm);
	}

	/** The release clip of an item with use : a throw, or pulling an arrow down. */
	public static AnimationClip release(String type, ItemStack stack, InteractionHand hand) {
		return custom(stack, type, hand);
	}

	/**
	 * The eat or drink sequence : the staged names first ({@code eating},
	 * {@code eating_v2}, ...), then the unstaged single names, taken whole as
	 * the loop, and last the handed fallback.
	 */
	public static Sequence consume(ItemStack stack, InteractionHand hand, boolean rightArm, boolean drink) {
		Minecraft minecraft = Minecraft.getInstance();
		String preferred = PunchyTuningConfig.getMixPreferredOptionForStack(stack);

		String[] staged = drink
				? new String[] { "drinking", "drinking_v2", "useitem_v2", "usedrink_v2", "use_drink_v2" }
				: new String[] { "eating", "eating_v2", "useitem_v2", "useeat_v2", "use_eat_v2" };

		for (String type : staged) {
			PunchyTuningConfig.CustomAnimationEntry entry = CustomAnimationResolver.findEntry(stack, type);
			if (entry == null) {
				continue;
			}

			AnimationClip start = named(CustomAnimationResolver.resolveStartName(entry), minecraft, hand, preferred);
			AnimationClip loop = named(CustomAnimationResolver.resolveLoopingName(entry), minecraft, hand, preferred);
			AnimationClip end = named(CustomAnimationResolver.resolveEndName(entry), minecraft, hand, preferred);

			if (loop == null && start == null) {
				continue;
			}
			// A start or end that is the loop itself is not a separate phase.
			if (start == loop) {
				start = null;
			}
			if (end == loop) {
				end = null;
			}
			return new Sequence(start, loop, end);
		}

		for (String type : drink ? new String[] { "useDrink", "use_drink" } : new String[] { "useEat", "use_eat" }) {
			PunchyTuningConfig.CustomAnimationEntry entry = CustomAnimationResolver.findEntry(stack, type);
			if (entry == null) {
				continue;
			}
			AnimationClip single = CustomAnimationResolver.resolveNamedOrTypeFallback(stack,
					drink ? "useDrink" : "useEat", entry, minecraft, hand).clip();
			if (single != null) {
				return new Sequence(null, single, null);
			}
		}

		return new Sequence(null, handed(drink ? "use_drink" : "use_eat", stack, hand, rightArm), null);
	}

	/**
	 * The custom clip a name resolves to right now.
	 */
	public static AnimationClip exact(String name) {
		return PunchyAnimationManager.resolveCustomClip(name);
	}

	// The item's own mapping for a type, resolved by name or type fallback;
	// null for an empty stack or when the item has no such mapping.
	private static AnimationClip custom(ItemStack stack, String type, InteractionHand hand) {
		if (stack == null || stack.isEmpty()) {
			return null;
		}
		PunchyTuningConfig.CustomAnimationEntry entry = CustomAnimationResolver.findEntry(stack, type);
		if (entry == null) {
			return null;
		}
		CustomAnimationResolver.ClipLookup lookup = CustomAnimationResolver.resolveNamedOrTypeFallback(
				stack, type, entry, Minecraft.getInstance(), hand);
		return lookup == null ? null : lookup.clip();
	}

	private static AnimationClip handed(String base, ItemStack stack, InteractionHand hand, boolean rightArm) {
		Minecraft minecraft = Minecraft.getInstance();
		String preferred = stack == null || stack.isEmpty() ? null
				: PunchyTuningConfig.getMixPreferredOptionForStack(stack);

		AnimationClip clip = PunchyAnimationManager.resolveNamedClip(
				base + (rightArm ? "_right" : "_left"), minecraft, hand, preferred);
		return clip != null ? clip : PunchyAnimationManager.resolveHandedClip(base, minecraft, hand, preferred);
	}

	private static AnimationClip named(String name, Minecraft minecraft, InteractionHand hand, String preferred) {
		return name == null || name.isBlank() ? null : PunchyAnimationManager.resolveNamedClip(name, minecraft, hand, preferred);
	}
}
