/*
 * Runs a scheduled job that deletes claim drafts older than a configurable number of days, along
 * with their document rows, stored files and per-claim folder. activate builds a cron trigger from
 * the component property claim.housekeeping.cron.expression and registers this listener on the
 * scheduler dispatch destination. deactivate unschedules and unregisters it, and the _initialized
 * flag lets a configuration change re-run activate without leaving the earlier registration in
 * place. Each firing calls doReceive, which writes an audit record before each database delete.
 */
package web.amfscp.claim.submission.scheduler;

import api.common.amfscp.util.DateUtil;
import api.common.amfscp.util.DocumentMediaUtil;

import com.liferay.portal.kernel.log.Log;
import com.liferay.portal.kernel.log.LogFactoryUtil;
import com.liferay.portal.kernel.messaging.BaseMessageListener;
import com.liferay.portal.kernel.messaging.DestinationNames;
import com.liferay.portal.kernel.messaging.Message;
import com.liferay.portal.kernel.module.framework.ModuleServiceLifecycle;
import com.liferay.portal.kernel.repository.model.FileEntry;
import com.liferay.portal.kernel.repository.model.Folder;
import com.liferay.portal.kernel.scheduler.SchedulerEngineHelper;
import com.liferay.portal.kernel.scheduler.SchedulerEntryImpl;
import com.liferay.portal.kernel.scheduler.SchedulerException;
import com.liferay.portal.kernel.scheduler.StorageType;
import com.liferay.portal.kernel.scheduler.StorageTypeAware;
import com.liferay.portal.kernel.scheduler.Trigger;
import com.liferay.portal.kernel.scheduler.TriggerFactory;
import com.liferay.portal.kernel.service.ServiceContext;
import com.liferay.portal.kernel.util.GetterUtil;
import com.liferay.portal.kernel.util.Validator;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.osgi.service.component.annotations.Activate;
import org.osgi.service.component.annotations.Component;
import org.osgi.service.component.annotations.Deactivate;
import org.osgi.service.component.annotations.Modified;
import org.osgi.service.component.annotations.Reference;

import svc.amfs.parameter.maintenance.model.ParameterMaintenance;
import svc.amfs.parameter.maintenance.model.ParameterMaintenanceGroup;
import svc.amfs.parameter.maintenance.service.ParameterMaintenanceGroupLocalServiceUtil;
import svc.amfs.parameter.maintenance.service.ParameterMaintenanceLocalServiceUtil;
import svc.amfscp.audittrail.dto.AuditTrailDto;
import svc.amfscp.audittrail.service.AuditTrailLocalServiceUtil;
import svc.amfscp.claim.submission.model.ClaimDocument;
import svc.amfscp.claim.submission.model.ClaimSubmission;
import svc.amfscp.claim.submission.service.ClaimDocumentLocalServiceUtil;
import svc.amfscp.claim.submission.service.ClaimSubmissionLocalServiceUtil;

import web.amfscp.claim.submission.constants.ClaimSubmissionConstants;

/**
 * The Quartz expression in this property fires at 00:02:00 every day. immediate activates the
 * component as soon as its references are satisfied.
 */
@Component(
	immediate = true,
	property = {
		"claim.housekeeping.cron.expression=0 2 0 1/1 * ? *"
	},
	service = DraftHousekeepingListener.class
)
public class DraftHousekeepingListener extends BaseMessageListener {

	private static final Log log = LogFactoryUtil.getLog(DraftHousekeepingListener.class);

	// Number of days a draft may age when the parameter is missing or not an integer.
	public static final int DEFAULT_EXPIRY_DAY = 7;
	
	// Used only when the cron property is absent. It fires daily at midnight.
	private static final String _DEFAULT_CRON_EXPRESSION = "0 0 0 * * ?";
	
