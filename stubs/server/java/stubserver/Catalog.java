/*
 * Stand-in for the shop's server: its catalogue (categories, goods and their SKUs, brands, stores,
 * tags, combines, areas, try-on models and backgrounds) loaded from data/catalog.json, the files it
 * serves (files/ beside it, the model zips built at start, uploads) and the catalogue endpoints.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import stubserver.ShopServer.ApiError;

import static stubserver.ShopServer.m;

/**
 * Loads the shop catalogue from data/catalog.json into memory when constructed: the category and
 * area trees, stores, brands, goods with their SKUs indexed by id, combines and evaluations. It
 * then generates a try-on template file for each goods that has one, plus a zip and a JSON file
 * for each model pose, into the `made` map, and last registers the catalogue endpoints on the
 * ShopServer. The constructor's order matters: brands load before goods because each goods takes
 * its store from its brand, and SKUs are indexed before evaluations because an evaluation's store
 * comes from its SKU's goods. Handlers build their responses through the *Item methods, which turn
 * paths into URLs under `img`, with width and height read from PNG headers. Files are looked up in
 * `made` (generated ones and uploads) before the files/ folder, goods_combine_add appends new
 * combines with ids counting up from 101, and favourite counts come from the members in the
 * server's mem.
 */
class Catalog {
    static class Goods {
        String id, name, gc, brand, tryon, taobao_url;
        double price, mprice;
        int sale;
        List<String> tags;
        List<List<String>> skus;
        transient List<Sku> skuList = new ArrayList<>();
        transient String store;
    }

    static class Sku {
        String id, color, size;
        int stock;
        Goods g;
    }

    static class Brand {
        String id, name, store, story, desc;
        List<String> tags;
    }

    static class Combine {
        String id, name, desc, gc, uid, image;
        List<String> goods, tags;
        long time;
    }

    static class Eval {
        String goods, member, content, order, store;
        int score;
        long time;
        boolean anonymous;
    }

    static class Cat {
        String id, name;
        Cat parent;
        List<Cat> children = new ArrayList<>();

        Cat top() {
            return parent == null ? this : parent.top();
        }

        boolean under(String id) {
            return this.id.equals(id) || parent != null && parent.under(id);
        }
    }

    final ShopServer s;
    final JsonObject data;
    final String img;
    final long mtime;
    final Map<String, Cat> cats = new LinkedHashMap<>();
    final List<Cat> tops = new ArrayList<>();
    final List<Goods> goods;
    final Map<String, Sku> skus = new LinkedHashMap<>();
    final Map<String, String> stores = new LinkedHashMap<>();
    final List<Brand> brands;
    final List<Combine> combines;
    final List<Eval> evals = new ArrayList<>();
    final Map<String, List<int[]>> storeScores = new HashMap<>();
    final Map<String, String[]> areas = new LinkedHashMap<>(); // id -> {parent id, name}
    /** Files made at start (zips, pose data, templates) and uploads, by path under /files/. */
    final Map<String, byte[]> made = new HashMap<>();
    final Map<String, Long> madeTime = new HashMap<>();
    int nextCombine = 100;

