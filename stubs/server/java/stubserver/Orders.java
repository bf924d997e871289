/*
 * Stand-in for the shop's server: carts, buying (buy_step1/buy_step2, from the cart or direct),
 * orders with their payment, shipping, receipt, evaluation, refund and logistics records, and the
 * payment and seller-chat pages.
 */
package stubserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import stubserver.Catalog.Sku;
import stubserver.Members.Member;
import stubserver.ShopServer.ApiError;
import stubserver.ShopServer.Req;

import static stubserver.ShopServer.m;
import static stubserver.ShopServer.money;

class Orders {
    static class CartRow {
        String id;
        Sku sku;
        int num;
    }

    static class Line {
        String rec;
        Sku sku;
        int num;
        double price;
        boolean refunded;
        String cart;
    }

    static class Order {
        String id, sn, paySn, store, message, shipCode;
        Member buyer;
        Map<String, String> address;
        long added, paid, finished;
        int state = 10, evaluated, refundState;
        double refund;
        List<Line> lines = new ArrayList<>();
        List<String> log = new ArrayList<>();
    }

    static final String[] STATES = {"已取消", "待付款", "已付款", "已发货", "已完成"};

    final ShopServer s;
    final Map<String, Order> orders = new LinkedHashMap<>();
    private int nextCart = 1, nextOrder = 1, nextRec = 1;

    Orders(ShopServer s) {
        this.s = s;
        routes();
    }

    /** "id|num,id|num": goods ids (or cart ids when ifcart=1) with their quantities, checked against stock. */
    private List<Line> items(Req r, Member x, String param, boolean fromCart) {
        Map<Sku, Integer> wanted = new LinkedHashMap<>();
        List<Line> l = new ArrayList<>();
        for (String item : ShopServer.split(r.twice(param, "请选择商品"))) {
            String[] p = item.split("\\|");
            Line line = new Line();
            if (fromCart && p[0].equals("null")) {
                continue; // the cart sends its unchecked rows as "null|0"
            }
            if (fromCart) {
                CartRow row = x.cart.get(p[0]);
                if (row == null) {
                    throw new ApiError(404, "购物车中没有这个商品");
                }
                line.sku = row.sku;
                line.cart = row.id;
            } else {
                line.sku = s.cat.sku(p[0]);
            }
            try {
                line.num = p.length > 1 ? Integer.parseInt(p[1]) : 1;
            } catch (NumberFormatException e) {
                throw new ApiError(400, "数量不正确");
            }
            if (line.num < 1) {
                throw new ApiError(400, "产品数量不能小于1");
            }
            line.price = line.sku.g.price;
            if (wanted.merge(line.sku, line.num, Integer::sum) > line.sku.stock) {
                throw new ApiError(409, line.sku.g.name + " 库存不足，只剩下" + line.sku.stock + "件");
            }
            l.add(line);
        }
        if (l.isEmpty()) {
            throw new ApiError(400, "请选择商品");
        }
        return l;
    }

    private Order own(Member x, String id) {
        Order o = id == null ? null : orders.get(id);
        if (o == null || o.buyer != x) {
            throw new ApiError(404, "订单不存在");
        }
        return o;
    }