	@Override
	protected void doReceive(Message message) throws Exception {
		log.info("doReceive - HOUSEKEEPING DRAFT CLAIM is starting");

		// The default stays in force if the parameter group or entry is missing or its value fails
		// to parse.
		int expiryDay = DEFAULT_EXPIRY_DAY;
		try {
			String codeGroup = ClaimSubmissionConstants.PARAMETER_GROUP_DRAFT_SCHEDULER;
			// get parameter code group CLAIM HOUSEKEEPING SCHEDULER
			ParameterMaintenanceGroup housekeepingGroup = ParameterMaintenanceGroupLocalServiceUtil.findByCode(codeGroup);
			if (Validator.isNull(housekeepingGroup)) {
				log.warn("Parameter Group with code : " + codeGroup + " not found");
			} else {
				// get draft expiry day parameter
				List<ParameterMaintenance> expiryDayParams = ParameterMaintenanceLocalServiceUtil.findByParameterMaintenanceGroupIdAndParamCode(housekeepingGroup.getParameterMaintenanceGroupId(), ClaimSubmissionConstants.PARAMETER_CLAIM_DRAFT_EXPIRY_DAY);
				// When several entries share the code, only the first returned is used.
				if (Validator.isNotNull(expiryDayParams) && expiryDayParams.size() > 0) {
					try {
						expiryDay = Integer.parseInt(expiryDayParams.get(0).getParamValue());
					} catch (Exception e) {
						// invalid value keeps the default expiry day
					}
				} else {
					log.warn("Parameter with code : CLAIM-DRAFT-EXPIRY-DAY not found");
				}
			}

			// With the default of 7, the cutoff is seven days before the value
			// DateUtil.getTodayDate returns.
			Calendar expiredDate = DateUtil.getTodayDate();
			expiredDate.add(Calendar.DATE, -1 * (expiryDay));
			SimpleDateFormat dateTime = new SimpleDateFormat("dd MMM yyyy HH:mm:ss");
			log.info("doReceive - expiredDate: " + dateTime.format(expiredDate.getTime()));
			
			FileEntry fileEntry = null;
			ServiceContext serviceContext = null;
			Folder parentFolder = null;
			Folder claimFolder = null;
			
			// DRAFT claims are queried against the cutoff date. Each claim returned is deleted
			// below, whether or not it has documents.
			List<ClaimSubmission> expiredDraftList = ClaimSubmissionLocalServiceUtil.getListClaimByStatus(null, expiredDate.getTime(), -1, -1, "DRAFT");
			if (Validator.isNotNull(expiredDraftList) && expiredDraftList.size() > 0) {
				log.info("doReceive - there are " + expiredDraftList.size() + " expired claim draft.");
				for (ClaimSubmission claim : expiredDraftList) {
					log.info("doReceive - claimNo: " + claim.getClaimNo() + ", policyNo: " + claim.getPolicyNo() + ", createdDate: " + dateTime.format(claim.getCreateDate()));
					List<ClaimDocument> documentList = ClaimDocumentLocalServiceUtil.findByClaimSubmissionId(claim.getClaimSubmissionId());
					if (Validator.isNotNull(documentList) && documentList.size() > 0) {
						log.info("doReceive - there are " + documentList.size() + " documents found.");
						// delete document
						for (ClaimDocument doc : documentList) {
							log.debug("doReceive - docId: " + doc.getFileDocumentId() + ", code: " + doc.getDocumentCode());
							// A non-positive file id means no stored file, so only the row and its
							// audit record are removed.
							if (doc.getFileDocumentId() > 0) {
								fileEntry = DocumentMediaUtil.getFileById(doc.getFileDocumentId());
								if (Validator.isNotNull(fileEntry)) {
									log.info("doReceive - file id: " + fileEntry.getFileEntryId() + ", name: " + fileEntry.getFileName());
									// delete file repository
									DocumentMediaUtil.deleteFiles(doc.getFileDocumentId());
								}
							}
							// save to audit trail
							AuditTrailDto dto = new AuditTrailDto();
							// Audit records from this job carry company and group 0 and portlet id
							// "listener", since no request context exists.
							dto.setCompanyId(0);
							dto.setGroupId(0);
							dto.setPortletId("listener");
							AuditTrailLocalServiceUtil.saveAuditTrail(dto, ClaimDocument.class.getSimpleName(), String.valueOf(doc.getPrimaryKey()), doc, "DELETE");
							// delete from db
							ClaimDocumentLocalServiceUtil.deleteClaimDocument(doc);
						}
						
						// The context takes group, company and user from the claim so the folder
						// lookups run in the claim's own site.
						serviceContext = new ServiceContext(); 
						serviceContext.setScopeGroupId(claim.getGroupId());
						serviceContext.setCompanyId(claim.getCompanyId());
						serviceContext.setUserId(claim.getCreateBy());
						// find parent folder CLAIM_SUBMISSION 
						parentFolder = DocumentMediaUtil.checkFolder(0, "CLAIM_SUBMISSION", serviceContext.getScopeGroupId(), serviceContext.getUserId(), serviceContext);
						// find claimNo folder inside claim submission folder
						claimFolder = DocumentMediaUtil.findFolder(parentFolder.getFolderId(), claim.getClaimNo(), serviceContext.getScopeGroupId());
						if (Validator.isNotNull(claimFolder)) {
							log.info("doReceive - delete claimFolder id: " + claimFolder.getFolderId() + ", name: " + claimFolder.getName());
							try {
								// A failed folder delete is logged and does not stop the claim row
								// from being deleted.
								DocumentMediaUtil.deleteFolder("/CLAIM_SUBMISSION/"+claim.getClaimNo(), claim.getClaimNo(), claim.getGroupId(), claim.getCreateBy(), serviceContext);
							} catch (Exception e) {
								log.warn("doReceive - folder: " + claimFolder.getName() + " is not found.");
							}
						} else {
							log.info("doReceive - folder " + claim.getClaimNo() + " is not found, so won't be delete.");
						}
					}
					// save to audit trail
					AuditTrailDto dto = new AuditTrailDto();
					dto.setCompanyId(0);
					dto.setGroupId(0);
					dto.setPortletId("listener");
					AuditTrailLocalServiceUtil.saveAuditTrail(dto, ClaimSubmission.class.getSimpleName(), String.valueOf(claim.getPrimaryKey()), claim, "DELETE EXPIRED CLAIM DRAFT");
					// delete from db
					ClaimSubmissionLocalServiceUtil.deleteClaimSubmission(claim);
				}
			}
			
		} catch (Exception e) {
			// Any other exception ends the run for the remaining claims. Claims already handled
			// stay deleted, and the rest are retried on the next firing.
			log.error("doReceive - error: " + e.getMessage(), e);
		}
		
		log.info("doReceive - HOUSEKEEPING DRAFT CLAIM is done");
	}

