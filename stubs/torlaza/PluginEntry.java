/*
 * Stand-in for the cloud-game streaming plugin, the outside code that JsBridge loads from the path
 * YunGameProxy gives (entry class torlaza.PluginEntry). It streams nothing. It answers the host's
 * commands through the host's ApiClient with the plugin's JSON messages: startTorlaZa reports each
 * LoadingStatus, one every 100 ms, and then onStartGameCallback, setResolution reports the chosen quality, stopTorlaZa
 * ends the session. A test may ask it to report a queue, a load error, its quality list or the game
 * view it has attached.
 */
package torlaza;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import api.ApiClient;
import app.torlaza.control.LoadingStatus;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PluginEntry implements ApiClient {
    // The quality levels: name, the setResolution type that picks it, and the picture height.
    private static final Object[][] QUALITIES = {
            {"自动", "auto", 0}, {"标清", "standard", 540}, {"高清", "hd", 720}, {"超清", "ultra", 1080}};
    // A stage of the session's setup takes this long.
    private static final long STEP_MS = 100;
    private static PluginEntry last;

    private final ApiClient host;
    private final Handler handler = new Handler(Looper.getMainLooper());
    public final List<String> commands = new ArrayList<>();
    public String resolution = "auto";
    public boolean running;

    public PluginEntry(Activity activity, ApiClient host, Map<String, Object> params) {
        this.host = host;
        last = this;
    }

    // The plugin loaded last.
    public static PluginEntry last() {
        return last;
    }

    @Override
    @SuppressWarnings("unchecked")
    public Object call(String method, Object data, Function1<Object, Unit> callback) {
        Map<String, Object> params = (Map<String, Object>) data;
        commands.add(method);
        switch (method) {
            case "initTorlaZa":
                return Unit.INSTANCE;
            case "startTorlaZa":
                start((String) params.get("options"));
                return Unit.INSTANCE;
            case "setResolution":
                for (int i = 0; i < QUALITIES.length; i++) {
                    if (QUALITIES[i][1].equals(params.get("type"))) {
                        resolution = (String) QUALITIES[i][1];
                        report("onSetQuality", quality(i));
                    }
                }
                return Unit.INSTANCE;
            case "stopTorlaZa":
                handler.removeCallbacksAndMessages(null);
                running = false;
                return Unit.INSTANCE;
            default:
                return null;
        }
    }

    private void start(String optionsJson) {
        JSONObject options;
        try {
            options = new JSONObject(optionsJson);
        } catch (JSONException e) {
            return;
        }
        int callbackId = options.optInt("callbackId");
        if (options.optString("gameId").isEmpty()) {
            report("onStartGameCallback", Map.of("callbackId", callbackId, "errCode", 1, "errMsg", "no gameId"));
            return;
        }
        LoadingStatus[] statuses = LoadingStatus.values();
        for (int i = 0; i < statuses.length; i++) {
            Map<String, ?> progress = Map.of("progressStatus", statuses[i].getCode());
            handler.postDelayed(() -> report("onLoadProgress", progress), (i + 1) * STEP_MS);
        }
        handler.postDelayed(() -> {
            running = true;
            report("onStartGameCallback", Map.of("callbackId", callbackId, "errCode", 0, "errMsg", "ok"));
        }, (statuses.length + 1) * STEP_MS);
    }

    public void reportQueue(int index, int total, int waitSec) {
        report("onQueue", Map.of("status", 1, "index", index, "total", total, "waitSec", waitSec,
                "msg", "", "startQueueTime", System.currentTimeMillis()));
    }

    public void reportLoadError(int errCode, String errMsg, boolean needStopGame) {
        running = running && !needStopGame;
        report("onLoadError", Map.of("errCode", errCode, "errMsg", errMsg, "needStopGame", needStopGame));
    }

    public void reportQualities() {
        JSONArray list = new JSONArray();
        for (int i = 0; i < QUALITIES.length; i++) {
            list.put(new JSONObject(quality(i)));
        }
        report("onQualityUpdate", Map.of("qualityCfgs", list));
    }

    public void reportGameViewAttached(View gameView) {
        host.call("onGameViewAttached", gameView, null);
    }

    private Map<String, Object> quality(int i) {
        int height = (Integer) QUALITIES[i][2];
        return Map.of("pId", i + 1, "pName", QUALITIES[i][0], "pIsDefault", i == 0, "pFps", 60,
                "pResWidth", height * 16 / 9, "pResHeight", height);
    }

    private void report(String method, Map<String, ?> message) {
        host.call(method, new JSONObject(message).toString(), null);
    }
}
