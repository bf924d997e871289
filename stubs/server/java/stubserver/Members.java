/*
 * Stand-in for the shop's server: members and their sessions (SMS codes, register, log-in, third-party
 * log-in, device guest accounts, password reset), favourites, follows, addresses, feedback, uploads
 * and the member's micro-store.
 */
package stubserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

import stubserver.ShopServer.ApiError;
import stubserver.ShopServer.Req;

import static stubserver.ShopServer.m;

class Members {
    static class Member {
        String id, phone, password, name, device, third; // third: "platformType:openid" of a third-party log-in
        int identity = 2;
        String mName, mDesc, logo, cover;
        Map<String, Set<String>> favs = new HashMap<>();
        Set<String> follows = new LinkedHashSet<>();
        Map<String, Map<String, String>> addresses = new LinkedHashMap<>();
        Map<String, Orders.CartRow> cart = new LinkedHashMap<>();

        Set<String> favs(String type) {
            return favs.computeIfAbsent(type, t -> new LinkedHashSet<>());
        }
    }

    final ShopServer s;
    final Map<String, Member> members = new LinkedHashMap<>();
    final Map<String, Member> keys = new HashMap<>();
    final Map<String, String> lastCode = new HashMap<>();
    private final Map<String, String> codes = new HashMap<>(); // "register:phone" / "reset:phone" -> code
    final List<String[]> feedback = new ArrayList<>();
    private final Random random = new Random();
    private int nextId = 100, nextAddress = 1;

    Members(ShopServer s) {
        this.s = s;
        List<Member> seed = ShopServer.GSON.fromJson(s.cat.data.get("members"),
                new com.google.gson.reflect.TypeToken<List<Member>>() {}.getType());
        for (Member x : seed) {
            members.put(x.id, x);
        }
        routes();
    }

    Member byPhone(String phone) {
        return members.values().stream().filter(x -> phone.equals(x.phone)).findFirst().orElse(null);
    }

    Member member(String id) {
        Member x = id == null ? null : members.get(id);
        if (x == null) {
            throw new ApiError(404, "用户不存在");
        }
        return x;
    }

    private Member create(String name) {
        Member x = new Member();
        x.id = String.valueOf(++nextId);
        x.name = name;
        members.put(x.id, x);
        return x;
    }

    /** A new session key for the member, in the LoginResponse shape. */
    private Map<String, Object> token(Req r, Member x, String key) {
        if (key == null) {
            key = UUID.randomUUID().toString().replace("-", "");
            keys.put(key, x);
        }
        return r.ok(m("key", key, "member_id", x.id, "member_name", x.name, "nickname", x.name,
                "avator", x.logo != null ? s.cat.image(x.logo) : s.cat.image("u/avatar.png"), "identity", x.identity));
    }

    private String phone(Req r, String name) {
        String phone = r.need(name, "手机号不能为空");
        if (!phone.matches("1\\d{10}")) {
            throw new ApiError(400, "手机号格式不正确");
        }
        return phone;
    }

    private void sendCode(String purpose, String phone) {
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(purpose + ":" + phone, code);
        lastCode.put(phone, code);
        ShopServer.log("SMS to " + phone + ": 验证码 " + code);
    }

    private void useCode(Req r, String purpose, String phone) {
        String code = r.need("vcode", "验证码不能为空");
        if (!code.equals(codes.get(purpose + ":" + phone))) {
            throw new ApiError(400, "验证码错误");
        }
        codes.remove(purpose + ":" + phone);
    }

    private String password(Req r) {
        String pw = r.need("password", "密码不能为空");
        if (pw.length() < 6) {
            throw new ApiError(400, "密码至少6位");
        }
        return pw;
    }

    private Map<String, String> address(Req r, Member x, Map<String, String> a) {
        for (String f : new String[] {"true_name", "area_id", "city_id", "area_info", "address", "tel_phone", "mob_phone"}) {
            a.put(f, r.p(f) == null ? "" : r.p(f));
        }
        if (a.get("true_name").isEmpty() || a.get("address").isEmpty() || a.get("area_info").isEmpty()) {
            throw new ApiError(400, "请填写收货人、所在地区和详细地址");
        }
        if (a.get("mob_phone").isEmpty() && a.get("tel_phone").isEmpty()) {
            throw new ApiError(400, "请填写联系电话");
        }
        a.put("member_id", x.id);
        return a;
    }

    Map<String, String> addressOf(Member x, String id) {
        Map<String, String> a = id == null ? null : x.addresses.get(id);
        if (a == null) {
            throw new ApiError(404, "地址不存在");
        }
        return a;
    }

