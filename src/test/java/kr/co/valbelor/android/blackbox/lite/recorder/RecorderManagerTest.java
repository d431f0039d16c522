/*
 * Tests how RecorderManager.prepareRecorder falls back through the camera's preview sizes.
 * PickyRecorder shadows MediaRecorder: its prepare throws IOException when the video height
 * exceeds maxHeight, or IllegalStateException when illegal is set. Its static fields are shared
 * with the tests, which read the heights tried and the last recorder, and manager() resets them
 * after initializeRecorder.
 */
package kr.co.valbelor.android.blackbox.lite.recorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.hardware.Camera;
import android.media.MediaRecorder;
import android.view.SurfaceView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaRecorder;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = RecorderManagerTest.PickyRecorder.class)
public class RecorderManagerTest {

	/** A device recorder that cannot prepare videos taller than maxHeight, or fails with an illegal state. */
	@Implements(MediaRecorder.class)
	public static class PickyRecorder extends ShadowMediaRecorder {
		static int maxHeight;
		static boolean illegal;
		/**
		 * Heights passed to prepare, in call order, so the tests can check the whole fallback
		 * sequence.
		 */
		static final List<Integer> tried = new ArrayList<>();
		static PickyRecorder last;

		@Implementation
		@Override
		protected void prepare() {
			last = this;
			tried.add(getVideoHeight());
			// Turns an endless retry loop into a test failure instead of a hang.
			if (tried.size() > 10)
				throw new AssertionError("retries forever");
			if (illegal)
				throw new IllegalStateException();
			if (getVideoHeight() > maxHeight)
				RecorderManagerTest.<RuntimeException>raise(new IOException("size"));
			super.prepare();
		}
	}

	@SuppressWarnings("unchecked")
	static <E extends Throwable> void raise(Throwable t) throws E {
		// E is erased, so the cast does nothing and t is thrown unchanged whatever its type.
		throw (E) t;
	}

	/** A camera offering the listed preview sizes, at 640x480 now. */
	private static Camera camera(String sizes) {
		Camera camera = Camera.open();
		Camera.Parameters p = camera.getParameters();
		// Android reads this comma-separated WxH list for getSupportedPreviewSizes.
		p.set("preview-size-values", sizes);
		// The current size is 640x480, so fallback looks below a height of 480.
		p.setPreviewSize(640, 480);
		camera.setParameters(p);
		return camera;
	}

	/** A manager set up for 640x480, on a recorder that prepares up to maxHeight. */
	private static RecorderManager manager(Camera camera, int maxHeight) {
		RecorderManager manager = new RecorderManager(camera);
		manager.initializeRecorder(new SurfaceView(RuntimeEnvironment.getApplication()).getHolder(), "/x/a.mp4",
				640, 480, 15, 1);
		// Cleared after initializeRecorder, so tried records only the attempts made by
		// prepareRecorder.
		PickyRecorder.tried.clear();
		PickyRecorder.illegal = false;
		PickyRecorder.maxHeight = maxHeight;
		return manager;
	}

	@Test
	public void prepareFallsBackToNearestSmallerSizeUntilPrepared() {
		Camera camera = camera("800x600,640x480,562x420,480x360,320x240");
		RecorderManager manager = manager(camera, 240);

		// larger, equal and odd-width (562) sizes are skipped; 360 is nearer than 240
		manager.prepareRecorder();
		// It tries the current 480 first, which fails, then 360, which fails, then 240, which
		// prepares. So the recorder ends at 320x240.
		assertEquals(Arrays.asList(480, 360, 240), PickyRecorder.tried);
		PickyRecorder recorder = PickyRecorder.last;
		assertEquals(ShadowMediaRecorder.STATE_PREPARED, recorder.getState());
		assertEquals(320, recorder.getVideoWidth());
		assertEquals(240, recorder.getVideoHeight());
		assertEquals("/x/a.mp4", recorder.getOutputPath());
		assertEquals(camera, recorder.getCamera());
		// The camera's preview size follows the size that prepared.
		assertEquals(320, camera.getParameters().getPreviewSize().width);
		assertEquals(240, camera.getParameters().getPreviewSize().height);

		// an IllegalStateException is reported: no retry, size kept
		PickyRecorder.tried.clear();
		PickyRecorder.illegal = true;
		assertThrows(IllegalStateException.class, manager::prepareRecorder);
		assertEquals(Arrays.asList(240), PickyRecorder.tried);
		assertEquals(240, camera.getParameters().getPreviewSize().height);

		// failing at the smallest size is reported instead of retried
		PickyRecorder.tried.clear();
		PickyRecorder.illegal = false;
		PickyRecorder.maxHeight = 100;
		// 240 now fails, and the list has no smaller height. The failure surfaces as
		// IllegalStateException after a single attempt.
		assertThrows(IllegalStateException.class, manager::prepareRecorder);
		assertEquals(Arrays.asList(240), PickyRecorder.tried);
	}

	@Test
	public void fallbackIgnoresListOrderAndFailsWithoutCamera() {
		// In an ascending list, 360 is still chosen as the nearest height below 480.
		manager(camera("320x240,480x360,640x480"), 360).prepareRecorder();
		assertEquals(Arrays.asList(480, 360), PickyRecorder.tried);

		// With no camera, prepareRecorder throws instead of preparing.
		assertThrows(IllegalStateException.class, manager(null, 360)::prepareRecorder);
	}
}
