/* Stand-in for the app's API server: accounts (SMS code, password and third-party login, phone
   binding), profiles, onboarding tags, settings, certification, feedback and uploads. */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import java.nio.charset.StandardCharsets;
import java.util.*;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static stubserver.ApiServer.*;

final class Accounts {
    private static final Set<String> SCENES = Set.of("login", "resetPwd", "phoneBind", "companyAuth", "oauthLogin", "oauthBind", "lectureAuth");
    private static final Map<String, String> OAUTH = Map.of("1", "QQ", "2", "微博", "3", "微信");

    static void routes() {
        on("/api/common/sendSms", PUBLIC, Accounts::sendSms);
        on("/api/sso/mobileLogin", PUBLIC, r -> {
            String area = area(r), mobile = mobile(r, "mobile");
            S.useSms("login", area, mobile, r.need("sms_code", "请输入验证码"));
            Store.User u = S.byMobile(area, mobile);
            if (u == null) u = S.newUser(area, mobile);
            return login(u);
        });
        on("/api/sso/accountLogin", PUBLIC, r -> {
            String account = r.need("account", "请输入手机号码或者邮箱");
            String pwd = plain(r.need("password", "请输入密码"));
            Store.User u = S.byAccount(account);
            if (u == null) throw new ApiError(1, "账号不存在");
            if (u.pwdHash.isEmpty()) throw new ApiError(1, "该账号未设置密码，请使用验证码登录");
            if (!S.checkPassword(u, pwd)) throw new ApiError(1, "账号或密码错误");
            return login(u);
        });
        // One-tap (carrier) login needs the carrier's service, which is not here.
        for (String p : List.of("/api/sso/oneClickLogin", "/api/sso/oneClickBind", "/api/oauth/oneClickRegisterLogin", "/v1/auth/callback", "/v1/auth/bind_wx"))
            on(p, PUBLIC, r -> { throw new ApiError(1, "本机号码一键登录暂不可用，请使用验证码登录"); });
        on("/api/sso/checkPhoneEmail", PUBLIC, r -> {
            String account = r.need("account", "请输入注册的手机号(港澳台加区号)/邮箱");
            if (account.contains("@")) {
                Store.User u = S.byAccount(account);
                if (u == null) throw new ApiError(1, "该邮箱未注册");
                System.out.println("[mail] password reset mail for user " + u.id + " to " + account);
                return J.o("type", "email");
            }
            String area = area(r);
            if (S.byMobile(area, account) == null) throw new ApiError(1, "该手机号未注册");
            S.useSms("resetPwd", area, account, r.need("sms_code", "请输入验证码"));
            S.resetAllowed.put(account, Store.now() + 600);
            return J.o("type", "mobile");
        });
        on("/api/sso/resetPassword", PUBLIC, r -> {
            String mobile = r.need("mobile", "请输入手机号");
            Long until = S.resetAllowed.get(mobile);
            if (until == null || until < Store.now()) throw new ApiError(1, "请先验证手机号");
            Store.User u = S.byAccount(mobile);
            if (u == null) throw new ApiError(1, "该手机号未注册");
            S.setPassword(u, rule(plain(r.need("password", "请设置密码"))));
            S.resetAllowed.remove(mobile);
            return null;
        });
        on("/api/member/updatePassword", ACT, r -> {
            Store.User u = r.me();
            if (!u.pwdHash.isEmpty() && !S.checkPassword(u, plain(r.need("old_password", "请输入原密码")))) throw new ApiError(1, "原密码错误");
            S.setPassword(u, rule(plain(r.need("password", "请输入新密码"))));
            return null;
        });
        on("/api/oauth/login", PUBLIC, r -> {
            String type = oauthType(r), uid = r.need("uid", "授权信息不完整");
            Store.User u = S.byOauth(type, uid);
            if (u == null) throw new ApiError(10000, "该" + OAUTH.get(type) + "账号尚未注册，请绑定手机号");
            return login(u);
        });
        on("/api/oauth/registerLogin", PUBLIC, r -> {
            String type = oauthType(r), uid = r.need("uid", "授权信息不完整"), area = area(r), mobile = mobile(r, "mobile");
            if (S.byOauth(type, uid) != null) throw new ApiError(1, "该" + OAUTH.get(type) + "账号已注册，请直接登录");
            S.useSms("oauthLogin", area, mobile, r.need("sms_code", "请输入验证码"));
            Store.User u = S.byMobile(area, mobile);
            if (u == null) u = S.newUser(area, mobile);
            if (u.oauth.containsKey(type)) throw new ApiError(1, "该手机号已绑定其他" + OAUTH.get(type) + "账号");
            u.oauth.put(type, uid);
            return login(u);
        });
        on("/api/oauth/bind", MEMBER, r -> {
            Store.User u = r.me();
            String type = oauthType(r), uid = r.need("uid", "授权信息不完整");
            Store.User other = S.byOauth(type, uid);
            if (other != null && other.id != u.id) throw new ApiError(1, "该" + OAUTH.get(type) + "账号已绑定其他用户");
            if (r.has("sms_code")) S.useSms("oauthBind", area(r), mobile(r, "mobile"), r.s("sms_code"));
            u.oauth.put(type, uid);
            return V.user(u, u);
        });
        on("/api/oauth/unbind", MEMBER, r -> {
            if (r.me().oauth.remove(oauthType(r)) == null) throw new ApiError(1, "尚未绑定");
            return null;
        });
        on("/api/oauth/getBindInfo", MEMBER, r -> {
            Store.User u = r.me();
            return J.o("qq", bind(u, "1"), "sina", bind(u, "2"), "wechat", bind(u, "3"));
        });
        on("/api/member/checkPhone", MEMBER, r -> {
            if (!r.me().mobile.equals(r.s("mobile")) || !r.me().areaNum.equals(area(r))) throw new ApiError(1, "手机号与当前绑定的手机号不一致");
            return null;
        });
        on("/api/member/modifyPhone", MEMBER, r -> {
            Store.User u = r.me();
            String area = area(r), mobile = mobile(r, "mobile"), code = r.need("sms_code", "请输入验证码");
            Store.User other = S.byMobile(area, mobile);
            if (other != null && other.id != u.id) throw new ApiError(1, "该手机号已绑定其他账号");
            // the code was sent for phoneBind (phone change) or oauthBind (binding after a third-party login)
            S.useSms(S.sms.containsKey("phoneBind|" + area + "|" + mobile) ? "phoneBind" : "oauthBind", area, mobile, code);
            u.areaNum = area;
            u.mobile = mobile;
            u.bindMobile = 1;
            return V.user(u, u);
        });
        on("/api/member/qrcode/confirmLogin", ACT, r -> {
            S.qrLogins.put(r.need("sn", "二维码已失效") + "|" + r.me().id, Store.now());
            S.logs.add(J.o("qr_login", r.s("sn"), "user", r.me().id, "source", r.s("source")));
            return null;
        });
        on("/api/sso/site/getLoginUrl", PUBLIC, r -> {
            String url = r.s("url");
            return J.o("url", url, "login_url", r.user == null ? url : S.base + "h5/sso?token=" + r.token + "&redirect=" + enc(url));
        });
        on("/v1/auth/logout", MEMBER, r -> { S.tokens.remove(r.token); return null; });
        on("/api/v1/user_sig", MEMBER, r -> ApiServer.sha1("im|" + r.me().id + "|" + r.token));

        // ---- profile ----
        on("/api/member/getInfo", PUBLIC, Accounts::info);
        on("/api/member/data/newInfo", PUBLIC, Accounts::info);
        on("/api/member/updateInfo", ACT, r -> {
            Store.User u = r.me();
            if (r.has("nick_name")) {
                String n = clean(r.s("nick_name"));
                if (n.length() < 2 || n.length() > 16) throw new ApiError(1, "昵称需为2-16个字");
                u.nick = n;
            }
            if (r.has("signature")) u.signature = clean(r.s("signature"));
            if (r.has("avatar")) u.avatar = r.s("avatar");
            if (r.has("gender")) u.gender = r.i("gender", 0);
            if (r.has("birthday")) u.birthday = r.s("birthday");
            if (r.has("province")) u.province = r.s("province");
            if (r.has("city")) u.city = r.s("city");
            if (r.has("identify")) u.identify = r.i("identify", u.identify);
            if (r.has("company")) u.company = clean(r.s("company"));
            if (r.has("job")) u.job = clean(r.s("job"));
            if (r.has("school")) u.school = clean(r.s("school"));
            if (r.has("major")) u.major = clean(r.s("major"));
            if (r.has("job_id")) { u.jobId = r.s("job_id"); u.job = jobName(u.jobId, u.job); }
            if (r.has("tech")) u.techTags = r.ids("tech");
            if (r.has("technical")) u.techTags = r.ids("technical");
            if (r.has("application")) u.appTags = r.ids("application");
            return V.user(u, u);
        });
        on("/api/member/modifyAvatar", ACT, r -> { r.me().avatar = r.need("avatar", "请上传头像"); return V.user(r.me(), r.me()); });
        on("/api/member/modifyBackgroundPic", ACT, r -> { r.me().background = r.need("background_pic", "请上传背景图"); return V.user(r.me(), r.me()); });
        on("/api/member/data/newFinishData", MEMBER, r -> {
            Store.User u = r.me();
            if (r.has("identify")) u.identify = r.i("identify", u.identify);
            if (r.has("job_id")) { u.jobId = r.s("job_id"); u.job = jobName(u.jobId, u.job); }
            if (r.has("tech_tags")) u.techTags = r.ids("tech_tags");
            if (r.has("application_tags")) u.appTags = r.ids("application_tags");
            return null;
        });
        on("/api/member/memberauth/finishData", MEMBER, r -> {
            Store.User u = r.me();
            if (r.has("auth_type")) u.identify = r.i("auth_type", u.identify);
            if (r.has("job_id")) { u.jobId = r.s("job_id"); u.job = jobName(u.jobId, u.job); }
            if (r.has("major")) u.major = r.s("major");
            if (r.has("technical")) u.techTags = r.ids("technical");
            if (r.has("application")) u.appTags = r.ids("application");
            return null;
        });
        on("/api/member/data/finishRate", MEMBER, r -> {
            Store.User u = r.me();
            String[] fields = {u.nick, u.avatar, u.signature, u.birthday, u.city, u.identify == 0 ? "" : "x",
                    u.identify == 2 ? u.company : u.school, u.identify == 2 ? u.job : u.major, u.techTags.isEmpty() ? "" : "x", u.background};
            int done = 0;
            for (String f : fields) if (f != null && !f.isEmpty()) done++;
            int rate = done * 100 / fields.length;
            return J.o("data_rate", rate + "%", "rate_num", rate);
        });
        on("/api/member/conf/list", PUBLIC, r -> {
            Store.User u = r.user;
            return J.o("first_course_tags", u != null && u.courseTagsChosen ? 2 : 1, "course_home_show", 1,
                    "tourist_tag_show", u == null || S.touristTags.isEmpty() ? 2 : 1);
        });
        on("/api/member/push/settingInfo", MEMBER, r -> settings(r.me()));
        on("/api/member/push/settingUpdate", MEMBER, r -> {
            JsonObject s = settings(r.me());
            for (Map.Entry<String, String> e : r.p.entrySet())
                if (s.has(e.getKey()) && !e.getKey().equals("user_id") && e.getValue().matches("\\d+")) r.me().settings.addProperty(e.getKey(), Integer.parseInt(e.getValue()));
            return settings(r.me());
        });
        on("/api/member/updateCoinNotice", MEMBER, r -> { r.me().coinNotice = 2; return null; });
        on("/api/member/saveRegistrationID", PUBLIC, r -> { if (r.user != null) r.user.registrationId = r.s("registration_id"); return null; });
        on("/api/member/feedback/advise", MEMBER, r -> {
            String content = r.need("content", "请输入反馈意见");
            S.feedback.add(J.o("user_id", r.me().id, "content", content, "time", Store.now()));
            S.notice(r.me().id, 5, "意见反馈已收到", "感谢你的反馈：" + content);
            return null;
        });

        // ---- certification ----
        on("/api/member/auth/all", MEMBER, r -> {
            Store.User u = r.me();
            int works = 0;
            for (Store.Video v : S.videos.values()) if (v.userId == u.id && v.status != 4) works++;
            return J.o("user_id", String.valueOf(u.id), "mobile", u.mobile, "user_type", String.valueOf(u.userType),
                    "member_auth", cert(u, "member"), "lecture_auth", cert(u, "lecture"), "enterprise_auth", cert(u, "enterprise"),
                    "enterprise_auth_h5url", S.base + "h5/enterprise_auth", "enterprise_cert_h5url", "",
                    "follower_count", S.followingOf(u.id).size(), "video_count", works);
        });
        on("/api/member/memberauth/review", ACT, r -> {
            r.need("pic_url", "请上传认证图片");
            r.need("place_name", "2".equals(r.s("auth_type")) ? "请输入公司名称" : "请输入院校名称");
            return submit(r, "member");
        });
        on("/api/member/lectureauth/review", ACT, r -> {
            String name = r.need("nick_name", "请输入2-16个字的认证昵称");
            if (name.length() < 2 || name.length() > 16) throw new ApiError(1, "请输入2-16个字的认证昵称");
            S.useSms("lectureAuth", area(r), mobile(r, "mobile"), r.need("code", "请输入验证码"));
            return submit(r, "lecture");
        });
        on("/api/member/companyauth/review", ACT, r -> {
            r.need("company_name", "请输入企业名称");
            S.useSms("companyAuth", area(r), mobile(r, "manage_mobile"), r.need("code", "请输入验证码"));
            submit(r, "enterprise");
            return J.o("data", new JsonArray(), "last_page", 1);
        });
        on("/api/member/enterprise/finishAuthInfo", ACT, r -> submit(r, "enterprise"));
        on("/api/member/memberauth/info", MEMBER, r -> J.o("data", V.tags(r.me().appTags, "app_tags"), "last_page", 1));
        on("/api/member/auth/getAuthV", MEMBER, r -> {
            Store.User u = r.me();
            boolean passed = u.certs.values().stream().anyMatch(c -> c.status == 2);
            return J.o("v_icon", passed && !u.vIconReceived ? S.base + "static/img/v_icon.png" : "");
        });
        on("/api/member/auth/receiveAuthV", MEMBER, r -> { r.me().vIconReceived = true; r.me().vIcon = r.s("v_icon"); return null; });

        // ---- lists for onboarding and profile ----
        on("/api/common/getJobList", PUBLIC, r -> J.o("data", S.seedArray("jobs")));
        on("/api/common/techAppTags", PUBLIC, r -> {
            List<JsonElement> l = new ArrayList<>();
            for (JsonElement e : S.seedArray("1".equals(r.s("type")) ? "tech_tags" : "app_tags")) {
                String job = J.str(e.getAsJsonObject(), "job_id");
                if (!r.has("job_id") || job.isEmpty() || job.equals(r.s("job_id"))) l.add(e);
            }
            JsonObject page = J.page(l, r.page(), r.limit(50));
            return J.o("data", page.get("data"), "last_page", page.get("last_page"));
        });
        on("/api/tag/member/list", PUBLIC, r -> J.o("data", S.seedArray("2".equals(r.s("type")) ? "app_tags" : "tech_tags"), "last_page", 1));
        on("/api/common/companyselect", PUBLIC, r -> J.o("data", S.seedArray("companies"), "last_page", 1));
        on("/api/member/getAddressList", MEMBER, Accounts::addressBook);
        on("/api/member/comparisonPhone", MEMBER, Accounts::addressBook);

        // ---- uploads: the bytes are kept and served back from /files/ ----
        for (String p : List.of("/api/upload/saveImage", "/api/upload/saveVideo", "/upload.php", "/api/common/upload/fileup"))
            on(p, MEMBER, Accounts::upload);
        on("/api/common/saveChannelNum", PUBLIC, r -> { S.logs.add(J.o("channel", r.s("channel"), "user", r.uid())); return null; });
        on("/api/common/saveChannelNumL", PUBLIC, r -> { S.logs.add(J.o("channel", r.s("channel"), "user", r.uid())); return null; });
        on("/api/member/testJpush", PUBLIC, r -> { S.logs.add(J.o("push_test", J.tree(r.p))); return null; });
        on("/api/api/log/receive", PUBLIC, r -> { S.logs.add(J.o("crash", r.s("data"), "type", r.s("type"))); return null; });
    }

