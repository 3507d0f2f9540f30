/*
 * Stand-in (not part of the module): the parameter group service of the maker's parameter
 * maintenance module, read from the data file's parameterGroups.
 */
package svc.amfs.parameter.maintenance.service;

import org.json.JSONArray;
import org.json.JSONObject;

import standin.portal.DataFile;

import svc.amfs.parameter.maintenance.model.ParameterMaintenanceGroup;

public class ParameterMaintenanceGroupLocalServiceUtil {

	/**
	 * The group with that code, or null.
	 */
	public static ParameterMaintenanceGroup findByCode(String code) {
		JSONArray groups = DataFile.array("parameterGroups");

		for (int i = 0; i < groups.length(); i++) {
			JSONObject group = groups.optJSONObject(i);

			if (group.optString("code").equals(code)) {
				return new ParameterMaintenanceGroup(i + 1, DataFile.get().optLong("groupId"));
			}
		}

		return null;
	}

}
