package punchy.client.api;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import punchy.api.PunchyApi;

/**
 * The kinds of things other mods register through the API, each with its registrations.
 */
final class Kinds {

	private Kinds() {}

	static final Kind<PunchyApi.ClipListener> CLIP_LISTENERS = new Kind<>( "clip listener" );

	static final Kind<SettingRestrictions.Entry> RESTRICT_SETTING = new Kind<>( "setting restriction" );

	static final Kind<BooleanSupplier> MINECRAFT_HANDS = new Kind<>( "Minecraft hands request" );

	/** The registrations of one kind, in registration order. */
	static final class Kind<T> {

		private static final Logger LOG = LoggerFactory.getLogger( "Punchy" );

		private final String name;
		private final List<Reg<T>> regs = new CopyOnWriteArrayList<>();

		Kind( String name )
		{
			this.name = name;
		}

		boolean isEmpty()
		{
			return regs.isEmpty();
		}

		/** A snapshot that may be iterated while registrations change. */
		List<Reg<T>> list()
		{
			return regs;
		}

		/** Removes a registration whose callback failed, and says so once. */
		void drop( Reg<T> reg, Throwable cause )
		{
			if( regs.remove( reg ) )
				LOG.warn( "Punchy API: dropped the {} of {}, it failed", name, reg.id, cause );
		}
	}
}
