package punchy.client.api;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.NavigableMap;
import java.util.Set;
import java.util.TreeMap;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import punchy.api.PunchyApi;

/**
 * The clip events and the state of the animation layers.
 *
 * <p>They are computed at the end of the tick, in {@link #tickEnd}, by comparing each layer's
 * sample against the previous tick's: starting, stopping, finishing, looping, holding.
 *
 * <p>Starts reported through {@link #started} while the engine runs are buffered with the reason
 * and ticket of the request that caused them. A start that was never reported gets the reason
 * {@code unknown}.
 */
public final class ClipEvents {

	private ClipEvents() {}

	private static final Logger LOG = LoggerFactory.getLogger( "Punchy" );

	private static final int ACTION = 0, OVERLAY = 1;
	private static final String[] LAYERS = { "action", "overlay" };

	// the reason of the request now running
	private static String reasonNow;
	// the ticket of the request now running, 0 outside a caller request
	private static long ticketNow;
	// the reason set for the next wrapped request
	private static String nextRequestReason;
	// the ticket of that next request
	private static long nextRequestTicket;
	// set while a binding hands its inputs to the engine - see Moments.takeBindingReason
	private static boolean inTriggerable;

	/**
	 * The reason tag of a clip source; unknown sources map to {@code unknown}.
	 */
	public static String reasonFor( String source )
	{
		if( source == null )
			return "unknown";
		return switch( source )
		{
			case "ACTION_VARIATION" -> "variation";
			case "EQUIP" -> "equip";
			case "MINING" -> "mining";
			case "ATTACK" -> "attack";
			case "SUSTAINED_USE" -> "use";
			case "TWO_HANDED_USE" -> "two_handed_use";
			case "SAFETY_STOP" -> "safety";
			default -> "unknown";
		};
	}

	/**
	 * Wraps a source's runnable so it runs with its reason and ticket as the current ones.
	 *
	 * <p>A reason and ticket set by {@link #nextRequest} are consumed here. Otherwise the reason
	 * comes from the source, or from a binding moment while in a binding context.
	 */
	public static Runnable wrapRequest( String source, Runnable inner ) {
		String reason = nextRequestReason != null ? nextRequestReason : reasonFor( source );
		if( inTriggerable && nextRequestReason == null )
		{
			String moment = Moments.takeBindingReason();
			if( moment != null )
				reason = moment;
		}
		long ticket = nextRequestReason != null ? nextRequestTicket : 0;
		nextRequestReason = null; // consumed by the first runnable: singular per request
		nextRequestTicket = 0;
		return new ReasonRunnable( reason, ticket, inner );
	}

	/**
	 * Marks the span in which a binding hands its inputs to the engine.
	 */
	public static void bindingContext( boolean on )
	{
		inTriggerable = on;
	}

	/**
	 * Sets the reason and ticket of the next request wrapped by {@link #wrapRequest}.
	 */
	static void nextRequest( String reason, long ticket )
	{
		nextRequestReason = reason;
		nextRequestTicket = ticket;
	}

	private static final class ReasonRunnable implements Runnable {

		private final String reason;
		private final long ticket;
		private final Runnable inner;

		ReasonRunnable( String reason, long ticket, Runnable inner )
		{
			this.reason = reason;
			this.ticket = ticket;
			this.inner = inner;
		}

		@Override
		public void run()
		{
			String before = reasonNow;
			long beforeTicket = ticketNow;
			reasonNow = reason;
			ticketNow = ticket;
			try
			{
				// inside the runnable, reasonNow() is this request's own
				inner.run();
			} finally
			{
				reasonNow = before;
				ticketNow = beforeTicket;
			}
		}
	}

	/**
	 * The reason an action-layer playback was started with, {@code unknown} if not known.
	 */
	public static String reasonOfPlayback( long playback )
	{
		String r = REASON_BY_PLAYBACK.get( playback );
		return r == null ? "unknown" : r;
	}

	/** The priority of the current reason. */
	static int priorityNow()
	{
		String r = reasonNow;
		if( r == null )
			return 0;
		return switch( r )
		{
			case "variation" -> 10;
			case "equip" -> 20;
			case "mining" -> 60;
			case "attack" -> 70;
			case "use" -> 80;
			case "two_handed_use" -> 90;
			case "safety" -> 100;
			default -> r.startsWith( "moment:" ) ? 80 : r.startsWith( "api:" ) ? 70 : 0;
		};
	}

