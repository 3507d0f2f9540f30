/*
 * Stand-in (not part of the module): the parameter model of the maker's parameter
 * maintenance module: code, value and a name per language.
 */
package svc.amfs.parameter.maintenance.model;

import java.util.Map;

public class ParameterMaintenance {

	public ParameterMaintenance(long parameterMaintenanceId, long parameterMaintenanceGroupId, long groupId, String paramCode,
		String paramValue, Map<String, String> names) {

		_parameterMaintenanceId = parameterMaintenanceId;
		_parameterMaintenanceGroupId = parameterMaintenanceGroupId;
		_groupId = groupId;
		_paramCode = paramCode;
		_paramValue = paramValue;
		_names = names;
	}

	public long getPrimaryKey() {
		return _parameterMaintenanceId;
	}

	public long getParameterMaintenanceGroupId() {
		return _parameterMaintenanceGroupId;
	}

	public long getGroupId() {
		return _groupId;
	}

	public String getParamCode() {
		return _paramCode;
	}

	public String getParamValue() {
		return _paramValue;
	}

	/**
	 * The name in that language, else the default (en_US) one, else "".
	 */
	public String getParamName(String languageId) {
		String name = _names.get(languageId);

		if (name == null) {
			name = _names.get(_DEFAULT_LANGUAGE_ID);
		}

		return (name != null) ? name : "";
	}

	private static final String _DEFAULT_LANGUAGE_ID = "en_US";

	private final long _groupId;
	private final Map<String, String> _names;
	private final String _paramCode;
	private final String _paramValue;
	private final long _parameterMaintenanceGroupId;
	private final long _parameterMaintenanceId;

}
