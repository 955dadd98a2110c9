/*
 * Routes requests under /ddg by path. /download/ followed by exactly env/system/version/file
 * returns that file's bytes; a path of another shape, a name starting with a dot or a missing file
 * gets 404 with an empty body. Every other path reads an optional JSON body and answers HTTP 200
 * with a JSON envelope of success, msg and data. Unknown paths, missing versions and any exception
 * give success false with a message. Env and system folders match ignoring case, and version
 * folders must be two integers. The latest-version lookup filters by majorNum when it is positive,
 * and also by minorNum when both are positive. Reported file sizes are those of the served bytes,
 * which for "_des3" files means after encryption.
 */
package com.veltezo.ngsp.stubs;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.ObjectMapper;
import org.springframework.util.StreamUtils;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

/**
 * Stand-in for the maker's config centre: answers the client's requests from a repository folder
 * laid out env/system/major.minor/files (plain properties files), serves the files for download,
 * records data source bindings and encrypts "_des3" files with the client's DES3 rule.
 */
public class ConfigCentreHandler implements HttpHandler {

	/** IV of the DES3 rule, the same 8 characters as the client's */
	static final String KEY_IV = "ddgkeyiv";

	private final ObjectMapper mapper = new ObjectMapper();
	private final File repo;
	private final Map<String, Object> systemConfig = new LinkedHashMap<String, Object>();
	private final List<Map<String, Object>> bindings = Collections.synchronizedList(new ArrayList<Map<String, Object>>());

	public ConfigCentreHandler(File repo, String zookeeperServer, int retrySleepTimes, int maxRetries) {
		this.repo = repo;
		mapper.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
		systemConfig.put("retrySleepTimes", retrySleepTimes);
		systemConfig.put("maxRetries", maxRetries);
		systemConfig.put("zookeeperServer", zookeeperServer);
	}

	/** Bindings received on /resource/bind, oldest first */
	public List<Map<String, Object>> getBindings() {
		return bindings;
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath().substring("/ddg".length());
		try {
			byte[] body = StreamUtils.copyToByteArray(exchange.getRequestBody());
			if (path.startsWith("/download/")) {
				String[] parts = path.substring("/download/".length()).split("/");
				File file = parts.length != 4 ? null : new File(repo, parts[0] + "/" + parts[1] + "/" + parts[2] + "/" + parts[3]);
				if (file == null || parts[3].startsWith(".") || !file.isFile()) {
					send(exchange, 404, new byte[0]);
					return;
				}
				send(exchange, 200, fileBytes(file));
				return;
			}
			Map<String, Object> request = body.length == 0 ? new LinkedHashMap<String, Object>() : readMap(body);
			Object data;
			if ("/sys-config/query".equals(path)) {
				data = systemConfig;
			} else if ("/version/latest/query".equals(path)) {
				File folder = latestVersionFolder(request);
				data = folder == null ? null : version(folder);
			} else if ("/bus-config/detail/query".equals(path)) {
				File folder = versionFolder(request);
				if (folder == null) {
					answer(exchange, false, "version not found: " + request, null);
					return;
				}
				data = remoteConfig(folder, "http://" + exchange.getRequestHeaders().getFirst("Host") + "/ddg/download/");
			} else if ("/resource/bind".equals(path)) {
				bindings.add(request);
				System.out.println("[stub config centre] bound " + request);
				data = null;
			} else {
				answer(exchange, false, "unknown path " + path, null);
				return;
			}
			answer(exchange, true, null, data);
		} catch (Exception e) {
			answer(exchange, false, e.toString(), null);
		}
	}

	private File systemFolder(Map<String, Object> request) {
		File env = child(repo, (String) request.get("envName"));
		return env == null ? null : child(env, (String) request.get("systemName"));
	}

	/** Newest version of the env and system, within majorNum when given, exactly major.minor when both are */
	private File latestVersionFolder(Map<String, Object> request) {
		File system = systemFolder(request);
		File[] folders = system == null ? null : system.listFiles();
		if (folders == null) {
			return null;
		}
		int major = number(request.get("majorNum"));
		int minor = number(request.get("minorNum"));
		File latest = null;
		for (File folder : folders) {
			int[] num = magicNum(folder);
			if (num == null || (major > 0 && num[0] != major) || (major > 0 && minor > 0 && num[1] != minor)) {
				continue;
			}
			int[] best = latest == null ? null : magicNum(latest);
			if (best == null || num[0] > best[0] || (num[0] == best[0] && num[1] > best[1])) {
				latest = folder;
			}
		}
		return latest;
	}

	private File versionFolder(Map<String, Object> request) {
		File system = systemFolder(request);
		return system == null ? null : child(system, number(request.get("majorNum")) + "." + number(request.get("minorNum")));
	}

