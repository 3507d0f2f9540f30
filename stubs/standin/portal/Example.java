/*
 * Stand-in (not part of the module): the example. Runs a script of steps against the portal
 * stand-in and prints what each step gave back. One step a line, "#" starts a comment:
 *   login SCREENNAME
 *   page URL
 *   resource PORTLET RESOURCEID name=value ...
 *   action PORTLET ACTIONNAME name=value ... name=@FILE (an upload)
 *   otp (the OTP code waiting for the signed-in user, as otpCode)
 *   age CLAIMNO DAYS (the claim was made DAYS days ago)
 *   schedule
 *   call CLASS METHOD argument ...
 * ${name} stands for a value printed by an earlier step: a request attribute, a key of a
 * JSON body, the redirect or otpCode. A value with spaces goes in double quotes; a
 * ${name} stays one value.
 */
package standin.portal;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

import svc.amfscp.otp.model.OtpConfirmation;
import svc.amfscp.otp.service.OtpConfirmationLocalServiceUtil;

/**
 * Reads the script line by line, splits each line into words with quoted parts kept together,
 * fills in ${name} values and runs the step. Values a step prints are kept for later lines. A
 * failed step is counted and the run goes on. The process exits with status 1 if any step failed,
 * or 2 on wrong arguments.
 */
public class Example {

	public static void main(String[] args) throws Exception {
		if (args.length != 2) {
			System.err.println("Usage: Example DATAFILE SCRIPTFILE");

			System.exit(2);
		}

		Portal.start(new File(args[0]));

		System.out.println("Deployed; scheduler listener " + Portal.scheduledListener() + " with cron " + Portal.cronExpression());

		Map<String, String> values = new HashMap<>();
		int failures = 0;

		for (String line : Files.readAllLines(new File(args[1]).toPath(), StandardCharsets.UTF_8)) {
			line = line.trim();

			if (line.isEmpty() || line.startsWith("#")) {
				continue;
			}

			System.out.println("> " + line);

			try {
				List<String> words = new ArrayList<>();

				for (String word : _words(line)) {
					words.add(_substitute(word, values));
				}

				_step(words, values);
			}
			catch (Exception e) {
				failures++;

				System.out.println("  FAILED: " + e);
			}
		}

		System.out.println((failures == 0) ? "All steps ran" : failures + " steps failed");

		if (failures > 0) {
			System.exit(1);
		}
	}

	private static void _keep(Result result, Map<String, String> values) throws Exception {
		for (Map.Entry<String, Object> entry : result.attributes.entrySet()) {
			values.put(entry.getKey(), Result.text(entry.getValue()));
		}

		if ((result.body != null) && result.body.trim().startsWith("{")) {
			JSONObject jsonObject = new JSONObject(result.body.trim());

			for (String key : JSONObject.getNames(jsonObject)) {
				values.put(key, String.valueOf(jsonObject.get(key)));
			}
		}

		if (result.redirect != null) {
			values.put("redirect", result.redirect);
		}
	}

	private static void _step(List<String> words, Map<String, String> values) throws Exception {
		String command = words.get(0);

		Map<String, String> params = new LinkedHashMap<>();
		Map<String, File> uploads = new LinkedHashMap<>();

		for (String word : words.subList(Math.min(3, words.size()), words.size())) {
			String[] parts = word.split("=", 2);

			if ((parts.length == 2) && parts[1].startsWith("@")) {
				uploads.put(parts[0], new File(parts[1].substring(1)));
			}
			else if (parts.length == 2) {
				params.put(parts[0], parts[1]);
			}
		}

		Result result = null;

		switch (command) {
			case "login":
				Portal.signIn(words.get(1));

				System.out.println("  signed in: " + words.get(1) + " (userId " + Portal.userId() + ")");

				return;
			case "page":
				result = Portal.openPage(words.get(1));

				break;
			case "resource":
				result = Portal.resource(words.get(1), words.get(2), params);

				break;
			case "action":
				result = Portal.action(words.get(1), words.get(2), params, uploads);

				break;
			case "otp":
				OtpConfirmation otpConfirmation = OtpConfirmationLocalServiceUtil.findByUserStatus(Portal.userId(), "DRAFT");

				if (otpConfirmation == null) {
					throw new IllegalStateException("No OTP waits for user " + Portal.userId());
				}

				values.put("otpCode", otpConfirmation.getOtpCode());

				System.out.println("  otpCode: " + otpConfirmation.getOtpCode());

				return;
			case "age":
				Object claim = Portal.call(_CLAIM_SERVICE, "findByClaimNo", words.get(1));

				Calendar calendar = Calendar.getInstance();

				calendar.add(Calendar.DATE, -Integer.parseInt(words.get(2)));

				claim.getClass().getMethod("setCreateDate", Date.class).invoke(claim, calendar.getTime());

				Portal.call(_CLAIM_SERVICE, "updateClaimSubmission", claim);

				System.out.println("  claim " + words.get(1) + " made " + calendar.getTime());

				return;
			case "schedule":
				result = Portal.fireScheduler();

				System.out.println("  fired " + Portal.scheduledListener() + " (cron " + Portal.cronExpression() + ")");

				break;
			case "call":
				int mark = Outbox.mark();

				Object returned = Portal.call(words.get(1), words.get(2), words.subList(3, words.size()).toArray());

				System.out.println("  returned: " + Result.text(returned));

				result = new Result();

				result.outbox.addAll(Outbox.since(mark));

				break;
			default:
				throw new IllegalArgumentException("Unknown step " + command);
		}

		System.out.print(result);

		_keep(result, values);
	}

	private static String _substitute(String word, Map<String, String> values) {
		Matcher matcher = _variable.matcher(word);
		StringBuffer sb = new StringBuffer();

		while (matcher.find()) {
			if (!values.containsKey(matcher.group(1))) {
				throw new IllegalArgumentException("No value ${" + matcher.group(1) + "} printed yet");
			}

			matcher.appendReplacement(sb, Matcher.quoteReplacement(values.get(matcher.group(1))));
		}

		return matcher.appendTail(sb).toString();
	}

	private static List<String> _words(String line) {
		List<String> words = new ArrayList<>();
		StringBuilder sb = new StringBuilder();
		boolean quoted = false;
		boolean word = false;

		for (char c : (line + " ").toCharArray()) {
			if (c == '"') {
				quoted = !quoted;
				word = true;
			}
			else if (Character.isWhitespace(c) && !quoted) {
				if (word || (sb.length() > 0)) {
					words.add(sb.toString());
					sb.setLength(0);
				}

				word = false;
			}
			else {
				sb.append(c);
			}
		}

		return words;
	}

	private static final String _CLAIM_SERVICE = "svc.amfscp.claim.submission.service.ClaimSubmissionLocalServiceUtil";

	private static final Pattern _variable = Pattern.compile("\\$\\{([^}]+)\\}");

}
