/*
 * Stand-in for the dealer web backend that the app calls (it can't be had here). It loads dealers,
 * areas, shops (status "1" approved, "0" rejected with a reason, "-1" under review), their customers,
 * unread counts and the latest app version from a data file; registrations and SMS codes live in
 * memory, and each code it "sends" is printed on its output in place of an SMS. Answers are JSON
 * {"errcode":0,"data":...}, or {"errcode":-1,"errmsg":...} on a refusal. The app's URLs name other
 * hosts over HTTPS: the JVM's https.proxyHost/https.proxyPort send them here, its port takes CONNECT
 * and tunnels to an HTTPS server with a self-signed certificate for those hosts, made at start with the
 * JDK's keytool, and paths match in any letter case.
 *
 * Run alone: BackendServer [port [data file]]
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

/**
 * start wires the pieces together: it reads the data file, builds the self-signed SSLContext,
 * opens the HTTPS server on a free loopback port and then the proxy socket on the given port,
 * whose accept loop hands each connection to tunnel on its own daemon thread. Decrypted requests
 * reach handle, which parses the path, query and body and passes them to route, whose handlers
 * read and change the parsed data tree and the SMS code map. handle and smsCode lock the instance,
 * so that shared state is touched by one thread at a time. getPort, sslContext and stop need start
 * to have returned.
 */
public class BackendServer implements HttpHandler {

	/**
	 * A relative path, so it resolves against the working directory; main uses it when no second
	 * argument is given.
	 */
	public static final String DATA_FILE = "stubs/server/backend-data.json";

	/**
	 * The whole parsed data file; register adds and edits shops in it, so changes live only in
	 * memory and are never written back to the file.
	 */
	private final JsonObject data;
	/**
	 * Maps a mobile to its newest unused code; useCode removes the entry once it matches.
	 */
	private final Map<String, String> smsCodes = new HashMap<String, String>();
	private final Random random = new Random();
	private HttpsServer server;
	private ServerSocket proxy;
	private SSLContext sslContext;
	/**
	 * One past the highest CustomerID in the data file, e.g. shops 3 and 7 give 8; with no shops
	 * it stays 0.
	 */
	private int nextCustomerId;

	private BackendServer(JsonObject data) {
		this.data = data;
		// Every shop needs a numeric CustomerID, or construction fails here and the server never
		// starts.
		for (JsonElement shop : data.getAsJsonArray("shops")) {
			nextCustomerId = Math.max(nextCustomerId, shop.getAsJsonObject().get("CustomerID").getAsInt() + 1);
		}
	}

