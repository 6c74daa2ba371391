package app.ads;

/**
 * T is bound to Payload, so provide() only returns Payload implementations.
 */
public interface TypedProvider<T extends TypedProvider.Payload> {

    T provide();

    void setObserver(Observer2 observer);

    interface Payload {
    }

    interface Observer2 {
    }

    String resolve(String name);

}
