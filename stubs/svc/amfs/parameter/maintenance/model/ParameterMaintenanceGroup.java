/*
 * Stand-in (not part of the module): the parameter group model of the maker's parameter
 * maintenance module. Its key is its position in the data file's parameterGroups (1, 2, ...).
 */
package svc.amfs.parameter.maintenance.model;

public class ParameterMaintenanceGroup {

	public ParameterMaintenanceGroup(long parameterMaintenanceGroupId, long groupId) {
		_parameterMaintenanceGroupId = parameterMaintenanceGroupId;
		_groupId = groupId;
	}

	public long getPrimaryKey() {
		return _parameterMaintenanceGroupId;
	}

	public long getParameterMaintenanceGroupId() {
		return _parameterMaintenanceGroupId;
	}

	public long getGroupId() {
		return _groupId;
	}

	private final long _groupId;
	private final long _parameterMaintenanceGroupId;

}