    private String favType(Req r) {
        String t = r.p("fav_type") == null ? "goods" : r.p("fav_type");
        if (!t.equals("goods") && !t.equals("combine_goods") && !t.equals("store")) {
            throw new ApiError(400, "收藏类型错误");
        }
        return t;
    }

    private Object addFav(Req r, String type, String param) {
        Member x = r.member();
        String id = r.need(param, "缺少收藏对象");
        if (type.equals("goods")) {
            s.cat.sku(id);
        } else if (type.equals("store") ? !s.cat.stores.containsKey(id) : s.cat.combine(id) == null) {
            throw new ApiError(404, "收藏对象不存在");
        }
        if (!x.favs(type).add(id)) {
            throw new ApiError(409, "已经收藏过了");
        }
        return r.ok(null);
    }

    private Map<String, Object> shop(Member x) {
        return m("m_id", x.id, "m_member_id", x.id, "m_name", x.mName != null ? x.mName : x.name + "的微店",
                "m_desc", x.mDesc != null ? x.mDesc : "", "member_avatar", s.cat.image(x.logo != null ? x.logo : "u/avatar.png"),
                "member_backgroud", s.cat.image(x.cover != null ? x.cover : "u/cover.png"));
    }

    private String uploadedFile(Req r, String param) {
        String path = s.cat.uploaded(r.need(param, "缺少图片"));
        if (path == null) {
            throw new ApiError(404, "图片不存在，请重新上传");
        }
        return path;
    }

