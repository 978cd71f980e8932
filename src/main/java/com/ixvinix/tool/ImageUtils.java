/*
 * Bitmap helpers for picked photos: rounding corners, resolving a gallery Uri to a file path,
 * reading a Uri straight into a bitmap, and writing JPEG thumbnails. Shrinking works in two
 * stages. decodeSampled first reads the file at a power-of-two reduction that stays at least as
 * large as the target. loadImgThumbnail then scales it down to fit exactly, and
 * createImageThumbnail adds the file write on top.
 */
package com.ixvinix.tool;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 图片工具
 */
public class ImageUtils {

	/** 圆角图片，radius 为圆角半径（像素）；bitmap 为 null 时返回 null */
	public static Bitmap getCircleBitmap(Bitmap bitmap, float radius) {
		if (bitmap == null)
			return null;
		// ARGB_8888 keeps an alpha channel, so the cut-off corners stay transparent.
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		canvas.drawRoundRect(new RectF(rect), radius, radius, paint);
		// SRC_IN draws the source only where the rounded rectangle painted above is opaque,
		// masking the bitmap to that shape; the order of the two draws matters.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		return output;
	}

	/** 读取本地图片，缩小到不超过 w×h（保持比例）；读不出时返回 null */
	public static Bitmap loadImgThumbnail(String filePath, int w, int h) {
		// Example: a 4000x3000 file with w = h = 200 is decoded at sample 16 to about 250x187,
		// then scaled by min(200/250, 200/187) = 0.8 to about 200x150.
		Bitmap bitmap = decodeSampled(filePath, Math.max(w, h));
		if (bitmap == null)
			return null;
		float scale = Math.min((float) w / bitmap.getWidth(), (float) h / bitmap.getHeight());
		// An image already within the box is returned as decoded; this method never enlarges.
		if (scale >= 1)
			return bitmap;
		// Math.max(1, ...) stops a very thin image from rounding a side down to 0.
		return Bitmap.createScaledBitmap(bitmap, Math.max(1, (int) (bitmap.getWidth() * scale)),
				Math.max(1, (int) (bitmap.getHeight() * scale)), true);
	}

	/** file:// 形式的 Uri 返回文件路径，其他返回 null */
	public static String getAbsolutePathFromNoStandardUri(Uri mUri) {
		if (mUri != null && "file".equals(mUri.getScheme()))
			return mUri.getPath();
		return null;
	}

	/** 从媒体库查出 content:// 图片的文件路径，查不到时返回 null */
	public static String getAbsoluteImagePath(Activity context, Uri uri) {
		String[] proj = { MediaStore.Images.Media.DATA };
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(uri, proj, null, null, null);
			// An empty result makes moveToFirst false, and a missing DATA column gives index -1;
			// both fall through to null.
			if (cursor != null && cursor.moveToFirst()) {
				int column = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
				if (column >= 0)
					return cursor.getString(column);
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return null;
	}

	/** 相册返回的 Uri 对应的文件路径，不是本地文件时返回 null */
	public static String getImagePath(Uri uri, Activity context) {
		String path = getAbsolutePathFromNoStandardUri(uri);
		if (path != null)
			return path;
		return getAbsoluteImagePath(context, uri);
	}

	/** 无本地路径的图片（如网络相册）：直接从 Uri 读出，失败时返回 null */
	public static Bitmap loadPicasaImageFromGalley(Uri uri, Activity context) {
		if (uri == null)
			return null;
		InputStream is = null;
		try {
			is = context.getContentResolver().openInputStream(uri);
			// openInputStream may return null, and decodeStream returns null for data it cannot
			// decode.
			return is == null ? null : BitmapFactory.decodeStream(is);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/**
	 * 生成缩略图：把 largeImagePath 缩到宽、高都不超过 square_size（不放大），以 quality 质量写成 JPEG
	 */
	public static void createImageThumbnail(Context context, String largeImagePath, String thumbfilePath,
			int square_size, int quality) throws IOException {
		// Passing square_size for both sides bounds the longer side while keeping the aspect
		// ratio.
		Bitmap bitmap = loadImgThumbnail(largeImagePath, square_size, square_size);
		if (bitmap == null)
			throw new IOException("无法读取图片：" + largeImagePath);
		File file = new File(thumbfilePath);
		// The result of mkdirs is not checked; if the folder is still missing, opening the stream
		// throws.
		if (file.getParentFile() != null)
			file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		try {
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
			out.flush();
		} finally {
			out.close();
		}
	}

	/** 按 2 的幂采样读出图片，使较长边不小于 maxSide（图片本身更小时原样读出） */
	private static Bitmap decodeSampled(String filePath, int maxSide) {
		if (StringUtils.isEmpty(filePath))
			return null;
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// With inJustDecodeBounds set, only the size is read and no pixels are allocated.
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filePath, opts);
		// A file that cannot be decoded as an image leaves the size non-positive.
		if (opts.outWidth <= 0 || opts.outHeight <= 0)
			return null;
		int longSide = Math.max(opts.outWidth, opts.outHeight);
		int sample = 1;
		// Doubles the sample while halving again would still keep the long side at or above
		// maxSide, so the result is never smaller than the target unless the image itself is.
		while (longSide / (sample * 2) >= maxSide)
			sample *= 2;
		// Fresh options turn inJustDecodeBounds off for the real decode.
		opts = new BitmapFactory.Options();
		opts.inSampleSize = sample;
		return BitmapFactory.decodeFile(filePath, opts);
	}
}