    // ---------------------------------------------------------------------------------------------

    private static Object sendSms(Req r) {
        String scene = r.need("scene", "参数错误：scene");
        if (!SCENES.contains(scene)) throw new ApiError(1, "不支持的短信类型");
        String area = area(r), mobile = mobile(r, "mobile");
        Store.User owner = S.byMobile(area, mobile);
        if ("resetPwd".equals(scene) && owner == null) throw new ApiError(1, "该手机号未注册");
        if ("phoneBind".equals(scene) && owner != null && (r.user == null || owner.id != r.user.id)) throw new ApiError(1, "该手机号已绑定其他账号");
        S.sendSms(scene, area, mobile);
        return null;
    }

    private static Object login(Store.User u) {
        S.issueToken(u);
        return V.user(u, u);
    }

    private static Object info(Req r) {
        Store.User u = r.has("user_id") && !"0".equals(r.s("user_id")) ? S.user(r.i("user_id", 0)) : r.me();
        if (u == null) throw new ApiError(1, "用户不存在");
        return V.user(u, r.user);
    }

    static String area(Req r) { return r.s("area_num", "86").replace("+", ""); }

    static String mobile(Req r, String k) {
        String m = r.need(k, "请输入手机号码");
        if ("86".equals(area(r)) ? !m.matches("1\\d{10}") : !m.matches("\\d{5,15}")) throw new ApiError(1, "手机号不正确");
        return m;
    }