	/** The current reason, {@code unknown} if none. */
	static String reasonNow()
	{
		return reasonNow == null ? "unknown" : reasonNow;
	}

	/** Sets the current reason and returns the previous one, for {@link #leaveReason}. */
	public static String enterReason( String reason )
	{
		String before = reasonNow;
		reasonNow = reason;
		return before;
	}

	/** Restores the reason replaced by {@link #enterReason}. */
	public static void leaveReason( String before )
	{
		reasonNow = before;
	}

	/**
	 * The priority of the use clip playing on the action layer, 0 if none is playing or it
	 * was started under a ticket.
	 */
	static int heldPriority()
	{
		Prev p = PREV[ ACTION ];

		if( !p.playing || p.ticket != 0 || p.reason == null )
			return 0;

		return p.reason.equals( "two_handed_use" ) ? 90 : p.reason.equals( "use" ) ? 80 : 0;
	}

	/**
	 * The ticket of the request now running, 0 when it is not a caller's request.
	 */
	static long ticketNow()
	{
		return ticketNow;
	}

	private static final class Started {

		final long playback;
		final String clip;
		final int arms;
		final String reason;
		final long ticket;
		final float entry;

		Started( long playback, String clip, int arms, String reason, long ticket, float entry )
		{
			this.playback = playback;
			this.clip = clip;
			this.arms = arms;
			this.reason = reason;
			this.ticket = ticket;
			this.entry = entry;
		}
	}

	/**
	 * Buffers a start reported by the engine on a layer, with the reason and ticket in effect.
	 */
	public static void started( String layer, long playback, String clip, int arms )
	{
		int index = "overlay".equals( layer ) ? OVERLAY : "action".equals( layer ) ? ACTION : -1;
		if( index < 0 )
			return;
		Started s = new Started( playback, clip, arms, reasonNow(), ticketNow, 0 );
		synchronized( STARTS )
		{
			List<Started> list = STARTS[ index ];
			// the same playback reported again in a row counts once
			if( !list.isEmpty() && list.get( list.size() - 1 ).playback == playback )
				return;
			if( list.size() >= 16 )
				list.remove( 0 );
			list.add( s );
		}
		if( index == ACTION )
		{
			if( REASON_BY_PLAYBACK.size() > 64 )
				REASON_BY_PLAYBACK.clear();
			REASON_BY_PLAYBACK.put( playback, s.reason );
		}
		if( s.ticket != 0 )
		{
			TICKET_CLIPS.put( s.ticket, clip );
			TICKET_BY_PLAYBACK.put( playback, s.ticket );
			PLAYBACK_BY_TICKET.put( s.ticket, playback );
			if( TICKET_BY_PLAYBACK.size() > 64 )
			{
				TICKET_BY_PLAYBACK.clear();
				PLAYBACK_BY_TICKET.clear();
				TICKET_BY_PLAYBACK.put( playback, s.ticket );
				PLAYBACK_BY_TICKET.put( s.ticket, playback );
			}
			// the expected request did start
			synchronized( EXPECTED )
			{
				EXPECTED.remove( s.ticket );
			}
		}
	}

	// starts buffered per layer until the end of the tick
	@SuppressWarnings( "unchecked" )
	private static final List<Started>[] STARTS = newLists();

	private static List<Started>[] newLists()
	{
		return new List[]{ new ArrayList<>(), new ArrayList<>() };
	}

	// each layer as sampled on the previous tick
	private static final Prev[] PREV = { new Prev(), new Prev() };

	// the markers of each clip, read once per clip reference
	private static final Map<Object, NavigableMap<Float, Set<String>>> MARKERS = new WeakHashMap<>();

	private static final Event EVENT = new Event();

	private static volatile StateImpl state = StateImpl.OFF;

	private static final class Prev {

		boolean playing;
		long playback;
		String clip;
		float time, length;
		int arms;

		boolean looping, holdFired;
		// the reason behind the playback
		String reason;
		// the ticket behind the playback, 0 if none
		long ticket;

	}

	// the clip requested under each ticket
	private static final Map<Long, String> TICKET_CLIPS = new ConcurrentHashMap<>();
	private static final Map<Long, String> REASON_BY_PLAYBACK = new ConcurrentHashMap<>();
	private static final Map<Long, Long> TICKET_BY_PLAYBACK = new ConcurrentHashMap<>();
	private static final Map<Long, Long> PLAYBACK_BY_TICKET = new ConcurrentHashMap<>();

