/*
 * Implements EdgeEffectApi with no effect at all: create returns null, the effect always counts as
 * finished, and pulls, draws and releases all report false, so callers need no null checks of
 * their own.
 */
package app.edge;

import android.content.Context;
import android.graphics.Canvas;

final class NoOpEdgeEffect implements EdgeEffectApi {

    @Override public Object create(Context context) {
        return null;
    }

    @Override public void setSize(Object e, int width, int height) {
    }

    @Override public boolean isFinished(Object e) {
        return true;
    }

    @Override public boolean onPull(Object e, float deltaDistance) {
        return false;
    }

    @Override public boolean draw(Object e, Canvas canvas) {
        return false;
    }

    @Override public void finish(Object e) {
    }

    @Override public boolean release(Object e) {
        return false;
    }
}
