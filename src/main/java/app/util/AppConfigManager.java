/*
 * Holds the server config for the whole process. load fetches it, puts defaults into any null
 * sections and swaps the result in whole, so getConfig never returns null.
 */
package app.util;

import com.alibaba.fastjson.JSON;
import com.brimetia.qidu.bean.BuryPointBean;
import com.brimetia.qidu.bean.FailHintBean;

import app.net.ApiService;
import app.net.ResultCallback;

/**
 * Holds the app config fetched from the server; until then, and for parts the server leaves
 * out, the defaults.
 */
public class AppConfigManager {
    private static final AppConfigManager INSTANCE = new AppConfigManager();

    /**
     * Starts with defaults and is replaced whole by load, so a reference taken earlier keeps the
     * old values.
     */
    private AppConfigBean config = new AppConfigBean();

    public static AppConfigManager getInstance() {
        return INSTANCE;
    }

    public AppConfigBean getConfig() {
        return config;
    }

    /** Fetches /api/system/config; done, if given, runs after the reply either way. */
    public void load(Runnable done) {
        ApiService.getAppConfig(new ResultCallback() {
            @Override
            public void onResult(String data, String msg, boolean isOk, boolean isNetError) {
                // A failed request, or a body that parses to null, keeps the previous config.
                if (isOk) {
                    AppConfigBean bean = JSON.parseObject(data, AppConfigBean.class);
                    if (bean != null) {
                        // Null sections are filled with defaults before the bean is published, so
                        // readers never see a null section.
                        if (bean.bury_point == null) bean.bury_point = new BuryPointBean();
                        if (bean.upgrade_fail == null) bean.upgrade_fail = new FailHintBean();
                        config = bean;
                    }
                }
                // Runs after success and failure alike, but not before the reply arrives.
                if (done != null) done.run();
            }
        });
    }

    public static class AppConfigBean {
        public BuryPointBean bury_point = new BuryPointBean();
        public FailHintBean upgrade_fail = new FailHintBean();
    }
}
