package radio.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ThreadLocalRandom;

/**
 * The server's part for sign-in, registration, password and profile calls. Users are kept in
 * {@link #users} (by userID, the fields the app's LoginResultBean reads plus password, openID and
 * type); other areas look signed-in users up there. Verification codes go to {@link #codes}, as
 * an SMS gateway would send them; tests read them with {@link #sentCode}.
 */
public class Account implements RadioServer.Area {

    private static final JSONObject SEED = RadioServer.seed("account");
    /** All users by userID. */
    public static final Map<String, JSONObject> users = new ConcurrentHashMap<>();
    /** The last code sent to each phone number: code, type and the time it was sent. */
    private static final Map<String, String[]> codes = new ConcurrentHashMap<>();
    /** Uploaded avatars by file name, served back from the photo URL. */
    private static final Map<String, byte[]> avatars = new ConcurrentHashMap<>();
    /** Times each user has earned each credit rule: userID -> action -> count. */
    private static final Map<String, Map<String, Integer>> credits = new ConcurrentHashMap<>();
    private static final String[] PROFILE = {"address", "comefrom", "birthday", "gender", "age", "incomeLevel", "hobby",
            "zodiac", "education", "profession"};
    private static final long RESEND_MS = 60_000, CODE_TTL_MS = 10 * 60_000;

    static {
        for (Object u : SEED.getJSONArray("users")) {
            users.put(((JSONObject) u).getString("userID"), (JSONObject) u);
        }
    }

    /** The last verification code the server sent to phone, or null. */
    public static String sentCode(String phone) {
        String[] c = codes.get(phone);
        return c == null ? null : c[0];
    }

    @Override
    public synchronized Object answer(String fn, Map<String, String> q) {
        switch (fn) {
            case "login":
                JSONObject u = byPhone(q.get("phoneNum"));
                return u != null && !u.getString("password").isEmpty() && u.getString("password").equals(q.get("password"))
                        ? signedIn(u, "0") : refused("手机号或密码错误");
            case "loginOther":
                return loginOther(q);
            case "checkPhoneNum":
                return message(byPhone(q.get("phoneNum")) != null ? "已经注册过了" : "尚未注册");
            case "checkUserName":
                return message(byName(q.get("name")) != null ? "已经重复" : "尚未重复");
            case "sendMobilePassword":
                return sendCode(q.get("phoneNum"), q.get("type"));
            case "checkMobilePassword":
                return message(checkCode(q.get("phoneNum"), q.get("vPassword"), null));
            case "regUser":
                return register(q);
            case "findUserPass":
                return resetPassword(q);
            case "bindingPhone":
                return bindPhone(q);
            case "editUserName":
                return edit(q);
            case "phoneUpdateUserImg.jspx":
                return avatar(q);
            case "getWebView":
                return new JSONArray(Arrays.asList(SEED.getJSONObject("pages")));
            case "getCreditRule":
                return creditRules(q.get("userID"));
            case "doCreditRule":
                u = users.get(String.valueOf(q.get("userId")));
                return message(u != null && award(u, q.get("action")) ? "成功" : "失败");
            default:
                return avatars.get(fn);
        }
    }

    /** Whether user userID is one and is silenced (kept as "1"). */
    static boolean silenced(String userID) {
        JSONObject u = userID == null ? null : users.get(userID);
        return u != null && "1".equals(u.getString("silenced"));
    }

    private static JSONArray message(String message) {
        JSONObject o = new JSONObject();
        o.put("message", message);
        return new JSONArray(Arrays.asList(o));
    }

    private static JSONArray refused(String message) {
        JSONArray a = message(message);
        a.getJSONObject(0).put("status", "0");
        return a;
    }

    private static JSONObject byPhone(String phone) {
        for (JSONObject u : users.values()) {
            if (phone != null && !phone.isEmpty() && phone.equals(u.getString("phoneNum"))) {
                return u;
            }
        }
        return null;
    }

    private static JSONObject byName(String name) {
        for (JSONObject u : users.values()) {
            if (name != null && name.equals(u.getString("username"))) {
                return u;
            }
        }
        return null;
    }

    /** The login answer: the user's profile without password and open ID. */
    private static JSONArray signedIn(JSONObject u, String firstLogin) {
        JSONObject o = new JSONObject(new HashMap<>(u));
        o.remove("password");
        o.remove("openID");
        o.remove("type");
        o.put("status", "1");
        o.put("message", "登录成功");
        o.put("firstLogin", firstLogin);
        return new JSONArray(Arrays.asList(o));
    }

