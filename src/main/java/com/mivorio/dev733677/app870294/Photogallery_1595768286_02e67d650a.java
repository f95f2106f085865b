/*
 * Shows the gallery's photos as a grid of asset thumbnails and lets each one be opened, shared or
 * set as wallpaper. onCreate measures the display to pick a column count and a square thumbnail
 * size, then hands them to PhotoAdapter, which loads each asset through ImageCache and sends taps
 * back through openContent. Long-press menus add items whose group id picks the action and whose
 * item id is the adapter position. Wallpaper needs the write-storage permission, so the position
 * waits in pendingItemId across the request. The photo is then either streamed to WallpaperManager
 * or copied to public storage and offered through a chooser, while wallpaperPending tells the
 * registered receiver when to confirm success.
 */
package com.mivorio.dev733677.app870294;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.BaseColumns;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** Grid of photo thumbnails for the gallery */
public class Photogallery_1595768286_02e67d650a extends MivorioActivity implements ItemClickHandler {
	/**
	 * Gates the wallpaper menu item, the permission flow and every wallpaper path; being static
	 * and set once when the class loads, a later change in StorageAccess is not picked up while
	 * the process lives.
	 */
	private static boolean storageEnabled = !StorageAccess.isRestricted();
	/**
	 * Gates the share menu item and prepareShareCompatIntent.
	 */
	private static boolean shareEnabled = true;
	
	private static MivorioActivity.FeatureCheck mivorioHelper = new MivorioActivity.FeatureCheck();
	
	/**
	 * -1 means the index is not known yet; onCreate fills it from GalleryIndexHelper.
	 */
	int galleryIndex = -1;
	PhotoAdapter adapter;
	/**
	 * Used as the request code when the rationale dialog asks for permission, so the answer
	 * arrives in onRequestPermissionsResult as code 2.
	 */
	int pendingRequestCode;
	private int lastIndex = -1;
	/**
	 * Holds the adapter position of the photo across the asynchronous permission request, because
	 * onRequestPermissionsResult receives no menu item.
	 */
	private int pendingItemId;
	/**
	 * Set just before a direct WallpaperManager write and cleared on IOException or by
	 * WallpaperSetReceiver, so the success toast only follows writes made here.
	 */
	private boolean wallpaperPending = false;
	private final BroadcastReceiver wallpaperReceiver = new WallpaperSetReceiver();
	/**
	 * Both stay 0 until onCreate measures the display.
	 */
	private int thumbSize = 0;
	private int columnCount = 0;
	/**
	 * 1 selects the grid with spacing decoration; 0 or any other value gives a single-column list.
	 */
	private int layoutType = 1;
    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;

	@Override
	protected final boolean isStorageFeatureOn() {
		return mivorioHelper.isEnabled(this, "none");
	}

	@Override
	public final String[] getActivityClasses() {
		return this.getResources().getStringArray(R.array.activity_000_classes);
	}
	
	@Override
	protected final String getActivityTitle() {
		return getString(R.string.Photogallery_1595768286_02e67d650a_activity_title);
	}

