package app.ads;

/**marker*/
public interface AdMarkerC {}