    /** Third-party sign-in: the sign must be the RSA signature of "accessTime=..&IMEI=..". */
    private static Object loginOther(Map<String, String> q) {
        String content = "accessTime=" + q.get("accessTime") + "&IMEI=" + q.get("IMEI");
        boolean signed;
        try {
            // the app encodes the sign twice; the query was decoded once
            byte[] sign = Base64.getDecoder().decode(URLDecoder.decode(String.valueOf(q.get("sign")), "UTF-8"));
            Signature verifier = Signature.getInstance("SHA1WithRSA");
            verifier.initVerify(KeyFactory.getInstance("RSA").generatePublic(
                    new X509EncodedKeySpec(Base64.getDecoder().decode(SEED.getString("thirdLoginPublicKey")))));
            verifier.update(content.getBytes(StandardCharsets.UTF_8));
            signed = sign.length > 0 && verifier.verify(sign);
        } catch (Exception e) {
            signed = false;
        }
        if (!signed) {
            return refused("签名错误");
        }
        for (JSONObject u : users.values()) {
            if (q.get("openID").equals(u.getString("openID")) && q.get("type").equals(u.getString("type"))) {
                return signedIn(u, "0");
            }
        }
        JSONObject u = newUser(q.get("nickname"), "", "");
        u.put("openID", q.get("openID"));
        u.put("type", q.get("type"));
        u.put("gender", q.get("sex"));
        award(u, "thirdLogin");
        return signedIn(u, "1");
    }

    private static JSONObject newUser(String name, String phone, String password) {
        int id = 100;
        for (String k : users.keySet()) {
            id = Math.max(id, Integer.parseInt(k));
        }
        JSONObject u = new JSONObject();
        u.put("userID", String.valueOf(id + 1));
        u.put("username", name);
        u.put("phoneNum", phone);
        u.put("password", password);
        u.put("photo", "");
        for (String f : PROFILE) {
            u.put(f, "");
        }
        u.put("licensePlateNum", "");
        u.put("level", "1");
        u.put("exp", "0");
        u.put("point", "0");
        u.put("silenced", "0");
        users.put(u.getString("userID"), u);
        return u;
    }

    private static Object sendCode(String phone, String type) {
        JSONObject owner = byPhone(phone);
        if (phone == null || !phone.matches("1\\d{10}")) {
            return message("手机号码格式错误");
        } else if ("1".equals(type) && owner != null) {
            return message("已经注册过了");
        } else if ("2".equals(type) && owner == null) {
            return message("此号码尚未注册");
        } else if ("3".equals(type) && owner != null) {
            return message("该手机号已被绑定");
        }
        String[] last = codes.get(phone);
        long now = System.currentTimeMillis();
        if (last != null && now - Long.parseLong(last[2]) < RESEND_MS) {
            return message("两次发送时间间隔太短，请稍后再试。");
        }
        String code = String.format("%06d", ThreadLocalRandom.current().nextInt(1_000_000));
        codes.put(phone, new String[]{code, type, String.valueOf(now)});
        return message("发送成功");
    }

    /** "验证成功", or why the code is refused; type null accepts a code sent for any purpose. */
    private static String checkCode(String phone, String code, String type) {
        String[] sent = phone == null ? null : codes.get(phone);
        if (sent == null || !sent[0].equals(code) || (type != null && !type.equals(sent[1]))) {
            return "验证失败，验证码不正确";
        }
        return System.currentTimeMillis() - Long.parseLong(sent[2]) > CODE_TTL_MS ? "验证失败，验证码已过期" : "验证成功";
    }

    private static Object register(Map<String, String> q) {
        String phone = q.get("phoneNum");
        if (byPhone(phone) != null) {
            return refused("已经注册过了");
        }
        String check = checkCode(phone, q.get("vPassword"), "1");
        String password = String.valueOf(q.get("password"));
        if (!check.equals("验证成功") || password.length() < 6) {
            return refused(check.equals("验证成功") ? "密码不能少于6位" : check);
        }
        codes.remove(phone);
        JSONObject u = newUser(q.get("name"), phone, password);
        award(u, "register");
        JSONArray a = message("注册成功");
        a.getJSONObject(0).put("status", "1");
        a.getJSONObject(0).put("userID", u.getString("userID"));
        return a;
    }