	@Override
	protected final void setActivityContentView() {
		setContentView(R.layout.photo_index_main);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
		// Paired with unregisterReceiver in onDestroy, so the receiver lives as long as the
		// activity and still hears a wallpaper change while another activity is in front.
		this.registerReceiver(wallpaperReceiver, filter);
		// The helper is only asked when nothing has set the index yet.
		if (this.galleryIndex == -1) {
			this.galleryIndex = GalleryIndexHelper.getIndex(this);
		}
		setActivityTitle(R.string.Photogallery_1595768286_02e67d650a_activity_title);
		

		recyclerView = findViewById(R.id.recycler);
		if (recyclerView != null) {
			Display display = ((WindowManager)this.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
			
			// Example 1080x1920: min(360, 640) = 360, then 1080 / 360 = 3 columns with no
			// remainder, so thumbSize stays 360. Example 1000x1920: min(333, 640) = 333, 1000 /
			// 333 = 3, but 3 < 3.003, so the next step makes 4 columns.
			thumbSize = (Math.min((display.getWidth() / 3), display.getHeight() / 3));
			columnCount = (display.getWidth() / thumbSize);
			// Ensure sufficient columns to fill screen
			if (columnCount < ((double)display.getWidth()) / thumbSize) {
				// Rounds the column count up whenever integer division dropped a remainder, so
				// thumbnails shrink instead of leaving a gap at the right edge.
				columnCount++;
			}
			// Recomputes the size from the final column count, so columns times thumbSize fills
			// the width up to integer rounding; in the 1000-pixel example this gives 1000 / 4 =
			// 250.
			thumbSize = display.getWidth() / columnCount;

			  // use this setting to improve performance if you know that changes
	        // in content do not change the layout size of the RecyclerView
	        recyclerView.setHasFixedSize(true);

	        // choose the layout manager
            switch (layoutType) {
                case 0:
                    layoutManager = new LinearLayoutManager(this);
                    break;
                case 1:
                    layoutManager = new GridLayoutManager(this, columnCount);
                    break;
                default:
                    layoutManager = new LinearLayoutManager(this);
                    break;
            }
            recyclerView.setLayoutManager(layoutManager);

            // The activity passes itself as the click handler, so thumbnail taps come back to
            // openContent.
            adapter = new PhotoAdapter(this, thumbSize, this);
            if (layoutType == 1) {
	            // Spacing is added only in grid mode; the list layout gets none.
	            recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4f));
			}
			recyclerView.setAdapter(adapter);
		}

