package com.telvazo.universe3d;

import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.service.wallpaper.WallpaperService;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.HashSet;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import promoserver.PromoServer;
import sun.misc.Unsafe;

/**
 * The host's part that Robolectric does not play: the current live wallpaper (a WallpaperManager
 * shadow, as Robolectric's own does not load on SDK 35), the wallpaper framework attaching and
 * showing an engine, and the promo server.
 */
@Implements(WallpaperManager.class)
public class Host {

	static WallpaperInfo current;

	@Implementation
	protected WallpaperInfo getWallpaperInfo() {
		return current;
	}

	/** Sets this app's wallpaper as the current live wallpaper. */
	static void setOurWallpaper() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		current = new WallpaperInfo(context, context.getPackageManager().resolveService(
				new Intent(WallpaperService.SERVICE_INTERFACE).setPackage(context.getPackageName()),
				PackageManager.GET_META_DATA));
	}

	/** Creates an engine of the service and attaches it as the wallpaper framework would. */
	static WallpaperService.Engine attach(WallpaperService service, boolean preview) throws Exception {
		WallpaperService.Engine engine = service.onCreateEngine();
		Field unsafe = Unsafe.class.getDeclaredField("theUnsafe");
		unsafe.setAccessible(true);
		Object wrapper = ((Unsafe) unsafe.get(null)).allocateInstance(
				Class.forName("android.service.wallpaper.WallpaperService$IWallpaperEngineWrapper"));
		ReflectionHelpers.setField(wrapper, "mIsPreview", preview);
		ReflectionHelpers.setField(engine, "mIWallpaperEngine", wrapper);
		return engine;
	}

	static void show(WallpaperService.Engine engine, boolean visible) {
		ReflectionHelpers.setField(engine, "mReportedVisible", visible);
		engine.onVisibilityChanged(visible);
	}

	/** Runs background tasks at once and what they post to the main thread. */
	static void runTasks() {
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void setDevice(String androidId) {
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
				Settings.Secure.ANDROID_ID, androidId);
	}

	/** The promo server, knowing the codes AB12, CD34, EF56 and the gratis device gratis-1. */
	static PromoServer promoServer() throws Exception {
		return new PromoServer(80, new HashSet<String>(Arrays.asList("AB12", "CD34", "EF56")),
				new HashSet<String>(Arrays.asList("gratis-1")));
	}
}
