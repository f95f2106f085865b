// Stand-in for an Android 16 (API 36) class, for the tests only: Robolectric 4.18.1's
// WallpaperManager shadow names it, and Android 15's framework jar that the tests run on lacks it,
// so WallpaperManager would not load. The shadow only touches it when a description was set, which
// the app never does.
package android.app.wallpaper;

/**
 * It has no members, unlike the framework class of the same name.
 */
public final class WallpaperDescription {
}