    Catalog(ShopServer s) throws IOException {
        this.s = s;
        data = ShopServer.GSON.fromJson(Files.readString(new File(s.dir, "data/catalog.json").toPath()), JsonObject.class);
        img = data.get("img").getAsString();
        mtime = data.get("filemtime").getAsLong();
        for (JsonElement e : data.getAsJsonArray("categories")) {
            tops.add(cat(e.getAsJsonArray(), null));
        }
        for (JsonElement e : data.getAsJsonArray("stores")) {
            stores.put(str(e, 0), str(e, 1));
        }
        brands = list("brands", new TypeToken<List<Brand>>() {});
        goods = list("goods", new TypeToken<List<Goods>>() {});
        for (Goods g : goods) {
            g.store = brand(g.brand).store;
            for (List<String> k : g.skus) {
                Sku sku = new Sku();
                sku.id = k.get(0);
                sku.color = k.get(1);
                sku.size = k.get(2);
                sku.stock = Integer.parseInt(k.get(3));
                sku.g = g;
                g.skuList.add(sku);
                skus.put(sku.id, sku);
            }
        }
        combines = list("combines", new TypeToken<List<Combine>>() {});
        for (JsonElement e : data.getAsJsonArray("evaluations")) {
            JsonArray a = e.getAsJsonArray();
            Eval ev = new Eval();
            ev.goods = a.get(0).getAsString();
            ev.member = a.get(1).getAsString();
            ev.score = a.get(2).getAsInt();
            ev.content = a.get(3).getAsString();
            ev.time = a.get(4).getAsLong();
            ev.store = skus.get(ev.goods).g.store;
            evals.add(ev);
        }
        for (JsonElement e : data.getAsJsonArray("areas")) {
            area(e.getAsJsonArray(), "");
        }
        for (Goods g : goods) {
            if (g.tryon != null) {
                made.put("tmpl/" + g.id + ".dat", ShopServer.GSON.toJson(m("temp_id", g.id, "title", g.tryon, "goods", g.name))
                        .getBytes(StandardCharsets.UTF_8));
            }
        }
        for (JsonElement e : data.getAsJsonArray("models")) {
            for (JsonElement p : e.getAsJsonObject().getAsJsonArray("poses")) {
                buildPose(e.getAsJsonObject().get("name").getAsString(), str(p, 1));
            }
        }
        routes();
    }

    private <T> List<T> list(String name, TypeToken<List<T>> type) {
        return ShopServer.GSON.fromJson(data.get(name), type.getType());
    }

    static String str(JsonElement e, int i) {
        return e.getAsJsonArray().get(i).getAsString();
    }

    private Cat cat(JsonArray a, Cat parent) {
        Cat c = new Cat();
        c.id = a.get(0).getAsString();
        c.name = a.get(1).getAsString();
        c.parent = parent;
        cats.put(c.id, c);
        if (a.size() > 2) {
            for (JsonElement e : a.get(2).getAsJsonArray()) {
                c.children.add(cat(e.getAsJsonArray(), c));
            }
        }
        return c;
    }

    private void area(JsonArray a, String parent) {
        areas.put(a.get(0).getAsString(), new String[] {parent, a.get(1).getAsString()});
        if (a.size() > 2) {
            for (JsonElement e : a.get(2).getAsJsonArray()) {
                area(e.getAsJsonArray(), a.get(0).getAsString());
            }
        }
    }

