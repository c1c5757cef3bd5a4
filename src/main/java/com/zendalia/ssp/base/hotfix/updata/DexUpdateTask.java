/*
 * Describes the request DexUpdateProcessor sends: a GET with an empty body to
 * HttpUrlSetting.getCheckHotFixUrl(), with no extra headers.
 */
package com.zendalia.ssp.base.hotfix.updata;

import com.zendalia.ssp.base.HttpUrlSetting;
import com.zendalia.ssp.base.core.frame.net.AbsNetTask;
import com.zendalia.ssp.base.core.frame.schedule.ITask;

import java.net.HttpURLConnection;

class DexUpdateTask extends AbsNetTask {

    DexUpdateTask() {
        super(ReqType.Get);
    }

    @Override
    protected byte[] getEntity() {
        // A zero-length array rather than null stands for "no body" on this GET.
        return new byte[0];
    }

    @Override
    public LaunchMode getLaunchMode() {
        return ITask.LaunchMode.REPLACE_OLD;
    }

    @Override
    public String getName() {
        // Every instance reports the name "DexUpdateTask", which is the identity the scheduler
        // sees alongside the REPLACE_OLD launch mode.
        return this.getClass().getSimpleName();
    }

    @Override
    protected String getUrl() throws Exception {
        return HttpUrlSetting.getCheckHotFixUrl();
    }

    @Override
    protected void onAddHeaders(HttpURLConnection connection) {
    }


}
