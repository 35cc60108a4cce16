/*
 * Extends the RxJava Observable so that each subscription first calls prepareSubscription with the
 * observer and then emits one value from produceValue through onNext.
 */
package app.observable;

import io.reactivex.Observable;
import io.reactivex.Observer;

public abstract class ValueObservable<T> extends Observable<T> {
    public abstract void prepareSubscription(Observer<? super T> observer);
    public abstract T produceValue();

    @Override
    public final void subscribeActual(Observer<? super T> observer) {
        prepareSubscription(observer);
        observer.onNext(produceValue());
    }
}
