/*
 * Rebuilds a scheduler entry from another entry's event listener class, trigger and description,
 * and attaches a storage type to it. Code that accepts a StorageTypeAware entry can then learn
 * where the job is kept.
 */
package web.amfscp.claim.submission.scheduler;

import com.liferay.portal.kernel.scheduler.SchedulerEntryImpl;
import com.liferay.portal.kernel.scheduler.StorageType;
import com.liferay.portal.kernel.scheduler.StorageTypeAware;

/**
 * Wraps a scheduler entry with the storage type it is scheduled under.
 */
public class StorageTypeAwareSchedulerEntryImpl extends SchedulerEntryImpl implements StorageTypeAware {

	/**
	 * The given entry is read only here, and a null entry throws NullPointerException at its first
	 * getter. The storage type is kept without checks, so a null one is returned as it was given.
	 */
	public StorageTypeAwareSchedulerEntryImpl(SchedulerEntryImpl schedulerEntryImpl, StorageType storageType) {
		super(schedulerEntryImpl.getEventListenerClass(), schedulerEntryImpl.getTrigger(), schedulerEntryImpl.getDescription());

		_storageType = storageType;
	}

	@Override
	public StorageType getStorageType() {
		return _storageType;
	}

	private final StorageType _storageType;

}
