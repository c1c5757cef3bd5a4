/*
 * Describes the module version request: a GET with an empty body whose URL is the template from
 * HttpUrlSetting.getModuleVersionUrl(), filled in with Utils.initModuleUpParam().
 */
package com.zendalia.ssp.base.hotfix.updata;

import com.zendalia.ssp.base.HttpUrlSetting;
import com.zendalia.ssp.base.core.frame.net.AbsNetTask;
import com.zendalia.ssp.base.core.frame.schedule.ITask;
import com.zendalia.ssp.base.utils.Utils;

import java.net.HttpURLConnection;

class ModuleUpdateTask extends AbsNetTask {

    ModuleUpdateTask() {
        super(ReqType.Get);
    }

    @Override
    protected byte[] getEntity() {
        return new byte[0];
    }

    @Override
    public LaunchMode getLaunchMode() {
        return ITask.LaunchMode.REPLACE_OLD;
    }

    @Override
    public String getName() {
        // All instances share the name "ModuleUpdateTask", which is the identity the scheduler
        // sees alongside REPLACE_OLD.
        return this.getClass().getSimpleName();
    }

    @Override
    protected String getUrl() throws Exception {
        String moduleUpUrl = HttpUrlSetting.getModuleVersionUrl();
        // String.format fills the template's format specifiers with what initModuleUpParam
        // returns; a template that does not match its arguments throws an IllegalFormatException
        // out of getUrl, which the throws clause lets through.
        return String.format(moduleUpUrl, Utils.initModuleUpParam());
    }

    @Override
    protected void onAddHeaders(HttpURLConnection connection) {
    }

}
