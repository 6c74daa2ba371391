package app.ads;

/**標記接口*/
public interface AdMarkerB {}