    private static String time(long t) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(t * 1000));
    }

    boolean ship(String id) {
        Order o = orders.get(id);
        if (o == null || o.state != 20) {
            return false;
        }
        o.state = 30;
        o.shipCode = "SF" + (1000000000L + Long.parseLong(o.id) * 7919);
        o.log.add(time(ShopServer.now()) + " 卖家已发货");
        o.log.add(time(ShopServer.now()) + " 快件已由" + s.cat.data.get("express").getAsString() + "揽收");
        ShopServer.log("order " + id + " shipped, " + o.shipCode);
        return true;
    }

    private Map<String, Object> goodsRow(Line l, Order o) {
        return m("rec_id", l.rec, "order_id", o.id, "goods_id", l.sku.id, "goods_name", l.sku.g.name,
                "goods_price", money(l.price), "goods_num", l.num, "goods_pay_price", money(l.price * l.num),
                "store_id", o.store, "buyer_id", o.buyer.id, "promotions_id", "0", "commis_rate", "0", "gc_id", l.sku.g.gc,
                "goods_type", "1", "imageInfo", s.cat.image("g/" + l.sku.id + ".png"));
    }

    private Map<String, Object> orderItem(Order o) {
        double amount = o.lines.stream().mapToDouble(l -> l.price * l.num).sum();
        Map<String, String> a = o.address;
        return m("order_id", o.id, "order_sn", o.sn, "pay_sn", o.paySn, "store_id", o.store,
                "store_name", s.cat.stores.get(o.store), "buyer_id", o.buyer.id, "buyer_name", o.buyer.name, "buyer_email", "",
                "add_time", (int) o.added, "payment_code", o.paid > 0 ? "online" : "", "payment_time", (int) o.paid,
                "finnshed_time", (int) o.finished, "goods_amount", money(amount), "order_amount", money(amount),
                "rcb_amount", "0.00", "pd_amount", "0.00", "shipping_fee", "0.00", "evaluation_state", o.evaluated,
                "order_state", o.state, "refund_state", o.refundState, "lock_state", 0, "delete_state", 0,
                "refund_amount", money(o.refund), "delay_time", 0, "order_from", "2", "payment_name", o.paid > 0 ? "在线支付" : "",
                "shipping_code", o.shipCode == null ? "" : o.shipCode, "state_desc", STATES[o.state / 10],
                "store_avatar", s.cat.image("s/" + o.store + ".png"),
                "extend_order_common", m("reciver_name", a.get("true_name"), "address", a.get("area_info") + " " + a.get("address"),
                        "tel_phone", a.get("tel_phone"), "mob_phone", a.get("mob_phone")),
                "extend_order_goods", o.lines.stream().map(l -> goodsRow(l, o)).collect(Collectors.toList()));
    }

    private Map<String, Object> cartItem(CartRow c, Member x) {
        return m("cart_id", c.id, "store_id", c.sku.g.store, "store_name", s.cat.stores.get(c.sku.g.store), "goods_id", c.sku.id,
                "goods_num", String.valueOf(c.num), "goods_price", money(c.sku.g.price), "goods_sum", money(c.sku.g.price * c.num),
                "buyer_id", x.id, "goods_name", c.sku.g.name, "imageInfo", s.cat.image("g/" + c.sku.id + ".png"));
    }

    private CartRow cartRow(Member x, String id) {
        CartRow c = id == null ? null : x.cart.get(id);
        if (c == null) {
            throw new ApiError(404, "购物车中没有这个商品");
        }
        return c;
    }

    private void routes() {
        s.route("member_cart/cart_add", r -> {
            Member x = r.member();
            for (Line l : items(r, x, "goods_items", false)) {
                CartRow c = x.cart.values().stream().filter(y -> y.sku == l.sku).findFirst().orElse(null);
                if (c != null && c.num + l.num > l.sku.stock) {
                    throw new ApiError(409, l.sku.g.name + " 库存不足，只剩下" + l.sku.stock + "件");
                }
                if (c == null) {
                    c = new CartRow();
                    c.id = String.valueOf(nextCart++);
                    c.sku = l.sku;
                    x.cart.put(c.id, c);
                }
                c.num += l.num;
            }
            return r.ok(m("cart_count", x.cart.values().stream().mapToInt(c -> c.num).sum()));
        });
        s.route("member_cart/cart_list", r -> {
            Member x = r.member();
            return r.ok(m("sum", money(x.cart.values().stream().mapToDouble(c -> c.sku.g.price * c.num).sum()),
                    "cart_list", x.cart.values().stream().map(c -> cartItem(c, x)).collect(Collectors.toList())));
        });
        s.route("member_cart/cart_edit_quantity", r -> {
            CartRow c = cartRow(r.member(), r.p("cart_id"));
            int n = r.num("quantity", 0);
            if (n < 1) {
                throw new ApiError(400, "产品数量不能小于1");
            }
            if (n > c.sku.stock) {
                throw new ApiError(409, "库存不足，只剩下" + c.sku.stock + "件");
            }
            c.num = n;
            return r.ok(m("quantity", n, "total_price", money(n * c.sku.g.price)));
        });
        s.route("member_cart/cart_del", r -> {
            Member x = r.member();
            for (String id : ShopServer.split(r.need("cart_id", "请选择商品"))) {
                x.cart.remove(cartRow(x, id).id);
            }
            return r.ok(null);
        });
        s.route("member_buy/buy_step1", r -> {
            Member x = r.member();
            List<Line> lines = items(r, x, "cart_id", "1".equals(r.p("ifcart")));
            Map<String, List<Line>> byStore = lines.stream().collect(Collectors.groupingBy(l -> l.sku.g.store, LinkedHashMap::new,
                    Collectors.toList()));
            List<Object> stores = new ArrayList<>();
            byStore.forEach((store, l) -> stores.add(m("store_info", m("imageInfo", s.cat.image("s/" + store + ".png"),
                    "store_id", store, "store_name", s.cat.stores.get(store)),
                    "goods_list", l.stream().map(k -> m("goods_id", k.sku.id, "gc_id", k.sku.g.gc, "goods_name", k.sku.g.name,
                            "goods_price", money(k.price), "goods_total", money(k.price * k.num), "goods_num", k.num,
                            "imageInfo", s.cat.image("g/" + k.sku.id + ".png"))).collect(Collectors.toList()),
                    "store_goods_total", money(l.stream().mapToDouble(k -> k.price * k.num).sum()))));
            Map<String, String> address = x.addresses.values().stream().filter(a -> "1".equals(a.get("is_default"))).findFirst()
                    .orElse(null);
            return r.ok(m("address_info", address, "store_cart_list", stores));
        });
        s.route("member_buy/buy_step2", r -> {
            Member x = r.member();
            List<Line> lines = items(r, x, "cart_id", "1".equals(r.p("ifcart")));
            Map<String, String> address = new LinkedHashMap<>(s.mem.addressOf(x, r.p("address_id")));
            String paySn = String.valueOf(ShopServer.now() * 1000 + nextOrder);
            List<String> ids = new ArrayList<>();
            Map<String, Order> byStore = new LinkedHashMap<>();
            for (Line l : lines) {
                Order o = byStore.computeIfAbsent(l.sku.g.store, store -> {
                    Order n = new Order();
                    n.id = String.valueOf(nextOrder++);
                    n.sn = paySn + n.id;
                    n.paySn = paySn;
                    n.store = store;
                    n.buyer = x;
                    n.address = address;
                    n.added = ShopServer.now();
                    n.message = r.p("pay_message[" + store + "]") != null ? r.p("pay_message[" + store + "]") : r.p("pay_message[]");
                    ids.add(n.id);
                    return n;
                });
                l.rec = String.valueOf(nextRec++);
                l.sku.stock -= l.num;
                if (l.cart != null) {
                    x.cart.remove(l.cart);
                }
                o.lines.add(l);
            }
            byStore.values().forEach(o -> orders.put(o.id, o));
            return r.ok(m("order_ids", ids, "pay_sn", paySn));
        });
        s.route("member_order/order_list", r -> {
            Member x = r.member();
            List<String> only = ShopServer.split(r.p("order_ids"));
            List<Order> mine = orders.values().stream().filter(o -> o.buyer == x && (only.isEmpty() || only.contains(o.id)))
                    .collect(Collectors.toList());
            java.util.Collections.reverse(mine);
            Map<String, List<Order>> groups = mine.stream().collect(Collectors.groupingBy(o -> o.paySn, LinkedHashMap::new,
                    Collectors.toList()));
            List<Object> l = new ArrayList<>();
            groups.forEach((sn, g) -> l.add(m("pay_sn", sn, "add_time", (int) g.get(0).added,
                    "order_list", g.stream().map(this::orderItem).collect(Collectors.toList()))));
            return r.ok(m("order_group_list", l));
        });
        s.route("member_order/search_deliver", r -> {
            Order o = own(r.member(), r.p("order_id"));
            if (o.state < 30) {
                throw new ApiError(409, "订单尚未发货");
            }
            List<String> log = new ArrayList<>(o.log);
            java.util.Collections.reverse(log);
            return r.ok(m("express_name", s.cat.data.get("express").getAsString(), "shipping_code", o.shipCode, "deliver_info", log));
        });
        s.route("member_order/order_receive", r -> {
            Order o = own(r.member(), r.p("order_id"));
            if (o.state != 30) {
                throw new ApiError(409, "订单不是已发货状态，不能确认收货");
            }
            o.state = 40;
            o.finished = ShopServer.now();
            o.log.add(time(o.finished) + " 已签收");
            return r.ok(null);
        });
        s.route("member_evaluation/evaluate", r -> {
            Order o = own(r.member(), r.p("order_id"));
            if (o.state != 40) {
                throw new ApiError(409, "订单尚未完成，不能评价");
            }
            if (o.evaluated != 0) {
                throw new ApiError(409, "订单已经评价过了");
            }
            int[] store = new int[3];
            String[] names = {"store_desccredit", "store_servicecredit", "store_deliverycredit"};
            for (int i = 0; i < 3; i++) {
                store[i] = r.num(names[i], 0);
                if (store[i] < 0 || store[i] > 5) {
                    throw new ApiError(400, "店铺评分应为1到5分");
                }
            }
            List<Catalog.Eval> added = new ArrayList<>();
            for (Line l : o.lines) {
                int score = r.num("goods[" + l.sku.id + "][score]", 0);
                if (score < 0 || score > 5) {
                    throw new ApiError(400, "商品评分应为1到5分");
                }
                if (score > 0) {
                    Catalog.Eval e = new Catalog.Eval();
                    e.goods = l.sku.id;
                    e.member = o.buyer.id;
                    e.score = score;
                    String text = r.p("goods[" + l.sku.id + "][comment]");
                    e.content = text != null ? text : score >= 5 ? "好评" : score == 4 ? "中评" : "差评";
                    e.order = o.id;
                    e.store = o.store;
                    e.time = ShopServer.now();
                    e.anonymous = "0".equals(r.p("anony")); // the app sends 0 when the buyer chose anonymous
                    added.add(e);
                }
            }
            s.cat.evals.addAll(added);
            s.cat.storeScores.computeIfAbsent(o.store, k -> new ArrayList<>()).add(store);
            o.evaluated = 1;
            return r.ok(null);
        });
        s.route("member_refund/add_refund", r -> {
            Order o = own(r.member(), r.p("order_id"));
            if (o.state < 20) {
                throw new ApiError(409, "订单尚未付款，不能退款");
            }
            String goodsId = r.p("goods_id");
            Line l = o.lines.stream().filter(k -> k.sku.id.equals(goodsId)).findFirst()
                    .orElseThrow(() -> new ApiError(404, "订单中没有这个商品"));
            if (r.raw("refund_amount") == null) {
                List<Object> reasons = new ArrayList<>();
                for (com.google.gson.JsonElement e : s.cat.data.getAsJsonArray("refundReasons")) {
                    reasons.add(m("reason_id", Catalog.str(e, 0), "reason_info", Catalog.str(e, 1), "sort", Catalog.str(e, 0),
                            "update_time", s.cat.mtime));
                }
                return r.ok(m("results", m("goods", m("goods_id", l.sku.id, "gc_id", l.sku.g.gc, "order_id", o.id, "rec_id", l.rec,
                        "buyer_id", o.buyer.id, "promotions_id", "0", "commis_rate", "0", "goods_name", l.sku.g.name,
                        "goods_price", l.price, "goods_num", l.num, "goods_pay_price", l.price * l.num, "store_id", o.store,
                        "goods_type", "1"), "reason_list", reasons)));
            }
            if (l.refunded) {
                throw new ApiError(409, "该商品已经申请过退款");
            }
            double amount;
            try {
                amount = Double.parseDouble(r.need("refund_amount", "请输入退款金额"));
            } catch (NumberFormatException e) {
                throw new ApiError(400, "退款金额不正确");
            }
            if (amount <= 0 || amount > l.price * l.num) {
                throw new ApiError(400, "退款金额不能超过可退金额" + money(l.price * l.num) + "元");
            }
            if (r.num("goods_num", 0) > l.num) {
                throw new ApiError(400, "退货数量不能超过可退数量" + l.num);
            }
            String reason = r.p("reason_id");
            if (reason != null && !s.cat.data.getAsJsonArray("refundReasons").toString().contains("[\"" + reason + "\"")) {
                throw new ApiError(404, "退款原因不存在");
            }
            int pictures = 0;
            for (int i = 1; i <= 3; i++) {
                if (r.files.containsKey("refund_pic" + i)) {
                    s.cat.upload(r.files.get("refund_pic" + i), "refund" + o.id);
                    pictures++;
                }
            }
            l.refunded = true;
            o.refund += amount;
            o.refundState = o.lines.stream().allMatch(k -> k.refunded) ? 2 : 1;
            String message = r.p("buyer_message");
            o.log.add(time(ShopServer.now()) + " 买家申请" + ("2".equals(r.p("refund_type")) ? "退货退款 " + r.num("goods_num", 0) + "件，"
                    : "退款 ") + money(amount) + "元" + (message == null ? "" : "：" + message) + (pictures == 0 ? "" : "（图片" + pictures + "张）"));
            return r.ok(null);
        });
        s.route("member_payment/pay", r -> {
            r.html = true;
            Member x = r.member();
            String paySn = r.need("pay_sn", "缺少支付单号");
            List<Order> l = orders.values().stream().filter(o -> o.buyer == x && o.paySn.equals(paySn)).collect(Collectors.toList());
            if (l.isEmpty()) {
                throw new ApiError(404, "订单不存在");
            }
            double total = 0;
            for (Order o : l) {
                if (o.state == 10) {
                    o.state = 20;
                    o.paid = ShopServer.now();
                    total += o.lines.stream().mapToDouble(k -> k.price * k.num).sum();
                    o.lines.forEach(k -> k.sku.g.sale += k.num);
                }
            }
            return total == 0 ? ShopServer.Html.page("订单已支付", "<p>支付单 " + paySn + " 已经支付过了。</p>")
                    : ShopServer.Html.page("支付成功", "<p>支付单 " + paySn + " 已支付 ￥" + money(total) + "。</p>");
        });
        s.route("member_chat/wap_chat", r -> {
            r.html = true;
            Member x = r.member();
            String store = r.p("store_id") == null ? "1" : r.p("store_id");
            if (!s.cat.stores.containsKey(store)) {
                throw new ApiError(404, "店铺不存在");
            }
            long mine = orders.values().stream().filter(o -> o.buyer == x && o.store.equals(store)).count();
            return ShopServer.Html.page(s.cat.stores.get(store), "<p>" + ShopServer.Html.esc(x.name) + "，您好！客服稍后回复您。</p><p>您在本店有 "
                    + mine + " 个订单。</p>");
        });
    }
}
