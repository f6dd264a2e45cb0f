/*
 * Turns an image Uri returned by a picker into a file-system path. getPath_above19 resolves
 * document Uris from three known providers and passes any other Uri to getFilePath_below19. That
 * method returns a file Uri's path directly and reads the data column through the content resolver
 * for everything else. Each route returns null when the provider is unknown or the query finds no
 * row.
 */
package com.miviro.borrowmoney.utils;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

/**
 * 由选择图片返回的 Uri 得到文件路径
 */
public class ChooiesPicRealPathUtils {

    /**
     * android 4.4 及以上: 也能解析文档类的 Uri
     */
    public static String getPath_above19(Context context, Uri uri) {
        if (DocumentsContract.isDocumentUri(context, uri)) {
            String docId = DocumentsContract.getDocumentId(uri);
            // Document ids have the form type:rest, for example "primary:DCIM/a.jpg"; split[1]
            // relies on the colon being present.
            String[] split = docId.split(":");
            switch (uri.getAuthority()) {
                case "com.android.externalstorage.documents":
                    // For example, "primary:DCIM/a.jpg" becomes the external storage root followed
                    // by "/DCIM/a.jpg".
                    return Environment.getExternalStorageDirectory() + "/" + split[1];
                case "com.android.providers.downloads.documents":
                    // Download ids are parsed whole as a long, so a non-numeric id throws
                    // NumberFormatException to the caller.
                    return getDataColumn(context, ContentUris.withAppendedId(
                            Uri.parse("content://downloads/public_downloads"), Long.parseLong(docId)), null, null);
                case "com.android.providers.media.documents":
                    // A media id such as "image:42" is looked up by _ID in the external images
                    // table, with the number passed as a selection argument.
                    return getDataColumn(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            MediaStore.Images.Media._ID + "=?", new String[]{split[1]});
                default:
                    return null;
            }
        }
        return getFilePath_below19(context, uri);
    }

    /**
     * android 4.4 以下: content 或 file 的 Uri
     */
    public static String getFilePath_below19(Context context, Uri uri) {
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        return getDataColumn(context, uri, null, null);
    }

    private static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        String column = MediaStore.Images.Media.DATA;
        // try-with-resources closes the cursor on every path; any exception is printed and the
        // method returns null.
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{column}, selection, selectionArgs, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndexOrThrow(column));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
