package app.ads;

import androidx.annotation.NonNull;

import java.util.Iterator;
import java.util.LinkedList;

import app.ads.manager.AdInstance;

/**
 * 광고 큐.
 * <p>
 * 로드된 광고를 FIFO 순서로 저장하고 관리합니다.
 * 준비되지 않은 광고는 확인 과정에서 제거되며, 사용 가능한 광고 존재 여부를 확인합니다.
 * <p>
 * 주요 기능:
 * <ul>
 *   <li>광고 추가 및 FIFO 순서 유지</li>
 *   <li>만료된 광고 정리</li>
 *   <li>준비된 광고 존재 여부 확인</li>
 *   <li>큐에서 광고 꺼내기</li>
 * </ul>
 *
 * @param <T> 광고 인스턴스 타입 (AdInstance 구현체)
 */
public class AdQueue<T extends AdInstance> {
    /**
     * Guarded by the class lock, so every queue shares one lock.
     */
    public final LinkedList<T> items = new LinkedList<>();

    /**
     * 광고를 큐에 추가합니다.
     *
     * @param ad 추가할 광고
     */
    public void add(T ad) {
        synchronized (AdQueue.class) {
            items.addLast(ad);
        }
    }

    /**
     * 사용 가능한 광고가 있는지 확인합니다.
     * <p>
     * 큐를 순회하며 만료된 광고는 제거하고,
     * 준비된 광고가 있으면 true를 반환함.
     *
     * @return 사용 가능한 광고 존재 여부
     */
    public boolean hasReadyItem() {
        // Stops at the first ready ad; unready ads before it are destroyed and removed. Null
        // entries are skipped and kept.
        synchronized (AdQueue.class) {
            Iterator<T> iterator = items.iterator();
            while (iterator.hasNext()) {
                AdInstance ad = iterator.next();
                if (ad == null)
                    continue;

                if (ad.isReady())
                    return true;

                ad.destroy();
                iterator.remove();
            }
            return false;
        }
    }

    /**
     * 큐에서 광고를 꺼냅니다.
     * <p>
     * 만료된 광고는 제거하고, 준비된 첫 번째 광고를 반환함.
     *
     * @return 준비된 광고 또는 null
     */
    public T poll() {
        // Takes from the front until a ready ad is found; unready ones are destroyed, nulls
        // dropped. An empty queue gives null.
        synchronized (AdQueue.class) {
            while (!items.isEmpty()) {
                AdInstance ad = items.removeFirst();
                if (ad != null)
                    if (ad.isReady())
                        return (T) ad;
                    else
                        ad.destroy();
            }

            return null;
        }

    }

    /**
     * 문자열 표현을 반환합니다.
     *
     * @return 큐의 문자열 표현
     */
    @NonNull
    @Override
    public String toString() {
        return super.toString();
    }

    /**
     * 큐의 모든 광고를 제거합니다.
     */
    public void clear() {
        // Removed ads are not destroyed.
        synchronized (AdQueue.class) {
            items.clear();
        }
    }

}