    // Runs on activation and again on each configuration change. The job name and group are both
    // the listener class name.
    @Activate
    @Modified
    protected void activate(Map<String, Object> properties)
        throws SchedulerException {

    	log.info(" started activating");
    	
        String cronExpression = GetterUtil.getString(
            properties.get("claim.housekeeping.cron.expression"),
            _DEFAULT_CRON_EXPRESSION);

		String listenerClass = getClass().getName();

		Trigger jobTrigger = _triggerFactory.createTrigger(
			listenerClass ,listenerClass, new Date(), null, cronExpression);

		_schedulerEntryImpl = new SchedulerEntryImpl(listenerClass, jobTrigger, "");

		// The entry is wrapped to request PERSISTED storage. getStorageType reads this back when
		// unscheduling.
		_schedulerEntryImpl = new StorageTypeAwareSchedulerEntryImpl(_schedulerEntryImpl,
				StorageType.PERSISTED);

		// On a re-run, the previous job is unscheduled and the listener unregistered first.
		// _schedulerEntryImpl already holds the new entry here, which has the same job name and
		// group.
		if (_initialized) {
			deactivate();
		}

		_schedulerEngineHelper.register(
				this, _schedulerEntryImpl, DestinationNames.SCHEDULER_DISPATCH);

		_initialized = true;
		
		log.info("activated Draft Housekeeping Listener");
	}
    
    @Deactivate
    protected void deactivate() {
		// Does nothing when activate never completed, so a repeated call is harmless.
		if (_initialized) {
			try {
				_schedulerEngineHelper.unschedule(
					_schedulerEntryImpl, getStorageType());
			} catch (SchedulerException schedulerException) {
				if (log.isWarnEnabled()) {
					log.warn("Unable to unschedule trigger", schedulerException);
				}
			}

			_schedulerEngineHelper.unregister(this);
		}

		_initialized = false;
	}
    
    // Falls back to MEMORY_CLUSTERED when the entry does not report a storage type.
    protected StorageType getStorageType() {
		if (_schedulerEntryImpl instanceof StorageTypeAware) {
			StorageTypeAware storageTypeAware =
				(StorageTypeAware)_schedulerEntryImpl;

			return storageTypeAware.getStorageType();
		}

		return StorageType.MEMORY_CLUSTERED;
	}
    
    // This mandatory reference with an empty body holds activation until the portal has finished
    // initializing.
    @Reference(
			target = "(module.service.lifecycle=portal.initialized)",
			unbind = "-"
		)
		protected void setModuleServiceLifecycle(
			ModuleServiceLifecycle moduleServiceLifecycle) {
		}

		@Reference(unbind = "-")
		protected void setTriggerFactory(TriggerFactory triggerFactory) {
			_triggerFactory = triggerFactory;
		}

		@Reference(unbind = "-")
		protected void setSchedulerEngineHelper(
			SchedulerEngineHelper schedulerEngineHelper) {

			_schedulerEngineHelper = schedulerEngineHelper;
		}

		// Volatile, so activate and deactivate on different threads see the latest registration
		// state.
		private volatile boolean _initialized;
		private TriggerFactory _triggerFactory;
		private SchedulerEngineHelper _schedulerEngineHelper;
		private SchedulerEntryImpl _schedulerEntryImpl = null;
}
