/*
 * Pairs an empty View marker interface with a Presenter that is generic over it and declares
 * releaseView.
 */
package com.norravik.myopenvpn;

public interface BaseContract {
    interface View {
    }

    interface Presenter<V extends View> {
        void releaseView();
    }
}