	// the id that requested each ticket
	private static final Map<Long, String> OWNERS = new ConcurrentHashMap<>();

	// requests retained this tick that have not started yet: id and clip per ticket
	private static final Map<Long, String[]> EXPECTED = new LinkedHashMap<>();

	/**
	 * Records the owner of a retained request and expects its start; a request that does not
	 * start by the end of the tick is reported as a stop.
	 */
	static void expect( long ticket, String id, String clip )
	{
		OWNERS.put( ticket, id );
		synchronized( EXPECTED )
		{
			EXPECTED.put( ticket, new String[]{ id, clip } );
		}
	}

	/**
	 * Nothing is reported for a refused request.
	 */
	static void refused( long ticket )
	{}

	/**
	 * The tickets requested by the given id or its children.
	 */
	static List<Long> ticketsOf( String id )
	{
		List<Long> out = new ArrayList<>();
		for( var e : OWNERS.entrySet() )
			if( Ids.childOf( e.getValue(), id ) )
				out.add( e.getKey() );
		return out;
	}

	/**
	 * True when the ticket's owner has the same root id as the api caller now running.
	 */
	static boolean ownedByCaller( long ticket )
	{
		String owner = OWNERS.get( ticket );
		String r = reasonNow;
		if( owner == null || r == null || !r.startsWith( "api:" ) )
			return false;

		String caller = r.substring( "api:".length() );
		return Ids.rootOf( owner ).equals( Ids.rootOf( caller ) );
	}

	/**
	 * The ticket a playback started under, 0 when none.
	 */
	public static long ticketOfPlayback( long playback )
	{
		Long t = TICKET_BY_PLAYBACK.get( playback );
		return t == null ? 0 : t;
	}

	/**
	 * The playback that started under the ticket, 0 when none has started.
	 */
	public static long playbackOfTicket( long ticket )
	{
		Long p = PLAYBACK_BY_TICKET.get( ticket );
		return p == null ? 0 : p;
	}

	/** The clip requested under a ticket. */
	static String clipOfTicket( long ticket )
	{
		return TICKET_CLIPS.get( ticket );
	}

	/** Compares the tick's sample with the previous one, publishes the state and delivers the events and markers. */
	public static void tickEnd( EngineBridge bridge, EngineBridge.Sample s )
	{
		Engine.advance();
		long tick = Engine.tick();
		List<Event> events = new ArrayList<>();
		List<Marker> markers = new ArrayList<>();
		ClipImpl[] clips = new ClipImpl[ 2 ];

		for( int i = 0; i < 2; i++ )
		{
			EngineBridge.Layer now = (i == ACTION ? s.action : s.overlay);

			// take and empty this tick's buffered starts
			List<Started> starts;
			synchronized( STARTS )
			{
				starts = new ArrayList<>( STARTS[ i ] );
				STARTS[ i ].clear();
			}
			Started last = diff( i, now, starts, events );

			if( now.playing )
			{
				// this tick's start wins, else the reason the playing instance already carries
				String reason = last != null && last.playback == now.playback ? last.reason : PREV[ i ].playback == now.playback ? PREV[ i ].reason : "unknown";
				long ticket = last != null && last.playback == now.playback ? last.ticket : PREV[ i ].playback == now.playback ? PREV[ i ].ticket : 0;
				clips[ i ] = new ClipImpl( bridge, LAYERS[ i ], now, reason, ticket );
				findMarkers( bridge, i, now, markers );
			}

			Prev p = PREV[ i ];
			boolean same = p.playing && now.playing && p.playback == now.playback;
			if( !same )
				p.holdFired = false;
			p.playing = now.playing;
			p.playback = now.playback;
			p.clip = now.clip;
			p.time = now.time;
			p.length = now.length;
			p.arms = now.arms;
			p.looping = now.looping;

			if( now.playing )
			{
				p.reason = clips[ i ].reason();
				p.ticket = clips[ i ].ticket();
			}
			else
			{
				p.reason = null;
				p.ticket = 0;
			}
		}

		// expected requests that never started end as stops
		synchronized( EXPECTED )
		{
			for( var lost : EXPECTED.entrySet() )
				events.add( event( "stop", lost.getValue()[ 1 ], "action", 0, 0, lost.getKey(), 0, 0, "api:" + lost.getValue()[ 0 ], null ) );
			EXPECTED.clear();
		}

		state = new StateImpl( tick, true, s.firstPerson, s.leftHanded, clips[ ACTION ], clips[ OVERLAY ],
			s.equipPhase[ 0 ], s.equipPhase[ 1 ], s.kind[ 0 ], s.kind[ 1 ] );

		// delivery after publication: a callback reading api.state() sees this very tick
		for( Event e : events )
			deliver( e );

		// hand 0 for clips on both arms or none, else 1 for the dominant arm and 2 for the other
		boolean leftHanded = s.leftHanded;
		for( Marker m : markers )
		{
			int hand = m.arms == 3 || m.arms == 0 ? 0 : (m.arms == 1) == leftHanded ? 1 : 2;
			Moments.marker( m.name, hand, m.time, m.clip );
		}
	}