    private void routes() {
        s.route("login/protocol", r -> r.ok(m("article_content", s.cat.data.get("protocol").getAsString())));
        s.route("phone/postSendMessage", r -> {
            String phone = phone(r, "mobile");
            if (byPhone(phone) != null) {
                throw new ApiError(409, "该手机号已注册");
            }
            sendCode("register", phone);
            return r.ok(null);
        });
        s.route("phone/postSendCode", r -> {
            String phone = phone(r, "mobile");
            if (byPhone(phone) == null) {
                throw new ApiError(404, "该手机号未注册");
            }
            sendCode("reset", phone);
            return r.ok(null);
        });
        s.route("phone/register", r -> {
            String phone = phone(r, "username");
            if (byPhone(phone) != null) {
                throw new ApiError(409, "该手机号已注册");
            }
            String pw = password(r);
            useCode(r, "register", phone);
            Member x = create("用户" + phone.substring(7));
            x.phone = phone;
            x.password = pw;
            return token(r, x, null);
        });
        s.route("login/index", r -> {
            String phone = r.need("username", "手机号不能为空");
            String pw = r.need("password", "密码不能为空");
            Member x = byPhone(phone);
            if (x == null) {
                throw new ApiError(404, "用户不存在");
            }
            if (!pw.equals(x.password)) {
                throw new ApiError(403, "密码错误");
            }
            return token(r, x, null);
        });
        s.route("login/open_isoapp", r -> {
            Member x = r.p("key") == null ? null : keys.get(r.p("key"));
            if (x != null) {
                return token(r, x, r.p("key"));
            }
            String device = r.p("deviceId") == null ? "" : r.p("deviceId");
            x = members.values().stream().filter(y -> device.equals(y.device)).findFirst().orElse(null);
            if (x == null) {
                x = create("游客" + (nextId + 1));
                x.device = device;
                x.identity = 0;
            }
            return token(r, x, null);
        });
        s.route("third_login/index", r -> {
            String[] platforms = {"QQ", "微博", "微信"}; // platformType 1, 2, 3
            int type = r.num("platformType", 0);
            if (type < 1 || type > platforms.length) {
                throw new ApiError(400, "不支持的登录平台");
            }
            String third = type + ":" + r.need("openid", "缺少openid");
            r.need("access_token", "缺少access_token");
            Member x = members.values().stream().filter(y -> third.equals(y.third)).findFirst().orElse(null);
            if (x == null) {
                x = create(platforms[type - 1] + "用户" + (nextId + 1));
                x.third = third;
            }
            return token(r, x, null);
        });
        s.route("phone/resetting", r -> {
            String phone = phone(r, "username");
            Member x = byPhone(phone);
            if (x == null) {
                throw new ApiError(404, "该手机号未注册");
            }
            String pw = password(r);
            if (!pw.equals(r.p("password_confirm"))) {
                throw new ApiError(400, "两次输入的密码不同");
            }
            useCode(r, "reset", phone);
            x.password = pw;
            return r.ok(null);
        });
        s.route("member_feedback/feedback_add", r -> {
            Member x = r.member();
            String text = r.need("feedback", "反馈内容不能为空");
            feedback.add(new String[] {x.id, text});
            ShopServer.log("feedback from " + x.id + ": " + text);
            return r.ok(null);
        });
        s.route("sns_friend/friend", r -> {
            Member x = r.member();
            Member to = member(r.p("friend_tomid"));
            if (to == x) {
                throw new ApiError(400, "不能关注自己");
            }
            if (!x.follows.add(to.id)) {
                throw new ApiError(409, "已经关注过了");
            }
            return r.ok(null);
        });
        s.route("sns_friend/del_friend", r -> {
            if (!r.member().follows.remove(member(r.p("friend_tomid")).id)) {
                throw new ApiError(409, "尚未关注");
            }
            return r.ok(null);
        });
        s.route("sns_friend/is_friend", r -> r.ok(m("is_friend", r.member().follows.contains(member(r.p("friend_tomid")).id) ? 1 : 0)));
        s.route("member_address/address_list", r -> r.ok(m("address_list", new ArrayList<>(r.member().addresses.values()))));
        s.route("member_address/address_add", r -> {
            Member x = r.member();
            Map<String, String> a = address(r, x, new LinkedHashMap<>());
            a.put("address_id", String.valueOf(nextAddress++));
            a.put("is_default", x.addresses.isEmpty() ? "1" : "0");
            a.put("dlyp_id", "0");
            x.addresses.put(a.get("address_id"), a);
            return r.ok(a.get("address_id"));
        });
        s.route("member_address/address_edit", r -> {
            Member x = r.member();
            address(r, x, addressOf(x, r.p("address_id")));
            return r.ok(null);
        });
        s.route("member_address/address_del", r -> {
            Member x = r.member();
            Map<String, String> a = addressOf(x, r.p("address_id"));
            x.addresses.remove(a.get("address_id"));
            if ("1".equals(a.get("is_default")) && !x.addresses.isEmpty()) {
                x.addresses.values().iterator().next().put("is_default", "1");
            }
            return r.ok(null);
        });
        s.route("member_favorites/favorites_list", r -> {
            String type = favType(r);
            List<String> ids = new ArrayList<>(r.member().favs(type));
            java.util.Collections.reverse(ids);
            List<Object> l = new ArrayList<>();
            for (String id : r.page(ids)) {
                l.add(m("fav_id", id));
            }
            return r.ok(m("favorites_list", l));
        });
        s.route("member_favorites/goods_favorites_add", r -> addFav(r, "goods", "goods_id"));
        s.route("member_favorites/combine_favorites_add", r -> addFav(r, "combine_goods", "mc_id"));
        s.route("member_favorites/store_favorites_add", r -> addFav(r, "store", "store_id"));
        s.route("member_favorites/favorites_del", r -> {
            Set<String> favs = r.member().favs(favType(r));
            if (!favs.removeAll(ShopServer.split(r.need("fav_ids", "缺少收藏对象")))) {
                throw new ApiError(404, "没有这个收藏");
            }
            return r.ok(null);
        });
        s.route("member_favorites/is_favorite", r -> {
            Member x = r.member();
            return r.ok(m("is_favorite", x.favs(favType(r)).contains(r.need("fav_id", "缺少收藏对象")) ? 1 : 0));
        });
        s.route("member_mshop/shopinfo", r -> r.ok(m("shop_info", shop(member(r.p("member_id"))))));
        s.route("member_index/mshop_edit", r -> {
            Member x = r.member();
            if (r.raw("m_name") != null) {
                x.mName = r.need("m_name", "店铺名称不能为空");
            } else if (r.raw("m_desc") != null) {
                x.mDesc = r.p("m_desc") == null ? "" : r.p("m_desc");
            } else if (r.raw("mshop_logo") != null) {
                x.logo = uploadedFile(r, "mshop_logo");
            } else if (r.raw("mshop_bdimg") != null) {
                x.cover = uploadedFile(r, "mshop_bdimg");
            } else {
                throw new ApiError(400, "没有要修改的内容");
            }
            return r.ok(null);
        });
        s.route("upload_file/up_share_img", r -> r.ok(s.cat.upload(r.files.get("share_img"), "share")));
        s.route("upload_file/up_combine_img", r -> r.ok(s.cat.upload(r.files.get("combine_img"), "combine")));
        s.route("member_index/up_avatar", r -> r.ok(s.cat.upload(r.files.get("avatar_img"), "avatar" + r.member().id)));
        s.route("member_index/up_background", r -> r.ok(s.cat.upload(r.files.get("background_img"), "bg" + r.member().id)));
    }
}
