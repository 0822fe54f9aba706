// Replacement for the GL wallpaper library: each engine hands its GL work to a GLSurfaceView that
// draws on the engine's own surface, runs while the wallpaper is visible and ends with the engine.
package com.mirage.livewallpaper.glLibrary;

import android.opengl.GLSurfaceView;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

public abstract class GLWallpaperService extends WallpaperService {

	public class GLEngine extends Engine {

		private final EngineSurfaceView view;

		public GLEngine(GLWallpaperService service) {
			view = new EngineSurfaceView(service);
		}

		public void setEGLContextFactory(GLSurfaceView.EGLContextFactory factory) {
			view.setEGLContextFactory(factory);
		}

		public void setEGLConfigChooser(GLSurfaceView.EGLConfigChooser chooser) {
			view.setEGLConfigChooser(chooser);
		}

		public void setRenderer(GLSurfaceView.Renderer renderer) {
			view.setRenderer(renderer);
		}

		public void setRenderMode(int renderMode) {
			view.setRenderMode(renderMode);
		}

		@Override
		public void onVisibilityChanged(boolean visible) {
			super.onVisibilityChanged(visible);
			if (visible) {
				view.onResume();
			} else {
				view.onPause();
			}
		}

		@Override
		public void onDestroy() {
			super.onDestroy();
			view.onDetachedFromWindow();
		}

		/** A GLSurfaceView on the engine's surface: its holder is the engine's. */
		class EngineSurfaceView extends GLSurfaceView {

			EngineSurfaceView(GLWallpaperService service) {
				super(service);
			}

			@Override
			public SurfaceHolder getHolder() {
				return getSurfaceHolder();
			}

			@Override
			public void onDetachedFromWindow() {
				super.onDetachedFromWindow();
			}
		}
	}
}
