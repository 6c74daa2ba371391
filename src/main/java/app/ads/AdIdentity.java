/*
 * Declares a single accessor for an identifier string.
 */
package app.ads;

public interface AdIdentity
{
	String getId();
}
