/*
 * Stand-in (not part of the module): the JSON data file that holds what the outside
 * systems know (users, loyalty accounts and policies, products, parameter groups and
 * the back-end records of each policy). The stand-ins in stubs/ read it from here.
 */
package standin.portal;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.json.JSONArray;
import org.json.JSONObject;

public class DataFile {

	public static synchronized void load(File file) throws Exception {
		_data = new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
	}

	public static JSONObject get() {
		if (_data == null) {
			throw new IllegalStateException("No data file loaded");
		}

		return _data;
	}

	public static JSONArray array(String name) {
		JSONArray array = get().optJSONArray(name);

		return array != null ? array : new JSONArray();
	}

	public static JSONObject user(String screenName) {
		JSONArray users = array("users");

		for (int i = 0; i < users.length(); i++) {
			JSONObject user = users.optJSONObject(i);

			if (user.optString("screenName").equals(screenName)) {
				return user;
			}
		}

		return null;
	}

	public static JSONObject userById(long userId) {
		JSONArray users = array("users");

		for (int i = 0; i < users.length(); i++) {
			JSONObject user = users.optJSONObject(i);

			if (user.optLong("userId") == userId) {
				return user;
			}
		}

		return null;
	}

	public static JSONObject policy(String policyNo) {
		JSONObject policies = get().optJSONObject("policies");

		if ((policies == null) || (policyNo == null)) {
			return null;
		}

		return policies.optJSONObject(policyNo);
	}

	private static JSONObject _data;

}
