package host;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import java.util.concurrent.locks.ReentrantLock;

import static org.robolectric.util.reflector.Reflector.reflector;

/**
 * For StartHost alone: Robolectric gives a SurfaceView no surface, so this shadow gives it one as
 * the system would, a bitmap of the view's size. Its holder's lockCanvas and unlockCanvasAndPost
 * draw into that bitmap; surfaceCreated runs once the attached view is laid out, surfaceDestroyed on
 * detach. StartHost draws the bitmap into its PNG at the view's place.
 */
@Implements(SurfaceView.class)
public class BitmapSurfaceShadow extends ShadowSurfaceView {
	@RealObject private SurfaceView view;
	private final ReentrantLock lock = new ReentrantLock();
	private Bitmap surface;

	private final FakeSurfaceHolder holder = new FakeSurfaceHolder() {
		@Override
		public Canvas lockCanvas() {
			return lockCanvas(null);
		}

		@Override
		public Canvas lockCanvas(Rect dirty) {
			lock.lock();
			if (surface == null) {
				lock.unlock();
				return null;
			}
			Canvas canvas = new Canvas(surface);
			if (dirty != null) canvas.clipRect(dirty);
			return canvas;
		}

		@Override
		public void unlockCanvasAndPost(Canvas canvas) {
			lock.unlock();
		}
	};

	@Implementation
	@Override
	protected SurfaceHolder getHolder() {
		return holder;
	}

	@Implementation
	@Override
	protected void onAttachedToWindow() {
		// Posted, so the surface takes the size the first layout gives the view.
		view.post(() -> {
			surface = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
			for (SurfaceHolder.Callback callback : holder.getCallbacks()) callback.surfaceCreated(holder);
		});
	}

	@Implementation
	protected void onDetachedFromWindow() {
		for (SurfaceHolder.Callback callback : holder.getCallbacks()) callback.surfaceDestroyed(holder);
		reflector(SurfaceViewReflector.class, view).onDetachedFromWindow();
	}

	/** Draws the surface's last posted frame at x, y of the screen. */
	void drawAt(Canvas screen, int x, int y) {
		lock.lock();
		try {
			if (surface != null) screen.drawBitmap(surface, x, y, null);
		} finally {
			lock.unlock();
		}
	}

	@ForType(SurfaceView.class)
	interface SurfaceViewReflector {
		@Direct
		void onDetachedFromWindow();
	}
}
