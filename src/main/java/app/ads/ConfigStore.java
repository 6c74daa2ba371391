/*
 * Process-wide singleton that forwards every lookup, edit and observer registration to a
 * SharedPrefsConfigStore built at construction.
 */
package app.ads;

/**
 * 광고 설정 저장 싱글턴.
 * <p>
 * 모든 호출을 SharedPrefsConfigStore에 위임합니다.
 */
public class ConfigStore implements TypedProvider {
    public static final ConfigStore INSTANCE = new ConfigStore();

    /**
     * Public and non-final, so callers can swap in another TypedProvider.
     */
    public TypedProvider delegate;

    public ConfigStore() {
        delegate = new SharedPrefsConfigStore();
    }

    @Override
    public String resolve(String key) {
        return delegate.resolve(key);
    }

    @Override
    public Payload provide() {
        return delegate.provide();
    }

    @Override
    public void setObserver(Observer2 listener) {
        delegate.setObserver(listener);
    }
}