	/**
	 * Emits the start, stop, finish, loop and hold events of one layer and returns the last
	 * buffered start.
	 */
	private static Started diff( int layer, EngineBridge.Layer now, List<Started> starts, List<Event> out )
	{
		Prev p = PREV[ layer ];
		String name = LAYERS[ layer ];

		boolean running = p.playing;
		long runningPlayback = p.playback;
		String runningClip = p.clip;
		int runningArms = p.arms;
		String runningReason = p.reason;
		long runningTicket = p.ticket;
		float runningTime = p.time, runningLength = p.length;
		Started lastStart = null;

		for( Started st : starts )
		{
			if( running && runningPlayback != st.playback )
				out.add( event( "stop", runningClip, name, runningArms, runningPlayback, runningTicket, runningTime, runningLength, runningReason, st.clip ) );
			// length carries the clip's duration when it is the instance now playing
			out.add( event( "start", st.clip, name, st.arms, st.playback, st.ticket, 0, now.playing && now.playback == st.playback ? now.length : 0, st.reason, null ) );
			running = true;
			runningPlayback = st.playback;
			runningClip = st.clip;
			runningArms = st.arms;
			runningReason = st.reason;
			runningTicket = st.ticket;
			runningTime = 0;
			runningLength = 0;
			lastStart = st;
		}

		if( now.playing )
		{
			if( running && runningPlayback != now.playback )
			{
				out.add( event( "stop", runningClip, name, runningArms, runningPlayback, runningTicket, runningTime, runningLength, runningReason, now.clip ) );
				running = false;
			}

			if( !running )
				// a playback whose start was never reported
				out.add( event( "start", now.clip, name, now.arms, now.playback, 0, now.time, now.length, "unknown", null ) );
			else if( starts.isEmpty() )
			{
				// loops and holds of the running instance, measured from the previous sample
				if( now.looping && now.time < p.time - 0.0001f )
					out.add( event( "loop", now.clip, name, now.arms, now.playback, runningTicket, now.time, now.length, runningReason, null ) );
				if( now.holding && now.time >= now.length - 0.0001f && !p.holdFired && p.time < now.length - 0.0001f )
				{
					out.add( event( "hold", now.clip, name, now.arms, now.playback, runningTicket, now.time, now.length, runningReason, null ) );
					p.holdFired = true;
				}
			}
		}
		else if( running )
			out.add( event( now.finishedNaturally ? "finish" : "stop", runningClip, name, runningArms, runningPlayback, runningTicket, runningTime, runningLength, runningReason, null ) );

		return lastStart;
	}

	private static Event event( String phase, String clip, String layer, int arms, long playback, long ticket, float time, float length, String reason, String next )
	{
		Event e = new Event();
		e.phase = phase;
		e.clip = clip;
		e.layer = layer;
		e.arms = arms;
		e.playback = playback;
		e.ticket = ticket;
		e.time = time;
		e.length = length;
		e.reason = reason == null ? "unknown" : reason;
		e.next = next;
		return e;
	}

