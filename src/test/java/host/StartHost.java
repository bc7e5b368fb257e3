package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.lanrano.compass.views.SimpleTextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadow.api.Shadow;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;

import moreappsserver.MoreAppsServer;

/**
 * The host for the README's start commands: Robolectric stands for the phone. It starts the
 * activity named by -Dactivity (MainActivity or Main) through its lifecycle, feeds a few compass
 * readings through the sensor shadows, writes a PNG of the window to target/ and prints the texts
 * the screen shows. For MainActivity it first starts the more-apps server stand-in and points the
 * app at it, and answers the consent form as a person would.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = BitmapSurfaceShadow.class)
public class StartHost {

	@Test
	public void start() throws Exception {
		String name = System.getProperty("activity", "MainActivity");
		SensorManager sm = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
		shadowOf(sm).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION));

		@SuppressWarnings("unchecked")
		Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName("com.lanrano.compass." + name);
		MoreAppsServer server = null;
		if (name.equals("MainActivity")) {
			server = MoreAppsServer.start(0, new File("stubs/moreappsserver/data"));
			System.setProperty("moreapps.url", server.url());
		}
		Activity activity = Robolectric.buildActivity(cls).setup().get();
		window = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
		screen = new Canvas(bitmap);
		idle(500);
		if (ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()) {
			Button choice = ShadowDialog.getLatestDialog().findViewById(android.R.id.button1);
			System.out.println("consent form: " + choice.getText());
			choice.performClick();
			idle(500);
		}
		for (float azimuth : new float[] {10, 45, 67, 120}) {
			shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
					.setSensor(sm.getDefaultSensor(Sensor.TYPE_ORIENTATION))
					.setValues(new float[] {azimuth, 0, 0}).build());
			idle(1500);
		}

		String png = "target/" + name + ".png";
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("window: " + png);
		System.out.println("shows: " + texts(window, new StringBuilder()));
		if (server != null) server.stop();
	}

	private View window;
	private Canvas screen;

	/** Runs the main looper for a while, drawing the window as the display would, frame by frame. */
	private void idle(long ms) throws InterruptedException {
		for (long t = 0; t < ms; t += 20) {
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
			window.draw(screen);
			drawSurfaces(window);
			Thread.sleep(5);
		}
	}

	/** Puts each SurfaceView's surface over the window at the view's place, as the display does. */
	private void drawSurfaces(View v) {
		if (v instanceof SurfaceView) {
			int[] at = new int[2];
			v.getLocationInWindow(at);
			((BitmapSurfaceShadow) Shadow.extract(v)).drawAt(screen, at[0], at[1]);
		}
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) drawSurfaces(((ViewGroup) v).getChildAt(i));
	}

	private static StringBuilder texts(View v, StringBuilder out) throws Exception {
		if (v.getVisibility() != View.VISIBLE) return out;
		if (v instanceof TextView) out.append('[').append(((TextView) v).getText()).append("] ");
		if (v instanceof SimpleTextView) {
			Field f = SimpleTextView.class.getDeclaredField("text");
			f.setAccessible(true);
			if (f.get(v) != null) out.append('[').append(f.get(v)).append("] ");
		}
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), out);
		return out;
	}
}
