/*
 * Stand-in (not part of the module): the parameter service of the maker's parameter
 * maintenance module, read from the data file's parameterGroups. A parameter's key is
 * group key * 1000 + its position in the group (1, 2, ...).
 */
package svc.amfs.parameter.maintenance.service;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import standin.portal.DataFile;

import svc.amfs.parameter.maintenance.model.ParameterMaintenance;

public class ParameterMaintenanceLocalServiceUtil {

	/**
	 * The parameter of that code in the group (key and site group), or null.
	 */
	public static ParameterMaintenance findByCode(long parameterMaintenanceGroupId, long groupId, String code) {
		for (ParameterMaintenance parameter : findByParameterMaintenanceGroupIdAndParamCode(parameterMaintenanceGroupId, code)) {
			if (parameter.getGroupId() == groupId) {
				return parameter;
			}
		}

		return null;
	}

	public static List<ParameterMaintenance> findByParameterMaintenanceGroupIdAndParamCode(long parameterMaintenanceGroupId, String code) {
		List<ParameterMaintenance> parameters = new ArrayList<>();

		for (ParameterMaintenance parameter : findByGroupId(parameterMaintenanceGroupId)) {
			if (parameter.getParamCode().equals(code)) {
				parameters.add(parameter);
			}
		}

		return parameters;
	}

	/**
	 * Every parameter of the group with that key.
	 */
	public static List<ParameterMaintenance> findByGroupId(long parameterMaintenanceGroupId) {
		List<ParameterMaintenance> parameters = new ArrayList<>();

		JSONArray groups = DataFile.array("parameterGroups");

		if ((parameterMaintenanceGroupId < 1) || (parameterMaintenanceGroupId > groups.length())) {
			return parameters;
		}

		JSONArray items = groups.optJSONObject((int)parameterMaintenanceGroupId - 1).optJSONArray("parameters");

		for (int i = 0; (items != null) && (i < items.length()); i++) {
			JSONObject item = items.optJSONObject(i);

			Map<String, String> names = new HashMap<>();

			JSONObject namesObject = item.optJSONObject("names");

			if (namesObject != null) {
				Iterator<?> keys = namesObject.keys();

				while (keys.hasNext()) {
					String languageId = (String)keys.next();

					names.put(languageId, namesObject.optString(languageId));
				}
			}

			parameters.add(
				new ParameterMaintenance(
					parameterMaintenanceGroupId * 1000 + i + 1, parameterMaintenanceGroupId, DataFile.get().optLong("groupId"),
					item.optString("code"), item.optString("value"), names));
		}

		return parameters;
	}

}
