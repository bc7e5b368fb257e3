/*
 * Adapts the EdgeEffectApi calls onto a platform EdgeEffect that is passed around as a plain
 * Object. create builds the widget, and each other method casts its argument back and forwards the
 * call. Callers must pass only objects returned by create, or the casts throw ClassCastException.
 */
package app.edge;

import android.content.Context;
import android.graphics.Canvas;
import android.widget.EdgeEffect;

final class EdgeEffectAdapter implements EdgeEffectApi {

    @Override public Object create(Context context) {
        return new EdgeEffect(context);
    }

    @Override public void setSize(Object e, int width, int height) {
        EdgeEffect edgeEffect = (EdgeEffect) e;
        edgeEffect.setSize(width, height);
    }

    @Override public boolean isFinished(Object e) {
        EdgeEffect edgeEffect = (EdgeEffect) e;
        return edgeEffect.isFinished();
    }

    /**
     * Always returns true after forwarding the pull distance, whatever the widget did with it.
     */
    @Override public boolean onPull(Object e, float deltaDistance) {
        EdgeEffect edgeEffect = (EdgeEffect) e;
        edgeEffect.onPull(deltaDistance);
        return true;
    }

    @Override public boolean draw(Object e, Canvas canvas) {
        EdgeEffect edgeEffect = (EdgeEffect) e;
        return edgeEffect.draw(canvas);
    }

    @Override public void finish(Object e) {
        EdgeEffect edgeEffect = (EdgeEffect) e;
        edgeEffect.finish();
    }

    /**
     * Releases the glow, then reports whether it has already finished.
     */
    @Override public boolean release(Object e) {
        EdgeEffect edgeEffect = (EdgeEffect) e;
        edgeEffect.onRelease();
        return edgeEffect.isFinished();
    }
}
