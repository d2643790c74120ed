/*
 * Stand-in for the phone's wallpaper service under Robolectric, whose own WallpaperManager shadow
 * fails to load on SDK 35 here: it keeps the bitmap last set as the wallpaper.
 */
package stubs.phone;

import android.app.WallpaperManager;
import android.graphics.Bitmap;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(WallpaperManager.class)
public class ShadowWallpaperManager {
	public static Bitmap wallpaper;

	@Implementation
	protected void setBitmap(Bitmap bitmap) {
		wallpaper = bitmap;
	}
}
