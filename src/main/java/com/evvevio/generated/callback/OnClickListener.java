/*
 * Adapts Android view clicks into one Listener callback tagged with a fixed integer id, so a
 * single Listener can serve many views and tell them apart.
 */
package com.evvevio.generated.callback;

public final class OnClickListener implements android.view.View.OnClickListener {
    final Listener mListener;
    final int mSourceId;
    public OnClickListener(Listener listener, int sourceId) {
        this.mListener = listener;
        this.mSourceId = sourceId;
    }
    @Override
    public void onClick(android.view.View callerView) {
        // Passes the id stored at construction, not anything read from the clicked view.
        this.mListener._internalCallbackOnClick(this.mSourceId, callerView);
    }
    public interface Listener {
        public void _internalCallbackOnClick(int sourceId, android.view.View callerView);
    }
}
