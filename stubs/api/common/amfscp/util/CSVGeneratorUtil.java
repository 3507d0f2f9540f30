/*
 * Stand-in (not part of the module): the CSV export of the maker's common API module. The
 * header holds the row class's properties in declaration order, each line one row, every
 * value double-quoted and read through its getter.
 */
package api.common.amfscp.util;

import java.io.IOException;
import java.io.PrintWriter;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

import javax.portlet.ResourceResponse;

public class CSVGeneratorUtil {

	public static void exportCSV(String fileName, List<Object> rows, ResourceResponse resourceResponse)
		throws IOException {

		resourceResponse.setContentType("text/csv");
		resourceResponse.setCharacterEncoding("UTF-8");
		resourceResponse.setProperty("Content-Disposition", "attachment; filename=\"" + fileName + "\"");

		StringBuilder sb = new StringBuilder();

		if (!rows.isEmpty()) {
			List<Field> fields = new ArrayList<>();

			for (Field field : rows.get(0).getClass().getDeclaredFields()) {
				if (!Modifier.isStatic(field.getModifiers())) {
					fields.add(field);
				}
			}

			for (int i = 0; i < fields.size(); i++) {
				sb.append((i > 0) ? "," : "");
				sb.append(_quote(fields.get(i).getName()));
			}

			sb.append("\n");

			for (Object row : rows) {
				for (int i = 0; i < fields.size(); i++) {
					sb.append((i > 0) ? "," : "");
					sb.append(_quote(_value(row, fields.get(i))));
				}

				sb.append("\n");
			}
		}

		PrintWriter writer = resourceResponse.getWriter();

		writer.print(sb);
		writer.flush();
	}

	private static String _quote(String value) {
		return "\"" + value.replace("\"", "\"\"") + "\"";
	}

	private static String _value(Object row, Field field) throws IOException {
		String name = field.getName();
		String suffix = Character.toUpperCase(name.charAt(0)) + name.substring(1);

		try {
			Method getter;

			try {
				getter = row.getClass().getMethod("get" + suffix);
			}
			catch (NoSuchMethodException nsme) {
				getter = row.getClass().getMethod("is" + suffix);
			}

			Object value = getter.invoke(row);

			return (value != null) ? String.valueOf(value) : "";
		}
		catch (ReflectiveOperationException roe) {
			throw new IOException("No getter for " + name + " in " + row.getClass().getName(), roe);
		}
	}

}