	/**
	 * Forgets a ticket whose clip stopped or finished, then hands the event to the clip
	 * listeners; a listener that throws is dropped.
	 */
	private static void deliver( Event e )
	{
		if( e.ticket != 0 && ( "stop".equals( e.phase ) || "finish".equals( e.phase ) ) )
		{
			TICKET_CLIPS.remove( e.ticket );
			OWNERS.remove( e.ticket );
			Long pb = PLAYBACK_BY_TICKET.remove( e.ticket );
			if( pb != null )
				TICKET_BY_PLAYBACK.remove( pb );
		}
		if( Kinds.CLIP_LISTENERS.isEmpty() )
			return;
		boolean punchys = ApiRegistry.builtInModSupport();
		for( Reg<PunchyApi.ClipListener> r : Kinds.CLIP_LISTENERS.list() )
			if( !r.busy && r.counts( punchys ) )
			{
				EVENT.copyFrom( e );
				r.busy = true;
				long t = Budget.begin( r );
				try
				{
					r.value.clip( EVENT );
				} catch( RuntimeException | LinkageError ex )
				{
					Kinds.CLIP_LISTENERS.drop( r, ex );
				} finally
				{
					r.busy = false;
					Budget.end( r, t );
				}
			}
	}

	private static final class Marker {
		final String name;
		final double time;
		final String clip;
		final int arms;

		Marker( String name, double time, String clip, int arms )
		{
			this.name = name;
			this.time = time;
			this.clip = clip;
			this.arms = arms;
		}
	}

	private static void findMarkers( EngineBridge bridge, int layer, EngineBridge.Layer now, List<Marker> out )
	{
		if( now.ref == null )
			return;

		// the markers of a clip are read once and reused between ticks
		NavigableMap<Float, Set<String>> map;
		synchronized( MARKERS )
		{
			map = MARKERS.get( now.ref );
			if( map == null )
			{
				try
				{
					map = bridge.markers( now.ref );
				} catch( RuntimeException | LinkageError e )
				{
					LOG.warn( "Punchy API: could not read the markers of the clip {}", now.clip, e );
					map = new TreeMap<>();
				}
				MARKERS.put( now.ref, map );
			}
		}
		if( map.isEmpty() )
			return;

		// window (from, now.time]: from the previous sample, or from the entry time for a
		// new playback (-1 when it enters at the beginning)
		Prev p = PREV[ layer ];
		boolean samePlayback = p.playing && p.playback == now.playback;
		float from;
		boolean wrapped = false;
		if( !samePlayback )
			from = now.entryTime > 0 ? now.entryTime : -1;
		else
		{
			from = p.time;
			if( now.time < p.time - 0.0001f )
				wrapped = true; // loop/restart: (from, end] then [start, now.time]
			else if( now.time <= p.time )
				return; // no time passed: nothing crossed
		}

		for( var e : map.entrySet() )
		{
			float t = e.getKey();
			boolean crosses = wrapped ? t > from || t <= now.time : t > from && t <= now.time;
			if( crosses )
				for( String token : e.getValue() )
					out.add( new Marker( token, t, now.clip, now.arms ) );
		}
	}

	/// The current tick state, {@link StateImpl#OFF} while the engine is off.
	static PunchyApi.State state()
	{
		return state;
	}

	/** Turns the state off and forgets the previous samples and buffered starts. */
	public static void off()
	{
		state = StateImpl.OFF;
		for( Prev p : PREV )
		{
			p.playing = false;
			p.playback = 0;
			p.reason = null;
		}
		synchronized( STARTS )
		{
			STARTS[ ACTION ].clear();
			STARTS[ OVERLAY ].clear();
		}
	}

	/** Turns off and forgets all tickets, reasons and cached markers. */
	static void reset()
	{
		off();
		TICKET_CLIPS.clear();
		REASON_BY_PLAYBACK.clear();
		OWNERS.clear();
		TICKET_BY_PLAYBACK.clear();
		PLAYBACK_BY_TICKET.clear();
		synchronized( EXPECTED )
		{
			EXPECTED.clear();
		}
		synchronized( MARKERS )
		{
			MARKERS.clear();
		}
	}

	/** The event delivered to the registered {@link punchy.api.PunchyApi.ClipListener}s. */
	static final class Event implements PunchyApi.ClipEvent {

		String phase, clip, layer;
		int arms;
		long playback, ticket;
		float time, length;
		String reason, next;

		// one instance is reused for every delivery
		void copyFrom( Event e )
		{
			phase = e.phase;
			clip = e.clip;
			layer = e.layer;
			arms = e.arms;
			playback = e.playback;
			ticket = e.ticket;
			time = e.time;
			length = e.length;
			reason = e.reason;
			next = e.next;
		}

		@Override
		public String phase()
		{
			return phase;
		}

		@Override
		public String clip()
		{
			return clip;
		}

		@Override
		public String layer()
		{
			return layer;
		}

		@Override
		public int arms()
		{
			return arms;
		}