	public static BackendServer start(int port, String dataFile) throws Exception {
		String text = new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8);
		BackendServer backend = new BackendServer(JsonParser.parseString(text).getAsJsonObject());
		backend.sslContext = selfSigned();
		// Port 0 lets the system pick a free port; clients reach this server only through tunnel,
		// which reads the port back.
		backend.server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		backend.server.setHttpsConfigurator(new HttpsConfigurator(backend.sslContext));
		backend.server.createContext("/", backend);
		backend.server.start();
		backend.proxy = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
		daemon(() -> {
			// stop closes the socket, accept then throws, and this check ends the loop.
			while (!backend.proxy.isClosed()) {
				try {
					Socket client = backend.proxy.accept();
					daemon(() -> backend.tunnel(client));
				} catch (IOException e) {
					// closed by stop()
				}
			}
		});
		return backend;
	}

	// A key and certificate for the app's hosts, made by the JDK's keytool; clients trust sslContext().
	private static SSLContext selfSigned() throws Exception {
		// createTempFile only reserves a unique name; deleting the file lets keytool create a
		// fresh keystore there instead of finding an empty one.
		File store = File.createTempFile("backend", ".p12");
		store.delete();
		store.deleteOnExit();
		// A random password for this run only; it opens both the store and the key, because
		// keytool gives a PKCS12 key the store password.
		String password = Long.toHexString(new Random().nextLong());
		// keytool from the running JDK makes one RSA key pair whose certificate names the three
		// hosts as subject alternative names, so the TLS host check passes for each of them.
		Process keytool = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "keytool").toString(),
				"-genkeypair", "-alias", "backend", "-keyalg", "RSA", "-validity", "365", "-dname", "CN=backend",
				"-ext", "SAN=dns:app.example,dns:mobile.example,dns:api.example", "-storetype", "PKCS12",
				"-keystore", store.getPath(), "-storepass", password).inheritIO().start();
		// waitFor blocks until keytool ends; a nonzero exit stops start here.
		if (keytool.waitFor() != 0) {
			throw new IOException("keytool failed");
		}
		KeyStore keys = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(store)) {
			keys.load(in, password.toCharArray());
		}
		KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keyManagers.init(keys, password.toCharArray());
		TrustManagerFactory trustManagers = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		// The same store serves as trust material, so a client built from sslContext() trusts this
		// self-signed certificate.
		trustManagers.init(keys);
		SSLContext context = SSLContext.getInstance("TLS");
		context.init(keyManagers.getKeyManagers(), trustManagers.getTrustManagers(), null);
		return context;
	}

	private static void daemon(Runnable task) {
		// Daemon threads never keep the JVM alive, so proxy and tunnel threads don't hold the
		// process open at exit.
		Thread thread = new Thread(task);
		thread.setDaemon(true);
		thread.start();
	}

	// The proxy's side: CONNECT, whatever the host, opens a tunnel to the HTTPS server; nothing else is served.
	private void tunnel(Socket client) {
		// Each client gets its own connection to the HTTPS server; both sockets close when this
		// method leaves, on the 405 and early-end paths too.
		try (Socket c = client; Socket https = new Socket(InetAddress.getLoopbackAddress(), server.getAddress().getPort())) {
			InputStream in = c.getInputStream();
			StringBuilder head = new StringBuilder();
			// Reads one byte at a time up to the blank line that ends the head, so nothing after
			// it is consumed and any later bytes stay in the stream for pipe.
			while (head.indexOf("\r\n\r\n") < 0) {
				int b = in.read();
				if (b < 0) {
					return;
				}
				head.append((char) b);
			}
			OutputStream out = c.getOutputStream();
			// Any other method, such as a plain HTTP GET, gets 405, and the connection closes.
			if (!head.toString().startsWith("CONNECT ")) {
				out.write("HTTP/1.1 405 Method Not Allowed\r\nContent-Length: 0\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
				return;
			}
			out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
			// Client-to-server bytes are copied on a second thread while this one copies
			// server-to-client; when this copy ends, the try closes both sockets, which also ends
			// the other copy.
			daemon(() -> pipe(in, https));
			pipe(https.getInputStream(), c);
		} catch (IOException e) {
			// the client went away
		}
	}

	private static void pipe(InputStream from, Socket to) {
		try {
			// transferTo copies until end of stream; shutdownOutput then passes that end on as a
			// half-close while the other direction can still flow.
			from.transferTo(to.getOutputStream());
			to.shutdownOutput();
		} catch (IOException e) {
			// the other side closed
		}
	}

	public static void main(String[] args) throws Exception {
		// A non-numeric port throws NumberFormatException before anything starts.
		BackendServer backend = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080,
				args.length > 1 ? args[1] : DATA_FILE);
		System.out.println("Backend stand-in listening on 127.0.0.1:" + backend.getPort());
	}

	public int getPort() {
		return proxy.getLocalPort();
	}

	public SSLContext sslContext() {
		return sslContext;
	}

	public void stop() throws IOException {
		// Closing the proxy first ends the accept loop; stop(0) then stops the HTTPS server
		// without waiting for exchanges in progress.
		proxy.close();
		server.stop(0);
	}

	/** The last SMS code sent to this mobile and not used yet: what its owner would read on the phone. */
	public synchronized String smsCode(String mobile) {
		return smsCodes.get(mobile);
	}

	@Override
	public synchronized void handle(HttpExchange exchange) throws IOException {
		URI uri = exchange.getRequestURI();
		// Lowercasing here and on the download path below is what makes the case-insensitive
		// matching work.
		String path = uri.getPath().toLowerCase();
		Map<String, String> query = new HashMap<String, String>();
		if (uri.getRawQuery() != null) {
			// Pairs without '=' or with an empty name are dropped, and a repeated name keeps its
			// last value; only values are URL-decoded, e.g. cusId=12&x gives {cusId: 12}.
			for (String pair : uri.getRawQuery().split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
				}
			}
		}
		boolean post = "POST".equalsIgnoreCase(exchange.getRequestMethod());
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		JsonObject version = data.getAsJsonObject("version");
		byte[] answer;
		// The path of the version's DownloadUrl, whatever its host, gets Size zero bytes as the
		// package, e.g. Size 2048 sends 2048 zero bytes.
		if (path.equals(URI.create(version.get("DownloadUrl").getAsString()).getPath().toLowerCase())) {
			answer = new byte[version.get("Size").getAsInt()];
			exchange.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
		} else {
			// A POST body must be a JSON object, or parsing throws out of handle; a GET is routed
			// with an empty object.
			JsonObject json = post ? JsonParser.parseString(body).getAsJsonObject() : new JsonObject();
			JsonObject result = route(path, post, query, json);
			if (result == null) {
				// Length -1 means no body; only unknown paths get 404, while refusals come back
				// with status 200 and errcode -1.
				exchange.sendResponseHeaders(404, -1);
				exchange.close();
				return;
			}
			answer = result.toString().getBytes(StandardCharsets.UTF_8);
			exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		}
		exchange.sendResponseHeaders(200, answer.length);
		OutputStream out = exchange.getResponseBody();
		out.write(answer);
		out.close();
	}

	private JsonObject route(String path, boolean post, Map<String, String> query, JsonObject body) {
		// Matching on the path's end lets any prefix before /web/ reach the same handler; the
		// first suffix that matches wins.
		if (path.endsWith("/web/getareas.aspx")) {
			return areas(query.get("sub"), query.get("pcode"));
		} else if (path.endsWith("/web/sendverifycode.aspx")) {
			// A missing mobile reads as "" and fails the format check; a missing typeId counts as
			// 0, which skips the registered check.
			return sendCode(string(body, "mobile"), body.has("typeId") ? body.get("typeId").getAsInt() : 0);
		} else if (path.endsWith("/web/doregister.aspx")) {
			// On POST this path registers; on GET it returns what the shop with that cusId
			// registered.
			return post ? register(body) : registration(query.get("cusId"));
		} else if (path.endsWith("/web/dologin.aspx")) {
			return login(string(body, "mobile"), string(body, "vcode"));
		} else if (path.endsWith("/web/customer/messagepage.aspx")) {
			JsonObject shop = shopBy("CustomerID", query.get("cusId"));
			if (shop == null) {
				return refuse("未找到车行");
			}
			JsonObject result = ok(null);
			// The unread count sits beside errcode, not under data.
			result.add("count", shop.get("Unread"));
			return result;
		} else if (path.endsWith("/web/customer/employeepage.aspx")) {
			return customer(query.get("cusId"), query.get("eid"));
		} else if (path.endsWith("/web/checkupdate.aspx")) {
			return checkUpdate(query.get("currentVerId"));
		}
		return null;
	}

	// sub=1: the provinces; sub=2: the cities of province pcode; sub=3: the districts of city pcode
	private JsonObject areas(String sub, String pcode) {
		JsonArray list = data.getAsJsonArray("areas");
		if ("2".equals(sub) || "3".equals(sub)) {
			JsonObject parent = null;
			for (JsonElement province : list) {
				// For sub=2 the provinces are searched, for sub=3 every province's cities; the
				// last match wins, and a missing pcode matches nothing, so the request is refused.
				if ("2".equals(sub)) {
					parent = id(province, pcode) ? province.getAsJsonObject() : parent;
				} else {
					for (JsonElement city : province.getAsJsonObject().getAsJsonArray("children")) {
						parent = id(city, pcode) ? city.getAsJsonObject() : parent;
					}
				}
			}
			if (parent == null) {
				return refuse("未找到地区");
			}
			list = parent.getAsJsonArray("children");
		} else if (!"1".equals(sub)) {
			return refuse("参数错误");
		}
		JsonArray items = new JsonArray();
		for (JsonElement area : list) {
			// A copy, so removing children for the answer leaves the stored tree intact.
			JsonObject item = area.getAsJsonObject().deepCopy();
			item.remove("children");
			items.add(item);
		}
		return ok(items);
	}

	private boolean id(JsonElement area, String pcode) {
		return area.getAsJsonObject().get("ProvinceId").getAsString().equals(pcode);
	}

	// typeId 1: a login code, for a registered mobile; typeId 2: a registration code
	private JsonObject sendCode(String mobile, int typeId) {
		// Eleven digits: 1, then 3 to 9, then nine more, e.g. 13812345678 passes and 12345678901
		// fails.
		if (!mobile.matches("1[3-9]\\d{9}")) {
			return refuse("手机号格式不正确");
		}
		if (typeId == 1 && shopBy("Mobile", mobile) == null) {
			return refuse("该手机号未注册");
		}
		// Six digits with leading zeros, e.g. 42 becomes 000042.
		String code = String.format("%06d", random.nextInt(1000000));
		// Codes aren't kept by type, so a registration code also works for login, and a newer code
		// replaces the older one.
		smsCodes.put(mobile, code);
		System.out.println("SMS to " + mobile + ": " + code);
		return ok(null);
	}

	// A code is good once, for the mobile it was sent to.
	private boolean useCode(String mobile, String vcode) {
		if (vcode.isEmpty() || !vcode.equals(smsCodes.get(mobile))) {
			return false;
		}
		// Removed only on a match, so a wrong guess leaves the code valid for another try.
		smsCodes.remove(mobile);
		return true;
	}

	// A new shop, or a rejected one sent again, waits for review.
	private JsonObject register(JsonObject body) {
		String mobile = string(body, "mobile");
		JsonObject dealer = dealer(string(body, "dealerId"));
		// The code is used up before the dealer and mobile checks, so a refusal for those still
		// costs it.
		if (!useCode(mobile, string(body, "vcode"))) {
			return refuse("验证码错误");
		} else if (dealer == null) {
			return refuse("经销商不存在");
		}
		JsonObject shop = shopBy("Mobile", mobile);
		if (shop == null) {
			shop = new JsonObject();
			shop.addProperty("CustomerID", nextCustomerId++);
			shop.addProperty("Mobile", mobile);
			shop.addProperty("Unread", 0);
			shop.add("customers", new JsonArray());
			data.getAsJsonArray("shops").add(shop);
		} else if (!"0".equals(string(shop, "Status"))) {
			return refuse("该手机号已注册");
		}
		// A resubmitted shop keeps its CustomerID, Unread and customers; only these fields are
		// overwritten.
		shop.add("DealerID", dealer.get("ID"));
		shop.addProperty("ShopName", string(body, "shopName"));
		shop.addProperty("UserName", string(body, "username"));
		shop.addProperty("DetailAddr", string(body, "detailAddr"));
		shop.addProperty("Sheng", string(body, "sheng"));
		shop.addProperty("City", string(body, "city"));
		shop.addProperty("County", string(body, "county"));
		// Every registration goes back under review, and any earlier reject reason is cleared.
		shop.addProperty("Status", "-1");
		shop.addProperty("Reject", "");
		return ok(null);
	}

	private JsonObject registration(String cusId) {
		JsonObject shop = shopBy("CustomerID", cusId);
		if (shop == null) {
			return refuse("未找到注册信息");
		}
		JsonObject info = new JsonObject();
		for (String key : new String[] { "ShopName", "UserName", "Mobile", "DetailAddr", "Sheng", "City", "County" }) {
			info.add(key, shop.get(key));
		}
		// The answer spells the key DealerId, while the shop stores DealerID.
		info.add("DealerId", shop.get("DealerID"));
		info.add("DealerName", dealer(string(shop, "DealerID")).get("DealerName"));
		return ok(info);
	}

	private JsonObject login(String mobile, String vcode) {
		JsonObject shop = shopBy("Mobile", mobile);
		if (shop == null) {
			return refuse("该手机号未注册");
		} else if (!useCode(mobile, vcode)) {
			return refuse("验证码错误");
		}
		JsonObject result = new JsonObject();
		// Login succeeds for any Status, pending or rejected included; Status and Reject go back
		// with the two ids.
		for (String key : new String[] { "CustomerID", "DealerID", "Status", "Reject" }) {
			result.add(key, shop.get(key));
		}
		return ok(result);
	}

	private JsonObject customer(String cusId, String eid) {
		JsonObject shop = shopBy("CustomerID", cusId);
		if (shop != null) {
			for (JsonElement customer : shop.getAsJsonArray("customers")) {
				if (string(customer.getAsJsonObject(), "EmployeeID").equals(eid)) {
					// A copy, so the shop's CustomerID added for the answer isn't written into the
					// stored customer.
					JsonObject result = customer.getAsJsonObject().deepCopy();
					result.add("CustomerID", shop.get("CustomerID"));
					return ok(result);
				}
			}
		}
		return refuse("未找到客户");
	}

	private JsonObject checkUpdate(String currentVerId) {
		JsonObject version = data.getAsJsonObject("version").deepCopy();
		int current;
		try {
			// A missing currentVerId is null, which parseInt also rejects with
			// NumberFormatException.
			current = Integer.parseInt(currentVerId);
		} catch (NumberFormatException e) {
			return refuse("参数错误");
		}
		// Only a greater VerId is offered, e.g. VerId 5 answers current 4 and refuses current 5.
		if (version.get("VerId").getAsInt() <= current) {
			return refuse("当前已是最新版本");
		}
		// Removed from the copy only; the stored version keeps Size for the download in handle.
		version.remove("Size");
		return ok(version);
	}

	private JsonObject shopBy(String key, String value) {
		return find("shops", key, value);
	}

	private JsonObject dealer(String id) {
		return find("dealers", "ID", id);
	}

	// The first entry of the data's list whose key holds the value, or null.
	private JsonObject find(String list, String key, String value) {
		for (JsonElement entry : data.getAsJsonArray(list)) {
			// Compares text, so a numeric CustomerID 7 matches "7", a missing key matches only "",
			// and a null value matches nothing.
			if (string(entry.getAsJsonObject(), key).equals(value)) {
				return entry.getAsJsonObject();
			}
		}
		return null;
	}

	private static String string(JsonObject object, String key) {
		JsonElement value = object.get(key);
		// An absent key and JSON null both read as ""; numbers come back as their text.
		return value == null || value.isJsonNull() ? "" : value.getAsString();
	}

	private static JsonObject ok(JsonElement result) {
		JsonObject answer = new JsonObject();
		answer.addProperty("errcode", 0);
		if (result != null) {
			// With no result the answer is just {"errcode":0}, without a data key.
			answer.add("data", result);
		}
		return answer;
	}

	private static JsonObject refuse(String errmsg) {
		JsonObject answer = new JsonObject();
		answer.addProperty("errcode", -1);
		answer.addProperty("errmsg", errmsg);
		return answer;
	}
}
