/*
 * 商服平台服务端的替身：在 127.0.0.1 上应答 MerchantApiHolder 的每个 @POST、订单附件与核验照片的上传、
 * 上传文件的下载和 APK 下载。状态在内存中，启动时从 JSON 数据文件读入（同目录的 sample-data.json 是示例数据）。
 */
package merchant.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

public class MerchantServer implements HttpHandler {

    private static final String API = "/v1/merchant/";

    private final HttpServer server;
    private final JsonObject data;
    private final File dataDir;
    private final Map<String, JsonObject> sessions = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private int nextId = 1;

    /**
     * 读入数据文件，在 127.0.0.1 的指定端口监听（0 表示任选空闲端口）
     */
    public MerchantServer(File dataFile, int port) throws IOException {
        try (Reader reader = new InputStreamReader(Files.newInputStream(dataFile.toPath()), StandardCharsets.UTF_8)) {
            data = new JsonParser().parse(reader).getAsJsonObject();
        }
        dataDir = dataFile.getAbsoluteFile().getParentFile();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this);
        server.start();
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public JsonObject getData() {
        return data;
    }

    public void stop() {
        server.stop(0);
    }

    @Override
    public synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] body = readAll(exchange.getRequestBody());
        if (path.startsWith("/files/") || path.startsWith("/download/")) {
            String name = path.substring(path.lastIndexOf('/') + 1);
            byte[] content = path.startsWith("/files/") ? files.get(name)
                    : name.equals(str(data.getAsJsonObject("version"), "file"))
                    ? Files.readAllBytes(new File(dataDir, name).toPath()) : null;
            send(exchange, content == null ? 404 : 200, content == null ? new byte[0] : content);
            return;
        }
        int at = path.indexOf(API);
        if (at < 0) {
            send(exchange, 404, new byte[0]);
            return;
        }
        String route = path.substring(at + API.length());
        String[] seg = route.split("/");
        String token = exchange.getRequestHeaders().getFirst("X-Auth-Token");
        JsonObject account = sessions.get(token);
        JsonObject answer;
        try {
            if (account == null && !route.equals("register") && !route.equals("login")) {
                answer = fail(-1000, "登录已失效，请重新登录");
            } else if (route.startsWith("upload/")) {
                answer = upload(seg, exchange.getRequestHeaders().getFirst("Content-Type"), body);
            } else {
                JsonElement request = body.length == 0 ? new JsonObject()
                        : new JsonParser().parse(new String(body, StandardCharsets.UTF_8));
                if (route.equals("register")) {
                    answer = register(request.getAsJsonObject());
                } else if (route.equals("login")) {
                    answer = login(request.getAsJsonObject());
                } else if (route.equals("location")) {
                    answer = reportLocation(account, request.getAsJsonArray());
                } else if (route.equals("logout")) {
                    sessions.remove(token);
                    answer = ok(null);
                } else {
                    answer = call(route, seg, account, request.getAsJsonObject());
                }
            }
        } catch (RuntimeException e) {
            answer = fail(1, "请求有误：" + e.getMessage());
        }
        send(exchange, 200, answer.toString().getBytes(StandardCharsets.UTF_8));
    }

    private JsonObject call(String route, String[] seg, JsonObject account, JsonObject req) {
        switch (seg[0] + "/" + (seg.length > 1 ? seg[1] : "")) {
            case "getorganization/agent":
                return ok(organization(str(req, "orgId")).get("agents"));
            case "version/2":
                return checkVersion(seg[2]);
            case "view/order":
                return viewAttachments(order(seg[3]), seg[4]);
            case "prod/template":
                return template(seg[2], req);
            case "apply/":
                return apply(req);
            case "sales/installment":
                return ok(order(seg[2]).get("installments"));
            case "sales/userinfo":
                return ok(order(seg[2]).get("userInfo"));
            case "sales/remark":
                return saveRemark(req);
            case "sales/orglist":
                return listOrganizations(account, req);
            default:
                break;
        }
        switch (route) {
            case "consultant/notice":
                return notice(str(req, "organizationId"));
            case "consultant/income/statistics":
                return incomeStatistics(str(req, "organizationId"));
            case "consultant/notice/order/list":
                return page(orders(null, str(req, "organizationId"), str(req, "type"), null, null, null), req);
            case "consultant/order/list":
                return page(orders(null, str(req, "organizationId"), null,
                        str(req, "startDateStr"), str(req, "endDateStr"), str(req, "state")), req);
            case "consultant/order/repay/details":
                return ok(order(str(req, "sn")).get("installments"));
            case "sales/order/todolist":
                return page(orders(account, str(req, "orgId"), str(req, "type"), null, null, null), req);
            case "sales/order/list":
                return page(orders(account, null, null,
                        str(req, "startDate"), str(req, "endDate"), str(req, "state")), req);
            default:
                return fail(1, "未知接口：" + route);
        }
    }

    // 注册：机构代码须存在，手机号未注册，两次密码一致；注册后即登录
    private JsonObject register(JsonObject req) {
        JsonObject org = null;
        for (JsonElement one : data.getAsJsonArray("organizations")) {
            if (str(one.getAsJsonObject(), "orgCode").equals(str(req, "orgCode"))) {
                org = one.getAsJsonObject();
            }
        }
        if (org == null) {
            return fail(1, "机构代码不存在");
        }
        if (account(str(req, "mobile")) != null) {
            return fail(1, "该手机号已注册");
        }
        if (str(req, "password").isEmpty() || !str(req, "password").equals(str(req, "cfmPassword"))) {
            return fail(1, "两次输入的密码不一致");
        }
        JsonObject account = new JsonObject();
        account.addProperty("userId", "U" + newId());
        account.addProperty("mobile", str(req, "mobile"));
        account.addProperty("password", str(req, "password"));
        account.addProperty("type", "1");
        account.addProperty("orgId", str(org, "id"));
        data.getAsJsonArray("accounts").add(account);
        return ok(session(account));
    }

    private JsonObject login(JsonObject req) {
        JsonObject account = account(str(req, "username"));
        if (account == null || !str(account, "password").equals(str(req, "password"))) {
            return fail(1, "用户名或密码错误");
        }
        return ok(session(account));
    }

    private JsonObject session(JsonObject account) {
        String token = UUID.randomUUID().toString();
        sessions.put(token, account);
        JsonObject session = new JsonObject();
        session.addProperty("token", token);
        session.addProperty("type", str(account, "type"));
        session.addProperty("userId", str(account, "userId"));
        session.addProperty("orgId", str(account, "orgId"));
        if (!str(account, "orgId").isEmpty()) {
            JsonObject org = organization(str(account, "orgId"));
            session.addProperty("orgType", str(org, "orgType"));
            session.addProperty("orgName", str(org, "orgName"));
        }
        return session;
    }

    private JsonObject reportLocation(JsonObject account, JsonArray reports) {
        if (!data.has("locations")) {
            data.add("locations", new JsonArray());
        }
        for (JsonElement one : reports) {
            one.getAsJsonObject().addProperty("userId", str(account, "userId"));
            data.getAsJsonArray("locations").add(one);
        }
        return ok(null);
    }

    // 版本：比当前版本新时返回新版本信息，否则不带数据
    private JsonObject checkVersion(String current) {
        JsonObject version = data.getAsJsonObject("version");
        String[] latest = str(version, "version").split("\\.");
        String[] mine = current.split("\\.");
        int compare = 0;
        for (int i = 0; i < Math.max(latest.length, mine.length) && compare == 0; i++) {
            compare = Integer.compare(i < latest.length ? Integer.parseInt(latest[i]) : 0,
                    i < mine.length ? Integer.parseInt(mine[i]) : 0);
        }
        if (compare <= 0) {
            return ok(null);
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("version", str(version, "version"));
        answer.addProperty("description", str(version, "description"));
        answer.addProperty("force", version.get("force").getAsBoolean());
        answer.addProperty("url", getBaseUrl() + "/download/" + str(version, "file"));
        return ok(answer);
    }

    private JsonObject template(String action, JsonObject req) {
        String orgId = str(req, "organizationId");
        JsonArray templates = data.getAsJsonArray("templates");
        JsonObject found = null;
        for (JsonElement one : templates) {
            JsonObject template = one.getAsJsonObject();
            if (str(template, "organizationId").equals(orgId)
                    && str(template, "id").equals(str(req, action.equals("update") ? "id" : "templateId"))) {
                found = template;
            }
        }
        if (action.equals("list")) {
            JsonArray list = new JsonArray();
            for (JsonElement one : templates) {
                if (str(one.getAsJsonObject(), "organizationId").equals(orgId)) {
                    list.add(one);
                }
            }
            return ok(list);
        }
        if (action.equals("create")) {
            req.addProperty("id", "T" + newId());
            templates.add(req);
            return ok(req.get("id"));
        }
        if (action.equals("query") && str(req, "templateId").isEmpty()) {
            JsonObject answer = new JsonObject();
            answer.add("prodTempleDetail", data.get("products"));
            return ok(answer);
        }
        if (found == null) {
            return fail(1, "模板不存在");
        }
        if (action.equals("update")) {
            for (Map.Entry<String, JsonElement> entry : req.entrySet()) {
                found.add(entry.getKey(), entry.getValue());
            }
        } else if (action.equals("delete")) {
            templates.remove(found);
        } else {
            JsonObject answer = new JsonObject();
            answer.add("prodTempleDetail", data.get("products"));
            answer.add("template", found);
            return ok(answer);
        }
        return ok(null);
    }

    // 申请：为所选业务员和模板新建一张订单，返回订单编号
    private JsonObject apply(JsonObject req) {
        JsonObject org = organization(str(req, "organizationId"));
        JsonObject agent = null;
        for (JsonElement one : org.getAsJsonArray("agents")) {
            if (str(one.getAsJsonObject(), "id").equals(str(req, "serviceId"))) {
                agent = one.getAsJsonObject();
            }
        }
        if (agent == null) {
            return fail(1, "业务员不存在");
        }
        String name = "";
        for (JsonElement one : data.getAsJsonArray("templates")) {
            if (str(one.getAsJsonObject(), "id").equals(str(req, "templateId"))) {
                name = str(one.getAsJsonObject(), "templateName");
            }
        }
        JsonObject consultant = new JsonObject();
        consultant.addProperty("name", str(agent, "name"));
        consultant.addProperty("mobile", str(agent, "mobile"));
        JsonObject order = new JsonObject();
        order.addProperty("id", UUID.randomUUID().toString());
        order.addProperty("sn", "SN" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + newId());
        order.addProperty("organizationId", str(org, "id"));
        order.addProperty("orgName", str(org, "orgName"));
        order.addProperty("templateId", str(req, "templateId"));
        order.addProperty("standard", str(req, "standard"));
        order.addProperty("projectName", name);
        order.addProperty("state", "INPUTTING");
        order.addProperty("stateStr", "新单录入");
        order.addProperty("createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
        order.add("consultant", consultant);
        order.add("installments", new JsonArray());
        data.getAsJsonArray("orders").add(order);
        return ok(order.get("id"));
    }

    private JsonObject viewAttachments(JsonObject order, String type) {
        JsonArray list = new JsonArray();
        if (order.has("attachments")) {
            for (JsonElement one : order.getAsJsonArray("attachments")) {
                if (str(one.getAsJsonObject(), "type").equals(type)) {
                    list.add(one);
                }
            }
        }
        return ok(list);
    }

    // 上传：保存文件，记入订单附件并设置订单的上传标记
    private JsonObject upload(String[] seg, String contentType, byte[] body) {
        boolean photo = seg[1].equals("photo");
        String sn = photo ? seg[2] : seg[3];
        String type = photo ? "PHOTO" : seg[4];
        JsonObject order = order(sn);
        if (photo && !str(order, "vcode").equals(seg[3])) {
            return fail(1, "核验码错误");
        }
        if (!order.has("attachments")) {
            order.add("attachments", new JsonArray());
        }
        JsonArray saved = new JsonArray();
        String boundary = "--" + contentType.substring(contentType.indexOf("boundary=") + 9);
        for (String part : new String(body, StandardCharsets.ISO_8859_1).split(boundary)) {
            int headerEnd = part.indexOf("\r\n\r\n");
            int at = part.indexOf("filename=\"");
            if (headerEnd < 0 || at < 0 || at > headerEnd) {
                continue;
            }
            int id = newId();
            String name = sn + "-" + id + "-" + part.substring(at + 10, part.indexOf('"', at + 10));
            files.put(name, part.substring(headerEnd + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1));
            JsonObject attachment = new JsonObject();
            attachment.addProperty("id", id);
            attachment.addProperty("businessId", sn);
            attachment.addProperty("type", type);
            attachment.addProperty("fileName", getBaseUrl() + "/files/" + name);
            order.getAsJsonArray("attachments").add(attachment);
            saved.add(attachment);
        }
        if (saved.size() == 0) {
            return fail(1, "没有上传文件");
        }
        if (type.equals("CONTRACT")) {
            order.addProperty("contractUploaded", true);
        } else if (type.equals("INVOICE")) {
            order.addProperty("invoiceUploaded", true);
        } else if (type.equals("USERPHOTO")) {
            order.addProperty("photoUploaded", true);
            order.getAsJsonObject("userInfo").add("photo", saved.get(0).getAsJsonObject().get("fileName"));
        }
        return ok(saved);
    }

    private JsonObject saveRemark(JsonObject req) {
        for (JsonElement one : data.getAsJsonArray("orders")) {
            JsonObject userInfo = one.getAsJsonObject().getAsJsonObject("userInfo");
            if (userInfo != null && str(userInfo, "userId").equals(str(req, "refUserId"))) {
                JsonObject remark = new JsonObject();
                remark.addProperty("id", str(req, "id").isEmpty() ? "R" + newId() : str(req, "id"));
                remark.addProperty("refUserId", str(req, "refUserId"));
                remark.addProperty("remark", str(req, "remark"));
                userInfo.add("remark", remark);
                return ok(null);
            }
        }
        return fail(1, "客户不存在");
    }

    // 机构首页的三个数字
    private JsonObject notice(String orgId) {
        JsonObject answer = new JsonObject();
        answer.addProperty("contractUnSubmittedCount", orders(null, orgId, "UNSUBMITED", null, null, null).size());
        answer.addProperty("signedCount", orders(null, orgId, "SIGNED", null, null, null).size());
        answer.addProperty("loanCount", orders(null, orgId, "LOAN", null, null, null).size());
        return ok(answer);
    }

    // 收益统计：已放款订单的批核金额按下单月份累计
    private JsonObject incomeStatistics(String orgId) {
        TreeMap<String, BigDecimal[]> months = new TreeMap<>();
        BigDecimal total = BigDecimal.ZERO;
        for (JsonObject order : orders(null, orgId, "LOAN", null, null, null)) {
            BigDecimal amount = new BigDecimal(str(order, "approvedAmount"));
            String month = str(order, "createTime").substring(0, 7).replace("-", "");
            BigDecimal[] sums = months.containsKey(month) ? months.get(month)
                    : new BigDecimal[]{BigDecimal.ZERO, BigDecimal.ZERO};
            sums[0] = sums[0].add(amount);
            sums[1] = sums[1].max(amount);
            months.put(month, sums);
            total = total.add(amount);
        }
        JsonArray list = new JsonArray();
        for (Map.Entry<String, BigDecimal[]> entry : months.entrySet()) {
            JsonObject item = new JsonObject();
            item.addProperty("statisticalMonth", entry.getKey());
            item.addProperty("accumulatedIncome", plain(entry.getValue()[0]));
            item.addProperty("highestIncome", plain(entry.getValue()[1]));
            list.add(item);
        }
        BigDecimal[] current = months.get(new SimpleDateFormat("yyyyMM").format(new Date()));
        JsonObject answer = new JsonObject();
        answer.addProperty("accumulatedIncome", plain(total));
        answer.addProperty("curAccumulatedIncome", plain(current == null ? BigDecimal.ZERO : current[0]));
        answer.add("list", list);
        return ok(answer);
    }

    // 业务员负责的机构，带各类待处理订单数
    private JsonObject listOrganizations(JsonObject account, JsonObject req) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement one : data.getAsJsonArray("organizations")) {
            JsonObject org = one.getAsJsonObject();
            if (!org.getAsJsonArray("salesmen").contains(account.get("userId"))) {
                continue;
            }
            JsonObject item = new JsonObject();
            item.add("id", org.get("id"));
            item.add("orgCode", org.get("orgCode"));
            item.add("orgName", org.get("orgName"));
            item.addProperty("consultantCount", org.getAsJsonArray("agents").size());
            item.addProperty("salesmanCount", org.getAsJsonArray("salesmen").size());
            JsonArray notices = new JsonArray();
            for (String type : new String[]{"QUESTION_PHOTO", "CONTRACT", "OVERDUE"}) {
                JsonObject notice = new JsonObject();
                notice.addProperty("type", type);
                notice.addProperty("count", orders(null, str(org, "id"), type, null, null, null).size());
                notices.add(notice);
            }
            item.add("orderNotice", notices);
            list.add(item);
        }
        return page(list, req);
    }

    /**
     * 一个机构（或业务员负责的各机构）的订单，按通知类型、创建日期范围和状态筛选
     */
    private List<JsonObject> orders(JsonObject salesman, String orgId, String type, String start, String end, String state) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement one : data.getAsJsonArray("orders")) {
            JsonObject order = one.getAsJsonObject();
            String day = str(order, "createTime").substring(0, 10);
            if ((orgId != null && !orgId.equals(str(order, "organizationId")))
                    || (salesman != null && !organization(str(order, "organizationId"))
                            .getAsJsonArray("salesmen").contains(salesman.get("userId")))
                    || (type != null && !hasNotice(order, type))
                    || (start != null && !start.isEmpty() && day.compareTo(start) < 0)
                    || (end != null && !end.isEmpty() && day.compareTo(end) > 0)
                    || (state != null && !state.isEmpty() && !state.equals(str(order, "state")))) {
                continue;
            }
            list.add(order);
        }
        return list;
    }

    private boolean hasNotice(JsonObject order, String type) {
        String state = str(order, "state");
        switch (type) {
            case "UNSUBMITED":
            case "CONTRACT":
                return !flag(order, "contractUploaded") && !state.equals("REJECTED") && !state.equals("CANCELLED");
            case "SIGNED":
                return state.equals("SIGNED");
            case "LOAN":
                return state.equals("LOAN") || state.equals("REPAYING") || state.equals("REPAID") || state.equals("OVERDUE");
            case "QUESTION_PHOTO":
                return !flag(order, "photoUploaded") || !flag(order, "questionnaireSubmitted");
            case "OVERDUE":
                return flag(order, "overdue");
            default:
                return false;
        }
    }

    private JsonObject page(List<JsonObject> items, JsonObject req) {
        int page = Math.max(1, req.has("page") ? req.get("page").getAsInt() : 1);
        int size = req.has("pageSize") ? req.get("pageSize").getAsInt() : 20;
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(items.size(), page * size); i++) {
            JsonObject item = new JsonObject();
            for (Map.Entry<String, JsonElement> entry : items.get(i).entrySet()) {
                if (!entry.getKey().equals("installments") && !entry.getKey().equals("userInfo")
                        && !entry.getKey().equals("attachments") && !entry.getKey().equals("vcode")) {
                    item.add(entry.getKey(), entry.getValue());
                }
            }
            list.add(item);
        }
        JsonObject pageUtil = new JsonObject();
        pageUtil.addProperty("page", page);
        pageUtil.addProperty("pageCount", Math.max(1, (items.size() + size - 1) / size));
        JsonObject answer = new JsonObject();
        answer.add("pageUtil", pageUtil);
        answer.add("list", list);
        return ok(answer);
    }

    private JsonObject account(String mobile) {
        for (JsonElement one : data.getAsJsonArray("accounts")) {
            if (str(one.getAsJsonObject(), "mobile").equals(mobile)) {
                return one.getAsJsonObject();
            }
        }
        return null;
    }

    private JsonObject organization(String id) {
        for (JsonElement one : data.getAsJsonArray("organizations")) {
            if (str(one.getAsJsonObject(), "id").equals(id)) {
                return one.getAsJsonObject();
            }
        }
        throw new IllegalArgumentException("机构不存在 " + id);
    }

    private JsonObject order(String sn) {
        for (JsonElement one : data.getAsJsonArray("orders")) {
            if (str(one.getAsJsonObject(), "sn").equals(sn)) {
                return one.getAsJsonObject();
            }
        }
        throw new IllegalArgumentException("订单不存在 " + sn);
    }

    private int newId() {
        return nextId++;
    }

    private static String str(JsonObject object, String key) {
        JsonElement value = object.get(key);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    private static boolean flag(JsonObject object, String key) {
        return object.has(key) && object.get(key).getAsBoolean();
    }

    private static String plain(BigDecimal value) {
        return value.signum() == 0 ? "0" : value.stripTrailingZeros().toPlainString();
    }

    private static JsonObject ok(JsonElement data) {
        JsonObject answer = fail(0, "");
        if (data != null) {
            answer.add("data", data);
        }
        return answer;
    }

    private static JsonObject fail(int status, String message) {
        JsonObject answer = new JsonObject();
        answer.addProperty("status", status);
        answer.addProperty("message", message);
        return answer;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int read; (read = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, read);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int code, byte[] content) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        exchange.sendResponseHeaders(code, content.length == 0 ? -1 : content.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(content);
        }
    }
}