		@Override
		public long playback()
		{
			return playback;
		}

		@Override
		public long ticket()
		{
			return ticket;
		}

		@Override
		public float time()
		{
			return time;
		}

		@Override
		public float length()
		{
			return length;
		}

		@Override
		public String reason()
		{
			return reason;
		}

		@Override
		public String next()
		{
			return next;
		}
	}

	private static final class ClipImpl implements PunchyApi.Clip {

		private final EngineBridge bridge;
		private final String layer, name;
		private final float time, length;
		private final boolean looping, holding;
		private final int arms;
		private final long playback;
		private final Object ref;
		private final String reason;
		private final long ticket;

		ClipImpl( EngineBridge bridge, String layer, EngineBridge.Layer l, String reason, long ticket )
		{
			this.bridge = bridge;
			this.layer = layer;
			this.name = l.clip;
			this.time = l.time;
			this.length = l.length;
			this.looping = l.looping;
			this.holding = l.holding;
			this.arms = l.arms;
			this.playback = l.playback;
			this.ref = l.ref;
			this.reason = reason;
			this.ticket = ticket;
		}

		@Override
		public String name()
		{
			return name;
		}

		@Override
		public String layer()
		{
			return layer;
		}

		@Override
		public float time()
		{
			return time;
		}

		@Override
		public float length()
		{
			return length;
		}

		@Override
		public boolean looping()
		{
			return looping;
		}

		@Override
		public boolean holding()
		{
			return holding;
		}

		@Override
		public int arms()
		{
			return arms;
		}

		@Override
		public long playback()
		{
			return playback;
		}

		@Override
		public long ticket()
		{
			return ticket;
		}

		@Override
		public String reason()
		{
			return reason;
		}

		@Override
		public boolean token( String token )
		{
			try
			{
				return ref != null && token != null && bridge.tokenActive( ref, token.toLowerCase( Locale.ROOT ), time );
			} catch( RuntimeException | LinkageError e )
			{
				return false;
			}
		}

		@Override
		public float tokenTime( String token )
		{
			try
			{
				return ref != null && token != null ? bridge.tokenTime( ref, token.toLowerCase( Locale.ROOT ), time ) : -1;
			} catch( RuntimeException | LinkageError e )
			{
				return -1;
			}
		}

		@Override
		public String toString()
		{
			return "Clip[" + name + " " + layer + " " + time + "/" + length + "]";
		}
	}

	private static final class StateImpl implements PunchyApi.State {

		static final StateImpl OFF = new StateImpl( 0, false, false, false, null, null, "idle", "idle", null, null );

		private final long tick;
		private final boolean active, firstPerson, leftHanded;
		private final ClipImpl action, overlay;
		private final String mainPhase, offPhase, mainKind, offKind;

		StateImpl( long tick, boolean active, boolean firstPerson, boolean leftHanded, ClipImpl action, ClipImpl overlay,
				   String mainPhase, String offPhase, String mainKind, String offKind )
		{
			this.tick = tick;
			this.active = active;
			this.firstPerson = firstPerson;
			this.leftHanded = leftHanded;
			this.action = action;
			this.overlay = overlay;
			this.mainPhase = mainPhase;
			this.offPhase = offPhase;
			this.mainKind = mainKind;
			this.offKind = offKind;
		}

		@Override
		public long tick()
		{
			return tick;
		}

		@Override
		public boolean active()
		{
			return active;
		}

		@Override
		public boolean firstPerson()
		{
			return firstPerson;
		}

		@Override
		public boolean leftHanded()
		{
			return leftHanded;
		}

		@Override
		public PunchyApi.Clip clip( String layer )
		{
			return "overlay".equals( layer ) ? overlay : "action".equals( layer ) ? action : null;
		}

		@Override
		public PunchyApi.Clip clipOn( boolean leftArm )
		{
			int bit = leftArm ? 1 : 2;
			if( action != null && (action.arms() & bit) != 0 )
				return action;
			if( overlay != null && (overlay.arms() & bit) != 0 )
				return overlay;
			return null;
		}

		@Override
		public String equipPhase( boolean mainHand )
		{
			return mainHand ? mainPhase : offPhase;
		}

		@Override
		public String kind( boolean mainHand )
		{
			return mainHand ? mainKind : offKind;
		}

		@Override
		public boolean is( String condition )
		{
			return Conditions.test( condition );
		}
	}

}
