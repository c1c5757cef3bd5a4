/*
 * Sends the module version request built by ModuleUpdateTask when process is called, after passing
 * the needUpdate gate. Server and network errors are only written to the error log.
 */
package com.zendalia.ssp.base.hotfix.updata;

import com.zendalia.ssp.base.core.frame.net.AbsNetProcessor;
import com.zendalia.ssp.base.core.frame.net.AbsNetTask;
import com.zendalia.ssp.base.core.frame.net.http.HttpResult;

import core.Logger;

/**
 * 模块化升级接口
 */
public class ModuleUpdateProcessor extends AbsNetProcessor {

    public ModuleUpdateProcessor() {
        super();
    }

    @Override
    protected AbsNetTask createNetTask() {
        return new ModuleUpdateTask();
    }

    private boolean needUpdate() {
        /** 判断：参数是否符合要求 */
        return true;
    }

    @Override
    public void onAdStatusChange(int status) {

    }

    @Override
    public void onDataReceived(HttpResult result) throws Exception {

    }

    @Override
    public void onErrorReceived(String errorMsg, int errorCode) {
        // No retry happens here; the failure is only written to the error log.
        Logger.e("----- onErrorReceived -----");
        Logger.e("----- eroCode : " + errorCode);
        Logger.e("----- eroMsg : " + errorMsg);
    }

    @Override
    public void onNetworkError() {
        Logger.e("----- onNetworkError -----");
    }

    @Override
    public void process() {
        // The base-class request runs only when the gate passes; otherwise the request is skipped
        // and just a debug line is logged.
        if (needUpdate()) {
            super.process();
        } else {
            Logger.d("不符合更新dex接口条件，中断请求");
        }
    }

}