	private Map<String, Object> version(File folder) throws Exception {
		Map<String, Object> version = new LinkedHashMap<String, Object>();
		int[] num = magicNum(folder);
		version.put("envName", folder.getParentFile().getParentFile().getName());
		version.put("systemName", folder.getParentFile().getName());
		version.put("majorNum", num[0]);
		version.put("minorNum", num[1]);
		List<Map<String, Object>> fileVersions = new ArrayList<Map<String, Object>>();
		for (File file : files(folder)) {
			Map<String, Object> fileVersion = new LinkedHashMap<String, Object>();
			fileVersion.put("fileName", file.getName());
			fileVersion.put("fileSize", fileBytes(file).length);
			fileVersion.put("updateTime", file.lastModified());
			fileVersions.add(fileVersion);
		}
		version.put("fileVersions", fileVersions);
		return version;
	}

	private Map<String, Object> remoteConfig(File folder, String downloadBase) throws Exception {
		List<Map<String, Object>> configs = new ArrayList<Map<String, Object>>();
		for (File file : files(folder)) {
			Properties properties = new Properties();
			InputStreamReader reader = new InputStreamReader(Files.newInputStream(file.toPath()), "UTF-8");
			try {
				properties.load(reader);
			} finally {
				reader.close();
			}
			byte[] data = mapper.writeValueAsBytes(properties);
			Map<String, Object> config = new LinkedHashMap<String, Object>();
			config.put("fileName", file.getName());
			config.put("fileSize", fileBytes(file).length);
			config.put("updateTime", file.lastModified());
			config.put("downloadUrl", downloadBase + relative(file));
			config.put("downloadBackUpUrl", downloadBase + relative(file));
			config.put("data", isEncrypted(file) ? encrypt(file, data) : data);
			configs.add(config);
		}
		Map<String, Object> remoteConfig = new LinkedHashMap<String, Object>();
		remoteConfig.put("downloadMode", "SYNC");
		remoteConfig.put("configs", configs);
		return remoteConfig;
	}

	/** The bytes a client downloads: the file itself, DES3-encrypted for "_des3" names */
	private byte[] fileBytes(File file) throws Exception {
		byte[] bytes = Files.readAllBytes(file.toPath());
		return isEncrypted(file) ? encrypt(file, bytes) : bytes;
	}

	private static boolean isEncrypted(File file) {
		return file.getName().contains("_des3");
	}

	/** DESede/CBC/PKCS5Padding; key = first 24 characters of the hex MD5 of env.system.major.minor/fileName */
	private static byte[] encrypt(File file, byte[] plain) throws Exception {
		File folder = file.getParentFile();
		String source = folder.getParentFile().getParentFile().getName().toLowerCase() + "."
				+ folder.getParentFile().getName().toLowerCase() + "." + folder.getName() + "/" + file.getName();
		StringBuilder hex = new StringBuilder();
		for (byte b : MessageDigest.getInstance("MD5").digest(source.getBytes("UTF-8"))) {
			hex.append(String.format("%02x", b));
		}
		Cipher cipher = Cipher.getInstance("DESede/CBC/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE,
				SecretKeyFactory.getInstance("DESede").generateSecret(new DESedeKeySpec(hex.substring(0, 24).getBytes("UTF-8"))),
				new IvParameterSpec(KEY_IV.getBytes("UTF-8")));
		return cipher.doFinal(plain);
	}

	private String relative(File file) {
		File folder = file.getParentFile();
		return folder.getParentFile().getParentFile().getName() + "/" + folder.getParentFile().getName() + "/" + folder.getName() + "/"
				+ file.getName();
	}

	private static List<File> files(File folder) {
		List<File> files = new ArrayList<File>();
		File[] all = folder.listFiles();
		for (File file : all == null ? new File[0] : all) {
			if (file.isFile() && !file.getName().startsWith(".")) {
				files.add(file);
			}
		}
		return files;
	}

	/** The sub-folder whose name equals the given one, ignoring case */
	private static File child(File parent, String name) {
		File[] children = name == null ? null : parent.listFiles();
		for (File child : children == null ? new File[0] : children) {
			if (child.isDirectory() && child.getName().equalsIgnoreCase(name)) {
				return child;
			}
		}
		return null;
	}

	private static int[] magicNum(File folder) {
		String[] parts = folder.getName().split("\\.");
		if (!folder.isDirectory() || parts.length != 2) {
			return null;
		}
		try {
			return new int[] { Integer.parseInt(parts[0]), Integer.parseInt(parts[1]) };
		} catch (NumberFormatException e) {
			return null;
		}
	}

	private static int number(Object value) {
		return value instanceof Number ? ((Number) value).intValue() : -1;
	}

	@SuppressWarnings("unchecked")
	private Map<String, Object> readMap(byte[] body) throws IOException {
		return mapper.readValue(body, Map.class);
	}

	private void answer(HttpExchange exchange, boolean success, String msg, Object data) throws IOException {
		Map<String, Object> envelope = new LinkedHashMap<String, Object>();
		envelope.put("success", success);
		envelope.put("msg", msg);
		envelope.put("data", data);
		exchange.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
		send(exchange, 200, mapper.writeValueAsBytes(envelope));
	}

	private static void send(HttpExchange exchange, int status, byte[] bytes) throws IOException {
		exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}
}
