/*
 * Stand-in (not part of the module): what one step through the portal stand-in gave back.
 */
package standin.portal;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

public class Result {

	/**
	 * The request attributes that the code set, by name.
	 */
	public final Map<String, Object> attributes = new LinkedHashMap<>();

	/**
	 * The response body of a resource, or null.
	 */
	public String body;

	public String contentType;

	/**
	 * The SessionErrors keys of the portlet at the end of the step.
	 */
	public final Set<String> errors = new TreeSet<>();

	/**
	 * The SessionMessages keys of the portlet at the end of the step.
	 */
	public final Set<String> messages = new TreeSet<>();

	/**
	 * The outbox entries that the step wrote.
	 */
	public final List<File> outbox = new ArrayList<>();

	/**
	 * The redirect URL: the servlet response's, else the action response's; null for none.
	 */
	public String redirect;

	/**
	 * The render parameters that an action set.
	 */
	public final Map<String, List<String>> renderParameters = new LinkedHashMap<>();

	/**
	 * The view (JSP path) that the portlet included, or null.
	 */
	public String view;

	/**
	 * A value as text; an object with no toString of its own shows its getters.
	 */
	public static String text(Object value) {
		if ((value == null) || (value instanceof String) || (value instanceof Number) || (value instanceof Boolean)) {
			return String.valueOf(value);
		}
		else if (value instanceof Collection) {
			List<String> texts = new ArrayList<>();

			for (Object element : (Collection<?>)value) {
				texts.add(text(element));
			}

			return texts.toString();
		}

		try {
			if (value.getClass().getMethod("toString").getDeclaringClass() != Object.class) {
				return value.toString();
			}

			Map<String, String> getters = new LinkedHashMap<>();

			for (Method method : value.getClass().getMethods()) {
				if (method.getName().startsWith("get") && (method.getParameterCount() == 0) &&
					(method.getDeclaringClass() != Object.class)) {

					getters.put(
						Character.toLowerCase(method.getName().charAt(3)) + method.getName().substring(4),
						String.valueOf(method.invoke(value)));
				}
			}

			return getters.toString();
		}
		catch (Exception e) {
			return value.toString();
		}
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();

		if (redirect != null) {
			sb.append("  redirect: ").append(redirect).append('\n');
		}

		if (view != null) {
			sb.append("  view: ").append(view).append('\n');
		}

		for (Map.Entry<String, Object> entry : attributes.entrySet()) {
			sb.append("  attribute ").append(entry.getKey()).append(" = ").append(text(entry.getValue())).append('\n');
		}

		if ((redirect == null) && !renderParameters.isEmpty()) {
			sb.append("  render parameters: ").append(renderParameters).append('\n');
		}

		if ((body != null) && !body.isEmpty()) {
			sb.append("  body").append((contentType != null) ? " (" + contentType + ")" : "").append(": ").append(body.trim()).append('\n');
		}

		if (!messages.isEmpty()) {
			sb.append("  session messages: ").append(messages).append('\n');
		}

		if (!errors.isEmpty()) {
			sb.append("  session errors: ").append(errors).append('\n');
		}

		for (File file : outbox) {
			sb.append("  outbox: ").append(file.getName()).append(" (").append(file.length()).append(" bytes)").append('\n');
		}

		return sb.toString();
	}

}