    private static Object resetPassword(Map<String, String> q) {
        String phone = q.get("phoneNum");
        JSONObject u = byPhone(phone);
        String check = checkCode(phone, q.get("vPassword"), "2");
        String password = String.valueOf(q.get("password"));
        if (u == null || !check.equals("验证成功") || password.length() < 6) {
            return message(u == null ? "此号码尚未注册" : check.equals("验证成功") ? "密码不能少于6位" : check);
        }
        codes.remove(phone);
        u.put("password", password);
        return message("修改成功");
    }

    private static Object bindPhone(Map<String, String> q) {
        JSONObject u = users.get(String.valueOf(q.get("userID")));
        String phone = q.get("phoneNum");
        String check = checkCode(phone, q.get("vPassword"), "3");
        if (u == null) {
            return message("用户不存在");
        } else if (byPhone(phone) != null) {
            return message("该手机号已被绑定");
        } else if (!check.equals("验证成功")) {
            return message(check);
        }
        codes.remove(phone);
        u.put("phoneNum", phone);
        return message("绑定成功");
    }

    /** editUserName in all its forms: each field sent (not empty, not the app's placeholder) is kept. */
    private static Object edit(Map<String, String> q) {
        JSONObject u = users.get(String.valueOf(q.get("userID")));
        if (u == null) {
            return message("修改失败");
        }
        String name = q.get("name");
        JSONObject other = byName(name);
        if (given(name) && other != null && other != u) {
            return message("该昵称已存在");
        }
        if (given(name)) {
            u.put("username", name);
        }
        for (String f : PROFILE) {
            if (given(q.get(f))) {
                u.put(f, q.get(f));
            }
        }
        if (given(q.get("licensePlateNum1")) && given(q.get("licensePlateNum2")) && given(q.get("licensePlateNum3"))) {
            u.put("licensePlateNum", q.get("licensePlateNum1") + q.get("licensePlateNum2") + q.get("licensePlateNum3"));
        }
        if (q.containsKey("profession")) {
            award(u, "fillInfo");
        }
        JSONArray a = signedIn(u, "0");
        a.getJSONObject(0).put("message", "修改成功");
        return a;
    }

    private static boolean given(String value) {
        return value != null && !value.isEmpty() && !value.equals("请输入") && !value.equals("请选择");
    }

    /** The avatar upload: the multipart "file" becomes the user's photo, served from its URL. */
    private static Object avatar(Map<String, String> q) {
        JSONObject u = users.get(String.valueOf(q.get("userID")));
        if (u == null || q.get("file") == null) {
            return new JSONArray();
        }
        String name = "avatar" + u.getString("userID") + "_" + (avatars.size() + 1) + ".jpg";
        try {
            avatars.put(name, Files.readAllBytes(Paths.get(q.get("file"))));
        } catch (IOException e) {
            return new JSONArray();
        }
        u.put("photo", "http://bbs.radio.example:81/bvRadioBBS/upload/" + name);
        award(u, "uploadAvatar");
        JSONObject o = new JSONObject();
        o.put("photo", u.getString("photo"));
        return new JSONArray(Arrays.asList(o));
    }

    /** The credit rules, each with how often this user has earned it ("done"). */
    private static Object creditRules(String userID) {
        JSONArray rules = new JSONArray();
        Map<String, Integer> done = credits.getOrDefault(String.valueOf(userID), Map.of());
        for (Object r : SEED.getJSONArray("creditRules")) {
            JSONObject rule = new JSONObject(new HashMap<>((JSONObject) r));
            rule.put("done", String.valueOf(done.getOrDefault(rule.getString("action"), 0)));
            rules.add(rule);
        }
        return rules;
    }

    /** Applies a credit rule to the user's points while the rule's maximum is not reached. */
    private static boolean award(JSONObject u, String action) {
        for (Object r : SEED.getJSONArray("creditRules")) {
            JSONObject rule = (JSONObject) r;
            if (rule.getString("action").equals(action)) {
                Map<String, Integer> done = credits.computeIfAbsent(u.getString("userID"), k -> new ConcurrentHashMap<>());
                int times = done.getOrDefault(action, 0);
                if (times >= rule.getIntValue("maxTime")) {
                    return false;
                }
                done.put(action, times + 1);
                int reward = rule.getIntValue("rewardNum") * ("1".equals(rule.getString("rewardType")) ? 1 : -1);
                u.put("point", String.valueOf(u.getIntValue("point") + reward));
                return true;
            }
        }
        return false;
    }
}
