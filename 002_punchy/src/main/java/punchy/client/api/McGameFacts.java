/*
 * Answers game questions from Minecraft item stacks and containers. Anything of another type, or
 * an empty stack, reads as no item, and the local player comes from the client instance.
 */
package punchy.client.api;

import net.minecraft.client.Minecraft;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

/** The game facts of this Minecraft version. */
final class McGameFacts implements GameFacts {

	@Override
	public Object item(Object stack)
	{
		return stack instanceof ItemStack s && !s.isEmpty() ? s.getItem() : null;
	}

	@Override
	public String itemId(Object stack)
	{
		Object item = item(stack);
		// The cast holds because item() is non-null only for a non-empty ItemStack.
		Identifier id = item == null ? null : BuiltInRegistries.ITEM.getKey(((ItemStack) stack).getItem());
		return id == null ? null : id.toString();
	}

	@Override
	public Class<?> itemClass(Object stack)
	{
		Object item = item(stack);
		return item == null ? null : item.getClass();
	}

	@Override
	public boolean hasItemTag(Object stack, String tag)
	{
		if( !(stack instanceof ItemStack s) || s.isEmpty() || tag == null )
			return false;
		// Each tag's location is compared as text, so the tag is given as namespace:path with no
		// leading #.
		return s.getTags().anyMatch( t -> tag.equals( t.location().toString() ) );
	}

	@Override
	public Object localPlayer()
	{
		Minecraft mc = Minecraft.getInstance();
		return mc == null ? null : mc.player;
	}

	@Override
	public int containerSize(Object container)
	{
		return container instanceof Container c ? c.getContainerSize() : 0;
	}

	@Override
	public Object containerStack(Object container, int slot)
	{
		// A negative or too-large slot gives null without asking the container.
		if( !(container instanceof Container c) || slot < 0 || slot >= c.getContainerSize() )
			return null;
		return c.getItem( slot );
	}
}
