package app.edge;

import android.content.Context;
import android.graphics.Canvas;

/**
 * Edge glow calls made on an opaque handle that create returns.
 */
interface EdgeEffectApi {

    Object create(Context context);

    void setSize(Object e, int width, int height);

    boolean isFinished(Object e);

    boolean onPull(Object e, float deltaDistance);

    boolean draw(Object e, Canvas canvas);

    void finish(Object e);

    boolean release(Object e);
}
