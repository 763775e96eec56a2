/*
 * Checks and requests write access to external storage, then queues a download through the system
 * DownloadManager into the public Downloads folder, with a notification on completion.
 */
package util;

import android.Manifest;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;

/** 下载所需的存储权限与系统 DownloadManager 下载 */
public class PermissionHelper {
    public static final int STORAGE_REQUEST_CODE = 0x4b2;

    /** Android 10 起 DownloadManager 写入公共 Downloads 目录无需权限 */
    public static boolean hasStoragePermission(Activity activity) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
                || activity.checkCallingOrSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    public static void requestStoragePermission(Activity activity) {
        activity.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, STORAGE_REQUEST_CODE);
    }

    /** 下载到公共 Downloads 目录，完成后通知 */
    public static void downloadFile(Activity activity, String url, String fileName) {
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        // fileName is the path under Downloads. The id returned by enqueue is not kept, so the
        // download cannot be tracked from here.
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
        DownloadManager manager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        manager.enqueue(request);
    }
}
