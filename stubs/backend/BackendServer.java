/*
 * Stand-in for the app's PHP backend (no host of it exists here): keeps accounts, codes, feedback
 * and avatars in memory; prints each verification code as the SMS gateway would.
 *
 * Only the JDK is used. Requests are matched on the path after "/App/" (host and query are
 * ignored), e.g. /index.php/Admin/App/checkDenglu. Fields come from the query, a form-urlencoded
 * body or a multipart/form-data body. Stored avatars are served by GET /files/<name>, and an
 * account's touxiang is that path, because the screens load "http://<host>" + touxiang (Glide's
 * loads reach here with the stand-in set as HTTP proxy, so their request line holds any host).
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BackendServer {

    static class Account {
        String id, phone, password, vipname, gender = "", touxiang = "";
    }

    private final HttpServer server;
    private final ExecutorService executor;
    private final Path fileDir;
    private final SecureRandom random = new SecureRandom();
    // 账号相关的复合操作都在 lock 下进行
    private final Object lock = new Object();
    private final Map<String, Account> byId = new HashMap<>();
    private final Map<String, Account> byPhone = new HashMap<>();
    private final List<String[]> feedback = new ArrayList<>();
    private int nextId = 1;
    private int nextFile = 1;
    private final Map<String, String> codes = new ConcurrentHashMap<>();
    private final Map<String, Path> files = new ConcurrentHashMap<>();

    private BackendServer(int port) throws IOException {
        fileDir = Files.createTempDirectory("backend-files");
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts the server on port (0 = a free port). */
    public static BackendServer start(int port) throws IOException {
        return new BackendServer(port);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /** The last verification code sent to phone (as read from the SMS), or null. */
    public String lastCode(String phone) {
        return codes.get(phone);
    }

    public static void main(String[] args) throws IOException {
        BackendServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        System.out.println("Backend stand-in at http://127.0.0.1:" + s.getPort());
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/files/") && "GET".equals(ex.getRequestMethod())) {
                Path f = files.get(path.substring("/files/".length()));
                if (f == null) {
                    send(ex, 404, "text/plain; charset=utf-8", "not found");
                } else {
                    String type = URLConnection.guessContentTypeFromName(f.getFileName().toString());
                    send(ex, 200, type == null ? "application/octet-stream" : type, Files.readAllBytes(f));
                }
                return;
            }
            int i = path.lastIndexOf("/App/");
            String name = i < 0 ? "" : path.substring(i + "/App/".length());
            Map<String, String> p = new HashMap<>();
            Map<String, byte[]> fileParts = new HashMap<>();
            Map<String, String> fileNames = new HashMap<>();
            parseForm(ex.getRequestURI().getRawQuery(), p);
            readBody(ex, p, fileParts, fileNames);
            String reply = route(name, p, fileParts, fileNames);
            if (reply == null) {
                send(ex, 404, "text/plain; charset=utf-8", "not found");
            } else {
                send(ex, 200, "application/json; charset=utf-8", reply);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain; charset=utf-8", "error");
        } finally {
            ex.close();
        }
    }

    private String route(String name, Map<String, String> p, Map<String, byte[]> fileParts,
                         Map<String, String> fileNames) throws IOException {
        String phone = p.getOrDefault("phone", "");
        String id = p.getOrDefault("id", "");
        synchronized (lock) {
            Account a = byId.get(id);
            switch (name) {
                case "Store/Passport/getToken.html":
                    return "{\"code\":1000,\"retval\":{\"token\":" + q(hex(16)) + "}}";
                case "checkDenglu": {
                    Account b = byPhone.get(phone);
                    if (b == null) return fail("该手机号未注册");
                    if (!b.password.equals(p.getOrDefault("password", ""))) return fail("密码错误");
                    return "{\"status\":1,\"id\":" + q(b.id) + "}";
                }
                case "code": {
                    String type = p.getOrDefault("type", "");
                    if (phone.isEmpty()) return fail("请输入手机号");
                    if ("1".equals(type) && byPhone.containsKey(phone)) return fail("该手机号已注册");
                    if ("2".equals(type) && !byPhone.containsKey(phone)) return fail("该手机号未注册");
                    if (!"1".equals(type) && !"2".equals(type)) return fail("参数错误");
                    String code = String.valueOf(100000 + random.nextInt(900000));
                    codes.put(phone, code);
                    System.out.println("SMS to " + phone + ": " + code);
                    return ok("验证码已发送");
                }
                case "design":
                case "mima": {
                    String code = codes.get(phone);
                    String pwd = p.getOrDefault("password", "");
                    if (code == null || !code.equals(p.get("code"))) return fail("验证码错误");
                    if (pwd.isEmpty()) return fail("密码不能为空");
                    if (!pwd.equals(p.get("password1"))) return fail("两次密码不一致");
                    if (name.equals("design")) {
                        if (byPhone.containsKey(phone)) return fail("该手机号已注册");
                        Account b = new Account();
                        b.id = String.valueOf(nextId++);
                        b.phone = phone;
                        b.password = pwd;
                        b.vipname = phone;
                        byId.put(b.id, b);
                        byPhone.put(phone, b);
                    } else {
                        Account b = byPhone.get(phone);
                        if (b == null) return fail("该手机号未注册");
                        b.password = pwd;
                    }
                    codes.remove(phone);
                    return ok(name.equals("design") ? "注册成功" : "修改成功");
                }
                case "yijian":
                    if (a == null) return fail("用户不存在");
                    feedback.add(new String[]{id, p.getOrDefault("yijian", "")});
                    return ok("提交成功");
                case "logout":
                    if (a == null) return fail("用户不存在");
                    return ok("已退出");
                case "change_name":
                    if (a == null) return fail("用户不存在");
                    a.vipname = p.getOrDefault("vipname", "");
                    return ok("修改成功");
                case "change_xingbie":
                    if (a == null) return fail("用户不存在");
                    a.gender = p.getOrDefault("gender", "");
                    return ok("修改成功");
                case "touxiang": {
                    if (a == null) return fail("用户不存在");
                    byte[] data = fileParts.get("touxiang");
                    if (data == null || data.length == 0) return fail("请选择头像");
                    String orig = fileNames.getOrDefault("touxiang", "");
                    int dot = orig.lastIndexOf('.');
                    String ext = dot >= 0 && orig.substring(dot).matches("\\.[A-Za-z0-9]{1,5}") ? orig.substring(dot) : ".png";
                    String fname = "u" + a.id + "_" + (nextFile++) + ext;
                    Path f = fileDir.resolve(fname);
                    Files.write(f, data);
                    files.put(fname, f);
                    a.touxiang = "/files/" + fname;
                    return ok("上传成功");
                }
                case "zhongxin":
                    if (a == null) return fail("用户不存在");
                    return "{\"status\":1,\"date\":{\"vipname\":" + q(a.vipname) + ",\"gender\":" + q(a.gender)
                            + ",\"touxiang\":" + q(a.touxiang) + "}}";
                default:
                    return null;
            }
        }
    }

    private static String ok(String msg) {
        return "{\"status\":1,\"list\":" + q(msg) + "}";
    }

    private static String fail(String msg) {
        return "{\"status\":0,\"list\":" + q(msg) + "}";
    }

    /** A JSON string literal of s. */
    static String q(String s) {
        StringBuilder b = new StringBuilder("\"");
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '"': b.append("\\\""); break;
                case '\\': b.append("\\\\"); break;
                case '\n': b.append("\\n"); break;
                case '\r': b.append("\\r"); break;
                case '\t': b.append("\\t"); break;
                default:
                    if (c < 0x20 || c == '\u2028' || c == '\u2029') b.append(String.format("\\u%04x", (int) c));
                    else b.append(c);
            }
        }
        return b.append('"').toString();
    }

    private String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder s = new StringBuilder();
        for (byte x : b) s.append(String.format("%02x", x));
        return s.toString();
    }

    private static void parseForm(String raw, Map<String, String> out) {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            out.put(k, v);
        }
    }

    private static void readBody(HttpExchange ex, Map<String, String> p, Map<String, byte[]> fileParts,
                                 Map<String, String> fileNames) throws IOException {
        byte[] body = readAll(ex.getRequestBody());
        if (body.length == 0) return;
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        type = type == null ? "" : type;
        if (!type.toLowerCase().startsWith("multipart/form-data")) {
            parseForm(new String(body, StandardCharsets.UTF_8), p);
            return;
        }
        String boundary = param(type, "boundary");
        if (boundary == null) return;
        // ISO-8859-1 maps each byte to one char, so indexes in s are byte offsets in body
        String s = new String(body, StandardCharsets.ISO_8859_1);
        String delim = "--" + boundary;
        int pos = s.indexOf(delim);
        while (pos >= 0) {
            int start = pos + delim.length();
            if (s.startsWith("--", start)) break;
            int headEnd = s.indexOf("\r\n\r\n", start);
            if (headEnd < 0) break;
            int next = s.indexOf("\r\n" + delim, headEnd + 4);
            if (next < 0) break;
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            String name = null, filename = null;
            for (String line : head.split("\r\n")) {
                if (line.toLowerCase().startsWith("content-disposition:")) {
                    name = param(line, "name");
                    filename = param(line, "filename");
                }
            }
            int from = headEnd + 4;
            if (name != null) {
                if (filename != null) {
                    byte[] data = new byte[next - from];
                    System.arraycopy(body, from, data, 0, data.length);
                    fileParts.put(name, data);
                    fileNames.put(name, filename);
                } else {
                    p.put(name, new String(body, from, next - from, StandardCharsets.UTF_8));
                }
            }
            pos = next + 2;
        }
    }

    /** The value of key=value or key="value" in a header such as Content-Disposition. */
    private static String param(String header, String key) {
        for (String part : header.split(";")) {
            String t = part.trim();
            if (t.regionMatches(true, 0, key + "=", 0, key.length() + 1)) {
                String v = t.substring(key.length() + 1);
                if (v.length() >= 2 && v.startsWith("\"") && v.endsWith("\"")) v = v.substring(1, v.length() - 1);
                return v;
            }
        }
        return null;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int code, String type, String text) throws IOException {
        send(ex, code, type, text.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, data.length == 0 ? -1 : data.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(data);
        }
    }
}