    /** Zips one pose of a model from files/models/<model>/<pose>/ as the app unpacks it. */
    private void buildPose(String model, String pose) throws IOException {
        File d = new File(s.dir, "files/models/" + model + "/" + pose);
        Map<String, Object> poseData = m("modelList", new ArrayList<>());
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            for (String[] f : new String[][] {{"person", "PERSON_IMAGE"}, {"thumbnail", null}, {"limbs", "TOP_IMAGE"}}) {
                File png = new File(d, f[0] + ".png");
                if (png.exists()) {
                    zip.putNextEntry(new ZipEntry(f[0] + ".data"));
                    zip.write(Files.readAllBytes(png.toPath()));
                    if (f[1] != null) {
                        int[] wh = size(Files.readAllBytes(png.toPath()));
                        poseData.put(f[1], m("tag", f[1], "width", wh[0], "height", wh[1]));
                    }
                }
            }
            zip.putNextEntry(new ZipEntry("pose.data"));
            zip.write(ShopServer.GSON.toJson(poseData).getBytes(StandardCharsets.UTF_8));
        }
        made.put("models/" + model + "_" + pose + ".zip", bytes.toByteArray());
        made.put("models/" + model + "_" + pose + ".json", ShopServer.GSON.toJson(poseData).getBytes(StandardCharsets.UTF_8));
    }

    /** A file under /files/: made or uploaded ones first, then the ones beside the server. */
    byte[] file(String path) throws IOException {
        if (made.containsKey(path)) {
            return made.get(path);
        }
        File f = new File(s.dir, "files/" + path);
        return !path.contains("..") && f.isFile() ? Files.readAllBytes(f.toPath()) : null;
    }

    /** Width and height from a PNG header ({0, 0} for other formats). */
    static int[] size(byte[] png) {
        if (png == null || png.length < 24 || png[1] != 'P') {
            return new int[] {0, 0};
        }
        java.nio.ByteBuffer b = java.nio.ByteBuffer.wrap(png);
        return new int[] {b.getInt(16), b.getInt(20)};
    }

    Map<String, Object> file(String path, boolean image) {
        Map<String, Object> info = m("url", img + path, "filemtime", madeTime.getOrDefault(path, mtime));
        if (image) {
            try {
                int[] wh = size(file(path));
                info.put("width", wh[0]);
                info.put("height", wh[1]);
            } catch (IOException e) {
                throw new ApiError(500, e.toString());
            }
        }
        return info;
    }

    Map<String, Object> image(String path) {
        return file(path, true);
    }

    /** Stores an upload and gives its URL; the last path segment is the name it is found by again. */
    String upload(ShopServer.Upload up, String prefix) {
        if (up == null || up.data.length == 0) {
            throw new ApiError(400, "没有收到上传的文件");
        }
        int dot = up.name.lastIndexOf('.');
        String name = prefix + "_" + (made.size() + 1) + "_" + ShopServer.now() + (dot >= 0 ? up.name.substring(dot) : ".jpg");
        made.put("up/" + name, up.data);
        madeTime.put("up/" + name, ShopServer.now());
        ShopServer.log("stored upload " + name + " (" + up.data.length + " bytes)");
        return img + "up/" + name;
    }

    /** The stored upload a file name (with or without its extension) points at, or null. */
    String uploaded(String name) {
        if (name == null) {
            return null;
        }
        for (String k : made.keySet()) {
            if (k.startsWith("up/") && (k.substring(3).equals(name) || k.substring(3).startsWith(name + "."))) {
                return k;
            }
        }
        return null;
    }

    Brand brand(String id) {
        return brands.stream().filter(b -> b.id.equals(id)).findFirst().orElse(null);
    }

    Combine combine(String id) {
        return combines.stream().filter(c -> c.id.equals(id)).findFirst().orElse(null);
    }

    Sku sku(String id) {
        Sku k = id == null ? null : skus.get(id);
        if (k == null) {
            throw new ApiError(404, "商品不存在: " + id);
        }
        return k;
    }

    Cat category(String id) {
        Cat c = id == null ? null : cats.get(id);
        if (c == null) {
            throw new ApiError(404, "分类不存在: " + id);
        }
        return c;
    }

    static List<Map<String, Object>> tags(JsonArray a) {
        List<Map<String, Object>> l = new ArrayList<>();
        for (JsonElement e : a) {
            l.add(m("id", str(e, 0), "tag_name", str(e, 1)));
        }
        return l;
    }

    static boolean hasTag(JsonArray a, String id) {
        for (JsonElement e : a) {
            if (str(e, 0).equals(id)) {
                return true;
            }
        }
        return false;
    }

    int favs(String type, String id) {
        return (int) s.mem.members.values().stream().filter(x -> x.favs(type).contains(id)).count();
    }

    Map<String, Object> storeItem(String id) {
        Map<String, Object> credit = new LinkedHashMap<>();
        String[] names = {"store_desccredit", "store_servicecredit", "store_deliverycredit"};
        String[] texts = {"描述相符", "服务态度", "物流服务"};
        for (int i = 0; i < 3; i++) {
            final int k = i;
            double avg = storeScores.getOrDefault(id, List.of()).stream().filter(a -> a[k] > 0).mapToInt(a -> a[k])
                    .average().orElse(5);
            credit.put(names[i], m("text", texts[i], "credit", Math.round(avg * 10) / 10.0));
        }
        return m("store_id", id, "store_name", stores.get(id), "imageInfo", image("s/" + id + ".png"), "store_credit", credit);
    }

    Map<String, Object> categoryItem(Cat c) {
        boolean combine = c.top().name.contains("搭配");
        long total = combine ? combines.stream().filter(x -> cats.get(x.gc).under(c.id)).count()
                : goods.stream().filter(g -> cats.get(g.gc).under(c.id)).count();
        Map<String, Object> item = m("gc_id", c.id, "gc_name", c.name, "gc_image", image("c/" + c.id + ".png"), "totalNum", total);
        if (!c.children.isEmpty()) {
            item.put("childTypes", c.children.stream().map(this::categoryItem).collect(Collectors.toList()));
        }
        return item;
    }

    /** The full ProductItem of one SKU; its colour and size specs point at the SKUs of its goods. */
    Map<String, Object> goodsItem(Sku k) {
        Goods g = k.g;
        List<String> colors = new ArrayList<>(), sizes = new ArrayList<>();
        List<Object> specGoods = new ArrayList<>(), album = new ArrayList<>();
        for (Sku x : g.skuList) {
            if (!colors.contains(x.color)) {
                colors.add(x.color);
            }
            if (!sizes.contains(x.size)) {
                sizes.add(x.size);
            }
            specGoods.add(m("goods_id", x.id, "spec_keys", List.of("c" + colors.indexOf(x.color), "s" + sizes.indexOf(x.size))));
            album.add(image("g/" + x.id + ".png"));
        }
        Brand b = brand(g.brand);
        Map<String, Object> item = m("goods_id", k.id, "goods_name", g.name, "goods_jingle", b.desc, "gc_id", g.gc,
                "gc_name", cats.get(g.gc).name, "store_id", g.store, "brand_id", g.brand, "goods_price", g.price,
                "goods_marketprice", g.mprice, "spec_goods", specGoods,
                "spec_info", List.of(spec("1", "颜色", "c", colors), spec("2", "尺码", "s", sizes)),
                "goods_attr", attrs(k), "imageInfo", image("g/" + k.id + ".png"), "album", album,
                "description", g.name + "，" + b.story, "goods_salenum", g.sale, "goods_collect", favs("goods", k.id),
                "fav_id", k.id, "taobao_url", g.taobao_url);
        if (g.tryon != null) {
            item.put("model_class", m("model_class_id", String.valueOf(g.tryon.hashCode() & 0xffff), "model_class_name", g.tryon,
                    "model_position_id", "1"));
            item.put("temp_class", m("temp_id", g.id, "temp_title", g.tryon, "temp_image", image("g/" + g.id + ".png"),
                    "temp_file", file("tmpl/" + g.id + ".dat", false)));
            // The front texture always; the side one where the goods have it (a necklace has none).
            Map<String, Object> front = file("t/" + k.id + "f.png", false), side = file("t/" + k.id + "s.png", false);
            front.put("tag", "正面");
            side.put("tag", "侧面");
            item.put("modelInfo", new File(s.dir, "files/t/" + k.id + "s.png").exists() ? List.of(front, side) : List.of(front));
        }
        return item;
    }

    private static Map<String, Object> spec(String id, String name, String prefix, List<String> values) {
        List<Object> l = new ArrayList<>();
        for (int i = 0; i < values.size(); i++) {
            l.add(m("spec_key", prefix + i, "spec_value", values.get(i)));
        }
        return m("spec_id", id, "spec_name", name, "spec_values", l);
    }

    List<Object> attrs(Sku k) {
        return List.of(m("name", "品牌", "value", brand(k.g.brand).name), m("name", "分类", "value", cats.get(k.g.gc).name),
                m("name", "颜色", "value", k.color), m("name", "尺码", "value", k.size));
    }

    double price(Combine c) {
        return c.goods.stream().mapToDouble(id -> skus.get(id).g.price).sum();
    }

    Map<String, Object> combineItem(Combine c) {
        Members.Member author = s.mem.members.get(c.uid);
        List<Object> items = new ArrayList<>();
        for (String id : c.goods) {
            items.add(m("goods_id", id, "goods_item", goodsItem(skus.get(id))));
        }
        return m("mc_id", c.id, "mc_name", c.name, "mc_desc", c.desc,
                "mc_image", c.image != null ? image(c.image) : image("m/" + c.id + ".png"), "mc_price", ShopServer.money(price(c)),
                "mc_addname", m("uid", c.uid, "name", author.name, "cat", cats.get(c.gc).name),
                "mc_add_time", c.time, "mc_collect", favs("combine_goods", c.id), "combine_goods", items);
    }

    Map<String, Object> brandItem(Brand b) {
        Map<String, Object> pic = image("b/" + b.id + ".png");
        return m("brand_id", b.id, "store_id", b.store, "brand_name", b.name, "brand_story", b.story,
                "brand_description", b.desc, "brand_pic", pic, "brand_banner_pic", pic, "brand_mobile_home_pic", pic);
    }

    Map<String, Object> evalItem(Eval e) {
        Sku k = skus.get(e.goods);
        String name = s.mem.members.get(e.member).name;
        return m("geval_id", String.valueOf(evals.indexOf(e) + 1), "geval_orderid", e.order, "geval_goodsid", e.goods,
                "geval_goodsname", k.g.name, "geval_goodsprice", ShopServer.money(k.g.price),
                "geval_addtime", new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date(e.time * 1000)),
                "geval_storeid", e.store, "geval_storename", stores.get(e.store), "geval_frommemberid", e.member,
                "geval_frommembername", e.anonymous ? name.charAt(0) + "**" : name, "geval_content", e.content,
                "geval_isanonymous", e.anonymous ? "1" : "0", "geval_scores", String.valueOf(e.score), "geval_state", "0");
    }

    static List<String> ids(List<Goods> l) {
        return l.stream().map(g -> g.id).collect(Collectors.toList());
    }

    static List<Object> mcIds(List<Combine> l) {
        return l.stream().map(c -> m("mc_id", c.id)).collect(Collectors.toList());
    }

    int favsOf(Goods g) {
        return g.skuList.stream().mapToInt(k -> favs("goods", k.id)).sum();
    }

    /** Combines newest first. */
    List<Combine> combinesWhere(java.util.function.Predicate<Combine> p) {
        return combines.stream().filter(p).sorted(Comparator.comparingLong((Combine c) -> c.time).reversed())
                .collect(Collectors.toList());
    }

    private void routes() {
        s.route("index/index_cat", r -> r.ok(m("class_list", tops.stream().map(this::categoryItem).collect(Collectors.toList()))));
        s.route("index/index_mcat", r -> r.ok(m("class_list", tops.stream().filter(c -> c.name.contains("搭配"))
                .map(this::categoryItem).collect(Collectors.toList()))));
        s.route("goods/goods_list", r -> {
            String gc = r.p("gc_id"), brand = r.p("brand_id"), word = r.p("keyword");
            if (gc != null) {
                category(gc);
            }
            List<Goods> l = goods.stream().filter(g -> gc == null || cats.get(g.gc).under(gc))
                    .filter(g -> brand == null || g.brand.equals(brand))
                    .filter(g -> word == null || (g.name + cats.get(g.gc).name + brand(g.brand).name
                            + g.skuList.stream().map(k -> k.color).collect(Collectors.joining())).contains(word))
                    .collect(Collectors.toList());
            Comparator<Goods> by = null;
            switch (r.num("key", 0)) {
                case 1: by = Comparator.comparingInt(g -> g.sale); break;
                case 2: by = Comparator.comparingInt(this::favsOf); break;
                case 3: by = Comparator.comparingDouble(g -> g.price); break;
                default: break;
            }
            if (by != null) {
                l.sort("asc".equals(r.p("order")) ? by : by.reversed());
            }
            return r.ok(m("goods_list", ids(r.page(l))));
        });
        s.route("index/mb_commend", r -> r.ok(m("goods_list", ids(r.page(goods.stream()
                .sorted(Comparator.comparingInt((Goods g) -> g.sale).reversed()).collect(Collectors.toList()))))));
        s.route("goods/goods_commend", r -> {
            String store = r.need("store_id", "缺少店铺");
            if (!stores.containsKey(store)) {
                throw new ApiError(404, "店铺不存在");
            }
            return r.ok(m("goods_list", ids(r.page(goods.stream().filter(g -> g.store.equals(store))
                    .sorted(Comparator.comparingInt((Goods g) -> g.sale).reversed()).collect(Collectors.toList())))));
        });
        s.route("goods/goods_tagList", r -> r.ok(m("goods_tag_list", r.page(tags(data.getAsJsonArray("goodsTags"))))));
        s.route("goods/goods_tagInfo", r -> {
            String tag = r.need("tag_id", "缺少标签");
            if (!hasTag(data.getAsJsonArray("goodsTags"), tag)) {
                throw new ApiError(404, "标签不存在");
            }
            return r.ok(m("goods_list", ids(r.page(goods.stream().filter(g -> g.tags.contains(tag)).collect(Collectors.toList())))));
        });
        s.route("goods/goods_details", r -> {
            List<Object> l = new ArrayList<>();
            for (String id : ShopServer.split(r.need("goods_ids", "缺少商品"))) {
                if (skus.containsKey(id)) {
                    l.add(goodsItem(skus.get(id)));
                }
            }
            if (l.isEmpty()) {
                throw new ApiError(404, "商品不存在");
            }
            return r.ok(m("goods_list", l));
        });
        s.route("goods/goods_specs", r -> {
            List<Object> l = new ArrayList<>();
            for (String id : ShopServer.split(r.need("goods_ids", "缺少商品"))) {
                Sku k = sku(id);
                l.add(m("goods_id", id, "goods_spec", List.of(m("name", "颜色", "value", k.color), m("name", "尺码", "value", k.size))));
            }
            return r.ok(m("goods_spec", l));
        });
        s.route("goods/goods_att", r -> {
            Sku k = sku(r.p("goods_id"));
            return r.ok(m("goods_info", m("brand_name", brand(k.g.brand).name, "goods_commonid", k.g.id,
                    "goods_serial", "SP" + k.id, "goods_attr", attrs(k))));
        });
        s.route("goods/evaluate_goods", r -> {
            Goods g = sku(r.p("goods_id")).g;
            List<Eval> l = evals.stream().filter(e -> skus.get(e.goods).g == g)
                    .sorted(Comparator.comparingLong((Eval e) -> e.time).reversed()).collect(Collectors.toList());
            return r.ok(m("evaluate_goods", r.page(l).stream().map(this::evalItem).collect(Collectors.toList())));
        });
        s.route("member_buy/check_storage", r -> {
            r.member();
            List<Object> l = new ArrayList<>();
            for (String id : ShopServer.split(r.need("goods_ids", "缺少商品"))) {
                l.add(m("goods_storage", sku(id).stock, "goods_id", id));
            }
            return r.ok(m("goods_list", l));
        });
        s.route("index/mb_ad", r -> {
            List<Object> l = new ArrayList<>();
            JsonArray ads = data.getAsJsonArray("ads");
            for (int i = 0; i < ads.size(); i++) {
                l.add(m("imageInfo", image("a/" + (i + 1) + ".png"), "url", "", "keyword", ads.get(i).getAsString()));
            }
            return r.ok(m("adv_list", l));
        });
        s.route("store/store_detail", r -> {
            List<Object> l = new ArrayList<>();
            for (String id : ShopServer.split(r.need("store_ids", "缺少店铺"))) {
                if (stores.containsKey(id)) {
                    l.add(storeItem(id));
                }
            }
            if (l.isEmpty()) {
                throw new ApiError(404, "店铺不存在");
            }
            return r.ok(l);
        });
        s.route("index/index_brand_recommend", r -> r.ok(m("brand_list", r.page(brands).stream().map(this::brandItem)
                .collect(Collectors.toList()))));
        s.route("brand/brand_tagList", r -> r.ok(m("brand_tag_list", r.page(tags(data.getAsJsonArray("brandTags"))))));
        s.route("brand/brand_tagInfo", r -> {
            String tag = r.need("tag_id", "缺少标签");
            if (!hasTag(data.getAsJsonArray("brandTags"), tag)) {
                throw new ApiError(404, "标签不存在");
            }
            return r.ok(m("brand_tagInfo", r.page(brands.stream().filter(b -> b.tags.contains(tag)).collect(Collectors.toList()))
                    .stream().map(this::brandItem).collect(Collectors.toList())));
        });
        s.route("goods/combine_cat_list", r -> {
            Cat c = category(r.p("gc_id"));
            return r.ok(m("combine_list", mcIds(r.page(combinesWhere(x -> cats.get(x.gc).under(c.id))))));
        });
        s.route("goods/relation_goods_combine", r -> {
            Goods g = sku(r.p("goods_id")).g;
            return r.ok(m("combine_list", mcIds(r.page(combinesWhere(x -> x.goods.stream().anyMatch(id -> skus.get(id).g == g))))));
        });
        s.route("goods/recommend_combine_list", r -> {
            List<Combine> l = combinesWhere(x -> true);
            l.sort(Comparator.comparingInt((Combine x) -> favs("combine_goods", x.id)).reversed());
            return r.ok(m("combine_list", mcIds(r.page(l))));
        });
        s.route("goods/goods_combine_detail", r -> {
            List<Object> l = new ArrayList<>();
            for (String id : ShopServer.split(r.need("mc_ids", "缺少搭配"))) {
                if (combine(id) != null) {
                    l.add(combineItem(combine(id)));
                }
            }
            if (l.isEmpty()) {
                throw new ApiError(404, "搭配不存在");
            }
            return r.ok(m("combine_list", l));
        });
        s.route("goods/combine_tagList", r -> r.ok(m("goods_tag_list", r.page(tags(data.getAsJsonArray("combineTags"))))));
        s.route("goods/combine_tagInfo", r -> {
            String tag = r.need("tag_id", "缺少标签");
            if (!hasTag(data.getAsJsonArray("combineTags"), tag)) {
                throw new ApiError(404, "标签不存在");
            }
            return r.ok(m("combine_list", mcIds(r.page(combinesWhere(x -> x.tags.contains(tag))))));
        });
        s.route("member_index/member_combine_list", r -> {
            String uid = r.member().id;
            return r.ok(m("combine_list", mcIds(r.page(combinesWhere(x -> x.uid.equals(uid))))));
        });
        s.route("goods/goods_combine_add", r -> {
            Combine c = new Combine();
            c.uid = r.member().id;
            c.name = r.need("mc_name", "请输入搭配名称");
            c.desc = r.p("mc_desc") == null ? "" : r.p("mc_desc");
            c.image = uploaded(r.need("mc_image", "请上传搭配图片"));
            if (c.image == null) {
                throw new ApiError(404, "搭配图片不存在，请重新上传");
            }
            c.gc = r.need("gc_id", "请选择分类");
            if (!category(c.gc).top().name.contains("搭配") || !category(c.gc).children.isEmpty()) {
                throw new ApiError(400, "请选择搭配的三级分类");
            }
            c.goods = ShopServer.split(r.need("goods_items", "请选择商品"));
            c.goods.forEach(this::sku);
            c.tags = ShopServer.split(r.p("tag_items"));
            for (String t : c.tags) {
                if (!hasTag(data.getAsJsonArray("combineTags"), t)) {
                    throw new ApiError(404, "标签不存在: " + t);
                }
            }
            c.time = ShopServer.now();
            c.id = String.valueOf(++nextCombine);
            combines.add(c);
            return r.ok(m("mc_id", c.id));
        });
        s.route("mb_version/version_info", r -> {
            JsonObject v = data.getAsJsonObject("version");
            boolean newer = r.num("versionCode", 0) < v.get("versionCode").getAsInt()
                    && (r.p("platform") == null || r.p("platform").equals(v.get("platform").getAsString()));
            return r.ok(newer ? v : null);
        });
        s.route("try_manage/try_model", r -> {
            List<Object> models = new ArrayList<>();
            for (JsonElement e : data.getAsJsonArray("models")) {
                JsonObject o = e.getAsJsonObject();
                String name = o.get("name").getAsString();
                List<Object> acts = new ArrayList<>();
                for (JsonElement p : o.getAsJsonArray("poses")) {
                    String dir = "models/" + name + "/" + str(p, 1) + "/";
                    String limbs = new File(s.dir, "files/" + dir + "limbs.png").exists() ? dir + "limbs.png" : dir + "person.png";
                    acts.add(m("act_id", str(p, 0), "model_id", o.get("id").getAsString(), "act_name", str(p, 1),
                            "act_title", str(p, 2), "act_src", image(dir + "person.png"), "act_small_src", image(dir + "thumbnail.png"),
                            "act_limbs_pic", image(limbs), "act_limbs_small_pic", image(limbs),
                            "act_zip", file("models/" + name + "_" + str(p, 1) + ".zip", false),
                            "act_json", file("models/" + name + "_" + str(p, 1) + ".json", false)));
                }
                models.add(m("model_id", o.get("id").getAsString(), "model_name", name, "model_title", o.get("title").getAsString(),
                        "model_type", o.get("type").getAsString(),
                        "model_src", image("models/" + name + "/" + str(o.getAsJsonArray("poses").get(0), 1) + "/thumbnail.png"),
                        "act_list", acts));
            }
            return r.ok(m("model_list", r.page(models)));
        });
        s.route("try_manage/try_background", r -> {
            List<Object> l = new ArrayList<>();
            for (JsonElement e : data.getAsJsonArray("backgrounds")) {
                Map<String, Object> pic = image("bg/" + str(e, 0) + ".png");
                l.add(m("id", str(e, 0), "title", str(e, 1), "small_src", pic, "src", pic));
            }
            return r.ok(m("background_list", r.page(l)));
        });
        s.route("member_address/area_list", r -> {
            r.member();
            String parent = r.p("area_id") == null ? "" : r.p("area_id");
            if (!parent.isEmpty() && !areas.containsKey(parent)) {
                throw new ApiError(404, "地区不存在");
            }
            List<Object> l = new ArrayList<>();
            areas.forEach((id, a) -> {
                if (a[0].equals(parent)) {
                    l.add(m("area_id", id, "area_name", a[1]));
                }
            });
            return r.ok(m("area_list", l));
        });
        s.route("goods/goods_body", r -> {
            r.html = true;
            Sku k = sku(r.p("goods_id"));
            StringBuilder b = new StringBuilder("<p>￥" + ShopServer.money(k.g.price) + "</p><p>"
                    + ShopServer.Html.esc(k.g.name + "，" + brand(k.g.brand).story) + "</p>");
            for (Sku x : k.g.skuList) {
                b.append("<p><img src=\"").append(img).append("g/").append(x.id).append(".png\" width=\"100%\"><br>")
                        .append(ShopServer.Html.esc(x.color + " " + x.size)).append("</p>");
            }
            return ShopServer.Html.page(k.g.name, b.toString());
        });
        s.route("item.htm", r -> {
            r.html = true;
            Sku k = sku(r.p("id"));
            return ShopServer.Html.page(k.g.name, "<p>￥" + ShopServer.money(k.g.price) + "</p><p>已售 " + k.g.sale + " 件</p>");
        });
    }
}