         // refreshAds repeats this same load into contentAdLayout.
         AdBanner.load(this, findViewById(R.id.contentAdLayout), AdSettings.Placement.CONTENT);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Must match the registration in onCreate; unregistering a receiver that is not registered
		// throws IllegalArgumentException.
		this.unregisterReceiver(wallpaperReceiver);
	}
	
	@Override
	public void onStart() {
		super.onStart();
	}
	
	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public final void refreshAds() {
		super.refreshAds();

         AdBanner.load(this, findViewById(R.id.contentAdLayout), AdSettings.Placement.CONTENT);
	}

	@Override

	public boolean onContextItemSelected(final MenuItem item) {
		// Stays true for the groups handled here, telling the menu system the selection was
		// consumed.
		boolean returnValue = true;
		int id = item.getItemId();

		// The item id is the adapter position. A detached holder reports NO_POSITION, and such items
		// go to the superclass.
		if (id != RecyclerView.NO_POSITION) {
			// Group ids match those added in PhotoViewHolder.onCreateContextMenu: 1 is wallpaper
			// and 3 is share. Group 2 is accepted and ignored, and any other group falls to the
			// superclass.
			switch (item.getGroupId()) {
			case 1:
				if (storageEnabled) {
					// Set as wallpaper
					pendingRequestCode = 2;
					pendingItemId = id;
					if (ContextCompat.checkSelfPermission(this,
							Manifest.permission.WRITE_EXTERNAL_STORAGE)
							!= PackageManager.PERMISSION_GRANTED) {
						// Should we show an explanation?
						if (ActivityCompat.shouldShowRequestPermissionRationale(this,
								Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
							// Show an expanation to the user *asynchronously* -- don't block
							// this thread waiting for the user's response! After the user
							// sees the explanation, try again to request the permission.
							String message = 
									getString(R.string.file_save_permission_request);
							DialogInterface.OnClickListener returnHandler = new DialogInterface.OnClickListener() {
								@Override
								public void onClick(final DialogInterface dialog, final int which) {
									if (which == DialogInterface.BUTTON_POSITIVE) {
										ActivityCompat.requestPermissions(
												Photogallery_1595768286_02e67d650a.this,
												new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
												pendingRequestCode);
									}																				
								}
							};
							
							// Both buttons share returnHandler, but only the positive button
							// requests the permission; cancelling drops the pending wallpaper with
							// no further action.
							new AlertDialog.Builder(this)
							.setMessage(message)
							.setPositiveButton(android.R.string.ok, returnHandler)
							.setNegativeButton(android.R.string.cancel, returnHandler)
							.create().show();
						} else {
							// No explanation needed, we can request the permission.
							ActivityCompat.requestPermissions(this,
									new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
									2);
						}
					} else {
						// Permission is already held, so the stored position goes straight to the
						// wallpaper flow.
						setAsWallpaper(pendingItemId);
					}
				}
				break;
			case 2:
				break;
			case 3:
				if (shareEnabled) {
					// Null comes back when the photo has no file name, and then nothing is
					// started.
					Intent share = prepareShareCompatIntent(id);
					if (share != null) {
						startActivity(share);
					}
				}
				break;
			default:
				returnValue = super.onContextItemSelected(item);
				break;
			}
		} else {
			returnValue = super.onContextItemSelected(item);
		}
		return returnValue;
	}
	
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[],
                                           int[] grantResults) {
        // Only code 2 is handled here; every other code goes to the superclass.
        switch (requestCode) {
            case 2: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED ) {
                    // Resumes with the position saved in onContextItemSelected; a denial or a
                    // cancelled request with empty arrays drops the wallpaper silently.
                    setAsWallpaper(pendingItemId);
                }
            }
            break;
            default:
            	super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
 
	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {

			default:
				// The activity adds no options items of its own, so every selection goes to the
				// superclass.
				return super.onOptionsItemSelected(item);
		}
	}

	/**
	 * Wraps an ACTION_SEND of a JPEG in a chooser, with the stream URI built by appending the
	 * asset-relative path to the provider authority. Returns null when sharing is off or the photo
	 * has no file name.
	 */
	private Intent prepareShareCompatIntent(int id) {
		Intent share = null;
		if (shareEnabled) {
			share = new Intent(Intent.ACTION_SEND);
			share.setType("image/jpeg");
			String filePath = getPhotoPath(id);
			if (filePath != "") {
				Uri photoUri = Uri.parse("content://com.mivorio.dev733677.app870294.provider.FileAssetProvider/" + filePath);
				// Add the URI to the Intent.
				share.putExtra(Intent.EXTRA_STREAM, photoUri); 
				// The extra goes on the inner intent before wrapping, so the chooser forwards it
				// to whichever target is picked.
				share = Intent.createChooser(share, this.getString(R.string.share_using));
			} else {
				share = null;
			}
		}
		return share;
	}

	/**
	 * Maps an adapter position to an asset path by indexing photo_files, while the adapter counts
	 * items from photo_index_files, so the two arrays must share order and length. An empty entry
	 * yields "", and a position outside the array throws ArrayIndexOutOfBoundsException.
	 */
	private String getPhotoPath(int itemId) {
	    String[] photoFiles = getResources().getStringArray(R.array.Photogallery_1595768286_02e67d650a_photo_files);
	    String filePath = "";
		if (!"".equals(photoFiles[itemId])) {
			filePath = "Photogallery_1595768286_02e67d650a/gallery_0/" + photoFiles[itemId];
		}
		return filePath;
	}

	private void setAsWallpaper(int id) {
		if (storageEnabled) {
			
			// Don't use chooser for targets which don't support it
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperSupport.supportsAttachIntent()) {
				// The direct write is only used below Gingerbread when WallpaperSupport says the
				// attach intent is unsupported; all other devices get the chooser.
				String filePath = getPhotoPath(id);
				if (filePath != "") {
					try {
						// Set before setStream so the wallpaper-changed broadcast that follows
						// finds it true and shows the success toast.
						wallpaperPending = true;
						InputStream stream = getResources().getAssets().open(filePath);
						try {
							WallpaperManager.getInstance(this).setStream(stream);
						} finally {
							stream.close();
						}
					} catch (IOException e) {
						// Cleared so a later wallpaper change from elsewhere does not produce a
						// success toast.
						wallpaperPending = false;
						Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
					}
				}
			} else {
				openSetAsChooser(id);
			}
		}
	}

	/**
	 * Copies the asset to public storage, finds or creates its media-store row and offers it
	 * through an ACTION_ATTACH_DATA chooser. When no activity can take the chooser, it falls back
	 * to WallpaperSupport or to a direct WallpaperManager write.
	 */
	private void openSetAsChooser(int id) {
		if (storageEnabled) {
			Intent set_as_intent = null;
			String filePath = getPhotoPath(id);
			if (filePath != "") {
				
				// Only the path of the returned file URI is used, to look up the matching
				// media-store row.
				Uri fileURI = prepareWallpaperUri(id, storageEnabled);
				
				// Use the media provider uri for the file rather than the direct URI
				Uri contentUri = getMediaUriForFile(this,  new File(fileURI.getPath()));
				// Null when the copied file is neither in the media store nor on disk, for example
				// after a failed copy, and then no chooser is shown.
				if (contentUri != null) {
					set_as_intent = new Intent(Intent.ACTION_ATTACH_DATA);
					
					// Now set the relevant data for the Intent
					set_as_intent.setDataAndType(contentUri, "image/*");           
					set_as_intent.putExtra("mimeType", "image/*");           
					// The grants let whichever target is chosen open the media-store URI.
					set_as_intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
					set_as_intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
					
					// Display the chooser
					set_as_intent = Intent.createChooser(set_as_intent, this.getString(R.string.set_as_chooser_title));
					
					set_as_intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					
					try {
						startActivity(set_as_intent);
					} catch (ActivityNotFoundException e) {
						// Fall back when no chooser target is available
						if (WallpaperSupport.hasFallback()) {
							// When WallpaperSupport has no fallback, the code below repeats the
							// direct stream write from setAsWallpaper, with the same flag
							// handling.
							WallpaperSupport.runFallback(this);
						} else {
							try {
								if (filePath != "") {
									wallpaperPending = true;
									InputStream stream = getResources().getAssets().open(filePath);
									try {
										WallpaperManager.getInstance(this).setStream(stream);
									} finally {
										stream.close();
									}
								}
							} catch (IOException e1) {
								wallpaperPending = false;
								Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
							} catch (NullPointerException e1) {
								// Do nothing
							}
						}
					}
				}
			} 
		}
	}

	/**
	 * Queries image rows whose DATA column equals the absolute path and returns the first row's id
	 * appended to EXTERNAL_CONTENT_URI. With no row but an existing file, it inserts a row holding
	 * only the path and returns the new URI; otherwise it returns null. The cursor is closed on
	 * every path.
	 */
	private static Uri getMediaUriForFile(Context context, File imageFile) {
		String filePath = imageFile.getAbsolutePath();
		Uri fileURI = null;
		Cursor cursor = context.getContentResolver().query(
		    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 
		    new String[] {BaseColumns._ID}, 
		    MediaStore.Images.Media.DATA + "=? ",
		    new String[] {filePath}, null);
		if (cursor != null && cursor.moveToFirst()) {
	        // Example: an _ID of 42 gives EXTERNAL_CONTENT_URI followed by "/42".
	        int id = cursor.getInt(cursor.getColumnIndex(BaseColumns._ID));
	        fileURI = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
		} else if (imageFile.exists()) {
		    ContentValues values = new ContentValues();
		    values.put(MediaStore.Images.Media.DATA, filePath);
		    fileURI = context.getContentResolver().insert(
		            MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		}
		if (cursor != null) {
			cursor.close();
		}

		return fileURI;
	}

	private Uri prepareWallpaperUri(int id, boolean forOSWallpaper) {
		Uri fileURI = null;

		// Copy the asset into shared storage
		String filePath = getPhotoPath(id);
		if (filePath != "") {
			Uri assetFileUri = Uri.parse(filePath);
			if (assetFileUri != null) {
				String fileName = assetFileUri.getLastPathSegment();
				// The extension includes the dot: "b.png" gives ".png", so with forOSWallpaper the
				// target starts as "wallpaper.png".
				String fileExtension = fileName.substring(fileName.lastIndexOf("."));
				if (forOSWallpaper) {
					if (fileName != null && !"".equals(fileName)) {
						fileExtension = fileName.substring(fileName.lastIndexOf("."));
             		   	fileName = "wallpaper";
           		   	} else {
						fileName = "wallpaper";
						fileExtension = ".jpg";
           		   	}
				} else {
					if (fileName == null || "".equals(fileName)) {
						fileName = "image";
						fileExtension = ".jpg";
					}
				}
				
				File destinationDir = null;
				// Both branches name the same subfolder of the public Pictures directory; below
				// Froyo the path is built by hand from the storage root.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
					destinationDir = new File(Environment.getExternalStoragePublicDirectory(
							Environment.DIRECTORY_PICTURES), File.separator + "City Wallpaper HD");
				} else {
					destinationDir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "City Wallpaper HD");
				}
				if (!destinationDir.exists()) {
					// Creates any missing parent directories as well.
					destinationDir.mkdirs();
				}
				String uniqueName = null;
				String destinationFileDirPath = destinationDir.getAbsolutePath();
				if (destinationFileDirPath != null) {
					uniqueName = uniqueFileName(destinationFileDirPath, fileName, fileExtension);
				}
				if (uniqueName != null) {
					fileURI = Uri.parse(uniqueName);
				}
				File destinationFile = null;
				if (fileURI != null) {
					destinationFile = new File(fileURI.getPath());
				}
				if (destinationFile != null) {
				   try {
					   // openFd needs the asset to be stored uncompressed in the package; a
					   // compressed asset throws an IOException that lands in the catch below.
					   AssetFileDescriptor afDescriptor = this.getResources().getAssets().openFd(filePath);
				       copyAssetToFile(afDescriptor, destinationFile);
				       
				       // Asks the media scanner to index the new file so getMediaUriForFile and
				       // other galleries can find it.
				       Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
				       mediaScanIntent.setData(fileURI);
				       this.sendBroadcast(mediaScanIntent);
				    } catch (IOException e) {
				        e.printStackTrace();
				        // No partial copy is left for the lookup to offer as the wallpaper.
				        destinationFile.delete();
				        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
				    }
				}
			}
		}
		
		return fileURI;
	}

	private static String uniqueFileName(String filePath, String fileName, String fileExtension) {
		String fullPath = null;
		String uniqueName = fileName + fileExtension;
		File destFile = new File(filePath, uniqueName);
    	int i = 0;
		while (destFile.exists()) {
			uniqueName = fileName + (++i) + fileExtension;
			destFile = new File(filePath, uniqueName);
		}
		if (uniqueName != null) {
			fullPath = "file://" + filePath + File.separator + uniqueName;
		}
		return fullPath;
	}

	/**
	 * Copy an asset into the supplied File
	 * @param afDescriptor input
	 * @param destination Output
	 * @throws IOException if a problem occurs
	 */
	private static void copyAssetToFile(AssetFileDescriptor afDescriptor, File destination) throws IOException {
		
		OutputStream out = null;
		InputStream in = null;
		try {
			// Copies in 8 KB chunks until read returns -1 at the end of the asset.
			byte[] buffer = new byte[8192];

			in = new BufferedInputStream(afDescriptor.createInputStream());
			out = new BufferedOutputStream(new FileOutputStream(destination));

			int len = 0;
            while((len = in.read(buffer)) != -1){
                out.write(buffer, 0, len);
            }
		} catch (IOException ex) {
			ex.printStackTrace();
			// Rethrown after logging so prepareWallpaperUri deletes the partial file and shows the
			// failure toast.
			throw ex;
		} finally {
			// The input is closed before the output. Closing the buffered output flushes its last
			// bytes, so an IOException here, also rethrown, can mean the file's tail is missing.
			try {
				if (in != null) {
					in.close();
				}
				if (out != null) {
					out.close();
				}
			} catch (IOException ex) {
				ex.printStackTrace();
				throw ex;
			}
		}
	}
	
	/**
	 * An inner class so it can read and clear the activity's wallpaperPending; each pending write
	 * yields at most one success toast.
	 */
	final class WallpaperSetReceiver extends BroadcastReceiver {

		@Override
		public final void onReceive(final Context context, final Intent intent) {
			if (wallpaperPending) {
				Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
				wallpaperPending = false;
			}
		}
	}

	/**
	 * Takes the item count and thumbnail names from photo_index_files. Each bind asks the shared
	 * ImageCache for the asset at that position and shows a cached drawable at once.
	 */
	public static final class PhotoAdapter extends RecyclerView.Adapter {
		private final LayoutInflater inflater;
		private ImageCache imageCache = null;
		Resources resources;
		private int itemSize;
		int arrayResId = R.array.Photogallery_1595768286_02e67d650a_photo_index_files;
		String[] photoFiles;
		private ItemClickHandler clickListener;
		
		/**
		 * Sizes the thumbnail square and turns taps and long-presses into calls on the handler or
		 * context menus keyed by adapter position.
		 */
		public static final class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {
			ImageView thumbnail = null;
			private ItemClickHandler clickHandler;

			public PhotoViewHolder(View itemView, int tSize, ItemClickHandler clickHandler) {
				super(itemView);
				this.clickHandler = clickHandler;
				
				itemView.setOnClickListener(this);
				// The menu listener is attached only when at least one of its items would be
				// added.
				if (storageEnabled || shareEnabled) {
					itemView.setOnCreateContextMenuListener(this);
				}
				thumbnail = itemView.findViewById(R.id.thumbnail);
				if (thumbnail != null) {
					// Square params of tSize on each side, so every grid cell matches the width
					// computed in onCreate.
					ViewGroup.LayoutParams params = new LinearLayout.LayoutParams(tSize, tSize);
					thumbnail.setLayoutParams(params);
				}
			}
			
			// Handles a click on the thumbnail - launches the appropriate Content page
		    @Override
		    public final void onClick(final View view) {
		    	if (clickHandler != null) {
					// Can be RecyclerView.NO_POSITION (-1) while the holder is detached; it is
					// passed on unchanged.
					final int position = this.getAdapterPosition();
		    		clickHandler.openContent(position);
		    	}
		    }

		    // creates the context menu
			@Override
			public final void onCreateContextMenu(final ContextMenu menu, final View v, final ContextMenu.ContextMenuInfo menuInfo) {
				// The position becomes the menu item id, which onContextItemSelected reads back,
				// while the group ids 1 and 3 select the action.
				final int position = this.getAdapterPosition();

				menu.setHeaderTitle(R.string.photo_context_menu_title);
				
				if (storageEnabled) {
					menu.add(1, position, 0, R.string.photo_context_menu_wallpaper);                          
				}
				if (shareEnabled) {
					menu.add(3, position, 0, R.string.photo_context_menu_share);                          
				}
			}
		}

		@Override
		public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			PhotoViewHolder photoHolder = (PhotoViewHolder)holder;
			if (photoHolder != null && photoHolder.thumbnail != null) {
				// The tag records which asset the view is waiting for and is cleared below once a
				// cached drawable is shown right away.
				String imagePath = "Photogallery_1595768286_02e67d650a/gallery_0/" + photoFiles[position];
				ImageTarget target = new ImageTarget(photoHolder.thumbnail, imagePath);
				photoHolder.thumbnail.setTag(imagePath);
				BitmapDrawable cachedImage = imageCache.getDrawable(imagePath, target);
				if (cachedImage != null) {
					photoHolder.thumbnail.setImageDrawable(cachedImage);
					photoHolder.thumbnail.setTag(null);
				}
			}
		}

		@Override
		public final int getItemCount() {
			// Positions counted here also index photo_files in getPhotoPath.
			return photoFiles.length;
		}

		public PhotoAdapter(final Context context, int tSize, ItemClickHandler clickHandler) {
			// Cache the LayoutInflate to avoid asking for a new one each time.
			inflater = LayoutInflater.from(context);
			// A single shared cache is obtained from the context, so thumbnails are shared beyond
			// this adapter.
			imageCache = ImageCache.getInstance(context);
			resources = context.getResources();
			photoFiles = resources.getStringArray(arrayResId);
			itemSize = tSize;
			clickListener = clickHandler;
		}

		@Override
		public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			// attachToRoot is false because RecyclerView attaches the item view itself.
			View myView = LayoutInflater.from(parent.getContext())
					.inflate(R.layout.index_grid_entry, parent, false);
			// Return a new holder instance
			return new PhotoViewHolder(myView, itemSize, clickListener);
		}
	}

	@Override
	public final void openContent(int position) {
		Class c;
		try {
			c = Class.forName("com.mivorio.dev733677.app870294.Photogallery_1595768286_02e67d650a_Content");

			Intent collectionIntent = new Intent(this, c);
			collectionIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			collectionIntent.putExtra("index_position", position);
			ActivityLauncher.launch(this, collectionIntent);
		} catch (ClassNotFoundException e) {

		}
	}

	@Override
	protected final boolean hasNavigationDrawer() {
		return false;
	}

	@Override
	protected final String getSectionName() {
		// Fixed section name returned to the base activity for this screen.
		return "Photo Index";
	}
}
