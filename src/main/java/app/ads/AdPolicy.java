/*
 * Fixed checks: deny returns false and allow returns true for any ad.
 */
package app.ads;

public final class AdPolicy
{
    public static boolean deny(AdLoadable ad)
    {
        return false;
    }
    public static boolean allow(AdLoadable ad)
    {
        return true;
    }
}
