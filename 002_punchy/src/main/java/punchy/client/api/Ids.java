package punchy.client.api;

/**
 * Registration ids: a root (the mod id) and optional children separated by {@code /},
 * e.g. {@code mymod/bows/longbow}.
 */
final class Ids {

	private Ids() {}

	/** The root of an id: the part before the first {@code /}. */
	static String rootOf( String id )
	{
		if( id == null )
			return "";
		int slash = id.indexOf( '/' );
		return slash < 0 ? id : id.substring( 0, slash );
	}

	/** Whether {@code id} is {@code parent} or one of its children. */
	static boolean childOf( String id, String parent )
	{
		if( id == null || parent == null )
			return false;
		return id.equals( parent ) || id.startsWith( parent.endsWith( "/" ) ? parent : parent + "/" );
	}
}
