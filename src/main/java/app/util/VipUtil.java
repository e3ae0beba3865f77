/*
 * Reads the VIP flag of AppUser's current user; with no user the result is false.
 */
package app.util;

import com.brimetia.qidu.bean.AppUser;
import com.brimetia.qidu.bean.UserBean;

public class VipUtil {

    public static boolean isVip() {
        UserBean user = AppUser.getInstance().getUser();
        return user != null && user.isIs_vip();
    }
}
