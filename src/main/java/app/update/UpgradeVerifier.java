/*
 * Checks a downloaded file against an expected SHA-256 hex digest. On mismatch it shows the
 * configured upgrade-failure dialog, and dismissing that dialog opens the configured URL.
 */
package app.update;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;

import com.brimetia.qidu.bean.FailHintBean;

import app.ui.hint.UpgradeDialog;
import app.util.AppConfigManager;
import app.util.AppLauncher;

import java.io.File;
import java.io.FileInputStream;
import java.security.MessageDigest;

public class UpgradeVerifier {

    public static String toHex(byte[] bytes) {
        // Produces lowercase hex, and the comparison in verifyFile is exact, so the expected
        // digest must be lowercase too.
        char[] hexArray = "0123456789abcdef".toCharArray();
        char[] hexChars = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            int v = bytes[i] & 0xFF;
            hexChars[i * 2] = hexArray[v >>> 4];
            hexChars[i * 2 + 1] = hexArray[v & 0x0F];
        }
        return new String(hexChars);
    }

    public static boolean verifyFile(Context context, File file, String expectedSha256) {
        String realSha256 = sha256File(file);
        // A file that cannot be read hashes to "", which fails against any non-empty expected
        // value and shows the dialog.
        if (TextUtils.equals(realSha256, expectedSha256)) {
            return true;
        }
        showUpgradeDialog(context);
        return false;
    }

    public static String sha256File(File file) {
        try (FileInputStream fis = new FileInputStream(file)) {
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            // Reads in 8 KB chunks so a large file is never held in memory whole.
            byte[] buf = new byte[8192];
            int n;
            while ((n = fis.read(buf)) != -1) {
                md.update(buf, 0, n);
            }
            return toHex(md.digest());
        } catch (Exception e) {
            return "";
        }
    }

    public static void showUpgradeDialog(Context context) {
        FailHintBean bean = AppConfigManager.getInstance().getConfig().upgrade_fail;
        Dialog dialog = new UpgradeDialog(context, bean.title, bean.label, () -> {
        });
        // Fires on every dismissal of the dialog, however it is closed, and opens the configured
        // URL.
        dialog.setOnDismissListener(d -> AppLauncher.openUrl(context, bean.url));
        dialog.show();
    }
}