    private static String oauthType(Req r) {
        String t = r.s("type");
        if (!OAUTH.containsKey(t)) throw new ApiError(1, "不支持的登录方式");
        return t;
    }

    private static JsonObject bind(Store.User u, String type) {
        return J.o("isbind", u.oauth.containsKey(type) ? 1 : 0, "type", Integer.parseInt(type), "nickname", u.oauth.containsKey(type) ? OAUTH.get(type) + "用户" : "");
    }

    /** The app sends passwords as AesCrypt.encrypt(pwd, Constants.pwdkey): AES/CBC, iv = key[0..16), key = key[16..32). */
    static String plain(String enc) {
        String key = System.getProperty("app.pwdkey");
        if (key == null || key.isEmpty()) key = System.getenv("APP_PWDKEY");
        if (key == null || key.length() < 32) key = "hqhardvoice2021njypAesPwdKey@app";
        try {
            Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
            c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.substring(16, 32).getBytes(StandardCharsets.UTF_8), "AES"),
                    new IvParameterSpec(key.substring(0, 16).getBytes(StandardCharsets.UTF_8)));
            return new String(c.doFinal(Base64.getMimeDecoder().decode(enc.trim())), StandardCharsets.UTF_8);
        } catch (Exception e) {
            log("password not readable with the shared key (app.pwdkey): " + e);
            throw new ApiError(1, "密码格式错误");
        }
    }

    private static String rule(String pwd) {
        if (!pwd.matches("(?=.*\\d)(?=.*[A-Za-z])[A-Za-z\\d!@#$%^&*_.\\-]{6,20}")) throw new ApiError(1, "请设置6~20位（数字+字母）");
        return pwd;
    }

    /** Refuses texts holding a word from data.json "banned_words". */
    static String clean(String text) {
        for (JsonElement w : S.seedArray("banned_words"))
            if (text.contains(w.getAsString())) throw new ApiError(1, "系统检测到您填写的内容含有违规内容，请修改后重新提交");
        return text;
    }

    private static String jobName(String id, String def) {
        for (JsonElement e : S.seedArray("jobs"))
            if (J.str(e.getAsJsonObject(), "id").equals(id)) return J.str(e.getAsJsonObject(), "name");
        return def;
    }

    private static JsonObject settings(Store.User u) {
        JsonObject s = J.o("user_id", u.id, "follow_friend", 2, "favor", 1, "comment", 1, "follow", 1, "at_me", 1, "interact", 1,
                "letter_inner", 1, "letter_out", 1, "system_inner", 1, "system_out", 1, "activity_inner", 1, "activity_out", 1,
                "add_time", (int) u.addTime);
        for (Map.Entry<String, JsonElement> e : u.settings.entrySet()) s.add(e.getKey(), e.getValue());
        return s;
    }

    private static JsonObject cert(Store.User u, String kind) {
        Store.Cert c = u.certs.get(kind);
        return J.o("enable_status", 1, "status", c == null ? 0 : c.status, "reason", c == null ? "" : c.reason);
    }

    private static Object submit(Req r, String kind) {
        Store.User u = r.me();
        Store.Cert old = u.certs.get(kind);
        if (old != null && old.status == 1) throw new ApiError(1, "您的认证正在审核中，请耐心等待");
        if (old != null && old.status == 2) throw new ApiError(1, "您已通过该认证");
        Store.Cert c = new Store.Cert();
        for (Map.Entry<String, String> e : r.p.entrySet()) c.data.addProperty(e.getKey(), e.getValue());
        u.certs.put(kind, c);
        S.notice(u.id, 5, "认证申请已提交", "你的认证申请已提交，平台将在3个工作日内完成审核。");
        return null;
    }

    private static Object addressBook(Req r) {
        Set<String> phones = new LinkedHashSet<>();
        Matcher m = Pattern.compile("1\\d{10}").matcher(r.s("addressList"));
        while (m.find()) phones.add(m.group());
        List<JsonObject> known = new ArrayList<>(), unknown = new ArrayList<>();
        for (String p : phones) {
            Store.User u = S.byAccount(p);
            if (u != null && u.id != r.me().id) known.add(V.userLine(u, r.user));
            else if (u == null) unknown.add(J.o("mobile", p, "phone", p, "name", p));
        }
        return J.o("num", phones.size(), "canFocusOnUser", J.o("num", known.size(), "list", J.arr(known)),
                "unRegisteredUser", J.o("num", unknown.size(), "list", J.arr(unknown)));
    }

    private static Object upload(Req r) {
        Req.Part p = r.part();
        if (p == null || p.bytes.length == 0) throw new ApiError(1, "请选择要上传的文件");
        boolean video = r.path.contains("Video") || r.path.contains("upload.php");
        String ext = p.filename.contains(".") ? p.filename.substring(p.filename.lastIndexOf('.')) : (video ? ".mp4" : ".png");
        Store.Upload u = new Store.Upload();
        u.name = "u" + S.nextId() + ext.toLowerCase();
        u.bytes = p.bytes;
        u.userId = r.me().id;
        u.type = ext.matches("(?i)\\.(jpe?g)") ? "image/jpeg" : ext.matches("(?i)\\.png") ? "image/png" : ext.matches("(?i)\\.gif") ? "image/gif"
                : ext.matches("(?i)\\.(mp4|mov)") ? "video/mp4" : p.type;
        S.uploads.put(u.name, u);
        return J.o("url", S.base + "files/" + u.name, "fileName", u.name, "file_id", video ? "f" + u.name : "");
    }
}
