/*
 * Maps any network-info instance to the fixed name "fbk", ignoring the argument.
 */
package app.ads;

public final class FacebookNames
{
	public static String networkName(AdNetworkInfo instance)
	{
		return "fbk";
	}
}
