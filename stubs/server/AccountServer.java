/*
 * Stand-in for the account server (a sign-in service that is not rebuilt): a loopback HTTP server
 * (port 0) that keeps the accounts it registers. The app's calls (AccountModel, AccountManager,
 * through VolleyApi) get the envelope {"code": 1, "data": ...} or a refusal {"code": <error>}
 * with the error codes that AccountHelper.getErrorMessageRes maps; the account SDK's
 * account/info gets its own envelope {"code": 0, "response": ...}. Each SMS code it "sends" is
 * put in sentSms for the tests to read. A test starts it and sets ApiClient.baseUrl to url().
 */
package server;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class AccountServer extends LoopbackServer {
    static final int ACCOUNT_ERROR = 2000;
    static final int PASSWORD_ERROR = 2001;
    static final int PHONE_REGISTERED = 2013;
    static final int PHONE_NOT_REGISTERED = 2015;
    static final int CODE_ERROR = 2024;
    static final int TOKEN_EXPIRED = 2102;

    /** The last SMS code sent to each phone number. */
    public final Map<String, String> sentSms = new ConcurrentHashMap<>();
    /** The paths asked for, in order. */
    public final List<String> requests = new CopyOnWriteArrayList<>();

    private final Map<String, String[]> accounts = new ConcurrentHashMap<>(); // phone -> {id, password}
    private final Map<String, String> uniqueCodes = new ConcurrentHashMap<>(); // unique_code -> phone
    private final Map<String, String[]> systemTokens = new ConcurrentHashMap<>(); // token_id -> {token_key, phone}
    private final Random random = new Random();

    public AccountServer() throws IOException {
        super("/");
    }

    /** Registers an account directly and returns its id. */
    public String addAccount(String phone, String password) {
        String id = String.valueOf(10000 + accounts.size() + 1);
        accounts.put(phone, new String[]{id, password});
        return id;
    }

    public boolean hasAccount(String phone) {
        return accounts.containsKey(phone);
    }

    @Override
    protected void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        requests.add(path);
        Map<String, String> form = parseForm(body(exchange));
        String phone = form.getOrDefault("phone", "");
        JSONObject answer;
        try {
            switch (path) {
                case "/sms/register":
                    answer = accounts.containsKey(phone) ? refuse(PHONE_REGISTERED) : sendSms(phone);
                    break;
                case "/sms/findPassword":
                    answer = accounts.containsKey(phone) ? sendSms(phone) : refuse(PHONE_NOT_REGISTERED);
                    break;
                case "/sms/verify":
                    answer = codeMatches(form) ? ok(new JSONObject()) : refuse(CODE_ERROR);
                    break;
                case "/account/registerByPhone":
                    if (!codeMatches(form)) {
                        answer = refuse(CODE_ERROR);
                    } else if (accounts.containsKey(phone)) {
                        answer = refuse(PHONE_REGISTERED);
                    } else {
                        sentSms.remove(phone);
                        addAccount(phone, form.get("password"));
                        answer = uniqueCode(phone);
                    }
                    break;
                case "/account/resetPassword":
                    if (!codeMatches(form) || !accounts.containsKey(phone)) {
                        answer = refuse(CODE_ERROR);
                    } else {
                        sentSms.remove(phone);
                        accounts.get(phone)[1] = form.get("password");
                        answer = ok(new JSONObject());
                    }
                    break;
                case "/account/checkLogin":
                    answer = checkLogin(form.getOrDefault("account", ""), form.get("password"));
                    break;
                case "/account/login": {
                    String owner = uniqueCodes.remove(form.getOrDefault("unique_code", ""));
                    answer = owner == null ? refuse(TOKEN_EXPIRED) : session(owner);
                    break;
                }
                case "/account/tokenLogin": {
                    String[] token = systemTokens.get(form.getOrDefault("token_id", ""));
                    answer = token != null && token[0].equals(form.get("token_key")) ? session(token[1]) : refuse(TOKEN_EXPIRED);
                    break;
                }
                case "/account/info":
                    answer = systemToken(form.getOrDefault("account_id", ""));
                    break;
                default:
                    answer = refuse(404);
            }
        } catch (JSONException e) {
            answer = new JSONObject();
        }
        sendJson(exchange, 200, answer);
    }

    private boolean codeMatches(Map<String, String> form) {
        String sent = sentSms.get(form.getOrDefault("phone", ""));
        return sent != null && sent.equals(form.get("code"));
    }

    private JSONObject sendSms(String phone) throws JSONException {
        sentSms.put(phone, String.format("%06d", random.nextInt(1000000)));
        return ok(new JSONObject());
    }

    private JSONObject checkLogin(String account, String password) throws JSONException {
        for (Map.Entry<String, String[]> entry : accounts.entrySet()) {
            if (entry.getKey().equals(account) || entry.getValue()[0].equals(account)) {
                return entry.getValue()[1].equals(password) ? uniqueCode(entry.getKey()) : refuse(PASSWORD_ERROR);
            }
        }
        return refuse(ACCOUNT_ERROR);
    }

    private JSONObject uniqueCode(String phone) throws JSONException {
        String code = UUID.randomUUID().toString();
        uniqueCodes.put(code, phone);
        return ok(new JSONObject().put("unique_code", code));
    }

    private JSONObject session(String phone) throws JSONException {
        return ok(new JSONObject().put("token_id", UUID.randomUUID().toString())
                .put("auth_token_id", UUID.randomUUID().toString()).put("user_name", phone));
    }

    /** The account SDK's token for a system account that is one of this server's accounts. */
    private JSONObject systemToken(String accountId) throws JSONException {
        for (Map.Entry<String, String[]> entry : accounts.entrySet()) {
            if (entry.getValue()[0].equals(accountId)) {
                String tokenId = UUID.randomUUID().toString();
                String tokenKey = UUID.randomUUID().toString();
                systemTokens.put(tokenId, new String[]{tokenKey, entry.getKey()});
                return new JSONObject().put("code", 0)
                        .put("response", new JSONObject().put("token_id", tokenId).put("token_key", tokenKey));
            }
        }
        return new JSONObject().put("code", ACCOUNT_ERROR).put("message", "no such account");
    }

    private static JSONObject ok(JSONObject data) throws JSONException {
        return new JSONObject().put("code", 1).put("data", data);
    }

    private static JSONObject refuse(int code) throws JSONException {
        return new JSONObject().put("code", code).put("message", "refused: " + code);
    }
}
